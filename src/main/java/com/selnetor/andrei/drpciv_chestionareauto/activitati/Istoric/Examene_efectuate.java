/*
 * Builds a pass/fail summary per licence category from the stored exams. It reads them from the
 * Database passed in the "baza" argument and counts passed and failed exams for each of seven
 * categories. It then shows one row per category that has at least one exam, with its pass
 * percentage. A read error leaves the list empty.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorExamene;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ÎntrebareRaport;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.io.IOException;
import java.util.ArrayList;

public class Examene_efectuate extends Fragment {

    ListView examene;
    Examen[] examen;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.examene_efectuate, container, false);
        examene = v.findViewById(R.id.examene_efectuate);
        // Requires an arguments bundle holding the Database under "baza"; no fallback is tried
        // here.
        final Database baza = (Database) getArguments().getSerializable("baza");
        try {
            examen = baza.preiaExamen();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or deserialization failure the screen shows no rows instead of aborting.
            examen = new Examen[0];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            examen = new Examen[0];
        }

        // Index i holds category A, B, C, D, E, T, R for i = 0 to 6; the second loop relies on the
        // same order.
        int[] promovate = {0, 0, 0, 0, 0, 0, 0};
        int[] nepromovate = {0, 0, 0, 0, 0, 0, 0};
        double[] procente = {0, 0, 0, 0, 0, 0, 0};
        int[] total = {0, 0, 0, 0, 0, 0, 0};

        for (Examen ex : examen) {

            // Categories other than these seven codes fall through the switch and are left out of
            // all counts.
            switch (ex.getCategorie()) {
                case "A":
                    if (ex.isPromovat()) promovate[0]++;
                    else nepromovate[0]++;
                    total[0]++;
                    break;
                case "B":
                    if (ex.isPromovat()) promovate[1]++;
                    else nepromovate[1]++;
                    total[1]++;
                    break;
                case "C":
                    if (ex.isPromovat()) promovate[2]++;
                    else nepromovate[2]++;
                    total[2]++;
                    break;
                case "D":
                    if (ex.isPromovat()) promovate[3]++;
                    else nepromovate[3]++;
                    total[3]++;
                    break;
                case "E":
                    if (ex.isPromovat()) promovate[4]++;
                    else nepromovate[4]++;
                    total[4]++;
                    break;
                case "T":
                    if (ex.isPromovat()) promovate[5]++;
                    else nepromovate[5]++;
                    total[5]++;
                    break;
                case "R":
                    if (ex.isPromovat()) promovate[6]++;
                    else nepromovate[6]++;
                    total[6]++;
                    break;
            }
        }
        ArrayList<ÎntrebareRaport> list = new ArrayList<>();
        // Declared outside the loop and overwritten on each pass; since i runs only from 0 to 6,
        // every case sets it before use.
        String categorie = "";
        for (int i = 0; i < 7; i++) {
            // Categories with no exams get no row, which also keeps the division below from
            // dividing by zero.
            if (total[i] > 0) {
                switch (i) {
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
                        // The display labels differ from the stored codes for the last two
                        // categories: "T" shows as "Tr" and "R" as "Redobândire".
                        categorie = "Tr";
                        break;
                    case 6:
                        categorie = "Redobândire";
                        break;
                }
                // Pass rate as a percentage of exams taken, e.g. 3 passed and 1 failed gives 3 *
                // 100.0 / 4 = 75.0; the 100.0 makes the division floating point.
                procente[i] = promovate[i] * 100.0 / (nepromovate[i] + promovate[i]);
                list.add(new ÎntrebareRaport(promovate[i], nepromovate[i], procente[i], categorie));
            }
        }
        AdaptorExamene adapter = new AdaptorExamene(getActivity(),R.layout.continut_examene_efectuate,list);
        examene.setAdapter(adapter);
        return v;
    }
}
