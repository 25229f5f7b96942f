/*
 * Exercises Abonare without a Play billing service. Setup ends in the unavailable state, and
 * purchases are injected by calling its listener directly with a hand-built Purchase. Only an OK
 * response with a purchased state may remove ads and store the product. For a registered account,
 * the product is also recorded on the backend.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Subscribing (Abonare); billing is unavailable here, a paid purchase is handed to the listener. */
@RunWith(RobolectricTestRunner.class)
public class AbonareTest {

    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * A fresh suffix on each run keeps the email, user name, order id and token unique on the
     * backend, because registration must succeed at its assert.
     */
    private final String cod = "s" + System.nanoTime();

    private static String stare(Abonare a) {
        return ((TextView) a.findViewById(R.id.stare)).getText().toString();
    }

    /** purchaseState 1 is PURCHASED, 4 is PENDING in the library's JSON. */
    private void cumpărare(Abonare a, int codRăspuns, int stare) throws JSONException {
        Purchase p = new Purchase("{\"orderId\":\"GPA." + cod + "\",\"packageName\":\"" + c.getPackageName()
                + "\",\"productId\":\"drpciv_ab03\",\"purchaseTime\":1,\"purchaseState\":" + stare
                + ",\"purchaseToken\":\"jeton" + cod + "\",\"acknowledged\":false}", "sig");
        a.purchasesUpdatedListener.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(codRăspuns).build(), Collections.singletonList(p));
    }

    @Test
    public void fărăFacturareEcranulSpuneCăNuEDisponibilȘiNuAcordăNimic() {
        Abonare a = Robolectric.buildActivity(Abonare.class).setup().get();
        // The status text reaches the unavailable message only after setup's asynchronous work, so
        // the test waits for it.
        Ajutor.așteaptă(() -> Abonare.INDISPONIBIL.equals(stare(a)));
        a.findViewById(R.id.abonamentGold).performClick();
        assertEquals(Abonare.INDISPONIBIL, ShadowToast.getTextOfLatestToast());
        assertTrue(Stocare.areAds(c));
        assertFalse(Stocare.preiaAbonament(c));
    }

    @Test
    public void cumpărareaPlătităOpreșteReclameleȘiLeagăProdusulDeCont() throws JSONException {
        String email = cod + "@exemplu.ro";
        assertTrue(Server.înregistrează("Ion", email, cod, "secret1"));
        long id = UserActivityTest.id(email, cod, 1);
        Stocare.stocheazăEmail(email, c);
        Stocare.stocheazăUser(cod, c);

        Abonare a = Robolectric.buildActivity(Abonare.class).setup().get();
        cumpărare(a, 0, 1);
        assertFalse(Stocare.areAds(c));
        assertTrue(Stocare.preiaAbonament(c));
        assertEquals("drpciv_ab03", Stocare.preiaTipAbonament(c));
        assertEquals("Abonament activ: Susținător Gold", stare(a));
        // The backend record is split on '$', and its tenth field holds the product id. That field
        // is written in the background, hence the wait.
        Ajutor.așteaptă(() -> Server.preiaDate(id).split("\\$")[9].equals("drpciv_ab03"));
    }

    @Test
    public void cumpărareaÎnAșteptareSauEșuatăNuAcordăNimic() throws JSONException {
        Abonare a = Robolectric.buildActivity(Abonare.class).setup().get();
        // Response code 0 is OK, but state 4 is pending. Code 1 is a user cancel, even though its
        // state is purchased. Neither purchase may grant anything.
        cumpărare(a, 0, 4);
        cumpărare(a, 1, 1);
        Ajutor.așteaptă(() -> Abonare.INDISPONIBIL.equals(stare(a)));
        assertTrue(Stocare.areAds(c));
        assertFalse(Stocare.preiaAbonament(c));
        // 'nesetat' is what Stocare reports as the product type when none was stored.
        assertEquals("nesetat", Stocare.preiaTipAbonament(c));
    }
}
