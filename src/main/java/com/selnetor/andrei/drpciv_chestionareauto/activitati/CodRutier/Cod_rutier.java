/*
 * Hosts two swipeable tabs, one listing the chapters of the Cod and one listing those of the
 * Regulament. If the local database exists and the "Cod" category is already marked valid, the
 * tabs are built at once. Otherwise, when online, a loading screen is shown while the articles are
 * downloaded in the background, and the full layout and tabs are then rebuilt on the main thread.
 * With no database and no connection, only a toast is shown.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.CodRutier;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorListăCod;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

public class Cod_rutier extends Abstract {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    final Database baza = Database.getInstance(this);
    Context context = this;
    private AdaptorListăCod adapter;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));
        setContentView(R.layout.activity_cod_rutier);
        // These references are assigned again in onPostExecute, because replacing the layout
        // discards these views.
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new AdaptorListăCod(getSupportFragmentManager());
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        if(Stocare.areAds(context)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
        else
            mAdView.setVisibility(View.GONE);
        // The validation flag is written only after a download completes without an exception. A
        // download that fails part-way therefore leaves the flag unset, and the next launch tries
        // again.
        if(Database.doesDatabaseExist(context) && baza.preiaValidare("Cod")) {
            CodulRutier codulRutier = new CodulRutier();
            // The order in which fragments are added sets the tab order: the Cod tab comes first
            // and the Regulament tab second.
            adapter.AddFregment(codulRutier, "Codul Rutier");
            Regulament_Rutier reg = new Regulament_Rutier();
            adapter.AddFregment(reg, "Regulament Rutier");
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        else if(isOnline()) {
            // The loading layout replaces the screen until onPostExecute swaps the tab layout back
            // in.
            setContentView(R.layout.loading_cod_rutier);
            new AsyncTask<Void,Void,Boolean>(){

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        // The category is marked valid only after preiaCod returns. If preiaCod
                        // throws, the marking is skipped and false is returned.
                        Server.preiaCod(baza, context);
                        baza.valideazăCategorie("Cod", "True");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    // False only after a failed download, when onPostExecute builds no tabs.
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // Setting the layout again creates new views, so the banner, tab layout, pager,
                    // adapter and back button are looked up and wired again.
                    setContentView(R.layout.activity_cod_rutier);
                    AdView mAdView = (AdView) findViewById(R.id.adView);
                    if (Stocare.areAds(context)) {
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        mAdView.loadAd(adRequest);
                    } else
                        mAdView.setVisibility(View.GONE);
                    tabLayout = findViewById(R.id.tab_layout);
                    viewPager = findViewById(R.id.viewpager);
                    adapter = new AdaptorListăCod(getSupportFragmentManager());
                    back = findViewById(R.id.back);
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // On failure the rebuilt layout stays with an empty pager and a toast is
                    // shown. The back button still works because it was wired above this check.
                    if (!result) {
                        făToast("Este necesară o conexiune activă la internet pentru a descărca articolele!", context);
                        return;
                    }
                    CodulRutier codulRutier = new CodulRutier();
                    adapter.AddFregment(codulRutier, "Codul Rutier");
                    Regulament_Rutier reg = new Regulament_Rutier();
                    adapter.AddFregment(reg, "Regulamentul Rutier");
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }.execute();

        }
        else
            făToast("Este necesară o conexiune activă la internet pentru a descărca articolele!",context);
    }
}
