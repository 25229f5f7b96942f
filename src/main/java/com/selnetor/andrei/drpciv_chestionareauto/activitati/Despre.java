/*
 * Reads the installed version name once in onCreate, shows it, and reuses it in the subject of a
 * mailto intent that the feedback button sends.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

/**
 * About screen: shows the version and sends feedback through the user's email app.
 */
public class Despre extends Abstract {

    Context context = this;
    String versiuneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }

        setContentView(R.layout.activity_despre);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Stocare.areAds(context)) {
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        TextView versiune = findViewById(R.id.versiunea);
        // Looks up this app's own package; if that fails, the versiunea string resource is shown
        // and used in the subject instead.
        try {
            versiuneText = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versiuneText = getString(R.string.versiunea);
        }
        versiune.setText(versiuneText);

        Button trimite = findViewById(R.id.trimite);
        trimite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI targets email apps only; no recipient is
                // set, so the user must enter one.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                // The subject is "Feedback " followed by whatever versiuneText holds, the version
                // name or the fallback resource.
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + versiuneText);
                try {
                    // With no app that handles mailto, startActivity throws
                    // ActivityNotFoundException, which is caught here to show a toast instead of
                    // crashing.
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    făToast("Nu există o aplicație de email.", context);
                }
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });
    }
}
