/*
 * Drives a fresh install from the launcher intent through each screen in turn. Each activity is
 * built from the intent the previous one started, so a wrong target class fails at the
 * getComponent check before the next screen is built. A screenshot of each screen is saved along
 * the way.
 */
package com.selnetor.andrei.drpciv_chestionareauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Categorie;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.Main;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app started as a launcher starts it, on a fresh install: splash, category choice, then Main with category B. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PornireTest {

    @Test
    public void instalareNouăAjungeLaCategorieApoiLaMainCuB() throws Exception {
        // An explicit component together with MAIN and LAUNCHER matches what a home screen sends.
        Intent lansare = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selnetor.andrei.drpciv_chestionareauto", SplashScreen.class.getName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, lansare).setup().get();
        assertEquals("2.2.4", ((TextView) splash.findViewById(R.id.versiunea)).getText().toString());
        Ajutor.ecran(splash, "1_splash");

        // The splash starts the category screen only after work that runs later, so the main
        // looper is idled until a started intent appears.
        Ajutor.așteaptă(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent spreCategorie = shadowOf(splash).getNextStartedActivity();
        assertEquals(Categorie.class.getName(), spreCategorie.getComponent().getClassName());

        Categorie categorie = Robolectric.buildActivity(Categorie.class, spreCategorie).setup().get();
        Ajutor.ecran(categorie, "2_categorie");
        // Choosing B stores the category and starts Main within the click itself, so the next
        // started intent can be read without waiting.
        categorie.findViewById(R.id.catB).performClick();
        assertEquals("B", Stocare.preiaCategorie(categorie));
        Intent spreMain = shadowOf(categorie).getNextStartedActivity();
        assertEquals(Main.class.getName(), spreMain.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, spreMain).setup().get();
        // catText is not yet found right after setup, so the test idles the looper until it
        // exists.
        Ajutor.așteaptă(() -> main.findViewById(R.id.catText) != null);
        assertEquals("CAT.B", ((TextView) main.findViewById(R.id.catText)).getText().toString());
        assertEquals("Categoria B", ((TextView) main.findViewById(R.id.titlu)).getText().toString());
        assertNotNull(main.findViewById(R.id.nav_view));
        Ajutor.ecran(main, "3_main");
    }
}
