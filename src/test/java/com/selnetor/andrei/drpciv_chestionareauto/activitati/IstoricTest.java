/*
 * Drives the exam history activity, Istoric_rapoarte, under Robolectric against a fresh local
 * Database for each test. Each test stores exams through the database, then opens the activity
 * either from Main's profile button or directly on a ViewPager tab through deschideTab, and reads
 * rows from that tab's ListView. Deletions go through șterge, which confirms the alert and runs
 * pending main-thread work. The test then checks both the database contents and the adapter count.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedList;

/** The history screen's four tabs list and delete saved exams. */
@RunWith(RobolectricTestRunner.class)
public class IstoricTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Database baza;

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
        // Fetched only after Ajutor.bazăNouă has run, so baza is whatever instance getInstance
        // hands out once the reset is done.
        baza = Database.getInstance(context);
    }

    /**
     * Only the correct and wrong counts, the category and the pass flag vary, so the figures on
     * screen come from these four values alone.
     */
    private static Examen examen(String categorie, int corecte, int greșite, boolean promovat) {
        return new Examen(0, corecte, 0, greșite, "10:00", new LinkedList<>(), categorie, promovat);
    }

    private static String text(View rând, int id) {
        return ((TextView) rând.findViewById(id)).getText().toString();
    }

    /** Taps the row's delete button and answers "da". */
    private static void șterge(View rând, int buton) {
        rând.findViewById(buton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, so the database and adapter
        // already reflect the deletion when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rămâneDoar(String categorie, Examen[] rămase) {
        assertEquals(1, rămase.length);
        assertEquals(categorie, rămase[0].getCategorie());
    }

    private static Istoric_rapoarte deschideTab(int tab) {
        Istoric_rapoarte istoric = Robolectric.buildActivity(Istoric_rapoarte.class).setup().get();
        ((ViewPager) istoric.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Runs the page change and the selected page's setup, so its ListView has child rows
        // before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();
        return istoric;
    }

    @Test
    public void dinProfilRapoarteleListeazăExameneleȘiȘtergUnul() throws Exception {
        Stocare.seteazaCategorie("B", context);
        baza.valideazăCategorie("B", "True");
        baza.adaugăExamen(examen("B", 24, 2, true));
        baza.adaugăExamen(examen("C", 18, 5, false));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.navigation_profil).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.istoric).performClick();

        // The activity is built from the intent Main actually started, so the route from the
        // profile button is what gets tested.
        Istoric_rapoarte istoric = Robolectric.buildActivity(Istoric_rapoarte.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((TabLayout) istoric.findViewById(R.id.tab_layout)).getTabCount());
        ListView rapoarte = istoric.findViewById(R.id.rapoarte);
        assertEquals(2, rapoarte.getAdapter().getCount());
        View rând = rapoarte.getChildAt(0); // cel mai nou întâi
        // C was added after B, so it is the first row; deleting it must leave only B in the
        // database and one item in the adapter.
        assertEquals("EXAMEN CATEGORIA:  C", text(rând, R.id.Titlu));

        șterge(rând, R.id.sterge);
        rămâneDoar("B", baza.preiaExamen());
        assertEquals(1, rapoarte.getAdapter().getCount());
    }

    @Test
    public void filelePeCategoriiNumărăExameneleȘiRăspunsurileIarȘtergereaIaToatăCategoria() throws Exception {
        baza.adaugăExamen(examen("T", 22, 4, true));
        baza.adaugăExamen(examen("T", 15, 5, false));
        baza.adaugăExamen(examen("R", 12, 3, true));
        Istoric_rapoarte istoric = deschideTab(2);

        // Tab 2 groups answers by category: Redobândire has 12 correct and 3 wrong, and 12 / 15
        // gives the 80.00% rate.
        View r = ((ListView) istoric.findViewById(R.id.total_intrebari)).getChildAt(1); // Tr, Redobândire
        assertEquals("CATEGORIA  Redobândire", text(r, R.id.Categorie));
        assertEquals("12", text(r, R.id.R_corecte));
        assertEquals("80.00%", text(r, R.id.Rata_intrebari));
        șterge(r, R.id.btn);
        assertEquals(2, baza.preiaExamen().length);

        ((ViewPager) istoric.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View tr = ((ListView) istoric.findViewById(R.id.examene_efectuate)).getChildAt(0);
        assertEquals("CATEGORIA  Tr", text(tr, R.id.Categorie));
        assertEquals("1", text(tr, R.id.E_nepromovate));
        // Tab 1 counts exams: of the two Tr exams one failed, so 1 passed out of 2 gives 50.00%,
        // and deleting this row removes both Tr exams.
        assertEquals("50.00%", text(tr, R.id.Rata_promovare));
        șterge(tr, R.id.btn);
        assertEquals(0, baza.preiaExamen().length);
    }

    @Test
    public void mediulÎnvățareListeazăSesiunileȘiȘtergeDoarUna() throws Exception {
        // adaugăExamen2 writes to the learning store that preiaExamen2 reads back, kept apart from
        // the exams the other tabs show.
        baza.adaugăExamen2(examen("A", 300, 91, false));
        baza.adaugăExamen2(examen("E", 9, 2, true));
        Istoric_rapoarte istoric = deschideTab(3);

        ListView sesiuni = istoric.findViewById(R.id.mediu_invatiare);
        View rând = sesiuni.getChildAt(0); // cea mai nouă întâi
        assertEquals("EXAMEN CATEGORIA:  E", text(rând, R.id.Categorie));
        // 9 correct out of 9 + 2 = 11 answers gives 81.818..., shown with two decimals as 81.82.
        assertEquals("81.82", text(rând, R.id.R_promovare));

        șterge(rând, R.id.ieșire);
        rămâneDoar("A", baza.preiaExamen2());
        assertEquals(1, sesiuni.getAdapter().getCount());
    }

    /** Saved exams whose answers can no longer be read leave every tab with an empty list. */
    @Test
    public void exameneleCeNuSeMaiPotCitiLasăFileleGoale() {
        // Raw SQL inserts into both tables, so the RăspunsSelectat column holds a single zero byte
        // instead of a list written by the app.
        for (String tabel : new String[]{"Examene", "ExameneMediu"})
            baza.getWritableDatabase().execSQL("INSERT INTO " + tabel + " (Corecte, Rămase, Greșite, Timp, RăspunsSelectat,"
                    + " Promovat, Categorie) VALUES (20, 0, 6, '10:00', X'00', 'false', 'B')");

        int[] liste = {R.id.rapoarte, R.id.examene_efectuate, R.id.total_intrebari, R.id.mediu_invatiare};
        // A new activity is opened for every tab, and each tab's list id is taken from liste at
        // the same index.
        for (int tab = 0; tab < 4; tab++)
            assertEquals(0, ((ListView) deschideTab(tab).findViewById(liste[tab])).getAdapter().getCount());
    }
}
