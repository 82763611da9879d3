/*
 * Shows the help screen with a banner ad and two buttons: one shares a store text through the
 * system chooser, the other opens AppsActivity. Closing from the menu does not finish the activity
 * directly; it loads an interstitial whose listener either shows the ad and finishes, or calls
 * showInfoDialog for failure codes 2 and 0. That dialog's Close button finishes the activity and
 * ends the process. The activity instance is handed to those listeners so they can act on it after
 * the ad answers.
 */
package net.dorsalix.coffeebrixcalclt;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ui.InstructionsAdListener;
import app.ui.InstructionsExitListener;

/**
 * InstructionsActivity display the help instruction for
 * using the Coffee Brix Calculator.
 */
public class InstructionsActivity extends AppCompatActivity {

	public Toolbar toolbar;
	public AdView adView;
	public AdRequest adRequest;
	public Button shareButton;
	public Button myAppsButton;

	/**
	 * Picks the ad unit for the closing interstitial: false uses the release id string, true the
	 * test id string.
	 */
	public boolean testMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_instructions);

		// Init AdMob SDK
		MobileAds.initialize(this, new OnInitializationCompleteListener() {

			@Override
			public void onInitializationComplete(InitializationStatus status) { }
		});

		this.shareButton = (Button) this.findViewById(R.id.btnShare);
		this.myAppsButton = (Button) this.findViewById(R.id.btnMyApps);
		this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);

		this.setSupportActionBar(this.toolbar);
		this.adView = (AdView) this.findViewById(R.id.adView);
		this.adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(this.adRequest);

		shareButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Builds an ACTION_SEND text intent and wraps it in a chooser titled from
				// text_share_app, so the user picks the receiving app each time.
				String shareContainer = getResources().getString(R.string.text_google_play);
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareContainer);
				startActivity(Intent.createChooser(sendIntent,
						getResources().getString(R.string.text_share_app)));
			}
		});

		myAppsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Opens the apps list on top of this screen; this activity stays in place
				// underneath.
				Intent intent = new Intent(InstructionsActivity.this, AppsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_instructions, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.closeViewInstructions) {
			// The ad starts loading here; its listener finishes this activity once the ad answers,
			// so a connection failure shows its dialog on a live activity.
			InterstitialAd interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(this.testMode
					? this.getResources().getString(R.string.ad_bannertwo_test)
					: this.getResources().getString(R.string.ad_bannertwo_release)
			);
			interstitialAd.loadAd(new AdRequest.Builder().build());
			interstitialAd.setAdListener(new InstructionsAdListener(this, interstitialAd));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Static so InstructionsAdListener can show the dialog for the activity it holds.
	 */
	public static void showInfoDialog(InstructionsActivity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Message Dialog");
		builder.setMessage("Please note that this free version of the Coffee " +
				"Brix Calculator requires an active Internet connection. " +
				"Please keep connected your device to the Internet, or " +
				"download the paid version for running it offline.");
		// Not cancelable, so back or an outside tap cannot dismiss it. The Close button is the
		// only way out, and it exits the app through InstructionsExitListener.
		builder.setCancelable(false);
		builder.setNeutralButton("Close", new InstructionsExitListener(activity));
		builder.show();
	}
}
