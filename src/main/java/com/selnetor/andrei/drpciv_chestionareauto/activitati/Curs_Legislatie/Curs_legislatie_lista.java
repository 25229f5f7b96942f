/*
 * Lists the chapters of one course category. The category name arrives as the "Nume" extra and the
 * chapters as a serialized list under "test", which a ListAdapter displays. Tapping a row opens
 * Curs_continut with that chapter's title and subtitle plus the category name, which Curs_continut
 * uses together to fetch the chapter text.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.Curs_Legislatie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Constructor;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ListAdapter;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.ArrayList;

public class Curs_legislatie_lista extends Abstract {

    Context context = this;
    /**
     * Category name from the intent, kept as a field because the click listener passes it on as
     * the "categorie" extra.
     */
    String nume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }
        setContentView(R.layout.activity_curs_legislatie_lista);
        nume = getIntent().getStringExtra("Nume");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        // The banner is requested only when ads are enabled; otherwise GONE removes it from the
        // layout so it takes no space.
        if (Stocare.areAds(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);
        TextView titlu = (TextView) findViewById(R.id.catText);
        titlu.setText(nume.toUpperCase());
        ListView lista = (ListView)findViewById(R.id.Curs_legislatie);
        // The cast assumes the caller put an ArrayList of Constructor under "test". The same list
        // backs both the adapter and the click handler, so a row position indexes the chapter
        // shown in that row.
        final java.util.ArrayList<Constructor> capitole = (ArrayList<Constructor>) getIntent().getSerializableExtra("test");
        lista.setAdapter(new ListAdapter(this,capitole));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context,Curs_continut.class);
                i.putExtra("titlu",capitole.get(position).getTitlu());
                i.putExtra("categorie",nume);
                i.putExtra("subtitlu",capitole.get(position).getSubtitlu());
                startActivity(i);
            }
        });
    }

}
