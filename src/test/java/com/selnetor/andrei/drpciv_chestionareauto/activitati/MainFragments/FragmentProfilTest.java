/*
 * Tests Main's profile tab, signed in and signed out, against the backend reached through Server
 * and, in one test, against a local HttpServer. cont creates accounts, and conectat writes the
 * matching name, username and email to Stocare. profil() builds a new Main and opens the tab, and
 * when an account is signed in it waits until the rank from the server is shown. text reads
 * several fields at once, tab reads the follow lists, and deschide checks the button routes by
 * comparing the class of the next started activity.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.User;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Abonare;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Conectare;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Istoric_rapoarte;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Main;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Profile;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Setari;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** My profile tab, signed in and out, and setting my avatar from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class FragmentProfilTest {

    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * The nanoTime suffix keeps each test's accounts distinct on the shared backend.
     */
    private final String cod = "p" + System.nanoTime();
    private Main main;

    @Before
    public void bazăNouă() throws Exception {
        Ajutor.bazăNouă();
        Stocare.seteazaCategorie("B", c);
        Database.getInstance(c).valideazăCategorie("B", "True");
    }

    /** Registers a user with quiz points, returns its email. */
    private String cont(String nume, int puncte) {
        String email = nume + cod + "@exemplu.ro";
        assertTrue(Server.înregistrează(nume + " " + cod, email, nume + cod, "secret1"));
        // Points are always sent here, even 1, so every account is ranked and id can find it.
        Server.adaugăScor(email, puncte);
        return email;
    }

    private long id(String nume) {
        // The ID comes from the ranking fetched for the user's own email; a user missing from it
        // fails the test.
        for (User u : Server.preiaClasament(nume + cod + "@exemplu.ro"))
            if (u.getUsername().equals(nume + cod)) return u.getID();
        throw new AssertionError();
    }

    private void conectat(String nume) {
        Stocare.stocheazăEmail(nume + cod + "@exemplu.ro", c);
        Stocare.stocheazăNume(nume + " " + cod, c);
        Stocare.stocheazăUser(nume + cod, c);
    }

    /** Main, then the Profil tab of its bottom navigation; waits for the server data when signed in. */
    private View profil() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.navigation_profil).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View v = fragment().getView();
        // Signed out, the stored email reads "neconectat" and nothing is awaited; signed in, a
        // rank label starting with "#" marks that the server data has arrived.
        if (!Stocare.preiaEmail(c).equals("neconectat"))
            Ajutor.așteaptă(() -> text(v, R.id.clasament).startsWith("#"));
        return v;
    }

    private Fragment fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String text(View v, int... id) {
        StringBuilder s = new StringBuilder();
        // Field texts are joined with " | ", so several fields are checked in one assertEquals.
        for (int i : id) s.append(s.length() > 0 ? " | " : "").append(((TextView) v.findViewById(i)).getText());
        return s.toString();
    }

    /** Names in the follow tab with that caz, once loaded. */
    private LinkedList<String> tab(int caz) {
        // The follow tabs are child fragments told apart only by their "caz" argument, and each
        // row's name is collected by binding a new holder at every position.
        for (Fragment f : fragment().getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("caz") == caz) {
                RecyclerView lista = f.getView().findViewById(R.id.lista_urmaritori);
                Ajutor.așteaptă(() -> lista.getAdapter() != null);
                RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) lista.getAdapter();
                LinkedList<String> nume = new LinkedList<>();
                for (int i = 0; i < a.getItemCount(); i++) {
                    RecyclerView.ViewHolder h = a.createViewHolder(lista, 0);
                    a.bindViewHolder(h, i);
                    nume.add(text(h.itemView, R.id.nume));
                }
                return nume;
            }
        throw new AssertionError("fără tabul " + caz);
    }

    private void deschide(View v, int buton, Class<?> ecran) {
        v.findViewById(buton).performClick();
        // Each call consumes one started intent and compares only its target class.
        assertEquals(ecran.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profilulConectatAratăContulTrofeeleScorulȘiUrmăririle() {
        String eu = cont("eu", 33);
        cont("urmărit", 1);
        String urmăritor = cont("urmăritor", 1);
        // Each call pairs one user's ID with another user's email; the assertions below find the
        // first link in tab 2 and the second in tab 3.
        Server.urmărire(id("urmărit"), eu);
        Server.urmărire(id("eu"), urmăritor);
        conectat("eu");

        View v = profil();
        assertEquals("eu " + cod + " | eu" + cod + " | 33 | 33 | 0", text(v, R.id.nume, R.id.user, R.id.scor, R.id.scorLigă, R.id.gold));
        // The score shown from the server is also written to Stocare, so the local score equals
        // the 33 sent by cont.
        assertEquals(33, (int) Stocare.preiaScor(c));
        assertEquals(View.GONE, v.findViewById(R.id.conectare).getVisibility());
        assertEquals("[urmărit " + cod + "]", tab(2).toString());
        assertEquals("[urmăritor " + cod + "]", tab(3).toString());
    }

    @Test
    public void profilulDeconectatAratăScorulLocalNumărulDeÎntrebăriȘiDuceLaConectare() {
        Stocare.adaugăScor(c, 123);
        View v = profil();
        assertEquals("123 | 1183", text(v, R.id.scor, R.id.totale));
        // For a signed-out user, the profile link and the avatar layer are hidden, and the connect
        // button opens Conectare.
        assertEquals(View.GONE, v.findViewById(R.id.textProfil).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layerAvatar).getVisibility());
        deschide(v, R.id.conectare, Conectare.class);
    }

    @Test
    public void promovabilitateaVineDinExameneIarProgresulDinÎnvățare() throws Exception {
        Database baza = Database.getInstance(c);
        // Three of the four B exams passed: 3 / 4 = 75.0%, which the advice text pairs with being
        // ready for the exam.
        for (boolean promovat : new boolean[]{true, true, true, false})
            baza.adaugăExamen(new Examen(0, 20, 0, 6, "10:00", new LinkedList<>(), "B", promovat));
        Stocare.seteazăStareÎnvățare(c, true, "B", 1100, 1183, 60, 23, 0, 0, 0, 7.0, new LinkedList<>(), 83, null);

        View v = profil();
        assertEquals("Procent de Promovabilitate: 75.0% | Ești pregătit pentru examen!", text(v, R.id.procent, R.id.stadiu));
        // The learning state's 83, 60 and 23 appear as they were passed, and 7.0 is shown with two
        // decimals as 7.00%.
        assertEquals("83 | 60 | 23 | 7.00% Întrebări Parcurse", text(v, R.id.parcurse, R.id.corecte, R.id.greșite, R.id.procentParcurs));
    }

    @Test
    public void unExamenSalvatCareNuSePoateCitiLasăPromovabilitateaLaZero() {
        // An answer list stored in a form this version cannot read.
        ContentValues rând = new ContentValues();
        rând.put("Corecte", 20);
        rând.put("Rămase", 0);
        rând.put("Greșite", 6);
        rând.put("Timp", "10:00");
        rând.put("RăspunsSelectat", new byte[]{1, 2, 3});
        rând.put("Promovat", "true");
        rând.put("Categorie", "B");
        // Inserted directly rather than through adaugăExamen, so the answer column holds three
        // bytes the app cannot read back as a list.
        Database.getInstance(c).getWritableDatabase().insert("Examene", null, rând);

        View v = profil();
        // An unreadable exam counts for nothing, so the rate stays at 0.0% with the starting
        // advice.
        assertEquals("Procent de Promovabilitate: 0.0% | Ești încă la început.", text(v, R.id.procent, R.id.stadiu));
    }

    @Test
    public void părăsireaProfiluluiÎnTimpulCererilorPăstreazăScorulDeLaServer() throws Exception {
        // A backend whose trophies come only once the user has gone to another tab.
        CountDownLatch plecat = new CountDownLatch(1);
        // Port 0 lets the system pick a free port for the local server.
        HttpServer lent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lent.createContext("/", x -> {
            String cale = x.getRequestURI().getPath();
            // Only preiaTrofee and preiaScor get an answer; every other path gets a 404 with no
            // body.
            String răspuns = cale.equals("/preiaTrofee") ? "0$0$0$0$1$33$0" : cale.equals("/preiaScor") ? "33" : null;
            try {
                // The trophies request waits for plecat, up to 20 seconds, so it is still open
                // when the tab changes.
                if (cale.equals("/preiaTrofee")) plecat.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (răspuns == null) {
                x.sendResponseHeaders(404, -1);
                x.close();
                return;
            }
            x.sendResponseHeaders(200, răspuns.length());
            try (OutputStream out = x.getResponseBody()) {
                out.write(răspuns.getBytes());
            }
        });
        lent.start();
        String adresa = ReflectionHelpers.getStaticField(Server.class, "ADRESĂ");
        try {
            ReflectionHelpers.setStaticField(Server.class, "ADRESĂ", "http://127.0.0.1:" + lent.getAddress().getPort() + "/");
            conectat("eu");
            main = Robolectric.buildActivity(Main.class).setup().get();
            main.findViewById(R.id.navigation_profil).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Leaving for the chestionare tab before plecat is counted down means the trophy and
            // score results come back after the profile fragment has gone.
            main.findViewById(R.id.navigation_chestionare).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            plecat.countDown();

            // The server's score must still reach Stocare even though the fragment that asked for
            // it has gone.
            Ajutor.așteaptă(() -> Stocare.preiaScor(c) == 33);
            // The result posted after the calls then runs with the fragment gone.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Server.class, "ADRESĂ", adresa);
            lent.stop(0);
        }
    }

    @Test
    public void butoaneleDeschidSetăriIstoricProfilȘiAbonareIarAbonațiiNuVădAbonarea() {
        cont("eu", 1);
        conectat("eu");
        View v = profil();
        deschide(v, R.id.setări, Setari.class);
        deschide(v, R.id.istoric, Istoric_rapoarte.class);
        deschide(v, R.id.textProfil, Profile.class);
        // After seteazăAbonament(true), a newly opened profile hides the subscribe button and
        // shows "Abonat".
        deschide(v, R.id.abonează, Abonare.class);

        Stocare.seteazăAbonament(c, true);
        v = profil();
        assertEquals(View.GONE, v.findViewById(R.id.abonează).getVisibility());
        assertEquals("Abonat", text(v, R.id.abonat));
    }

    @Test
    public void avatarulAlesDinGalerieAjungePeServerȘiApareDinNou() {
        String eu = cont("eu", 1);
        conectat("eu");
        // Robolectric's MediaStore.Images.Media.getBitmap gives a 100x100 bitmap for any picked Uri
        Uri poză = Uri.parse("content://media/external/images/media/7");

        View v = profil();
        v.findViewById(R.id.avatar).performClick();
        // Tapping the avatar starts a gallery pick for a result, which the test answers with poză
        // as if the user had chosen it.
        ShadowActivity.IntentForResult alegere = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, alegere.intent.getAction());
        shadowOf(main).receiveResult(alegere.intent, Activity.RESULT_OK, new Intent().setData(poză));
        // The picked image shows at once at 100 pixels wide, while areProfil is still false right
        // after the pick.
        assertEquals(100, lățimeAvatar(v));
        assertFalse(Stocare.areProfil(c));

        // On each poll the avatar is fetched from the server, until Stocare reports a profile
        // image.
        Ajutor.așteaptă(() -> {
            Server.preiaAvatar(c, eu);
            return Stocare.areProfil(c);
        });
        // The local imagini/profil entry is deleted before the tab is reopened, and the reopened
        // tab must still reach a 100-pixel avatar.
        new File(c.getExternalFilesDir(null), "imagini/profil").delete();
        View dinNou = profil();
        Ajutor.așteaptă(() -> lățimeAvatar(dinNou) == 100);
    }

    private static int lățimeAvatar(View v) {
        Drawable d = ((ImageView) v.findViewById(R.id.avatar)).getDrawable();
        // Returns -1 when the avatar is not a bitmap, so a placeholder never matches 100.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
