/*
 * Robolectric tests of the Main activity against a running backend. They cover the category
 * download behind a delayed loading popup, the failed and offline paths, confirming exit with
 * back, and the start-up prompts. The backend address lives in Server and is swapped through
 * PornireRutareTest.adresă; it is restored after each test, and any extra backend process is
 * killed then. The database singleton is rebuilt before and after each test. The main() helper
 * creates Main and then advances the main looper 200 ms, so the delayed popup gets its chance to
 * show.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** Main: the question download, its offline path, leaving with back, and the start-up prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Application context shared by Stocare, Database and the system services used below.
     */
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * Called with null, adresă only reads the field, so this captures the address in force before
     * any test changes it.
     */
    private final String adresaObișnuită = PornireRutareTest.adresă(null);
    /**
     * Set only by the test that starts a second backend; it stays null elsewhere, so oprește has
     * nothing to destroy.
     */
    private Process altServer;

    /** Database is a singleton: each test starts from its own empty database, and leaves none behind. */
    @Before
    @After
    public void bazăNouă() throws Exception {
        // Annotated both @Before and @After, so it runs on each side of every test.
        Ajutor.bazăNouă();
    }

    /**
     * Runs even when a test fails, so a redirected address or a live backend process never leaks
     * into the next test.
     */
    @After
    public void oprește() {
        PornireRutareTest.adresă(adresaObișnuită);
        if (altServer != null) altServer.destroy();
    }

    private Main main() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Advancing the looper clock by 200 ms reaches the delay after which the loading popup is
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return main;
    }

    private PopupWindow ultimulPopup() {
        // Returns null when no popup has been shown since the application was set up, which the
        // offline test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static AlertDialog apasă(int buton, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label is checked before the click, so a different dialog fails here instead of being
        // clicked blindly.
        assertEquals(text, dialog.getButton(buton).getText().toString());
        dialog.getButton(buton).performClick();
        // Runs whatever the click handler posted to the main looper before the caller inspects the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void descarcăÎntrebărileCategorieiSubUnPopupDeÎncărcare() {
        Stocare.seteazaCategorie("D", c);
        Database baza = Database.getInstance(c);
        // An open transaction holds the download's writes back until the popup (shown after 200 ms) is up.
        SQLiteDatabase scriere = baza.getWritableDatabase();
        scriere.beginTransaction();
        main();
        PopupWindow încărcare = ultimulPopup();
        assertNotNull(încărcare.getContentView().findViewById(R.id.loading));
        assertTrue(încărcare.isShowing());
        // Ending the transaction, which wrote nothing, releases the database so the blocked
        // download can write and then close the popup.
        scriere.endTransaction();
        Ajutor.așteaptă(() -> !încărcare.isShowing());
        assertTrue(baza.preiaValidare("D"));
        // 26 questions arrive for D while B stays empty, so only the chosen category is fetched.
        assertEquals(26, baza.preiaÎntrebare("D").length);
        assertEquals(0, baza.preiaÎntrebare("B").length);
    }

    @Test
    public void oDescărcareMaiScurtăDecâtAmânareaNuLasăPopupulDeschis() throws Exception {
        Stocare.seteazaCategorie("D", c);
        Database baza = Database.getInstance(c);
        // Built without the 200 ms idle, so the delayed popup can only be posted after the
        // download has already finished.
        Robolectric.buildActivity(Main.class).setup();
        while (!baza.preiaValidare("D")) Thread.sleep(20);
        // One second of looper time runs the popup's delayed post; by then it must either never
        // have shown or already be dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ultimulPopup() == null || !ultimulPopup().isShowing());
    }

    @Test
    public void oDescărcareEșuatăLasăCategoriaNevalidatăPentruPornireaUrmătoare() throws Exception {
        Stocare.seteazaCategorie("D", c);
        // A backend that stops answering: nothing listens on this port any more.
        try (ServerSocket închis = new ServerSocket(0)) {
            PornireRutareTest.adresă("http://127.0.0.1:" + închis.getLocalPort() + "/");
        }
        main();
        // Gives the failing request real time to end, then idles the looper to deliver its
        // callbacks.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // D stays unvalidated, so the next start still sees a category to download.
        assertFalse(Database.getInstance(c).preiaValidare("D"));
    }

    @Test
    public void fărăInternetAnunțăȘiNuDescarcăNimic() {
        Stocare.seteazaCategorie("D", c);
        // A null active network is how the activity is made to see no connection.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main();
        assertEquals("Este necesară o conexiune activă la internet pentru a descărca întrebările!", ShadowToast.getTextOfLatestToast());
        // No loading popup is ever created on this path.
        assertNull(ultimulPopup());
        assertFalse(Database.getInstance(c).preiaValidare("D"));
        assertEquals(0, Database.getInstance(c).preiaÎntrebare("D").length);
    }

    @Test
    public void înapoiCereConfirmareaIarDaÎnchideAplicația() {
        Stocare.seteazaCategorie("B", c);
        // Marking B validated lets Main skip the download, so only the exit dialog appears.
        Database.getInstance(c).valideazăCategorie("B", "True");
        Main main = main();
        main.onBackPressed();
        AlertDialog ieșire = apasă(AlertDialog.BUTTON_NEGATIVE, "Nu");
        assertEquals("Doriți să părăsiți aplicația?", ((TextView) ieșire.findViewById(android.R.id.message)).getText().toString());
        // "Nu" closes the dialog and leaves the activity running; a second back then asks again.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        apasă(AlertDialog.BUTTON_POSITIVE, "Da");
        assertTrue(main.isFinishing());
    }

    @Test
    public void îndemnulDePornireUrmeazăStarea() throws Exception {
        // The extra JVM option makes the stub backend report version 99, which the comment below
        // treats as newer than the app's.
        altServer = PornireRutareTest.altServer("-Ddrpciv.versiune=99", null);
        Stocare.seteazaCategorie("B", c);
        Database.getInstance(c).valideazăCategorie("B", "True");

        // Update not yet checked today and a newer version on the backend: the update prompt comes first.
        Main main = main();
        // The version check answers asynchronously, so the test waits for the dialog to exist.
        Ajutor.așteaptă(() -> ShadowDialog.getLatestDialog() != null);
        apasă(AlertDialog.BUTTON_POSITIVE, "Actualizează");
        // The update button starts an ACTION_VIEW intent for the store page.
        Intent magazin = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, magazin.getAction());
        assertEquals("market://details?id=ro.selnetor.drpciv_chestionareauto", magazin.getDataString());

        // Same day, signed out: the sign-up notice.
        main = main();
        apasă(AlertDialog.BUTTON_POSITIVE, "Conectare");
        // Declining nothing here: the positive "Conectare" button opens the Conectare screen.
        assertEquals(Conectare.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Signed in and the subscription reminder due: the subscription popup.
        Stocare.stocheazăEmail("ion@exemplu.ro", c);
        // Writes the "premium" value straight into the preferences file, without going through
        // Stocare, before the next Main is built.
        c.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE).edit().putLong("premium", 1).apply();
        main = main();
        PopupWindow abonare = ultimulPopup();
        assertTrue(abonare.isShowing());
        // Tapping the abonare button both dismisses the popup and starts Abonare.
        abonare.getContentView().findViewById(R.id.abonare).performClick();
        assertFalse(abonare.isShowing());
        assertEquals(Abonare.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
