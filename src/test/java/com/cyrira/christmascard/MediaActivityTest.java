package com.cyrira.christmascard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.orhanobut.dialogplus.DialogPlus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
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
    public void stickerUnlockRewardsOnlyThroughAnEarnedAd() throws Exception {
        Host host = start();
        host.showStickerDownloadMore("more", previews, () -> rewards++);
        DialogPlus overlay = host.overlay;
        assertTrue(overlay.isShowing());
        GridView grid = overlay.getHolderView().findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(previews.get(1), grid.getAdapter().getItem(1));

        View reward = overlay.getHolderView().findViewWithTag("videoReward");
        reward.performClick();
        step();
        assertTrue(ShadowToast.showedToast(host.getString(R.string.video_reward_loading)));
        assertEquals(0, rewards);
        assertTrue(overlay.isShowing());

        RewardedAd.setTestFill(true);
        reward.performClick();
        step();
        assertTrue(RewardedAd.earnRewardForTest());
        RewardedAd.earnRewardForTest();
        runFor(3000, () -> !overlay.isShowing());
        assertEquals(1, rewards);
        assertFalse(overlay.isShowing());
        assertTrue(ShadowToast.showedToast(host.getString(R.string.receive_reward)));
    }

    @Test
    public void countdownUnlockReachesRewardedInterstitialAndRewardsOnce() throws Exception {
        RewardedInterstitialAd.setTestFill(true);
        Host host = start();
        host.showRewardDownloadMore("more", previews, () -> rewards++);
        DialogPlus overlay = host.overlay;
        assertTrue(overlay.isShowing());
        runFor(8000, RewardedInterstitialAd::earnRewardForTest);
        RewardedInterstitialAd.earnRewardForTest();
        runFor(3000, () -> !overlay.isShowing());
        assertEquals(1, rewards);
        assertFalse(overlay.isShowing());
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
    public void openOrDownloadFileHandsBackAssetsAndBareNames() throws Exception {
        Host host = start();
        List<String> got = new ArrayList<>();
        host.openOrDownloadFile("file:///android_asset/Card/c1.jpg", got::add);
        Files.write(new File(host.getFilesDir(), "c2").toPath(), new byte[]{1});
        host.openOrDownloadFile("http://127.0.0.1:9/Card/c2.jpg", got::add);

        byte[] served = {7, 8, 9};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Card/c3.jpg", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        server.start();
        try {
            host.openOrDownloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/Card/c3.jpg", got::add);
            runFor(10000, () -> got.size() == 3);
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("file:///android_asset/Card/c1.jpg", "c2", "c3"), got);
        File ext = new File(host.getExternalFilesDir(null), "c3");
        File file = ext.exists() ? ext : new File(host.getFilesDir(), "c3");
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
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

    @Test
    public void optionsMenuShowsPrivacyItemOnlyWhenConsentRequiresIt() {
        Host host = start();
        Menu menu = new RoboMenu(host);
        host.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_more).isVisible());

        ConsentInformation.setPrivacyOptionsRequirementStatusForTest(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
        menu = new RoboMenu(host);
        host.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_more).isVisible());
    }
}
