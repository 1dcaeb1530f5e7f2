// Stand-in for Google Mobile Ads (not served): a plain stand-in for an ad service, no ad ever
// shows unless a test provides one.
// The banner takes no room and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class BaseAdView extends ViewGroup {

    private static boolean testFill;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    // Test hook: with fill on, loads succeed; by default every load fails with "no fill".
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null)
                    return;
                if (fill)
                    adListener.onAdLoaded();
                else
                    adListener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
