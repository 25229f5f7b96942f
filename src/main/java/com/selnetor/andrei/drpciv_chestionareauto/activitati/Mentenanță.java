/*
 * Shows a maintenance message passed in as the HTML string extra "text" together with the app's
 * version name, using the stored theme like the other screens.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

public class Mentenanță extends Abstract {

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Stocare.isNightModeEnabled(context)){
            darkModeStyle(Stocare.preiaTemă(context));
        }else {
            setAppTheme(Stocare.preiaTemă(context));
        }

        setContentView(R.layout.activity_mentenanta);

        TextView versiune = findViewById(R.id.versiunea);
        TextView mentenanta = findViewById(R.id.text);

        mentenanta.setText(Html.fromHtml(getIntent().getStringExtra("text")));

        // If the package lookup fails, a version label from the string resources is shown instead.
        try {
            versiune.setText(context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versiune.setText(getString(R.string.versiunea));
        }
    }

    /**
     * finishAffinity closes this activity and every one below it in the task, so back leaves the
     * app instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
