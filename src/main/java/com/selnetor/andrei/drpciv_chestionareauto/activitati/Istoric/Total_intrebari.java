/*
 * Totals answered questions per licence category. It reads all exams from the Database in the
 * "baza" argument and adds up each exam's correct and wrong answers into seven category slots. It
 * then shows one row per category that has exams, with the share of correct answers. Unlike
 * Examene_efectuate, the percentage here is over questions, not over exams.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorÎntrebări;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ÎntrebareRaport;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.io.IOException;
import java.util.ArrayList;

public class Total_intrebari extends Fragment {

    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.total_intrebari, container, false);
        ListView examene = v.findViewById(R.id.total_intrebari);
        // Slots 0 to 6 stand for categories A, B, C, D, E, T, R; corecte and gresite accumulate
        // answer counts, and totale counts exams.
        int[] corecte = {0,0,0,0,0,0,0};
        int[] gresite = {0,0,0,0,0,0,0};
        double[] procente = {0,0,0,0,0,0,0};
        int[] totale = {0,0,0,0,0,0,0};
        Database baza = (Database) getArguments().getSerializable("baza");
        // On a read failure it becomes an empty array, which leaves the screen with no rows.
        Examen[] examene1 = null;
        try {
            examene1 = baza.preiaExamen();
        } catch (IOException e) {
            e.printStackTrace();
            examene1 = new Examen[0];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            examene1 = new Examen[0];
        }
        for (Examen examen : examene1){

            // Exams with any other category code match no case and are not counted.
            switch (examen.getCategorie()){

                case "A":
                    corecte[0]=corecte[0]+examen.getCorecte();
                    gresite[0]=gresite[0]+examen.getGreșite();
                    totale[0]++;
                    break;
                case "B":
                    corecte[1]=corecte[1]+examen.getCorecte();
                    gresite[1]=gresite[1]+examen.getGreșite();
                    totale[1]++;
                    break;
                case "C":
                    corecte[2]=corecte[2]+examen.getCorecte();
                    gresite[2]=gresite[2]+examen.getGreșite();
                    totale[2]++;
                    break;
                case "D":
                    corecte[3]=corecte[3]+examen.getCorecte();
                    gresite[3]=gresite[3]+examen.getGreșite();
                    totale[3]++;
                    break;
                case "E":
                    corecte[4]=corecte[4]+examen.getCorecte();
                    gresite[4]=gresite[4]+examen.getGreșite();
                    totale[4]++;
                    break;
                case "T":
                    corecte[5]=corecte[5]+examen.getCorecte();
                    gresite[5]=gresite[5]+examen.getGreșite();
                    totale[5]++;
                    break;
                case "R":
                    corecte[6]=corecte[6]+examen.getCorecte();
                    gresite[6]=gresite[6]+examen.getGreșite();
                    totale[6]++;
                    break;
            }
        }
        ArrayList<ÎntrebareRaport> lista = new ArrayList<>();
        String categorie = "";
        for (int i = 0; i < 7; i++){
            // Only categories with at least one exam get a row. The label switch below maps the
            // slot back to its display name, with "T" shown as "Tr" and "R" as "Redobândire".
            if (totale[i] > 0)
            {
                switch (i){
                    case 0:
                        categorie = "A";
                        break;
                    case 1:
                        categorie = "B";
                        break;
                    case 2:
                        categorie = "C";
                        break;
                    case 3:
                        categorie = "D";
                        break;
                    case 4:
                        categorie = "E";
                        break;
                    case 5:
                        categorie = "Tr";
                        break;
                    case 6:
                        categorie = "Redobândire";
                        break;
                }
                // Correct answers as a percentage of all answers in the category, e.g. two B exams
                // with 20 correct/6 wrong and 24 correct/2 wrong give 44 * 100.0 / 52 ≈ 84.6.
                procente[i] = corecte[i] * 100.0 / (corecte[i] + gresite[i]);
                lista.add(new ÎntrebareRaport(corecte[i], gresite[i], procente[i], categorie));
            }
        }
        // The rows are copied into a fresh ArrayList, which is what the adapter receives.
        AdaptorÎntrebări adapter = new AdaptorÎntrebări(getActivity(),R.layout.continut_total_intrebari,new ArrayList<>(lista));
        examene.setAdapter(adapter);
        return v;
    }
    }
