// Not part of Google Mobile Ads: the shared body of the stand-ins for its full-screen ads
// (InterstitialAd, RewardedAd, RewardedInterstitialAd). No ad ever shows unless a test provides one.
// A reward is only ever earned through a test's own call of earnRewardForTest().
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Consumer;

public final class FullScreenAdStandIn {

    // One per kind of ad: its test fill switch and the ad of that kind currently shown.
    public static final class Kind {

        private boolean testFill;
        private FullScreenAdStandIn shown;

        public void setTestFill(boolean fill) {
            testFill = fill;
        }

        public boolean earnRewardForTest() {
            if (shown == null || shown.rewardListener == null)
                return false;
            OnUserEarnedRewardListener listener = shown.rewardListener;
            shown.rewardListener = null;
            listener.onUserEarnedReward(new RewardItem() {
            });
            return true;
        }

        public void dismissForTest() {
            FullScreenAdStandIn ad = shown;
            shown = null;
            if (ad != null && ad.callback != null)
                ad.callback.onAdDismissedFullScreenContent();
        }

        // On the main looper: runs loaded with fill on, else hands failed a "no fill" error.
        public void load(final Runnable loaded, final Consumer<LoadAdError> failed) {
            final boolean fill = testFill;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (fill)
                        loaded.run();
                    else
                        failed.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
            });
        }
    }

    public FullScreenContentCallback callback;
    private OnUserEarnedRewardListener rewardListener;

    public void show(Kind kind, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        kind.shown = this;
        if (callback != null)
            callback.onAdShowedFullScreenContent();
    }
}
