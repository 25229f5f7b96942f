/*
 * Password-reset screen: after applying the stored theme it shows a banner ad only when
 * Stocare.areAds allows it, and when the reset button is tapped it sends the typed email to
 * Server.resetează on a background thread. The boolean result comes back through a main-looper
 * Handler and is reported as a toast, while empty input or no connection is rejected with a toast
 * before any request. The back arrow just finishes the activity.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Parola extends Abstract {

    /**
     * Last email read from the field when the reset button was tapped.
     */
    String emailText;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Stocare.isNightModeEnabled(context)){
            darkModeStyle(Stocare.preiaTemă(context));
        }else {
            setAppTheme(Stocare.preiaTemă(context));
        }

        setContentView(R.layout.activity_parola);

        AdView adView = findViewById(R.id.adView);
        // The request is built in every case but loaded only when ads are allowed; otherwise the
        // view is removed from the layout so it takes no space.
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Stocare.areAds(context)){
            adView.loadAd(adRequest);
        }else {
            adView.setVisibility(View.GONE);
        }

        final EditText email = findViewById(R.id.email);
        Button resetare = findViewById(R.id.resetare);

        resetare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored in a field; the worker sends the copy taken at this tap.
                emailText = email.getText().toString();

                // Only a zero-length string is rejected; input made only of spaces passes this
                // check and is sent as it is.
                if (emailText.length() == 0) {
                    făToast("Câmpul email este gol!", context);
                } else {
                    if (isOnline()) {

                        // A new single-thread executor is made for each tap, so repeated taps send
                        // separate requests that may run at the same time.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        final Handler handler = new Handler(Looper.getMainLooper());
                        final String emailTrimis = emailText;

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {

                                final boolean result = Server.resetează(emailTrimis);

                                // Toasts are shown from the main thread, so the result is posted
                                // back to it.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (!result) {
                                            făToast("Resetare eșuată!", context);
                                        } else {
                                            făToast("Email-ul a fost trimis!", context);
                                        }

                                    }
                                });
                            }
                        });
                        executor.shutdown();

                    } else {
                        făToast("Este necesară o conexiune activă la internet!", context);
                    }
                }
            }
        });

        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
