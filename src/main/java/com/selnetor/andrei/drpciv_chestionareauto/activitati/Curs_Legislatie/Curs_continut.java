/*
 * Shows one course chapter. It takes the chapter title, subtitle and category from the launching
 * intent, fetches the matching course from the database and renders its HTML content under an
 * uppercased title. The screen also has an optional banner ad and a back button that closes it.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.Curs_Legislatie;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

public class Curs_continut extends Abstract {

    Context context = this;
    /**
     * Obtained while the activity object is constructed, before onCreate runs, with the activity
     * itself as context.
     */
    final Database baza = Database.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is picked before setContentView, so whatever it sets is in place when the
        // layout is inflated.
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }
        setContentView(R.layout.activity_curs_continut);

        final String titlu1 = getIntent().getStringExtra("titlu");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        if (Stocare.areAds(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);
        TextView titlu = (TextView) findViewById(R.id.catText);
        // Only the displayed title is uppercased; the original titlu1 is kept for the database
        // lookup below.
        titlu.setText(titlu1.toUpperCase());
        TextView subtitlu = (TextView) findViewById(R.id.tw);
        subtitlu.setText(getIntent().getStringExtra("subtitlu"));
        final String categorie = getIntent().getStringExtra("categorie");
        TextView continut = (TextView) findViewById(R.id.continut);
        // The course is looked up by category and exact title, both as passed by the caller. Its
        // content string is parsed as HTML so that markup renders as formatted text.
        continut.setText(Html.fromHtml(baza.preiaCurs(categorie, titlu1).getConținut()));
    }
}
