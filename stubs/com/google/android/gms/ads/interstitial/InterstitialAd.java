// Stand-in for Google Mobile Ads (not served): a plain stand-in for an ad service, no ad ever
// shows unless a test provides one.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private static final FullScreenAdStandIn.Kind KIND = new FullScreenAdStandIn.Kind();
    private final FullScreenAdStandIn ad = new FullScreenAdStandIn();

    private InterstitialAd() {
    }

    // Test hook: with fill on, loads succeed; by default every load fails with "no fill".
    public static void setTestFill(boolean fill) {
        KIND.setTestFill(fill);
    }

    // Test hook: closes the ad currently shown.
    public static void dismissForTest() {
        KIND.dismissForTest();
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        KIND.load(() -> loadCallback.onAdLoaded(new InterstitialAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        ad.callback = callback;
    }

    public void show(Activity activity) {
        ad.show(KIND, null);
    }
}
