/*
 * Records how one question was answered. It holds the question number, the three answer texts, and
 * two three-element flag arrays: which choices were selected and which are correct.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import java.io.Serializable;

public class Ru103spunsSelectat implements Serializable {
    private int ID;
    private int întrebare;
    private String răspuns1, răspuns2, răspuns3;

    boolean [] selectat;

    boolean [] corecte;

    public Ru103spunsSelectat(int întrebare, String răspuns1, String răspuns2, String răspuns3, boolean[] selectat, boolean[] corecte) {
        this.întrebare = întrebare;
        this.răspuns1 = răspuns1;
        this.răspuns2 = răspuns2;
        this.răspuns3 = răspuns3;
        // Fresh arrays are made so that later changes to the caller's arrays do not change this
        // record.
        this.selectat = new boolean[3];
        this.corecte = new boolean[3];
        // Copies only the first three flags. For example, selectat {true,false,false,true} is
        // stored as {true,false,false}. An array shorter than three throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < 3; i++){
            this.selectat[i] = selectat[i];
            this.corecte[i] = corecte[i];
        }
    }

    /**
     * Returns the internal array itself, so a caller that changes it changes this record.
     */
    public boolean[] getSelectat() {
        return this.selectat;
    }

    public boolean[] getCorecte() {
        return this.corecte;
    }

    public int getID() {
        return ID;
    }

    public int getÎntrebare() {
        return întrebare;
    }

    public String getRăspuns1() {
        return răspuns1;
    }

    public String getRăspuns2() {
        return răspuns2;
    }

    public String getRăspuns3() {
        return răspuns3;
    }
}
