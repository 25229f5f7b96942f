/*
 * Exercises Main's home tab under Robolectric. Each test sets the stored category, marks it
 * downloaded, builds Main through main() and reads the tab's text views. cifre joins the category
 * label, the title and three counters into one string, so a category's figures are checked in a
 * single assertion. sfat taps the pass-rate area and returns the advice dialog's message. The
 * category test follows the intents from Main to Categorie and back, and the streak test registers
 * a new account on the backend reached through Server and reads the popup Main shows.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Categorie;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedList;

/** The home tab of Main: changing the category from its box, the category figures, the pass rate with its advice, and the streak popup. */
@RunWith(RobolectricTestRunner.class)
public class FragmentChestionareTest {

    private final Context c = RuntimeEnvironment.getApplication();

    /** Database is a singleton: each test starts from its own empty database, and leaves none behind. */
    @Before
    @After
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
    }

    /** Main on a category whose questions are already downloaded, with its home tab built. */
    private Main main(String categorie) {
        Stocare.seteazaCategorie(categorie, c);
        Database.getInstance(c).valideazăCategorie(categorie, "True");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The home tab's views may appear after setup returns, so the helper polls until catText
        // exists before any lookup.
        Ajutor.așteaptă(() -> main.findViewById(R.id.catText) != null);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String cifre(Activity a) {
        // The result reads as "label title Nr/Ramase/Timp", for example "CAT.E Categoria E
        // 11/9/15" in the first test.
        return text(a, R.id.catText) + " " + text(a, R.id.titlu) + " " + text(a, R.id.Nr) + "/" + text(a, R.id.Ramase) + "/" + text(a, R.id.Timp);
    }

    private static String sfat(Activity a) {
        a.findViewById(R.id.promo).performClick();
        // The dialog is cast to the AndroidX AlertDialog, so the promo click has to show that type
        // for the message lookup to work.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void casetaCategorieiDeschideAlegereaIarMainNouAratăNouaCategorie() {
        Main main = main("B");
        main.findViewById(R.id.catBox).performClick();
        Intent spreCategorie = shadowOf(main).getNextStartedActivity();
        assertEquals(Categorie.class.getName(), spreCategorie.getComponent().getClassName());

        Categorie categorie = Robolectric.buildActivity(Categorie.class, spreCategorie).setup().get();
        categorie.findViewById(R.id.catE).performClick();
        assertEquals("E", Stocare.preiaCategorie(c));
        // Picking E stores the category at once and closes the chooser, and Main is restarted with
        // FLAG_ACTIVITY_CLEAR_TASK so the old Main on category B does not stay below it.
        assertTrue(categorie.isFinishing());
        Intent spreMain = shadowOf(categorie).getNextStartedActivity();
        assertEquals(Main.class.getName(), spreMain.getComponent().getClassName());
        assertTrue((spreMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        Main nou = Robolectric.buildActivity(Main.class, spreMain).setup().get();
        Ajutor.așteaptă(() -> nou.findViewById(R.id.catText) != null);
        assertEquals("CAT.E Categoria E 11/9/15", cifre(nou));
        // The test never validates E itself, so this waits until the app has recorded E as
        // validated in the database.
        Ajutor.așteaptă(() -> Database.getInstance(c).preiaValidare("E"));
    }

    @Test
    public void rataDePromovareVineDinExameneleCategorieiȘiAreSfatulEi() throws Exception {
        Database baza = Database.getInstance(c);
        for (boolean promovat : new boolean[]{true, true, false}) {
            baza.adaugăExamen(new Examen(0, promovat ? 18 : 15, 0, promovat ? 2 : 4, "10:00", new LinkedList<>(), "A", promovat));
        }
        // A failed B exam is added so the A rate shows that exams from other categories are left
        // out.
        baza.adaugăExamen(new Examen(0, 10, 0, 5, "10:00", new LinkedList<>(), "B", false));

        Main main = main("A");
        assertEquals("CAT.A Categoria A 20/17/20", cifre(main));
        // Two of the three A exams passed: 2 / 3 = 66.666...%, shown as 66.67%, while the progress
        // bar takes the whole part, 66.
        assertEquals("Procent de Promovabilitate: 66.67%", text(main, R.id.procent));
        assertEquals(66, ((ProgressBar) main.findViewById(R.id.simpleProgressBar)).getProgress());
        assertEquals("Rata de promovabilitate este 66.67%. \nTe apropii de succes!", sfat(main));
    }

    @Test
    public void fărăExameneRataRămâneZeroCuSfatulDeÎnceput() {
        Main main = main("R");
        assertEquals("CAT.R Categoria Redobândire 15/13/30", cifre(main));
        // With no exams the percentage label stays empty, yet the advice still reports 0.0% and
        // the starting message.
        assertEquals("", text(main, R.id.procent));
        assertEquals(0, ((ProgressBar) main.findViewById(R.id.simpleProgressBar)).getProgress());
        assertEquals("Rata de promovabilitate este 0.0%. \nEști încă la început.", sfat(main));
    }

    @Test
    public void seriaZilnicăApareOdatăCuZileleDePeServer() {
        // The nanoTime suffix keeps the name, username and email unique on the shared backend, so
        // registration does not clash with earlier runs.
        String cod = "s" + System.nanoTime(), email = cod + "@exemplu.ro";
        assertTrue(Server.înregistrează("Ion " + cod, email, cod, "secret1"));
        assertTrue(Server.iaStreak(email));
        Stocare.stocheazăEmail(email, c);
        Stocare.puneStreakToday(c, true);

        main("B");
        // The streak popup appears with a delay, so the looper is advanced by 200 ms before the
        // latest popup is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow serie = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(serie.isShowing());
        View conținut = serie.getContentView();
        // The day count is filled in after the popup shows, so the test polls until the bubble has
        // text.
        Ajutor.așteaptă(() -> ((TextView) conținut.findViewById(R.id.zileBulă)).getText().length() > 0);
        assertEquals("1", ((TextView) conținut.findViewById(R.id.zileBulă)).getText().toString());
        assertEquals("Felicitări, ai ajuns la 1 zile consecutive!", ((TextView) conținut.findViewById(R.id.zile)).getText().toString());
        // The today flag set before Main started is cleared once the popup has been shown.
        assertFalse(Stocare.iaStreakToday(c));
        conținut.findViewById(R.id.închidere).performClick();
        assertFalse(serie.isShowing());
    }
}
