package app.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import net.dorsalix.coffeebrixcalclt.InstructionsActivity;

/**
 * Ad listener for InstructionsActivity: shows the ad once loaded, or the
 * connection dialog when loading fails.
 */
public class InstructionsAdListener extends AdListener {

	public final InstructionsActivity activity;
	public final InterstitialAd interstitialAd;

	public InstructionsAdListener(InstructionsActivity activity, InterstitialAd interstitialAd) {

		this.activity = activity;
		this.interstitialAd = interstitialAd;
	}

	@Override
	public void onAdLoaded() {

		// Called once the ad has loaded; shows the interstitial that fetched it, then
		// closes the instructions.
		this.interstitialAd.show();
		this.activity.finish();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {

		// Load failures that point at a missing connection
		switch (errorCode) {
			// Codes 2 and 0 open the dialog, which exits the app on Close; any other failure only
			// closes the instructions.
			case 2:
			case 0:
				InstructionsActivity.showInfoDialog(this.activity);
				break;
			default:
				this.activity.finish();
		}
	}
}
