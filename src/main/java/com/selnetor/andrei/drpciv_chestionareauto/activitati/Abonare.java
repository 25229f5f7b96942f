/*
 * Lists three subscription tiers, loads their store details once the billing client connects, and
 * starts a purchase when a tier's button is tapped. onCreate builds the client around
 * purchasesUpdatedListener, then startConnection queries the details and fills detalii, which the
 * button listeners read. A completed purchase reaches purchasesUpdatedListener, which acknowledges
 * it, records it through Stocare and reports it to Server in the background when an email is
 * stored. It also sets activ so that later unavailability messages leave the status text alone.
 * onDestroy ends the billing connection.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Subscription screen (Play Billing 4.0.0). Buttons launch the purchase flow only when Play
 * returned the details of their SKU; a purchase is granted only in purchasesUpdatedListener.
 * Billing callbacks arrive on the UI thread.
 */
public class Abonare extends Abstract {

    /**
     * SKUURI, NUME and the buttons built in onCreate are matched by index, so entry i of each
     * describes the same tier and all three must keep the same length and order; index 1, for
     * example, pairs drpciv_ab02 with the Silver name and the abonamentSilver button.
     */
    static final String[] SKUURI = {"drpciv_ab01", "drpciv_ab02", "drpciv_ab03"};
    static final String[] NUME = {"Susținător Bronze", "Susținător Silver", "Susținător Gold"};
    static final String INDISPONIBIL = "Abonamentele nu sunt disponibile pe acest dispozitiv.";

    Context context = this;
    BillingClient billingClient;
    TextView stare;
    Button[] butoane;
    /**
     * Filled only from a successful details query and cleared on disconnect; a SKU missing here
     * makes its button show INDISPONIBIL instead of starting a purchase.
     */
    final Map<String, SkuDetails> detalii = new HashMap<>();
    /**
     * Set once a purchase is processed on this screen; while it is true, indisponibil and the
     * details callback do not overwrite the active-subscription text.
     */
    boolean activ = false;

    final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
            // A cancelled or failed flow, or a null list, changes nothing.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                return;
            }
            for (final Purchase purchase : purchases) {
                // Purchases that are still pending, which enablePendingPurchases allows, are
                // skipped because their state is not PURCHASED.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                // Fără confirmare Play rambursează după 3 zile
                if (!purchase.isAcknowledged()) {
                    // Runs asynchronously; the steps below do not wait for its response.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(),
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                }
                            });
                }
                // Only the first SKU of the purchase is recorded and reported.
                final String sku = purchase.getSkus().get(0);
                Stocare.seteazăAbonament(context, true);
                Stocare.seteazăTipAbonament(context, sku);

                // Reporting to Server is skipped when the stored email equals "neconectat", but
                // the local subscription flag above is set either way; the network call goes to a
                // new executor so this UI-thread callback does not block.
                final String email = Stocare.preiaEmail(context);
                if (!email.equals("neconectat")) {
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Server.abonează(email, sku, purchase.getOrderId());
                        }
                    });
                }

                activ = true;
                // numeAbonament maps the SKU to its tier name; drpciv_ab03, for example, gives the
                // Gold name.
                stare.setText("Abonament activ: " + numeAbonament(sku));
                făToast("Mulțumim pentru susținere!", context);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout uses it.
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }

        setContentView(R.layout.activity_abonare);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Ads load only when Stocare.areAds is true; otherwise the banner is removed from the
        // layout.
        if (Stocare.areAds(context)) {
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        stare = findViewById(R.id.stare);
        butoane = new Button[]{findViewById(R.id.abonamentBronze), findViewById(R.id.abonamentSilver),
                findViewById(R.id.abonamentGold)};

        for (int i = 0; i < butoane.length; i++) {
            // Copied into a final local so each listener keeps its own SKU; for i = 0 the Bronze
            // button looks up drpciv_ab01.
            final String sku = SKUURI[i];
            butoane[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkuDetails sd = detalii.get(sku);
                    // Null until the details query returns this SKU, and again after a disconnect
                    // clears the map.
                    if (sd == null) {
                        făToast(INDISPONIBIL, context);
                    } else {
                        billingClient.launchBillingFlow(Abonare.this,
                                BillingFlowParams.newBuilder().setSkuDetails(sd).build());
                    }
                }
            });
        }

        // The click listeners reach billingClient only when detalii has an entry, and entries
        // exist only after this client has connected.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // A failed setup leaves detalii empty, so every button shows the unavailability
                // toast.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    indisponibil();
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList(SKUURI))
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                        // An error, a null list or an empty list leaves every button without
                        // details.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                || list == null || list.isEmpty()) {
                            indisponibil();
                            return;
                        }
                        // Keyed by each returned SKU, so any SKU that Play omits stays absent and
                        // its button keeps its layout text.
                        for (SkuDetails sd : list) {
                            detalii.put(sd.getSku(), sd);
                        }
                        // Prețul apare pe butonul abonamentului
                        for (int i = 0; i < SKUURI.length; i++) {
                            SkuDetails sd = detalii.get(SKUURI[i]);
                            if (sd != null) {
                                // For index 1 the label becomes NUME[1], a dash, and the price
                                // string returned by Play.
                                butoane[i].setText(NUME[i] + " – " + sd.getPrice());
                            }
                        }
                        if (!activ) {
                            stare.setText("Alege un abonament.");
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The old details are dropped so that no button launches a flow on a disconnected
                // client; nothing here reconnects.
                detalii.clear();
                indisponibil();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the unavailable message only while no purchase has been processed on this screen.
     */
    void indisponibil() {
        if (!activ) {
            stare.setText(INDISPONIBIL);
        }
    }

    /**
     * Linear search by index in SKUURI; an unknown SKU is returned unchanged, so the status text
     * still shows something.
     */
    static String numeAbonament(String sku) {
        for (int i = 0; i < SKUURI.length; i++) {
            if (SKUURI[i].equals(sku)) {
                return NUME[i];
            }
        }
        return sku;
    }

    @Override
    protected void onDestroy() {
        // billingClient is null only if onCreate stopped before building it.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
