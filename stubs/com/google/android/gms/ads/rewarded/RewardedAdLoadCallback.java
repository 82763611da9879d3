/*
 * Stand-in for the ad SDK's RewardedAdLoadCallback: both callbacks are empty until overridden.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() { }

    public void onRewardedAdFailedToLoad(LoadAdError error) { }
}
