/*
 * Stand-in for the ad SDK's RewardedAd: it answers its loads without the network, and has no ad to draw.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    private final Context context;
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Answers later on the main looper: loaded when the device is online, a network error when not. */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = MobileAds.isOnline(context);
                if (loaded) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(new LoadAdError(MobileAds.ERROR_CODE_NETWORK_ERROR));
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        // Only logs and ignores the callback; the SDK displays the ad.
        Log.i("Ads", "Rewarded ad " + adUnitId + " shown over " + activity.getClass().getSimpleName());
    }
}
