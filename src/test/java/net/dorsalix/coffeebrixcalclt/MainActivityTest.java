/*
 * Exercises the main calculator screen: each test launches it as a launcher would, moves its seek
 * bars, and reads back the labels, the result point on the graph and the fields that hold computed
 * values. Brix bar progress is in hundredths of a percent, so 150 reads 1.5%. Dose and brew bars
 * sit one below the gram count, so values sent to and returned from the manual input screen differ
 * from the bars by one. Menu items, dialogs and double taps are driven through Robolectric
 * shadows, and the "Ads" log tag shows whether an ad was shown.
 */
package net.dorsalix.coffeebrixcalclt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.PointsGraphSeries;
import com.jjoe64.graphview.series.Series;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created fresh before each test by launch.
     */
    private MainActivity activity;

    @Before
    public void launch() {
        // As a phone's launcher does: the package's launch intent, resolved from the manifest.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.dorsalix.coffeebrixcalclt");
        // setup runs the lifecycle through to resumed, so the presets and the first result are in
        // place before any test reads them.
        activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Returns the result point: the graph's last series, cast to a points series, then the first
     * of its values with x between 0 and 100. The point must therefore be the last series added,
     * and its extraction yield must fall in that window.
     */
    private DataPoint resultPoint() {
        List<Series> series = activity.graph.getSeries();
        PointsGraphSeries<?> point = (PointsGraphSeries<?>) series.get(series.size() - 1);
        return (DataPoint) point.getValues(0, 100).next();
    }

    @Test
    public void presetsGiveTheResultAndAMovedBarRecomputesIt() {
        // With the presets the result is 17.03% extraction at 1.29% adjusted TDS, and the graph
        // point carries the same pair as x and y.
        assertEquals("TDS:1.21%, TDS adj.:1.29%, Ext.:17.03%", activity.tdsLabel.getText().toString());
        assertEquals("Zone: Under Extracted (Sourness Zone)", activity.zoneLabel.getText().toString());
        assertEquals(17.03, resultPoint().getX(), 0.001);
        assertEquals(1.29, resultPoint().getY(), 0.001);
        assertEquals("Initialize", activity.toolbar.getMenu().findItem(R.id.initApp).getTitle());

        // Progress 150 is a 1.5% reading. Moving this bar alone recomputes every label and the
        // point, giving 19.4% at 1.47%.
        activity.brixBar.setProgress(150);

        assertEquals("Brix Reading: 1.5%,  Corr.: 1.62%", activity.brixLabel.getText().toString());
        assertEquals("TDS:1.38%, TDS adj.:1.47%, Ext.:19.4%", activity.tdsLabel.getText().toString());
        assertEquals("Zone: It is on the ideal extraction zone", activity.zoneLabel.getText().toString());
        assertEquals(19.4, resultPoint().getX(), 0.001);
        assertEquals(1.47, resultPoint().getY(), 0.001);
    }

    @Test
    public void outOfRangeResultsShowTheirMessageAndADash() {
        // A reading of 25% (progress 2500) cannot be computed: the result label shows the message,
        // and the Brix label shows a dash in place of its value.
        activity.brixBar.setProgress(2500);
        assertEquals("TDS: Out of range", activity.tdsLabel.getText().toString());
        assertEquals("Brix Reading: -", activity.brixLabel.getText().toString());

        activity.brixBar.setProgress(130);
        // With the Brix back at 1.3%, a brew of 299 on the bar puts the extraction yield out of
        // range instead.
        activity.brewBar.setProgress(299);
        assertEquals("Extraction yield: Out of range", activity.tdsLabel.getText().toString());
        assertEquals("Brewed Coffee (grams): -", activity.brewLabel.getText().toString());

        activity.brewBar.setProgress(140);
        String resultBefore = activity.tdsLabel.getText().toString();
        // A residual this small makes the passed water impossible, and the previous result must
        // stay on screen unchanged.
        activity.residualBar.setProgress(4);
        assertEquals("Passed Water: Out of range", activity.passedWaterLabel.getText().toString());
        assertEquals("Residual (grounds+absorbed water): -", activity.residualLabel.getText().toString());
        assertEquals(resultBefore, activity.tdsLabel.getText().toString());
    }

    @Test
    public void eighteenAndTwentyThreePercentAreTheIdealZonesLimits() {
        // At a 1.47% reading, brew progress 133 gives exactly 18% and 170 gives exactly 23%. Both
        // count as ideal while 132 and 171 fall outside, so both limits are inclusive.
        activity.brixBar.setProgress(147);
        String[][] cases = {
                {"132", "Under Extracted"}, {"133", "ideal"}, {"170", "ideal"}, {"171", "Over Extracted"}};
        for (String[] c : cases) {
            activity.brewBar.setProgress(Integer.parseInt(c[0]));
            // The failure message shows the yield and the zone text, so a wrong boundary is
            // visible at once.
            assertTrue(activity.extractionYield + " " + activity.zoneLabel.getText(),
                    activity.zoneLabel.getText().toString().contains(c[1]));
        }
        activity.brewBar.setProgress(133);
        assertEquals(18f, activity.extractionYield, 0f);
        activity.brewBar.setProgress(170);
        assertEquals(23f, activity.extractionYield, 0f);
    }

    @Test
    public void initializeAsksFirstAndYesRestoresThePresets() {
        activity.doseBar.setProgress(20);
        shadowOf(activity).clickMenuItem(R.id.initApp);
        // Clicking No and idling the looper must leave the dose bar where it was moved.
        TestSupport.latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, activity.doseBar.getProgress());

        activity.calibrationTempBar.setProgress(250);
        shadowOf(activity).clickMenuItem(R.id.initApp);
        // Yes restores every preset: calibration temperature 190 on its bar, dose 9, and the first
        // result again.
        TestSupport.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(190, activity.calibrationTempBar.getProgress());
        assertEquals(9, activity.doseBar.getProgress());
        assertEquals("TDS:1.21%, TDS adj.:1.29%, Ext.:17.03%", activity.tdsLabel.getText().toString());
    }

    @Test
    public void doubleTapOnABarEditsTheValuesOnTheManualInputScreen() {
        // A double tap on the dose bar opens manual input, with focus 4 naming the dose field.
        TestSupport.doubleTap(activity.doseBar);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ManInputActivity.class.getName(), started.intent.getComponent().getClassName());
        Bundle sent = started.intent.getBundleExtra("bb");
        assertEquals(4, sent.getInt("focus"));
        assertEquals(activity.calibrationTemp, sent.getFloat("ct"), 0f);
        assertEquals(activity.brixReading, sent.getFloat("b"), 0f);
        // The bundle carries grams, one more than the bar's progress.
        assertEquals(activity.doseBar.getProgress() + 1, sent.getInt("dose"));
        assertEquals(141, sent.getInt("brew"));

        // The manual input screen is built from the very intent the main screen started, as the
        // system would build it.
        ManInputActivity input = Robolectric.buildActivity(ManInputActivity.class, started.intent).setup().get();
        assertEquals("141", input.brewInput.getText().toString());
        assertEquals(String.valueOf(sent.getFloat("ct")), input.ctInput.getText().toString());
        assertTrue(input.doseInput.isFocused());
        input.doseInput.setText("12");
        input.brixInput.setText("1.5");
        shadowOf(input).clickMenuItem(R.id.closeView);
        // Closing from the menu finishes the screen and returns the values, with the typed 12 g
        // coming back as progress 11.
        assertTrue(input.isFinishing());

        Intent result = shadowOf(input).getResultIntent();
        assertEquals(11, result.getBundleExtra("bbback").getInt("dose"));
        // Handing the result back moves the main screen's bars: dose 11 reads 12g, 1.5 becomes
        // Brix progress 150, and the brew sent as 141 returns as progress 140.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(11, activity.doseBar.getProgress());
        assertEquals(150, activity.brixBar.getProgress());
        assertEquals(140, activity.brewBar.getProgress());
        assertEquals("Ground Coffee (grams): 12g", activity.doseLabel.getText().toString());
    }

    @Test
    public void graphDoubleTapAsksForStorageBeforeAnyAd() {
        // Without the storage permission, the first double tap only asks for it and no ad is
        // shown.
        TestSupport.doubleTap(activity.graph);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same gesture shows the rewarded ad. doubleTap idles
        // the looper, so the ad's posted load has answered before the log is read.
        TestSupport.doubleTap(activity.graph);
        assertEquals("Rewarded ad ca-app-pub-0000000000000000/0000000003 shown over MainActivity",
                ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("Ads").get(0).type);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineTheGraphsAdGivesWayToTheExitDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Offline the rewarded ad fails to load, and a non-cancelable dialog takes its place whose
        // Close exits the process.
        TestSupport.goOffline();
        TestSupport.doubleTap(activity.graph);

        AlertDialog dialog = TestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        TestSupport.assertCloseExits(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishesTheScreenAndInstructionsOpen() {
        // Opening the instructions starts another screen but leaves this one running, while
        // closing from the menu finishes it.
        shadowOf(activity).clickMenuItem(R.id.instructions);
        assertEquals(InstructionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.closeApp);
        assertTrue(activity.isFinishing());
    }
}
