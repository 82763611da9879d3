/*
 * Helpers shared by the app's tests: a double tap made of real touch events, a way to drop the
 * connection, the latest dialog, and a check that a dialog's Close calls System.exit(0). The exit
 * check swaps in a security manager for a single click and restores the previous one afterwards,
 * whether the check passes or fails.
 */
package net.dorsalix.coffeebrixcalclt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** Gestures, the connection and the process exit, as the tests drive them. */
final class TestSupport {

    private TestSupport() { }

    /** Two taps on the view's centre, as a finger makes them, then the main looper idled. */
    static void doubleTap(View view) {
        // Both taps share one time base, so the second press lands 100 ms after the first, and
        // each lift follows its press by 10 ms.
        long start = SystemClock.uptimeMillis();
        // The centre is 0,0 when the view has not been laid out.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (long t : new long[] {start, start + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Runs whatever the gesture posted, such as an ad load's answer, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes MobileAds.isOnline false, so every later ad load in the test
        // answers with a network error.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static AlertDialog latestDialog() {
        // Returns null when no dialog has been shown, and a dialog of another type fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the connection dialog's Close, which must end the process with System.exit(0). */
    static void assertCloseExits(AlertDialog dialog) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Letting every permission through keeps other checks from failing, including the one
            // made when the previous manager is restored in finally.
            @Override
            public void checkPermission(Permission permission) { }

            @Override
            public void checkExit(int status) {
                // Throws instead of exiting, so the test process survives and the status can be
                // checked.
                throw new ExitCalled(status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws an AssertionError, which is not a RuntimeException, so it passes the
            // catch below.
            fail("Close did not end the process");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The exit may arrive wrapped by whatever ran the click, so the whole cause chain is
            // searched.
            while (cause != null && !(cause instanceof ExitCalled)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                // Any other failure is rethrown unchanged.
                throw e;
            }
            assertEquals(0, ((ExitCalled) cause).status);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Extends SecurityException, so it is unchecked and checkExit can throw it.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
