/*
 * Stand-in for the ad SDK's AdListener: every callback is empty until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdFailedToLoad(LoadAdError error) { }

    public void onAdClicked() { }

    public void onAdClosed() { }

    public void onAdOpened() { }

    public void onAdLeftApplication() { }
}
