/*
 * Serves as the home screen: it applies the stored theme, connects the bottom navigation to the
 * nav host, makes sure the question database for the stored category is present and validated, and
 * then shows at most one startup prompt. When the database is missing or the category is not
 * validated and the device is online, a full-screen loading popup covers the screen while a worker
 * runs two parallel Server downloads and marks the category valid only if both succeed. After
 * that, if the data is already valid, an else-if chain picks the first that applies of an update
 * check, a sign-up invitation, a subscription popup and a review request. Back presses ask for
 * confirmation before exiting.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Main extends Abstract {

    /**
     * Alias of this activity used as the Context for dialogs, storage calls and intents, including
     * inside anonymous classes where this would mean the inner object.
     */
    Context context = this;
    /**
     * Shared Database instance taken when the activity is constructed; the download threads write
     * into it and the checks below read the category's validation flag from it.
     */
    final Database baza = Database.getInstance(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored theme choice goes to the dark or light variant depending on the night-mode
        // setting, before setContentView, so it is in place when the layout is inflated.
        if (Stocare.isNightModeEnabled(context)){
            darkModeStyle(Stocare.preiaTemă(context));
        }else {
            setAppTheme(Stocare.preiaTemă(context));
        }

        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Binds the bottom bar to the nav host so tapping an item navigates to its destination and
        // the selected item follows navigation.
        NavigationUI.setupWithNavController(navView, navController);

        // Category whose questions must be present; it drives the download and every validity
        // check below.
        final String categoria = Stocare.preiaCategorie(context);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Used only as the anchor view passed to showAtLocation for the loading overlay.
        final View layout = inflater.inflate(R.layout.loading,findViewById(R.id.loading));

        final View popupView1 = inflater.inflate(R.layout.loading, null);

        // Full-screen loading overlay that covers the screen while the questions download.
        final PopupWindow pw = new PopupWindow(popupView1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        pw.setOutsideTouchable(false);

        // A download is needed when no database file exists yet or the stored category has not
        // been marked valid, for example after an earlier download failed part-way.
        if (!Database.doesDatabaseExist(context) || !baza.preiaValidare(categoria)){

            if (isOnline()) {
                final Handler handler = new Handler(Looper.getMainLooper());
                // A popup cannot be shown until the activity window is attached, which has not
                // happened yet in onCreate, so showing it is posted 200 ms later; a download that
                // ends sooner cancels it.
                final Runnable arată = new Runnable() {
                    public void run() {
                        pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                    }
                };
                handler.postDelayed(arată, 200L);

                // A single background thread coordinates the download so onCreate returns without
                // waiting for the network.
                ExecutorService executor = Executors.newSingleThreadExecutor();

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The category's questions are downloaded in two parallel parts
                            Thread thread1 = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Server.preia(baza, categoria, context);
                                }
                            });

                            Thread thread2 = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Server.preia2(baza, categoria, context);
                                }
                            });

                            // An exception that ends either part is kept and thrown after the
                            // joins, so it reaches the catch below instead of crashing the app.
                            final Throwable[] eroare = new Throwable[1];
                            Thread.UncaughtExceptionHandler reține = new Thread.UncaughtExceptionHandler() {
                                @Override
                                public void uncaughtException(Thread t, Throwable e) {
                                    eroare[0] = e;
                                }
                            };
                            thread1.setUncaughtExceptionHandler(reține);
                            thread2.setUncaughtExceptionHandler(reține);

                            thread1.start();
                            thread2.start();

                            // Both joins must finish before the error check, so the flag below is
                            // only set after both parts have returned.
                            thread1.join();
                            thread2.join();
                            if (eroare[0] != null) throw new Exception(eroare[0]);

                            // Reached only when neither part threw; any failure skips it, leaving
                            // the category not validated so the next launch tries the download
                            // again.
                            baza.valideazăCategorie(categoria, "True");
                        }catch (Exception e){
                            // An interrupted join or a wrapped download error is only logged; the
                            // overlay is still removed below either way.
                            e.printStackTrace();
                        }

                        // UI work goes back to the main thread: removing the pending show handles
                        // downloads that end within 200 ms, and dismiss handles an overlay that is
                        // already visible.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(arată);
                                pw.dismiss();
                            }
                        });
                    }
                });
                // Lets the worker thread end once its one task completes; the task itself keeps
                // running.
                executor.shutdown();

            } else {

                // Without a connection nothing is downloaded and the category stays not validated,
                // so every branch of the prompt chain below is skipped on this launch.
                făToast("Este necesară o conexiune activă la internet pentru a descărca întrebările!", context);

                pw.dismiss();

            }
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        // The prompts form an else-if chain, so one launch shows at most one of them, and each
        // needs an existing database with the category validated. The update check comes first and
        // runs only when online and when the stored update preference is set.
        if (isOnline() && Database.doesDatabaseExist(context) && baza.preiaValidare(categoria) && Stocare.preiaActualizare(context)){

            executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // Network call off the main thread; the fetched version code is kept in
                        // the field and read by the runnable posted below.
                        nouaVersiune = Server.preiaVersiune();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                int versiune;

                                try {
                                    // Compares the installed integer versionCode with the
                                    // server's: installed 41 and server 42 shows the dialog, while
                                    // an equal or higher installed value shows nothing.
                                    versiune = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                                    if (versiune < nouaVersiune){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setPositiveButton("Actualizează", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    // Opens the store app's listing; if no app handles
                                                    // the market scheme, ActivityNotFoundException leads
                                                    // to the same listing opened as a web page.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ro.selnetor.drpciv_chestionareauto")));
                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ro.selnetor.drpciv_chestionareauto")));
                                                }
                                            }
                                        });
                                        builder.setNegativeButton("Nu acum", new DialogInterface.OnClickListener() {
                                            // Empty listener: the dialog closes by itself after a
                                            // button press, and nothing is stored, so the prompt
                                            // appears again on a later launch while the server
                                            // still reports a newer version.
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                                        // In night mode the text is wrapped in white-font HTML so
                                        // it stays readable on the dark background set after
                                        // create().
                                        if (Stocare.isNightModeEnabled(Main.this)){
                                            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Este o nouă versiune disponibilă. Vă recomandăm să actualizați aplicația pentru a păstra funcționalitatea.</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Actualizare Disponibilă</font>"));
                                        }else{
                                            builder.setMessage("Este o nouă versiune disponibilă. Vă recomandăm să actualizați aplicația pentru a păstra funcționalitatea.").setTitle("Actualizare Disponibilă");
                                        }

                                        final AlertDialog dialog = builder.create();

                                        if (Stocare.isNightModeEnabled(context)){
                                            dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
                                        }

                                        // AlertDialog buttons can only be fetched once the dialog
                                        // is shown, so they are tinted in the show listener with
                                        // the color resolved from the theme's mov attribute.
                                        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface arg0) {

                                                final TypedValue typedValue = new TypedValue();
                                                final Resources.Theme theme = context.getTheme();

                                                theme.resolveAttribute(R.attr.mov, typedValue, true);

                                                final int color = typedValue.data;

                                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

                                            }
                                        });

                                        dialog.show();
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }
            });
            executor.shutdown();

        }else if (Database.doesDatabaseExist(context) && baza.preiaValidare(categoria) && Stocare.iaNotificareCont(context)){

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setNeutralButton("Închide", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Closing stores false for the account-notification flag that gates this
                    // prompt; the Conectare button leaves the flag unchanged.
                    Stocare.puneNotificareCont(context, false);
                }
            });

            builder.setPositiveButton("Conectare", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(new Intent(context, Conectare.class));
                }
            });

            builder.setIcon(R.mipmap.ic_launcher_round);

            if (Stocare.isNightModeEnabled(this)){
                builder.setMessage(Html.fromHtml("<font color='#ffffff'>Acum te poți înregistra pentru a participa în clasament și pentru a-ți sincroniza reușitele pe mai multe dispozitive!</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Te poți înregistra!</font>"));
            }else{
                builder.setMessage("Acum te poți înregistra pentru a participa în clasament și pentru a-ți sincroniza reușitele pe mai multe dispozitive!").setTitle("Te poți înregistra!");
            }

            final AlertDialog dialog = builder.create();

            if (Stocare.isNightModeEnabled(context)){
                dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
            }

            builder.setIcon(R.mipmap.ic_launcher_round);

            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    final TypedValue typedValue = new TypedValue();
                    final Resources.Theme theme = context.getTheme();

                    theme.resolveAttribute(R.attr.mov, typedValue, true);

                    final int color = typedValue.data;

                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(color);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

                }
            });

            dialog.show();

        }else if (Database.doesDatabaseExist(context) && baza.preiaValidare(categoria) && !Stocare.preiaAbonament(context) && Stocare.preiaPremium(context)){

            LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout2 = inflater2.inflate(R.layout.popup_abonare, null);

            // Full-screen popup closed through either of its buttons; it is made non-focusable
            // right after construction, so key events such as back still reach the activity.
            final PopupWindow pwAbonare = new PopupWindow(layout2, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            pwAbonare.setOutsideTouchable(true);
            pwAbonare.setFocusable(false);
            pwAbonare.setTouchable(true);

            Button abonare = layout2.findViewById(R.id.abonare);
            Button închidere = layout2.findViewById(R.id.închidere);

            abonare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwAbonare.dismiss();
                    startActivity(new Intent(context, Abonare.class));
                }
            });

            închidere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwAbonare.dismiss();
                }
            });

            // Delayed by 200 ms for the same reason as the loading overlay, since the window is
            // not attached yet during onCreate; the no-argument Handler uses the main looper
            // because onCreate runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pwAbonare.showAtLocation(layout2, Gravity.CENTER, 0, 0);
                }
            }, 200L);

        }else if (Database.doesDatabaseExist(context) && baza.preiaValidare(categoria) && Stocare.preiaRecenzie(context)){
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton("Lasă recenzie", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ro.selnetor.drpciv_chestionareauto")));
                    } catch (android.content.ActivityNotFoundException ignored) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ro.selnetor.drpciv_chestionareauto")));
                    }
                }
            });
            // Stores the value through puneRecenzie; the positive button opens the store listing
            // and stores nothing.
            builder.setNegativeButton("Am scris deja", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Stocare.puneRecenzie(context, true);
                }
            });

            if (Stocare.isNightModeEnabled(this)){
                builder.setMessage(Html.fromHtml("<font color='#ffffff'>Dacă îți place aplicația noastră, ne-ar ajuta să ne lasi o recenzie!</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Recenzia ta ne ajută!</font>"));
            }else{
                builder.setMessage("Dacă îți place aplicația noastră, ne-ar ajuta să ne lasi o recenzie!").setTitle("Recenzia ta ne ajută!");
            }

            final AlertDialog dialog = builder.create();

            if (Stocare.isNightModeEnabled(context)){
                dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
            }

            dialog.setIcon(R.mipmap.ic_launcher_round);

            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    final TypedValue typedValue = new TypedValue();
                    final Resources.Theme theme = context.getTheme();

                    theme.resolveAttribute(R.attr.mov, typedValue, true);

                    final int color = typedValue.data;

                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

                }
            });

            dialog.show();
        }

    }

    /**
     * Latest version code reported by the server, written by the update worker and read by the
     * runnable it posts to the main thread.
     */
    int nouaVersiune;

    /**
     * Back never leaves directly: it shows a Da/Nu confirmation and only Da calls iesire().
     * Because super is not called, back does not pop navigation destinations either, so every
     * press shows this dialog.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                iesire();
            }
        });

        builder.setNegativeButton("Nu", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        if (Stocare.isNightModeEnabled(this)){
            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Doriți să părăsiți aplicația?</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Ieșire</font>"));
        }else{
            builder.setMessage("Doriți să părăsiți aplicația?").setTitle("Ieșire");
        }

        builder.setIcon(R.mipmap.ic_launcher_round);

        final AlertDialog dialog = builder.create();

        // Same dark background and button tinting as the startup dialogs.
        if (Stocare.isNightModeEnabled(context)){
            dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
        }

        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                final TypedValue typedValue = new TypedValue();
                final Resources.Theme theme = context.getTheme();

                theme.resolveAttribute(R.attr.mov, typedValue, true);

                final int color = typedValue.data;

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

            }
        });

        dialog.show();

    }
}
