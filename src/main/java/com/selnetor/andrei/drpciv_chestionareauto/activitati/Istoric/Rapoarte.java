/*
 * Shows one report row per stored exam. It reads the exams with preiaExamen from a Database and
 * hands them to an AdaptorRapoarte. A read error falls back to an empty list.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorRapoarte;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class Rapoarte extends Fragment {

    ListView examene;
    View v;
    Examen[] examen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rapoarte, container, false);
        Bundle b = getArguments();
        Database db;
        // Uses the Database passed under "baza" when arguments exist, and otherwise the one from
        // Database.getInstance with the application context. This lets the fragment work when it
        // is created without arguments.
        if (b != null)
            db = (Database) b.getSerializable("baza");
        else db = Database.getInstance(getActivity().getApplicationContext());
        examene = v.findViewById(R.id.rapoarte);
        try {
            examen = db.preiaExamen();
        } catch (IOException e) {
            e.printStackTrace();
            examen = new Examen[0];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            examen = new Examen[0];
        }
        // Wrapped in an ArrayList for the adapter; an empty array after a failure gives an empty
        // list.
        ArrayList<Examen> intermediar = new ArrayList<>(Arrays.asList(examen));
        AdaptorRapoarte adapter = new AdaptorRapoarte(getActivity(), R.layout.continut_raport, intermediar);
        examene.setAdapter(adapter);
        return v;
    }
}
