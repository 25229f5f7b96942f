/*
 * Signs the user in with email and password, stores their profile data locally, then restarts
 * Main. Input is checked on the UI thread in this order: empty email, empty password, email
 * format, connectivity. Only the first failing check shows a toast. The Server call and the
 * profile fetch run on a single-thread executor, and a main-looper handler then either starts Main
 * in a cleared task or reports wrong credentials. Two further buttons open registration and
 * password reset on top of this screen.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.Intent;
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

/**
 * Sign-in screen, and the way into registration (Înregistrare) and password reset (Parola).
 * On success the profile is fetched as SplashScreen does, then Main starts fresh.
 */
public class Conectare extends Abstract {

    Context context = this;
    /**
     * Overwritten on each tap; the worker reads final copies, so a later tap cannot change the
     * values an in-flight sign-in uses.
     */
    String emailText;
    String parolăText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }

        setContentView(R.layout.activity_conectare);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Stocare.areAds(context)) {
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        final EditText email = findViewById(R.id.email);
        final EditText parolă = findViewById(R.id.parola);
        Button conectare = findViewById(R.id.conectare);
        Button înregistrare = findViewById(R.id.înregistrare);
        Button resetare = findViewById(R.id.resetare);

        conectare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailText = email.getText().toString();
                parolăText = parolă.getText().toString();

                // The checks run in order and stop at the first failure; an empty email with an
                // empty password reports only the email.
                if (emailText.length() == 0) {
                    făToast("Câmpul email este gol!", context);
                } else if (parolăText.length() == 0) {
                    făToast("Câmpul parolă este gol!", context);
                } else if (!validate(emailText)) {
                    făToast("Adresa de email nu este validă!", context);
                } else if (!isOnline()) {
                    făToast("Este necesară o conexiune activă la internet!", context);
                } else {
                    // Final copies are required for capture by the Runnable and keep the values of
                    // this tap.
                    final String emailConectare = emailText;
                    final String parolăConectare = parolăText;
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // Results from the worker must reach the views and startActivity on the UI
                    // thread, so they are posted through a main-looper handler.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Blocking network call; its result decides both whether the profile
                            // is stored and which branch the posted Runnable takes.
                            final boolean result = Server.conectare(emailConectare, parolăConectare);
                            if (result) {
                                // Ca în SplashScreen: datele profilului se preiau tot pe firul de lucru
                                Stocare.stocheazăEmail(emailConectare, context);
                                // The profile is stored before the handler posts, so Main finds
                                // the name, username and avatar already saved when it starts.
                                Stocare.stocheazăNume(Server.preiaNume(emailConectare), context);
                                Stocare.stocheazăUser(Server.preiaUsername(emailConectare), context);
                                Server.preiaAvatar(context, emailConectare);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        Intent intent = new Intent(context, Main.class);
                                        // Clears the task so the sign-in screen and the previous
                                        // Main do not remain under the fresh Main.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // Every false result from Server.conectare shows this same
                                        // message.
                                        făToast("Email sau parolă greșită!", context);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        înregistrare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays beneath registration and reset, so back returns here.
                startActivity(new Intent(context, Înregistrare.class));
            }
        });

        resetare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Parola.class));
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
