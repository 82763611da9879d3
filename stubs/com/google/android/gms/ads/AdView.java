/*
 * Stand-in for the ad SDK's AdView: a plain solid banner box that answers its loads without the network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Answers later on the main looper, to the listener set by then: loaded when the device is
     * online, a network error when not.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                // Goes by connectivity alone, where the SDK fetches an ad.
                if (MobileAds.isOnline(getContext())) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
                    adListener.onAdFailedToLoad(new LoadAdError(MobileAds.ERROR_CODE_NETWORK_ERROR));
                }
            }
        });
    }
}
