/*
 * Holds the result of one exam: counts of correct, remaining and wrong items, a time text, a
 * category code, a pass flag and the ordered answers. Everything here is Serializable, so
 * AdaptorRapoarte can send a whole Examen through an Intent.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import java.io.Serializable;
import java.util.LinkedList;

public class Examen implements Serializable {
    int ID;
    int corecte;
    int rămase;
    int greșite;
    String timp;
    /**
     * Keeps the answers in the order setRaspuns appended them.
     */
    LinkedList<Ru103spunsSelectat> răspuns;
    String categorie;

    boolean promovat;

    /**
     * Only creates the empty answer list so setRaspuns can append; the counts start at 0 and the
     * strings at null.
     */
    public Examen(){
        răspuns = new LinkedList<>();
    }
    /**
     * Stores the given list itself, not a copy, so later setRaspuns calls also add to the caller's
     * list.
     */
    public Examen(int ID, int corecte, int rămase, int greșite, String timp, LinkedList<Ru103spunsSelectat> răspuns, String categorie, boolean promovat) {
        this.ID = ID;
        this.corecte = corecte;
        this.rămase = rămase;
        this.greșite = greșite;
        this.timp = timp;
        this.răspuns = răspuns;
        this.categorie = categorie;
        this.promovat = promovat;
    }

    public int getID() {
        return ID;
    }


    public int getCorecte() {
        return corecte;
    }

    public void setCorecte(int corecte) {
        this.corecte = corecte;
    }


    public int getRămase() {
        return rămase;
    }

    public void setRămase(int rămase) {
        this.rămase = rămase;
    }


    public int getGreșite() {
        return greșite;
    }

    public void setGreșite(int greșite) {
        this.greșite = greșite;
    }


    public String getTimp() {
        return timp;
    }

    public void setTimp(String timp) {
        this.timp = timp;
    }




    public LinkedList<Ru103spunsSelectat> getRăspuns() {
        return răspuns;
    }

    /**
     * Appends one answer rather than replacing the list, so it needs the list to be non-null.
     */
    public void setRaspuns(Ru103spunsSelectat selectat) {
        this.răspuns.add(selectat);
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public boolean isPromovat() {
        return promovat;
    }

    public void setPromovat(boolean promovat) {
        this.promovat = promovat;
    }
}
