/*
 * Tests of where SplashScreen sends the user: to the Mentenanță notice when the backend reports
 * maintenance, including after a 4 s answer, or to Main when a category is stored, refreshing the
 * account on the way. altServer starts a stub backend in its own JVM and adresă rewrites the
 * Server address through reflection; MainTest reuses both. The address captured at class load is
 * restored after each test, and a started backend process is destroyed.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Ajutor;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SplashScreen routes to the maintenance notice (which locks the app) or, with a category chosen, to Main. */
@RunWith(RobolectricTestRunner.class)
public class PornireRutareTest {

    /**
     * Captured when the class loads, before any test redirects Server.
     */
    private static final String ADRESA_OBIȘNUITĂ = adresă(null);
    /**
     * Null unless a test started a backend, so oprește only destroys a process that exists.
     */
    private Process altServer;

    /**
     * Starts a second backend ("java [opțiune] stubs/backend/Backend.java port [mentenanță]") on a free
     * port, waits until it answers and points Server at it.
     */
    static Process altServer(String opțiuneJava, String mentenanță) throws Exception {
        int port;
        // Binding port 0 and closing at once picks a free port for the child process to bind.
        try (ServerSocket liber = new ServerSocket(0)) {
            port = liber.getLocalPort();
        }
        List<String> comandă = new ArrayList<>(Arrays.asList("java", "stubs/backend/Backend.java", "" + port));
        // Inserted at index 1 so the option comes before the source file, as the java launcher
        // requires for JVM options.
        if (opțiuneJava != null) comandă.add(1, opțiuneJava);
        // The maintenance text goes last, after the port.
        if (mentenanță != null) comandă.add(mentenanță);
        Process proces = new ProcessBuilder(comandă).redirectErrorStream(true)
                .redirectOutput(new File("target/backend-" + port + ".log")).start();
        // Tries to connect every 100 ms for up to 30 s.
        for (long sfârșit = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                // Gives up at the deadline, or at once if the process has already exited.
                if (System.currentTimeMillis() > sfârșit || !proces.isAlive()) throw new AssertionError("backend pe " + port, e);
            }
        }
        // Server is redirected only once the backend answers.
        adresă("http://127.0.0.1:" + port + "/");
        return proces;
    }

    /** Sets Server.ADRESĂ (when given) and returns the value it had. */
    static String adresă(String nouă) {
        try {
            // getDeclaredField plus setAccessible reaches the field whatever its access modifier.
            Field câmp = Server.class.getDeclaredField("ADRESĂ");
            câmp.setAccessible(true);
            String veche = (String) câmp.get(null);
            if (nouă != null) câmp.set(null, nouă);
            return veche;
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    @After
    public void oprește() {
        adresă(ADRESA_OBIȘNUITĂ);
        if (altServer != null) altServer.destroy();
    }

    private static Intent următoarea(SplashScreen splash) {
        // The splash routes asynchronously, so the helper waits for an intent to be queued before
        // popping it.
        Ajutor.așteaptă(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void mentenanțaAratăTextulHtmlȘiÎnapoiÎnchideAplicația() throws Exception {
        altServer = altServer(null, "<b>Lucrări</b> până la ora 12");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent spreMentenanță = următoarea(splash);
        assertEquals(Mentenanță.class.getName(), spreMentenanță.getComponent().getClassName());
        // The HTML text is forwarded unchanged as the "text" extra.
        assertEquals("<b>Lucrări</b> până la ora 12", spreMentenanță.getStringExtra("text"));

        Mentenanță mentenanță = Robolectric.buildActivity(Mentenanță.class, spreMentenanță).setup().get();
        // The notice renders the markup, so the tags no longer appear in the text.
        assertEquals("Lucrări până la ora 12", ((TextView) mentenanță.findViewById(R.id.text)).getText().toString());
        assertEquals("2.2.4", ((TextView) mentenanță.findViewById(R.id.versiunea)).getText().toString());
        // Back on the notice finishes it.
        mentenanță.onBackPressed();
        assertTrue(mentenanță.isFinishing());
    }

    @Test
    public void mentenanțaAnunțatăDupăMaiMultDeTreiSecundeTotDuceLaNotificare() throws Exception {
        // A backend that gives the maintenance text 4 s after the request, later than the splash's 3 s.
        HttpServer lent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lent.createContext("/", x -> {
            try {
                // The 4 s sleep in the handler is what delays the response.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] text = "Lucrări".getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, so the response is not chunked.
            x.sendResponseHeaders(200, text.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(text);
            }
        });
        lent.start();
        try {
            adresă("http://127.0.0.1:" + lent.getAddress().getPort() + "/");
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            Intent spreMentenanță = următoarea(splash);
            assertEquals(Mentenanță.class.getName(), spreMentenanță.getComponent().getClassName());
            assertEquals("Lucrări", spreMentenanță.getStringExtra("text"));
        } finally {
            // stop(0) closes the server without waiting, even when an assertion fails.
            lent.stop(0);
        }
    }

    @Test
    public void cuCategorieAleasăMergeLaMainȘiReîmprospăteazăContul() {
        Context c = RuntimeEnvironment.getApplication();
        // A nanoTime-based code keeps the account unique across runs against the same backend.
        String cod = "r" + System.nanoTime();
        // Registration goes to the default backend, which the splash later asks for the account
        // details.
        assertTrue(Server.înregistrează("Ana " + cod, cod + "@exemplu.ro", cod, "secret1"));
        Stocare.stocheazăEmail(cod + "@exemplu.ro", c);
        Stocare.seteazaCategorie("C", c);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(Main.class.getName(), următoarea(splash).getComponent().getClassName());
        // The stored name and user come from the refreshed account, not from anything the test
        // wrote.
        assertEquals("Ana " + cod, Stocare.preiaNume(c));
        assertEquals(cod, Stocare.preiaUser(c));
    }
}
