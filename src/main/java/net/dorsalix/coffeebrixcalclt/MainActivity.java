/*
 * Turns seven seek bars into a coffee brew analysis and shows the result as text and as a point on
 * a chart. The analysis covers a temperature-compensated brix reading, TDS, TDS adjusted for water
 * held in the grounds, extraction yield, and brew ratios. Every seek bar listener calls refresh,
 * which runs recalculate; recalculate reads all bars, stores the results in public fields, and
 * then either rewrites the labels and chart or marks one label out of range. Each listener then
 * reads those fields to decide whether its own label shows a value or "-". A double tap on a bar
 * opens ManInputActivity with the current values; its result comes back through onActivityResult
 * as new bar positions. A double tap on the graph loads a rewarded ad once storage permission is
 * granted.
 */
package net.dorsalix.coffeebrixcalclt;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.ui.MainAdListener;
import app.ui.MainExitListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;

import java.util.Locale;

/**
 * All state is kept in public fields shared by recalculate, the anonymous listeners and the menu
 * handlers, so any method that changes a bar must let recalculate run before it reads a computed
 * field.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set only when recalculate finds the values in range, so after an out-of-range result it
     * keeps its previous zone text.
     */
    public TextView zoneLabel;
    /**
     * Progress is scaled in recalculate: the temperature bars by 0.1 °C, brix by 0.01, the
     * coefficient as (progress + 84) * 0.01, and the dose, brew and residual bars as progress + 1
     * grams, so progress 0 means 1 g.
     */
    public SeekBar calibrationTempBar, readingTempBar, brixBar, coefficientBar, doseBar, brewBar, residualBar;
    /**
     * Written by recalculate before its range check, so these always hold the latest values even
     * when the labels were left unchanged; the listeners rely on that when they test them right
     * after refresh.
     */
    public float calibrationTemp, readingTemp, brixReading, correctedBrix, tds, adjustedTds, brixCoefficient, extractionYield, coffeeWaterRatio, residualWater, passedWaterRatio;
    public TextView calibrationTempLabel, readingTempLabel, brixLabel, tdsLabel, brixCoefficientLabel, doseLabel, brewLabel, ratioLabel, brewRatioLabel, residualLabel, passedWaterLabel;

    /**
     * Lets the anonymous listeners trigger a full recomputation without reaching into the outer
     * instance themselves.
     */
    public static void refresh(MainActivity activity) {
        activity.recalculate();
    }

    public Toolbar toolbar;
    public GraphView graph;
    public AdView adView;
    /**
     * Chooses which ad unit string the rewarded ad in onCreate uses; false selects the release
     * string.
     */
    public boolean adTestMode = false;
    /**
     * Built once in onCreate and used only for the banner; the rewarded ad builds its own request.
     */
    public AdRequest adRequest;

    /**
     * Shows a dialog that cannot be dismissed by back or outside taps, so its only way out is the
     * Close button handled by MainExitListener.
     */
    public static void showMessageDialog(final MainActivity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Message Dialog");
        builder.setMessage("Please note that this free version of the Coffee Brix Calculator requires an active Internet connection. Please keep connected your device to the Internet, or download the paid version for running it offline.");
        builder.setCancelable(false);
        builder.setNeutralButton("Close", new MainExitListener(activity));

        builder.show();
    }

    /**
     * Returns amount2 / amount1 rounded to two decimals by formatting and parsing again; Locale.US
     * forces a dot separator so Float.valueOf can parse it on any device. Example:
     * computeRatio(10, 150) gives 15.0. Callers pass a dose of progress + 1, so the divisor is at
     * least 1.
     */
    public final float computeRatio(float amount1, float amount2) {
        return Float.valueOf(String.format(Locale.US, "%.2f", amount2 / amount1));
    }

    // Returns true when storage write permission is already available; otherwise requests it
    private static boolean askForPermissions(Activity activity) {
        // Below Android M permissions are granted at install, so this returns true at once.
        // Otherwise it returns false right after requesting (request code 2), so the caller does
        // nothing on that tap and the user has to double tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return false;
        }
        return true;
    }

    /**
     * Computes every derived value in a fixed order (compensated brix, TDS, residual water,
     * ratios, adjusted TDS, extraction yield), then checks ranges. If the values pass, it rewrites
     * all labels and redraws the chart; if not, it changes one label and returns early. The whole
     * calculation needs every bar and label to be bound, so it must not run before the
     * findViewById calls in onCreate.
     */
    public final void recalculate() {

        // Example: progress 190 gives 19.0 °C. The product is computed in double and then cast to
        // float.
        calibrationTemp = (float) (calibrationTempBar.getProgress() * 0.1); // calibration temperature in C degrees
        readingTemp = (float) (readingTempBar.getProgress() * 0.1); // sensor temperature at reading in C degrees

        // Example: progress 130 gives a brix of 1.30.
        brixReading = (float) (brixBar.getProgress() * 0.01); // observed brix reading

        // The offset makes progress 0 give 0.84 and progress 1 give 0.85, the preset value.
        brixCoefficient = (float) ((coefficientBar.getProgress() + 84) * 0.01); // brix coefficient constant

        // brix reading with temperature compensation
        correctedBrix = Float.valueOf(String.format(Locale.US, "%.2f", (
                (
                        (readingTemp - calibrationTemp + 20) * -0.03971 +
                                -0.4647 +
                                0.004669 * Math.pow((readingTemp - calibrationTemp + 20),2) +
                                -0.00009287 * Math.pow((readingTemp - calibrationTemp + 20),3) +
                                0.0000008152 * Math.pow((readingTemp - calibrationTemp + 20),4)
                ) + brixReading
        )));

        // compensation term alone; not used further
        final float correctedBrix2 = Float.valueOf(String.format(Locale.US, "%.2f", (
                (readingTemp - calibrationTemp + 20) * -0.03971 +
                        -0.4647 +
                        0.004669 * Math.pow((readingTemp - calibrationTemp + 20),2) +
                        -0.00009287 * Math.pow((readingTemp - calibrationTemp + 20),3) +
                        0.0000008152 * Math.pow((readingTemp - calibrationTemp + 20),4)
        )));

        // The polynomial above is evaluated at x = readingTemp - calibrationTemp + 20, so equal
        // temperatures give x = 20, where the terms sum to about -0.004 and the reading is left
        // almost unchanged. With the presets, 21.0 and 19.0 °C give x = 22 and a term of about
        // +0.124, so 1.30 becomes 1.42, and TDS = 1.42 * 0.85 = 1.207, stored as 1.21.
        tds = Float.valueOf(String.format(Locale.US, "%.2f", correctedBrix * brixCoefficient));

        // Grams of water left in the grounds: residual weight minus dry dose. Example: residual 19
        // g and dose 10 g give 9. This is negative when the residual weighs less than the dose,
        // which the range check below rejects.
        residualWater = ((residualBar.getProgress()+1) - (doseBar.getProgress() + 1));

        // Total water is taken as brew plus retained water. Example: dose 10 g, brew 141 g and
        // residual water 9 give computeRatio(10, 150) = 15.0.
        coffeeWaterRatio = computeRatio((doseBar.getProgress() + 1), ((brewBar.getProgress() + 1) + residualWater));

        // Fraction of the total water that came out as brew; the float cast makes this a float
        // division. Example: 141 / 150 = 0.94.
        passedWaterRatio = ((brewBar.getProgress() + 1) / ((float)(brewBar.getProgress() + 1) + residualWater));

        // Scales TDS up by the passed-water fraction. Example: 1.21 / 0.94 = 1.287, stored as
        // 1.29.
        adjustedTds = Float.valueOf(String.format(Locale.US, "%.2f", (tds / passedWaterRatio)));

        // The two terms combine to adjustedTds * (brew - residualWater) / dose. Example: 1.29 *
        // 14.1 - 1.29 * 0.9 = 17.03.
        final float extraction1 = (float)(brewBar.getProgress() + 1) / (float)(doseBar.getProgress() + 1);
        final float extraction2 = (float)residualWater / (float)(doseBar.getProgress() + 1);
        extractionYield = Float.valueOf(String.format(Locale.US, "%.2f", (adjustedTds*extraction1 - adjustedTds*extraction2)));

        // The same six conditions are tested twice: first to decide whether to bail out, then to
        // pick which label to mark. Only the first matching message is written, and every other
        // label keeps its old text. For the last test, residualWater is a float, so 31 / 10 gives
        // 3.1 and is rejected. The preset values (TDS 1.29, yield 17.03, residual 9, 0.9 per gram
        // of dose) pass every test.
        if (adjustedTds < .5f || adjustedTds > 1.75f || extractionYield < 5.5f || extractionYield > 28.5f || residualWater < 0 || residualWater / (doseBar.getProgress()+1) > 3.0f) {
            if (adjustedTds < .5f || adjustedTds > 1.75f) {
                tdsLabel.setText("TDS: Out of range");
            } else if (extractionYield < 5.5f || extractionYield > 28.5f) {
                tdsLabel.setText("Extraction yield: Out of range");
            } else if (residualWater < 0 || residualWater / (doseBar.getProgress()+1) > 3.0f) {
                passedWaterLabel.setText("Passed Water: Out of range");
            }
            // Returning here skips updateGraph, so the chart keeps the point from the last
            // in-range result.
            return;
        } else {
            // The temperatures are printed as floats, so 19.0 is shown as "19.0°".
            calibrationTempLabel.setText("Temperature Calibration (0-55 °C): " + calibrationTemp + "°");
            readingTempLabel.setText("Temperature Reading (0-55 °C): " + readingTemp + "°");
            brixLabel.setText("Brix Reading: " + brixReading + "%,  Corr.: " + correctedBrix + "%");
            brixCoefficientLabel.setText("Brix Coefficient (0.84-0.86): " + brixCoefficient);
            doseLabel.setText("Ground Coffee (grams): " + (doseBar.getProgress() + 1) + "g");
            brewLabel.setText("Brewed Coffee (grams): " + (brewBar.getProgress() + 1) + "g");
            residualLabel.setText("Residual (grounds+absorbed water): " + (residualBar.getProgress() + 1) + "g");
            // Residual water is rounded to whole grams and the passed fraction to a whole percent.
            // Example: 9 g and 94%.
            passedWaterLabel.setText("Res. Water: " + Math.round(residualWater) + "g,  Passed W.: " + Math.round(passedWaterRatio*100) + "% (" + (brewBar.getProgress() + 1) + "g)");
            // The g/L figure uses integer arithmetic, because Math.round(float) returns an int, so
            // it truncates. Example: 10 * 1000 / 150 = 66, not 66.7.
            ratioLabel.setText("Coffee:Water (" + (doseBar.getProgress() + 1) + "g:" + ((brewBar.getProgress() + 1) + Math.round(residualWater)) + "g): 1:" + coffeeWaterRatio + ", " + ((doseBar.getProgress() + 1) * 1000) / ((brewBar.getProgress() + 1 + Math.round(residualWater))) + "g/L");
            // Coffee to brew only, leaving out retained water. Example: computeRatio(10, 141) =
            // 14.1 and 10000 / 141 = 70 after truncation.
            brewRatioLabel.setText("Coffee:Brew (" + (doseBar.getProgress() + 1) + "g:" + (brewBar.getProgress() + 1) + "g): 1:" + computeRatio(doseBar.getProgress() + 1, brewBar.getProgress() + 1) + ", " + ((doseBar.getProgress() + 1) * 1000) / (brewBar.getProgress() + 1) + "g/L");
            tdsLabel.setText("TDS:" + tds + "%, TDS adj.:" + adjustedTds + "%, Ext.:" + extractionYield + "%");

            // Yields of exactly 18.0 and exactly 23.0 fall into the ideal zone. The preset yield
            // of 17.03 is reported as under extracted.
            if (extractionYield < 18.0F)
                zoneLabel.setText("Zone: Under Extracted (Sourness Zone)");
            else if (extractionYield > 23.0F)
                zoneLabel.setText("Zone: Over Extracted (Bitterness Zone)");
            else if (extractionYield >= 18.0F && extractionYield <= 23.0F)
                zoneLabel.setText("Zone: It is on the ideal extraction zone");

            // updateGraph clears every series first, so the point must be added after this call;
            // reversing the order would erase it.
            updateGraph();

            // current brew result as a single point on the chart
            PointsGraphSeries<DataPoint> series4 = new PointsGraphSeries<>(new DataPoint[]{
                    new DataPoint(extractionYield, adjustedTds)
            });
            // Size 10 with the accent colour distinguishes the result point from the reference
            // lines drawn by updateGraph.
            series4.setSize(10);
            series4.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
            graph.addSeries(series4);
        }
    }

    /**
     * Rebuilds the chart from scratch on each in-range recalculation, clearing old series so
     * points do not pile up. It then sets the fixed axes and draws the reference lines: vertical
     * at yield 18 and 22 (accent) and 23 (cream), horizontal at TDS 1.15 and 1.35 (gold), 1.45
     * (cream), and 8 and 12 (primary).
     */
    public final void updateGraph() {
        graph.getSeries().clear();

        // Manual bounds stop the viewport from rescaling to fit the series, so every redraw keeps
        // yield 5 to 29 and TDS 0.4 to 1.8.
        graph.getViewport().setMinX(5.0);
        graph.getViewport().setMaxX(29.0);
        graph.getViewport().setMinY(0.4);
        graph.getViewport().setMaxY(1.8);
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setYAxisBoundsManual(true);

        graph.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorBackground));

        graph.getGridLabelRenderer().setGridColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary));
        // Reloading the styles makes the renderer pick up the grid colour set just before.
        graph.getGridLabelRenderer().reloadStyles();
        graph.getGridLabelRenderer().setHorizontalAxisTitle("%Extraction yield");
        graph.getGridLabelRenderer().setVerticalAxisTitle("%TDS (adjusted)");

        // Vertical lines run from 0 to 21 on the TDS axis, well beyond the viewport, so they span
        // the full height.
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>(new DataPoint[]{
                new DataPoint(18, 0),
                new DataPoint(18, 21)
        });
        series.setThickness(3);
        series.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
        graph.addSeries(series);

        LineGraphSeries<DataPoint> series2 = new LineGraphSeries<>(new DataPoint[]{
                new DataPoint(22, 0),
                new DataPoint(22, 21)
        });
        series2.setThickness(3);
        series2.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
        graph.addSeries(series2);

        LineGraphSeries<DataPoint> series2b = new LineGraphSeries<>(new DataPoint[]{
                new DataPoint(23, 0),
                new DataPoint(23, 21)
        });
        series2b.setThickness(3);
        series2b.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorCoffeeCream));
        graph.addSeries(series2b);

        // Horizontal lines start at x = 0, left of the viewport minimum of 5, so they span the
        // full width.
        LineGraphSeries<DataPoint> series5 = new LineGraphSeries<>(new DataPoint[] {
                new DataPoint(0, 1.15),
                new DataPoint(29, 1.15)
        });
        series5.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorGold));
        series5.setThickness(3);
        graph.addSeries(series5);

        LineGraphSeries<DataPoint> series5b = new LineGraphSeries<>(new DataPoint[] {
                new DataPoint(0, 1.35),
                new DataPoint(29, 1.35)
        });
        series5b.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorGold));
        series5b.setThickness(3);
        graph.addSeries(series5b);

        LineGraphSeries<DataPoint> series5c = new LineGraphSeries<>(new DataPoint[] {
                new DataPoint(0, 1.45),
                new DataPoint(29, 1.45)
        });
        series5c.setThickness(3);
        series5c.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorCoffeeCream));
        graph.addSeries(series5c);

        LineGraphSeries<DataPoint> series6 = new LineGraphSeries<>(new DataPoint[] {
                new DataPoint(0, 8),
                new DataPoint(29, 8)
        });
        series6.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary));
        series6.setThickness(3);
        graph.addSeries(series6);

        LineGraphSeries<DataPoint> series6b = new LineGraphSeries<>(new DataPoint[] {
                new DataPoint(0, 12),
                new DataPoint(29, 12)
        });
        series6b.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary));
        series6b.setThickness(3);
        graph.addSeries(series6b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below, or every lookup would
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The callback is empty, and the banner loads right after without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        toolbar = findViewById(R.id.toolbar);
        calibrationTempLabel = findViewById(R.id.tvCT);
        calibrationTempBar = findViewById(R.id.sbCT);
        readingTempLabel = findViewById(R.id.tvRT);
        readingTempBar = findViewById(R.id.sbRT);
        brixLabel = findViewById(R.id.tvB);
        brixBar = findViewById(R.id.sbB);
        tdsLabel = findViewById(R.id.tvTDS);
        coefficientBar = findViewById(R.id.sbCoeff);
        brixCoefficientLabel = findViewById(R.id.tvBrixCoef);
        doseLabel = findViewById(R.id.tvDose);
        doseBar = findViewById(R.id.sbDose);
        brewLabel = findViewById(R.id.tvBrew);
        brewBar = findViewById(R.id.sbBrew);
        residualLabel = findViewById(R.id.tvBypass);
        residualBar = findViewById(R.id.sbBypass);
        ratioLabel = findViewById(R.id.tvRatio);
        brewRatioLabel = findViewById(R.id.tvRatio2);
        passedWaterLabel = findViewById(R.id.tvPassW);
        zoneLabel = findViewById(R.id.tvZone);
        graph = findViewById(R.id.graph);
        adView = findViewById(R.id.adView);
        // This single request is reused only for the banner.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setSupportActionBar(toolbar);

        // Runs once with the layout's initial progress values, after all views are bound and
        // before the listeners exist, so the first screen already shows computed labels.
        recalculate();

        // Each change listener follows the same pattern: recompute through refresh, then set its
        // own label to "-" or to the value using the fields just written. The two temperature
        // listeners use lower bounds of 0 instead of the 0.5 and 5.5 used in recalculate, so a TDS
        // of, for example, 0.3 still gets its value written here while tdsLabel reads out of
        // range.
        calibrationTempBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refresh(MainActivity.this);
                if (adjustedTds < 0 || adjustedTds > 1.75f || extractionYield < 0 || extractionYield > 28.5f || residualWater < 0 || residualWater/(doseBar.getProgress()+1) > 3.0f)
                    calibrationTempLabel.setText("Temperature Calibration (0-55 °C): -");
                else {
                    // Rewrites the brix label as well, because the temperatures change the
                    // corrected brix shown there.
                    calibrationTempLabel.setText("Temperature Calibration (0-55 °C): " + Float.toString(calibrationTemp) + "°");
                    brixLabel.setText("Brix Reading: " + Float.toString(brixReading) + "%,  Corr.: " + correctedBrix + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        readingTempBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refresh(MainActivity.this);
                if (adjustedTds < 0 || adjustedTds > 1.75f || extractionYield < 0 || extractionYield > 28.5f || residualWater < 0 || residualWater/(doseBar.getProgress()+1) > 3.0f)
                    readingTempLabel.setText("Temperature Reading (0-55 °C): -");
                else {
                    readingTempLabel.setText("Temperature Reading (0-55 °C): " + Float.toString(readingTemp) + "°");
                    brixLabel.setText("Brix Reading: " + Float.toString(brixReading) + "%,  Corr.: " + correctedBrix + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brixBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refresh(MainActivity.this);
                // Uses the same bounds as recalculate, so the "-" appears exactly when recalculate
                // reports out of range.
                if (adjustedTds < 0.5f || adjustedTds > 1.75f || extractionYield < 5.5f || extractionYield > 28.5f || residualWater < 0 || residualWater/(doseBar.getProgress()+1) > 3.0f)
                    brixLabel.setText("Brix Reading: -");
                else {
                    brixLabel.setText("Brix Reading: " + Float.toString(brixReading) + "%,  Corr.: " + correctedBrix + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        coefficientBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the coefficient label is touched here, even though the coefficient feeds
                // TDS and everything after it; recalculate has already refreshed the other labels
                // when in range.
                refresh(MainActivity.this);
                if (adjustedTds < 0.5f || adjustedTds > 1.75f || extractionYield < 5.5f || extractionYield > 28.5f || residualWater < 0 || residualWater/(doseBar.getProgress()+1) > 3.0f)
                    brixCoefficientLabel.setText("Brix Coefficient (0.84-0.86): -");
                else {
                    brixCoefficientLabel.setText("Brix Coefficient (0.84-0.86): " + Float.toString(brixCoefficient));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        doseBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refresh(MainActivity.this);
                if (adjustedTds < 0.5f || adjustedTds > 1.75f || extractionYield < 5.5f || extractionYield > 28.5f || residualWater < 0 || residualWater / (doseBar.getProgress() + 1) > 3.0f)
                    doseLabel.setText("Ground Coffee (grams): -");
                else {
                    // progress + 1 equals the grams computed in recalculate from doseBar.
                    doseLabel.setText("Ground Coffee (grams): " + (progress + 1) + "g");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brewBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brew weight feeds the ratios, the passed-water fraction and the yield, so any of
                // the range tests can flip here.
                refresh(MainActivity.this);
                if (adjustedTds < 0.5f || adjustedTds > 1.75f || extractionYield < 5.5f || extractionYield > 28.5f || residualWater < 0 || residualWater / (doseBar.getProgress() + 1) > 3.0f)
                    brewLabel.setText("Brewed Coffee (grams): -");
                else {
                    brewLabel.setText("Brewed Coffee (grams): " + (progress + 1) + "g");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        residualBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the residual bar changes residualWater directly, the value behind the
                // last two range tests.
                refresh(MainActivity.this);
                if (adjustedTds < 0.5f || adjustedTds > 1.75f || extractionYield < 5.5f || extractionYield > 28.5f || residualWater < 0 || residualWater / (doseBar.getProgress() + 1) > 3.0f)
                    residualLabel.setText("Residual (grounds+absorbed water): -");
                else {
                    residualLabel.setText("Residual (grounds+absorbed water): " + (progress + 1) + "g");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // double tap on a seek bar opens manual input with that field focused
        findViewById(R.id.sbCT).setOnTouchListener(new View.OnTouchListener() {
            // Each bar's listener owns its own detector. The "focus" value tells ManInputActivity
            // which field to focus: 1 to 6 for calibration, reading, brix, dose, brew and
            // residual. The bundle carries the temperatures and brix as floats and the weights as
            // grams (progress + 1), but no coefficient.
            public GestureDetectorCompat gestureDetector = new GestureDetectorCompat(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Intent intent = new Intent(MainActivity.this, ManInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("focus", 1);
                    bundle.putFloat("ct", calibrationTemp);
                    bundle.putFloat("rt", readingTemp);
                    bundle.putFloat("b", brixReading);
                    bundle.putInt("dose", doseBar.getProgress() + 1);
                    bundle.putInt("brew", brewBar.getProgress() + 1);
                    bundle.putInt("res", residualBar.getProgress() + 1);
                    intent.putExtra("bb", bundle);
                    // Request code 1000 is the one onActivityResult checks before applying
                    // returned values.
                    startActivityForResult(intent, 1000);
                    // SimpleOnGestureListener's default returns false, so the tap is not marked as
                    // consumed.
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the SeekBar still receive the touch, so dragging keeps
                // working while the detector only watches for double taps.
                return false;
            }
        });

        findViewById(R.id.sbRT).setOnTouchListener(new View.OnTouchListener() {
            // Same as the calibration handler, with focus 2 for the reading temperature.
            public GestureDetectorCompat gestureDetector = new GestureDetectorCompat(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Intent intent = new Intent(MainActivity.this, ManInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("focus", 2);
                    bundle.putFloat("ct", calibrationTemp);
                    bundle.putFloat("rt", readingTemp);
                    bundle.putFloat("b", brixReading);
                    bundle.putInt("dose", doseBar.getProgress() + 1);
                    bundle.putInt("brew", brewBar.getProgress() + 1);
                    bundle.putInt("res", residualBar.getProgress() + 1);
                    intent.putExtra("bb", bundle);
                    startActivityForResult(intent, 1000);
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        findViewById(R.id.sbB).setOnTouchListener(new View.OnTouchListener() {
            // Same as the calibration handler, with focus 3 for the brix reading.
            public GestureDetectorCompat gestureDetector = new GestureDetectorCompat(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Intent intent = new Intent(MainActivity.this, ManInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("focus", 3);
                    bundle.putFloat("ct", calibrationTemp);
                    bundle.putFloat("rt", readingTemp);
                    bundle.putFloat("b", brixReading);
                    bundle.putInt("dose", doseBar.getProgress() + 1);
                    bundle.putInt("brew", brewBar.getProgress() + 1);
                    bundle.putInt("res", residualBar.getProgress() + 1);
                    intent.putExtra("bb", bundle);
                    startActivityForResult(intent, 1000);
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        findViewById(R.id.sbDose).setOnTouchListener(new View.OnTouchListener() {
            // Same as the calibration handler, with focus 4 for the coffee dose.
            public GestureDetectorCompat gestureDetector = new GestureDetectorCompat(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Intent intent = new Intent(MainActivity.this, ManInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("focus", 4);
                    bundle.putFloat("ct", calibrationTemp);
                    bundle.putFloat("rt", readingTemp);
                    bundle.putFloat("b", brixReading);
                    bundle.putInt("dose", doseBar.getProgress() + 1);
                    bundle.putInt("brew", brewBar.getProgress() + 1);
                    bundle.putInt("res", residualBar.getProgress() + 1);
                    intent.putExtra("bb", bundle);
                    startActivityForResult(intent, 1000);
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        findViewById(R.id.sbBrew).setOnTouchListener(new View.OnTouchListener() {
            // Same as the calibration handler, with focus 5 for the brewed weight.
            public GestureDetectorCompat gestureDetector = new GestureDetectorCompat(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Intent intent = new Intent(MainActivity.this, ManInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("focus", 5);
                    bundle.putFloat("ct", calibrationTemp);
                    bundle.putFloat("rt", readingTemp);
                    bundle.putFloat("b", brixReading);
                    bundle.putInt("dose", doseBar.getProgress() + 1);
                    bundle.putInt("brew", brewBar.getProgress() + 1);
                    bundle.putInt("res", residualBar.getProgress() + 1);
                    intent.putExtra("bb", bundle);
                    startActivityForResult(intent, 1000);
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        findViewById(R.id.sbBypass).setOnTouchListener(new View.OnTouchListener() {
            // Same as the calibration handler, with focus 6 for the residual weight.
            public GestureDetectorCompat gestureDetector = new GestureDetectorCompat(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Intent intent = new Intent(MainActivity.this, ManInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("focus", 6);
                    bundle.putFloat("ct", calibrationTemp);
                    bundle.putFloat("rt", readingTemp);
                    bundle.putFloat("b", brixReading);
                    bundle.putInt("dose", doseBar.getProgress() + 1);
                    bundle.putInt("brew", brewBar.getProgress() + 1);
                    bundle.putInt("res", residualBar.getProgress() + 1);
                    intent.putExtra("bb", bundle);
                    startActivityForResult(intent, 1000);
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // double tap on the graph loads a rewarded ad once storage permission is granted
        final GestureDetector gestureDetector2 = new GestureDetector(MainActivity.this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // On a device that still has to grant permission, the first double tap only shows
                // the prompt; no ad is created on that tap.
                if (askForPermissions(MainActivity.this)) {
                    RewardedAd rewardedAd;
                    // The test and release unit ids are string resources, selected by adTestMode.
                    if (adTestMode)
                        rewardedAd = new RewardedAd(MainActivity.this,MainActivity.this.getResources().getString(R.string.ad_bannerthree_test));
                    else
                        rewardedAd = new RewardedAd(MainActivity.this,MainActivity.this.getResources().getString(R.string.ad_bannerthree_release));
                    MainAdListener adLoadCallback = new MainAdListener(MainActivity.this, rewardedAd);
                    // The load callback gets both the activity and the ad, so whatever happens
                    // after loading is handled in MainAdListener.
                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                }
                return super.onDoubleTap(e);
            }
        });

        findViewById(R.id.graph).setOnTouchListener(new View.OnTouchListener() {
            // Reuses the detector built above instead of creating one per listener.
            public GestureDetector gestureDetector = gestureDetector2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the touch available to the graph view itself.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu that holds the instructions, initApp and closeApp items handled below.
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.instructions) {
            startActivity(new Intent(this, InstructionsActivity.class));
            return true;
        }

        // Resets every bar only after a confirmation dialog that cannot be dismissed by back or
        // outside taps.
        if (id == R.id.initApp) {

            AlertDialog.Builder dq = new AlertDialog.Builder(MainActivity.this);
            dq.setTitle("Confirmation Dialog");
            dq.setMessage("Do you want to initialize the app with default presets?");
            dq.setCancelable(false);

            dq.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The presets are 19.0 °C, 21.0 °C, brix 1.30, coefficient 0.85, and 10 g, 141
                    // g and 19 g. Each setProgress that changes a value fires that bar's listener,
                    // so recalculate runs up to seven times with partly updated values. The last
                    // one to fire sees the full preset, which gives TDS 1.21, adjusted TDS 1.29
                    // and yield 17.03.
                    calibrationTempBar.setProgress(190);
                    readingTempBar.setProgress(210);
                    brixBar.setProgress(130);
                    coefficientBar.setProgress(1);
                    doseBar.setProgress(9);
                    brewBar.setProgress(140);
                    residualBar.setProgress(18);
                }
            });

            dq.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            dq.show();
            return true;
        }

        if (id == R.id.closeApp) {
            // Closes only this activity.
            finish();
            return true;
        }

        // Unhandled items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the double-tap launches (request code 1000) are applied.
        if (requestCode == 1000) {
            if(resultCode == RESULT_OK){
                // A missing or empty bundle leaves every bar as it was.
                Bundle bb=data.getBundleExtra("bbback");
                if( bb != null && !bb.isEmpty() ) {
                    // This reverses the scaling in recalculate: 19.0 °C becomes progress 190. A
                    // missing key defaults to 20 °C, which becomes 200.
                    calibrationTempBar.setProgress(Math.round(bb.getFloat("ct", 20) * 10));
                    readingTempBar.setProgress(Math.round(bb.getFloat("rt", 20) * 10));
                    // A brix of 1.30 becomes progress 130, and a missing key gives 1.00, which
                    // becomes 100.
                    brixBar.setProgress(Math.round(bb.getFloat("b", 1) * 100));
                    // The integer values go to progress exactly as received. Each setProgress that
                    // changes a value fires its listener, which recomputes everything.
                    doseBar.setProgress(bb.getInt("dose", 1));
                    brewBar.setProgress(bb.getInt("brew", 1));
                    residualBar.setProgress(bb.getInt("res", 1));
                }
            }
        }
    }
}
