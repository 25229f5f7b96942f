/*
 * Runs a timed multiple-choice test, with three answer options per question, for the category read
 * from Stocare. onCreate loads that category's questions from Database into a LinkedList, shows
 * the first one through inițializare and starts the minute-by-minute CountDownTimer chain in
 * timer. Each confirm press scores the current question with verificare, records it in the Examen,
 * removes it from the list and moves on; skip only advances the iterator, so skipped questions
 * come back once the pass through the list ends. The iterator it, the list, the counters and the
 * rCorecte/rSelectate arrays are shared by every handler. finalizare runs at most once, when too
 * many answers are wrong, the list is emptied or the clock reaches zero, and it builds the score,
 * the saved exam and the result popup.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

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

/**
 * Activity holding the whole test state in fields, because the click handlers, the delayed
 * Runnables, the AsyncTask and the timer callbacks all read and change the same counters and
 * views.
 */
public class Chestionar_auto extends Abstract {

    //interfata
    TextView timp,titlu,răspunsA,răspunsB,răspunsC,textRamase,textCorecte,textGreșite;
    ImageButton bifat,skip,reset;
    CardView cardA,cardB,cardC;
    Button butonA,butonB,butonC;
    CountDownTimer count;
    ImageView icon,imagine;
    Bitmap bitmap;
    View layout;

    //PopUp
    PopupWindow minipw;

    //Obiecte
    Examen examen;
    /**
     * Walks list; every call to inițializare in this class is passed the element this iterator has
     * just returned, so it.remove() in the confirm handler always drops the question currently on
     * screen.
     */
    Iterator<ucentrebare> it;
    /**
     * Question shown right now; the image AsyncTask compares against it to drop results that
     * arrive after the screen has moved on.
     */
    ucentrebare curentă;
    Răspuns răspuns1,răspuns2,răspuns3;

    //Optiuni
    String categorie;
    /**
     * Created on the UI thread, so the delayed Runnables posted after a wrong answer also run on
     * the UI thread and may touch views.
     */
    Handler handlerUI = new Handler();
    /**
     * The three răspunsNBifat flags mirror rSelectate entry by entry; finalizat turns true once
     * the test has ended, and popup is true while the full-screen image viewer is open.
     */
    boolean răspuns1Bifat = false, răspuns2Bifat = false, răspuns3Bifat = false,finalizat = false,popup = false;
    /**
     * Index 0, 1 and 2 are the options shown as A, B and C on screen, not the order stored in the
     * database, so a shuffle keeps both arrays aligned with what the user sees.
     */
    boolean[] rCorecte,rSelectate;

    //Numere
    int rămase = 26,corecte = 0,greșite = 0,minute = 29,secunde = 59, maximG = 4,buttonchestionar,cardbackground,clickcolor,necesare = 22;
    /**
     * Questions not yet answered; confirming an answer removes one, and finalizare drains whatever
     * is left.
     */
    LinkedList<ucentrebare> list;
    final Database baza = Database.getInstance(this);
    /**
     * Holds the bytes of the last image decoded from the server's Base64 response.
     */
    byte[] aux;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is picked before setContentView so that the themed attributes resolved further
        // down return values from the chosen theme.
        super.onCreate(savedInstanceState);
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }
        setContentView(R.layout.activity_chestionar_auto);

        //Scroll petru card-uri
        NestedScrollView scroll =  findViewById(R.id.myScroll);
        if(scroll != null)
        {
            // The listener only logs the scroll direction and whether the view is at its top or
            // bottom; it changes no state.
            scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if(scrollY > oldScrollY)
                    {
                        Log.i("TAG", "Scroll DOWN");
                    }
                    if(scrollY < oldScrollY)
                    {
                        Log.i("TAG", "Scroll UP");
                    }

                    if(scrollY == 0)
                    {
                        Log.i("TAG", "TOP SCROLL");
                    }

                    if(scrollY == ( nestedScrollView.getMeasuredHeight() - nestedScrollView.getChildAt( 0 ).getMeasuredHeight() ) )
                    {
                        Log.i("TAG", "BOTTOM SCROLL");
                    }
                }
            });
        }

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Ads load only when Stocare says they are enabled; otherwise the banner is removed from
        // the layout.
        if(Stocare.areAds(context)) {
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }


        //Preia detalii examen
        categorie = Stocare.preiaCategorie(context);
        // Category "A", "R" and "E" override the defaults set on the fields; any other category
        // keeps 26 questions, at most 4 wrong, 22 needed to pass and a clock starting at 29:59.
        // Example: for "A" the clock starts at 19:59, 20 answers are allowed and the test fails
        // after the fourth wrong one.
        switch (categorie){
            case "A":
                rămase=20;
                maximG=3;
                minute=19;
                necesare=17;
                break;
            case "R":
                minute=29;
                rămase=15;
                maximG=2;
                necesare=13;
                break;
            case "E":
                minute=14;
                rămase=11;
                maximG=2;
                necesare=9;
                break;
        }

        //Iniţializare variabile
        examen = new Examen();
        // The array from Database is wrapped in a LinkedList so the iterator can remove answered
        // questions in place; the first it.next() below assumes the category has at least one
        // question.
        list = new LinkedList<ucentrebare>(Arrays.asList(baza.preiaÎntrebare(categorie)));
        it = list.iterator();
        titlu = findViewById(R.id.Intrebare);
        răspunsA = findViewById(R.id.Raspuns_A);
        răspunsB = findViewById(R.id.Raspuns_B);
        răspunsC = findViewById(R.id.Raspuns_C);
        imagine = findViewById(R.id.imagine);
        textRamase = findViewById(R.id.Ramase);
        textCorecte = findViewById(R.id.Corecte);
        textGreșite = findViewById(R.id.Gresite);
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
        icon = findViewById(R.id.image_button);
        // The three themed colours are resolved once here: the card background and button colour
        // restore an unselected option, and clickcolor marks a selected one.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        theme.resolveAttribute(R.attr.carddbackground, typedValue, true);
        cardbackground = typedValue.data;
        TypedValue typedValue2= new TypedValue();
        Resources.Theme theme2 = this.getTheme();
        theme2.resolveAttribute(R.attr.buttonchestionar, typedValue2, true);
        buttonchestionar = typedValue2.data;
        TypedValue typedValue3= new TypedValue();
        Resources.Theme theme3 = this.getTheme();
        theme3.resolveAttribute(R.attr.clickcolor, typedValue3, true);
        clickcolor = typedValue3.data;


        //popup view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The image viewer is inflated once and reused; each tap on a question image only swaps
        // the bitmap in its PhotoView.
        layout = inflater.inflate(R.layout.dialog_photoview,(ViewGroup) findViewById(R.id.photoview));
        // The last argument makes the popup non-focusable, so the back key still reaches
        // onBackPressed, which closes the viewer while popup is true.
        minipw = new PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,false);

        // Both arrays are reset at the start of every question by inițializare.
        rCorecte = new boolean[3];
        rSelectate = new boolean[3];

        // Confirm handler: it scores the answer, stores it, removes the question and then chooses
        // between showing the next question, looping back, or ending the test.
        bifat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least one option has to be marked; otherwise only a toast is shown and no
                // state changes.
                if(răspuns1Bifat || răspuns2Bifat || răspuns3Bifat) {

                    //Etape intermediare
                    boolean correct = false;
                    // Every control stays disabled until inițializare enables it again, so during
                    // the delay after a wrong answer no second confirm or skip can move the
                    // iterator.
                    bifat.setEnabled(false);
                    reset.setEnabled(false);
                    skip.setEnabled(false);
                    cardA.setEnabled(false);
                    cardB.setEnabled(false);
                    cardC.setEnabled(false);
                    butonA.setEnabled(false);
                    butonB.setEnabled(false);
                    butonC.setEnabled(false);
                    // rămase counts answers still allowed, not questions left in the list, and it
                    // drops on every confirm whether the answer was right or wrong.
                    rămase--;

                    // The per-question statistic is written to the database before the counters
                    // change; when wrong answers are shown, the toast lists the letters flagged in
                    // rCorecte, for example "A C".
                    if (verificare()) {
                        baza.statisticăÎntrebare(curentă.getID(), true, categorie);
                        corecte++;
                        correct = true;
                    } else {
                        baza.statisticăÎntrebare(curentă.getID(), false, categorie);
                        greșite++;
                        // Depending on the stored preference, a wrong answer either shows which
                        // options were correct or shows only a generic message.
                        if (Stocare.preiaAfișareGreșite(context)) {
                            String s = "R\u0103spunsuri corecte: ";
                            if (rCorecte[0]) {
                                s += "A ";
                            }
                            if (rCorecte[1]) {
                                s += "B ";
                            }
                            if (rCorecte[2]) {
                                s += "C ";
                            }
                            făToast(s, context);
                        } else {
                            făToast("R\u0103spuns Gre\u0219it.", context);
                        }
                    }
                    //Răspuns selectat
                    Ru103spunsSelectat selectat = new Ru103spunsSelectat(curentă.getID(), răspunsA.getText().toString(), răspunsB.getText().toString(), răspunsC.getText().toString(), rSelectate, rCorecte);
                    // The answer is stored together with the texts as displayed and both arrays;
                    // right after this, it.remove() drops the question so it can never be asked
                    // again.
                    examen.setRaspuns(selectat);

                    //Mergi la următorul
                    it.remove();
                    //DacĂ mai sunt
                    if (it.hasNext()) {
                        //dacă examenul poate continua
                        if (greșite <= maximG && rămase > 0) {
                            //daca e corect
                            if (correct) {
                                // A correct answer moves on at once; a wrong one waits the
                                // configured review time plus 300 ms (a setting of 2 gives 2300
                                // ms) so the colours painted by verificare stay visible.
                                inițializare(it.next());
                            } else {
                                //dacă e greșit
                                handlerUI.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Nu mai continuă dacă între timp examenul s-a încheiat (timpul a expirat)
                                        if (!finalizat) inițializare(it.next() );
                                    }
                                }, (Stocare.preiaTimpChestionar(context) * 1000) + 300);
                            }
                        } else {
                            //examen a fost gresit
                            handlerUI.postDelayed(new Runnable() {
                                // Reached when greșite has passed maximG or rămase hit zero while
                                // questions remain; the test ends after the same review delay.
                                @Override
                                public void run() {
                                    try {
                                        finalizare();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, (Stocare.preiaTimpChestionar(context) * 1000) + 300);
                        }
                    } else {
                        //NU MAI SUNT ÎNTREBĂRI ÎN PARCURGERE
                        if(!list.isEmpty() && greșite <= maximG) {
                            //loop back
                            it = list.iterator();
                            // The pass through the list ended with unanswered, skipped questions
                            // left, so a fresh iterator restarts from the first of them and the
                            // invariant on it still holds.
                            inițializare(it.next());
                        }else{
                            //examen promovat sau esuat
                            handlerUI.postDelayed(new Runnable() {
                                // Either every question has been answered or too many are wrong;
                                // finalizare then decides pass or fail from corecte alone.
                                @Override
                                public void run() {
                                    try {
                                        finalizare();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, (Stocare.preiaTimpChestionar(context) * 1000) + 300);
                        }
                    }
                }else {
                    // No answer has been selected, so a reminder is shown and the question stays
                    // on screen.
                    făToast("Trebuie s\u0103 alege\u021bi cel pu\u021bin o variant\u0103!",context);
                }
            }
        });

        // Clears every selection and restores the unselected colours without touching the
        // question, the counters or rCorecte.
        reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.carddbackground, typedValue, true);
                int boja = typedValue.data;
                cardA.setBackgroundColor(cardbackground);
                butonA.setBackgroundColor(buttonchestionar);
                cardB.setBackgroundColor(cardbackground);
                butonB.setBackgroundColor(buttonchestionar);
                cardC.setBackgroundColor(cardbackground);
                butonC.setBackgroundColor(buttonchestionar);
                răspuns1Bifat = false;
                răspuns2Bifat = false;
                răspuns3Bifat = false;
                rSelectate[0]=false;
                rSelectate[1]=false;
                rSelectate[2]=false;
            }
        });

        // Tapping a card toggles its option: selected means clickcolor on both the card and its
        // letter button and a true entry in rSelectate.
        cardA.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                if (!răspuns1Bifat) {
                    răspuns1Bifat = true;
                    cardA.setBackgroundColor(clickcolor);
                    butonA.setBackgroundColor(clickcolor);
                    rSelectate[0]=true;
                } else {
                    răspuns1Bifat = false;
                    cardA.setBackgroundColor(cardbackground);
                    butonA.setBackgroundColor(buttonchestionar);
                    rSelectate[0]=false;
                }
            }
        });

        cardB.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                if(!răspuns2Bifat) {
                    răspuns2Bifat = true;
                    cardB.setBackgroundColor(clickcolor);
                    butonB.setBackgroundColor(clickcolor);
                    rSelectate[1]=true;
                }else{
                    răspuns2Bifat = false;
                    cardB.setBackgroundColor(cardbackground);
                    butonB.setBackgroundColor(buttonchestionar);
                    rSelectate[1]=false;
                }
            }
        });

        cardC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!răspuns3Bifat) {
                    răspuns3Bifat = true;
                    cardC.setBackgroundColor(clickcolor);
                    butonC.setBackgroundColor(clickcolor);
                    rSelectate[2]=true;
                }else{
                    răspuns3Bifat = false;
                    cardC.setBackgroundColor(cardbackground);
                    butonC.setBackgroundColor(buttonchestionar);
                    rSelectate[2]=false;
                }
            }
        });

        // The letter buttons run the same toggle as their cards, so either target selects or
        // clears the same option.
        butonA.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                if (!răspuns1Bifat) {
                    răspuns1Bifat = true;
                    cardA.setBackgroundColor(clickcolor);
                    butonA.setBackgroundColor(clickcolor);
                    rSelectate[0]=true;
                } else {
                    răspuns1Bifat = false;
                    cardA.setBackgroundColor(cardbackground);
                    butonA.setBackgroundColor(buttonchestionar);
                    rSelectate[0]=false;
                }
            }
        });

        butonB.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                if(!răspuns2Bifat) {
                    răspuns2Bifat = true;
                    cardB.setBackgroundColor(clickcolor);
                    butonB.setBackgroundColor(clickcolor);
                    rSelectate[1]=true;
                }else{
                    răspuns2Bifat = false;
                    cardB.setBackgroundColor(cardbackground);
                    butonB.setBackgroundColor(buttonchestionar);
                    rSelectate[1]=false;
                }
            }
        });

        butonC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!răspuns3Bifat) {
                    răspuns3Bifat = true;
                    cardC.setBackgroundColor(clickcolor);
                    butonC.setBackgroundColor(clickcolor);
                    rSelectate[2]=true;
                }else{
                    răspuns3Bifat = false;
                    cardC.setBackgroundColor(cardbackground);
                    butonC.setBackgroundColor(buttonchestionar);
                    rSelectate[2]=false;
                }
            }
        });

        // Moves on without answering and without removing, so the skipped question stays in list
        // and comes back after the current pass; with one question left, skip simply shows it
        // again.
        skip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (it.hasNext()){
                    //sare la următoarea intrebare
                    inițializare(it.next());
                }else {
                    //dacă parcurgerea s-a terminat dar mai sunt întrebări nerăspunse
                    if(!list.isEmpty()) {
                        //loop back
                        it = list.iterator();
                        inițializare(it.next());
                    }
                }
            }
        });

        //Apelează prima întrebare
        inițializare(it.next());

        //pornește ceasul
        timer();

    }

    /**
     * Shows one question: it re-enables the controls, clears the selection, loads the three
     * answers, fills rCorecte in display order and then shows the image from local storage or from
     * the server.
     */
    private void inițializare(ucentrebare obiect)
    {
        //Reactivează toate butoanele
        bifat.setEnabled(true);
        // These are the controls disabled by the confirm handler; the next question becomes usable
        // only through this method.
        reset.setEnabled(true);
        skip.setEnabled(true);
        cardA.setEnabled(true);
        cardB.setEnabled(true);
        cardC.setEnabled(true);
        butonA.setEnabled(true);
        butonB.setEnabled(true);
        butonC.setEnabled(true);

        //Setează întrebarea curentă
        curentă = obiect;

        //Inițializează butoanele
        răspuns1Bifat = false;
        // The selection flags and rSelectate are cleared together so the toggles and verificare
        // start from the same empty state.
        răspuns2Bifat = false;
        răspuns3Bifat = false;
        rSelectate[0]=false;
        rSelectate[1]=false;
        rSelectate[2]=false;

        //Resetează culorile
        cardA.setBackgroundColor(cardbackground);
        butonA.setBackgroundColor(buttonchestionar);
        cardB.setBackgroundColor(cardbackground);
        butonB.setBackgroundColor(buttonchestionar);
        cardC.setBackgroundColor(cardbackground);
        butonC.setBackgroundColor(buttonchestionar);

        //Afișează întrebarea
        rCorecte[0]=false;
        rCorecte[1]=false;
        rCorecte[2]=false;
        // The cedilla form of t is replaced with the comma-below form before the question text is
        // displayed.
        String text = obiect.getText().replace("\u0163","\u021b");
        titlu.setText(text);
        // Counters are refreshed here only, so after the final answer the on-screen numbers are
        // left unchanged until the result popup shows them.
        textRamase.setText(Integer.toString(rămase));
        textCorecte.setText(Integer.toString(corecte));
        textGreșite.setText(Integer.toString(greșite));

        //Caută răspunsurile
        răspuns1 = baza.preiaRăspuns(obiect.getRăspuns1());
        // Each question refers to its three answers by ID, and each answer is fetched separately
        // from the database; an answer is correct when its flag equals "DA".
        răspuns2 = baza.preiaRăspuns(obiect.getRăspuns2());
        răspuns3 = baza.preiaRăspuns(obiect.getRăspuns3());

        //Dacă e aleator
        if (Stocare.preiaAleator(context)) {
            // Arrays.asList gives a fixed-size list backed by a new array, which
            // Collections.shuffle can reorder in place.
            List<Răspuns> replies = Arrays.asList(răspuns1,răspuns2,răspuns3);
            Collections.shuffle(replies);
            răspunsA.setText(replies.get(0).getText());
            if(replies.get(0).getCorect().equals("DA")) rCorecte[0]=true;
            răspunsB.setText(replies.get(1).getText());
            if(replies.get(1).getCorect().equals("DA")) rCorecte[1]=true;
            răspunsC.setText(replies.get(2).getText());
            if(replies.get(2).getCorect().equals("DA")) rCorecte[2]=true;
        }else{
            răspunsA.setText(răspuns1.getText());
            if(răspuns1.getCorect().equals("DA")) rCorecte[0]=true;
            răspunsB.setText(răspuns2.getText());
            if(răspuns2.getCorect().equals("DA")) rCorecte[1]=true;
            răspunsC.setText(răspuns3.getText());
            if(răspuns3.getCorect().equals("DA")) rCorecte[2]=true;
        }

        //Fă invizibil butonul de imagine
        imagine.setVisibility(View.GONE);
        // Both views are hidden first so an image from the previous question never shows while the
        // new one is loading.
        icon.setVisibility(View.GONE);

        //daca întrebarea are imagine
        if(obiect.getImagine()<1){
            // Image numbers below 1 mean the question has no image.
            imagine.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }else
        {
            // Images are looked up by number as file names under the app's external files
            // directory, in the imagini folder.
            String SD_FILE_URL = getExternalFilesDir(null) + "/imagini/" + obiect.getImagine();
            if(new File(SD_FILE_URL).exists())
            {
                // The click listener reads the bitmap field when tapped, so the viewer always
                // shows the most recently decoded image.
                bitmap = BitmapFactory.decodeFile(SD_FILE_URL);
                imagine.setImageBitmap(bitmap);
                imagine.setVisibility(View.VISIBLE);
                // Tapping the image opens it full screen and sets popup, which makes the back key
                // close the viewer instead of asking to leave.
                imagine.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view) {
                        PhotoView photoView = (PhotoView) layout.findViewById(R.id.imageView);
                        photoView.setImageBitmap(bitmap);
                        minipw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                        popup=true;
                    }
                });
            }else {
                //preia imaginea de pe server, codată în Base64
                new AsyncTask<Void, Void, String>(){
                    // The download runs off the UI thread; any exception is printed and the empty
                    // initial string is returned instead.
                    @Override
                    protected String doInBackground(Void... params) {
                        String imagine = "";
                        try{
                            // The server returns the image as a Base64 string, given the
                            // question's image number and the database.
                            imagine = Server.preiaImagine(baza,obiect.getImagine(),context);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return imagine;
                    }

                    // Runs on the UI thread. Because the user may have answered or skipped while
                    // the image was downloading, a result whose question no longer matches curentă
                    // is ignored.
                    protected void onPostExecute(String rezultat) {
                        // Imaginea sosită după trecerea la altă întrebare nu se mai afișează
                        if (obiect != curentă) return;
                        // The Base64 text is decoded into bytes and then into a Bitmap, which
                        // replaces the shared bitmap field used by the viewer.
                        aux = Base64.decode(rezultat, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(aux, 0, aux.length);
                        //imaginea întrebării
                        imagine.setImageBitmap(bitmap);
                        imagine.setVisibility(View.VISIBLE);
                        imagine.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View view) {
                                PhotoView photoView = (PhotoView) layout.findViewById(R.id.imageView);
                                photoView.setImageBitmap(bitmap);
                                minipw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                                popup=true;
                            }
                        });
                    }
                }.execute();
            }

            //Afișează butonul
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the marked options with the correct ones; when the preference is on, it also paints
     * each card: red for a wrong mark, clickcolor for a correct option that was missed and green
     * for a correct mark.
     */
    private boolean verificare()
    {
        int[] corectr = new int[3];
        boolean corect = false;
        // An option counts as matched when its correct flag and its selected flag agree, including
        // the case where both are false.
        for(int x=0;x<3;x++) {
            if (rCorecte[x] == rSelectate[x]) {
                corectr[x] = 1;//pune 1 la verificare
            }
        }

        // The three colour rules touch disjoint cases, so each card gets at most one colour, and a
        // card left unmarked and incorrect keeps its current background.
        if(Stocare.preiaCorect(context)) {
            //bifat greșit
            if (!rCorecte[0] && rSelectate[0]) {
                cardA.setBackgroundColor(Color.RED);
            }
            if (!rCorecte[1] && rSelectate[1]) {
                cardB.setBackgroundColor(Color.RED);
            }
            if (!rCorecte[2] && rSelectate[2]) {
                cardC.setBackgroundColor(Color.RED);
            }

            //n-am bifat dar trebuia
            if (rCorecte[0] && !rSelectate[0]) {
                cardA.setBackgroundColor(clickcolor);
            }
            if (rCorecte[1] && !rSelectate[1]) {
                cardB.setBackgroundColor(clickcolor);
            }
            if (rCorecte[2] && !rSelectate[2]) {
                cardC.setBackgroundColor(clickcolor);
            }

            //bifat corect
            if (rCorecte[0] && rSelectate[0]) {
                // Example: correct A and B, marked A and C gives A green, B clickcolor and C red,
                // and the method returns false because B and C do not match.
                cardA.setBackgroundColor(Color.GREEN);
            }
            if (rCorecte[1] && rSelectate[1]) {
                cardB.setBackgroundColor(Color.GREEN);
            }
            if (rCorecte[2] && rSelectate[2]) {
                cardC.setBackgroundColor(Color.GREEN);
            }
        }

        //corect doar dacă toate cele trei variante se potrivesc
        if (corectr[0] == 1 && corectr[1] == 1 && corectr[2] == 1) corect = true;
        return corect;
    }

    /**
     * Pads the seconds for the clock display: 7 becomes "07" while 12 stays "12".
     */
    public String checkDigit(int number)
    {
        return number<=9?"0"+number:String.valueOf(number);
    }

    /**
     * While the test is running and no image viewer is open, back asks for confirmation; otherwise
     * it closes the viewer or finishes the activity.
     */
    @Override
    public void onBackPressed(){
        // isFinishing keeps the dialog from being built for an activity that is already closing.
        if(!finalizat && !popup && !isFinishing()){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Add the buttons
            builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                // Confirming leaves without calling finalizare, so nothing is saved or scored, and
                // the timer is cancelled so that its onFinish cannot call finalizare afterwards.
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked Da button
                    count.cancel();
                    finish();
                }
            });
            builder.setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });


            // In night mode the title and message are wrapped in white font tags so they stay
            // readable on the dark background set below.
            if(Stocare.isNightModeEnabled(context))
            {
                builder.setMessage(Html.fromHtml("<font color='#ffffff'>Sunte\u021bi sigur(\u0103) c\u0103 dori\u021bi s\u0103 p\u0103r\u0103si\u021bi examenul</font>")).setTitle(Html.fromHtml("<font color='#ffffff'>Ie\u0219ire</font>"));
            }
            else
            {
                builder.setMessage("Sunte\u021bi sigur(\u0103) c\u0103 dori\u021bi s\u0103 p\u0103r\u0103si\u021bi examenul?").setTitle("Ie\u0219ire");
            }


            // Create the AlertDialog
            AlertDialog dialog = builder.create();

            // getWindow is used after create() and before show(), which is when the dialog
            // background can still be changed.
            if(Stocare.isNightModeEnabled(context))
            {
                dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
            }
            // The button colours are set in onShow because getButton only returns the buttons once
            // the dialog has been shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = context.getTheme();
                    theme.resolveAttribute(R.attr.mov, typedValue, true);
                    int boja = typedValue.data;
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(boja);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(boja);
                }
            });

            dialog.show();
        }else{
            // After the test has ended, back either closes an open image viewer or finishes the
            // activity.
            if(popup) {
                minipw.dismiss();
                popup=false;
            }else{
                finish();
            }
        }
    }

    /**
     * The clock is a chain of 60-second CountDownTimers with one-second ticks; the minutes and
     * seconds live in the fields, so the remaining time can be read by finalizare at any point.
     */
    public void timer()
    {
        // Each link is stored in count, so cancelling count always stops the link that is
        // currently running.
        CountDownTimer cd = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                // A tick shows the value first and then decrements, so the first tick of a fresh
                // chain shows 29:59 with the default settings.
                timp.setText(minute+":"+checkDigit(secunde));
                secunde--;
            }

            @Override
            public void onFinish() {
                // The chain stops when the minute field reaches zero; that is the only place where
                // running out of time ends the test.
                if(minute<=0){
                    timp.setText("00:00");
                    try {
                        finalizare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Otherwise a new minute starts: the seconds go back to 59, the minute drops
                    // by one, and a new link is started by calling timer again.
                    secunde = 59;
                    minute--;
                    timp.setText(minute+":00");
                    timer();
                }
            }
        };
        // start() returns the timer itself, so count always refers to the running link.
        count = cd.start();
    }

    /**
     * Ends the test. It stops the clock and the image viewer, records the unanswered questions,
     * computes and saves the score, then shows the result popup with its three navigation buttons.
     */
    public void finalizare() throws IOException {

        //Examenul s-a încheiat deja (timpul a expirat în timpul pauzei de după răspuns)
        if (finalizat) return;

        //Ne putem opri
        finalizat=true;

        //oprește ceasul ca examenul să nu fie finalizat din nou
        if(count != null) count.cancel();

        // The image viewer has to be dismissed first so it does not cover the result popup.
        if(minipw.isShowing()) minipw.dismiss();

        //Punctajul
        int punctaj = corecte*5 + greșite;

        //Completează examenul
        examen.setCorecte(corecte);
        // The saved time is whatever is left on the clock, for example "12:05".
        examen.setGreșite(greșite);
        examen.setRămase(rămase);
        // Example score: 18 correct and 2 wrong gives 18 * 5 + 2 = 92 before the pass or fail
        // bonus is added below.
        examen.setTimp(minute+":"+checkDigit(secunde));
        examen.setCategorie(categorie);

        //Adaugă întrebările rămase ca nerăspunse
        Iterator<ucentrebare> iterator = list.iterator();
        // Drains list through its iterator, so the list is empty afterwards; each leftover
        // question is stored with no options selected and with its correct options in database
        // order, never shuffled.
        while (!list.isEmpty()){
            ucentrebare intrebare = iterator.next();
            // A new all-false array per question, because no answer was given for any of them.
            boolean[] raspunsSelectat = {false,false,false};
            rCorecte[0]=false;
            rCorecte[1]=false;
            rCorecte[2]=false;
            Răspuns rs1, rs2,rs3;
            rs1 = baza.preiaRăspuns(intrebare.getRăspuns1());
            rs2 = baza.preiaRăspuns(intrebare.getRăspuns2());
            rs3 = baza.preiaRăspuns(intrebare.getRăspuns3());
            if(rs1.getCorect().equals("DA")) rCorecte[0]=true;
            if(rs2.getCorect().equals("DA")) rCorecte[1]=true;
            if(rs3.getCorect().equals("DA")) rCorecte[2]=true;
            // rCorecte is reused here for every leftover question, after being cleared at the top
            // of each pass.
            Ru103spunsSelectat selectat = new Ru103spunsSelectat(intrebare.getID(), rs1.getText(),rs2.getText(),rs3.getText(),raspunsSelectat, rCorecte);
            examen.setRaspuns(selectat);
            iterator.remove();
        }

        //Creăm popupul
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The result popup is focusable but closes neither on an outside touch nor on the back
        // key; it is left only through its buttons.
        View view = inflater.inflate(R.layout.popup_rezultat,(ViewGroup) findViewById(R.id.popup));
        PopupWindow pw; pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(false);

        TextView subtitluView,titluView;
        subtitluView = view.findViewById(R.id.subtitlu);
        titluView = view.findViewById(R.id.titlu);

        //Setează textul popupului
        titluView.setText("Examenul s-a finalizat.");
        // Passing depends only on the number of correct answers. A pass adds 50 points, plus
        // another 50 with no wrong answers (22 correct and 0 wrong gives 110 + 100 = 210); a fail
        // adds 10.
        if(corecte>=necesare)
        {
            punctaj +=50;
            if(greșite==0){
                punctaj+=50;
            }
            titluView.setTextColor(getResources().getColor(R.color.verde));
            subtitluView.setText("Felicit\u0103ri, a\u021bi promovat examenul!");
            subtitluView.setTextColor(getResources().getColor(R.color.verde));
            examen.setPromovat(true);
        }
        else
        { //Punctaj oferit daca nu se promoveaza
            // The fail branch leaves the title in its default colour and makes only the subtitle
            // red.
            punctaj +=10;
            subtitluView.setTextColor(getResources().getColor(R.color.rosu));
            subtitluView.setText("Din p\u0103cate nu a\u021bi promovat examenul.");
            subtitluView.setTextColor(getResources().getColor(R.color.rosu));
            examen.setPromovat(false);
        }

        // The exam is saved locally, whether passed or failed, before any network call is made.
        baza.adaugăExamen(examen);
        ((TextView) view.findViewById(R.id.totalS)).setText(punctaj + " Puncte");

        //trimiterea de puncte sau alte valori
        if(!Stocare.preiaEmail(context).equals("neconectat")){

            // The lambda needs a final copy of the score, since punctaj was reassigned above.
            final int finalScor = punctaj;
            // The server calls run on a single background thread so network work stays off the UI
            // thread; the streak flag is stored only when the server confirms it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable()
            {
                @Override
                public void run() {
                    Server.adaugăScor(Stocare.preiaEmail(context), finalScor);
                    if(Server.iaStreak(Stocare.preiaEmail(context))) {
                        Stocare.puneStreakToday(context,true);
                    }
                }
            });
            // shutdown only stops new tasks from being accepted; the task already submitted still
            // runs to completion.
            executor.shutdown();
        }
        // The local score total is updated even when no account is connected.
        Stocare.adaugăScor(context,punctaj);

        ((TextView) view.findViewById(R.id.R_corecte)).setText(Integer.toString(corecte));
        ((TextView) view.findViewById(R.id.R_gresit)).setText(Integer.toString(greșite));
        ((TextView) view.findViewById(R.id.I_ramase)).setText(Integer.toString(rămase));
        ((TextView) view.findViewById(R.id.T_ramas)).setText(timp.getText());

        Button vizualizare = view.findViewById(R.id.vizualizare);
        Button noiicercari = view.findViewById(R.id.examen_nou);
        Button iesire = view.findViewById(R.id.ieșire);

        // Starting a new test finishes this activity and opens a fresh one, so it reads the
        // category and settings again and resets every counter.
        noiicercari.setOnClickListener(new AdapterView.OnClickListener() {
            public void onClick(View v){
                Intent intent = new Intent(context,Chestionar_auto.class);
                pw.dismiss();
                finish();
                startActivity(intent);
            }
        });

        // Exit returns to the main screen and closes this activity.
        iesire.setOnClickListener(new AdapterView.OnClickListener() {
            public void onClick(View v){
                Intent intent = new Intent(context,Main.class);
                pw.dismiss();
                finish();
                startActivity(intent);
            }
        });

        // The review screen receives the full Examen, including the unanswered questions added
        // above, as the "Examen" extra.
        vizualizare.setOnClickListener(new AdapterView.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(context,Vizualizare_examen.class);
                intent.putExtra("Examen",examen);
                pw.dismiss();
                finish();
                startActivity(intent);
            }
        });

        // The popup is shown only while the activity is not finishing, because the timer can end
        // the test after the user has already left.
        if (!isFinishing())
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


}
