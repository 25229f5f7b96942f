/*
 * Robolectric tests of the Setari screen. They check that quiz options, night mode and each theme
 * are saved, that the learning and history resets ask for confirmation and clear their data, and
 * that the repair wipes everything and starts again at SplashScreen. Before each test the database
 * is rebuilt and category B is stored and validated, so a Main started here does not go looking
 * for a download. setari() always builds a fresh activity, so reading from one shows what was
 * actually saved.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

/** Settings: quiz options, night mode and themes, the resets and the repair. */
@RunWith(RobolectricTestRunner.class)
public class SetariTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Database singleton fetched after the rebuild, so it points at the fresh database.
     */
    private Database baza;

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
        baza = Database.getInstance(context);
        Stocare.seteazaCategorie("B", context);
        // A validated B keeps Main, opened in the first test, from downloading questions.
        baza.valideazăCategorie("B", "True");
    }

    private static Setari setari() {
        return Robolectric.buildActivity(Setari.class).setup().get();
    }

    /** Taps the button of a fresh Setari and answers "Da" to its question. */
    private static void apasăȘiConfirmă(int buton) {
        setari().findViewById(buton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dinProfilOpțiunileChestionaruluiSeSalvează() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The profile tab has to be shown first, because it holds the setări button.
        main.findViewById(R.id.navigation_profil).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setări).performClick();
        Setari setari = Robolectric.buildActivity(Setari.class, shadowOf(main).getNextStartedActivity()).setup().get();

        setari.findViewById(R.id.Raspuns).performClick();
        setari.findViewById(R.id.Aleatorii).performClick();
        // Each click flips one stored option; the asserts below give the saved values.
        setari.findViewById(R.id.varianteGreșite).performClick();
        ((Spinner) setari.findViewById(R.id.Timp)).setSelection(2);
        ((Spinner) setari.findViewById(R.id.TimpChestionar)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Stocare.preiaCorect(context));
        assertTrue(Stocare.preiaAleator(context));
        assertTrue(Stocare.preiaAfișareGreșite(context));
        // Spinner position 2 is stored as 3, and position 4 below as 5, so the stored value is the
        // position plus one.
        assertEquals(3, (int) Stocare.preiaTimp(context));
        assertEquals(5, (int) Stocare.preiaTimpChestionar(context));
        // A new Setari reads the saved value back and selects position 2.
        assertEquals(2, ((Spinner) setari().findViewById(R.id.Timp)).getSelectedItemPosition());
    }

    @Test
    public void modulDeNoapteSeSalveazăȘiRecreeazăEcranul() {
        ActivityController<Setari> controller = Robolectric.buildActivity(Setari.class).setup();
        Setari înainte = controller.get();

        înainte.findViewById(R.id.NightMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Stocare.isNightModeEnabled(context));
        // The click recreates the activity, so the controller now holds a different instance whose
        // switch is checked.
        assertNotSame(înainte, controller.get());
        assertTrue(((SwitchCompat) controller.get().findViewById(R.id.NightMode)).isChecked());
    }

    @Test
    public void fiecareTemăSeSalvează() {
        // Paired by index with teme: button i must store theme i.
        int[] butoane = {R.id.mov, R.id.albastru, R.id.red1, R.id.green1, R.id.orange1, R.id.red2,
                R.id.blue2, R.id.brown1, R.id.pink1, R.id.blue3, R.id.beige, R.id.brown2};
        int[] teme = {R.style.AppTheme, R.style.BlueTheme, R.style.RedTheme1, R.style.GreenTheme1, R.style.Orange,
                R.style.RedTheme2, R.style.BlueTheme2, R.style.BrownTheme1, R.style.PinkTheme1, R.style.BlueTheme3,
                R.style.Pink2, R.style.BrownTheme2};
        ActivityController<Setari> setari = Robolectric.buildActivity(Setari.class).setup();
        for (int i = 0; i < butoane.length; i++) {
            // the button recreates Setari under the new theme
            setari.get().findViewById(butoane[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(teme[i], Stocare.preiaTemă(context));
        }
    }

    @Test
    public void resetărileȘtergProgresulFiecăreiCategoriiȘiIstoricul() throws Exception {
        String[] categorii = {"A", "B", "C", "D", "E", "T", "R"};
        // Seeds a saved learning state for all seven categories, so the reset has something to
        // clear in each.
        for (String categorie : categorii)
            Stocare.seteazăStareÎnvățare(context, true, categorie, 10, 300, 5, 2, 1, 2, 0, 1.5,
                    new LinkedList<>(), 7, new Examen());
        // One exam in history, so the learning reset can be seen to leave it alone.
        baza.adaugăExamen(new Examen(0, 20, 0, 6, "10:00", new LinkedList<>(), "B", false));

        apasăȘiConfirmă(R.id.R_mediu);
        for (String categorie : categorii) {
            assertFalse(Stocare.preiaStareînvățare(context, categorie));
            assertEquals(0, (int) Stocare.preiaTotale(context, categorie));
        }
        assertEquals("Mediul Învățare a fost resetat!", ShadowToast.getTextOfLatestToast());
        // The learning reset keeps the exam history; only R_istoric clears it.
        assertEquals(1, baza.preiaExamen().length);

        apasăȘiConfirmă(R.id.R_istoric);
        assertEquals(0, baza.preiaExamen().length);
        assertEquals("Istoricul a fost resetat!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reparareaȘtergeTotȘiPorneșteDeLaÎnceput() throws Exception {
        baza.adaugăExamen(new Examen(0, 20, 0, 6, "10:00", new LinkedList<>(), "B", false));
        Stocare.seteazăTema(context, R.style.Orange);
        Setari setari = setari();

        // The repair runs on the click alone, with no confirmation dialog to answer.
        setari.findViewById(R.id.reparare).performClick();

        assertFalse(baza.preiaValidare("B"));
        assertEquals(0, baza.preiaExamen().length);
        // The category becomes the string "null", the same as no category chosen.
        assertEquals("null", Stocare.preiaCategorie(context));
        // The theme is reset to 0, dropping the Orange theme set above.
        assertEquals(0, Stocare.preiaTemă(context));
        Intent pornire = shadowOf(setari).getNextStartedActivity();
        // Setari restarts at SplashScreen, so routing begins again from the start.
        assertEquals(SplashScreen.class.getName(), pornire.getComponent().getClassName());
    }
}
