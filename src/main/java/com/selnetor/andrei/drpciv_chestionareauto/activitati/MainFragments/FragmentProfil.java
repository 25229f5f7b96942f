/*
 * Builds the profile screen, whose content depends on whether an account is signed in; a stored
 * email other than "neconectat" means signed in. Signed-out users see the locally stored score and
 * a sign-in button. Signed-in users see their name and user from Stocare, trophies, rank and
 * scores fetched on a background thread and posted to the main thread, their avatar, and a two-tab
 * pager of followed accounts and followers. For every user the screen then computes the pass rate
 * from the saved exams of the current category, shows learning counters from Stocare, and wires
 * the settings, history, subscription and avatar buttons. Picking a new avatar goes through the
 * launcher field, which shows the image, encodes it as Base64 JPEG and uploads it.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AbstractFragment;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorListăCod;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Abonare;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Conectare;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.FragmentUrmăritori;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric_rapoarte;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Profile;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Setari;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentProfil extends AbstractFragment {

    /**
     * Assigned in onCreateView and also read by the picker callback, which runs only after the
     * view exists and the avatar has been tapped.
     */
    ImageView avatar;
    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed. AndroidX requires registerForActivityResult to be called before the fragment
     * reaches STARTED, while launching later from a click is allowed.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled pick returns a code other than RESULT_OK and leaves the avatar
                    // unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Uri selectFile = result.getData().getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),selectFile);
                            // The new image is shown before the connection check, so when offline
                            // it still appears on screen even though it is not sent.
                            avatar.setImageBitmap(bitmap);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The image is compressed to JPEG at quality 100, then Base64 encoded
                            // with DEFAULT flags, which wraps the text into lines. It is sent
                            // together with the stored email.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            final String encoded = android.util.Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            if (isOnline()) {
                                // A new single-thread executor is created for each pick. Calling
                                // shutdown right after submitting lets the queued upload finish
                                // and then releases the thread.
                                ExecutorService service = Executors.newSingleThreadExecutor();
                                service.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Server.trimiteAvatar(encoded, Stocare.preiaEmail(getContext()));
                                    }
                                });
                                service.shutdown();
                            } else {
                                făToast("Este necesară o conexiune activă la internet!", getContext());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            făToast("Imaginea nu a putut fi încărcată!", getContext());
                        }
                    }
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_profil, container, false);
        ImageView setări = root.findViewById(R.id.setări);
        TextView procent = root.findViewById(R.id.procent);
        TextView promoText = root.findViewById(R.id.promoText);
        TextView stadiu = root.findViewById(R.id.stadiu);
        final String categorie = Stocare.preiaCategorie(getContext());
        Button istoric = root.findViewById(R.id.istoric);
        TextView totale= root.findViewById(R.id.totale);
        TextView corecte= root.findViewById(R.id.corecte);
        TextView parcurse= root.findViewById(R.id.parcurse);
        TextView greșite=root.findViewById(R.id.greșite);
        TextView procent_parcurs=root.findViewById(R.id.procentParcurs);
        LinearLayout textul_profil=root.findViewById(R.id.textProfil);
        LinearLayout layer_avatar=root.findViewById(R.id.layerAvatar);
        avatar=root.findViewById(R.id.avatar);
        Button conectare=root.findViewById(R.id.conectare);
        TextView nume = root.findViewById(R.id.nume);
        TextView user = root.findViewById(R.id.user);
        final TextView scor_final= root.findViewById(R.id.scor);
        final TextView scor_liga = root.findViewById(R.id.scorLigă);
        final TextView clasament= root.findViewById(R.id.clasament);
        final TextView gold = root.findViewById(R.id.gold);
        final TextView silver = root.findViewById(R.id.silver);
        final TextView bronze = root.findViewById(R.id.bronze);
        // When the stored email is the literal "neconectat", the user is signed out: the profile
        // text and avatar block are hidden, and the score comes only from local storage.
        if(Stocare.preiaEmail(getContext()).equals("neconectat")){
            textul_profil.setVisibility(View.GONE);
            layer_avatar.setVisibility(View.GONE);
            scor_final.setText(Stocare.preiaScor(getContext())+"");
        }
        else{
            conectare.setVisibility(View.GONE);
            nume.setText(Stocare.preiaNume(getContext()));
            user.setText(Stocare.preiaUser(getContext()));
            // The executor keeps the network calls off the main thread. The Handler on the main
            // looper brings the results back, so views are touched only from the UI thread.
            ExecutorService service = Executors.newSingleThreadExecutor();
            final Handler handler = new Handler(Looper.getMainLooper());
            if(isOnline()){
                // Taken while attached: the server calls may end after the fragment is left.
                final Context context = getContext();
                Runnable runnable;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The three server calls run one after another on the worker thread.
                        // preiaTrofee returns one $-separated string whose field order is given by
                        // the trailing note. The fetched score then replaces the stored one, so it
                        // must be a decimal integer for parseInt.
                        final String aux4 = Server.preiaTrofee(Stocare.preiaEmail(context));//aur, argint, bronz, zile, clasament, scor, scor ligă
                        //preiau avatarul
                        Server.preiaAvatar(context, Stocare.preiaEmail(context));
                        Stocare.înlocuieșteScor(context,Integer.parseInt(Server.preiaScor(Stocare.preiaEmail(context))));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing to show once the fragment has been left.
                                if (!isAdded()) return;
                                // The $ is escaped because split takes a regular expression, and
                                // at least seven fields are needed for indexes 0 to 6. For
                                // example, "3$1$0$12$45$900$120" shows 900 as the score, 120 as
                                // the league score, #45 as the rank, 3, 1 and 0 in gold, silver
                                // and bronze, and 12 in the zile view.
                                String[] aux2 = aux4.split("\\$");
                                scor_final.setText(aux2[5]);
                                scor_liga.setText(aux2[6]);
                                clasament.setText("#" + aux2[4]);
                                gold.setText(aux2[0]);
                                silver.setText(aux2[1]);
                                bronze.setText(aux2[2]);
                                TextView zile = root.findViewById(R.id.zile);
                                zile.setText(aux2[3] + "");

                                // The avatar is read from imagini/profil under the app's external
                                // files directory, but only when Stocare flags a profile image and
                                // the file exists. This runs after preiaAvatar has returned on the
                                // worker thread.
                                if (Stocare.areProfil(getContext())) {
                                    String path = getContext().getExternalFilesDir(null) + "/imagini/profil";
                                    File  file = new File(path);
                                    if (file.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                                        avatar.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        });
                    }
                };
                service.execute(runnable);
                // Shutting down after the single submit blocks new work but lets the fetch run to
                // completion.
                service.shutdown();
            }else{
                // When offline, the trophy, rank and score views keep their layout values, and
                // only the locally saved avatar is shown.
                făToast("Este necesară o conexiune activă la internet!", getContext());
                //preiau imaginea profil de pe dispozitiv
                if(Stocare.areProfil(getContext())) {
                    String path = getContext().getExternalFilesDir(null) + "/imagini/profil";
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        avatar.setImageBitmap(bitmap);
                    }
                }

            }


            textul_profil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profile=new Intent(getContext(), Profile.class);
                    startActivity(profile);
                }
            });



            // The pager is set up only for signed-in users. Both tabs use the same
            // FragmentUrmăritori class and differ only in their "caz" argument.
            final TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
            final ViewPager viewPager= (ViewPager) root.findViewById(R.id.viewpager);
            AdaptorListăCod adapter1=new AdaptorListăCod(getChildFragmentManager());
            final Bundle bundle1,bundle2;
            bundle1=new Bundle();
            bundle2=new Bundle();


            // The "caz" argument (2 or 3) picks which list each FragmentUrmăritori shows. Tab
            // titles follow the order in which the fragments are added.
            bundle1.putInt("caz",2);
            Fragment primul=new FragmentUrmăritori();
            primul.setArguments(bundle1);
            adapter1.AddFregment(primul,"Urmărești");

            bundle2.putInt("caz",3);
            Fragment al_doilea=new FragmentUrmăritori();
            al_doilea.setArguments(bundle2);
            adapter1.AddFregment(al_doilea,"Urmăritori");

            viewPager.setAdapter(adapter1);

            tabLayout.setupWithViewPager(viewPager);
        }
        // The listener is attached in both states, but the button stays visible only when the user
        // is signed out.
        conectare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(getContext(), Conectare.class);
                startActivity(intent1);
            }
        });





        AdView adView1 = (AdView) root.findViewById(R.id.adView);
        AdView adView2 = (AdView) root.findViewById(R.id.adView2);



        // Each banner loads with its own request when ads are enabled; otherwise both are hidden.
        if (Stocare.areAds(getContext())) {
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView1.loadAd(adRequest1);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            adView2.loadAd(adRequest2);
        } else {
            adView1.setVisibility(View.GONE);
            adView2.setVisibility(View.GONE);
        }


        promoText.setText("Categoria " + categorie);

        setări.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), Setari.class);
                startActivity(in);
            }
        });
        ProgressBar progressBar=(ProgressBar)root.findViewById(R.id.simpleProgressBar);
        Database myDb=Database.getInstance(getContext());
        // A read failure is treated as having no exams, so the pass rate below stays 0.
        Examen[] exist_examen = null;
        try {
            exist_examen = myDb.preiaExamenCategorie(categorie);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            exist_examen = new Examen[0];
        }
        // The pass rate is the share of saved exams marked as passed, in percent. With 3 passed
        // and 1 failed it is 300 / 4 = 75.0. With no exams it stays 0, and the progress bar keeps
        // its layout value.
        double procentPromovabilitate = 0;
        if (exist_examen.length > 0) {
            int cati_promovat = 0, cati_pica = 0;
            for (Examen examen : exist_examen) {
                if (examen.isPromovat())
                    cati_promovat++;
                else
                    cati_pica++;
            }
            double aux = (double) cati_promovat * 100 / (cati_pica + cati_promovat);
            procentPromovabilitate = aux;
            // The cast truncates, so 2 passed out of 3 gives 66.66… and a bar at 66.
            progressBar.setProgress((int)procentPromovabilitate);
        }
        procent.setText("Procent de Promovabilitate: " + round(procentPromovabilitate, 2) + "%");

        // Each band includes its lower bound from 50 upward. Exactly 20 gives the first message,
        // exactly 50 the third, 75 the fourth and 90 the fifth; only exactly 100 gives the last.
        if (procentPromovabilitate <= 20.0)
            stadiu.setText("Ești încă la început.");
        else if (procentPromovabilitate > 20 && procentPromovabilitate < 50) {
            stadiu.setText("Mai trebuie să studiezi.");
        } else if (procentPromovabilitate >= 50 && procentPromovabilitate < 75)
            stadiu.setText("Te apropii de succes!");
        else if (procentPromovabilitate >= 75 && procentPromovabilitate < 90)
            stadiu.setText("Ești pregătit pentru examen!");
        else if (procentPromovabilitate >= 90 && procentPromovabilitate< 100)
            stadiu.setText("Examenul va fi floare la ureche!");
        else if( procentPromovabilitate == 100)
            stadiu.setText("Ești un adevărat profesor!");

        istoric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), Istoric_rapoarte.class);
                startActivity(in);
            }
        });

        int Totale=0, Corecte=0, Parcurse=0, Greșite=0;
        double Procent_parcurs=0;
        // When a learning state is saved for the category, all five counters come from Stocare.
        // Otherwise only the total is filled, from the fixed per-category question counts below,
        // and the other counters stay 0.
        if(Stocare.preiaStareînvățare(getContext(),categorie)){
            Totale=Stocare.preiaTotale(getContext(),categorie);
            Corecte=Stocare.preiaCorecte(getContext(),categorie);
            Greșite=Stocare.preiaGreșite(getContext(),categorie);
            Procent_parcurs=Stocare.preiaProcent(getContext(),categorie);
            Parcurse=Stocare.preiaProgres(getContext(),categorie);
        }else{
            // A category letter not listed here leaves the total at 0.
            switch (categorie){
                case "A":
                    Totale=391;
                    break;
                case "B":
                    Totale=1183;
                    break;
                case "C":
                    Totale=505;
                    break;
                case "T":
                    Totale=781;
                    break;
                case "R":
                    Totale=350;
                    break;
                case "E":
                    Totale=68;
                    break;
                case "D":
                    Totale=464;
                    break;
            }
        }


        totale.setText(Totale+"");

        parcurse.setText(Parcurse+"");
        corecte.setText(Corecte+"");
        greșite.setText(Greșite+"");

        // The pattern always shows two decimals and at least one integer digit, so 0 prints as
        // 0.00 and 12.5 as 12.50.
        procent_parcurs.setText(new DecimalFormat("#0.00").format(Procent_parcurs)+"% Întrebări Parcurse");

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection lets the user choose a gallery
                // image, and the result arrives in the launcher callback above.
                Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                someActivityResultLauncher.launch(intent2);
            }
        });

        Button abonează = root.findViewById(R.id.abonează);
        abonează.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getContext(), Abonare.class);
                startActivity(intent1);
            }
        });

        // A subscribed user no longer sees the subscribe button and instead sees a thank-you text
        // with 130 pixels of bottom padding.
        if (Stocare.preiaAbonament(getContext())) {
            abonează.setVisibility(View.GONE);
            TextView abonat = root.findViewById(R.id.abonat);
            abonat.setText("Abonat");
            TextView textAbonare = root.findViewById(R.id.textAbonare);
            textAbonare.setText("Te-ai abonat, îți mulțumim că ne susții!");
            textAbonare.setPadding(0, 0, 0, 130);
        }

        return root;
    }

}
