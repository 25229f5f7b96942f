/*
 * Lists the exams returned by the Database's preiaExamen2, taken from the "baza" argument, through
 * an AdaptorMediu. If reading them throws an IOException or ClassNotFoundException, the list is
 * simply empty.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorMediu;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class Mediu_invatare extends Fragment {

    ListView examene;
    Examen[] examen;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_mediu_invatare, container, false);
        // The arguments bundle must carry the Database under "baza"; unlike Rapoarte, there is no
        // fallback.
        Database db = (Database)getArguments().getSerializable("baza");
        examene = v.findViewById(R.id.mediu_invatiare);
        try {
            examen = db.preiaExamen2();
        } catch (IOException e) {
            e.printStackTrace();
            examen = new Examen[0];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            examen = new Examen[0];
        }
        // The array is copied into an ArrayList because the adapter takes a list; an empty array
        // yields an empty list rather than null.
        ArrayList<Examen> intermediar = new ArrayList<>(Arrays.asList(examen));
        AdaptorMediu adapter = new AdaptorMediu(getActivity(),R.layout.continut_mediu_invatare,intermediar);
        examene.setAdapter(adapter);
        return v;
    }
}
