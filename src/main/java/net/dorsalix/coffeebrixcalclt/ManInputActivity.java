/*
 * Lets the user type the six calculator values, each limited to a range by RangeInputFilter, and
 * returns them to the caller as a result bundle. Starting values and the field to focus come from
 * the bundle extra "bb", and the answer goes back under "bbback". A double tap on any field or the
 * menu close item calls setResultBundle and then finishes, so the caller gets the current field
 * contents. The three integer fields are sent back one lower than shown, and empty fields fall
 * back to fixed defaults.
 */
package net.dorsalix.coffeebrixcalclt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ui.RangeInputFilter;

/**
 * Manual input of the calculator values, handed back to the caller as a bundle.
 */
public class ManInputActivity extends AppCompatActivity {

	public Toolbar toolbar;
	public AdView adView;
	public AdRequest adRequest;
	public EditText ctInput;
	public EditText rtInput;
	public EditText brixInput;
	public EditText doseInput;
	public EditText brewInput;
	public EditText resInput;

	/**
	 * Static entry point used by the double-tap handlers below; it only forwards to
	 * setResultBundle on the given activity.
	 */
	public static void deliverResult(ManInputActivity activity) {

		activity.setResultBundle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_manual_input);

		// Init AdMob SDK
		MobileAds.initialize(this, new OnInitializationCompleteListener() {

			@Override
			public void onInitializationComplete(InitializationStatus status) { }
		});

		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.ctInput = (EditText) findViewById(R.id.etCT);
		this.rtInput = (EditText) findViewById(R.id.etRT);
		this.brixInput = (EditText) findViewById(R.id.etBrix);
		this.doseInput = (EditText) findViewById(R.id.etPGround);
		this.brewInput = (EditText) findViewById(R.id.etPBrew);
		this.resInput = (EditText) findViewById(R.id.etPRes);
		this.setSupportActionBar(this.toolbar);
		this.adView = (AdView) this.findViewById(R.id.adView);
		this.adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(this.adRequest);

		// Accepted ranges, min then max: ct and rt 0 to 55, brix 0 to 25, dose 1 to 80, brew 1 to
		// 900, res 1 to 240. An edit that would leave text outside its range, or text that does
		// not parse as a number, is dropped.
		ctInput.setFilters(new InputFilter[] { new RangeInputFilter(0, 55) });
		rtInput.setFilters(new InputFilter[] { new RangeInputFilter(0, 55) });
		brixInput.setFilters(new InputFilter[] { new RangeInputFilter(0, 25) });
		doseInput.setFilters(new InputFilter[] { new RangeInputFilter(1, 80) });
		brewInput.setFilters(new InputFilter[] { new RangeInputFilter(1, 900) });
		resInput.setFilters(new InputFilter[] { new RangeInputFilter(1, 240) });

		// Without this extra, or with an empty bundle, the fields keep their layout defaults and
		// no field is given focus here.
		Bundle mi = this.getIntent().getBundleExtra("bb");

		if (mi != null && !mi.isEmpty()) {
			// Defaults apply per missing key: 20 for ct and rt, and 1 for brix and the three
			// integer fields. The integers are shown exactly as received, while setResultBundle
			// lowers them by one on the way back.
			ctInput.setText(String.valueOf(mi.getFloat("ct", 20f)));
			rtInput.setText(String.valueOf(mi.getFloat("rt", 20f)));
			brixInput.setText(String.valueOf(mi.getFloat("b", 1f)));
			doseInput.setText(String.valueOf(mi.getInt("dose", 1)));
			brewInput.setText(String.valueOf(mi.getInt("brew", 1)));
			resInput.setText(String.valueOf(mi.getInt("res", 1)));

			// focus picks the starting field, 1 to 6 in field order from ct to res. A missing key
			// means 1, and any other value focuses nothing.
			switch (mi.getInt("focus", 1)) {

				case 1:
					ctInput.requestFocus();
					break;

				case 2:
					rtInput.requestFocus();
					break;

				case 3:
					brixInput.requestFocus();
					break;

				case 4:
					doseInput.requestFocus();
					break;

				case 5:
					brewInput.requestFocus();
					break;

				case 6:
					resInput.requestFocus();
					break;
			}
		}

		findViewById(R.id.etCT).setOnTouchListener(new View.OnTouchListener() {

			// Each field's listener has its own detector; a double tap delivers the current values
			// and closes the screen.
			GestureDetectorCompat detector = new GestureDetectorCompat(
					ManInputActivity.this,
					new GestureDetector.SimpleOnGestureListener() {

						public boolean onDoubleTap(MotionEvent e) {

							ManInputActivity.deliverResult(ManInputActivity.this);
							ManInputActivity.this.finish();

							return super.onDoubleTap(e);
						}
					}
			);

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				this.detector.onTouchEvent(event);
				// Returning false lets the EditText still handle the touch itself, so normal
				// editing touches keep working alongside the double-tap check.
				return false;
			}
		});

		findViewById(R.id.etRT).setOnTouchListener(new View.OnTouchListener() {

			GestureDetectorCompat detector = new GestureDetectorCompat(
					ManInputActivity.this,
					new GestureDetector.SimpleOnGestureListener() {

						public boolean onDoubleTap(MotionEvent e) {

							ManInputActivity.deliverResult(ManInputActivity.this);
							ManInputActivity.this.finish();

							return super.onDoubleTap(e);
						}
					}
			);

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				this.detector.onTouchEvent(event);
				return false;
			}
		});

		findViewById(R.id.etBrix).setOnTouchListener(new View.OnTouchListener() {

			GestureDetectorCompat detector = new GestureDetectorCompat(
					ManInputActivity.this,
					new GestureDetector.SimpleOnGestureListener() {

						public boolean onDoubleTap(MotionEvent e) {

							ManInputActivity.deliverResult(ManInputActivity.this);
							ManInputActivity.this.finish();

							return super.onDoubleTap(e);
						}
					}
			);

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				this.detector.onTouchEvent(event);
				return false;
			}
		});

		findViewById(R.id.etPGround).setOnTouchListener(new View.OnTouchListener() {

			GestureDetectorCompat detector = new GestureDetectorCompat(
					ManInputActivity.this,
					new GestureDetector.SimpleOnGestureListener() {

						public boolean onDoubleTap(MotionEvent e) {

							ManInputActivity.deliverResult(ManInputActivity.this);
							ManInputActivity.this.finish();

							return super.onDoubleTap(e);
						}
					}
			);

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				this.detector.onTouchEvent(event);
				return false;
			}
		});

		findViewById(R.id.etPBrew).setOnTouchListener(new View.OnTouchListener() {

			GestureDetectorCompat detector = new GestureDetectorCompat(
					ManInputActivity.this,
					new GestureDetector.SimpleOnGestureListener() {

						public boolean onDoubleTap(MotionEvent e) {

							ManInputActivity.deliverResult(ManInputActivity.this);
							ManInputActivity.this.finish();

							return super.onDoubleTap(e);
						}
					}
			);

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				this.detector.onTouchEvent(event);
				return false;
			}
		});

		findViewById(R.id.etPRes).setOnTouchListener(new View.OnTouchListener() {

			GestureDetectorCompat detector = new GestureDetectorCompat(
					ManInputActivity.this,
					new GestureDetector.SimpleOnGestureListener() {

						public boolean onDoubleTap(MotionEvent e) {

							ManInputActivity.deliverResult(ManInputActivity.this);
							ManInputActivity.this.finish();

							return super.onDoubleTap(e);
						}
					}
			);

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				this.detector.onTouchEvent(event);
				return false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_manual_input, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final int id = item.getItemId();

		if (id == R.id.instructions) {
			Intent intent = new Intent(this, InstructionsActivity.class);
			startActivity(intent);
			return true;
		}

		// Same exit as a double tap: the result is set before finish so the caller receives it.
		if (id == R.id.closeView) {
			this.setResultBundle();
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Return collected user input to the caller.
	 */
	public final void setResultBundle() {

		// Each field is read as text and parsed, and an empty field is replaced by a default
		// before parsing, so an empty field still yields a value.
		Intent resultIntent = new Intent();

		Bundle bb = new Bundle();
		// Float fields fall back to 19.0 for ct, 21.0 for rt and 1.3 for brix. These differ from
		// the 20, 20 and 1 used when reading the incoming bundle.
		bb.putFloat("ct", Float.valueOf(
				this.ctInput.getText().toString().length() == 0
						? "19.0"
						: this.ctInput.getText().toString()
		));
		bb.putFloat("rt", Float.valueOf(
				this.rtInput.getText().toString().length() == 0
						? "21.0"
						: this.rtInput.getText().toString()
		));
		bb.putFloat("b", Float.valueOf(
				this.brixInput.getText().toString().length() == 0
						? "1.3"
						: this.brixInput.getText().toString()
		));
		// Integer fields are stored one lower than entered: an empty dose becomes 8 and is sent as
		// 7, and the filter's 1 to 80 range arrives as 0 to 79.
		bb.putInt("dose", Integer.valueOf(
				this.doseInput.getText().toString().length() == 0
						? "8"
						: this.doseInput.getText().toString()
		) - 1);
		bb.putInt("brew", Integer.valueOf(
				this.brewInput.getText().toString().length() == 0
						? "139"
						: this.brewInput.getText().toString()
		) - 1);
		bb.putInt("res", Integer.valueOf(
				this.resInput.getText().toString().length() == 0
						? "17"
						: this.resInput.getText().toString()
		) - 1);

		// The key differs from the incoming "bb", so the caller reads the answer under "bbback".
		resultIntent.putExtra("bbback", bb);
		this.setResult(Activity.RESULT_OK, resultIntent);
	}
}
