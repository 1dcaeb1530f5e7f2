// Stand-in for Google Mobile Ads (not served): a plain stand-in for an ad service, no ad ever
// shows unless a test provides one.
// A reward is only ever earned through a test's own call of earnRewardForTest().
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {

    private static boolean testFill;
    private static RewardedInterstitialAd shown;

    private FullScreenContentCallback callback;
    private OnUserEarnedRewardListener rewardListener;

    private RewardedInterstitialAd() {
    }

    // Test hook: with fill on, loads succeed; by default every load fails with "no fill".
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    // Test hook: the user of the ad currently shown earns its reward (once per show).
    // Returns false when no ad is shown.
    public static boolean earnRewardForTest() {
        if (shown == null || shown.rewardListener == null)
            return false;
        OnUserEarnedRewardListener listener = shown.rewardListener;
        shown.rewardListener = null;
        listener.onUserEarnedReward(new RewardItem() {
        });
        return true;
    }

    // Test hook: closes the ad currently shown.
    public static void dismissForTest() {
        RewardedInterstitialAd ad = shown;
        shown = null;
        if (ad != null && ad.callback != null)
            ad.callback.onAdDismissedFullScreenContent();
    }

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedInterstitialAdLoadCallback loadCallback) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill)
                    loadCallback.onAdLoaded(new RewardedInterstitialAd());
                else
                    loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Keeps the listener; it is never called from here.
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        shown = this;
        if (callback != null)
            callback.onAdShowedFullScreenContent();
    }
}
