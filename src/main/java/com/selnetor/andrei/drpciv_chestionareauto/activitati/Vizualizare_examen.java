/*
 * Displays a finished Examen page by page. onCreate applies the theme, loads or hides the banner
 * ad, and opens a dialog built from the dialog_hand layout. It then reads the "Examen"
 * serializable extra and feeds its list of Ru103spunsSelectat into an AdaptorPaginăExamen on the
 * ViewPager.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorPaginăExamen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Ru103spunsSelectat;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.LinkedList;

public class Vizualizare_examen extends Abstract {
    Context context = this;

    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }
        setContentView(R.layout.activity_vizualizare_examen);

        AdView adView = findViewById(R.id.adView);
        if (Stocare.areAds(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        //declare
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_hand);
        // A transparent window background means only the dialog_hand layout's own content shows
        // over the activity.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView image = dialog.findViewById(R.id.image);
        //Deschide
        dialog.show();
        // Requires the launching intent to put an Examen under "Examen"; without it exam is null
        // when getRăspuns is called.
        Examen exam = (Examen) getIntent().getSerializableExtra("Examen");
        LinkedList<Ru103spunsSelectat> r = exam.getRăspuns();
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new AdaptorPaginăExamen(context, r));
    }


}
