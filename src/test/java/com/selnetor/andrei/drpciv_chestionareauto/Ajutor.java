package com.selnetor.andrei.drpciv_chestionareauto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Database;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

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
