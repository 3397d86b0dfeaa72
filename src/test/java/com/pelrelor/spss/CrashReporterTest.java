/*
 * Checks that a crash, once the app's CrashReporter has started ACRA, shows the crash toast and
 * starts a mail intent carrying the report. The setup must run in its order: it clears ACRA's
 * statics first and then reruns onCreate. The test then reports an exception and polls the main
 * looper until the mail intent appears.
 */
package com.pelrelor.spss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /**
     * ACRA keeps the first Application it was started with in statics that outlive it; clear
     * them so that this test's CrashReporter starts ACRA for this test's Application.
     */
    @Before
    public void startAcraForThisApplication() throws Exception {
        // These are private statics of ACRA read by reflection; if a library update renames one,
        // getDeclaredField throws NoSuchFieldException and every test here fails in setup.
        for (String name : new String[]{"mApplication", "errorReporterSingleton", "configProxy"}) {
            Field field = ACRA.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Running onCreate again after the reset lets CrashReporter start ACRA for this
        // Application, not one left over from an earlier test.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void crashShowsTheToastAndMailsTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CrashReporter);
        ACRA.getErrorReporter().handleException(new IllegalStateException("broken donor list"));

        Intent mail = null;
        // Polls up to 1000 times at 10 ms each, about ten seconds, idling the main looper so that
        // posted toast and activity starts can run. If no mail intent arrives, mail stays null and
        // the getAction check below throws.
        for (int waited = 0; mail == null && waited < 1000; waited++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            mail = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(app.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"crash-reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The exception's message must appear in the mail body, which shows the report text is put
        // into EXTRA_TEXT.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("broken donor list"));
    }
}
