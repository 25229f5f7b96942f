package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import java.io.Serializable;

/**
 * Holds a title and subtitle string pair, fixed at construction; ListAdapter shows one per row.
 */
public class Constructor implements Serializable {
    private String Titlu, Subtitlu;

    public Constructor(String titlu, String subtitlu) {
        Titlu = titlu;
        Subtitlu = subtitlu;
    }

    public String getTitlu() {
        return Titlu;
    }

    public String getSubtitlu() {
        return Subtitlu;
    }

}
