/*
 * Holds a record with an id, a title, content text, a category and an int Imagine, all set once.
 * It is not Serializable.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

public class Indicator {
    int ID;
    String titlu;
    String conținut;
    String categorie;
    int Imagine;

    public Indicator(int ID, String titlu, String conținut, String categorie, int imagine) {
        this.ID = ID;
        this.titlu = titlu;
        this.conținut = conținut;
        this.categorie = categorie;
        Imagine = imagine;
    }


    public int getID() {
        return ID;
    }

    public String getTitlu() {
        return titlu;
    }

    public String getConținut() {
        return conținut;
    }

    public String getCategorie() {
        return categorie;
    }

    public int getImagine() {
        return Imagine;
    }
}
