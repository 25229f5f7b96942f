/*
 * Tests of Main's signs tab, its offer popup and Lista_Indicatoare. A group is downloaded once and
 * then marked by a validation flag named after it, and each picture is stored under the external
 * files dir as "imagini/" plus its number. lista() opens the list directly with the extras a sign
 * card sends. Some tests preload groups and pictures through Server. Others queue list downloads
 * by overriding the AsyncTask executor and then run them at a chosen moment.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Road signs and markings behind the ad gate, downloaded once per group, with images. */
@RunWith(RobolectricTestRunner.class)
public class IndicatoareTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private Database baza;

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
        baza = Database.getInstance(context);
    }

    /**
     * Category B is stored and validated before Main is built; the looper runs so the switch to
     * the signs tab finishes before cards are clicked.
     */
    private Main indicatoare() {
        Stocare.seteazaCategorie("B", context);
        baza.valideazăCategorie("B", "True");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.navigation_indicatoare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Builds the intent a sign card would send, with "Tip" fixed to "Indicatoare", so a test can
     * start at the list without going through Main.
     */
    private Lista_Indicatoare lista(String nume) {
        Intent intent = new Intent(context, Lista_Indicatoare.class).putExtra("Nume", nume).putExtra("Tip", "Indicatoare");
        return Robolectric.buildActivity(Lista_Indicatoare.class, intent).setup().get();
    }

    /** Under the graphics mode that draws screens, as PornireTest uses, a stored picture is decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dupăOfertaDeAbonareGrupulSeDescarcăCuImagini() {
        Main main = indicatoare();
        main.findViewById(R.id.Indicatoare_prioritate).performClick();
        PopupWindow ofertă = shadowOf(context).getLatestPopupWindow();
        // With no subscription stored, the card shows the offer first; only closing it starts the
        // list.
        assertTrue(ofertă.isShowing());
        ofertă.getContentView().findViewById(R.id.închidere).performClick();

        Intent spreListă = shadowOf(main).getNextStartedActivity();
        assertEquals("Indicatoare", spreListă.getStringExtra("Tip"));
        Lista_Indicatoare lista = Robolectric.buildActivity(Lista_Indicatoare.class, spreListă).setup().get();
        Ajutor.așteaptă(() -> lista.findViewById(R.id.lista_indicatoare) != null);
        assertTrue(baza.preiaValidare("Indicatoare de prioritate"));
        ListView rânduri = lista.findViewById(R.id.lista_indicatoare);
        assertEquals(3, rânduri.getAdapter().getCount());
        assertEquals("Drum cu prioritate", ((TextView) rânduri.getChildAt(0).findViewById(R.id.titlu)).getText().toString());

        ImageView imagine = rânduri.getChildAt(0).findViewById(R.id.imagine);
        Ajutor.așteaptă(() -> imagine.getDrawable() != null);
        // The picture for row 0 is saved as "imagini/104" the first time it is shown.
        assertTrue(new File(lista.getExternalFilesDir(null), "imagini/104").exists());

        // A second list from the same intent must show the picture right after setup with no wait,
        // because it is read from the stored file.
        Lista_Indicatoare dinNou = Robolectric.buildActivity(Lista_Indicatoare.class, spreListă).setup().get();
        ListView stocate = dinNou.findViewById(R.id.lista_indicatoare);
        assertNotNull(((ImageView) stocate.getChildAt(0).findViewById(R.id.imagine)).getDrawable());
    }

    @Test
    public void fărăReclameCardulDeMarcajeDeschideDirectLista() {
        // With a subscription stored, the card opens its list directly and no popup is ever shown.
        Stocare.seteazăAbonament(context, true);
        Main main = indicatoare();

        main.findViewById(R.id.longitudinale).performClick();

        Intent spreListă = shadowOf(main).getNextStartedActivity();
        assertEquals("Marcaje longitudinale", spreListă.getStringExtra("Nume"));
        assertEquals("Marcaje", spreListă.getStringExtra("Tip"));
        assertNull(shadowOf(context).getLatestPopupWindow());
    }

    @Test
    public void grupulValidatNuSeMaiDescarcă() {
        // The flag is set but nothing is stored, so an empty list shows the download was skipped
        // because of the flag alone.
        baza.valideazăCategorie("Indicatoare de avertizare", "True");

        Lista_Indicatoare lista = lista("Indicatoare de avertizare");

        assertEquals(0, ((ListView) lista.findViewById(R.id.lista_indicatoare)).getAdapter().getCount());
    }

    @Test
    public void fărăInternetCardulȘiListaAratăUnMesajȘiNuSalveazăNimic() {
        Main main = indicatoare();
        // A card click with no network shows a short toast and starts nothing. Opening the list
        // directly shows the longer download toast and leaves the group unflagged and empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.semnale).performClick();
        assertEquals("Este necesară o conexiune activă la internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        lista("Semnale");
        assertEquals("Este necesară o conexiune activă la internet pentru a descărca Indicatoarele și Marcajele!",
                ShadowToast.getTextOfLatestToast());
        assertFalse(baza.preiaValidare("Semnale"));
        assertEquals(0, baza.preiaIndicator("Semnale").length);
    }

    /** A row reused while the picture of its previous sign still downloads keeps the picture of the sign it now shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rândulRefolositPăstreazăImagineaIndicatoruluiArătat() throws Exception {
        // The group and picture 105 are stored before the executor is overridden, so only the
        // list's own picture downloads get queued.
        Server.preiaIndicator(baza, "Indicatoare de prioritate", context);
        baza.valideazăCategorie("Indicatoare de prioritate", "True");
        Server.preiaImagine(baza, 105, context);
        List<Runnable> descărcări = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(descărcări::add);
        ListView rânduri = lista("Indicatoare de prioritate").findViewById(R.id.lista_indicatoare);

        View rând = rânduri.getChildAt(0);
        // Row 0's view is reused for position 1 while row 0's picture download is still queued;
        // running the queue afterwards must not replace the picture of the sign the row now shows.
        rânduri.getAdapter().getView(1, rând, rânduri);
        descărcări.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap arătată = ((BitmapDrawable) ((ImageView) rând.findViewById(R.id.imagine)).getDrawable()).getBitmap();
        // The row must show stored picture 105, the one for position 1.
        assertTrue(arătată.sameAs(BitmapFactory.decodeFile(new File(context.getExternalFilesDir(null), "imagini/105").getPath())));
    }

    @Test
    public void fărăInternetGrupulDescărcatDejaSeListeazăDinTelefon() throws Exception {
        // The group is stored and flagged before the network goes off, so the list reads all three
        // rows from the database and shows no toast.
        Server.preiaIndicator(baza, "Indicatoare de interzicere", context);
        baza.valideazăCategorie("Indicatoare de interzicere", "True");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Lista_Indicatoare lista = lista("Indicatoare de interzicere");

        assertEquals(3, ((ListView) lista.findViewById(R.id.lista_indicatoare)).getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
