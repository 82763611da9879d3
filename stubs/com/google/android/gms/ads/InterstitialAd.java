/*
 * Stand-in for the ad SDK's InterstitialAd: it answers its loads as a banner does, and has no ad to draw.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final AdView loader;
    private String adUnitId;

    public InterstitialAd(Context context) {
        loader = new AdView(context, null);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        loader.loadAd(request);
    }

    public void show() {
        // Only logs; the SDK displays the ad.
        Log.i("Ads", "Interstitial ad " + adUnitId + " shown");
    }
}
