/*
 * Builds the quiz home screen. It loads a banner and an interstitial ad when Stocare.areAds
 * allows, shows an icon, title and three numbers for the category stored in Stocare, and wires
 * three buttons that open an activity with that category as the "Categorie" extra. All three
 * buttons use one flow: offline shows a toast, ads on show a loaded interstitial first or else
 * offer a subscription popup, and ads off open the target directly. The pass rate of the
 * category's stored Examen records goes into rataPromovabilitate, which the promo box's dialog
 * reads later. When Stocare's streak flag is set, a popup shows a consecutive-days count fetched
 * on a background thread, and the flag is then cleared.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AbstractFragment;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Abonare;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Categorie;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Chestionar_auto;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Chestionarul_zilei;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Mediu_invatare;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment whose two fields carry state from onCreateView to the click listeners it installs and
 * to the asynchronous ad callbacks.
 */
public class FragmentChestionare extends AbstractFragment {
    /**
     * Holds the interstitial that is ready to show, or null while none is loaded. It is written
     * only by load callbacks and full-screen callbacks. The three button listeners read it to
     * choose between showing the ad and showing the subscription popup.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Pass percentage of the stored exams for the current category, rounded to two decimals. It is
     * assigned only when at least one exam exists, so it keeps its previous value, 0.0 on a new
     * instance, when none are found. The promo dialog reads it.
     */
    double rataPromovabilitate;

    /**
     * Rounds value to places decimals by scaling with a power of ten, rounding to the nearest long
     * and scaling back. For example, round(66.666..., 2) scales to 6666.66..., rounds to 6667 and
     * returns 66.67. Math.round sends halves toward positive infinity.
     */
    public static double round(double value, int places) {
        // A negative places is rejected. Otherwise (long) Math.pow(10, -1) would be 0, and the
        // result would be 0.0 / 0 = NaN.
        if (places < 0) throw new IllegalArgumentException();
        // For places of 19 or more, 10^places exceeds the long range, so the cast saturates to
        // Long.MAX_VALUE and the factor is no longer a power of ten.
        long factor = (long) Math.pow(10, places);
        value *= factor;
        // Math.round returns a long, so a scaled value beyond the long range is clamped to
        // Long.MIN_VALUE or Long.MAX_VALUE.
        long tmp = Math.round(value);
        // The cast to double before dividing keeps the decimals; a long division would drop them.
        return (double) tmp / factor;
    }

    /**
     * Builds and returns the view in a fixed order: ads, category texts, button listeners, pass
     * rate, then the streak popup. Every listener captures categoria and the views found here, so
     * they all act on the category read when this view was created.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_chestionare, container, false);

        // The banner is looked up before the ads check so that the else branch can hide it.
        AdView mAdView = view.findViewById(R.id.adView);
        // The same Stocare.areAds check is made again in each button listener. That decides at tap
        // time whether the ad path or the direct path runs.
        if (Stocare.areAds(getContext())){
            // One AdRequest serves both the banner and the first interstitial load.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // SDK initialization is started with an empty completion listener. Nothing here waits
            // for it: the banner request above and the interstitial request below are issued
            // without waiting.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The first interstitial loads in the background. Until onAdLoaded runs,
            // mInterstitialAd stays null, and a tap on any of the three buttons takes the
            // subscription popup path.
            InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        // A failed load leaves the field null. This callback makes no retry;
                        // within this view, further loads are requested only from the full-screen
                        // callbacks in the button listeners.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            mInterstitialAd = null;
                        }
                    });
        }else {
            // With ads off, the banner is removed from the layout and no interstitial is
            // requested, so mInterstitialAd stays null.
            mAdView.setVisibility(View.GONE);
        }


        // findViewById returns null for an id that is missing from fragment_chestionare, and the
        // calls below would then throw NullPointerException. The progress bar and procent are
        // filled only by the pass-rate step further down.
        ProgressBar progress=(ProgressBar)view.findViewById(R.id.simpleProgressBar);
        LinearLayout layout = view.findViewById(R.id.catBox);
        // promo is the tappable area that opens the pass-rate dialog; catBox, found just above,
        // opens the category screen.
        LinearLayout promovabilitate = view.findViewById(R.id.promo);
        TextView catText = view.findViewById(R.id.catText);
        ImageView icon =view.findViewById(R.id.icon);
        TextView titlu = view.findViewById(R.id.titlu);
        TextView nrIntrebari=view.findViewById(R.id.Nr);
        TextView intrebariRamase=view.findViewById(R.id.Ramase);
        TextView timpMediu=view.findViewById(R.id.Timp);
        // These three buttons run the same online and ads flow, differing only in the activity
        // they start.
        Button Chestionare = view.findViewById(R.id.chestionare);
        Button Chestionarulzilei=view.findViewById(R.id.chestionarul_zilei);
        Button mediulInvatare=view.findViewById(R.id.mediu_invatare);
        TextView procent = view.findViewById(R.id.procent);

        // Opens Categorie without extras. This view reads the category from Stocare only in
        // onCreateView, so a category change made there is shown only once this view is created
        // again.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Categorie.class);
                startActivity(intent);
            }
        });

        //setow datele interefetlui in functie de categoria utilizatorului
        String categoria = Stocare.preiaCategorie(getContext());
        // catText is set before the switch, so it shows the stored value even when no case
        // matches. A null category would print as "CAT.null" and then make the switch throw
        // NullPointerException.
        catText.setText("CAT." + categoria);
        // Each of the seven known categories sets the icon, the title and three fixed numbers as
        // text. Any other value leaves the layout's defaults. B, C, D and T share 26, 22 and 30,
        // while A, E and R each have their own numbers.
        switch (categoria) {
            case "A":
                icon.setImageResource(R.drawable.ic_motorcycle_of_big_size_black_silhouette_svgrepo_com);
                titlu.setText("Categoria A");
                nrIntrebari.setText("20");
                intrebariRamase.setText("17");
                timpMediu.setText("20");
                break;
            case "B":
                icon.setImageResource(R.drawable.ic_car_trip_svgrepo_com);
                titlu.setText("Categoria B");
                nrIntrebari.setText("26");
                intrebariRamase.setText("22");
                timpMediu.setText("30");
                break;
            case "C":
                icon.setImageResource(R.drawable.ic_truck_svgrepo_com);
                nrIntrebari.setText("26");
                intrebariRamase.setText("22");
                timpMediu.setText("30");
                titlu.setText("Categoria C");
                break;
            case "D":
                icon.setImageResource(R.drawable.ic_school_bus_svgrepo_com);
                titlu.setText("Categoria D");
                nrIntrebari.setText("26");
                intrebariRamase.setText("22");
                timpMediu.setText("30");
                break;
            case "E":
                icon.setImageResource(R.drawable.ic_public_transport_train_svgrepo_com);
                titlu.setText("Categoria E");
                nrIntrebari.setText("11");
                intrebariRamase.setText("9");
                timpMediu.setText("15");
                break;
            case "R":
                icon.setImageResource(R.drawable.ic_studying_exam_svgrepo_com__1_);
                titlu.setText("Categoria Redobândire");
                nrIntrebari.setText("15");
                intrebariRamase.setText("13");
                timpMediu.setText("30");
                break;
            case "T":
                icon.setImageResource(R.drawable.ic_tractor_svgrepo_com);
                titlu.setText("Categoria Tr");
                nrIntrebari.setText("26");
                intrebariRamase.setText("22");
                timpMediu.setText("30");
                break;
        }

        // First of three near-identical listeners. A change to the ad or popup flow here usually
        // has to be repeated in the Chestionarul_zilei and Mediu_invatare listeners below.
        Chestionare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The intent is built before any check, so the ad callbacks and the popup's
                    // close button, which run later, can start this same target with categoria as
                    // the "Categorie" extra.
                    Intent intent = new Intent(getContext(), Chestionar_auto.class);
                    intent.putExtra("Categorie", categoria);
                // When offline, nothing is opened and only a toast is shown, even if ads are off.
                if (isOnline()) {
                    // With ads on, a loaded interstitial is shown first and the subscription popup
                    // is offered when none is ready. With ads off, the target opens at once.
                    if (Stocare.areAds(getContext())){
                        if (mInterstitialAd != null) {
                            // The callback registered on this same ad object decides when the
                            // target opens: after the user closes the ad, or right away if it
                            // cannot be shown. Each of its three methods also requests the next
                            // interstitial.
                            mInterstitialAd.show(getActivity());
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The target starts only after the ad is closed, so the quiz
                                    // screen appears once the ad is gone. The field is then
                                    // cleared, which also discards any ad that
                                    // onAdShowedFullScreenContent's load may already have stored.
                                    startActivity(intent);
                                    // Called when fullscreen content is dismissed.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;

                                    // Requests the next interstitial with a fresh AdRequest. The
                                    // result arrives asynchronously into the shared field, so a
                                    // tap before it arrives on any of the three buttons takes the
                                    // popup path.
                                    InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                                    // The mInterstitialAd reference will be null until
                                                    // an ad is loaded.
                                                    mInterstitialAd = interstitialAd;
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    // Handle the error
                                                    mInterstitialAd = null;
                                                }
                                            });
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // On a show failure the target still opens, so a failing ad
                                    // does not block navigation. The field is not cleared here; it
                                    // is overwritten only when this new load finishes,
                                    // successfully or not.
                                    startActivity(intent);
                                    // Called when fullscreen content failed to show.
                                    InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                                    // The mInterstitialAd reference will be null until
                                                    // an ad is loaded.
                                                    mInterstitialAd = interstitialAd;
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    // Handle the error
                                                    mInterstitialAd = null;
                                                }
                                            });
                                }

                                // Runs as the ad appears. The field is cleared at once, so the
                                // next tap finds no ad until the load started here completes.
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    mInterstitialAd = null;

                                    InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                                    // The mInterstitialAd reference will be null until
                                                    // an ad is loaded.
                                                    mInterstitialAd = interstitialAd;
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    // Handle the error
                                                    mInterstitialAd = null;
                                                }
                                            });
                                }
                            });
                        } else {
                            // No interstitial is ready, so a popup offers either subscribing or
                            // continuing to the target without an ad.
                            LayoutInflater layoutInflaterMAb = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            // Inflate the custom layout
                            View customView = layoutInflaterMAb.inflate(R.layout.popup_abonare, null);

                            // Create and show the custom dialog or popup window
                            PopupWindow popupWindowMAb = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            // The window is built focusable and then set non-focusable, with
                            // outside touches allowed. Its own buttons handle every choice.
                            popupWindowMAb.setOutsideTouchable(true);
                            popupWindowMAb.setFocusable(false);
                            popupWindowMAb.setTouchable(true);
                            // The subscribe button closes the popup and opens Abonare instead of
                            // the target.
                            Button abonare = customView.findViewById(R.id.abonare);
                            abonare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindowMAb.dismiss();
                                    // This intent is a new local that shadows the outer one, so
                                    // the quiz target is not started on this path.
                                    Intent intent = new Intent(getContext(), Abonare.class);
                                    startActivity(intent);
                                }
                            });
                            // The close button dismisses the popup and still continues to the
                            // target, so declining the subscription does not block the quiz.
                            Button Închidere = customView.findViewById(R.id.închidere);
                            Închidere.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindowMAb.dismiss();
                                    startActivity(intent);
                                }
                            });
                            // Shown centered with no offset. At MATCH_PARENT size it covers the
                            // whole window.
                            popupWindowMAb.showAtLocation(customView, Gravity.CENTER, 0, 0);
                        }
                    }else {
                        // With ads off the target opens straight away, with no popup.
                        startActivity(intent);
                    }

                } else {
                    făToast("Este necesară o conexiune activă la internet!", getContext());
                }
                }
            });

            // Same flow as the first button, but it opens Chestionarul_zilei with the same
            // "Categorie" extra.
            Chestionarulzilei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), Chestionarul_zilei.class);
                    intent.putExtra("Categorie", categoria);
                    if (isOnline()) {
                        if (Stocare.areAds(getContext())){
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(getActivity());
                                // These callbacks reload into the same shared mInterstitialAd
                                // field. An ad loaded after using any one button is therefore
                                // available to all three.
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // The target opens only after the ad is dismissed.
                                        // Clearing the field and reloading follow the same pattern
                                        // as in the first listener.
                                        startActivity(intent);
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;

                                        InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        // The mInterstitialAd reference will be null until
                                                        // an ad is loaded.
                                                        mInterstitialAd = interstitialAd;
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // Handle the error
                                                        mInterstitialAd = null;
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A show failure still leads to Chestionarul_zilei and
                                        // starts a new load.
                                        startActivity(intent);
                                        // Called when fullscreen content failed to show.
                                        InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        // The mInterstitialAd reference will be null until
                                                        // an ad is loaded.
                                                        mInterstitialAd = interstitialAd;
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // Handle the error
                                                        mInterstitialAd = null;
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        mInterstitialAd = null;

                                        InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        // The mInterstitialAd reference will be null until
                                                        // an ad is loaded.
                                                        mInterstitialAd = interstitialAd;
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // Handle the error
                                                        mInterstitialAd = null;
                                                    }
                                                });
                                    }
                                });
                            } else {
                                // Subscription popup identical to the first button's, except that
                                // its close button continues to Chestionarul_zilei.
                                LayoutInflater layoutInflaterMAb = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                // Inflate the custom layout
                                View customView = layoutInflaterMAb.inflate(R.layout.popup_abonare, null);

                                // Create and show the custom dialog or popup window
                                PopupWindow popupWindowMAb = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                popupWindowMAb.setOutsideTouchable(true);
                                popupWindowMAb.setFocusable(false);
                                popupWindowMAb.setTouchable(true);
                                Button abonare = customView.findViewById(R.id.abonare);
                                abonare.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupWindowMAb.dismiss();
                                        // A new local intent for Abonare, shadowing the outer
                                        // target intent.
                                        Intent intent = new Intent(getContext(), Abonare.class);
                                        startActivity(intent);
                                    }
                                });
                                Button Închidere = customView.findViewById(R.id.închidere);
                                Închidere.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupWindowMAb.dismiss();
                                        // Declining continues to Chestionarul_zilei.
                                        startActivity(intent);
                                    }
                                });
                                popupWindowMAb.showAtLocation(customView, Gravity.CENTER, 0, 0);
                            }
                        }else {
                            // With ads off, Chestionarul_zilei opens at once.
                            startActivity(intent);
                        }

                    } else {
                        făToast("Este necesară o conexiune activă la internet!", getContext());
                    }
                }
            });

            // Third copy of the flow, opening Mediu_invatare with the "Categorie" extra.
            mediulInvatare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), Mediu_invatare.class);
                    intent.putExtra("Categorie", categoria);
                    if (isOnline()) {
                        if (Stocare.areAds(getContext())){
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(getActivity());
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Mediu_invatare opens after the ad is dismissed, and
                                        // another interstitial is requested for whichever button
                                        // is tapped next.
                                        startActivity(intent);
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;

                                        InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        // The mInterstitialAd reference will be null until
                                                        // an ad is loaded.
                                                        mInterstitialAd = interstitialAd;
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // Handle the error
                                                        mInterstitialAd = null;
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A show failure still opens Mediu_invatare, so navigation
                                        // does not depend on the ad.
                                        startActivity(intent);
                                        // Called when fullscreen content failed to show.
                                        InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        // The mInterstitialAd reference will be null until
                                                        // an ad is loaded.
                                                        mInterstitialAd = interstitialAd;
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // Handle the error
                                                        mInterstitialAd = null;
                                                    }
                                                });
                                    }

                                    // The field is cleared as the ad appears, and a reload starts
                                    // immediately.
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        mInterstitialAd = null;

                                        InterstitialAd.load(getContext(),getString(R.string.id_Interstitial), new AdRequest.Builder().build(),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        // The mInterstitialAd reference will be null until
                                                        // an ad is loaded.

                                                        mInterstitialAd = interstitialAd;
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // Handle the error
                                                        mInterstitialAd = null;
                                                    }
                                                });
                                    }
                                });
                            } else {
                                // Subscription popup again; here its close button leads on to
                                // Mediu_invatare.
                                LayoutInflater layoutInflaterMAb = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                // Inflate the custom layout
                                View customView = layoutInflaterMAb.inflate(R.layout.popup_abonare, null);

                                // Create and show the custom dialog or popup window
                                PopupWindow popupWindowMAb = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                popupWindowMAb.setOutsideTouchable(true);
                                popupWindowMAb.setFocusable(false);
                                popupWindowMAb.setTouchable(true);
                                Button abonare = customView.findViewById(R.id.abonare);
                                abonare.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupWindowMAb.dismiss();
                                        Intent intent = new Intent(getContext(), Abonare.class);
                                        startActivity(intent);
                                    }
                                });
                                Button Închidere = customView.findViewById(R.id.închidere);
                                Închidere.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupWindowMAb.dismiss();
                                        // Declining the subscription opens Mediu_invatare.
                                        startActivity(intent);
                                    }
                                });
                                popupWindowMAb.showAtLocation(customView, Gravity.CENTER, 0, 0);
                            }
                        }else {
                            // With ads off, Mediu_invatare opens directly.
                            startActivity(intent);
                        }

                    } else {
                        făToast("Este necesară o conexiune activă la internet!", getContext());
                    }
                }
            });

            // Shows rataPromovabilitate in a dialog whose message depends on the range the value
            // falls in. The value is computed later in this same onCreateView. A tap can only be
            // handled on the UI thread after onCreateView returns, so the value is set by then
            // when exams exist.
            promovabilitate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The neutral button has an empty handler; AlertDialog dismisses itself after
                    // any of its buttons is clicked.
                    builder.setNeutralButton("Revenire", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // Night mode wraps title and message in white HTML font tags to contrast with
                    // the dark background set below. HTML turns the \n into a space, so this
                    // branch shows both sentences on one line while the plain branch keeps the
                    // line break.
                    if(Stocare.isNightModeEnabled(getContext())){
                        // The six ranges cover every value from 0 to 100: up to 20, above 20 to
                        // below 50, 50 to below 75, 75 to below 90, 90 to below 100, and exactly
                        // 100. For example, 0.0 (no exams) gets the first message and 75.0 gets
                        // the fourth.
                        if (rataPromovabilitate <= 20) {
                            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Rata de promovabilitate este "+rataPromovabilitate + "%. \nEști încă la început.</font>"))
                                    .setTitle(Html.fromHtml("<font color='#ffffff'>Promovabilitate</font>"));
                        } else if (rataPromovabilitate > 20 && rataPromovabilitate < 50) {
                            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Rata de promovabilitate este "+rataPromovabilitate + "%. \nMai trebuie să studiezi.</font>"))
                                    .setTitle(Html.fromHtml("<font color='#ffffff'>Promovabilitate</font>"));
                        } else if (rataPromovabilitate >= 50 && rataPromovabilitate < 75) {
                            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Rata de promovabilitate este "+rataPromovabilitate + "%. \nTe apropii de succes!</font>"))
                                    .setTitle(Html.fromHtml("<font color='#ffffff'>Promovabilitate</font>"));
                        } else if (rataPromovabilitate >= 75 && rataPromovabilitate < 90) {
                            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Rata de promovabilitate este "+rataPromovabilitate + "%. \nEști pregătit pentru examen!</font>"))
                                    .setTitle(Html.fromHtml("<font color='#ffffff'>Promovabilitate</font>"));
                        } else if (rataPromovabilitate >= 90 && rataPromovabilitate < 100) {
                            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Rata de promovabilitate este "+rataPromovabilitate + "%. \nExamenul va fi floare la ureche!</font>"))
                                    .setTitle(Html.fromHtml("<font color='#ffffff'>Promovabilitate</font>"));
                        } else if (rataPromovabilitate == 100) {
                            builder.setMessage(Html.fromHtml("<font color='#ffffff'>Rata de promovabilitate este "+rataPromovabilitate + "%. \nEști un adevărat profesor!</font>"))
                                    .setTitle(Html.fromHtml("<font color='#ffffff'>Promovabilitate</font>"));
                        }
                    }else{
                        // Same ranges and messages without markup, for the light theme.
                        if (rataPromovabilitate <= 20) {
                            builder.setMessage("Rata de promovabilitate este "+rataPromovabilitate + "%. \nEști încă la început.")
                                    .setTitle("Promovabilitate");
                        } else if (rataPromovabilitate > 20 && rataPromovabilitate < 50) {
                            builder.setMessage("Rata de promovabilitate este "+rataPromovabilitate + "%. \nMai trebuie să studiezi.")
                                    .setTitle("Promovabilitate");
                        } else if (rataPromovabilitate >= 50 && rataPromovabilitate < 75) {
                            builder.setMessage("Rata de promovabilitate este "+rataPromovabilitate + "%. \nTe apropii de succes!")
                                    .setTitle("Promovabilitate");
                        } else if (rataPromovabilitate >= 75 && rataPromovabilitate < 90) {
                            builder.setMessage("Rata de promovabilitate este "+rataPromovabilitate + "%. \nEști pregătit pentru examen!")
                                    .setTitle("Promovabilitate");
                        } else if (rataPromovabilitate >= 90 && rataPromovabilitate < 100) {
                            builder.setMessage("Rata de promovabilitate este "+rataPromovabilitate + "%. \nExamenul va fi floare la ureche!")
                                    .setTitle("Promovabilitate");
                        } else if (rataPromovabilitate == 100) {
                            builder.setMessage("Rata de promovabilitate este "+rataPromovabilitate + "%. \nEști un adevărat profesor!")
                                    .setTitle("Promovabilitate");
                        }
                    }
                    // The dialog is created rather than shown from the builder, so its window and
                    // buttons can be styled first.
                    AlertDialog dialog =builder.create();

                    if(Stocare.isNightModeEnabled(getContext())){
                        // The dark background goes with the white text chosen above in night mode.
                        dialog.getWindow().setBackgroundDrawableResource(R.color.blackGri);
                    }
                    // The button is recolored in the show listener because AlertDialog's buttons
                    // exist only once the dialog is shown.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            TypedValue typedValue = new TypedValue();
                            // Resolves the theme attribute mov with references followed. data is
                            // then used directly as the text color int, which requires the
                            // attribute to hold a color.
                            getContext().getTheme().resolveAttribute(R.attr.mov, typedValue, true);
                            int color = typedValue.data;
                            Button neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            neutral.setTextColor(color);
                        }
                    });
                    dialog.show();

                }
            });

            // Exam records for the category are read synchronously on the UI thread. On
            // IOException or ClassNotFoundException the trace is printed, examene stays null, and
            // the text and bar keep their layout defaults.
            Database database = Database.getInstance(getContext());
            Examen[] examene = null;

            try {
                examene=database.preiaExamenCategorie(categoria);
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }


            // Both null and an empty array skip the calculation, which also keeps the division
            // below from dividing by zero.
            if(examene != null && examene.length>0) {
                // count holds passed exams and count2 the others. Declaring them as double makes
                // the division below floating point.
                double count=0;
                double count2=0;
                for (Examen examen : examene) {
                    if (examen.isPromovat()) {
                        count++;
                    } else {
                        count2++;
                    }
                }
                // Example: 3 passed and 1 failed gives 300 / 4 = 75.0, which later selects the
                // fourth dialog message.
                rataPromovabilitate = (100 * count) / (count2 + count);
                // Example: 2 passed of 3 gives 66.666..., stored and displayed as 66.67.
                rataPromovabilitate = round(rataPromovabilitate, 2);
                procent.setText("Procent de Promovabilitate: " + rataPromovabilitate + "%");
                // The int cast truncates, so 66.67 fills the bar to 66.
                progress.setProgress((int) rataPromovabilitate);
            }



            // The streak popup is built only when the stored flag is true. The flag is cleared at
            // the end of this block, so the popup appears once until the flag is set true again.
            if(Stocare.iaStreakToday(getContext()) == true){
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate the custom layout
                View customView = layoutInflater.inflate(R.layout.popup_streak, null);

                // Create and show the custom dialog or popup window
                PopupWindow pw2 = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // Same window setup as the subscription popup: non-focusable, with outside touches
                // allowed.
                pw2.setOutsideTouchable(true);
                pw2.setFocusable(false);
                pw2.setTouchable(true);
                // Closing only dismisses the popup and opens nothing.
                Button Închidere = customView.findViewById(R.id.închidere);
                Închidere.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pw2.dismiss();
                    }
                });

                // Create a new thread
                ExecutorService executor = Executors.newSingleThreadExecutor();

                // Create a Handler to interact with the UI thread
                Handler handler = new Handler(Looper.getMainLooper());

                // The count is fetched on a single-thread executor and written back through a
                // Handler on the main looper, because views may only be changed on the UI thread.
                if (isOnline()) {
                    // Server.preiaConsecutiv is called with the stored email on the background
                    // thread. Its result goes into a final local so the posted Runnable can read
                    // it.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // This code will run on a background thread
                            final int zileNr = Server.preiaConsecutiv(Stocare.preiaEmail(getContext()));

                            // If you want to update the UI, use the handler
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This code will run on the UI thread
                                    // Update the UI here
                                    TextView z = customView.findViewById(R.id.zile);
                                    // Both texts belong to the popup's own view, found in
                                    // customView rather than in the fragment view.
                                    TextView zb = customView.findViewById(R.id.zileBulă);
                                    z.setText("Felicitări, ai ajuns la " + zileNr + " zile consecutive!");
                                    // Concatenating with an empty string turns the int into text.
                                    // setText(int) would treat the number as a string resource id
                                    // instead.
                                    zb.setText("" + zileNr);
                                }
                            });
                        }
                    });
                    // shutdown lets the task already submitted finish and then lets the thread
                    // end; no further tasks can be submitted.
                    executor.shutdown();
                } else {
                    // Offline, no count is fetched, but the popup is still shown below with the
                    // layout's default texts.
                    făToast("Este necesară o conexiune activă la internet!", getContext());
                }

                // Delay the display of the popup
                new Handler().postDelayed(new Runnable() {
                    // The no-argument Handler uses the looper of the thread running onCreateView,
                    // so the popup appears about 200 ms after the view is returned. The count may
                    // arrive before or after that, and the texts update in either case.
                    public void run() {
                        // Show the dismissible popup window in the main activity
                        pw2.showAtLocation(customView, Gravity.CENTER, 0, 0);
                    }
                }, 200); // 200 milliseconds = 0.2 seconds

                // Cleared right away, before the popup is shown or the count arrives, so
                // recreating the view does not show the popup again.
                Stocare.puneStreakToday(getContext(),false);
            }




        // All listeners, ad loads and posted tasks set up above keep working on this returned view
        // after onCreateView ends.
        return view;
    }
}
