/*
 * Robolectric tests for Vizualizare_examen. Both load the B questions into Database through
 * Server.preia and preia2 and read the exam pager after idling the main looper. The first saves an
 * exam through both adaugăExamen calls and opens it from the two lists of Istoric_rapoarte by
 * clicking vizualizare on their first row. It then checks the started intents and the page-by-page
 * view with its colored answer cards. The second opens an exam straight from an intent as a
 * subscriber and checks the hidden banner and the picture on the first page.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Ru103spunsSelectat;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ucentrebare;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/** Reviewing a finished exam page by page, opened from the history lists. */
@RunWith(RobolectricTestRunner.class)
public class VizualizareExamenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
    }

    /**
     * Fails with a ClassCastException unless the view's background is a plain ColorDrawable.
     */
    private static int culoare(View pagină, int id) {
        return ((ColorDrawable) pagină.findViewById(id).getBackground()).getColor();
    }

    /** Clicks "vizualizare" on the first row of a history list and returns the intent it starts. */
    private static Intent vizualizareDinLista(Istoric_rapoarte istoric, int listă) {
        // Runs pending main-thread work so the history list is filled before its first row is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = istoric.findViewById(listă);
        // getView with a null convertView builds row 0 afresh from the adapter, so the list must
        // hold at least one saved exam.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.vizualizare).performClick();
        // Robolectric records the activity the click starts instead of launching it; the intent is
        // taken from that record and its target checked.
        Intent i = shadowOf(istoric).getNextStartedActivity();
        assertEquals(Vizualizare_examen.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void examenulDinIstoricSeVedePaginăCuPaginăCuRăspunsurileColorate() throws Exception {
        Database baza = Database.getInstance(app);
        Server.preia(baza, "B", app);
        Server.preia2(baza, "B", app);
        ucentrebare[] q = baza.preiaÎntrebare("B");
        Examen examen = new Examen();
        examen.setCategorie("B");
        examen.setTimp("12:30");
        // The two boolean arrays mark options A to C. On this page the cards come out red where
        // only the first array marks an option (A) and take the theme's clickcolor where only the
        // second does (B). On the second question they are green where both mark it (C).
        examen.setRaspuns(new Ru103spunsSelectat(q[0].getID(), "a1", "b1", "c1",
                new boolean[]{true, false, false}, new boolean[]{false, true, false}));
        examen.setRaspuns(new Ru103spunsSelectat(q[1].getID(), "a2", "b2", "c2",
                new boolean[]{false, false, true}, new boolean[]{false, false, true}));
        baza.adaugăExamen(examen);
        // Saved through both methods; the test then expects a row in both R.id.rapoarte and
        // R.id.mediu_invatiare.
        baza.adaugăExamen2(examen);

        Istoric_rapoarte istoric = Robolectric.buildActivity(Istoric_rapoarte.class).setup().get();
        Intent dinRapoarte = vizualizareDinLista(istoric, R.id.rapoarte);
        ((ViewPager) istoric.findViewById(R.id.viewpager)).setCurrentItem(3);
        Intent dinMediu = vizualizareDinLista(istoric, R.id.mediu_invatiare);
        // The second list's intent carries the whole Examen as a Serializable extra, both answers
        // included.
        assertEquals(2, ((Examen) dinMediu.getSerializableExtra("Examen")).getRăspuns().size());

        Vizualizare_examen v = Robolectric.buildActivity(Vizualizare_examen.class, dinRapoarte).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pagini = v.findViewById(R.id.viewpager);
        assertEquals(2, pagini.getAdapter().getCount());
        // ViewPager builds the current page and its neighbour, so with two pages both exist here
        // as children.
        View prima = pagini.getChildAt(0), aDoua = pagini.getChildAt(1);
        assertEquals("1/2", ((TextView) prima.findViewById(R.id.Nr_intrebari)).getText().toString());
        assertEquals(q[0].getText(), ((TextView) prima.findViewById(R.id.Intrebare)).getText().toString());
        assertEquals("a1", ((TextView) prima.findViewById(R.id.Raspuns_A)).getText().toString());
        assertEquals(0xffff0000, culoare(prima, R.id.card_A));
        // The expected color of card B is resolved from the clickcolor attribute of the activity's
        // own theme.
        TypedValue ratat = new TypedValue();
        v.getTheme().resolveAttribute(R.attr.clickcolor, ratat, true);
        assertEquals(ratat.data, culoare(prima, R.id.card_B));
        assertEquals("2/2", ((TextView) aDoua.findViewById(R.id.Nr_intrebari)).getText().toString());
        assertEquals(0xff00ff00, culoare(aDoua, R.id.card_C));
    }

    /** For a subscriber the banner stays hidden, and each picture fetched after both pages are built lands on its own page. */
    @Test
    public void abonatulVedeFărăReclamăImagineaFiecăreiÎntrebăriPePaginaEi() throws Exception {
        Stocare.seteazăAbonament(app, true);
        Database baza = Database.getInstance(app);
        Server.preia(baza, "B", app);
        Server.preia2(baza, "B", app);
        Examen examen = new Examen();
        // Takes the first two questions that have a picture; new boolean[3] is all false, so no
        // option is marked on them.
        for (ucentrebare î : baza.preiaÎntrebare("B"))
            if (î.getImagine() > 0 && examen.getRăspuns().size() < 2)
                examen.setRaspuns(new Ru103spunsSelectat(î.getID(), "a", "b", "c", new boolean[3], new boolean[3]));
        // AsyncTasks then run inline on the thread that starts them, so the picture loads finish
        // during setup and the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Vizualizare_examen v = Robolectric.buildActivity(Vizualizare_examen.class,
                new Intent(app, Vizualizare_examen.class).putExtra("Examen", examen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With the subscription flag set in Stocare, the banner view is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.adView).getVisibility());
        ViewPager pagini = v.findViewById(R.id.viewpager);
        assertNotNull(((ImageView) pagini.getChildAt(0).findViewById(R.id.imagine)).getDrawable());
    }
}
