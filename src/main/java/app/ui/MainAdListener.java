/*
 * Reacts to the outcome of a rewarded ad load for MainActivity. A loaded ad is shown at once over
 * that activity, and a failure with code 2 or 0 brings up MainActivity's message dialog.
 */
package app.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import net.dorsalix.coffeebrixcalclt.MainActivity;

/**
 * MainActivity ad load callback.
 */
public class MainAdListener extends RewardedAdLoadCallback {

	public final MainActivity activity;
	public final RewardedAd rewardedAd;

	public MainAdListener(MainActivity activity, RewardedAd rewardedAd) {

		this.activity = activity;
		this.rewardedAd = rewardedAd;
	}

	@Override
	public void onRewardedAdLoaded() {

		// Readiness is checked again before showing, so show is only called on an ad that reports
		// itself loaded.
		if (this.rewardedAd.isLoaded()) {
			RewardedAdCallback listener = new RewardedAdCallback() {};

			this.rewardedAd.show(this.activity, listener);
		}
	}

	@Override
	public void onRewardedAdFailedToLoad(LoadAdError error) {

		// Load failures that point at a missing connection
		switch (error.getCode()) {
			// Any code other than 2 or 0 is ignored, which leaves MainActivity open without a
			// dialog.
			case 2:
			case 0:
				MainActivity.showMessageDialog(this.activity);
				break;
		}
	}
}
