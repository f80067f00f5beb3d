/*
 * Installs CrashCatcher as the default uncaught-exception handler and calls that handler directly
 * to simulate a crash. The first test follows the crash screen through its details dialog and its
 * restart. The second installs two catchers on one app: the first crash opens the crash screen,
 * and the repeat goes to the handler the catcher wrapped.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.R;

import app.ui.actions.CrashCatcher;
import app.ui.actions.CrashInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An uncaught exception opens the crash screen, which shows the details and restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

    @Test
    public void crashOpensCrashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's provider installs the catcher when the process starts.
        Robolectric.setupContentProvider(CrashInitProvider.class);
        // Calling the handler directly stands for a crash without actually throwing on a thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());

        // Built with the catcher's own intent, so the screen gets whatever extras the crash put
        // there.
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        crash.findViewById(R.id.crash_details).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String details = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(details, details.contains("IllegalStateException: boom"));

        crash.findViewById(R.id.crash_restart).performClick();
        Intent restart = shadowOf(crash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(crash.isFinishing());
    }

    @Test
    public void repeatCrashAfterRestartEndsLoop() {
        Application app = RuntimeEnvironment.getApplication();
        // The default handler is JVM-wide, so the original is restored in finally for later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array, because the lambdas below cannot assign to a local variable.
        Throwable[] passedOn = new Throwable[1];
        try {
            // Each process has its own catcher (a new CrashCatcher stands in for the process's CrashCatcher.instance) over the runtime's handler.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn[0] = error);
            new CrashCatcher().install(app);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // getNextStartedActivity consumes the intent, so the null check below sees only
            // activities started after this.
            assertEquals(CrashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // The crash screen restarted the app in a new process, which crashes again at once.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn[0] = error);
            new CrashCatcher().install(app);
            IllegalStateException again = new IllegalStateException("boom again");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), again);
            assertNull(shadowOf(app).getNextStartedActivity());
            // The second crash opens no activity and is passed unchanged, as the same object, to
            // the handler installed just before it.
            assertSame(again, passedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
