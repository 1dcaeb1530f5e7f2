package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.ump.ConsentInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared screen services of BaseActivity and MediaActivity, run on a small screen built on MediaActivity. */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /** A screen like the app's own: AppCompat theme, consent requested in onCreate, pick hooks recorded. */
    public static class Host extends MediaActivity {
        final List<String> picked = new ArrayList<>();
        int cancels;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            requestConsentIfNeeded();
        }

        @Override
        protected void onPicked(String[] paths) {
            picked.addAll(Arrays.asList(paths));
        }

        @Override
        protected void onPickCancelled() {
            cancels++;
        }
    }

    private final ArrayList<String> previews = new ArrayList<>(Arrays.asList(
            "file:///android_asset/a.png", "file:///android_asset/b.png"));
    private int rewards;

    /** The reward button zooms in and out for ever: frames wait for the clock instead of running at once (step, runFor). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void noFill() {
        InterstitialAd.setTestFill(false);
        RewardedAd.setTestFill(false);
        RewardedInterstitialAd.setTestFill(false);
        ConsentInformation.setPrivacyOptionsRequirementStatusForTest(ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED);
    }

    private Host start() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        step();
        return host;
    }

    /** Runs the main looper through the next frames, which release the messages held behind a layout pass. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets real time pass (the app's timers run on their own threads) while the main looper keeps up. */
    private static void runFor(long ms, BooleanSupplier until) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + ms;
        while (last < end && !until.getAsBoolean()) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    @Test
    public void countdownEndLeavesARunningInterstitialWaitToStop() throws Exception {
        InterstitialAd.setTestFill(true);
        Host host = start();
        // a first wait shows the loaded interstitial
        host.onAdWaitTrigger(true);
        runFor(8000, () -> !host.loadingDialog.isShowing());
        // a second wait, long because the interstitial is closed and no new one loads; the countdown ends inside it
        host.showRewardDownloadMore("more", previews, () -> rewards++);
        runFor(5000, () -> host.countdown <= 2);
        InterstitialAd.setTestFill(false);
        host.onAdWaitTrigger(true);
        InterstitialAd.dismissForTest();
        runFor(6000, () -> !host.loadingDialog.isShowing());
        assertTrue(host.countdown <= 0);
        // once the wait is over no interstitial shows by itself
        InterstitialAd.setTestFill(true);
        host.loadInterstitialAd();
        runFor(1500, () -> false);
        InterstitialAd.dismissForTest();
        assertNotNull(host.interstitialAd);
    }

    @Test
    public void photoPickersDeliverPathsOrCancel() {
        Host host = start();
        host.pickImages(false);
        answer(host, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/one.jpg")));
        assertEquals(Arrays.asList("/sdcard/one.jpg"), host.picked);

        host.pickImages(true);
        ClipData clip = ClipData.newRawUri(null, Uri.parse("file:///sdcard/two.jpg"));
        clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/three.jpg")));
        Intent many = new Intent();
        many.setClipData(clip);
        answer(host, Activity.RESULT_OK, many);
        assertEquals(Arrays.asList("/sdcard/one.jpg", "/sdcard/two.jpg", "/sdcard/three.jpg"), host.picked);

        host.pickImages(false);
        answer(host, Activity.RESULT_CANCELED, null);
        host.pickImages(true);
        answer(host, Activity.RESULT_CANCELED, null);
        assertEquals(2, host.cancels);
        assertEquals(3, host.picked.size());
    }

    private static void answer(Host host, int resultCode, Intent data) {
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(request, resultCode, data);
        step();
    }
}
