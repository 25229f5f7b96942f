/*
 * Lets a signed-in user change the display name and, optionally, the password, and sign out.
 * onCreate applies the stored theme, sets up the ad banner and fills the name field from Stocare,
 * then the save button checks the input on the main thread. The server call runs on a one-thread
 * executor, and its boolean result is posted back to the main looper, where Stocare and the fields
 * are updated. The salvat flag, set only after a successful save, decides whether back goes to
 * Main or just finishes.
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

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Profile screen; each save tap builds its own executor and handler, so nothing is shared between
 * taps except the text fields and the salvat flag.
 */
public class Profile extends Abstract {

    Context context = this;

    String numeText;
    String parolăText;
    String confirmareText;
    /**
     * Becomes true after any successful name or profile update and is never reset while this
     * activity lives; onBackPressed reads it.
     */
    boolean salvat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so that the inflated layout picks up
        // its attributes.
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));

        Database.getInstance(context);
        setContentView(R.layout.activity_profile);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Users without ads get the banner removed from the layout with GONE, not just hidden, so
        // it takes no space.
        if(Stocare.areAds(context))
            adView.loadAd(adRequest);

        else
            adView.setVisibility(View.GONE);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EditText nume = findViewById(R.id.nume);
        EditText parolă = findViewById(R.id.parola);
        EditText confirmare = findViewById(R.id.confirmare);

        // Starts from the name kept in Stocare, so saving without edits sends the same name again.
        nume.setText(Stocare.preiaNume(context));

        Button salvează = findViewById(R.id.salvează);
        salvează.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeText = nume.getText().toString();
                parolăText = parolă.getText().toString();
                confirmareText = confirmare.getText().toString();

                // A non-empty password field selects the full profile update; an empty one updates
                // only the name.
                if(parolă.length() > 0) {
                    // Checks run in this order and only the first failure is shown: a 5-character
                    // password such as "abc12" reports "too short" even if the confirmation
                    // differs or the device is offline.
                    if(parolăText.length() < 6)
                        făToast("Parola este prea scurtă!", context);

                    else if (!parolăText.equals(confirmareText))
                        făToast("Parolele nu sunt identice!", context);

                    else if (!isOnline())
                        făToast("Este necesară o conexiune activă la internet!", context);

                    else if(numeText.length() == 0)
                        făToast("Câmpul nume este gol!", context);

                    else {
                        // Network work must stay off the main thread; the handler bound to the
                        // main looper brings the result back so toasts and EditText changes happen
                        // on the UI thread.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The values of this tap, which a later tap may overwrite in the fields.
                        final String numeTrimis = numeText;
                        final String parolăTrimisă = parolăText;

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the new name and password along with the email kept in
                                // Stocare, which identifies the account.
                                final boolean result = Server.actualizeazăProfil(numeTrimis, parolăTrimisă, Stocare.preiaEmail(context));

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the password fields are cleared so a second
                                        // tap with an empty password field takes the name-only
                                        // branch.
                                        if (result) {
                                            Stocare.stocheazăNume(numeTrimis, context);
                                            făToast("Profil actualizat cu succes!", context);
                                            confirmare.setText("");
                                            parolă.setText("");
                                            salvat = true;
                                        } else
                                            făToast("A apărut o eroare la actualizarea profilului.", context);
                                    }
                                });
                            }
                        });
                        // shutdown lets the queued task finish and stops the executor's thread
                        // afterwards, so no thread is left idle per tap.
                        executor.shutdown();
                    }
                } else {
                    // Same checks as above minus the password rules; here the connection is
                    // checked before the name.
                    if (!isOnline())
                        făToast("Este necesară o conexiune activă la internet!", context);

                    else if(numeText.length() == 0)
                        făToast("Câmpul nume este gol!", context);

                    else {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());
                        final String numeTrimis = numeText;

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Name-only update keyed by the stored email; the password is left
                                // unchanged on the server.
                                final boolean result = Server.actualizeazăNume(numeTrimis, Stocare.preiaEmail(context));

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result) {
                                            Stocare.stocheazăNume(numeTrimis, context);
                                            făToast("Profil actualizat cu succes!", context);
                                            salvat = true;
                                        } else
                                            făToast("A apărut o eroare la actualizarea profilului.", context);
                                    }
                                });
                            }
                        });
                        executor.shutdown();
                    }
                }
            }
        });

        Button deconectare = findViewById(R.id.deconectare);
        deconectare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the local session, then the Facebook login, before returning to Main.
                Stocare.deconectare(context);
                LoginManager.getInstance().logOut();
                startActivity(new Intent(context, Main.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a save the user is sent to a new Main instead of popping back to the previous
        // screen.
        if(salvat)
            startActivity(new Intent(context, Main.class));

        else
            super.onBackPressed();
    }
}
