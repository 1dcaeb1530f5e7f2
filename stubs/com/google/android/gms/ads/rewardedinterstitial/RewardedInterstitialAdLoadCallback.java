// Stand-in for Google Mobile Ads (not served): a plain stand-in for an ad service, no ad ever
// shows unless a test provides one.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {

    public void onAdLoaded(RewardedInterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
