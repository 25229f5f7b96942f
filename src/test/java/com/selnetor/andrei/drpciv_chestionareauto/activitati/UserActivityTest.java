/*
 * Robolectric tests for the page UserActivity shows for a user ID. The setup registers two
 * accounts through Server, gives them points so their IDs can be read off the leaderboard, and
 * stores the first account (Ion) in Stocare as the local user. Each test then changes server state
 * (subscription, avatar, follows) and opens the page with pagina, which waits for userT. It reads
 * views through text, and reads the follow tabs through tab, which waits for the tab's list
 * adapter. The last test drives AdaptorUrmăritori directly to check that a reused row does not
 * keep another user's avatar.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorUrmăritori;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.User;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** A user's page (UserActivity) with data, avatar, badge, follow toggle and the two follow tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    // O imagine PNG de 1x1
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * A new value for each test instance, so the emails and usernames built from it differ from
     * those of any earlier test against the same server, and both registrations in conturi can be
     * asserted to succeed.
     */
    private final String cod = "u" + System.nanoTime();
    private final String eu = cod + "@exemplu.ro", altul = "b" + cod + "@exemplu.ro";
    private long idEu, idAltul;

    /** The user's ID, as the leaderboard gives it once the user has points. */
    static long id(String email, String user, int puncte) {
        Server.adaugăScor(email, puncte);
        // Looks at the leaderboard as fetched for that email and matches the username exactly, so
        // callers pass the username they registered (cod or "b" + cod), not the display name.
        for (User u : Server.preiaClasament(email)) if (u.getUsername().equals(user)) return u.getID();
        throw new AssertionError("fără ID pentru " + user);
    }

    @Before
    public void conturi() {
        assertTrue(Server.înregistrează("Ion " + cod, eu, cod, "secret1"));
        assertTrue(Server.înregistrează("Maria " + cod, altul, "b" + cod, "secret1"));
        idEu = id(eu, cod, 5);
        idAltul = id(altul, "b" + cod, 40);
        Context c = RuntimeEnvironment.getApplication();
        // Registration and points come first; these writes then make Ion the local user, which is
        // why Ion's own page in the third test has no follow button.
        Stocare.stocheazăEmail(eu, c);
        Stocare.stocheazăNume("Ion " + cod, c);
        Stocare.stocheazăUser(cod, c);
    }

    private static UserActivity pagina(long id) {
        UserActivity a = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("ID", id)).setup().get();
        // Blocks through Ajutor.așteaptă until the activity's userT field is no longer null; the
        // assertions that follow rely on that point having been reached.
        Ajutor.așteaptă(() -> a.userT != null);
        return a;
    }

    /** The list of the follow tab with that caz, once loaded. */
    private static ArrayList<User> tab(UserActivity a, int caz) {
        // Tabs are told apart by the "caz" argument of each fragment; by the tests' assertions,
        // caz 0 lists the accounts the page owner follows and caz 1 the accounts that follow the
        // owner.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("caz") == caz) {
                FragmentUrmăritori t = (FragmentUrmăritori) f;
                Ajutor.așteaptă(() -> t.lista.getAdapter() != null);
                return t.useri;
            }
        throw new AssertionError("fără tabul " + caz);
    }

    private static String text(UserActivity a, int... id) {
        StringBuilder s = new StringBuilder();
        for (int i : id) s.append(s.length() > 0 ? " | " : "").append(((TextView) a.findViewById(i)).getText());
        return s.toString();
    }

    @Test
    public void paginaAratăDateleInsignaAvatarulȘiUrmăritorii() {
        Server.abonează(altul, "drpciv_ab03", "GPA." + cod);
        Server.trimiteAvatar(PNG, altul);
        // The account given by email follows the one given by ID, so Maria follows Ion here; that
        // is why Maria's tab 0 below holds Ion's username cod and tab 1 is empty.
        Server.urmărire(idEu, altul);

        UserActivity a = pagina(idAltul);
        assertEquals("Maria " + cod + " | b" + cod + " | 40 | 0 | Susținător Gold",
                text(a, R.id.nume, R.id.user, R.id.scor, R.id.gold, R.id.abonatText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layerBadge).getVisibility());
        assertTrue(((ImageView) a.findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable);
        assertEquals(cod, tab(a, 0).get(0).getUsername());
        assertEquals(0, tab(a, 1).size());
    }

    @Test
    public void urmăreșteEsteUnComutatorIarUrmăritorulApareÎnTab() {
        Server.urmărire(idAltul, eu);
        UserActivity a = pagina(idAltul);
        Button urmărește = a.findViewById(R.id.urmărește);
        assertEquals("Nu mai urmării", urmărește.getText().toString());
        assertEquals(cod, tab(a, 1).get(0).getUsername());

        urmărește.performClick();
        Ajutor.așteaptă(() -> !Server.iaUrmărire(idAltul, eu));
        // A fresh page reads the follow state from the server again, so the checks below cover
        // what the click stored, not only the button's own text.
        a = pagina(idAltul);
        assertEquals("Urmărește", ((Button) a.findViewById(R.id.urmărește)).getText().toString());
        assertEquals(0, tab(a, 1).size());
    }

    @Test
    public void paginaProprieNuAreButonDeUrmărireIarFărăAbonamentNuAreInsignă() {
        UserActivity a = pagina(idEu);
        assertEquals(cod, text(a, R.id.user));
        assertEquals(View.GONE, a.findViewById(R.id.urmărește).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layerBadge).getVisibility());
    }

    /** A user the server doesn't know opens a page of empty data instead of closing the app. */
    @Test
    public void unUtilizatorNecunoscutDeschideOPaginăGoală() {
        UserActivity a = pagina(-1);
        assertEquals("- | - | 0", text(a, R.id.nume, R.id.user, R.id.scor));
    }

    /** A reused row of a follow tab shows the placeholder for a user without avatar, also when the former user's avatar arrives late. */
    @Test
    public void rândulRefolositAlUnuiTabNuAratăAvatarulAltcuiva() throws Exception {
        Server.trimiteAvatar(PNG, altul);
        // split takes a regular expression, so $ is escaped; field 10 is the avatar key, which
        // below also names the cached file under imagini/clasament.
        String cheie = Server.preiaDate(idAltul).split("\\$")[10];
        UserActivity c = pagina(idEu);
        // The raw cast lets the test call createViewHolder and bindViewHolder with a plain
        // ViewHolder; Ion's empty key makes him the user without an avatar.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter) new AdaptorUrmăritori(c, new ArrayList<>(Arrays.asList(
                new User(idAltul, 40, "Maria", "b" + cod, cheie, "nesetat"), new User(idEu, 5, "Ion", cod, "", "nesetat"))));
        // One holder, bound first to row 0 and then to row 1, plays the part of a row the
        // RecyclerView recycles.
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(c), 0);
        ImageView av = h.itemView.findViewById(R.id.imagine);

        a.bindViewHolder(h, 0);
        Ajutor.așteaptă(() -> av.getDrawable() instanceof BitmapDrawable);
        a.bindViewHolder(h, 1);
        assertFalse(av.getDrawable() instanceof BitmapDrawable);

        // avatarul Mariei sosește după ce rândul îl arată pe Ion
        File fișier = new File(c.getExternalFilesDir(null) + "/imagini/clasament/" + cheie);
        // Deleting the cached file, which also proves the first bind wrote it, makes the next bind
        // of Maria fetch the avatar again, and that fetch now ends after the row has moved on to
        // Ion.
        assertTrue(fișier.delete());
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 1);
        // The file reappearing marks the late fetch as done; the sleep and the main-looper idle
        // let whatever that fetch hands back to the UI thread run before the check.
        Ajutor.așteaptă(fișier::exists);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(av.getDrawable() instanceof BitmapDrawable);
    }
}
