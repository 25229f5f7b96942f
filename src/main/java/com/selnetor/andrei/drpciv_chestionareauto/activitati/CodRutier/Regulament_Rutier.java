/*
 * Lists the eight chapters of the Regulament. Tapping a row opens Capitol_Regulament_Rutier with
 * that chapter's title and key. The list is built in onCreate, which runs before onCreateView.
 * onCreateView then binds it to ListAdapter and uses the same list to resolve the tapped position.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.CodRutier;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Constructor;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ListAdapter;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.ArrayList;
import java.util.List;

public class Regulament_Rutier extends Fragment {
    private List<Constructor> constructorList;
    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.regulament_rutier, container, false);
        ListView listView = (ListView) v.findViewById(R.id.regulament_rutier);
        ListAdapter adapter = new ListAdapter(getContext(),constructorList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), Capitol_Regulament_Rutier.class);
                // The position indexes constructorList directly. For example, position 5 sends
                // "CAPITOLUL  VI" together with its long subtitle as the chapter key.
                String catText = constructorList.get(position).getTitlu();
                String subtitle = constructorList.get(position).getSubtitlu();
                i.putExtra("titlu", catText);
                i.putExtra("subtitlu", subtitle);
                startActivity(i);
            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subtitles act as query keys for the "Regulament" category, so editing them changes
        // which entries a chapter shows.
        constructorList = new ArrayList<>();
        constructorList.add(new Constructor("CAPITOLUL  I","Dispoziții generale"));
        constructorList.add(new Constructor("CAPITOLUL  II","Vehiculele"));
        constructorList.add(new Constructor("CAPITOLUL  III","Permisul de conducere"));
        constructorList.add(new Constructor("CAPITOLUL  IV","Semnalizarea rutieră"));
        constructorList.add(new Constructor("CAPITOLUL  V","Reguli de circulație"));
        constructorList.add(new Constructor("CAPITOLUL  VI","Circulația autovehiculelor cu mase și/sau gabarite depășite ori care transportă mărfuri sau produse periculoase"));
        constructorList.add(new Constructor("CAPITOLUL  VII","Sancțiuni contravenționale și măsuri tehnico-administrative"));
        constructorList.add(new Constructor("CAPITOLUL  VIII","Dispoziții tranzitorii și finale"));
    }
}
