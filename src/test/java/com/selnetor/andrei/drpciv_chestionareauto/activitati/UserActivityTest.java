package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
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

import java.util.ArrayList;

/** A user's page (UserActivity) with data, avatar, badge, follow toggle and the two follow tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    // O imagine PNG de 1x1
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private final String cod = "u" + System.nanoTime();
    private final String eu = cod + "@exemplu.ro", altul = "b" + cod + "@exemplu.ro";
    private long idEu, idAltul;

    /** The user's ID, as the leaderboard gives it once the user has points. */
    static long id(String email, String user, int puncte) {
        Server.adaugăScor(email, puncte);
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
        Stocare.stocheazăEmail(eu, c);
        Stocare.stocheazăNume("Ion " + cod, c);
        Stocare.stocheazăUser(cod, c);
    }

    private static UserActivity pagina(long id) {
        UserActivity a = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("ID", id)).setup().get();
        Ajutor.așteaptă(() -> a.userT != null);
        return a;
    }

    /** The list of the follow tab with that caz, once loaded. */
    private static ArrayList<User> tab(UserActivity a, int caz) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("caz") == caz) {
                FragmentUrmu103ritori t = (FragmentUrmu103ritori) f;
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
}
