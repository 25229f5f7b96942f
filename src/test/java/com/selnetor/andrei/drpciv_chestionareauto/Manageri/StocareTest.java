/*
 * Checks Stocare's timed prompts through the preferences file the app uses. Each check keeps a due
 * date in milliseconds under its own key, answers true once that date has passed, and then moves
 * the date forward. The tests push due dates into the past by hand instead of waiting, and read
 * them back in days.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Manageri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

/** Stocare's once-a-day and every-N-days checks behind the start's billing check, Main's update, sign-up, subscription and review prompts, and the ranking avatars. */
@RunWith(RobolectricTestRunner.class)
public class StocareTest {

    private final Context c = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = c.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);

    /** Moves the stored due date of a check into the past, as if its day had come. */
    private void aTrecutTermenul(String cheie) {
        pref.edit().putLong(cheie, System.currentTimeMillis() - 1000).apply();
    }

    /** Days from now to the stored due date, rounded. */
    private long zilePânăLa(String cheie) {
        // Dividing by one day in milliseconds and rounding absorbs the few milliseconds spent
        // since the date was set. For example, 86 399 990 ms ahead gives 0.9999999, which rounds
        // to 1.
        return Math.round((pref.getLong(cheie, 0) - System.currentTimeMillis()) / 86400000.0);
    }

    @Test
    public void verificărileZilniceRăspundDaOdatăPeZiȘiRevinCândTreceZiua() {
        unaPeZi("actualizare", () -> Stocare.preiaActualizare(c));
        unaPeZi("expirareAbonament", () -> Stocare.preiaExpirareAbonament(c));
        unaPeZi("imgUtil", () -> Stocare.preiaImaginiUtilizatori(c));
    }

    /**
     * The first call of the day is true and sets the next due date one day ahead. A second call
     * before that date is false, and once the date passes the same cycle repeats.
     */
    private void unaPeZi(String cheie, BooleanSupplier verificare) {
        assertTrue(cheie, verificare.getAsBoolean());
        assertFalse(cheie, verificare.getAsBoolean());
        assertEquals(cheie, 1, zilePânăLa(cheie));
        aTrecutTermenul(cheie);
        assertTrue(cheie, verificare.getAsBoolean());
        assertFalse(cheie, verificare.getAsBoolean());
    }

    @Test
    public void abonareaȘiRecenziaAșteaptăÎntâiApoiRevinLaIntervalulLor() {
        // Unlike the daily checks, the first subscription call is false and only schedules the
        // prompt one day later. After it fires, the interval becomes four days.
        assertFalse(Stocare.preiaPremium(c));
        assertEquals(1, zilePânăLa("premium"));
        assertFalse(Stocare.preiaPremium(c));
        aTrecutTermenul("premium");
        assertTrue(Stocare.preiaPremium(c));
        assertEquals(4, zilePânăLa("premium"));
        assertFalse(Stocare.preiaPremium(c));

        // The review prompt waits five days at first, and again after each time it shows. Once
        // puneRecenzie marks it done, it stays false even after the due date.
        assertFalse(Stocare.preiaRecenzie(c));
        assertEquals(5, zilePânăLa("recenzie"));
        aTrecutTermenul("recenzie");
        assertTrue(Stocare.preiaRecenzie(c));
        assertEquals(5, zilePânăLa("recenzie"));
        assertFalse(Stocare.preiaRecenzie(c));
        Stocare.puneRecenzie(c, true);
        aTrecutTermenul("recenzie");
        assertFalse(Stocare.preiaRecenzie(c));
    }

    @Test
    public void salvareaStăriiDeÎnvățareÎnchideFișierele() {
        // Learning mode saves its state at every question; each save must close the two files it writes.
        int înainte = new File("/proc/self/fd").list().length;
        // If each of the 50 saves left its two files open, the count would grow by 100. The margin
        // of 25 leaves room for descriptors the runtime opens meanwhile. Counting entries in
        // /proc/self/fd needs a Linux host.
        for (int i = 0; i < 50; i++)
            Stocare.seteazăStareÎnvățare(c, true, "B", 1, 1, 0, 0, 0, 0, 0, 0, new LinkedList<>(), 0, new Examen());
        assertTrue(new File("/proc/self/fd").list().length < înainte + 25);
    }

    @Test
    public void anunțulDeContApareDoarDeconectatȘiPânăLaÎnchidere() {
        assertTrue(Stocare.iaNotificareCont(c));
        Stocare.stocheazăEmail("ion@exemplu.ro", c);
        assertFalse(Stocare.iaNotificareCont(c));
        Stocare.deconectare(c);
        assertTrue(Stocare.iaNotificareCont(c));
        Stocare.puneNotificareCont(c, false);
        assertFalse(Stocare.iaNotificareCont(c));
    }
}
