/*
 * Holds one answer: an id, its text and a corect value kept as a String.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

public class Răspuns {
    private int ID;
    private String text;
    private String corect;

    public Răspuns(int ID, String text, String corect) {
        this.ID = ID;
        this.text = text;
        this.corect = corect;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getText() {
        // Replaces each U+0163 (t with cedilla) with U+021B (t with comma below) when the text is
        // read; the stored text stays unchanged.
        return text.replace("\u0163", "\u021b");
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCorect() {
        return corect;
    }

    public void setCorect(String corect) {
        this.corect = corect;
    }
}
