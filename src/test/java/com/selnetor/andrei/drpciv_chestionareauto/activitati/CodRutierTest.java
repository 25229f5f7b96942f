/*
 * Tests of Cod_rutier, its two tabs of chapter lists, and the chapter screens Capitol_Cod_Rutier
 * and Capitol_Regulament_Rutier that a tapped row opens. The "Cod" validation flag in the Database
 * controls the download: the first opening sets it, and a flag already set leaves the code tables
 * empty with no download. alegeCapitol does the shared steps: it waits for the pager, switches
 * tab, waits for that tab's list, taps a row and returns the started intent, which the tests pass
 * to the chapter activity. With no network, a toast appears, no tabs are built and the flag stays
 * false.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.CodRutier.Capitol_Cod_Rutier;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.CodRutier.Capitol_Regulament_Rutier;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.CodRutier.Cod_rutier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The road code and regulations, downloaded once, with their chapters. */
@RunWith(RobolectricTestRunner.class)
public class CodRutierTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Database baza;

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
        baza = Database.getInstance(context);
    }

    /**
     * Throws NullPointerException if v has no view with that id and ClassCastException if the view
     * is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens Cod_rutier, waits for the download if any, taps a chapter of the tab and returns the intent it starts. */
    private static Intent alegeCapitol(Intent intent, int tab, int listă, int poziție) {
        // A null intent, as in the regulations test, makes Robolectric build the activity with a
        // default intent that has no extras.
        Cod_rutier cod = Robolectric.buildActivity(Cod_rutier.class, intent).setup().get();
        // Tab 0 holds the R.id.cod_rutier list and tab 1 the R.id.regulament_rutier list, so the
        // pager must exist before the tab is chosen.
        Ajutor.așteaptă(() -> cod.findViewById(R.id.viewpager) != null);
        ((ViewPager) cod.findViewById(R.id.viewpager)).setCurrentItem(tab);
        Ajutor.așteaptă(() -> cod.findViewById(listă) != null);
        ListView capitole = cod.findViewById(listă);
        // The position is passed as both position and id; getChildAt returns only rows already
        // laid out, so poziție must point to a visible row.
        capitole.performItemClick(capitole.getChildAt(poziție), poziție, poziție);
        return shadowOf(cod).getNextStartedActivity();
    }

    @Test
    public void dinLegislațiePrimaDeschidereDescarcăCodulȘiAratăArticoleleCapitolului() {
        // Category B is stored and validated before Main is built, so Main opens with its tabs
        // instead of a first-setup state.
        Stocare.seteazaCategorie("B", context);
        baza.valideazăCategorie("B", "True");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.navigation_legislatie).performClick();
        // Running the looper lets the switch to the legislation tab finish before codul_rutier is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.codul_rutier).performClick();

        Intent spreCapitol = alegeCapitol(shadowOf(main).getNextStartedActivity(), 0, R.id.cod_rutier, 0);
        // The first opening must have downloaded the code and set the "Cod" flag.
        assertTrue(baza.preiaValidare("Cod"));
        assertEquals("Dispoziții generale", spreCapitol.getStringExtra("subtitlu"));
        Capitol_Cod_Rutier capitol = Robolectric.buildActivity(Capitol_Cod_Rutier.class, spreCapitol).setup().get();
        // Running the looper lets the chapter fill its article list before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CAPITOLUL  I", text(capitol.getWindow().getDecorView(), R.id.catText));
        ListView articole = capitol.findViewById(R.id.capitol_cod_rutier);
        assertEquals(2, articole.getAdapter().getCount());
        assertEquals("Articolul 1", text(articole.getChildAt(0), R.id.Titlu));
    }

    @Test
    public void regulamentulAratăArticoleleCapitoluluiAles() {
        // Tab 1 is the regulations; position 2 is the chapter "Permisul de conducere", which has
        // one article.
        Intent spreCapitol = alegeCapitol(null, 1, R.id.regulament_rutier, 2);

        assertEquals("Permisul de conducere", spreCapitol.getStringExtra("subtitlu"));
        Capitol_Regulament_Rutier capitol = Robolectric.buildActivity(Capitol_Regulament_Rutier.class, spreCapitol).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView articole = capitol.findViewById(R.id.capitol_regulament_rutier);
        assertEquals(1, articole.getAdapter().getCount());
        assertEquals("Articolul 3", text(articole.getChildAt(0), R.id.Titlu));
    }

    @Test
    public void codulValidatNuSeMaiDescarcă() {
        // The flag is set with nothing stored, so an empty result below shows that Cod_rutier
        // skipped the download because of the flag alone.
        baza.valideazăCategorie("Cod", "True");
        Cod_rutier cod = Robolectric.buildActivity(Cod_rutier.class).setup().get();

        // Both tabs are still built from the flag even though no articles exist.
        assertEquals(2, ((TabLayout) cod.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(0, baza.preiaCod("Cod", "Dispoziții generale").length);
    }

    @Test
    public void fărăInternetLaPrimaDeschidereAratăUnMesajȘiNuSalveazăNimic() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check sees no connection, so the first
        // opening cannot download.
        shadowOf(cm).setActiveNetworkInfo(null);

        Cod_rutier cod = Robolectric.buildActivity(Cod_rutier.class).setup().get();

        assertEquals("Este necesară o conexiune activă la internet pentru a descărca articolele!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TabLayout) cod.findViewById(R.id.tab_layout)).getTabCount());
        assertFalse(baza.preiaValidare("Cod"));
    }
}
