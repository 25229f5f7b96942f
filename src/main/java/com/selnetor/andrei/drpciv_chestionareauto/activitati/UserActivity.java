/*
 * Shows the public profile of the user given by the "ID" long extra. onCreate applies the theme,
 * loads or hides two banner ads, and builds a ViewPager with two FragmentUrmăritori tabs that
 * receive the same ID and a "caz" of 0 or 1. When online, a background executor fetches from
 * Server a profile string split on "$", an avatar and a follow state. It then posts to the main
 * looper to fill the views, tint a supporter badge and wire the follow button. The fields userT
 * and imag carry values from the worker to the UI callback.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorListăCod;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserActivity extends Abstract {
    Context context = this;
    /**
     * Username taken from date[8] on the main thread and compared with the stored user to decide
     * whether the follow button shows.
     */
    String userT;
    /**
     * Avatar string set on the worker thread and decoded as Base64 on the main thread; it is null
     * when the server reply has no eleventh field.
     */
    String imag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }
        // Defaults to 0 when the launching intent carries no "ID" extra, and that value is still
        // passed to Server and to both fragments.
        long id = getIntent().getLongExtra("ID", 0);

        setContentView(R.layout.activity_user);
        //variabile
        TextView nume = findViewById(R.id.nume);
        TextView user = findViewById(R.id.user);
        TextView scor = findViewById(R.id.scor);
        TextView scorLigă = findViewById(R.id.scorLigă);
        TextView clasament = findViewById(R.id.clasament);
        TextView gold = findViewById(R.id.gold);
        TextView silver = findViewById(R.id.silver);
        TextView bronze = findViewById(R.id.bronze);
        TextView abonatText = findViewById(R.id.abonatText);
        ImageView avatar = findViewById(R.id.avatar);
        ImageView badge = findViewById(R.id.badge);
        LinearLayout layerBadge = findViewById(R.id.layerBadge);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        AdView adView2 = findViewById(R.id.adView2);
        AdView adView = findViewById(R.id.adView);
        // Both banners share one check: each loads its own ad request, or both are removed from
        // the layout with GONE.
        if (Stocare.areAds(context)) {
            adView2.loadAd(new AdRequest.Builder().build());
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView2.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }

        // initializare fragmente

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        AdaptorListăCod adapter = new AdaptorListăCod(getSupportFragmentManager());
        // Two separate bundles are needed because setArguments keeps the bundle itself; sharing
        // one would leave both fragments with the last "caz" written.
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);

        Bundle bundle1 = new Bundle();
        bundle1.putLong("ID", id);

        // caz is the only argument that differs between the two fragments, 0 for "Urmărește" and 1
        // for "Urmăritori".
        bundle.putInt("caz", 0);
        FragmentUrmăritori fragmentUrmăriți = new FragmentUrmăritori();
        fragmentUrmăriți.setArguments(bundle);
        adapter.AddFregment(fragmentUrmăriți, "Urmărește");

        bundle1.putInt("caz", 1);
        FragmentUrmăritori fragmentUrmăritori = new FragmentUrmăritori();
        fragmentUrmăritori.setArguments(bundle1);
        adapter.AddFregment(fragmentUrmăritori, "Urmăritori");

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        //Completează datele
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // Offline, nothing is fetched and the text views keep their layout defaults; only a toast
        // is shown.
        if (isOnline()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Field indexes: 0 to 2 are the gold, silver and bronze counts, 3 is zile, 4
                    // the rank, 5 scor, 6 scorLigă, 7 the name, 8 the username and 9 the
                    // subscription code, while 10 goes to Server.preiaAvatarUser. Indexes 0 to 9
                    // are read without a length check, so the reply must hold at least ten fields.
                    String date[] = Server.preiaDate(id).split("\\$");
                    if (date.length > 10) {
                        imag = Server.preiaAvatarUser(date[10], context);
                    } else {
                        imag = null;
                    }
                    // The follow state is read once and captured as a final local, so the button
                    // label and the toggle handler below both rely on this snapshot.
                    boolean urm = Server.iaUrmărire(id, Stocare.preiaEmail(context));

                    // Views may only be touched on the main thread, so all results are posted to a
                    // Handler on the main looper.
                    handler.post(() -> {
                        scor.setText(date[5]);
                        scorLigă.setText(date[6]);
                        clasament.setText("#" + date[4]);
                        gold.setText(date[0]);
                        silver.setText(date[1]);
                        bronze.setText(date[2]);
                        TextView zile = findViewById(R.id.zile);
                        zile.setText(date[3] + "");
                        nume.setText(date[7]);
                        user.setText(date[8]);
                        userT = date[8];

                        // A null or empty avatar string leaves the layout's default image in
                        // place.
                        if (imag != null && imag.length() > 0) {
                            byte[] bytes = Base64.decode(imag, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            avatar.setImageBitmap(bitmap);
                        }

                        // The subscription code picks the badge colour and label. drpciv_ab01
                        // gives bronze, drpciv_ab02 gives silver, and drpciv_ab03 gives the galben
                        // colour with "Susținător Gold". Any other code hides both the badge and
                        // its container.
                        switch (date[9]) {
                            case "drpciv_ab01":
                                badge.setVisibility(View.VISIBLE);
                                layerBadge.setVisibility(View.VISIBLE);
                                ImageViewCompat.setImageTintList(badge, ColorStateList.valueOf(context.getResources().getColor(R.color.bronze)));
                                abonatText.setText("Susținător Bronze");
                                break;
                            case "drpciv_ab02":
                                badge.setVisibility(View.VISIBLE);
                                layerBadge.setVisibility(View.VISIBLE);
                                ImageViewCompat.setImageTintList(badge, ColorStateList.valueOf(context.getResources().getColor(R.color.silver)));
                                abonatText.setText("Susținător Silver");
                                break;
                            case "drpciv_ab03":
                                badge.setVisibility(View.VISIBLE);
                                layerBadge.setVisibility(View.VISIBLE);
                                ImageViewCompat.setImageTintList(badge, ColorStateList.valueOf(context.getResources().getColor(R.color.galben)));
                                abonatText.setText("Susținător Gold");
                                break;
                            default:
                                layerBadge.setVisibility(View.GONE);
                                badge.setVisibility(View.GONE);
                                break;
                        }

                        //follow
                        Button button = findViewById(R.id.urmărește);
                        // Hidden when the stored username equals this profile's username, so the
                        // button does not appear on the user's own profile.
                        if (Stocare.preiaUser(context).equals(userT)) {
                            button.setVisibility(View.GONE);
                        }

                        if (urm) {
                            button.setText("Nu mai urmării");
                        }
                        // The listener owns one executor and one handler, created once per
                        // listener. Repeated taps therefore queue Server.urmărire calls in order
                        // on a single thread.
                        button.setOnClickListener(new View.OnClickListener() {

                            final ExecutorService executorService = Executors.newSingleThreadExecutor();
                            final Handler handler = new Handler(Looper.getMainLooper());

                            @Override
                            public void onClick(View view) {
                                executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Server.urmărire(id, Stocare.preiaEmail(context));
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The label flips according to the urm snapshot.
                                                // recreate() then rebuilds the activity, which
                                                // re-runs onCreate and reads the follow state from
                                                // Server again.
                                                if (urm) {
                                                    button.setText("Urmărește");
                                                } else {
                                                    button.setText("Nu mai urmării");
                                                }
                                                recreate();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    });
                }
            });
            // shutdown lets the queued fetch finish while the executor accepts no further tasks.
            executorService.shutdown();
        } else {
            făToast("Este necesară o conexiune activă la internet!", context);
        }


    }


}
