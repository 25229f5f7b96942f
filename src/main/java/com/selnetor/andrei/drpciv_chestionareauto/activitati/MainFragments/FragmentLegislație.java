/*
 * Builds the legislation menu screen: it inflates the layout, shows or hides its two banner ads,
 * and wires five buttons. The road-code button opens Cod_rutier directly. The other four share one
 * listener that reads the clicked button's tag, puts that tag and the matching hard-coded chapter
 * list into an intent for Curs_legislatie_lista, and opens it. Before opening, the listener checks
 * the database's "Curs" validation flag. When the flag is not set, course data is first fetched
 * through Server on a background task and the flag is then set, so later clicks skip the download.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AbstractFragment;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Constructor;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.CodRutier.Cod_rutier;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Curs_Legislatie.Curs_legislatie_lista;

import java.util.ArrayList;

public class FragmentLegislație extends AbstractFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_legislatie, container, false);
        Button codul_rutier=root.findViewById(R.id.codul_rutier);
        Button prim_ajutor=root.findViewById(R.id.prim_ajutor);
        Button mecanica=root.findViewById(R.id.mecanica);
        Button ecolgică=root.findViewById(R.id.ecologică);
        Button preventivă_buton=root.findViewById(R.id.preventivă);
        // One database instance is taken here and captured by the click listener and the
        // background task, which both use it after onCreateView has returned.
        final Database baza;
        baza=Database.getInstance(getContext());
        AdView mAdView2 = (AdView) root.findViewById(R.id.adView2);
        AdView mAdView1 = (AdView) root.findViewById(R.id.adView);
        // When Stocare reports ads enabled, each ad view gets its own request; otherwise both
        // views are set to GONE so they take no space in the layout.
        if (Stocare.areAds(getContext())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView1.loadAd(adRequest);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);
        } else {
            mAdView1.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);
        }

            // This button does not use the shared course listener, so it needs neither the
            // download check nor a network connection.
            codul_rutier.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(getContext(), Cod_rutier.class);
                    startActivity(intent);
                }
            });

            // The four chapter lists are rebuilt on each view creation and are final so the
            // anonymous listener can capture them. Each entry pairs a chapter label with its
            // title, in display order.
            final ArrayList<Constructor> ajutor=new ArrayList<>();
            ajutor.add(new Constructor("CAPITOLUL  I","Obligații în caz de accident cu victime și componentele trusei mediccale de prim ajutor"));
            ajutor.add(new Constructor("CAPITOLUL  II","Urgențe de gradul 1, accidențații în stare de comă sau șoc"));
            ajutor.add(new Constructor("CAPITOLUL  III","Urgențe de gradul 2, accidențații cu cu hemoragii"));
            ajutor.add(new Constructor("CAPITOLUL  IV","Urgențe de gradul 3, entorse luxații și fracturi"));

            final ArrayList<Constructor> mecanică=new ArrayList<>();
            mecanică.add(new Constructor("CAPITOLUL  I","Definiții legale în transporturile rutiere"));
            mecanică.add(new Constructor("CAPITOLUL  II","Motorul și componentele motorului"));
            mecanică.add(new Constructor("CAPITOLUL  III","Funcționarea motorului cu aprindere prin scânteie sau prin compresie"));
            mecanică.add(new Constructor("CAPITOLUL  IV","Instalațiile auxiliare - Mecanismul de distribuție"));
            mecanică.add(new Constructor("CAPITOLUL  V","Instalația de alimentare cu combustibil"));
            mecanică.add(new Constructor("CAPITOLUL  VI","Instalația de aprindere și de pornire"));
            mecanică.add(new Constructor("CAPITOLUL  VII","Instalația de răcire"));
            mecanică.add(new Constructor("CAPITOLUL  VIII","Instalația de ungere"));
            mecanică.add(new Constructor("CAPITOLUL  IX","Șasiul - Transmisia autovehiculului"));
            mecanică.add(new Constructor("CAPITOLUL  X","Mecanismul de direcție"));
            mecanică.add(new Constructor("CAPITOLUL  XI","Sistemul de frânare"));
            mecanică.add(new Constructor("CAPITOLUL  XII","Sistemul de rulare"));
            mecanică.add(new Constructor("CAPITOLUL  XIII","Suspensia autovehiculului"));
            mecanică.add(new Constructor("CAPITOLUL  XIV","Caroseria autovehiculului"));


            final ArrayList<Constructor> ecologică=new ArrayList<>();
            ecologică.add(new Constructor("CAPITOLUL  I","Reducerea consumului și a poluării"));
            ecologică.add(new Constructor("CAPITOLUL  II","Norme europene de poluare"));

            final  ArrayList<Constructor> preventivă=new ArrayList<>();
            preventivă.add(new Constructor("CAPITOLUL  I","Introducere în conduita preventivă și factorii principali"));
            preventivă.add(new Constructor("CAPITOLUL  II","Starea fizică și pshică a conducătorului auto"));
            preventivă.add(new Constructor("CAPITOLUL  III","Viteza de deplasare, distanța între vehicule și distanța de fănare"));
            preventivă.add(new Constructor("CAPITOLUL  IV","Siguranța conducătorilor auto, centura de siguanță, tetierele și airbag-ul"));
            preventivă.add(new Constructor("CAPITOLUL  V","Condițiile de drum nefavorabile, aderența, derapajul și acvaplanarea"));
            preventivă.add(new Constructor("CAPITOLUL  VI","Conduita preventivă pe timp de noapte, ploaia sau ceață"));
            preventivă.add(new Constructor("CAPITOLUL  VII","Conduita preventivă în mediul urban, rural, în tuneluri, pe poduri și sub poduri"));
            preventivă.add(new Constructor("CAPITOLUL  VIII","Căi de atac împotriva procesului-verbal de constatare a contravenției"));
            preventivă.add(new Constructor("CAPITOLUL  IX","Conduita preventivă la depășire și le acordarea de priritate"));
            preventivă.add(new Constructor("CAPITOLUL  X","Coliziunile"));




            // One listener serves four buttons and tells them apart only by the tag each button
            // carries, so every such tag must be a String for the casts below.
            View.OnClickListener buttonClick=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getContext(), Curs_legislatie_lista.class);
                    // The tag is passed as the screen title under "Nume" and also selects the
                    // chapter list in the switch below.
                    intent.putExtra("Nume",(String)v.getTag());
                    Log.d("debugi",(String)v.getTag());
                    // The case labels must match the tags exactly, accents included. A tag with no
                    // matching case still opens the list screen, but without a "test" extra.
                    switch ((String)v.getTag()){
                        case "Curs de prim-ajutor":
                            intent.putExtra("test",ajutor);
                            break;
                        case "Conducere ecologică":
                            intent.putExtra("test",ecologică);
                            break;
                        case "Conduită preventivă":
                            intent.putExtra("test",preventivă);
                            break;
                        case "Curs de mecanică auto":
                            intent.putExtra("test",mecanică);
                            break;
                    }

                    // Because of the short-circuit, preiaValidare runs only once a database file
                    // exists. Even when the courses are already marked as downloaded, this branch
                    // still requires a connection before opening the list.
                    if(Database.doesDatabaseExist(getContext())&&baza.preiaValidare("Curs")){
                        if(isOnline()){
                            startActivity(intent);
                        }
                        else{
                            făToast("Este necesară o conexiune activă la internet pentru a descărca Cursurile!",getContext());
                        }
                    }
                    else{
                        if(isOnline()){
                            // The task captures the intent built above, so the extras chosen by
                            // the tag are the ones delivered once the download finishes.
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... voids) {
                                    try {
                                        // The "Curs" flag is written only after preiaCurs returns
                                        // without throwing. If it throws, the flag stays unset and
                                        // the next click tries the download again.
                                        Server.preiaCurs(baza, getContext());
                                        baza.valideazăCategorie("Curs", "True");
                                    }catch (Exception e){
                                        // Any exception from the download or the flag write
                                        // becomes false, which onPostExecute turns into the
                                        // connection toast.
                                        e.printStackTrace();
                                        return false;
                                    }
                                    // The list activity opens only after a download that did
                                    // not throw.
                                    return true;
                                }
                                @Override
                                protected void onPostExecute(Boolean success){
                                    // A fragment left during the download opens nothing.
                                    if(!isAdded()) return;
                                    if(!success){
                                        făToast("Este necesară o conexiune activă la internet pentru a descărca Cursurile!",getContext());
                                        return;
                                    }
                                    startActivity(intent);
                                }
                            }.execute();
                        }
                        else{
                            // When offline and the courses have not been downloaded, nothing is
                            // started and only the toast appears.
                            făToast("Este necesară o conexiune activă la internet pentru a descărca Cursurile!",getContext());
                        }


                    }


                }
            };

            // Only these four buttons use the shared listener, and each needs one of the four tags
            // handled in the switch to receive its chapter list.
            prim_ajutor.setOnClickListener(buttonClick);
            mecanica.setOnClickListener(buttonClick);
            ecolgică.setOnClickListener(buttonClick);
            preventivă_buton.setOnClickListener(buttonClick);




        return root;
    }


}
