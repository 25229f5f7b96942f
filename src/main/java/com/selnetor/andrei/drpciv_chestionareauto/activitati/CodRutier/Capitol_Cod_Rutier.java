/*
 * Shows the articles of one chapter of the "Cod" category. It applies the stored theme, reads the
 * chapter key and heading from the launching intent, and loads or hides the banner ad. It then
 * fetches that chapter's entries from the shared database and lists them with AdaptorCod.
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

public class Capitol_Cod_Rutier extends Abstract {
    Context context = this;
    Cod[] listă;
    Database baza = Database.getInstance(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen before setContentView so that the layout is inflated with it already
        // in place.
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));
        setContentView(R.layout.activity_capitol_cod_rutier);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView catText = (TextView) findViewById(R.id.catText);
        // The "subtitlu" extra is the chapter key for the database query, and "titlu" is only the
        // heading. Tapping "CAPITOLUL  I" in CodulRutier sends "Dispoziții generale" as the key,
        // so the query is preiaCod("Cod", "Dispoziții generale").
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
        // The returned array is copied into a new ArrayList because AdaptorCod takes a list.
        listă = baza.preiaCod("Cod", chapter);
        ListView capitol_cod_rutier = (ListView) findViewById(R.id.capitol_cod_rutier);
        capitol_cod_rutier.setAdapter(new AdaptorCod(context, R.layout.continut_cod_rutier, new ArrayList<Cod>(Arrays.asList(listă))));
    }
}
