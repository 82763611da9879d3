/*
 * Stand-in for the ad SDK's RewardedAdCallback: the app hands in an empty one.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
}
