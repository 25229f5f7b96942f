/*
 * Robolectric tests of the Mediu_invatare learning activity. They cover a full 30-question session
 * ending in a saved summary, reopening and resetting it, resuming an interrupted session, and an
 * image that loads too late. Each test starts from an empty database filled for one category by
 * Ajutor.bazaPentru. Questions are answered through Ajutor.răspunde on the activity's current
 * question, and the running timer T is cancelled when a test ends.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.ArrayList;
import java.util.List;

/** Learning mode with its summary, saved session, resume and reset. */
@RunWith(RobolectricTestRunner.class)
public class MediuInvatareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bazăNouă() throws Exception {
        // Gives each test its own empty database, so saved exams from one test never reach
        // another's counts.
        Ajutor.bazăNouă();
    }

    private static Mediu_invatare deschide(Intent intent) {
        // setup() drives the activity through create, start and resume, so its views and first
        // question are ready.
        return Robolectric.buildActivity(Mediu_invatare.class, intent).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Pops the next started intent and fails unless it targets the expected class, then returns it
     * for its extras.
     */
    private static Intent următoarea(Activity a, Class<?> clasă) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(clasă.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void sesiuneaPornităDinEcranulPrincipalSeTerminăCuRezumatSalvatȘiSeReseteaza() throws Exception {
        Database baza = Ajutor.bazaPentru("B");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The learning button is polled for until Main has built its content.
        Ajutor.așteaptă(() -> main.findViewById(R.id.mediu_invatare) != null);
        main.findViewById(R.id.mediu_invatare).performClick();
        // The learning button opens a popup, and its închidere button is what starts
        // Mediu_invatare.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.închidere).performClick();
        Intent intent = următoarea(main, Mediu_invatare.class);
        assertEquals("B", intent.getStringExtra("Categorie"));

        Mediu_invatare a = deschide(intent);
        assertEquals("0/30", text(a, R.id.progres));
        // One wrong answer first and then 29 right gives the 29/1 split checked in the summary.
        Ajutor.răspunde(a, a.curentă, false);
        for (int i = 1; i < 30; i++) Ajutor.răspunde(a, a.curentă, true);
        // The clock stops at the end: a while later it still shows the same time.
        String timp = text(a, R.id.Timp);
        // Real time passes, then the looper runs any pending ticks; an unchanged time shows the
        // clock stopped.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(timp, text(a, R.id.Timp));

        View rezumat = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("30", text(rezumat, R.id.Total));
        assertEquals("29", text(rezumat, R.id.R_corecte));
        assertEquals("1", text(rezumat, R.id.R_gresit));
        // 29 correct out of 30 is 96.666…, shown rounded to two decimals as 96.67%.
        assertEquals("96.67%", text(rezumat, R.id.R_promovare));
        // The finished session is stored once as an exam, with its 29 correct answers.
        assertEquals(1, baza.preiaExamen2().length);
        assertEquals(29, baza.preiaExamen2()[0].getCorecte());
        rezumat.findViewById(R.id.vizualizare).performClick();
        // vizualizare passes the whole exam as a serializable extra, carrying all 30 answers.
        Examen trimis = (Examen) următoarea(a, Vizualizare_examen.class).getSerializableExtra("Examen");
        assertEquals(30, trimis.getRăspuns().size());

        // Reopened after the end, it shows the summary; "reseteaza" there clears the saved session.
        Mediu_invatare terminat = deschide(intent);
        assertEquals("29", text(terminat, R.id.R_corecte));
        terminat.findViewById(R.id.reseteaza).performClick();
        assertFalse(Stocare.preiaStareînvățare(app, "B"));
        // After the reset the same intent starts a fresh session at 0/30.
        Mediu_invatare nou = deschide(intent);
        assertEquals("0/30", text(nou, R.id.progres));
        // Cancelling the timer keeps it from running after the test.
        nou.T.cancel();
    }

    @Test
    public void sesiuneaÎntreruptăSeReiaDeUndeARămas() {
        Ajutor.bazaPentru("B");
        Intent intent = new Intent(app, Mediu_invatare.class).putExtra("Categorie", "B");
        Mediu_invatare a = deschide(intent);
        ucentrebare prima = a.curentă;
        Ajutor.răspunde(a, a.curentă, true);
        Ajutor.răspunde(a, a.curentă, true);
        Ajutor.răspunde(a, a.curentă, false);
        a.T.cancel();
        // After three answers, Stocare holds the progress (3) and the remaining count (27) for B.
        assertEquals(3, (int) Stocare.preiaProgres(app, "B"));
        assertEquals(27, (int) Stocare.preiaRămase(app, "B"));

        Mediu_invatare reluat = deschide(intent);
        assertEquals("3/30", text(reluat, R.id.progres));
        // 3 answered of 30 is 10.00%, so the percentage counts answered questions, not correct
        // ones.
        assertEquals("10.00%", text(reluat, R.id.procent));
        assertEquals(27, reluat.list.size());
        // The first question answered is absent from the 27 left, so answered questions are not
        // asked again.
        assertTrue(reluat.list.stream().noneMatch(q -> q.getID() == prima.getID()));
        // The resumed counters keep the two right and one wrong answers.
        assertEquals(2, reluat.corecte);
        assertEquals(1, reluat.greșite);
        reluat.T.cancel();
    }

    @Test
    public void imagineaDescărcatăTârziuNuApareLaÎntrebareaUrmătoare() {
        Ajutor.bazaPentru("B");
        List<Runnable> descărcări = new ArrayList<>();
        // AsyncTask work is queued into the list instead of run, so the image downloads run only
        // when the helper releases them.
        ShadowPausedAsyncTask.overrideExecutor(descărcări::add);
        Mediu_invatare a = deschide(new Intent(app, Mediu_invatare.class).putExtra("Categorie", "B"));
        Ajutor.săreÎnainteaImaginii(a, () -> a.curentă, descărcări);
        // The late image must leave the image view hidden on the question now on screen.
        assertEquals(View.GONE, a.findViewById(R.id.imagine).getVisibility());
        a.T.cancel();
    }
}
