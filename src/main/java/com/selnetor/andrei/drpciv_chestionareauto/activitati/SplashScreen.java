/*
 * Shows the launch screen and decides which activity opens next. onCreate applies the stored theme
 * and shows the installed version name. It then starts a single-thread executor that refreshes
 * stored profile values through Server when Stocare.preiaEmail is not "neconectat", and that
 * fetches the mentenanță string. When Stocare.preiaExpirareAbonament is true, it also connects a
 * Google Play BillingClient and reconciles subscription purchases with Stocare and Server. A
 * separate thread waits three seconds, then waits for the executor to finish, and only then reads
 * mentenanță to choose the route, so that field is shared by two background threads.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Abstract;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SplashScreen extends Abstract {
    Context context = this;
    /**
     * Written by the executor thread and read by the routing thread; volatile makes the written
     * value visible to the reader. Only the literal "false" lets startup continue normally, and
     * any other string is passed to Mentenanță as its text.
     */
    volatile String mentenanță = "false";

    /**
     * Passed to BillingClient.newBuilder below; its callback reads no field and changes no state
     * in this class.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            for (Purchase purchase : purchases) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode picks darkModeStyle, otherwise setAppTheme, both with the stored theme value;
        // this runs before setContentView so the layout inflates with the chosen theme.
        if (Stocare.isNightModeEnabled(context)) {
            darkModeStyle(Stocare.preiaTemă(context));
        } else {
            setAppTheme(Stocare.preiaTemă(context));
        }
        setContentView(R.layout.activity_splash_screen);

        TextView versiune = findViewById(R.id.versiunea);
        ImageView logo = findViewById(R.id.logo);

        // Only the night-mode case swaps the logo; otherwise the layout's default image stays.
        if (Stocare.isNightModeEnabled(context)) {
            logo.setImageResource(R.drawable.logo_black);
        }

        // If the package lookup fails, the label falls back to the versiunea string resource.
        try {
            versiune.setText(context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versiune.setText(getString(R.string.versiunea));
        }

        // A single-thread executor runs the profile refresh and the maintenance fetch in order,
        // off the main thread. Calling shutdown right after execute lets the queued task finish
        // while refusing new ones, which is what lets awaitTermination below return.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!Stocare.preiaEmail(context).equals("neconectat")) {
                    Stocare.stocheazăNume(Server.preiaNume(Stocare.preiaEmail(context)), context);
                    Stocare.stocheazăUser(Server.preiaUsername(Stocare.preiaEmail(context)), context);
                    Server.preiaAvatar(context, Stocare.preiaEmail(context));
                }
                // Sits outside the account check, so signed-out users also get a fresh maintenance
                // value.
                mentenanță = Server.preiaMentenanță();
            }
        });
        executor.shutdown();

        // Billing is queried only when Stocare.preiaExpirareAbonament returns true; otherwise the
        // stored subscription state is left as it is.
        if (Stocare.preiaExpirareAbonament(context)) {
            BillingClient billingClient = BillingClient.newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Response code 0 is the billing library's OK code; any other result leaves
                    // the stored subscription state unchanged.
                    if (billingResult.getResponseCode() == 0) {
                        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                        if (queryPurchases.getPurchasesList().size() > 0) {
                            for (Purchase purchase : queryPurchases.getPurchasesList()) {
                                // A PURCHASED subscription marks the stored subscription active,
                                // records its package name as the type, and reports the order id
                                // to Server on a new thread. Any other state clears a previously
                                // active subscription and resets the type to "nesetat".
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Server.actualizeazăAbonament(true, purchase.getOrderId());
                                        }
                                    });
                                    Stocare.seteazăAbonament(context, true);
                                    Stocare.seteazăTipAbonament(context, purchase.getPackageName());
                                } else {
                                    if (Stocare.preiaAbonament(context)) {
                                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                Server.actualizeazăAbonament(false, purchase.getOrderId());
                                            }
                                        });
                                        Stocare.seteazăAbonament(context, false);
                                        Stocare.seteazăTipAbonament(context, "nesetat");
                                    }
                                }
                            }
                        } else {
                            // When no subscriptions are found, the stored flag is cleared. For an
                            // account other than "neconectat", Server.dezactiveazăAbonament is
                            // also called on a new thread.
                            Stocare.seteazăAbonament(context, false);
                            if (!Stocare.preiaEmail(context).equals("neconectat")) {
                                Executors.newSingleThreadExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Server.dezactiveazăAbonament(Stocare.preiaEmail(context));
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }

        Thread tt = new Thread() {
            public void run() {
                try {
                    // Keeps the splash visible for at least 3000 ms, even if the background work
                    // finishes sooner.
                    sleep(3000);
                    // A slower maintenance reply is waited for before the route is chosen.
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // If interrupted, routing still proceeds with whatever mentenanță holds at
                    // that moment, which may still be the initial "false".
                    e.printStackTrace();
                }
                Intent intent;
                // Any value other than "false" opens Mentenanță with the string as its "text"
                // extra. Otherwise a stored category of "null" opens Categorie, and any other
                // category opens Main.
                if (!mentenanță.equals("false")) {
                    Intent inten = new Intent(context, Mentenanță.class);
                    inten.putExtra("text", mentenanță);
                    startActivity(inten);
                } else {
                    if (Stocare.preiaCategorie(context).equals("null")) {
                        intent = new Intent(getApplicationContext(), Categorie.class);
                    } else {
                        intent = new Intent(getApplicationContext(), Main.class);
                    }

                    startActivity(intent);
                }
            }
        };
        tt.start();
    }
}
