/*
 * Holds correct and wrong counts, a rate and a category. The rate is passed in, not worked out
 * from the counts here.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

public class ÎntrebareRaport {
    int corecte;
    int greșite;
    double rata;
    String categorie;

    public ÎntrebareRaport(int corecte, int greșite, double rata, String categorie) {
        this.corecte = corecte;
        this.greșite = greșite;
        this.rata = rata;
        this.categorie = categorie;
    }

    public int getCorecte() {
        return corecte;
    }

    public int getGreșite() {
        return greșite;
    }

    public double getRata() {
        return rata;
    }

    public String getCategorie() {
        return categorie;
    }
}
