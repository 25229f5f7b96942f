/*
 * Tests of the legislation courses opened from Main's legislation tab. The first opening downloads
 * the courses and sets the "Curs" validation flag, then Curs_legislatie_lista lists a course's
 * chapters and Curs_continut shows one chapter. legislație() gives every test the same start:
 * category B stored and validated, Main built, and the legislation tab selected. The other tests
 * change one condition each: a flag already set, no network, or leaving the tab while a download
 * is held in a queue.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Curs_Legislatie.Curs_continut;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Curs_Legislatie.Curs_legislatie_lista;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/** The legislation courses, downloaded once, their chapter list and chapter text. */
@RunWith(RobolectricTestRunner.class)
public class CursTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Database baza;

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
        baza = Database.getInstance(context);
    }

    private Main legislație() {
        Stocare.seteazaCategorie("B", context);
        // Stored and validated before Main is built, so Main starts with its tabs; the looper is
        // then run so the tab switch finishes.
        baza.valideazăCategorie("B", "True");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.navigation_legislatie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void primaDeschidereDescarcăCursurileȘiAratăCapitolulAles() {
        Main main = legislație();
        main.findViewById(R.id.prim_ajutor).performClick();
        // peek does not remove the intent, so getNextStartedActivity below still returns it.
        Ajutor.așteaptă(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(baza.preiaValidare("Curs"));

        Curs_legislatie_lista lista = Robolectric.buildActivity(Curs_legislatie_lista.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CURS DE PRIM-AJUTOR", ((TextView) lista.findViewById(R.id.catText)).getText().toString());
        ListView capitole = lista.findViewById(R.id.Curs_legislatie);
        assertEquals(4, capitole.getAdapter().getCount());
        // Position 1 is the second chapter, which opens with the title "CAPITOLUL  II".
        capitole.performItemClick(capitole.getChildAt(1), 1, 1);

        Curs_continut capitol = Robolectric.buildActivity(Curs_continut.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("CAPITOLUL  II", ((TextView) capitol.findViewById(R.id.catText)).getText().toString());
        assertTrue(((TextView) capitol.findViewById(R.id.continut)).getText().toString()
                .startsWith("Verificați dacă victima respiră."));
    }

    @Test
    public void cursurileValidateNuSeMaiDescarcă() {
        Main main = legislație();
        // The flag is set after Main is built but before the click. The list opens right away and
        // no course text is stored, so preiaCurs returns null.
        baza.valideazăCategorie("Curs", "True");

        main.findViewById(R.id.mecanica).performClick();

        Intent spreListă = shadowOf(main).getNextStartedActivity();
        assertEquals("Curs de mecanică auto", spreListă.getStringExtra("Nume"));
        assertNull(baza.preiaCurs("Curs de mecanică auto", "CAPITOLUL  I"));
    }

    @Test
    public void fărăInternetAratăUnMesajȘiNuDeschideNimic() {
        Main main = legislație();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network is removed only after Main is on the tab, so only the card click sees no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        main.findViewById(R.id.ecologică).performClick();

        assertEquals("Este necesară o conexiune activă la internet pentru a descărca Cursurile!",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(baza.preiaValidare("Curs"));
    }

    /** Leaving the tab while the courses download: the download still saves them, and nothing opens afterwards. */
    @Test
    public void ieșireaDinFilăÎnTimpulDescărcăriiNuDeschideLista() {
        Main main = legislație();
        List<Runnable> descărcări = new ArrayList<>();
        // The download is queued and not run, so the tab change below happens while it is still
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(descărcări::add);
        main.findViewById(R.id.mecanica).performClick();
        main.findViewById(R.id.navigation_indicatoare).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Running the queued downloads and then the looper delivers their results on the main
        // thread, after the user has left the tab.
        descărcări.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(baza.preiaValidare("Curs"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
