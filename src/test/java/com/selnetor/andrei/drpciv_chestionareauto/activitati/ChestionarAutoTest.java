/*
 * Runs the mock exam end to end, with real questions fetched per category. Answers go through
 * Ajutor.răspunde. Afterwards the tests check the result popup, the saved Examen list and the
 * stored score. Other tests cover the mistake and time limits of each category, a timer expiring
 * during a pending answer, a late picture download, and how points add up across exams.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The mock exam from the home tab's ad gate to the result popup, its limits, timer and score. */
@RunWith(RobolectricTestRunner.class)
public class ChestionarAutoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The Database singleton is dropped before each test, so saved-exam counts such as a length of
     * 1 start from an empty store.
     */
    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
    }

    private static void așteaptă(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * The result and ad dialogs are popup windows, so their views are read from the latest popup
     * the application has shown.
     */
    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent următoarea(Activity a, Class<?> clasă) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(clasă.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void examenulPornitDinEcranulPrincipalPromovatSeSalveazăȘiPuncteazăContul() throws Exception {
        String cod = "ca" + System.nanoTime(), email = cod + "@exemplu.ro";
        assertTrue(Server.înregistrează("Ana " + cod, email, cod, "secret1"));
        Stocare.stocheazăEmail(email, app);
        Database baza = Ajutor.bazaPentru("B");

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Ajutor.așteaptă(() -> main.findViewById(R.id.chestionare) != null);
        // The first tap shows the ad popup, and its subscribe button opens Abonare. The second tap
        // shows the popup again, and closing it opens the exam.
        main.findViewById(R.id.chestionare).performClick();
        popup().findViewById(R.id.abonare).performClick();
        următoarea(main, Abonare.class);
        main.findViewById(R.id.chestionare).performClick();
        popup().findViewById(R.id.închidere).performClick();
        Chestionar_auto a = Robolectric.buildActivity(Chestionar_auto.class, următoarea(main, Chestionar_auto.class)).setup().get();

        // Picking A and then reset clears the choice. Submitting then gives the empty-choice
        // toast, and the remaining count stays at 26.
        a.findViewById(R.id.A).performClick();
        a.findViewById(R.id.reset).performClick();
        a.findViewById(R.id.bifat).performClick();
        assertEquals("Trebuie să alegeți cel puțin o variantă!", ShadowToast.getTextOfLatestToast());
        assertEquals("26", text(a, R.id.Ramase));
        String sărită = text(a, R.id.Intrebare);
        // Skipping shows another question without answering it. The skipped question must come
        // back, because all 26 correct answers are still needed to finish.
        a.findViewById(R.id.skip).performClick();
        assertNotEquals(sărită, text(a, R.id.Intrebare));
        for (int i = 0; i < 26; i++) Ajutor.răspunde(a, a.curentă, true);

        assertEquals("Felicitări, ați promovat examenul!", text(popup(), R.id.subtitlu));
        // 26 correct answers with no mistakes give 230 points. The same total is added to the
        // stored score and sent to the account.
        assertEquals("230 Puncte", text(popup(), R.id.totalS));
        assertEquals(230, (int) Stocare.preiaScor(app));
        assertEquals(1, baza.preiaExamen().length);
        Examen salvat = baza.preiaExamen()[0];
        assertTrue(salvat.isPromovat());
        assertEquals(26, salvat.getCorecte());
        assertEquals(26, salvat.getRăspuns().size());
        // Waiting for the streak flag lets the background result work finish before the server
        // score is read.
        Ajutor.așteaptă(() -> Stocare.iaStreakToday(app));
        assertEquals("230", Server.preiaScor(email));

        popup().findViewById(R.id.vizualizare).performClick();
        // The result popup hands the saved exam to the review screen as a serializable extra named
        // Examen.
        Examen trimis = (Examen) următoarea(a, Vizualizare_examen.class).getSerializableExtra("Examen");
        assertEquals(26, trimis.getRăspuns().size());
    }

    @Test
    public void fiecareCategorieAreLimiteleEiDeGreșeliȘiDeTimp() {
        String[] categorii = {"A", "E", "R", "B"};
        // The arrays hold, per category, the question count, the mistakes allowed and the minutes.
        // For B, 26 questions allow 4 mistakes, the fifth mistake ends the exam, and the timer
        // shows 29:59 after setup.
        int[] întrebări = {20, 11, 15, 26}, maximG = {3, 2, 2, 4}, minute = {20, 15, 30, 30};
        Chestionar_auto a = null;
        for (int k = 0; k < categorii.length; k++) {
            Ajutor.bazaPentru(categorii[k]);
            a = Robolectric.buildActivity(Chestionar_auto.class).setup().get();
            assertEquals(String.valueOf(întrebări[k]), text(a, R.id.Ramase));
            assertEquals((minute[k] - 1) + ":59", text(a, R.id.Timp));
            for (int i = 0; i < maximG[k]; i++) Ajutor.răspunde(a, a.curentă, false);
            assertFalse(categorii[k], a.finalizat);
            Ajutor.răspunde(a, a.curentă, false);
            assertTrue(categorii[k], a.finalizat);
            assertEquals("Din păcate nu ați promovat examenul.", text(popup(), R.id.subtitlu));
            // For B, the remaining count after failing is 26 − 4 − 1 = 21, because five questions
            // were answered.
            assertEquals(String.valueOf(întrebări[k] - maximG[k] - 1), text(popup(), R.id.I_ramase));
        }
        popup().findViewById(R.id.ieșire).performClick();
        următoarea(a, Main.class);
    }

    @Test
    public void examenulSeÎncheieCândExpirăTimpul() {
        Ajutor.bazaPentru("E");
        Chestionar_auto a = Robolectric.buildActivity(Chestionar_auto.class).setup().get();
        // Category E has 15 minutes. Two seconds before the end the exam is still open, and one
        // second past the end it is closed.
        așteaptă(Duration.ofSeconds(15 * 60 - 2));
        assertFalse(a.finalizat);
        așteaptă(Duration.ofSeconds(3));
        assertTrue(a.finalizat);
        assertEquals("00:00", text(popup(), R.id.T_ramas));
        assertEquals("Din păcate nu ați promovat examenul.", text(popup(), R.id.subtitlu));
        popup().findViewById(R.id.examen_nou).performClick();
        următoarea(a, Chestionar_auto.class);
    }

    @Test
    public void unRăspunsGreșitChiarÎnainteDeExpirareNuMaiContinuăExamenulÎncheiat() throws Exception {
        Database baza = Ajutor.bazaPentru("E");
        // The exam's 15 minutes end while the next question waits after a wrong answer.
        Chestionar_auto a = Robolectric.buildActivity(Chestionar_auto.class).setup().get();
        // Each answer idles the looper for 1.5 s, so this wrong answer's wait crosses the
        // 15-minute end. The exam must close and be saved once.
        așteaptă(Duration.ofMillis(15 * 60000 - 500));
        Ajutor.răspunde(a, a.curentă, false);
        assertTrue(a.finalizat);
        assertEquals(1, baza.preiaExamen().length);

        // The third wrong answer, given as the time ends, saves the failed exam only once.
        Chestionar_auto b = Robolectric.buildActivity(Chestionar_auto.class).setup().get();
        for (int i = 0; i < 2; i++) Ajutor.răspunde(b, b.curentă, false);
        // Two answers have already used 3 s, so this leaves 500 ms again. E allows two mistakes,
        // so the third wrong answer both fails the exam and meets the timer end, and only one more
        // exam is saved.
        așteaptă(Duration.ofMillis(15 * 60000 - 3500));
        Ajutor.răspunde(b, b.curentă, false);
        assertEquals(2, baza.preiaExamen().length);
    }

    @Test
    public void imagineaDescărcatăTârziuNuApareLaÎntrebareaUrmătoare() {
        Ajutor.bazaPentru("B");
        List<Runnable> descărcări = new ArrayList<>();
        // AsyncTask work is collected in the list instead of run, so picture downloads stay
        // pending until the helper releases them after moving on.
        ShadowPausedAsyncTask.overrideExecutor(descărcări::add);
        Chestionar_auto a = Robolectric.buildActivity(Chestionar_auto.class).setup().get();
        Ajutor.săreÎnainteaImaginii(a, () -> a.curentă, descărcări);
        assertEquals(View.GONE, a.findViewById(R.id.imagine).getVisibility());
    }

    @Test
    public void punctajulAdunăCorecteleGreșelileȘiBonusul() throws Exception {
        Database baza = Ajutor.bazaPentru("B");
        Chestionar_auto cuGreșeli = Robolectric.buildActivity(Chestionar_auto.class).setup().get();
        // Four mistakes are the most B allows, so this exam passes with 22 correct answers for 164
        // points.
        for (int i = 0; i < 4; i++) Ajutor.răspunde(cuGreșeli, cuGreșeli.curentă, false);
        for (int i = 0; i < 22; i++) Ajutor.răspunde(cuGreșeli, cuGreșeli.curentă, true);
        assertEquals("164 Puncte", text(popup(), R.id.totalS));
        assertTrue(baza.preiaExamen()[0].isPromovat());
        assertEquals(164, (int) Stocare.preiaScor(app));

        // Three correct answers, then the fifth mistake fails the exam with 30 points. Index 0 of
        // the saved exams is now this newer exam, and the stored score becomes 164 + 30 = 194.
        Chestionar_auto picat = Robolectric.buildActivity(Chestionar_auto.class).setup().get();
        for (int i = 0; i < 3; i++) Ajutor.răspunde(picat, picat.curentă, true);
        for (int i = 0; i < 5; i++) Ajutor.răspunde(picat, picat.curentă, false);
        assertEquals("30 Puncte", text(popup(), R.id.totalS));
        assertFalse(baza.preiaExamen()[0].isPromovat());
        assertEquals(194, (int) Stocare.preiaScor(app));
    }
}
