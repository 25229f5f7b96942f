/*
 * Lets the user pick one of seven categories, stores its code through Stocare, and restarts Main
 * in a new, cleared task. A single shared listener turns the tapped button's id into its
 * one-letter code, and the id array below attaches that listener to every button.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

/**
 * Category choice (A, B, C, D, E, R, T). The pick is stored, then Main starts fresh so it
 * downloads the bank of the new category and its fragments read the new value.
 */
public class Categorie extends Abstract {

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout inflates with it.
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }

        setContentView(R.layout.activity_categorie);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Stocare.areAds(context)) {
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Un singur listener: id-ul butonului dă codul categoriei
        View.OnClickListener alegere = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cod;
                // Any id outside the seven cases returns without storing anything or navigating.
                switch (v.getId()) {
                    case R.id.catA: cod = "A"; break;
                    case R.id.catB: cod = "B"; break;
                    case R.id.catC: cod = "C"; break;
                    case R.id.catD: cod = "D"; break;
                    case R.id.catE: cod = "E"; break;
                    case R.id.catR: cod = "R"; break;
                    case R.id.catT: cod = "T"; break;
                    default: return;
                }
                // The code is stored before Main starts, so Main reads the new category when it is
                // created.
                Stocare.seteazaCategorie(cod, context);
                Intent intent = new Intent(context, Main.class);
                // CLEAR_TASK combined with NEW_TASK removes every activity in the task, older Main
                // included, leaving only the fresh Main on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        };

        // Must list the same ids as the switch; an id missing from this array gets no listener.
        int[] butoane = {R.id.catA, R.id.catB, R.id.catC, R.id.catD, R.id.catE, R.id.catR, R.id.catT};
        for (int id : butoane) {
            findViewById(id).setOnClickListener(alegere);
        }

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
