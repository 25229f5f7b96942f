/*
 * Tests of the account screens Conectare, Înregistrare, Parola and Profile, checked against the
 * accounts that Server reaches. Each test builds a unique code and email from System.nanoTime, so
 * accounts made by earlier runs never clash. trimite fills fields in the order of an id array and
 * taps a button. Messages are read from the latest toast, server replies are awaited with
 * Ajutor.așteaptă, and stored account data is read back through Stocare, whose unset values are
 * "neconectat" and "nesetat".
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Accounts: sign in, register, reset the password, edit the name or password, sign out. */
@RunWith(RobolectricTestRunner.class)
public class ContTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own code and email.
     */
    private final String cod = "c" + System.nanoTime();
    private final String email = cod + "@exemplu.ro";

    /**
     * The order must match the texts in each case row: name, user, email, password, confirmation.
     */
    static final int[] ÎNREGISTRARE = {R.id.nume, R.id.user, R.id.email, R.id.parola, R.id.confirmare};
    /**
     * In the Profil case rows, index 3 holds the expected toast, which trimite skips because
     * PROFIL has three fields.
     */
    static final int[] CONECTARE = {R.id.email, R.id.parola}, PROFIL = {R.id.nume, R.id.parola, R.id.confirmare};

    /** Types the texts into the fields (extra texts are ignored), then taps the button. */
    private static void trimite(Activity a, int buton, int[] câmpuri, String... texte) {
        // If there are fewer texts than fields, this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < câmpuri.length; i++) ((EditText) a.findViewById(câmpuri[i])).setText(texte[i]);
        a.findViewById(buton).performClick();
    }

    /**
     * Only the most recent toast is visible, so each check must come straight after the action
     * that should show it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent următoarea(Activity a, Class<?> clasă) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(clasă.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Signs in as Conectare does, for an account made on the backend. */
    private void conectat() {
        Context c = RuntimeEnvironment.getApplication();
        // Both calls are asserted, so a setup failure shows here and not as a Profile failure
        // later.
        assertTrue(Server.înregistrează("Ion " + cod, email, cod, "secret1"));
        assertTrue(Server.conectare(email, "secret1"));
        // Stores the same email, name and user that Conectare stores, so Profile opens as if
        // signed in.
        Stocare.stocheazăEmail(email, c);
        Stocare.stocheazăNume("Ion " + cod, c);
        Stocare.stocheazăUser(cod, c);
    }

    @Test
    public void înregistrareaDinConectareApoiConectareaStocheazăContulȘiPorneșteMain() {
        Conectare conectare = Robolectric.buildActivity(Conectare.class).setup().get();
        conectare.findViewById(R.id.înregistrare).performClick();
        Înregistrare înregistrare = Robolectric.buildActivity(Înregistrare.class,
                următoarea(conectare, Înregistrare.class)).setup().get();
        trimite(înregistrare, R.id.înregistrare, ÎNREGISTRARE, "Ion Pop", cod, email, "secret1", "secret1");
        // Înregistrare finishes only after the server accepts the account; the refused case below
        // checks that it stays open.
        Ajutor.așteaptă(înregistrare::isFinishing);
        assertTrue(Server.conectare(email, "secret1"));

        // The same Conectare instance is reused; it stayed alive while Înregistrare ran.
        trimite(conectare, R.id.conectare, CONECTARE, email, "secret1");
        Ajutor.așteaptă(conectare::isFinishing);
        următoarea(conectare, Main.class);
        assertEquals(email, Stocare.preiaEmail(conectare));
        assertEquals("Ion Pop", Stocare.preiaNume(conectare));
        assertEquals(cod, Stocare.preiaUser(conectare));
    }

    @Test
    public void conectareaRefuzăCâmpGolEmailInvalidȘiParolăGreșită() {
        Conectare conectare = Robolectric.buildActivity(Conectare.class).setup().get();
        assertTrue(Server.înregistrează("Ion", email, cod, "secret1"));
        // These three cases are checked right after the click with no wait, so they are refused
        // before any server reply. Only the wrong password needs Ajutor.așteaptă.
        String[][] cazuri = {
                {"", "secret1", "Câmpul email este gol!"},
                {email, "", "Câmpul parolă este gol!"},
                {"fără-arobas.ro", "secret1", "Adresa de email nu este validă!"}};
        for (String[] caz : cazuri) {
            trimite(conectare, R.id.conectare, CONECTARE, caz);
            assertEquals(caz[2], toast());
        }
        trimite(conectare, R.id.conectare, CONECTARE, email, "greșită");
        Ajutor.așteaptă(() -> "Email sau parolă greșită!".equals(toast()));
        assertNull(shadowOf(conectare).getNextStartedActivity());
        // A refused login leaves the stored email at its unset value and starts no activity.
        assertEquals("neconectat", Stocare.preiaEmail(conectare));
    }

    @Test
    public void înregistrareaRefuzăParolăScurtăSauDiferităEmailInvalidCâmpGolȘiContExistent() {
        Înregistrare înregistrare = Robolectric.buildActivity(Înregistrare.class).setup().get();
        // Each row ends with the expected toast at index 5. The password "12345" has five
        // characters and counts as too short, while "secret1" with seven is accepted.
        String[][] cazuri = {
                {"Ion", cod, email, "", "", "Câmpul parolă este gol!"},
                {"Ion", cod, email, "12345", "12345", "Parola este prea scurtă!"},
                {"Ion", cod, email, "secret1", "secret2", "Parolele nu sunt identice!"},
                {"Ion", cod, "ion@", "secret1", "secret1", "Adresa de email nu este validă!"},
                {"", cod, email, "secret1", "secret1", "Câmpul nume este gol!"},
                {"Ion", "", email, "secret1", "secret1", "Câmpul nume utilizator este gol!"}};
        for (String[] caz : cazuri) {
            trimite(înregistrare, R.id.înregistrare, ÎNREGISTRARE, caz);
            assertEquals(caz[5], toast());
        }
        // None of the refused submissions may have created the account.
        assertFalse(Server.conectare(email, "secret1"));

        // Another account takes the same email under a different user, so a valid form must be
        // refused as already in use.
        assertTrue(Server.înregistrează("Alt", email, "alt" + cod, "altaparola"));
        trimite(înregistrare, R.id.înregistrare, ÎNREGISTRARE, "Ion", cod, email, "secret1", "secret1");
        Ajutor.așteaptă(() -> "Email-ul / utilizatorul este deja în uz.".equals(toast()));
        assertFalse(înregistrare.isFinishing());
    }

    @Test
    public void resetareaParoleiTrimiteEmailulDoarPentruUnContCunoscut() {
        Conectare conectare = Robolectric.buildActivity(Conectare.class).setup().get();
        conectare.findViewById(R.id.resetare).performClick();
        Parola parola = Robolectric.buildActivity(Parola.class, următoarea(conectare, Parola.class)).setup().get();
        parola.findViewById(R.id.resetare).performClick();
        assertEquals("Câmpul email este gol!", toast());

        // An unknown email is refused only after the server answers, so the test waits for the
        // failure toast.
        trimite(parola, R.id.resetare, new int[]{R.id.email}, email);
        Ajutor.așteaptă(() -> "Resetare eșuată!".equals(toast()));

        assertTrue(Server.înregistrează("Ion", email, cod, "secret1"));
        // The email field still holds the address typed before, so a plain click sends it again,
        // this time for a known account.
        parola.findViewById(R.id.resetare).performClick();
        Ajutor.așteaptă(() -> "Email-ul a fost trimis!".equals(toast()));
    }

    @Test
    public void profilulSchimbăNumeleApoiParolaPeServer() {
        conectat();
        Profile profil = Robolectric.buildActivity(Profile.class).setup().get();
        assertEquals("Ion " + cod, ((EditText) profil.findViewById(R.id.nume)).getText().toString());

        // Empty password fields change only the name, both on the server and in Stocare.
        trimite(profil, R.id.salvează, PROFIL, "Ion Nou", "", "");
        Ajutor.așteaptă(() -> "Profil actualizat cu succes!".equals(toast()));
        assertEquals("Ion Nou", Server.preiaNume(email));
        assertEquals("Ion Nou", Stocare.preiaNume(profil));

        // The wait below looks for the same text as the one before, so the old toast must be
        // cleared or the wait would pass at once.
        ShadowToast.reset();
        trimite(profil, R.id.salvează, PROFIL, "Ion Al Doilea", "parolanoua", "parolanoua");
        Ajutor.așteaptă(() -> "Profil actualizat cu succes!".equals(toast()));
        assertEquals("Ion Al Doilea", Stocare.preiaNume(profil));
        // The new password must work and the old one must be refused.
        assertTrue(Server.conectare(email, "parolanoua"));
        assertFalse(Server.conectare(email, "secret1"));
    }

    @Test
    public void profilulRefuzăParolăScurtăSauDiferităȘiNumeGol() {
        conectat();
        Profile profil = Robolectric.buildActivity(Profile.class).setup().get();
        // The last row checks that an empty name is refused even when no password change is asked
        // for. The checks after the loop confirm that the server name and password did not change.
        String[][] cazuri = {
                {"Ion", "12345", "12345", "Parola este prea scurtă!"},
                {"Ion", "parolanoua", "parolaalta", "Parolele nu sunt identice!"},
                {"", "parolanoua", "parolanoua", "Câmpul nume este gol!"},
                {"", "", "", "Câmpul nume este gol!"}};
        for (String[] caz : cazuri) {
            trimite(profil, R.id.salvează, PROFIL, caz);
            assertEquals(caz[3], toast());
        }
        assertEquals("Ion " + cod, Server.preiaNume(email));
        assertTrue(Server.conectare(email, "secret1"));
    }

    @Test
    public void deconectareaReseteazăContulȘiPorneșteMain() {
        conectat();
        // A non-zero score is stored so the sign-out can be shown to reset it to 0.
        Stocare.înlocuieșteScor(RuntimeEnvironment.getApplication(), 250);
        Profile profil = Robolectric.buildActivity(Profile.class).setup().get();
        profil.findViewById(R.id.deconectare).performClick();
        următoarea(profil, Main.class);
        assertEquals("neconectat", Stocare.preiaEmail(profil));
        assertEquals("nesetat", Stocare.preiaNume(profil));
        assertEquals("nesetat", Stocare.preiaUser(profil));
        assertEquals(0, (int) Stocare.preiaScor(profil));
    }
}
