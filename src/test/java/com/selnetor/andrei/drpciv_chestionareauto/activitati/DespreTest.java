/*
 * Tests of Despre, opened from the feedback row in Setari: it shows the version "2.2.4", and its
 * send button starts an ACTION_SENDTO intent to "mailto:" with the subject "Feedback " followed by
 * the version. When no app can take the intent, a toast appears instead.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selnetor.andrei.drpciv_chestionareauto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The about screen, opened from the settings: it shows the version and sends feedback through the email app. */
@RunWith(RobolectricTestRunner.class)
public class DespreTest {

    @Test
    public void dinSetăriFeedbackulPleacăPrinEmailCuVersiunea() {
        Setari setari = Robolectric.buildActivity(Setari.class).setup().get();
        setari.findViewById(R.id.feedback).performClick();

        Despre despre = Robolectric.buildActivity(Despre.class, shadowOf(setari).getNextStartedActivity()).setup().get();
        assertEquals("2.2.4", ((TextView) despre.findViewById(R.id.versiunea)).getText().toString());
        despre.findViewById(R.id.trimite).performClick();

        Intent email = shadowOf(despre).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Feedback 2.2.4", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void fărăAplicațieDeEmailApareUnMesaj() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, which stands in for a phone with no email app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Despre despre = Robolectric.buildActivity(Despre.class).setup().get();

        despre.findViewById(R.id.trimite).performClick();

        assertEquals("Nu există o aplicație de email.", ShadowToast.getTextOfLatestToast());
    }
}
