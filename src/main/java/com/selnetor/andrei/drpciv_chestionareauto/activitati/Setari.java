/*
 * Settings screen that reads every option from Stocare into its widgets, then writes each change
 * straight back through the listeners. Theme buttons and the night-mode switch store the choice
 * and call recreate(), so onCreate runs again and applies the theme from Stocare before inflating
 * the layout. The reset actions ask for confirmation in an AlertDialog styled to match night mode,
 * while the repair button wipes the database and preferences and restarts at SplashScreen. On
 * entry, if online, the latest version number is fetched on a background thread and compared on
 * the main thread with the installed versionCode to show a warning. Back always starts Main.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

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

public class Setari extends Abstract {

    Context context = this;
    /**
     * Initialised together with the activity, so both the history reset and the repair button use
     * the same Database instance.
     */
    final Database baza = Database.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; after every recreate() this is where the newly stored
        // theme and night mode take effect.
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));

        setContentView(R.layout.activity_setari);

        AdView adView = findViewById(R.id.adView);
        if(Stocare.areAds(context))
            adView.loadAd(new AdRequest.Builder().build());
        else
            adView.setVisibility(View.GONE);

        final Spinner timp = findViewById(R.id.Timp);
        // The same adapter backs both time spinners, so they offer the same list of choices.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.timp, R.layout.spinner_stil);
        timp.setAdapter(adapter);

        final Spinner timpChestionar = findViewById(R.id.TimpChestionar);
        timpChestionar.setAdapter(adapter);

        ImageView back = findViewById(R.id.back);
        SwitchCompat nightMode = findViewById(R.id.NightMode);
        SwitchCompat răspuns = findViewById(R.id.Raspuns);
        SwitchCompat aleator = findViewById(R.id.Aleatorii);
        SwitchCompat afișareGreșite = findViewById(R.id.varianteGreșite);
        Button resetareMediu = findViewById(R.id.R_mediu);
        Button resetareIstoric = findViewById(R.id.R_istoric);
        Button reparare = findViewById(R.id.reparare);

        răspuns.setChecked(Stocare.preiaCorect(context));
        aleator.setChecked(Stocare.preiaAleator(context));
        afișareGreșite.setChecked(Stocare.preiaAfișareGreșite(context));
        // Stored times are 1-based while spinner positions are 0-based: a stored 3 selects
        // position 2, and the listeners below add 1 back.
        timp.setSelection(Stocare.preiaTimp(context) - 1);
        timpChestionar.setSelection(Stocare.preiaTimpChestionar(context) - 1);
        // All initial states are set before any listener is attached, so filling the widgets does
        // not write back to Stocare or trigger recreate().
        nightMode.setChecked(Stocare.isNightModeEnabled(context));

        // Turning night mode on keeps the stored colour theme in its dark form; turning it off
        // applies AppTheme here, and the recreated activity then applies the stored theme in
        // onCreate.
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    Stocare.setIsNightModeEnabled(context, true);
                    darkModeStyle(Stocare.preiaTemă(context));
                }
                else {
                    Stocare.setIsNightModeEnabled(context, false);
                    setAppTheme(R.style.AppTheme);
                }
                // recreate() rebuilds the activity so the new style reaches views that are already
                // inflated.
                recreate();
            }
        });

        răspuns.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Stocare.seteazaCorect(isChecked, context);
            }
        });

        afișareGreșite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Stocare.seteazăAfișareGreșite(isChecked, context);
            }
        });

        aleator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Stocare.seteazaAleator(isChecked, context);
            }
        });

        // Only the "Da" button resets; "Nu" has an empty handler and just closes the dialog.
        resetareMediu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears the learning-mode progress under each of the seven keys, one call
                        // per key.
                        Stocare.resetareMediu(context, "A");
                        Stocare.resetareMediu(context, "B");
                        Stocare.resetareMediu(context, "C");
                        Stocare.resetareMediu(context, "D");
                        Stocare.resetareMediu(context, "E");
                        Stocare.resetareMediu(context, "T");
                        Stocare.resetareMediu(context, "R");
                        făToast("Mediul Învățare a fost resetat!", context);
                    }
                });

                builder.setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                // In night mode the title and message are wrapped in white font markup so they
                // stay readable on the dark dialog background set below.
                if(Stocare.isNightModeEnabled(context))
                    builder.setMessage(Html.fromHtml("<font color='#ffffff'>Sunteți sigur(ă) că doriți să resetați mediul de învățare?</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Resetare Mediu Învățare</font>"));
                else
                    builder.setMessage("Sunteți sigur(ă) că doriți să resetați mediul de învățare?").setTitle("Resetare Mediu Învățare");

                final AlertDialog dialog = builder.create();

                // The window exists once create() has run, so the background can be changed before
                // show().
                if(Stocare.isNightModeEnabled(context))
                    dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);

                // getButton only returns the buttons once the dialog is shown, which is why their
                // colour is set in onShow; the colour comes from the theme attribute mov, so it
                // follows the current theme.
                dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        TypedValue typedValue = new TypedValue();
                        getTheme().resolveAttribute(R.attr.mov, typedValue, true);
                        int color = typedValue.data;

                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                    }
                });

                dialog.show();
            }
        });

        resetareIstoric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes the saved history through the shared Database instance; this
                        // dialog is otherwise built the same way as the learning-mode one.
                        baza.ștergeIstoric();
                        făToast("Istoricul a fost resetat!", context);
                    }
                });

                builder.setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                if(Stocare.isNightModeEnabled(context))
                    builder.setMessage(Html.fromHtml("<font color='#ffffff'>Sunteți sigur(ă) că doriți să ștergeți istoricul?</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Resetare Istoric</font>"));
                else
                    builder.setMessage("Sunteți sigur(ă) că doriți să ștergeți istoricul?").setTitle("Resetare Istoric");

                final AlertDialog dialog = builder.create();

                if(Stocare.isNightModeEnabled(context))
                    dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);

                dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        TypedValue typedValue = new TypedValue();
                        getTheme().resolveAttribute(R.attr.mov, typedValue, true);
                        int color = typedValue.data;

                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                    }
                });
                dialog.show();
            }
        });

        timp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Position plus one is what is stored; if the spinner reports its initial
                // selection after layout, this writes back the value it already holds.
                Stocare.seteazaTimp(timp.getSelectedItemPosition() + 1, context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        timpChestionar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Same 1-based conversion as the other spinner, kept under a separate Stocare
                // setting.
                Stocare.seteazaTimpChestionar(timpChestionar.getSelectedItemPosition() + 1, context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow starts a new Main, matching onBackPressed, rather than finishing
                // this activity.
                startActivity(new Intent(context, Main.class));
            }
        });

        Button mov = findViewById(R.id.mov);

        mov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each colour button follows the same order: store the style id, apply it, then
                // recreate so onCreate reads it back from Stocare.
                Stocare.seteazăTema(context, R.style.AppTheme);
                setAppTheme(R.style.AppTheme);
                recreate();
            }
        });

        Button albastru = findViewById(R.id.albastru);

        albastru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.BlueTheme);
                setAppTheme(R.style.BlueTheme);
                recreate();
            }
        });

        Button red1 = findViewById(R.id.red1);

        red1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.RedTheme1);
                setAppTheme(R.style.RedTheme1);
                recreate();
            }
        });

        Button green1 = findViewById(R.id.green1);

        green1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.GreenTheme1);
                setAppTheme(R.style.GreenTheme1);
                recreate();
            }
        });

        Button orange1 = findViewById(R.id.orange1);

        orange1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.Orange);
                setAppTheme(R.style.Orange);
                recreate();
            }
        });

        Button red2 = findViewById(R.id.red2);

        red2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.RedTheme2);
                setAppTheme(R.style.RedTheme2);
                recreate();
            }
        });

        Button blue2 = findViewById(R.id.blue2);

        blue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.BlueTheme2);
                setAppTheme(R.style.BlueTheme2);
                recreate();
            }
        });

        Button brown1 = findViewById(R.id.brown1);

        brown1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.BrownTheme1);
                setAppTheme(R.style.BrownTheme1);
                recreate();
            }
        });

        Button pink1 = findViewById(R.id.pink1);

        pink1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.PinkTheme1);
                setAppTheme(R.style.PinkTheme1);
                recreate();
            }
        });

        Button blue3 = findViewById(R.id.blue3);

        blue3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.BlueTheme3);
                setAppTheme(R.style.BlueTheme3);
                recreate();
            }
        });

        Button beige = findViewById(R.id.beige);

        beige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The beige button stores and applies the Pink2 style.
                Stocare.seteazăTema(context, R.style.Pink2);
                setAppTheme(R.style.Pink2);
                recreate();
            }
        });

        Button brown2 = findViewById(R.id.brown2);

        brown2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.seteazăTema(context, R.style.BrownTheme2);
                setAppTheme(R.style.BrownTheme2);
                recreate();
            }
        });

        Button feedback = findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Despre.class));
            }
        });

        reparare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repair clears the database and every stored preference, logs out of Facebook,
                // then starts from SplashScreen so the app sets itself up again from scratch.
                baza.reset();
                Stocare.reset(context);
                LoginManager.getInstance().logOut();
                startActivity(new Intent(context, SplashScreen.class));
            }
        });

        // The version check runs only when online; offline, the executor is created but given no
        // task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        if(isOnline()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Blocking server call kept on the background thread; the result is handed to
                    // the main looper for the UI change.
                    final int nouaVersiune = Server.preiaVersiune();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // versionCode is compared as an integer: installed 12 against a
                                // server value of 13 shows the warning, 13 against 13 does not.
                                int versiune = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                                if(versiune < nouaVersiune) {
                                    TextView avert = findViewById(R.id.avert);
                                    avert.setVisibility(View.VISIBLE);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                // If the package lookup fails, the warning just stays hidden.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            executor.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from settings always opens Main instead of returning to whatever screen came
        // before.
        startActivity(new Intent(context, Main.class));
    }
}
