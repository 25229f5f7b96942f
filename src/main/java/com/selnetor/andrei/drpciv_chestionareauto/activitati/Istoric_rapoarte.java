/*
 * Hosts a history screen with four tabs, each a fragment shown in a ViewPager and labelled in a
 * TabLayout. The theme is chosen from stored settings (night mode or not) before the layout is
 * set. A banner ad is loaded only when Stocare.areAds allows it, otherwise the ad view is removed
 * from the layout. The back icon closes the activity. All four fragments share one Bundle holding
 * the Database instance, and each receives it before the adapter is attached to the ViewPager.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorListăCod;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric.Examene_efectuate;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric.Rapoarte;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric.Total_intrebari;

public class Istoric_rapoarte  extends Abstract {
    Context context = this;
    private TabLayout tabLayout ;
    private ViewPager viewPager;
    private AdaptorListăCod adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate but before setContentView, so the inflated
        // layout picks it up.
        if(Stocare.isNightModeEnabled(context))
            darkModeStyle(Stocare.preiaTemă(context));
        else
            setAppTheme(Stocare.preiaTemă(context));
        setContentView(R.layout.activity_istoric_rapoarte);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AdView adView=findViewById(R.id.adView);
        if(Stocare.areAds(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else{
            // GONE also frees the space the banner would take, unlike INVISIBLE.
            adView.setVisibility(View.GONE);
        }


        tabLayout = findViewById(R.id.tab_layout);
        viewPager =  findViewById(R.id.viewpager);


        adapter = new AdaptorListăCod(getSupportFragmentManager());




        Database baza= Database.getInstance(context);
        Bundle bundle=new Bundle();
        // A single Bundle object is given to every fragment, with the Database stored as a
        // Serializable under the key "baza".
        bundle.putSerializable("baza",baza);
        Fragment f1=new Rapoarte();
        f1.setArguments(bundle);
        adapter.AddFregment(f1,"Rapoarte");
        Fragment f2=new Examene_efectuate();
        adapter.AddFregment(f2,"Examene");
        // f2 to f4 get their arguments just after being added to the adapter, which is still
        // before the adapter is set on the ViewPager.
        f2.setArguments(bundle);
        Fragment f3=new Total_intrebari();
        adapter.AddFregment(f3,"Întrebări");
        f3.setArguments(bundle);
        Fragment f4=new com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric.Mediu_invatare();
        adapter.AddFregment(f4,"Mediu învățare");
        f4.setArguments(bundle);


        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, titled by the adapter's page titles. For that reason
        // it must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);





    }
}
