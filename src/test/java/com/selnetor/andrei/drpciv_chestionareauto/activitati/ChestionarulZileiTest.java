/*
 * Robolectric tests drive the daily quiz activity Chestionarul_zilei, started either from Main or
 * built directly, and check what it stores. Each test resets through Ajutor.bazăNouă, prepares a
 * category with Ajutor.bazaPentru, gives answers through Ajutor.răspunde and moves the main
 * looper's clock forward to reach the timer. The results are read back from three places: the exam
 * rows from Database.preiaExamen, the score from Stocare.preiaScor, and the activity's own fields
 * curentă, list and finalizat.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.assertEquals;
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
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ucentrebare;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The daily quiz, most-missed questions first, saved and scored only once. */
@RunWith(RobolectricTestRunner.class)
public class ChestionarulZileiTest {

    /**
     * The application whose shadow keeps the latest popup window, which popup() reads; it is also
     * the context passed to Stocare when the score is read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
    }

    /**
     * Reads whichever popup was shown most recently, so each call sees the popup opened by the
     * step just before it: first the one from Main's quiz card, then the result popup at the end
     * of the quiz.
     */
    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * Takes the next started intent off the activity's queue and checks its target class before
     * returning it, so a wrong destination fails here; if nothing was started, getComponent on the
     * null intent throws NullPointerException.
     */
    private static Intent următoarea(Activity a, Class<?> clasă) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(clasă.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void chestionarulPornitDinEcranulPrincipalSeSalveazăȘiSePuncteazăOSingurăDată() throws Exception {
        Database baza = Ajutor.bazaPentru("B");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Main's quiz card is clicked only once the condition given to Ajutor.așteaptă holds,
        // because it may not be in the layout right after setup.
        Ajutor.așteaptă(() -> main.findViewById(R.id.chestionarul_zilei) != null);
        main.findViewById(R.id.chestionarul_zilei).performClick();
        // Closing this popup is what makes Main start Chestionarul_zilei, so the intent is taken
        // only after the click.
        popup().findViewById(R.id.închidere).performClick();
        Chestionarul_zilei a = Robolectric.buildActivity(Chestionarul_zilei.class,
                următoarea(main, Chestionarul_zilei.class)).setup().get();

        // Each wrong answer goes to whichever question is current at that moment; after the fifth,
        // the result popup must carry the failure subtitle, one exam row must exist and the score
        // must read 15.
        for (int i = 0; i < 5; i++) Ajutor.răspunde(a, a.curentă, false);
        assertEquals("Din păcate nu ați promovat examenul.", ((TextView) popup().findViewById(R.id.subtitlu)).getText().toString());
        assertEquals(1, baza.preiaExamen().length);
        assertEquals(15, (int) Stocare.preiaScor(app));

        // The countdown must stop at the end: running out the rest of the 30 minutes saves and scores nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(1, baza.preiaExamen().length);
        assertEquals(15, (int) Stocare.preiaScor(app));

        // The view button passes the finished Examen as a serializable extra; it holds 26 answers,
        // the same as the 26-question list checked in the next test, with exactly the 5 wrong ones
        // given above counted as wrong.
        popup().findViewById(R.id.vizualizare).performClick();
        Examen trimis = (Examen) următoarea(a, Vizualizare_examen.class).getSerializableExtra("Examen");
        assertEquals(26, trimis.getRăspuns().size());
        assertEquals(5, trimis.getGreșite());
    }

    /**
     * Two wrong records for greșităDes and one for greșităRar must put them at positions 0 and 1.
     * Questions 2 to 5 get only correct records, so they have statistics but no wrong count and
     * must not come before the missed ones.
     */
    @Test
    public void întrebărileCelMaiDesGreșiteVinPrimeleApoiCompletareaLaÎntâmplare() {
        Database baza = Ajutor.bazaPentru("T");
        ucentrebare[] întrebări = baza.preiaÎntrebare("T");
        ucentrebare greșităDes = întrebări[0], greșităRar = întrebări[1];
        // An exam records a wrong answer as statisticăÎntrebare(id, false, …).
        baza.statisticăÎntrebare(greșităDes.getID(), false, "T");
        baza.statisticăÎntrebare(greșităDes.getID(), false, "T");
        baza.statisticăÎntrebare(greșităRar.getID(), false, "T");
        for (int i = 2; i < 6; i++) baza.statisticăÎntrebare(întrebări[i].getID(), true, "T");

        // Built with no intent; the question list depends only on the statistics stored above.
        Chestionarul_zilei a = Robolectric.buildActivity(Chestionarul_zilei.class).setup().get();
        assertEquals(26, a.list.size());
        assertEquals(greșităDes.getID(), a.list.get(0).getID());
        assertEquals(greșităRar.getID(), a.list.get(1).getID());
        // The question shown on start is list element 0, the most-missed one.
        assertEquals(greșităDes.getText(), ((TextView) a.findViewById(R.id.Intrebare)).getText().toString());
        // The random fill takes no question already taken from the statistics.
        assertEquals(26, a.list.stream().map(ucentrebare::getID).distinct().count());
    }

    @Test
    public void unRăspunsGreșitChiarÎnainteDeExpirareNuMaiContinuăChestionarulÎncheiat() throws Exception {
        Database baza = Ajutor.bazaPentru("E");
        // The quiz's 15 minutes end while the next question waits after a wrong answer.
        Chestionarul_zilei a = Robolectric.buildActivity(Chestionarul_zilei.class).setup().get();
        // 15 * 60000 - 500 = 899,500 ms, half a second before the 900,000 ms limit, so the wrong
        // answer that follows runs into the end of the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15 * 60000 - 500));
        Ajutor.răspunde(a, a.curentă, false);
        // The quiz must be marked finished and saved once, even though the timer and the answer
        // both reach the end.
        assertTrue(a.finalizat);
        assertEquals(1, baza.preiaExamen().length);

        // The third wrong answer, given as the time ends, saves the failed quiz only once.
        Chestionarul_zilei b = Robolectric.buildActivity(Chestionarul_zilei.class).setup().get();
        // Two wrong answers first, so the answer given near the limit is the third.
        for (int i = 0; i < 2; i++) Ajutor.răspunde(b, b.curentă, false);
        // 15 * 60000 - 3500 = 896,500 ms after setup, so the third wrong answer comes just before
        // the 15 minutes run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15 * 60000 - 3500));
        Ajutor.răspunde(b, b.curentă, false);
        // The count also includes quiz a's row, so 2 means quiz b added exactly one.
        assertEquals(2, baza.preiaExamen().length);
    }

    @Test
    public void imagineaDescărcatăTârziuNuApareLaÎntrebareaUrmătoare() {
        Ajutor.bazaPentru("B");
        List<Runnable> descărcări = new ArrayList<>();
        // Downloads go into descărcări and are not run, so the test decides when the image arrives
        // compared with the move to the next question.
        ShadowPausedAsyncTask.overrideExecutor(descărcări::add);
        Chestionarul_zilei a = Robolectric.buildActivity(Chestionarul_zilei.class).setup().get();
        Ajutor.săreÎnainteaImaginii(a, () -> a.curentă, descărcări);
        // The image view must stay GONE, because the late image belongs to the earlier question
        // and must not be shown.
        assertEquals(View.GONE, a.findViewById(R.id.imagine).getVisibility());
    }
}
