/*
 * Lists the signs or markings of one category, named by the "Nume" intent extra, and reads them
 * from the local Database. When the database file exists and the category is marked valid there,
 * the list is built straight away. Otherwise, if online, an AsyncTask downloads the category into
 * the database through Server, marks it valid, and then builds the same screen on the main thread.
 * Every path calls setContentView again and rebinds the title and back button, so views found
 * earlier no longer belong to the shown layout. Without network or stored data, only a toast, the
 * title and the back button appear.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorIndicator;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Indicator;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Lista_Indicatoare extends Abstract {
    Context context = this;
    TextView titlu;
    ImageView back;
    /**
     * The category name from the intent. It is used both as the title and as the key for
     * preiaValidare, preiaIndicator and valideazăCategorie.
     */
    String nume;
    /**
     * Created when the activity object is constructed, and shared by the download task and the
     * list reads.
     */
    final Database baza=Database.getInstance(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here the theme is set before super.onCreate, so it applies from the first layout
        // inflated.
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_indicatoare);
        nume=getIntent().getStringExtra("Nume");
        titlu=findViewById(R.id.catText);
        titlu.setText(nume);
        // It is only compared with "Indicatoare" to pick the loading layout, and any other value
        // gets the markings loading layout.
        final String tip=getIntent().getStringExtra("Tip");
        // Both checks must pass, and && skips preiaValidare when the database file does not exist
        // yet.
        if(Database.doesDatabaseExist(context)&& baza.preiaValidare(nume))
        {
            // The stored list is shown whether online or not.
            if(isOnline()) {
                setContentView(R.layout.activity_lista_indicatoare);
                titlu = findViewById(R.id.catText);
                titlu.setText(nume);
                back= findViewById(R.id.back);
                AdView adView=findViewById(R.id.adView);
                if(Stocare.areAds(context)) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }else{
                    adView.setVisibility(View.GONE);
                }

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                };
                back.setOnClickListener(listener);
                ListView listView;
                // The array from preiaIndicator is wrapped in an ArrayList for the adapter, and
                // each row uses the continut_indicator layout.
                Indicator[] indicators = baza.preiaIndicator(nume);
                listView = findViewById(R.id.lista_indicatoare);
                AdaptorIndicator adaptor = new AdaptorIndicator(context, R.layout.continut_indicator, new ArrayList<>(Arrays.asList(indicators)));
                listView.setAdapter(adaptor);

            }else{
                setContentView(R.layout.activity_lista_indicatoare);
                titlu=findViewById(R.id.catText);
                titlu.setText(nume);
                back=findViewById(R.id.back);
                AdView adView=findViewById(R.id.adView);
                if(Stocare.areAds(context)) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }else{
                    adView.setVisibility(View.GONE);
                }
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                };
                back.setOnClickListener(listener);
                Indicator[] indicators = baza.preiaIndicator(nume);
                ListView listView = findViewById(R.id.lista_indicatoare);
                listView.setAdapter(new AdaptorIndicator(context, R.layout.continut_indicator, new ArrayList<>(Arrays.asList(indicators))));
            }
        }else{
            if(isOnline()) {
                // When online with nothing stored, a loading layout chosen by the "Tip" extra is
                // shown while the download runs.
                if(tip.equals("Indicatoare")) {
                    setContentView(R.layout.loading_indicatoare);
                }else{
                    setContentView(R.layout.loading_marcaje);
                }
                // The AsyncTask runs doInBackground off the main thread and onPostExecute back on
                // it. The database write therefore happens in the background, and the views are
                // built only afterwards.
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        // The category is marked valid only if the download does not throw. A
                        // failure is logged and reported as false.
                        try {
                            Server.preiaIndicator(baza, nume, context);
                            // This line is reached only when the download returned without
                            // throwing. It marks the category, so a later preiaValidare check can
                            // send the next visit straight to the stored list.
                            baza.valideazăCategorie(nume, "True");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        // Replaces the loading layout on the main thread. After a failed download
                        // only a toast is shown, with no list.
                        setContentView(R.layout.activity_lista_indicatoare);
                        titlu=findViewById(R.id.catText);
                        titlu.setText(nume);
                        back=findViewById(R.id.back);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        };
                        back.setOnClickListener(listener);
                        AdView adView=findViewById(R.id.adView);
                        if(Stocare.areAds(context)) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                        }else{
                            adView.setVisibility(View.GONE);
                        }
                        if(!aBoolean) {
                            făToast("Este necesară o conexiune activă la internet pentru a descărca Indicatoarele și Marcajele!",context);
                            return;
                        }
                        // The list is read back from the database rather than from the download,
                        // so it matches what was stored.
                        Indicator[] indicators = baza.preiaIndicator(nume);
                        ListView listView = findViewById(R.id.lista_indicatoare);
                        AdaptorIndicator adaptor = new AdaptorIndicator(context, R.layout.continut_indicator, new ArrayList<>(Arrays.asList(indicators)));
                        listView.setAdapter(adaptor);


                    }
                }.execute();
            }else{
                // When offline without stored data, the layout shows only the title and back
                // button. The ad view is neither loaded nor hidden, and the list gets no adapter.
                făToast("Este necesară o conexiune activă la internet pentru a descărca Indicatoarele și Marcajele!",context);
                setContentView(R.layout.activity_lista_indicatoare);
                titlu=findViewById(R.id.catText);
                titlu.setText(nume);
                back=findViewById(R.id.back);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                };
                back.setOnClickListener(listener);
            }

        }
    }
}
