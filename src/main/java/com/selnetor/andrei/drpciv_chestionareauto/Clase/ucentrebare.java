/*
 * Holds one Serializable record with an id, text, three int Răspuns fields, a category and an int
 * Imagine.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import java.io.Serializable;

public class ucentrebare implements Serializable {
    private int ID;
    private String Text;
    private int Răspuns1;
    private int Răspuns2;
    private int Răspuns3;
    private String Categorie;
    private int Imagine;

    public ucentrebare(int ID, String text, int răspuns1, int răspuns2, int răspuns3, String categorie, int imagine) {
        this.ID = ID;
        Text = text;
        Răspuns1 = răspuns1;
        Răspuns2 = răspuns2;
        Răspuns3 = răspuns3;
        Categorie = categorie;
        Imagine = imagine;
    }
    /**
     * Leaves the ints at 0 and the strings at null until the setters are called.
     */
    public ucentrebare() {
    }

    /**
     * Copies each field through the source's getters; the two String fields end up shared with the
     * source.
     */
    public ucentrebare(ucentrebare întrebare){
        this.ID = întrebare.getID();
        this.Text = întrebare.getText();
        this.Răspuns1 = întrebare.getRăspuns1();
        this.Răspuns2 = întrebare.getRăspuns2();
        this.Răspuns3 = întrebare.getRăspuns3();
        this.Imagine = întrebare.getImagine();
        this.Categorie = întrebare.getCategorie();
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getRăspuns1() {
        return Răspuns1;
    }

    public int getRăspuns2() {
        return Răspuns2;
    }

    public int getRăspuns3() {
        return Răspuns3;
    }

    public int getImagine() {
        return Imagine;
    }

    public void setImagine(int imagine) {
        this.Imagine = imagine;
    }

    public String getCategorie() {
        return Categorie;
    }

    public void setCategorie(String Categorie) {
        this.Categorie = Categorie;
    }
}
