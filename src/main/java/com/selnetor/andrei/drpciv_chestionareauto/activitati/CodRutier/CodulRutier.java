/*
 * Lists the ten chapters of the Cod as title and subtitle pairs. Tapping a row opens
 * Capitol_Cod_Rutier for that chapter. onCreate fills the chapter list, which in the fragment
 * lifecycle runs before onCreateView. onCreateView can therefore hand that list to ListAdapter and
 * to the click handler.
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

public class CodulRutier extends Fragment {
    private List<Constructor> constructorList;
    View v;
    String[] listItem;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.codul_rutier, container, false);
        listItem = getResources().getStringArray(R.array.array);
        ListView listView = (ListView) v.findViewById(R.id.cod_rutier);
        // The adapter and the click handler share one list, so a row position indexes the same
        // Constructor that was drawn.
        ListAdapter adapter = new ListAdapter(getContext(),constructorList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), Capitol_Cod_Rutier.class);
                // For example, position 3 gives "CAPITOLUL  IV" as the heading and "Semnalizarea
                // rutieră" as the chapter key for the database query.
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
        // Each subtitle must match a chapter key stored for the "Cod" category, or the chapter
        // screen receives no matching entries.
        constructorList = new ArrayList<>();
        constructorList.add(new Constructor("CAPITOLUL  I","Dispoziții generale"));
        constructorList.add(new Constructor("CAPITOLUL  II","Vehiculele"));
        constructorList.add(new Constructor("CAPITOLUL  III","Conducătorii de vehicule"));
        constructorList.add(new Constructor("CAPITOLUL  IV","Semnalizarea rutieră"));
        constructorList.add(new Constructor("CAPITOLUL  V","Reguli de circulație"));
        constructorList.add(new Constructor("CAPITOLUL  VI","Infracțiuni și pedepse"));
        constructorList.add(new Constructor("CAPITOLUL  VII","Răspunderea contravențională"));
        constructorList.add(new Constructor("CAPITOLUL  VIII","Căi de atac împotriva procesului-verbal de constatare a contravenției"));
        constructorList.add(new Constructor("CAPITOLUL  IX","Atribuții ale unor ministere și ale altor autorități ale administrației publice"));
        constructorList.add(new Constructor("CAPITOLUL  X","Dispoziții finale"));
    }
}
