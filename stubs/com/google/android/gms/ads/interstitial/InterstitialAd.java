// Stand-in for Google Mobile Ads (not served): a plain stand-in for an ad service, no ad ever
// shows unless a test provides one.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private static boolean testFill;
    private static InterstitialAd shown;

    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    // Test hook: with fill on, loads succeed; by default every load fails with "no fill".
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    // Test hook: closes the ad currently shown.
    public static void dismissForTest() {
        InterstitialAd ad = shown;
        shown = null;
        if (ad != null && ad.callback != null)
            ad.callback.onAdDismissedFullScreenContent();
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill)
                    loadCallback.onAdLoaded(new InterstitialAd());
                else
                    loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        shown = this;
        if (callback != null)
            callback.onAdShowedFullScreenContent();
    }
}
