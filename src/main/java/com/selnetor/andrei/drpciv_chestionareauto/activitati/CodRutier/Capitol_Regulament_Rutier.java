/*
 * Shows the articles of one chapter of the "Regulament" category and mirrors the Cod chapter
 * screen. It themes the screen, takes the heading and chapter key from the intent extras set by
 * Regulament_Rutier, and shows or hides the banner ad. It then lists the chapter's entries from
 * the database through AdaptorCod, using the same row layout as the Cod screen.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.CodRutier;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorCod;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Cod;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Capitol_Regulament_Rutier extends Abstract {
    final Database baza = Database.getInstance(this);
    Cod[] listă;
    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set up before the layout is inflated, because views pick up the theme in
        // force when they are created.
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));
        setContentView(R.layout.activity_capitol_regulament_rutier);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView catText = (TextView) findViewById(R.id.catText);
        // The chapter key comes from a Regulament_Rutier row subtitle. For example, "CAPITOLUL
        // III" sends "Permisul de conducere", which becomes the second argument of the query
        // below.
        String chapter = getIntent().getStringExtra("subtitlu");
        String catTextExtra = getIntent().getStringExtra("titlu");
        catText.setText(catTextExtra);
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        if(Stocare.areAds(context)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
        else
            mAdView.setVisibility(View.GONE);
        // Only the category string differs from the Cod chapter screen. The array is wrapped in a
        // new ArrayList for the adapter.
        listă = baza.preiaCod("Regulament", chapter);
        ListView capitol_regulament_rutier = (ListView) findViewById(R.id.capitol_regulament_rutier);
        capitol_regulament_rutier.setAdapter(new AdaptorCod(context, R.layout.continut_cod_rutier, new ArrayList<Cod>(Arrays.asList(listă))));
    }
}
