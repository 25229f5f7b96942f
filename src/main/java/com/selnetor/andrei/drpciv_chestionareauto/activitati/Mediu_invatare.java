/*
 * Runs a study session for one licence-exam question category: it shows one three-option question
 * at a time, scores the user's picks against the stored correct options, and saves progress so the
 * session can be resumed. onCreate either restores the counters, remaining-question list and
 * Examen from Stocare or loads a fresh list from Database, then wires the option, check, reset and
 * skip controls. Each question passes through inițializare, which resets the selection, saves the
 * session and loads the answers and image. The check button scores via verificare and either moves
 * on after a delay, wraps to skipped questions, or calls finalizare, which stops the clock,
 * records the Examen and shows a summary popup. A Timer ticks the on-screen clock on the UI thread
 * once per second.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Răspuns;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Ru103spunsSelectat;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ucentrebare;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Session state lives in fields shared by the click listeners, the clock timer and the image task;
 * every write to them happens on the UI thread, since the timer and the AsyncTask hand their UI
 * work back through runOnUiThread and onPostExecute.
 */
public class Mediu_invatare extends Abstract {


    //INSTANTE, OBIECTE, VARIABILE LOGICE
    Context context = this;
    /**
     * Single shared Database instance, used for loading questions, answer rows and image lookups
     * and for storing the finished Examen.
     */
    final Database baza = Database.getInstance(this);
    /**
     * Created while the activity is being constructed, so it posts to the main thread; it delays
     * the move to the next question after a check.
     */
    Handler handlerUI = new Handler();
    Răspuns răspuns1, răspuns2, răspuns3;
    ucentrebare curentă;
    Bitmap bitmap;
    /**
     * Queue of questions not yet answered; answered ones are removed through the iterator, skipped
     * ones stay, so once the iterator runs out it is restarted from the head to revisit them.
     */
    LinkedList<ucentrebare> list;
    Iterator<ucentrebare> it;
    /**
     * Per-option selection flags for A, B and C, kept equal to rSelectate[0..2] by every toggle,
     * reset and new question.
     */
    boolean răspuns1Bifat = false, răspuns2Bifat = false, răspuns3Bifat = false;
    /**
     * Set by finalizare so that a back press afterwards finishes directly instead of asking for
     * confirmation.
     */
    boolean finalizat = false;
    /**
     * True while the full-screen image viewer is open; onBackPressed closes the viewer first and
     * clears this flag.
     */
    boolean popup = false;
    /**
     * Theme colours read once in onCreate: normal card background, normal option-button background
     * and the highlight used for selected options.
     */
    int cardbackground, buttonchestionar, clickcolor;
    Examen examen;

    //VIEWURI
    TextView timp, titlu, răspunsA, răspunsB, răspunsC, textProgress, textProcent, titluCat;
    CardView cardA, cardB, cardC;
    ImageView imagine, icon;
    Button butonA, butonB, butonC;
    ImageButton bifat, reset, skip;
    View layout;
    PopupWindow minipw;
    Timer T;

    //CONTOARE
    int rămase = 0, totale = 0, corecte = 0, greșite = 0, minute = 0, secunde = 0, progres = 0, ore = 0;
    /**
     * Percentage of questions answered so far, recomputed in inițializare from progres and totale
     * and saved with the session.
     */
    double procent = 0;

    //ALTELE
    String categorie;
    /**
     * Three-element arrays indexed 0 = A, 1 = B, 2 = C: which options are correct for the current
     * question and which the user has ticked; verificare compares them position by position.
     */
    boolean[] rCorecte, rSelectate;
    byte[] aux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views and the theme
        // attributes resolved below use it.
        if (Stocare.isNightModeEnabled(context))
             darkModeStyle(Stocare.preiaTemă(context));
        else setAppTheme(Stocare.preiaTemă(context));
        setContentView(R.layout.activity_mediu_invatare);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);

        //REPREZENTARE BANNER
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner loads only when Stocare reports ads enabled; otherwise it is removed from the
        // layout with GONE so it takes no space.
        if (Stocare.areAds(context)) adView.loadAd(adRequest);
        else adView.setVisibility(View.GONE);

        // The category string keys every Stocare read and write and the Database question query,
        // so the same screen keeps a separate saved session per category.
        categorie = getIntent().getStringExtra("Categorie");

        // Resume path: when a saved study state exists for this category, the remaining list,
        // counters, clock and Examen come back from Stocare, so the session continues where
        // inițializare or finalizare last saved it.
        if (Stocare.preiaStareînvățare(context, categorie)) {
            list = Stocare.preiaListă(context, categorie);
            rămase = Stocare.preiaRămase(context, categorie);
            totale = Stocare.preiaTotale(context, categorie);
            it = list.iterator();
            secunde = Stocare.preiaSecunde(context, categorie);
            minute = Stocare.preiaMinute(context, categorie);
            ore = Stocare.preiaOre(context, categorie);
            corecte = Stocare.preiaCorecte(context, categorie);
            greșite = Stocare.preiaGreșite(context, categorie);
            procent = Stocare.preiaProcent(context, categorie);
            progres = Stocare.preiaProgres(context, categorie);
            examen = Stocare.preiaExamen(context, categorie);
        } else {
            // Fresh path: all study questions of the category become the queue, and rămase and
            // totale both start at its size; progres, corecte and greșite stay at 0.
            list = new LinkedList<>(Arrays.asList(baza.preiaÎntrebareÎnvățare(categorie)));
            rămase = list.size();
            totale = rămase;
            it = list.iterator();
            examen = new Examen();
        }

        titlu = findViewById(R.id.Intrebare);
        răspunsA = findViewById(R.id.Raspuns_A);
        răspunsB = findViewById(R.id.Raspuns_B);
        răspunsC = findViewById(R.id.Raspuns_C);
        imagine = findViewById(R.id.imagine);
        textProgress = findViewById(R.id.progres);
        cardA = findViewById(R.id.card_A);
        cardB = findViewById(R.id.card_B);
        cardC = findViewById(R.id.card_C);
        butonA = findViewById(R.id.A);
        butonB = findViewById(R.id.B);
        butonC = findViewById(R.id.C);
        bifat = findViewById(R.id.bifat);
        reset = findViewById(R.id.reset);
        skip = findViewById(R.id.skip);
        timp = findViewById(R.id.Timp);
        textProcent = findViewById(R.id.procent);
        titluCat = findViewById(R.id.btn);
        icon = findViewById(R.id.image_button);

        //CULORI DIN TEMĂ
        TypedValue typedValue = new TypedValue();
        // Each attribute is resolved into its own TypedValue and only its data field is kept,
        // which holds the colour value for a colour attribute.
        getTheme().resolveAttribute(R.attr.carddbackground, typedValue, true);
        cardbackground = typedValue.data;

        TypedValue typedValue2 = new TypedValue();
        getTheme().resolveAttribute(R.attr.buttonchestionar, typedValue2, true);
        buttonchestionar = typedValue2.data;

        TypedValue typedValue3 = new TypedValue();
        getTheme().resolveAttribute(R.attr.clickcolor, typedValue3, true);
        clickcolor = typedValue3.data;

        //popup imagine
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_photoview, (ViewGroup) findViewById(R.id.photoview));
        // Image viewer popup fills the screen and is created non-focusable, so the back key still
        // reaches onBackPressed, which dismisses it.
        minipw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        // Switching on a String needs categorie to be non-null; "T" and "R" get a spelled-out
        // label, A to E show the letter, and any other value leaves the header text as laid out.
        switch (categorie) {
            case "T":
                titluCat.setText("Categoria:  Tr");
                break;
            case "A":
                titluCat.setText("Categoria:  " + categorie);
                break;
            case "B":
                titluCat.setText("Categoria:  " + categorie);
                break;
            case "C":
                titluCat.setText("Categoria:  " + categorie);
                break;
            case "D":
                titluCat.setText("Categoria:  " + categorie);
                break;
            case "E":
                titluCat.setText("Categoria:  " + categorie);
                break;
            case "R":
                titluCat.setText("Categoria:  Redobândire");
                break;
        }

        // Fresh arrays are all false; inițializare refills them for each question.
        rCorecte = new boolean[3];
        rSelectate = new boolean[3];

        bifat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A check is accepted only when at least one option is ticked; otherwise a toast
                // asks for a choice and nothing changes.
                if (răspuns1Bifat || răspuns2Bifat || răspuns3Bifat) {
                    // All controls are disabled until the next question loads, so the result
                    // colours stay visible and skip or another check cannot move the iterator
                    // during the delay.
                    bifat.setEnabled(false);
                    reset.setEnabled(false);
                    skip.setEnabled(false);
                    cardA.setEnabled(false);
                    cardB.setEnabled(false);
                    cardC.setEnabled(false);
                    butonA.setEnabled(false);
                    butonB.setEnabled(false);
                    butonC.setEnabled(false);
                    // Each check moves one question from remaining to done, e.g. rămase 20 → 19
                    // and progres 0 → 1, whether the answer was right or wrong.
                    rămase--;
                    progres++;
                    if (verificare()) {
                        corecte++;
                    } else {
                        greșite++;
                        // On a wrong answer a setting decides between listing the correct letters,
                        // e.g. "Răspunsuri corecte: A C ", and a plain wrong-answer toast.
                        if (Stocare.preiaAfișareGreșite(context)) {
                            String mesaj = "Răspunsuri corecte: ";
                            if (rCorecte[0]) mesaj = mesaj + "A ";
                            if (rCorecte[1]) mesaj = mesaj + "B ";
                            if (rCorecte[2]) mesaj = mesaj + "C ";
                            făToast(mesaj, context);
                        } else făToast("Răspuns Greșit.", context);
                    }
                    // The question id, the three option texts and both boolean arrays are stored
                    // in the Examen, so the review screen can show what was picked against what
                    // was correct.
                    Ru103spunsSelectat selectat = new Ru103spunsSelectat(curentă.getID(),
                            răspunsA.getText().toString(), răspunsB.getText().toString(), răspunsC.getText().toString(),
                            rSelectate, rCorecte);
                    examen.setRaspuns(selectat);
                    // Removes the question just returned by it.next(), so the saved list holds
                    // only unanswered questions.
                    it.remove();
                    if (it.hasNext()) {
                        // With more questions ahead, the next one is shown after the configured
                        // pause, given in seconds and turned into milliseconds, e.g. 2 → 2000 ms;
                        // with nothing left to answer the session ends immediately.
                        if (rămase > 0)
                            handlerUI.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inițializare(it.next());
                                }
                            }, Stocare.preiaTimp(context) * 1000);
                        else {
                            try {
                                finalizare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // At the end of the iterator, questions skipped earlier may still be in
                        // the list, so iteration restarts from the head and the next one is shown
                        // at once; an empty list means everything was answered.
                        if (!list.isEmpty()) {
                            it = list.iterator();
                            inițializare(it.next());
                        } else {
                            try {
                                finalizare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else făToast("Trebuie să alegeți cel puțin o variantă!", context);
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the selection and colours of the current question; rCorecte and the
                // counters are untouched.
                cardA.setBackgroundColor(cardbackground);
                butonA.setBackgroundColor(buttonchestionar);
                cardB.setBackgroundColor(cardbackground);
                butonB.setBackgroundColor(buttonchestionar);
                cardC.setBackgroundColor(cardbackground);
                butonC.setBackgroundColor(buttonchestionar);

                răspuns1Bifat = false;
                răspuns2Bifat = false;
                răspuns3Bifat = false;
                rSelectate[0] = false;
                rSelectate[1] = false;
                rSelectate[2] = false;
            }
        });

        // Tapping a card toggles its option: the first tap highlights it and marks it selected,
        // the second restores the theme colours and unmarks it.
        cardA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns1Bifat) {
                    răspuns1Bifat = true;
                    cardA.setBackgroundColor(clickcolor);
                    butonA.setBackgroundColor(clickcolor);
                    rSelectate[0] = true;
                } else {
                    răspuns1Bifat = false;
                    cardA.setBackgroundColor(cardbackground);
                    butonA.setBackgroundColor(buttonchestionar);
                    rSelectate[0] = false;
                }
            }
        });
        cardB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns2Bifat) {
                    răspuns2Bifat = true;
                    cardB.setBackgroundColor(clickcolor);
                    butonB.setBackgroundColor(clickcolor);
                    rSelectate[1] = true;
                } else {
                    răspuns2Bifat = false;
                    cardB.setBackgroundColor(cardbackground);
                    butonB.setBackgroundColor(buttonchestionar);
                    rSelectate[1] = false;
                }
            }
        });
        cardC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns3Bifat) {
                    răspuns3Bifat = true;
                    cardC.setBackgroundColor(clickcolor);
                    butonC.setBackgroundColor(clickcolor);
                    rSelectate[2] = true;
                } else {
                    răspuns3Bifat = false;
                    cardC.setBackgroundColor(cardbackground);
                    butonC.setBackgroundColor(buttonchestionar);
                    rSelectate[2] = false;
                }
            }
        });
        // The letter buttons repeat their card's toggle, so tapping either the card or its letter
        // flips the same flag and array entry.
        butonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns1Bifat) {
                    răspuns1Bifat = true;
                    cardA.setBackgroundColor(clickcolor);
                    butonA.setBackgroundColor(clickcolor);
                    rSelectate[0] = true;
                } else {
                    răspuns1Bifat = false;
                    cardA.setBackgroundColor(cardbackground);
                    butonA.setBackgroundColor(buttonchestionar);
                    rSelectate[0] = false;
                }
            }
        });
        butonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns2Bifat) {
                    răspuns2Bifat = true;
                    cardB.setBackgroundColor(clickcolor);
                    butonB.setBackgroundColor(clickcolor);
                    rSelectate[1] = true;
                } else {
                    răspuns2Bifat = false;
                    cardB.setBackgroundColor(cardbackground);
                    butonB.setBackgroundColor(buttonchestionar);
                    rSelectate[1] = false;
                }
            }
        });
        butonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns3Bifat) {
                    răspuns3Bifat = true;
                    cardC.setBackgroundColor(clickcolor);
                    butonC.setBackgroundColor(clickcolor);
                    rSelectate[2] = true;
                } else {
                    răspuns3Bifat = false;
                    cardC.setBackgroundColor(cardbackground);
                    butonC.setBackgroundColor(buttonchestionar);
                    rSelectate[2] = false;
                }
            }
        });

        // Skip shows the next question without scoring or removing the current one, wrapping to
        // the head of the list; counters and saved state stay as they were until the next
        // inițializare saves them.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (it.hasNext()) inițializare(it.next());
                else {
                    if (!list.isEmpty()) {
                        it = list.iterator();
                        inițializare(it.next());
                    }
                }
            }
        });
        // The clock starts only when there is a question to show; an exhausted or
        // restored-finished session goes straight to the summary layout instead.
        if (it.hasNext() && rămase > 0) {
            inițializare(it.next());
            timer();
        } else {
            // The summary replaces the whole content view, so the question views found above are
            // no longer on screen and the clock is never started.
            setContentView(R.layout.popup_mediu_invatare);

            //UMPLERE TEXT VIEW-URI CU DATELE DIN EXAMEN
            ((TextView) findViewById(R.id.Total)).setText(Integer.toString(totale));
            ((TextView) findViewById(R.id.R_corecte)).setText(Integer.toString(corecte));
            ((TextView) findViewById(R.id.R_gresit)).setText(Integer.toString(greșite));
            ((TextView) findViewById(R.id.T_ramas)).setText(checkDigit(ore) + ":" + checkDigit(minute) + ":" + checkDigit(secunde));
            TextView textPromovare = (TextView) findViewById(R.id.R_promovare);
            // Success rate over answered questions, e.g. 18 correct and 2 wrong → 1800 / 20.0 =
            // 90.00%.
            double x = 100 * corecte / (double) (corecte + greșite);
            DecimalFormat f = new DecimalFormat("#0.00");
            textPromovare.setText(f.format(x) + "%");

            //BUTOANE

            Button vizualizare, reseteaza, iesire;
            iesire = findViewById(R.id.ieșire);
            reseteaza = findViewById(R.id.reseteaza);
            vizualizare = findViewById(R.id.vizualizare);
            iesire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Main.class);
                    finish();
                    startActivity(intent);
                }
            });
            // Passes the category to Stocare.resetareMediu; the screen itself is not rebuilt here.
            reseteaza.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Stocare.resetareMediu(context, categorie);
                }
            });
            // Hands the Examen to the review activity as an intent extra and closes this screen.
            vizualizare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Vizualizare_examen.class);
                    intent.putExtra("Examen", examen);
                    finish();
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Shows one question: re-enables the controls, clears the previous selection and correct
     * flags, updates progress, saves the whole session, then loads the three answer rows and the
     * image, from the local file if present or otherwise from the server in the background.
     */
    private void inițializare(final ucentrebare obiect) {
        bifat.setEnabled(true);
        reset.setEnabled(true);
        skip.setEnabled(true);
        cardA.setEnabled(true);
        cardB.setEnabled(true);
        cardC.setEnabled(true);
        butonA.setEnabled(true);
        butonB.setEnabled(true);
        butonC.setEnabled(true);

        // Kept so the background image task can tell whether its question is still the one on
        // screen.
        curentă = obiect;

        răspuns1Bifat = false;
        răspuns2Bifat = false;
        răspuns3Bifat = false;
        rSelectate[0] = false;
        rSelectate[1] = false;
        rSelectate[2] = false;

        cardA.setBackgroundColor(cardbackground);
        butonA.setBackgroundColor(buttonchestionar);
        cardB.setBackgroundColor(cardbackground);
        butonB.setBackgroundColor(buttonchestionar);
        cardC.setBackgroundColor(cardbackground);
        butonC.setBackgroundColor(buttonchestionar);
        // Cleared before being refilled from the answer rows, so flags from the previous question
        // never carry over.
        rCorecte[0] = false;
        rCorecte[1] = false;
        rCorecte[2] = false;

        // Swaps the cedilla letter ţ for the comma-below letter ț in the question text before
        // display.
        String text = obiect.getText().replace('ţ', 'ț');
        titlu.setText(text);
        textProgress.setText(progres + "/" + totale);
        // Percentage done before this question, e.g. progres 3 of totale 20 → 15.00%.
        procent = (double) progres / (double) totale * 100;
        DecimalFormat f = new DecimalFormat("#0.00");
        textProcent.setText(f.format(procent) + "%");

        // Saved on every new question, so closing the app resumes with the same remaining list,
        // counters, clock and Examen.
        Stocare.seteazăStareÎnvățare(context, true, categorie, rămase, totale, corecte, greșite, secunde, minute, ore, procent, list, progres, examen);

        răspuns1 = baza.preiaRăspuns(obiect.getRăspuns1());
        răspuns2 = baza.preiaRăspuns(obiect.getRăspuns2());
        răspuns3 = baza.preiaRăspuns(obiect.getRăspuns3());

        răspunsA.setText(răspuns1.getText());
        // An answer counts as correct only when its flag equals the exact string "DA".
        if (răspuns1.getCorect().equals("DA")) rCorecte[0] = true;
        răspunsB.setText(răspuns2.getText());
        if (răspuns2.getCorect().equals("DA")) rCorecte[1] = true;
        răspunsC.setText(răspuns3.getText());
        if (răspuns3.getCorect().equals("DA")) rCorecte[2] = true;

        imagine.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);

        // Both views are hidden first so a question without an image, id below 1, does not keep
        // the previous question's picture.
        if (obiect.getImagine() < 1) {
            imagine.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        } else {

            // Images are looked up in the app's external files folder under imagini, named by the
            // question's image id.
            String imagepath = context.getExternalFilesDir(null) + "/imagini/" + obiect.getImagine(); //CALEA FISIERULUI DESTINATIE
            File imagefile = new File(imagepath);

            if (imagefile.exists()) {
                bitmap = BitmapFactory.decodeFile(imagepath);
                imagine.setImageBitmap(bitmap);
                imagine.setVisibility(View.VISIBLE);
                imagine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoView photo = layout.findViewById(R.id.imageView);
                        photo.setImageBitmap(bitmap);
                        minipw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                        popup = true;
                    }
                });
            } else {
                // Fetching from the server runs off the main thread; an exception is printed and
                // replaced by an empty result.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        String imagine = "";
                        try {
                            imagine = Server.preiaImagine(baza, obiect.getImagine(), context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            imagine = "";
                        }
                        return imagine;
                    }

                    @Override
                    protected void onPostExecute(String rezultat) {
                        // An image that arrives after the user moved on to another question is dropped.
                        if (obiect != curentă) return;
                        // The server result is Base64 text, decoded to bytes and then to a bitmap,
                        // which also becomes the one the viewer popup shows.
                        aux = Base64.decode(rezultat, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(aux, 0, aux.length);
                        imagine.setImageBitmap(bitmap);
                        imagine.setVisibility(View.VISIBLE);
                        imagine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoView photo = layout.findViewById(R.id.imageView);
                                photo.setImageBitmap(bitmap);
                                minipw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                                popup = true;
                            }
                        });
                    }
                }.execute();
            }
            // The icon is shown for every question with an image id, even while the download is
            // still running.
            icon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Scores the current question and colours the cards: wrong picks turn red, missed correct
     * options get the highlight colour, correct picks turn green. The three conditions per option
     * exclude one another, so their order does not matter; only cards change colour, not the
     * letter buttons.
     */
    private boolean verificare() {
        int[] r = new int[3];
        boolean succes = false;
        for (int i = 0; i < 3; i++) {
            if (rCorecte[i] == rSelectate[i]) r[i] = 1;
            else r[i] = 0;
        }

        if (!rCorecte[0] && rSelectate[0]) cardA.setBackgroundColor(Color.RED);
        if (!rCorecte[1] && rSelectate[1]) cardB.setBackgroundColor(Color.RED);
        if (!rCorecte[2] && rSelectate[2]) cardC.setBackgroundColor(Color.RED);

        if (rCorecte[0] && !rSelectate[0]) cardA.setBackgroundColor(clickcolor);
        if (rCorecte[1] && !rSelectate[1]) cardB.setBackgroundColor(clickcolor);
        if (rCorecte[2] && !rSelectate[2]) cardC.setBackgroundColor(clickcolor);

        if (rCorecte[0] && rSelectate[0]) cardA.setBackgroundColor(Color.GREEN);
        if (rCorecte[1] && rSelectate[1]) cardB.setBackgroundColor(Color.GREEN);
        if (rCorecte[2] && rSelectate[2]) cardC.setBackgroundColor(Color.GREEN);

        // Correct only when the selection matches the correct set exactly, e.g. correct A and C
        // with only A ticked gives r = {1, 1, 0} and counts as wrong.
        if (r[0] == 1 && r[1] == 1 && r[2] == 1) succes = true;
        return succes;
    }

    /**
     * Pads single digits for the clock, e.g. 7 → "07", while 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }


    //BUTON RETURN

    @Override
    public void onBackPressed() {
        // After the session ends, or while the image viewer is open, back does not ask: an open
        // viewer is closed, otherwise the activity finishes.
        if (finalizat || popup || isFinishing()) {
            if (popup) {
                minipw.dismiss();
                popup = false;
            } else finish();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Mediu_invatare.this);
            alertDialog.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The timer thread is stopped before leaving; saved progress is whatever the
                    // last inițializare stored.
                    if (T != null) T.cancel();
                    finish();
                    Intent intent = new Intent(context, Main.class);
                    intent.putExtra("Categorie", categorie);
                    startActivity(intent);
                }
            });

            alertDialog.setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            if (Stocare.isNightModeEnabled(context)) {
                Spanned text = Html.fromHtml("<font color='#ffffff'>Sunteți sigur(ă) că doriți să părăsiți Mediul de Învățare?</font>");
                alertDialog.setMessage(text).setTitle(Html.fromHtml("<font color='#ffffff'>Ieșire</font>"));
            } else
                alertDialog.setMessage("Sunteți sigur(ă) că doriți să părăsiți Mediul de Învățare?").setTitle("Ieșire");

            final AlertDialog dialog = alertDialog.create();
            // The dark background goes on the dialog window before it is shown.
            if (Stocare.isNightModeEnabled(context))
                dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialogInterface) {
                    // AlertDialog creates its buttons only when shown, so their colour is set in
                    // the show listener.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            });
            dialog.show();
        }
    }

    /**
     * Creates a new Timer whose first tick is one second after start and then every second; each
     * tick updates the counters and the label on the UI thread.
     */
    public void timer() {
        T = new Timer();
        // Schedule a run() method to be called every second
        T.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Seconds roll into minutes and minutes into hours, e.g. 00:59:59 →
                        // 01:00:00.
                        if (secunde == 59) {
                            secunde = 0;
                            if (minute == 59) {
                                minute = 0;
                                ore++;
                                timp.setText(checkDigit(ore) + ":" + checkDigit(minute) + ":" + checkDigit(secunde));
                            } else {
                                minute++;
                                timp.setText(checkDigit(ore) + ":" + checkDigit(minute) + ":" + checkDigit(secunde));
                            }
                        } else {
                            secunde++;
                            timp.setText(checkDigit(ore) + ":" + checkDigit(minute) + ":" + checkDigit(secunde));
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Ends the session: marks it finished, stops the clock, closes the image viewer, fills the
     * Examen, saves the state, stores the Examen in the database and shows the summary popup.
     */
    public void finalizare() throws IOException {
        finalizat = true;
        // The clock stops with the session, so its timer thread ends.
        if (T != null) T.cancel();
        if (minipw.isShowing()) minipw.dismiss();
        examen.setCorecte(corecte);
        examen.setGreșite(greșite);
        examen.setRămase(rămase);
        // Recorded as minutes and padded seconds, e.g. 5 minutes 7 seconds → "5:07".
        examen.setTimp(minute + ":" + checkDigit(secunde));
        examen.setCategorie(categorie);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_mediu_invatare, (ViewGroup) findViewById(R.id.popup));
        // POPUP
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup is made non-focusable, so the back key still reaches onBackPressed, which now
        // finishes because finalizat is set.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // State is saved with the final counters and emptied list before the Examen is added to
        // the database, so reopening the category shows the summary path in onCreate.
        Stocare.seteazăStareÎnvățare(context, true, categorie, rămase, totale, corecte, greșite, secunde, minute, ore, procent, list, progres, examen);
        baza.adaugăExamen2(examen);

        //UMPLERE TEXT VIEW-URI CU DATELE DIN EXAMEN
        ((TextView) popupView.findViewById(R.id.Total)).setText(Integer.toString(totale));
        ((TextView) popupView.findViewById(R.id.R_corecte)).setText(Integer.toString(corecte));
        ((TextView) popupView.findViewById(R.id.R_gresit)).setText(Integer.toString(greșite));
        ((TextView) popupView.findViewById(R.id.T_ramas)).setText(timp.getText());
        TextView textPromovare = (TextView) popupView.findViewById(R.id.R_promovare);
        // Same rate as the summary layout in onCreate, e.g. 15 correct, 5 wrong → 75.00%.
        double x = 100 * corecte / (double) (corecte + greșite);
        DecimalFormat f = new DecimalFormat("#0.00");
        textPromovare.setText(f.format(x) + "%");

        //BUTOANE
        Button vizualizare, reseteaza, iesire;
        iesire = popupView.findViewById(R.id.ieșire);
        reseteaza = popupView.findViewById(R.id.reseteaza);
        vizualizare = popupView.findViewById(R.id.vizualizare);
        iesire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Main.class);
                finish();
                startActivity(intent);
            }
        });
        reseteaza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stocare.resetareMediu(context, categorie);
            }
        });
        vizualizare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Vizualizare_examen.class);
                intent.putExtra("Examen", examen);
                finish();
                startActivity(intent);
            }
        });
        // The popup is shown only while the activity is not finishing, since its window is needed
        // to attach the popup.
        if (!isFinishing()) {
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
    }
}
