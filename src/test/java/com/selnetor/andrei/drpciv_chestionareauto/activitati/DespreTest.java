package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J29 (issue item 21): the about screen with the version, and feedback sent by email. */
@RunWith(RobolectricTestRunner.class)
public class DespreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void trimite(Despre despre, String mesaj) {
        ((EditText) despre.findViewById(R.id.mesaj)).setText(mesaj);
        despre.findViewById(R.id.trimite).performClick();
    }

    @Test
    public void dinSetăriFeedbackulPleacăPrinEmailCuVersiunea() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "ro.exemplu.mail";
        mail.activityInfo.name = "ro.exemplu.mail.Compune";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        Setari setari = Robolectric.buildActivity(Setari.class).setup().get();
        setari.findViewById(R.id.feedback).performClick();

        Despre despre = Robolectric.buildActivity(Despre.class, shadowOf(setari).getNextStartedActivity()).setup().get();
        assertEquals("2.2.4", ((TextView) despre.findViewById(R.id.versiunea)).getText().toString());
        trimite(despre, "Aplicația e foarte bună!");

        Intent email = shadowOf(despre).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Aplicația e foarte bună!", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Feedback 2.2.4", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void mesajGolSauFărăAplicațieDeEmailDauUnMesajȘiNuTrimitNimic() {
        Despre despre = Robolectric.buildActivity(Despre.class).setup().get();

        trimite(despre, "   ");
        assertEquals("Scrie un mesaj!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(despre).getNextStartedActivity());

        trimite(despre, "Un mesaj");
        assertEquals("Nu există o aplicație de email.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(despre).getNextStartedActivity());
    }
}
