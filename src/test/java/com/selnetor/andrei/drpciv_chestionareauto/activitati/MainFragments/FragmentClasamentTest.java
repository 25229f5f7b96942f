/*
 * Tests Main's leaderboard tab, FragmentClasament, against the backend reached through Server and,
 * in one test, against a local HttpServer put in its place. cont registers accounts with a
 * per-test nanoTime suffix, and conectat writes the signed-in user to Stocare. clasament() opens
 * the tab and returns the fragment, whose fields lista, alert, posiție and useri the tests read
 * directly. încărcat waits for loading to end, and rând then binds rows by hand so their colours,
 * clicks and avatars can be checked. The last test holds the league request open to check that
 * leaving the tab mid-load raises nothing on any thread.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorClasament;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.User;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Main;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The leaderboard tab (FragmentClasament) in Main: league, ranking, own row, trophy and tutorial popups, refresh. */
@RunWith(RobolectricTestRunner.class)
public class FragmentClasamentTest {

    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * One suffix per test instance keeps every name, username and email unique on the shared
     * backend, where accounts from earlier runs remain.
     */
    private final String cod = "l" + System.nanoTime();
    private Main main;

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
        Stocare.seteazaCategorie("B", c);
        Database.getInstance(c).valideazăCategorie("B", "True");
    }

    /** Registers a user on the backend with the league points of finished quizzes (none for 0). */
    private String cont(String nume, int puncte) {
        // The email, username and name all derive from nume and cod, which is how conectat and loc
        // find the same user again.
        String email = nume + cod + "@exemplu.ro";
        assertTrue(Server.înregistrează(nume, email, nume + cod, "secret1"));
        // Points are sent only for a positive count, so cont(..., 0) leaves a user with no
        // finished quiz.
        if (puncte > 0) Server.adaugăScor(email, puncte);
        return email;
    }

    private void conectat(String nume) {
        Stocare.stocheazăEmail(nume + cod + "@exemplu.ro", c);
        Stocare.stocheazăNume(nume, c);
        Stocare.stocheazăUser(nume + cod, c);
    }

    /** Main, then the Clasament tab of its bottom navigation. */
    private FragmentClasament clasament() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.navigation_clasament).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (FragmentClasament) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static FragmentClasament încărcat(FragmentClasament f) {
        // Loading ends in one of two states: the list gets an adapter when there is a ranking, or
        // the alert becomes visible when there is none.
        Ajutor.așteaptă(() -> f.lista.getAdapter() != null || f.alert.getVisibility() == View.VISIBLE);
        return f;
    }

    private static int loc(FragmentClasament f, String nume) {
        for (int i = 0; i < f.useri.size(); i++) if (f.useri.get(i).getUsername().equals(nume)) return i;
        return -1;
    }

    /** The row the adapter binds at that position. */
    private static View rând(FragmentClasament f, int poziție) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) f.lista.getAdapter();
        // Creating and binding a holder directly gives the row for any position, whether or not
        // the RecyclerView has laid it out.
        RecyclerView.ViewHolder h = a.createViewHolder(f.lista, 0);
        a.bindViewHolder(h, poziție);
        return h.itemView;
    }

    private static int fundal(View rând) {
        return ((ColorDrawable) rând.findViewById(R.id.background).getBackground()).getColor();
    }

    @Test
    public void clasamentulOrdoneazăDupăScorulDinLigăEvidențiazăRândulMeuȘiDeschideUtilizatorul() {
        cont("eu", 7919);
        cont("sus", 7929);
        cont("jos", 7909);
        conectat("eu");
        FragmentClasament f = încărcat(clasament());

        int eu = loc(f, "eu" + cod);
        // Other accounts on the backend may sit between these three, so the test checks only their
        // relative order by score (7929, then 7919, then 7909) and that the whole list never rises
        // in score.
        assertTrue(loc(f, "sus" + cod) < eu && eu < loc(f, "jos" + cod));
        for (int i = 1; i < f.useri.size(); i++)
            assertTrue(f.useri.get(i - 1).getScor() >= f.useri.get(i).getScor());
        // posiție shows the 1-based rank, so an index of 4 in useri is shown as "#5".
        assertEquals("#" + (eu + 1), f.posiție.getText().toString());
        // Only the signed-in user's row gets the galben background; the row after it must not.
        assertEquals(c.getResources().getColor(R.color.galben), fundal(rând(f, eu)));
        assertNotEquals(c.getResources().getColor(R.color.galben), fundal(rând(f, eu + 1)));

        rând(f, loc(f, "sus" + cod)).findViewById(R.id.background).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), i.getComponent().getClassName());
        // The started activity carries the clicked user's ID as the "ID" extra, and the ninth
        // $-separated field of preiaDate for that ID must be sus's username.
        assertEquals("sus" + cod, Server.preiaDate(i.getLongExtra("ID", 0)).split("\\$")[8]);
    }

    @Test
    public void fărăChestionarSauFărăContApareAvertismentul() {
        cont("nou", 0);
        conectat("nou");
        FragmentClasament f = încărcat(clasament());
        assertEquals("Trebuie să completezi un chestionar pentru a te înscrie în clasament!", f.alert.getText().toString());
        // Without points the user is left out of the ranking, so no adapter is set and only the
        // alert shows.
        assertNull(f.lista.getAdapter());

        // After signing out, a new Main and tab are opened; the alert text changes, and the list
        // and position are hidden.
        Stocare.deconectare(c);
        f = încărcat(clasament());
        assertEquals(View.VISIBLE, f.alert.getVisibility());
        assertEquals("Trebuie să te conectezi la un cont pentru a vedea clasamentul!", f.alert.getText().toString());
        assertEquals(View.GONE, f.lista.getVisibility());
        assertEquals(View.GONE, f.posiție.getVisibility());
    }

    @Test
    public void primulLocAlSezonuluiTrecutAratăTrofeulDeAurIarÎntrebareaAratăTutorialul() throws Exception {
        cont("campion", 1000000);
        conectat("campion");
        // The season is closed by a direct GET on the incheieSezon path, built from Server's
        // private ADRESĂ field, so the million-point account heads the league that just ended.
        HttpURLConnection x = (HttpURLConnection) new URL(ReflectionHelpers.<String>getStaticField(Server.class, "ADRESĂ") + "incheieSezon").openConnection();
        assertEquals(200, x.getResponseCode());

        FragmentClasament f = încărcat(clasament());
        // The trophy popup is shown after a delay, so the looper is advanced by 300 ms before the
        // latest popup is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow trofeu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Felicitări, te-ai clasat pe locul 1 în liga precendentă!",
                ((TextView) trofeu.getContentView().findViewById(R.id.titlu)).getText().toString());
        trofeu.getContentView().findViewById(R.id.închidere).performClick();
        assertFalse(trofeu.isShowing());

        f.getView().findViewById(R.id.question).performClick();
        PopupWindow tutorial = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tutorial.isShowing());
        // The tutorial popup has no trofeu view, which tells it apart from the trophy popup.
        assertNull(tutorial.getContentView().findViewById(R.id.trofeu));
        tutorial.getContentView().findViewById(R.id.închidere).performClick();
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void trasulÎnJosReîmprospăteazăClasamentul() {
        cont("eu", 500);
        String altul = cont("altul", 400);
        conectat("eu");
        FragmentClasament f = încărcat(clasament());
        assertTrue(loc(f, "eu" + cod) < loc(f, "altul" + cod));

        // 400 + 200 = 600 puts altul above eu's 500 on the server, and only a refresh can bring
        // that into the list.
        Server.adaugăScor(altul, 200);
        SwipeRefreshLayout trage = f.getView().findViewById(R.id.swipeRefresh);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, in place of the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(trage, "mListener").onRefresh();
        // The wait lasts until both the order and the position label reflect the new scores; after
        // that the spinner must have stopped.
        Ajutor.așteaptă(() -> loc(f, "altul" + cod) < loc(f, "eu" + cod)
                && f.posiție.getText().toString().equals("#" + (loc(f, "eu" + cod) + 1)));
        assertFalse(trage.isRefreshing());
    }

    /** A reused row shows its own user's avatar, or the placeholder while it loads or when the profile file is missing. */
    @Test
    public void rândulRefolositNuAratăAvatarulAltcuiva() throws Exception {
        String email = cont("a", 800);
        Server.trimiteAvatar("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", email);
        String cheie = null;
        // The avatar key that a is ranked with is read back from the server, so its row points at
        // the uploaded image.
        for (User u : Server.preiaClasament(email)) if (u.getUsername().equals("a" + cod)) cheie = u.getAvatar();
        conectat("eu");
        Stocare.setProfil(c, true);
        Stocare.preiaImaginiUtilizatori(c); // reîmprospătarea zilei e consumată, deci avatarele stocate se folosesc
        // Three rows: a with the uploaded avatar, b whose key names no stored file, and eu with a
        // key built from p and cod.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter) new AdaptorClasament(c, new ArrayList<>(Arrays.asList(
                new User(1, 800, "a", "a" + cod, cheie, "nesetat"), new User(2, 700, "b", "b" + cod, "b" + cod, "nesetat"),
                new User(3, 600, "eu", "eu" + cod, "p" + cod, "nesetat"))));
        // One holder is rebound across positions, as a RecyclerView does when it recycles rows.
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(c), 0);
        ImageView av = h.itemView.findViewById(R.id.imagine);

        a.bindViewHolder(h, 0);
        Ajutor.așteaptă(() -> av.getDrawable() instanceof BitmapDrawable);
        a.bindViewHolder(h, 1); // avatarul lui b se încarcă
        assertFalse(av.getDrawable() instanceof BitmapDrawable);
        a.bindViewHolder(h, 0); // avatarul lui a, din fișierul stocat
        assertTrue(av.getDrawable() instanceof BitmapDrawable);
        a.bindViewHolder(h, 2); // rândul meu, fără fișierul de profil
        assertFalse(av.getDrawable() instanceof BitmapDrawable);

        // avatarul lui a sosește după ce rândul arată alt utilizator
        File fișier = new File(c.getExternalFilesDir(null) + "/imagini/clasament/" + cheie);
        // Removing a's file makes binding a start a new download, and the holder is switched to eu
        // before that download ends.
        assertTrue(fișier.delete());
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 2);
        // Once the file is back, the sleep and idle let the download's result reach the main
        // thread, and the holder, now showing eu, must still lack a bitmap.
        Ajutor.așteaptă(fișier::exists);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(av.getDrawable() instanceof BitmapDrawable);
    }

    /** Leaving the leaderboard while it loads stops neither the app nor the loading's end. */
    @Test
    public void părăsireaClasamentuluiÎnTimpulÎncărcăriiNuOpreșteAplicația() throws Exception {
        conectat("eu");
        CountDownLatch liber = new CountDownLatch(1);
        AtomicBoolean trofeuCerut = new AtomicBoolean();
        AtomicReference<Throwable> eroare = new AtomicReference<>();
        // un server care ține cererea de ligă până la părăsirea ecranului; liga 1, trofeul de aur, în rest 404
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached thread pool lets the preiaLiga handler block while later requests such as
        // preiaNotificareTrofeu are still answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", x -> {
            String cale = x.getRequestURI().getPath();
            try {
                // preiaLiga is held until liber is counted down, and an interrupt becomes an
                // AssertionError.
                if (cale.equals("/preiaLiga")) liber.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (cale.equals("/preiaNotificareTrofeu")) trofeuCerut.set(true);
            boolean unu = cale.equals("/preiaLiga") || cale.equals("/preiaNotificareTrofeu");
            // The length 1 matches the single byte written, and -1 tells HttpServer that the 404
            // has no body.
            x.sendResponseHeaders(unu ? 200 : 404, unu ? 1 : -1);
            if (unu) x.getResponseBody().write('1');
            x.close();
        });
        server.start();
        String adresă = ReflectionHelpers.getStaticField(Server.class, "ADRESĂ");
        Thread.UncaughtExceptionHandler vechi = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on threads without their own handler are stored in eroare instead of
        // ending the run, so the test can assert that none happened.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> eroare.set(e));
        try {
            // ADRESĂ points at the local server only inside this try, and finally restores both
            // the address and the old handler.
            ReflectionHelpers.setStaticField(Server.class, "ADRESĂ", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            FragmentClasament f = clasament();
            main.findViewById(R.id.navigation_chestionare).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Switching tabs detaches the leaderboard fragment while its league request is still
            // held open.
            assertFalse(f.isAdded());

            liber.countDown();
            // The trophy request comes after the league answer, so seeing it shows loading went on
            // after the fragment was gone; an error also ends the wait.
            Ajutor.așteaptă(() -> trofeuCerut.get() || eroare.get() != null);
            // The sleep and timed idle let results posted to the main thread run against the
            // detached fragment before eroare is checked.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull(eroare.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(vechi);
            ReflectionHelpers.setStaticField(Server.class, "ADRESĂ", adresă);
            // Counting down again releases the handler if the test failed before the first
            // release, so stop(0) does not leave it waiting.
            liber.countDown();
            server.stop(0);
        }
    }
}
