/*
 * Shows sixteen category cards and opens the Lista_Indicatoare screen for the tapped one, passing
 * the card's tag as "Nume" and either "Indicatoare" or "Marcaje" as "Tip". Two listeners differ
 * only in that "Tip" value: ten cards use the first and six use the second. When Stocare reports
 * ads on, the fragment loads two banners and keeps one preloaded interstitial in mInterstitialAd.
 * A tap then shows that ad and opens the list from its callbacks, or shows a subscription popup
 * when no ad is ready. Offline taps only show a toast, and with ads off the list opens at once.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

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
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Abonare;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Lista_Indicatoare;

public class FragmentIndicatoare extends AbstractFragment {

    /**
     * Holds one preloaded interstitial or null. Null sends the next tap to the subscription popup.
     * Every load callback sets it and the show callbacks clear it, so one instance is shown at
     * most once per tap.
     */
    InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicatoare, container, false);

        // Each card's view tag supplies the category name passed to the list screen.
        final CardView avertizare = (CardView) view.findViewById(R.id.Indicatoare_avertizare);
        final CardView prioritate = (CardView) view.findViewById(R.id.Indicatoare_prioritate);
        final CardView interzicere = (CardView) view.findViewById(R.id.Indicatoare_interzicere);
        final CardView obligare = (CardView) view.findViewById(R.id.Indicatoare_obligare);
        final CardView orientare = (CardView) view.findViewById(R.id.Indicatoare_orientare);
        final CardView informare = (CardView) view.findViewById(R.id.Indicatoare_informare);
        final CardView turistice = (CardView) view.findViewById(R.id.Indicatoare_turistice);
        final CardView kilometrice = (CardView) view.findViewById(R.id.Indicatoare_kilometrice);
        final CardView temporare = (CardView) view.findViewById(R.id.Indicatore_temporare);
        final CardView aditionale = (CardView) view.findViewById(R.id.Panouri_aditionale);
        final CardView longitudinale = (CardView) view.findViewById(R.id.longitudinale);
        final CardView transversale = (CardView) view.findViewById(R.id.transversale);
        final CardView diverse = (CardView) view.findViewById(R.id.diverse);
        final CardView laterale = (CardView) view.findViewById(R.id.laterale);
        final CardView luminoase = (CardView) view.findViewById(R.id.luminoase);
        final CardView semnale = (CardView) view.findViewById(R.id.semnale);
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdView mAdView2 = (AdView) view.findViewById(R.id.adView2);
        // The ads preference is read here for loading and again on every tap, so the two reads can
        // differ if the stored value changes while the fragment is on screen.
        if (Stocare.areAds(getContext())) {
            // This adRequest is shared by the first banner and the interstitial load, while the
            // second banner gets its own request.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView2.loadAd(new AdRequest.Builder().build());
            // Initialization is started but not waited for: its listener is empty, and the banner
            // and interstitial loads around it do not depend on it.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // First preload. Until onAdLoaded runs the field is null, so an early tap gets the
            // subscription popup instead of an ad.
            InterstitialAd.load(getContext(), getString(R.string.id_Interstitial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
        }
        else {
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);
        }

        // The intent is built before any check, so every branch opens the same screen with the
        // same extras. That includes the popup's close button and each ad callback.
        View.OnClickListener clickIndicatoare = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getContext(), Lista_Indicatoare.class);
                // The tag is cast to String. A tag of any other type would throw
                // ClassCastException here, while a missing tag passes null.
                intent.putExtra("Nume", (String) v.getTag());
                intent.putExtra("Tip", "Indicatoare");
                // Gates in order: connectivity, then the ads preference, then whether an
                // interstitial is ready.
                if (isOnline()) {
                    if (Stocare.areAds(getContext())) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity());
                            // The callback is attached right after show(), and each of its three
                            // handlers starts a new load so a later tap can have an ad ready.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Opening the list waits until the ad is closed, so the user
                                    // reaches the list after the ad.
                                    startActivity(intent);
                                    mInterstitialAd = null;
                                    // This reload and the one started in
                                    // onAdShowedFullScreenContent write the same field; whichever
                                    // load callback runs last decides what the next tap finds.
                                    InterstitialAd.load(getContext(), getString(R.string.id_Interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            mInterstitialAd = interstitialAd;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            mInterstitialAd = null;
                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // If the ad cannot be shown, the list opens at once. The field
                                    // still holds the unshown ad until this load's callback
                                    // replaces it.
                                    startActivity(intent);
                                    InterstitialAd.load(getContext(), getString(R.string.id_Interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            mInterstitialAd = interstitialAd;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            mInterstitialAd = null;
                                        }
                                    });
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared as soon as the ad is on screen, so a second tap
                                    // cannot reach the same instance.
                                    mInterstitialAd = null;
                                    InterstitialAd.load(getContext(), getString(R.string.id_Interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            mInterstitialAd = interstitialAd;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            mInterstitialAd = null;
                                        }
                                    });
                                }
                            });
                        }
                        else {
                            // With no ready interstitial the user is offered a subscription. Both
                            // buttons close the popup; one goes to Abonare and the other continues
                            // to the chosen list.
                            View popupView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_abonare, null);
                            PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                            popupWindow.setOutsideTouchable(true);
                            // Focusable true from the constructor is overridden by
                            // setFocusable(false) on the line above, so the popup does not take
                            // input focus.
                            popupWindow.setFocusable(false);
                            popupWindow.setTouchable(true);
                            Button abonare = popupView.findViewById(R.id.abonare);
                            Button închidere = popupView.findViewById(R.id.închidere);
                            abonare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                    // Abonare opens in place of the list; the chosen category is
                                    // not opened on this path.
                                    startActivity(new Intent(getContext(), Abonare.class));
                                }
                            });
                            închidere.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                    // The close button dismisses the popup and continues to the
                                    // same prepared intent, so the user still reaches the list.
                                    startActivity(intent);
                                }
                            });
                            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                        }
                    }
                    else startActivity(intent);
                }
                else {
                    // Offline, nothing opens and no ad is shown, so a preloaded interstitial stays
                    // for a later tap.
                    făToast("Este necesară o conexiune activă la internet!", getContext());
                }
            }
        };
        // Same flow as clickIndicatoare line for line, with "Tip" set to "Marcaje"; any change to
        // the ad or popup handling has to be made in both listeners.
        View.OnClickListener clickMarcaje = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getContext(), Lista_Indicatoare.class);
                intent.putExtra("Nume", (String) v.getTag());
                intent.putExtra("Tip", "Marcaje");
                if (isOnline()) {
                    if (Stocare.areAds(getContext())) {
                        if (mInterstitialAd != null) {
                            // The ad is shown first, and the list opens from the dismissed or
                            // failed-to-show callback.
                            mInterstitialAd.show(getActivity());
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    startActivity(intent);
                                    mInterstitialAd = null;
                                    InterstitialAd.load(getContext(), getString(R.string.id_Interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            mInterstitialAd = interstitialAd;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            mInterstitialAd = null;
                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // A failed show still opens the list and starts a new load,
                                    // without clearing the field first.
                                    startActivity(intent);
                                    InterstitialAd.load(getContext(), getString(R.string.id_Interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            mInterstitialAd = interstitialAd;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            mInterstitialAd = null;
                                        }
                                    });
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared once the ad is visible, and a new load is started at
                                    // the same moment.
                                    mInterstitialAd = null;
                                    InterstitialAd.load(getContext(), getString(R.string.id_Interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            mInterstitialAd = interstitialAd;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            mInterstitialAd = null;
                                        }
                                    });
                                }
                            });
                        }
                        else {
                            // Same subscription popup as in clickIndicatoare, built anew on each
                            // tap without a ready ad.
                            View popupView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_abonare, null);
                            PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(false);
                            popupWindow.setTouchable(true);
                            Button abonare = popupView.findViewById(R.id.abonare);
                            Button închidere = popupView.findViewById(R.id.închidere);
                            abonare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                    startActivity(new Intent(getContext(), Abonare.class));
                                }
                            });
                            închidere.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                    startActivity(intent);
                                }
                            });
                            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                        }
                    }
                    else startActivity(intent);
                }
                else {
                    făToast("Este necesară o conexiune activă la internet!", getContext());
                }
            }
        };

        // The ten sign-category cards share clickIndicatoare and differ only by their tags.
        avertizare.setOnClickListener(clickIndicatoare);
        prioritate.setOnClickListener(clickIndicatoare);
        interzicere.setOnClickListener(clickIndicatoare);
        obligare.setOnClickListener(clickIndicatoare);
        orientare.setOnClickListener(clickIndicatoare);
        informare.setOnClickListener(clickIndicatoare);
        turistice.setOnClickListener(clickIndicatoare);
        kilometrice.setOnClickListener(clickIndicatoare);
        temporare.setOnClickListener(clickIndicatoare);
        aditionale.setOnClickListener(clickIndicatoare);
        // The six marking cards share clickMarcaje, so they open the list with "Tip" set to
        // "Marcaje".
        longitudinale.setOnClickListener(clickMarcaje);
        transversale.setOnClickListener(clickMarcaje);
        diverse.setOnClickListener(clickMarcaje);
        laterale.setOnClickListener(clickMarcaje);
        luminoase.setOnClickListener(clickMarcaje);
        semnale.setOnClickListener(clickMarcaje);

        return view;
    }
}
