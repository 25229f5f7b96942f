/*
 * Runs a timed multiple-choice exam for the stored category. onCreate sets the limits for that
 * category, loads the question list from the database, wires the option toggles and the submit,
 * reset and skip buttons, shows the first question and starts the clock. Each question is filled
 * in by inițializare, with the three options optionally shuffled and an image added. The submit
 * handler then judges it through verificare, records it in the database and in the Examen object,
 * and removes it from the shared list; skipped questions stay in the list and come back when the
 * iterator runs out. finalizare is reached from submit or from the timer; it records the leftover
 * questions as unanswered, scores and saves the exam and shows a result popup, and the finalizat
 * flag makes it run at most once.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Chestionarul_zilei extends Abstract {
    Context context = this;
    String categorie;
    String img;
    CountDownTimer count;
    /**
     * The database instance is shared by question loading, answer lookup, per-question statistics
     * and saving the finished exam.
     */
    final Database baza = Database.getInstance(this);
    View layout;
    byte[] aux;
    Bitmap bitmap;
    Handler handlerUI = new Handler();
    ucentrebare curentă;
    Răspuns răspuns1, răspuns2, răspuns3;
    CardView cardA, cardB, cardC;
    TextView titlu, răspunsA, răspunsB, răspunsC, textRamase, textCorecte, textGreșite, timp;
    /**
     * Iterates over list. Answered questions are removed through it.remove(), so the iterator must
     * stay the one that returned the current question; the submit and skip handlers create a new
     * one only once it is exhausted.
     */
    Iterator<ucentrebare> it;
    PopupWindow minipw;
    /**
     * Questions not yet answered. A LinkedList keeps the iterator removals cheap, and whatever is
     * left here when the exam ends is recorded as unanswered by finalizare.
     */
    LinkedList<ucentrebare> list;
    ImageView imagine, icon;
    /**
     * The three răspunsNBifat flags mirror rSelectate[0..2] and are always changed together with
     * it. finalizat stops a second finalizare and the delayed next question, and popup tracks the
     * photo window so back closes it first.
     */
    boolean răspuns1Bifat = false, răspuns2Bifat = false, răspuns3Bifat = false, finalizat = false, popup = false;
    /**
     * Indexed by screen position A, B, C rather than by database answer, because inițializare
     * fills it after any shuffle.
     */
    boolean[] rCorecte;
    boolean[] rSelectate;
    Button butonA, butonB, butonC;
    ImageButton bifat, reset, skip;
    /**
     * The defaults apply to every category the switch in onCreate does not name: 26 questions, at
     * most 4 wrong, 22 correct needed to pass, and a clock starting at 29:59. rămase counts down
     * on each submitted answer; the exam ends once greșite exceeds maximG.
     */
    int maximG, necesare, buttonchestionar, cardbackground, clickcolor, rămase = 26, corecte = 0, greșite = 0, minute = 29, secunde = 59;
    Examen examen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so that the inflated layout and the
        // attributes resolved below take the chosen colours.
        super.onCreate(savedInstanceState);

        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }
        setContentView(R.layout.activity_chestionar_auto);


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is loaded only when Stocare.areAds reports ads for this user; otherwise it is
        // removed from the layout so it takes no space.
        if (Stocare.areAds(context))mAdView.loadAd(adRequest);
        else mAdView.setVisibility(View.GONE);

        maximG = 4;
        necesare = 22;

        categorie = Stocare.preiaCategorie(context);
        // Overrides the defaults per category; for example "E" gives 11 questions, at most 2
        // wrong, 9 needed and a 15-minute clock, because minute counts down from 14 to 0.
        switch (categorie)
        {
            case "R":
                rămase = 15;
                maximG = 2;
                minute = 29;
                necesare = 13;
                break;
            case "E":
                rămase = 11;
                maximG = 2;
                minute = 14;
                necesare = 9;
                break;
            case "A":
                rămase = 20;
                maximG = 3;
                minute = 19;
                necesare = 17;
                break;
        }


        examen = new Examen();

        // The question set comes from baza.preiaStatistică for the category. It must hold at least
        // one question, since the first it.next() below runs without a hasNext check.
        list = new LinkedList<ucentrebare>(Arrays.asList(baza.preiaStatistică(categorie)));
        it = list.iterator();

        titlu = findViewById(R.id.Intrebare);
        răspunsA = findViewById(R.id.Raspuns_A);
        răspunsB = findViewById(R.id.Raspuns_B);
        răspunsC = findViewById(R.id.Raspuns_C);
        imagine = findViewById(R.id.imagine);
        textRamase =  findViewById(R.id.Ramase);
        textCorecte =  findViewById(R.id.Corecte);
        textGreșite =  findViewById(R.id.Gresite);

        cardA = findViewById(R.id.card_A);
        cardB = findViewById(R.id.card_B);
        cardC = findViewById(R.id.card_C);

        butonA = findViewById(R.id.A);
        butonB = findViewById(R.id.B);
        butonC = findViewById(R.id.C);

        bifat =  findViewById(R.id.bifat);
        reset =  findViewById(R.id.reset);
        skip = findViewById(R.id.skip);
        timp = findViewById(R.id.Timp);

        icon = findViewById(R.id.image_button);

        // Resolves the card background, the default button colour and the selection colour from
        // the current theme. The toggles and reset switch between these three values.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.carddbackground, typedValue, true);
        cardbackground = typedValue.data;

        TypedValue typedValue1 = new TypedValue();
        getTheme().resolveAttribute(R.attr.buttonchestionar, typedValue1, true);
        buttonchestionar = typedValue1.data;

        TypedValue typedValue2 = new TypedValue();
        getTheme().resolveAttribute(R.attr.clickcolor, typedValue2, true);
        clickcolor = typedValue2.data;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The photo viewer is inflated once and reused for every question. It is built
        // non-focusable, so the back key still reaches onBackPressed, which closes it through the
        // popup flag.
        layout = inflater.inflate(R.layout.dialog_photoview, (ViewGroup) findViewById(R.id.photoview));

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        boolean focusable = false;
        minipw = new PopupWindow(layout, width, height, focusable);

        rCorecte = new boolean[3];
        rSelectate = new boolean[3];


        bifat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with nothing selected only shows a message; no counter changes and
                // the question stays.
                if (!răspuns1Bifat && !răspuns2Bifat && !răspuns3Bifat) făToast("Trebuie să alegeți cel puțin o variantă!",context);
                else {
                    boolean corect = false;

                    //Disable butoane
                    bifat.setEnabled(false); reset.setEnabled(false); skip.setEnabled(false);
                    // Controls stay disabled while the feedback delay runs, so the answer cannot
                    // be changed or sent twice; inițializare turns them back on.
                    cardA.setEnabled(false); cardB.setEnabled(false); cardC.setEnabled(false);
                    butonA.setEnabled(false); butonB.setEnabled(false); butonC.setEnabled(false);

                    // Counts submitted answers only; skipping leaves rămase unchanged.
                    rămase--;

                    if (verificare())
                    {
                        //Corect
                        baza.statisticăÎntrebare(curentă.getID(),true,categorie);
                        corect = true;
                        corecte++;
                    }
                    else {
                        //Greșit
                        baza.statisticăÎntrebare(curentă.getID(),false,categorie);
                        greșite++;
                        // With the option on, a wrong answer shows the correct letters by screen
                        // position, for example "Răspunsuri corecte: A C " when options A and C
                        // are correct.
                        if (Stocare.preiaAfișareGreșite(context)) {
                            String aux = "Răspunsuri corecte: ";
                            if (rCorecte[0]) aux = aux+"A ";
                            if (rCorecte[1]) aux = aux+"B ";
                            if (rCorecte[2]) aux = aux+"C ";
                            făToast(aux,context);
                        }
                        else făToast("Răspuns Greșit.",context);
                    }

                    // Stores the option texts as shown on screen, in shuffled order if any, with
                    // the selection and the correct flags for each position.
                    Ru103spunsSelectat selectat = new Ru103spunsSelectat(curentă.getID(), răspunsA.getText().toString(),
                            răspunsB.getText().toString(),răspunsC.getText().toString(), rSelectate,rCorecte);
                    examen.setRaspuns(selectat);
                    // Removes the current question from list, so neither skip nor the restart
                    // below shows it again.
                    it.remove();

                    if (it.hasNext()) {
                        // The exam ends early when the wrong count passes maximG or when the quota
                        // of answers is used up. The end waits preiaTimpChestionar seconds plus
                        // 300 ms, so a setting of 2 gives 2300 ms to read the feedback.
                        if (greșite > maximG || rămase <= 0) {
                            //Sfarsit
                            handlerUI.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        finalizare();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, Stocare.preiaTimpChestionar(context)*1000+300);
                        }
                        else if (corect) inițializare(it.next());
                        else {
                            //Urmatoarea intrebare dupa delay
                            handlerUI.postDelayed(new Runnable() {
                                // A correct answer moves on at once, while a wrong one waits for
                                // the same delay. The run method checks finalizat because the
                                // timer may end the exam during that wait.
                                @Override
                                public void run() {
                                    // Nu mai continuă dacă între timp examenul s-a încheiat (timpul a expirat)
                                    if (!finalizat) inițializare(it.next());
                                }
                            }, Stocare.preiaTimpChestionar(context)*1000+300);
                        }

                    }
                    else {
                        // The iterator ran out but skipped questions remain and the wrong limit is
                        // not passed, so iteration restarts from the head of list over the
                        // questions still open.
                        if (!list.isEmpty() && greșite <= maximG) {
                            it = list.iterator();
                            inițializare(it.next()); //Refa
                        }
                        else {
                            //Sfarsit
                            handlerUI.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        finalizare();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, Stocare.preiaTimpChestionar(context)*1000+300);
                        }
                    }

                }
            }
        });

        // Clears all three selections on the current question without changing any counter.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Tapping a card or its letter button toggles the same flag and rSelectate slot, so both
        // views stay the same colour; the six handlers differ only in index and views.
        cardA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns1Bifat) {
                    răspuns1Bifat = true;
                    cardA.setBackgroundColor(clickcolor);
                    butonA.setBackgroundColor(clickcolor);
                    rSelectate[0] = true;
                }
                else
                {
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
                }
                else
                {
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
                }
                else
                {
                    răspuns3Bifat = false;
                    cardC.setBackgroundColor(cardbackground);
                    butonC.setBackgroundColor(buttonchestionar);
                    rSelectate[2] = false;
                }
            }
        });

        butonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!răspuns1Bifat) {
                    răspuns1Bifat = true;
                    cardA.setBackgroundColor(clickcolor);
                    butonA.setBackgroundColor(clickcolor);
                    rSelectate[0] = true;
                }
                else
                {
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
                }
                else
                {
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
                }
                else
                {
                    răspuns3Bifat = false;
                    cardC.setBackgroundColor(cardbackground);
                    butonC.setBackgroundColor(buttonchestionar);
                    rSelectate[2] = false;
                }

            }
        });

        // Moves to the next question without removing it. At the end of the iterator it wraps to
        // the head of list, and with an empty list it does nothing.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (it.hasNext()) inițializare(it.next());
                else
                {
                    if (!list.isEmpty()) {
                        it = list.iterator();
                        inițializare(it.next());
                    }
                }
            }
        });


        //Prima intrebare
        inițializare(it.next());
        // The countdown starts after the first question is on screen.
        timer();
    }

    /**
     * Prepares the screen for a question. It re-enables the controls the submit handler disabled,
     * and it clears selections and correct flags so nothing carries over from the previous
     * question.
     */
    private void inițializare(ucentrebare obiect)
    {
        bifat.setEnabled(true); reset.setEnabled(true); skip.setEnabled(true);
        cardA.setEnabled(true); cardB.setEnabled(true); cardC.setEnabled(true);
        butonA.setEnabled(true); butonB.setEnabled(true); butonC.setEnabled(true);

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

        rCorecte[0] = false;
        rCorecte[1] = false;
        rCorecte[2] = false;

        // Replaces the cedilla form of t with the comma-below form before the text is displayed.
        String text = obiect.getText().replace("ţ","ț");
        titlu.setText(text);
        textRamase.setText(Integer.toString(rămase));
        textCorecte.setText(Integer.toString(corecte));
        textGreșite.setText(Integer.toString(greșite));

        // The question holds three answer keys, and each is looked up in the database. An answer
        // counts as correct when its getCorect() equals "DA".
        răspuns1 = baza.preiaRăspuns(obiect.getRăspuns1());
        răspuns2 = baza.preiaRăspuns(obiect.getRăspuns2());
        răspuns3 = baza.preiaRăspuns(obiect.getRăspuns3());

        // When shuffling is on, the three answers are placed in random screen order, and rCorecte
        // follows that order so verificare and the stored result compare by position.
        if (Stocare.preiaAleator(context))
        {
            List<Răspuns> răspunsuri = Arrays.asList(răspuns1, răspuns2, răspuns3);
            Collections.shuffle(răspunsuri);
            răspunsA.setText((răspunsuri.get(0)).getText());
            if ((răspunsuri.get(0)).getCorect().equals("DA")) rCorecte[0] = true;
            răspunsB.setText((răspunsuri.get(1)).getText());
            if ((răspunsuri.get(1)).getCorect().equals("DA")) rCorecte[1] = true;
            răspunsC.setText((răspunsuri.get(2)).getText());
            if ((răspunsuri.get(2)).getCorect().equals("DA")) rCorecte[2] = true;
        }
        else
        {
            răspunsA.setText(răspuns1.getText());
            if (răspuns1.getCorect().equals("DA")) rCorecte[0] = true;

            răspunsB.setText(răspuns2.getText());
            if (răspuns2.getCorect().equals("DA")) rCorecte[1] = true;

            răspunsC.setText(răspuns3.getText());
            if (răspuns3.getCorect().equals("DA")) rCorecte[2] = true;
        }

        // The image and its icon start hidden on every question, so a question without an image
        // shows nothing from the one before.
        imagine.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);

        // An image number below 1 means the question has no image.
        if (obiect.getImagine() < 1) {
            imagine.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
        else {

            // Images are looked for first in the app's external files directory, under imagini/
            // and named by the image number.
            String file =  context.getExternalFilesDir(null) + "/imagini/"+obiect.getImagine();

            if (new File(file).exists()) {
                bitmap = BitmapFactory.decodeFile(file);
                imagine.setImageBitmap(bitmap); //Seteaza poza din galerie
                imagine.setVisibility(View.VISIBLE);
                imagine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoView view_image = layout.findViewById(R.id.imageView);
                        view_image.setImageBitmap(bitmap);
                        minipw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                        popup = true;
                    }
                });

            }
            else {
                // A missing image is fetched through Server.preiaImagine off the UI thread as a
                // Base64 string. Any exception is printed and leaves the result empty.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result = "";

                        try {
                            result = Server.preiaImagine(baza,obiect.getImagine(),context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(final String result) {
                        // Imaginea sosită după trecerea la altă întrebare nu se mai afișează
                        if (obiect != curentă) return;
                        // The result is applied only if the question is still current, as the
                        // early return above shows. Bitmap and aux are fields, so the zoom
                        // listener shows whichever image was loaded last.
                        aux = Base64.decode(result, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(aux, 0, aux.length);
                        imagine.setImageBitmap(bitmap);
                        imagine.setVisibility(View.VISIBLE);
                        imagine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoView view_image = layout.findViewById(R.id.imageView);
                                view_image.setImageBitmap(bitmap);
                                minipw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                                popup = true;
                            }
                        });
                    }
                }.execute();
            }
            // The icon shows for any question with an image, even while the download is still
            // running.
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares selection and correct flag for each position; the answer is correct only when all
     * three match. For example, with A and C correct and only A picked, C does not match, so the
     * answer is wrong.
     */
    private boolean verificare()
    {
        int[] selectatCorect = new int[3];
        for (int i=0; i<3; i++)
        {
            if  (rCorecte[i] == rSelectate[i]) selectatCorect[i] = 1;
            else selectatCorect[i] = 0;
        }

        // With the option on, cards are coloured: red for a wrong option that was picked, the
        // selection colour for a correct one that was missed, and green for a correct one that was
        // picked. The three conditions never overlap, so each card gets at most one colour.
        if (Stocare.preiaCorect(context))
        {
            if (!rCorecte[0] && rSelectate[0]) cardA.setBackgroundColor(Color.RED);
            if (!rCorecte[1] && rSelectate[1]) cardB.setBackgroundColor(Color.RED);
            if (!rCorecte[2] && rSelectate[2]) cardC.setBackgroundColor(Color.RED);

            if (rCorecte[0] && !rSelectate[0]) cardA.setBackgroundColor(clickcolor);
            if (rCorecte[1] && !rSelectate[1]) cardB.setBackgroundColor(clickcolor);
            if (rCorecte[2] && !rSelectate[2]) cardC.setBackgroundColor(clickcolor);

            if (rCorecte[0] && rSelectate[0]) cardA.setBackgroundColor(Color.GREEN);
            if (rCorecte[1] && rSelectate[1]) cardB.setBackgroundColor(Color.GREEN);
            if (rCorecte[2] && rSelectate[2]) cardC.setBackgroundColor(Color.GREEN);
        }
        //Corect doar daca toate cele trei variante corespund
        boolean corect = false;
        if (selectatCorect[0] == 1 && selectatCorect[1] == 1 && selectatCorect[2] == 1) corect = true;

        return corect;
    }

    /**
     * Pads one-digit numbers for the clock, so 7 gives "07" and 12 gives "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    @Override
    public void onBackPressed() {
        // When the exam is over, the photo is open or the activity is finishing, back gives no
        // prompt. An open photo is closed first, and only a second press closes the activity.
        if(finalizat || popup || isFinishing()) {
            if (popup)
            {
                minipw.dismiss();
                popup = false;
            }
            else finish();
        }
        else
        {
            // During a running exam, back asks for confirmation. Choosing "Da" cancels the current
            // timer before finishing so it cannot call finalizare afterwards, while "Nu" just
            // closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    count.cancel();
                    finish();
                }
            });
            builder.setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) { }
            });
            // In night mode the message and title are wrapped in white font markup, and the dialog
            // window gets a dark background.
            if (Stocare.isNightModeEnabled(context)) builder.setMessage(Html.fromHtml("<font color='#ffffff'>Sunteți sigur(ă) că doriți să părăsiți examenul</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Ieșire</font>"));
            else builder.setMessage("Sunteți sigur(ă) că doriți să părăsiți examenul?").setTitle("Ieșire");
            final AlertDialog dialog = builder.create();
            if (Stocare.isNightModeEnabled(context)) dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
            // Button colours are set in onShow because getButton returns the buttons only once the
            // dialog has been shown.
            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.mov, typedValue, true);
                    int value = typedValue.data;
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(value);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(value);
                }
            });
            dialog.show();
        }
    }

    /**
     * Runs the clock as a chain of one-minute CountDownTimers. Each tick writes minute:secunde and
     * then decrements secunde, so the default start shows 29:59. count holds the latest timer, so
     * cancelling it stops the chain.
     */
    public void timer()
    {
        count = new CountDownTimer(60000,1000)
        {
            @Override
            public void onTick(long millisUntilFinished) {
                timp.setText((minute + ":" + checkDigit(secunde)));
                secunde--;
            }
            @Override
            public void onFinish() {
                // When the minute that has just run out was the last one, the clock shows 00:00
                // and the exam ends. Otherwise minute goes down by one, secunde resets to 59 and a
                // new timer starts, so minute = 29 gives 30 rounds.
                if (minute <= 0)
                {
                    timp.setText("00:00");
                    try {
                        finalizare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    secunde = 59;
                    minute--;
                    timp.setText(minute + ":00");
                    timer();
                }

            }
        }.start();
    }

    /**
     * Ends the exam. The finalizat guard returns early because the timer and a delayed post from
     * the submit handler can both arrive here.
     */
    public void finalizare() throws IOException {
        //Examenul s-a încheiat deja (timpul a expirat în timpul pauzei de după răspuns)
        if (finalizat) return;

        //Ne putem opri
        finalizat=true;

        //oprește ceasul ca examenul să nu fie finalizat din nou
        if(count != null) count.cancel();

        //Dacă popup-ul este deschis, îl închide
        if(minipw.isShowing()) {
            minipw.dismiss();
        }

        // Score is 5 points per correct answer plus 1 per wrong one, with bonuses added below. For
        // example, 24 correct and 2 wrong give 120 + 2 + 50 = 172; 26 correct and none wrong give
        // 130 + 50 + 50 = 230; 10 correct and 5 wrong with a failed exam give 50 + 5 + 10 = 65.
        int scor = corecte*5+greșite;


        examen.setCorecte(corecte);
        examen.setGreșite(greșite);
        examen.setRămase(rămase);
        examen.setTimp(minute + ":" + checkDigit(secunde));
        examen.setCategorie(categorie);

        // Records each question still in list as unanswered, with an all-false selection and the
        // correct flags in stored database order, and empties list as it goes.
        Iterator<ucentrebare> it = list.iterator();
        while (!list.isEmpty()) {
            ucentrebare curentă = it.next();
            boolean[] rSelectate = new boolean[3];
            rCorecte[0] = false;
            rCorecte[1] = false;
            rCorecte[2] = false;

            Răspuns răspuns1,răspuns2,răspuns3;
            răspuns1 = baza.preiaRăspuns(curentă.getRăspuns1());
            răspuns2 = baza.preiaRăspuns(curentă.getRăspuns2());
            răspuns3 = baza.preiaRăspuns(curentă.getRăspuns3());

            if (răspuns1.getCorect().equals("DA")) rCorecte[0] = true;
            if (răspuns2.getCorect().equals("DA")) rCorecte[1] = true;
            if (răspuns3.getCorect().equals("DA")) rCorecte[2] = true;

            Ru103spunsSelectat selectat = new Ru103spunsSelectat(curentă.getID(), răspuns1.getText(), răspuns2.getText(), răspuns3.getText(), rSelectate, rCorecte);
            examen.setRaspuns(selectat);
            it.remove();
        }

        LayoutInflater layoutInflaterPopUp = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflaterPopUp.inflate(R.layout.popup_rezultat, (ViewGroup) findViewById(R.id.popup));

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The result window fills the screen. Touches outside it are not allowed to dismiss it, so
        // the user leaves through its buttons.
        final PopupWindow pw = new PopupWindow(customView, width, height, true);
        pw.setOutsideTouchable(false);

        pw.setFocusable(false);

        //Textul final
        TextView title = customView.findViewById(R.id.titlu);
        TextView subTitle = customView.findViewById(R.id.subtitlu);

        title.setText("Examenul s-a finalizat.");

            // Passing depends only on reaching necesare correct answers. Passing adds 50 points,
            // plus 50 more with no wrong answers, while failing adds 10.
            if (corecte >= necesare) {
                scor+=50;
                if (greșite == 0) scor+=50;
                title.setTextColor(getResources().getColor(R.color.verde));
                subTitle.setText("Felicitări, ați promovat examenul!");
                subTitle.setTextColor(getResources().getColor(R.color.verde));
                examen.setPromovat(true);
            } else {
                scor+=10;
                subTitle.setTextColor(getResources().getColor(R.color.rosu));
                subTitle.setText("Din păcate nu ați promovat examenul.");
                subTitle.setTextColor(getResources().getColor(R.color.rosu));
                examen.setPromovat(false);
            }

            // The exam is saved locally before the score is sent or shown, with its counts, time,
            // category, result and every recorded answer.
            baza.adaugăExamen(examen);

            TextView textTotalScor = customView.findViewById(R.id.totalS);
            textTotalScor.setText(scor + " Puncte");

        // The score is sent to the server only when the stored email is not "neconectat". That
        // runs on a single-thread executor; shutdown still lets the queued task finish, and a true
        // result from Server.iaStreak marks today's streak.
        if (!Stocare.preiaEmail(context).equals("neconectat"))
        {
            int finalScor = scor;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Server.adaugăScor(Stocare.preiaEmail(context), finalScor);
                    if(Server.iaStreak(Stocare.preiaEmail(context)))Stocare.puneStreakToday(context,true);
                }
            });
            executor.shutdown();
        }

        // The score is also added to the local total whether or not it was sent to the server.
        Stocare.adaugăScor(context, scor);

        TextView textCorecte = customView.findViewById(R.id.R_corecte);
        TextView textGreșite = customView.findViewById(R.id.R_gresit);
        TextView textRămase = customView.findViewById(R.id.I_ramase);
        TextView textTimp = customView.findViewById(R.id.T_ramas);

        textCorecte.setText(Integer.toString(corecte));
        textGreșite.setText(Integer.toString(greșite));
        textRămase.setText(Integer.toString(rămase));
        // The time shown in the summary is copied from the on-screen clock text.
        textTimp.setText(timp.getText());

        Button buton_vizualizare = customView.findViewById(R.id.vizualizare);
        Button buton_exameNou = customView.findViewById(R.id.examen_nou);
        Button buton_ieșire = customView.findViewById(R.id.ieșire);

        // "Exam nou" restarts this activity with the category as an extra, finishing the current
        // one first so the old exam is not left on the back stack.
        buton_exameNou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Chestionarul_zilei.class);
                intent.putExtra("Categorie",categorie);
                finish();
                startActivity(intent);

            }
        });

        buton_ieșire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Main.class);
                finish();
                startActivity(intent);
            }
        });

        // The review screen gets the whole Examen, answered and unanswered questions alike, as the
        // extra "Examen".
        buton_vizualizare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Vizualizare_examen.class);
                intent.putExtra("Examen",examen);
                pw.dismiss();
                finish();
                startActivity(intent);
            }
        });

      // The result window is shown only while the activity is not finishing, since the timer or a
      // delayed post can call finalizare after back has closed the exam.
      if(!isFinishing()) pw.showAtLocation(customView, Gravity.CENTER, 0, 0);

    }
}
