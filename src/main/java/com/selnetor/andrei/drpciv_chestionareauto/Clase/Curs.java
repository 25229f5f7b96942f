/*
 * Holds one Serializable record with an id, a category, a number, a name and content text. All
 * fields are set in the constructor and then only read.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import java.io.Serializable;

public class Curs implements Serializable {
    int ID;
    String categorie;
    /**
     * The number is kept as a String, not as a numeric type.
     */
    String număr;
    String nume;
    String conținut;

    public Curs(int ID, String categorie, String număr, String nume, String conținut) {
        this.ID = ID;
        this.categorie = categorie;
        this.număr = număr;
        this.nume = nume;
        this.conținut = conținut;
    }

    public int getID() {
        return ID;
    }

    public String getCategorie() {
        return categorie;
    }

    public String getNumăr() {
        return număr;
    }

    public String getNume() {
        return nume;
    }

    public String getConținut() {
        return conținut;
    }
}
