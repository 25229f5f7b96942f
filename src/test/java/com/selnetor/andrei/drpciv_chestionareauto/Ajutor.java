package com.selnetor.andrei.drpciv_chestionareauto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.ucentrebare;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Shared test helpers: waiting for the app's background work, and saving an image of a screen. */
public final class Ajutor {
    private Ajutor() {
    }

    /** Runs the main looper until the condition holds (background work posts its results there), at most 20 s. */
    public static void așteaptă(BooleanSupplier condiție) {
        long sfârșit = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condiție.getAsBoolean()) return;
            if (System.currentTimeMillis() > sfârșit) throw new AssertionError("condition not met in 20 s");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drops the Database singleton, which would otherwise keep the previous test's instance and files. */
    public static void bazăNouă() {
        ReflectionHelpers.setStaticField(Database.class, "ourInstance", null);
    }

    /** Chooses the category and fills its questions from the backend, as Main does. */
    public static Database bazaPentru(String categorie) {
        Context app = RuntimeEnvironment.getApplication();
        Stocare.seteazaCategorie(categorie, app);
        Database baza = Database.getInstance(app);
        if (!baza.preiaValidare(categorie)) {
            Server.preia(baza, categorie, app);
            Server.preia2(baza, categorie, app);
            baza.valideazăCategorie(categorie, "True");
        }
        return baza;
    }

    /** Picks the right options of the shown question (or a wrong set), submits them, then lets the app's delay pass. */
    public static void răspunde(Activity a, ucentrebare curentă, boolean bine) {
        Database baza = Database.getInstance(a);
        int[] id = {curentă.getRăspuns1(), curentă.getRăspuns2(), curentă.getRăspuns3()};
        boolean[] da = new boolean[3];
        for (int i = 0; i < 3; i++) da[i] = baza.preiaRăspuns(id[i]).getCorect().equals("DA");
        boolean toate = da[0] && da[1] && da[2];
        int[] buton = {R.id.A, R.id.B, R.id.C};
        for (int i = 0; i < 3; i++)
            if (bine ? da[i] : (toate ? i == 0 : !da[i])) a.findViewById(buton[i]).performClick();
        a.findViewById(R.id.bifat).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Skips from a question whose picture is still downloading to one without a picture, then lets the held downloads end. */
    public static void săreÎnainteaImaginii(Activity a, Supplier<ucentrebare> curentă, List<Runnable> descărcări) {
        while (curentă.get().getImagine() < 1) a.findViewById(R.id.skip).performClick();
        while (curentă.get().getImagine() >= 1) a.findViewById(R.id.skip).performClick();
        descărcări.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into target/ecrane/<nume>.png. */
    public static void ecran(Activity activity, String nume) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/ecrane");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, nume + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
