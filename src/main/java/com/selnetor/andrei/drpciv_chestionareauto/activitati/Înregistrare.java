/*
 * Registers a new account from a five-field form. A tap on the button checks the fields in a fixed
 * order, and only the first failing check shows a toast. When every check passes,
 * Server.înregistrează runs on a one-off background thread. Its result is posted back to the main
 * thread, where success closes the screen and failure shows a toast.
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

public class Înregistrare extends Abstract {
    Context context = this;
    /**
     * These fields hold copies of the form values taken at click time, so the background task
     * reads a fixed snapshot.
     */
    String numeText;
    String userText;
    String parolăText;
    String confirmareText;
    String emailText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));
        setContentView(R.layout.activity_inregistrare);
        final EditText nume = (EditText) findViewById(R.id.nume);
        final EditText user = (EditText) findViewById(R.id.user);
        final EditText email = (EditText) findViewById(R.id.email);
        final EditText parolă = (EditText) findViewById(R.id.parola);
        final EditText confirmare = (EditText) findViewById(R.id.confirmare);
        Button înregistrare =  (Button)findViewById(R.id.înregistrare);
        înregistrare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeText = nume.getText().toString();
                userText = user.getText().toString();
                parolăText = parolă.getText().toString();
                confirmareText = confirmare.getText().toString();
                emailText = email.getText().toString();
                // The checks run in this order: empty password, password shorter than 6,
                // mismatched confirmation, offline, empty email, invalid email, empty name, empty
                // username. For example, the password "abc12" has length 5 and gets "Parola este
                // prea scurtă!" even when every other field is empty.
                if(parolăText.length() == 0){
                    făToast("Câmpul parolă este gol!",context);
                }
                else if(parolăText.length() < 6){
                    făToast("Parola este prea scurtă!",context);
                }
                else if(!parolăText.equals(confirmareText)){
                    făToast("Parolele nu sunt identice!",context);
                }
                else if(!isOnline()){
                    făToast("Este necesară o conexiune activă la internet!", context);
                }
                else if(emailText.length() == 0){
                    făToast("Câmpul email este gol!",context);
                }
                else if(!validate(emailText)){
                    făToast("Adresa de email nu este validă!",context);
                }
                else if(numeText.length() == 0){
                    făToast("Câmpul nume este gol!",context);
                }
                else if(userText.length() == 0){
                    făToast("Câmpul nume utilizator este gol!",context);
                }
                else{
                    // Each successful click creates its own single-thread executor, so the
                    // registration call runs off the main thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // The handler is bound to the main looper so that finish and the toast run on
                    // the UI thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            final boolean result = Server.înregistrează(numeText ,emailText,userText,parolăText);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any false result is reported as the email or username
                                    // already being in use.
                                    if(result) {
                                        finish();
                                    }
                                    else {
                                        făToast("Email-ul / utilizatorul este deja în uz.", context);
                                    }
                                }
                            });

                        }
                    });
                    // shutdown lets the task already submitted finish while the executor accepts
                    // no further work.
                    executor.shutdown();
                }
            }
        });

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // The request is always built, but it is loaded only when ads are enabled; otherwise the
        // banner is removed from the layout.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if(Stocare.areAds(context))
            mAdView.loadAd(adRequest);
        else
            mAdView.setVisibility(View.GONE);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
