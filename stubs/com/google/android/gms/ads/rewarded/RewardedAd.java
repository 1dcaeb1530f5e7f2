// Stand-in for Google Mobile Ads (not served): a plain stand-in for an ad service, no ad ever
// shows unless a test provides one.
// A reward is only ever earned through a test's own call of earnRewardForTest().
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private static final FullScreenAdStandIn.Kind KIND = new FullScreenAdStandIn.Kind();
    private final FullScreenAdStandIn ad = new FullScreenAdStandIn();

    private RewardedAd() {
    }

    // Test hook: with fill on, loads succeed; by default every load fails with "no fill".
    public static void setTestFill(boolean fill) {
        KIND.setTestFill(fill);
    }

    // Test hook: the user of the ad currently shown earns its reward (once per show).
    // Returns false when no ad is shown.
    public static boolean earnRewardForTest() {
        return KIND.earnRewardForTest();
    }

    // Test hook: closes the ad currently shown.
    public static void dismissForTest() {
        KIND.dismissForTest();
    }

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        KIND.load(() -> loadCallback.onAdLoaded(new RewardedAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        ad.callback = callback;
    }

    // Keeps the listener; it is never called from here.
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        ad.show(KIND, listener);
    }
}
