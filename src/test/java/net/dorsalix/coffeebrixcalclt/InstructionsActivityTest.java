/*
 * Drives the instructions screen and the apps page through Robolectric, checking which chooser or
 * activity each button starts and what closing does with and without a connection. Online, closing
 * logs the interstitial under the "Ads" tag only after the main looper is idled, because an ad
 * load answers through a post to that looper. Offline, closing leaves a dialog whose Close must
 * end the process. The apps page either loads the developer page into its WebView or hides the
 * WebView and shows a toast.
 */
package net.dorsalix.coffeebrixcalclt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstructionsActivityTest {

    /**
     * The page the apps screen's WebView is expected to load when online.
     */
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=example_dev";

    @Test
    public void shareOffersTheStoreTextAndMyAppsOpensTheAppsPage() {
        InstructionsActivity instructions = Robolectric.setupActivity(InstructionsActivity.class);
        instructions.shareButton.performClick();
        // Sharing goes through a chooser, so the share intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(instructions).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(instructions.getString(R.string.text_google_play), share.getStringExtra(Intent.EXTRA_TEXT));

        instructions.myAppsButton.performClick();
        assertEquals(AppsActivity.class.getName(),
                shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeOnlineShowsTheInterstitial() {
        InstructionsActivity instructions = Robolectric.setupActivity(InstructionsActivity.class);
        shadowOf(instructions).clickMenuItem(R.id.closeViewInstructions);
        // Right after the click nothing is logged yet, because the load's answer is still waiting
        // on the main looper.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Interstitial ad ca-app-pub-0000000000000000/0000000002 shown",
                ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertTrue(instructions.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closeOfflineEndsInTheExitDialog() {
        TestSupport.goOffline();
        InstructionsActivity instructions = Robolectric.setupActivity(InstructionsActivity.class);
        shadowOf(instructions).clickMenuItem(R.id.closeViewInstructions);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = TestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is checked before any exit, so the activity must still be alive to host it.
        assertFalse("the dialog needs a live activity", instructions.isFinishing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        TestSupport.assertCloseExits(dialog);
    }

    @Test
    public void appsPageLoadsOnceTheBannerAnswersAndCloses() {
        AppsActivity apps = Robolectric.setupActivity(AppsActivity.class);
        // The load has already answered by the time setup returns, so the page is loaded and the
        // WebView shown.
        assertEquals(DEVELOPER_PAGE, shadowOf(apps.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, apps.webView.getVisibility());
        shadowOf(apps).clickMenuItem(R.id.closeViewInstructions);
        assertTrue(apps.isFinishing());
    }

    @Test
    public void appsPageOfflineAsksForAConnection() {
        TestSupport.goOffline();
        AppsActivity apps = Robolectric.setupActivity(AppsActivity.class);
        // Offline the WebView is hidden and is never given a URL.
        assertEquals(View.GONE, apps.webView.getVisibility());
        assertEquals(null, shadowOf(apps.webView).getLastLoadedUrl());
        assertEquals("Please, connect your device to Internet", ShadowToast.getTextOfLatestToast());
    }
}
