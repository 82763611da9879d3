/*
 * Stand-in for the ad SDK's LoadAdError: the code of a failed load.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
