/*
 * Runs the shared ad, consent, reward and permission logic that the app's screens inherit from
 * this base activity. onCreate sets up the preferences and Firebase. requestConsentIfNeeded starts
 * the consent check, which ends in initializeAds. initializeAds sets the initialized flag and
 * calls the loaders, and each loader returns early until that flag is set. Rewards go through the
 * shared rewardCallback and rewardPending fields: showRewardedVideo or showRewardedInterstitial
 * stores the callback, the ad load callbacks may show an ad that was asked for earlier, and
 * grantReward runs the callback once and closes the overlay. beginAdWait shows a loading screen
 * and polls once a second to show an interstitial, through adWaitTimer and adWaitTick.
 */
package com.cyrira.christmascard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.util.AndroidPreferences;
import com.cyrira.util.FileUtil;
import com.cyrira.util.UtilFunctions;
import com.cyrira.util.Utility;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import app.drawing.CompletionListener;
import app.drawing.StringCallback;
import app.drawing.StringViewBinder;
import adapters.BackgroundAdapter;
import adapters.StickerAdapter;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Fires adWaitTick once a second during an ad wait. It is null whenever no wait is running,
	 * and the tick cancels it and clears it once the wait ends.
	 */
	protected Timer adWaitTimer = null;
	/**
	 * Counts the tries left in an ad wait. beginAdWait sets it to its seconds argument, and each
	 * tick takes one off before it tries. With 3, the ticks leave 2, 1, 0 and then -1, so there
	 * are at most four tries before the wait gives up.
	 */
	private int retryCount = 4;
	/**
	 * Reset to false by beginAdWait. Once a tick manages to show the interstitial, later ticks
	 * stop trying.
	 */
	private Boolean interstitialShown = false;
	private RewardedAd rewardedAd;
	private RewardedInterstitialAd rewardedInterstitialAd;

	/**
	 * Set when the user asks for a rewarded video while none is loaded. The rewarded load callback
	 * then shows the ad, or reports the failure, and clears this flag.
	 */
	private boolean rewardPending;
	/**
	 * The listener that grantReward runs for the reward being claimed. grantReward clears it right
	 * after calling it, so one reward runs it only once.
	 */
	protected CompletionListener rewardCallback;
	protected InterstitialAd interstitialAd;
	protected boolean waitingForAd;
	/**
	 * The reward dialog that is showing now. The back key and grantReward both dismiss it and set
	 * it back to null.
	 */
	protected DialogPlus overlay = null;
	protected Dialog freeAppsDialog;
	protected Dialog moreAppDetailDialog;
	protected Dialog featuredGamesDialog;

	// Firebase analytics & remote config
	private FirebaseAnalytics analytics;
	protected FirebaseRemoteConfig remoteConfig;
	private int attemptCount = 0;
	private long initialDelay = 10;
	private boolean pendingInit = false;
	private long retryDelayMs = 10;

	private boolean[] flags = new boolean[3];
	protected AndroidPreferences preferences;
	/**
	 * The request code for the all-files-access settings screen. onActivityResult matches on it.
	 */
	public static final int REQ_MANAGE_ALL_FILES = 2296;
	/**
	 * Made with the no-argument constructor while the activity is being built, so it posts to the
	 * main looper. Reward listeners use it to run grantReward there.
	 */
	protected Handler mainHandler = new Handler();
	/**
	 * Goes to true once, in initializeAds, and never goes back. Every loader checks it, so no ad
	 * request is made before MobileAds.initialize.
	 */
	private final AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Runs on the UI thread for each timer tick, because the TimerTask hands it to runOnUiThread.
	 */
	private Runnable adWaitTick = new Runnable() {
		@Override
		public void run() {
			retryCount -= 1;
			// Tries to show only while no interstitial has been shown yet, so the same ad is not
			// shown twice.
			if (!interstitialShown)
				interstitialShown = tryShowInterstitial();
			// The wait ends when an ad was shown or when the tries run out. Both the timer and the
			// loading screen are then taken down.
			if (interstitialShown || retryCount < 0) {
				waitingForAd = false;
				if (adWaitTimer != null)
					adWaitTimer.cancel();
				adWaitTimer = null;
				// After a successful show, the loading screen stays up behind the interstitial
				// while the ad opens. When no ad was shown, the else branch dismisses it at once.
				if (interstitialShown) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}, 1000);//1 second waiting hide loading dialog
				} else {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

			}
		}
	};

	/**
	 * Returns true only if a loaded interstitial existed and show was called. The field is
	 * cleared, and the next ad loaded, only when the ad is dismissed, so interstitialAd stays set
	 * while the ad is on screen.
	 */
	protected boolean showInterstitial() {
		if (interstitialAd != null) {
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					interstitialAd = null;
					loadInterstitialAd();
				}
			});
			interstitialAd.show(this);
			return true;
		}
		return false;
	}

	/**
	 * Returns false when no rewarded ad is loaded. Each way the full-screen ad can end clears the
	 * field, and dismissal or a failed show also starts a reload.
	 */
	private boolean showRewardedAd() {
		if (rewardedAd != null) {
			rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override public void onAdDismissedFullScreenContent() {
					rewardedAd = null;
					loadRewardedAd(); // preload next
				}
				@Override public void onAdFailedToShowFullScreenContent(AdError adError) {
					rewardedAd = null;
					loadRewardedAd(); // try to reload
				}
				@Override public void onAdShowedFullScreenContent() {
					// The ad is used up as soon as it appears. Clearing the field here means a new
					// request starts a load instead of reusing this ad.
					rewardedAd = null;  // Nullify immediately
				}
			});

			rewardedAd.show(this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					// Called while full-screen content is showing
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							grantReward();
							loadRewardedAd();
						}
					});

				}
			});
			return true;
		} else {
			return false;
		}
	}

	protected String facebookPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
	private long maxAdWait = 80;
	private Random random = new Random();

	/**
	 * Asset URLs go to the callback unchanged. For any other URL, the name without its extension
	 * is looked for in the external files directory, then the internal files directory, then the
	 * cache directory. The first match sends that bare name to the callback. With nothing found,
	 * the file is downloaded if there is network and the bare name is sent on completion. Without
	 * network, only a dialog is shown and the callback is never called. Callers therefore get
	 * either a full asset URL or a bare name, and must handle both.
	 */
	protected void openOrDownloadFile(String filename, StringCallback callback) {
		if (filename.contains("file:///android_asset")) {
			if (callback != null) callback.onString(filename);
			return;
		}

		final String tempFileName = FileUtil.getFileNameWithoutExtension(filename);

		// All three lookups use the same bare name, so the file's extension plays no part in the
		// match.
		File fileLocal = new File(getExternalFilesDir(null), FileUtil.getFileNameWithoutExtension(filename));
		if (fileLocal.exists()) {
			if (callback != null) callback.onString(tempFileName);
			return;
		} else {
			fileLocal = new File(getFilesDir(), FileUtil.getFileNameWithoutExtension(filename));
			if (fileLocal.exists()) {
				if (callback != null) callback.onString(tempFileName);
				return;
			} else {
				fileLocal = new File(getCacheDir(), FileUtil.getFileNameWithoutExtension(filename));
				if (fileLocal.exists()) {
					if (callback != null) callback.onString(tempFileName);
					return;
				} else {
					if (UtilFunctions.isHaveNetwork(this)) {
						// The download task gets the bare name and the full URL, and the callback
						// fires only from its onCompleted.
						new ImageDownloadTask(this, tempFileName, new ImageDownloadTask.DownloadCallback() {
							@Override
							public void onCompleted() {
								if (callback != null) callback.onString(tempFileName);
								return;
							}
						}).execute(filename);
					} else {
						// Without network the callback is never called, so the caller must not
						// wait on it here.
						new AlertDialog.Builder(this)
								.setMessage(getString(R.string.no_internet))
								.setCancelable(false)
								.setPositiveButton("ok",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										})
								.show();
					}

					return;
				}
			}
		}


	}


	public AndroidPreferences getPreferences() {
		return preferences;

	}

	/**
	 * Returns true on API 29 and above without checking anything, and also below API 23, where
	 * runtime permissions do not exist. In between it returns false if any listed permission is
	 * not granted. A null context, a null array or an empty array also give true.
	 */
	protected boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= 29) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Starts the consent and ad chain. With ads removed, initialized stays false, so every loader
	 * does nothing.
	 */
	protected void requestConsentIfNeeded() {
		if (isAdsRemoved()) return;
		requestConsentInfo();
	}

	/**
	 * Needs both ads to be allowed and initializeAds to have run. It is also called from inside
	 * initializeAds once the flag has been set.
	 */
	protected void loadBannerIfAllowed() {
		if (isAdsRemoved()) return;
		if (!initialized.get()) return;

		loadBanner();
	}

	/**
	 * The clicked view's tag must hold the app URL. showAppDetailDialog stores that URL on the
	 * detail image's tag.
	 */
	public void OnAppClick(View view) {
		String appURL = view.getTag().toString();
		Utility.viewDetailApp(this, appURL);
	}

	/**
	 * Reads the "IsFullOption" preference, which is false when it was never set.
	 */
	public boolean isFullVersion() {
		return preferences.getBoolean("IsFullOption", false);
	}

	/**
	 * The result comes back later through the callback. A failed load leaves the field null, so
	 * showInterstitial then returns false.
	 */
	protected void loadInterstitialAd() {
		if (isAdsRemoved()) return;
		if (!initialized.get()) return;

		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(
				this,
				"YOUR_INTERSTITIAL_AD_UNIT_ID", // Interstitial Ad Unit ID
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad) {
						interstitialAd = ad;
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						interstitialAd = null;
					}
				});
	}

	protected void loadRewardedInterstitialAd() {
		// The field is cleared before the guard, so even a call that returns early drops any ad
		// held before. This method has no ads-removed check of its own.
		rewardedInterstitialAd = null;
		if (!initialized.get()) return;  // prevent callbacks before MobileAds initialize

		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedInterstitialAd.load(
				this,
				"YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", // RewardedInterstitial Ad Unit ID
				adRequest,
				new RewardedInterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
						rewardedInterstitialAd = ad;
						// The listener is attached as soon as the ad loads, so every show of this
						// ad reloads afterwards. Dismissal clears and reloads, and a failed show
						// reloads, which also clears the field.
						rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								rewardedInterstitialAd = null;
								loadRewardedInterstitialAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								loadRewardedInterstitialAd();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// We'll grant reward only after OnUserEarnedRewardListener fires
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						rewardedInterstitialAd = null;
					}
				});
	}

	/**
	 * The flag is ignored. Like startDefaultAdWait, this always starts a three-try wait.
	 */
	public void onAdWaitTrigger(Boolean flag) {
		beginAdWait(3);

	}

	public void startDefaultAdWait () {
		beginAdWait(3);
	}

	/**
	 * Request code 4 shows the camera message. Below Android 11 it requests storage and camera
	 * under code 4; any other code requests storage only, under code 3. On Android 11 and above,
	 * both cases open the all-files-access settings screen. If the app-specific screen cannot be
	 * started, the general screen is opened instead. The result comes back in onActivityResult.
	 */
	public void showStoragePermissionRationale(final int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
		String message = getString(requestCode == 4
				? R.string.access_camera_permissions_msg
				: R.string.access_media_save_permissions_msg);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.continue_txt),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (requestCode == 4) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								try {
									Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
									startActivityForResult(intent, REQ_MANAGE_ALL_FILES);
								} catch (Exception e) {
									Intent intent = new Intent();
									intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
									startActivityForResult(intent, REQ_MANAGE_ALL_FILES);
								}
							} else {
								// Below Android 11 the answer arrives in
								// onRequestPermissionsResult, which treats codes 3 and 4 the same
								// way.
								ActivityCompat.requestPermissions(BaseActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
										4);
							}
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								try {
									Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
									startActivityForResult(intent, REQ_MANAGE_ALL_FILES);
								} catch (Exception e) {
									Intent intent = new Intent();
									intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
									startActivityForResult(intent, REQ_MANAGE_ALL_FILES);
								}
							} else {
								ActivityCompat.requestPermissions(BaseActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										3);
							}
						}
					}
				});
		builder.setNegativeButton(getString(R.string.not_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(BaseActivity.this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
					}
				});
		builder.show();
	}

	/**
	 * Both result paths call this with 3, even when the request used code 4, so an override cannot
	 * tell the camera request apart by this argument.
	 */
	protected void onStorageAccessGranted(int requestCode) {
		// Override in subclasses to handle successful storage access
	}

	private static void ignoreConsentResult(FormError unused) {
		// Ignore consent update errors
	}

	/**
	 * A successful consent update loads the consent form, and update errors are dropped.
	 * canRequestAds is also checked right away, using consent stored from an earlier session, so
	 * ads can start before the update finishes. In that case onConsentUpdated may call
	 * initializeAds a second time, which getAndSet turns into a no-op.
	 */
	private void requestConsentInfo() {
		// Built with no test devices and no debug geography, so it leaves the consent flow as it
		// is.
		ConsentDebugSettings dbg = new ConsentDebugSettings.Builder(this).build();

		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.setConsentDebugSettings(dbg)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(this,
				params,
				() -> loadConsentForm(),
				formError -> ignoreConsentResult(formError));

		// If ads may already be requested, start them now
		if (consentInformation.canRequestAds()) {
			initializeAds();
		}

	}

	/**
	 * getAndSet makes this run at most once. The flag is set before the loaders are called so that
	 * their guards pass.
	 */
	private void initializeAds() {
		if (initialized.getAndSet(true)) return; // idempotent
		MobileAds.initialize(this);

		loadBannerIfAllowed();
		loadInterstitialAd();
		loadRewardedAd();
		loadRewardedInterstitialAd();
	}

	protected ConsentInformation consentInformation;

	/**
	 * The form error is not used. Ads start once consent allows them, and invalidating the menu
	 * makes onCreateOptionsMenu check again whether the More item should show.
	 */
	private void onConsentUpdated(FormError formError) {
		boolean fullAds = consentInformation.canRequestAds();
		// Start ads if user granted consent
		if (fullAds) {
			initializeAds();
		}
		// Update the 'Privacy options' button if needed
		if (isPrivacyOptionsRequired()) {
			invalidateOptionsMenu();
		}
	}

	/**
	 * False until requestConsentInfo has run, since consentInformation stays null until then (it
	 * never runs when ads are removed).
	 */
	public boolean isPrivacyOptionsRequired() {
		return consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
	}

	// Load consent form
	private void loadConsentForm() {
		// The callback runs after the form is dismissed, or straight away when no form is needed,
		// and either way it goes to onConsentUpdated.
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> onConsentUpdated(formError));
	}

	// Show consent error
	private void showConsentError(FormError formError) {
		if (formError != null) {
			Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the popup menu. Only the privacy settings item is consumed, and a form error is
	 * shown as a toast.
	 */
	private boolean onPrivacySettingsSelected(@NonNull MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.privacy_settings) {
			UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> showConsentError(formError));
			return true;
		}
		return false;
	}

	/**
	 * Reads the "IsRemoveAds" preference. preferences is created in onCreate, so this needs
	 * onCreate to have run first.
	 */
	public boolean isAdsRemoved() {
		return preferences.getBoolean("IsRemoveAds", false);
	}

	/**
	 * Returns without doing anything if the layout has no banner_container. Each call adds a new
	 * AdView to that container.
	 */
	private void loadBanner() {
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.banner_container);
		if (adLayout == null)
			return;
		// Create a new ad view.
		final BaseAdView adView = new AdView(this);
		adView.setAdSize(getAdSize());
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				// Code to be executed when an ad request fails.
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.

			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.

			}
		});
		// Start loading the ad in the background.

		adView.loadAd(adRequest);
		adLayout.addView(adView);
	}

	/**
	 * Finds the window width in dp for an adaptive banner. On API 30 and above, the left and right
	 * system-bar insets are taken off the window bounds first. For example, bounds of 1080 px, no
	 * insets and a density of 2.75 give 392.7 dp, which becomes 392.
	 */
	private AdSize getAdSize() {
		float widthDp;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// API 30+: Use WindowMetrics
			WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();

			Insets insets = metrics.getWindowInsets()
					.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

			int insetsWidth = insets.left + insets.right;
			int bounds = metrics.getBounds().width();
			widthDp = (bounds - insetsWidth) / getResources().getDisplayMetrics().density;

		} else {
			// Older API: Use DisplayMetrics
			Display display = getWindowManager().getDefaultDisplay(); // Deprecated in 30+
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics); // Deprecated in 30+

			widthDp = outMetrics.widthPixels / outMetrics.density;
		}

		// The cast drops the fraction, so the banner is never wider than the space that was
		// measured.
		int adWidth = (int) widthDp;
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Created by beginAdWait and dismissed by adWaitTick. It is null until the first wait that
	 * finds a loaded interstitial.
	 */
	protected Dialog loadingDialog; // optional loading dialog

	// Called whenever ad wait is triggered
	private void beginAdWait(int seconds) {

		// These are reset before the early returns, so an earlier wait's state never carries over.
		interstitialShown = false;
		retryCount = seconds;

		// Basic conditions
		if (!Utility.isNetworkAvailable(this)) return;
		if (isAdsRemoved()) return;

		waitingForAd = false;

		// A wait starts only if an interstitial is already loaded. Otherwise nothing is shown and
		// no timer starts. The timer begins 500 ms after the loading screen appears and ticks at
		// once and then every 1000 ms. With 3 seconds, the tries happen about 0.5 s, 1.5 s, 2.5 s
		// and 3.5 s after the call.
		if (interstitialAd != null) {

			// Show loading dialog
			loadingDialog = new Dialog(BaseActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			loadingDialog.setContentView(R.layout.dialog_loading);
			loadingDialog.show();

			// Start ad wait logic (500ms delay)
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {

					adWaitTimer = new Timer();
					adWaitTimer.schedule(new TimerTask() {
						@Override
						public void run() {

							// Update UI on main thread
							runOnUiThread(adWaitTick);
						}
					}, 0, 1000);
				}
			}, 500);
		}

	}

	private boolean tryShowInterstitial() {
		return showInterstitial();
	}

	/**
	 * Stores the URL on the image's tag, which is where OnAppClick reads it from.
	 */
	public void showAppDetailDialog(int appDrawableId, String appURL) {
		moreAppDetailDialog = new Dialog(this, R.style.FullHeightDialog);
		moreAppDetailDialog.setContentView(R.layout.dialog_moreapp_detail);
		// listener to get always dismiss out side click
		moreAppDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		Button close = (Button) moreAppDetailDialog.findViewById(R.id.btnClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreAppDetailDialog.dismiss();
			}
		});

		ImageView imgDetailApp = moreAppDetailDialog.findViewById(R.id.imgDetailApp);
		imgDetailApp.setImageResource(appDrawableId);
		imgDetailApp.setTag(appURL);
		moreAppDetailDialog.show();
	}

	public void showFeaturedGamesDialog() {
		featuredGamesDialog = new Dialog(this, R.style.FullHeightDialog);
		featuredGamesDialog.setContentView(R.layout.dialog_featuredgames);
		// listener to get always dismiss out side click
		featuredGamesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		Button close = (Button) featuredGamesDialog.findViewById(R.id.btnClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				featuredGamesDialog.dismiss();
			}
		});

		featuredGamesDialog.show();
	}

	/**
	 * Does nothing if no rewarded interstitial is loaded, and in that case the callback is not
	 * stored and never runs. When an ad is there, the callback is stored before show so that
	 * grantReward can find it. Reloading is left to the listener attached in
	 * loadRewardedInterstitialAd.
	 */
	public void showRewardedInterstitial(CompletionListener callback) {

		if (rewardedInterstitialAd != null) {
			rewardCallback = callback;

			rewardedInterstitialAd.show(this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							grantReward();
						}
					});

				}
			});


		}
	}

	public void showFreeAppsDialog() {
		freeAppsDialog = new Dialog(this, R.style.FullHeightDialog);
		freeAppsDialog.setContentView(R.layout.dialog_freeapps);
		// listener to get always dismiss out side click
		freeAppsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		Button close = (Button) freeAppsDialog.findViewById(R.id.btnClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				freeAppsDialog.dismiss();
			}
		});

		freeAppsDialog.show();
	}

	/**
	 * Shows the previews and a five-second countdown that then opens a rewarded interstitial. Each
	 * cell is a fifth of the screen width after 40 px are taken off, so a 1080 px screen gives
	 * (1080 - 40) / 5 = 208 px squares.
	 */
	public void showRewardDownloadMore(String message, ArrayList<String> previewPaths, CompletionListener callback) {

		View v = getLayoutInflater().inflate(R.layout.reward_interstitial_download_more_layout, null);
		((TextView) v.findViewWithTag("text")).setText(message);

		GridView gridView = (GridView) v.findViewById(R.id.gridview);
		if (previewPaths != null) {
			int spacing = (int) (Utility.getResizeAssetScaleX(this) * 6);
			gridView.setHorizontalSpacing(spacing);
			gridView.setVerticalSpacing(spacing);
			int w = (getResources().getDisplayMetrics().widthPixels - 40) / 5;
			gridView.setAdapter(new StickerAdapter(this, previewPaths, new AbsListView.LayoutParams(w, w), 0, false));
		}

		showVideoCountdown(v, callback);
	}

	/**
	 * Same grid as the reward download variant, but the video starts only when the user taps the
	 * reward button.
	 */
	public void showStickerDownloadMore(String message, ArrayList<String> previewPaths, CompletionListener callback) {

		View v = getLayoutInflater().inflate(R.layout.sticker_download_more_layout, null);
		((TextView) v.findViewWithTag("text")).setText(message);

		GridView gridView = (GridView) v.findViewById(R.id.gridview);
		if (previewPaths != null) {
			int spacing = (int) (Utility.getResizeAssetScaleX(this) * 6);
			gridView.setHorizontalSpacing(spacing);
			gridView.setVerticalSpacing(spacing);
			int w = (getResources().getDisplayMetrics().widthPixels - 40) / 5;
			gridView.setAdapter(new StickerAdapter(this, previewPaths, new AbsListView.LayoutParams(w, w), 0, false));
		}

		showVideoRewardButton(v, callback);
	}

	/**
	 * Each message is bound into an inflated item view with normal-weight text in the button text
	 * colour, and the reward button is added as in the sticker variant.
	 */
	public void showMessageDownloadMore(String message, ArrayList<String> messages, CompletionListener callback) {
		View v = getLayoutInflater().inflate(R.layout.message_download_more_layout, null);
		((TextView) v.findViewWithTag("text")).setText(message);

		RecyclerView gridView = (RecyclerView) v.findViewById(R.id.recyclerView);
		gridView.setAdapter(new BackgroundAdapter(messages, new StringViewBinder() {
			@Override
			public View getView() {
				return ((Activity) v.getContext()).getLayoutInflater().inflate(R.layout.simple_store_message_item2, null, false);
			}

			@Override
			public void bindView(View view, String s) {
				LinearLayout itemLayout = view.findViewById(R.id.message_store_item_linear);
				itemLayout.setVisibility(View.VISIBLE);
				TextView tv = itemLayout.findViewById(R.id.store_messaage_text_view);
				tv.setText(s);
				tv.setTextColor(ContextCompat.getColor(v.getContext(), R.color.button_text_color));
				tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
			}

		}));

		showVideoRewardButton(v, callback);
	}

	/**
	 * Returns early only when ads are removed and the full version is owned, so removing ads alone
	 * still allows rewarded ads to load.
	 */
	private void loadRewardedAd() {
		// if blocked, do nothing
		if (isAdsRemoved() && isFullVersion()){
			return;
		}
		if (!initialized.get()) return;  // ⬅️ guard

		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(
				this,
				"YOUR_REWARDED_AD_UNIT_ID", // rewarded ad unit id
				adRequest,
				new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull RewardedAd ad) {
						rewardedAd = ad;
						// If a reward is pending and we haven't shown yet, show it now
						if (rewardedAd != null && rewardCallback != null && rewardPending) {
							rewardPending = false;
							showRewardedAd();
						}
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						rewardedAd = null;
						// If user pressed reward, we failed while loading
						if (rewardCallback != null && rewardPending) {
							rewardPending = false;
							// rewardedAd was just cleared, so this returns false, and then the
							// failure toast is shown and the callback is dropped.
							boolean shown = showRewardedAd();
							if (!shown) {
								Toast.makeText(BaseActivity.this, getString(R.string.video_reward_load_fail), Toast.LENGTH_SHORT).show();
								rewardCallback = null;
							}
						}
					}
				});
	}

	/**
	 * Does nothing without a stored callback, so a second call for the same reward has no effect.
	 * The callback is cleared after it runs, and the reward dialog is closed.
	 */
	private void grantReward() {
		if (rewardCallback != null) {
			rewardPending = false;
			rewardCallback.onCompleted();
			rewardCallback = null;
			// Close the overlay right after the reward
			if (overlay != null && overlay.isShowing()) {
				overlay.dismiss();
				overlay = null;
			}

			Toast.makeText(getApplicationContext(), getString(R.string.receive_reward), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Package-private because CountdownTask reads and changes these fields directly.
	 */
	Timer countdownTimer;
	int countdown = 0;

	/**
	 * Returns without any dialog if ads are not initialized, and then the callback never runs.
	 * Otherwise the overlay counts down from 5, and CountdownTask takes one off each second: 4
	 * after one second, and 0 after five, when it cancels the timer and calls
	 * showRewardedInterstitial. Dismissing the dialog in any way cancels the timer.
	 */
	private void showVideoCountdown(View v, CompletionListener callback) {
		if (!initialized.get()) return;
		countdownTimer = new Timer();
		final DialogPlus dialog = DialogPlus.newDialog(this)
				.setContentHolder(new ViewHolder(v))
				.setCancelable(true)
				.setInAnimation(R.anim.abc_fade_in)
				.setOutAnimation(R.anim.abc_fade_out)
				.setContentBackgroundResource(R.color.image_action_bar)
				.setGravity(Gravity.CENTER)
				.setMargin(0, 10, 0, 10)
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogPlus dismissedDialog) {
						// Cancel timer when the overlay is dismissed
						if (countdownTimer != null) {
							countdownTimer.cancel();
							countdownTimer = null;
						}
					}
				})
				.create();
		dialog.show();
		overlay = dialog;

		Button close = (Button) v.findViewWithTag("videoClose");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
			}
		});

		// Set before the first tick, which is scheduled for one second after the dialog appears.
		countdown = 5;

		// set countdown
		TextView tvReward = (TextView) v.findViewWithTag("text_timer");
		tvReward.setText(getString(R.string.video_start_in) + " " + countdown + "...");
		countdownTimer.schedule(new CountdownTask(this, tvReward, callback), 1000, 1000);

	}

	/**
	 * No timer is involved here. A tap on the reward button calls showRewardedVideo only if there
	 * is network, and otherwise shows a toast.
	 */
	private void showVideoRewardButton(View v, final CompletionListener callback) {
		final DialogPlus dialog = DialogPlus.newDialog(this)
				.setContentHolder(new ViewHolder(v))
				.setCancelable(true)
				.setInAnimation(R.anim.abc_fade_in)
				.setOutAnimation(R.anim.abc_fade_out)
				.setContentBackgroundResource(R.color.image_action_bar)
				.setGravity(Gravity.CENTER)
				.setMargin(0, 10, 0, 10)
				.create();
		dialog.show();
		overlay = dialog;

		ImageButton reward = (ImageButton) v.findViewWithTag("videoReward");
		reward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UtilFunctions.isHaveNetwork(getApplicationContext())) {
					showRewardedVideo(callback);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.no_internet),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		UtilFunctions.animationZoomInOut(this, reward);
	}

	/**
	 * Stores the callback and shows a loaded ad at once. If none is loaded, it marks the request
	 * as pending and starts a load, and the load callback then either shows the ad or reports the
	 * failure.
	 */
	public void showRewardedVideo(CompletionListener callback) {
		rewardPending = false; // reset pending state
		rewardCallback = callback;
		boolean shown = showRewardedAd();
		if (shown){
			// nothing
		} else {
			rewardPending = true;
			Toast.makeText(getApplicationContext(), getString(R.string.video_reward_loading), Toast.LENGTH_LONG).show();
			loadRewardedAd();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handle MANAGE_ALL_FILES_ACCESS result (Android 11+)
		if (requestCode == REQ_MANAGE_ALL_FILES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				onStorageAccessGranted(3);
			} else {
				Toast.makeText(this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Firebase is set up and preferences are created here, and the ad and consent checks read
		// those preferences, so subclasses must call super.onCreate before using them.
		FirebaseApp.initializeApp(this);
		preferences = new AndroidPreferences(getSharedPreferences("Settings", Context.MODE_PRIVATE));
		
		// Initialize Firebase analytics & remote config
		analytics = FirebaseAnalytics.getInstance(this);
		remoteConfig = FirebaseRemoteConfig.getInstance();

	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.action_menu, menu);
		// Toggle the More button visibility if needed
		MenuItem more = menu.findItem(R.id.action_more);
		more.setVisible(isPrivacyOptionsRequired());
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Frees Glide's memory cache, and any exception from it is ignored.
			Glide.get(this).clearMemory();
		} catch (Exception e) {
		}
	}


	public void onFreeAppsClick(View v) {
		Utility.viewMoreApps(this, "SampleStudio");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (overlay != null && overlay.isShowing()) {
				overlay.dismiss();
				overlay = null;
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// Any action item opens the same popup, anchored to a view that has the item's id. The
		// only popup item handled is privacy settings.
		View anchor = findViewById(item.getItemId());
		PopupMenu popup = new PopupMenu(this, anchor);
		popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

		popup.show();
		popup.setOnMenuItemClickListener(this ::onPrivacySettingsSelected);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 3 and 4 are handled the same way: the grant goes through only if every requested
		// permission was granted.
		if (requestCode == 3 || requestCode == 4) {
			boolean allGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
			if (allGranted) {
				onStorageAccessGranted(3);
			} else {
				Toast.makeText(this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Logs one event with a single string parameter. It does nothing while analytics is null,
	 * which is the case before onCreate.
	 */
	public void logAnalyticsEvent(String event, String key, String value) {
		if (analytics == null) return;
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		analytics.logEvent(event, bundle);
	}
}
