/*
 * Holds one Serializable record: an id, a title, a subtitle, content text and a category. The
 * constructor sets every field and the getters only read them; code in the same package can also
 * reach the fields directly.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import java.io.Serializable;

public class Cod implements Serializable {
    int ID;
    String titlu;
    String subtitlu;
    String conținut;
    String categorie;

    public Cod(int id, String titlu, String subtitlu, String conținut, String categorie) {
        ID = id;
        this.titlu = titlu;
        this.subtitlu = subtitlu;
        this.conținut = conținut;
        this.categorie = categorie;
    }

    public int getID() {
        return ID;
    }

    public String getTitlu() {
        return titlu;
    }

    public String getSubtitlu() {
        return subtitlu;
    }

    public String getConținut() {
        return conținut;
    }

    public String getCategorie() {
        return categorie;
    }
}
