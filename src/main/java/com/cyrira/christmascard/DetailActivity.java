/*
 * Shows one saved image full-screen and lets the user page through the files listed from the app's
 * output folder, wrapping around at both ends. onCreate sets activity and calls initViews, which
 * loads the picked path with Glide, builds imagePaths from the folder and wires every button.
 * currentIndex into imagePaths is the shared cursor that navigation, deletion, sharing, wallpaper
 * and filter saving all read. Filters draw on the displayed drawable while currentBitmap holds the
 * unfiltered image for restoring, and accepting a filter writes the displayed drawable back over
 * the current file.
 */
package com.cyrira.christmascard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrira.components.ComboFilter;
import com.cyrira.util.FileUtil;
import com.cyrira.util.UtilFunctions;
import com.cyrira.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.drawing.ActionCallback;
import app.drawing.BitmapEditor;
import imaging.BitmapUtil;

public class DetailActivity extends BaseActivity {
	
	private static int[] animations = new int[] { R.anim.alpha,
		R.anim.ani_alpha, R.anim.ani_main, R.anim.fade_in,
		R.anim.fade, R.anim.slide_in_left, R.anim.slide_in_right };
	
	private Activity activity;
	private ArrayList<String> imagePaths;
	private int currentIndex;
	private Button deleteButton;
	private Button backButton;
	private Button nextButton;
	/**
	 * Static, so the count is shared by every instance of this activity in the process and keeps
	 * growing when the screen is reopened, which moves the ad trigger points in showCurrentImage.
	 */
	private static int displayCount = 0;
	private ImageView imageView;
	
	/**
	 * Unfiltered copy of the current image, filled asynchronously by OnShowFilterToolbarClick; it
	 * is nulled on every image change so a restore never shows a previous image.
	 */
	private Bitmap currentBitmap = null;

	/**
	 * Hides the filter toolbar first, then steps back with wrap-around: with 3 paths, index 0
	 * becomes -1 and is reset to 2.
	 */
	private void showPreviousImage() {
		UtilFunctions.animationOut(this, findViewById(R.id.filterToolbar),
				R.anim.slide_out_bottom);
		currentIndex--;
		if (currentIndex < 0)
			currentIndex = imagePaths.size() - 1;
		showCurrentImage();
		if (currentBitmap != null)
			currentBitmap = null;
		System.gc();
	}

	/**
	 * Steps forward with wrap-around: with 3 paths, index 2 becomes 3, which is not below the
	 * size, so it wraps to 0.
	 */
	private void showNextImage() {
		UtilFunctions.animationOut(this, findViewById(R.id.filterToolbar),
				R.anim.slide_out_bottom);
		currentIndex++;
		if (currentIndex >= imagePaths.size())
			currentIndex = 0;
		showCurrentImage();
		if (currentBitmap != null)
			currentBitmap = null;
		System.gc();
	}

	/**
	 * When the launcher reports a desired size, the image is centred on a transparent canvas of
	 * that size. Otherwise the decoded image is set as it is. Errors are only logged, and then no
	 * toast is shown. The toast is posted with runOnUiThread so this method can run off the UI
	 * thread.
	 */
	private void setAsWallpaper(File imgFile) {
		final Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
		try {
			WallpaperManager wpm = WallpaperManager
					.getInstance(getApplicationContext());
			if (wpm.getDesiredMinimumWidth() > 0
					&& wpm.getDesiredMinimumHeight() > 0) {
				wpm.setBitmap(overlayBitmaps(createBlankBitmap(
						wpm.getDesiredMinimumWidth(),
						wpm.getDesiredMinimumHeight()), bitmap));
			} else {
				wpm.setBitmap(bitmap);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "Wallpaper has been set",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Pixels of a newly created ARGB_8888 bitmap start fully transparent, so the parts of the
	 * wallpaper not covered by the image stay transparent.
	 */
	public static Bitmap createBlankBitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * An empty list leaves the screen instead of indexing into it. The ad wait fires on the first
	 * display and then on every tenth (10, 20, 30 and so on) counted by the static displayCount.
	 */
	private void showCurrentImage() {
		if (imagePaths.size() == 0){
			goHome();
			return;
		}
		
		displayCount++;
		Random r = new Random();
		
		if (displayCount == 1 || displayCount%10 == 0) {
			onAdWaitTrigger(false);
		}
		
		Uri uriFromFile = Uri.fromFile(new File(imagePaths.get(currentIndex)));
		
		r.nextInt(animations.length);
		
		// Both caches are skipped so an image rewritten at the same path by onAccept is read fresh
		// from disk rather than from a cached copy.
		Glide.with(this)
	        .load(uriFromFile)
	        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
	        .into(imageView);
	}

	/**
	 * Finishing after starting HomeActivity removes this screen, so back from home does not return
	 * here.
	 */
	private void goHome() {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.putExtra("GoHome", true);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

	/**
	 * The picked image is shown straight from the intent extra before loadImagePaths computes its
	 * position, so the first frame does not wait for the folder listing.
	 */
	private void initViews() {
		String path = getIntent().getStringExtra("ImagePath");
		System.out.println("Image Path:" + path);
		
		Uri uriFromFile = Uri.fromFile(new File(path));
		
		imageView = (ImageView) findViewById(R.id.imgDetail);
		Glide.with(this)
        .load(uriFromFile)
        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
        .into(imageView);
		
		// image path
		loadImagePaths(path);

		Button btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goHome();
			}
		});
		// delete button

		deleteButton = (Button) findViewById(R.id.btnDelete);
		setupDeleteButton();
		// back and forward button
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNextImage();
			}
		});

		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPreviousImage();
			}
		});

		// share on facebook
		Button btnShareOnFB = (Button) findViewById(R.id.btnShareFB);

		// This button is wired with no install check; when no matching activity is found,
		// shareToApp shows an install prompt instead.
		btnShareOnFB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logAnalyticsEvent("share_photo", "app", "Facebook");
				shareToApp(imagePaths.get(currentIndex), "com.facebook.katana");
			}
		});

		// Each optional share target is wired only when its package is installed; otherwise the
		// whole container is hidden so no dead button is shown.
		if (isPackageInstalled("com.facebook.orca")) {
			Button btnShareMessenger = (Button) findViewById(R.id.btnShareMessenger);
			btnShareMessenger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logAnalyticsEvent("share_photo", "app", "Messenger");
					shareToApp(imagePaths.get(currentIndex),
							"com.facebook.orca");
				}
			});
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.containerMessenger);
			layout.setVisibility(View.GONE);
		}

		if (isPackageInstalled("com.instagram.android")) {
			Button btnShareInstagram = (Button) findViewById(R.id.btnShareInstagram);
			btnShareInstagram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logAnalyticsEvent("share_photo", "app", "Instagram");
					shareToApp(imagePaths.get(currentIndex),
							"com.instagram.android");
				}
			});
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.containerInstagram);
			layout.setVisibility(View.GONE);
		}

		if (isPackageInstalled("com.twitter.android")) {
			Button btnShareTwitter = (Button) findViewById(R.id.btnTwitter);
			btnShareTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logAnalyticsEvent("share_photo", "app", "Twitter");
					shareToApp(imagePaths.get(currentIndex),
							"com.twitter.android");
				}
			});
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.containerTwitter);
			layout.setVisibility(View.GONE);
		}

		// share image
		Button btnShareApp = (Button) findViewById(R.id.btnShare);
		btnShareApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareCurrentImage();
			}
		});

		// wallpaperBtn
		Button btnWallpaper = (Button) findViewById(R.id.btnWallpaper);
		btnWallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wallpaper is set here on the UI thread; the analytics event is logged only
				// if setAsWallpaper returns without throwing.
				try {
					File imgFile = new File(imagePaths.get(currentIndex));
					setAsWallpaper(imgFile);

					logAnalyticsEvent("set_wallpaper", "app", "btnWallpaper");
					
					Random r = new Random();
					// nextInt(24) gives 0 to 23, so a roll of 2 triggers the ad wait on about 1 in
					// 24 wallpaper sets.
					int roll = r.nextInt(24);
					
					if (roll == 2){
						onAdWaitTrigger(false);
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		setupFilterToolbar();
		
		Button btnFeaturedGames = (Button) findViewById(R.id.btnFeaturedGames);
		SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// A missing count reads as 0, which hides both buttons below; with a count of 4 the free
		// apps button shows but featured games stays hidden.
		long launchCount = prefs.getLong("launch_count", 0);
		if (launchCount < 5){
			btnFeaturedGames.setVisibility(View.GONE);
		}else{
			btnFeaturedGames.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showFeaturedGamesDialog();
				}
			});
		}
		
		Button btnFreeApps = (Button) findViewById(R.id.btnFreeApps);
		if (launchCount < 4){
			btnFreeApps.setVisibility(View.GONE);
		}else{
			btnFreeApps.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showFreeAppsDialog();
				}
			});
		}
	}
	
	/**
	 * Filters draw on the displayed drawable, while currentBitmap keeps the unfiltered source for
	 * restore. getOriginalBitmap returns null until the Glide load started in
	 * OnShowFilterToolbarClick delivers; until then restore and close leave the shown image.
	 */
	private void setupFilterToolbar() {
		ComboFilter filter = (ComboFilter) this
				.findViewById(R.id.filterToolbar);
		// getBitmap hands filters the displayed drawable, which may already be filtered, while
		// getCopy hands them the unfiltered source, which stays null until the Glide load
		// delivers.
		filter.setHandler(new BitmapEditor() {

			@Override
			public void reset() {
				// The recycle check avoids wrapping a recycled bitmap in a drawable, since drawing
				// a recycled bitmap throws.
				if (currentBitmap != null && !currentBitmap.isRecycled()) {
					imageView
							.setImageDrawable(new BitmapDrawable(getResources(),
									currentBitmap));
				}
			}

			@Override
			public Bitmap getBitmap() {
				return BitmapUtil.toBitmap(imageView.getDrawable());
			}

			@Override
			public Bitmap getCopy() {
				return currentBitmap;
			}

			@Override
			public void saveBitmap(Bitmap bitmap, String filterName) {
				imageView.setImageDrawable(new BitmapDrawable(getResources(),
						bitmap));
				if (filterName != null)
					logAnalyticsEvent("use_sticker", "detail_filter", filterName);
			}

		});
		
		filter.bindActions(new ActionCallback() {
			@Override
            public void onReject() {
				if (currentBitmap != null && !currentBitmap.isRecycled()) {
					imageView.setImageDrawable(new BitmapDrawable(
							getResources(), currentBitmap));
				}
            }

			@Override
			public void onAccept() {
				// The displayed drawable replaces the file at currentIndex as a quality-100 JPEG,
				// so the unfiltered pixels on disk are lost. The try-with-resources closes the
				// stream even when compress or flush throws.
				Bitmap bitmap = BitmapUtil.toBitmap(imageView.getDrawable());
				File file = new File(imagePaths.get(currentIndex));
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(activity, "The photo could not be saved", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}

	private void loadImagePaths(String fullPath) {
		// indexOf matches exact strings, so the path passed in must be spelled the same way the
		// folder listing returns it.
		imagePaths = FileUtil.getAllFilePathFromFolder(Utility.getOutputDirectory(this));
		currentIndex = imagePaths.indexOf(fullPath);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
	 * false here.
	 */
	private boolean isPackageInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * The result takes the background's size and config, and the foreground is centred using
	 * integer division. Example: background 1080x1920 and image 800x600 give left 540 - 400 = 140
	 * and top 960 - 300 = 660. A larger foreground gets negative offsets and its edges are clipped
	 * by the canvas.
	 */
	public static Bitmap overlayBitmaps(Bitmap bg, Bitmap fg) {
		Bitmap overlayBitmap = Bitmap.createBitmap(bg.getWidth(), bg
				.getHeight(), bg.getConfig());
		Canvas canvas = new Canvas(overlayBitmap);
		canvas.drawBitmap(bg, new Matrix(), null);
		canvas.drawBitmap(fg, bg.getWidth() / 2 - fg.getWidth() / 2, bg
				.getHeight()
				/ 2 - fg.getHeight() / 2, null);
		return overlayBitmap;
	}

	/**
	 * The filter toolbar is hidden once at setup. The dialog cannot be cancelled by tapping
	 * outside, so the user must choose a button.
	 */
	private void setupDeleteButton() {
		UtilFunctions.animationOut(this, findViewById(R.id.filterToolbar),
				R.anim.slide_out_bottom);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity).setMessage(R.string.confirm_delete_photo)
						.setCancelable(false)
						.setPositiveButton(R.string.agree_delete,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										if (imagePaths != null
												&& imagePaths.size() > 0) {
											int res = FileUtil
													.deleteFile(imagePaths
															.get(currentIndex));
											// A result of 1 is treated as success; any other value
											// shows the failure toast.
											if (res == 1) {
												Toast.makeText(
														activity,
														R.string.delete_success,
														Toast.LENGTH_LONG)
														.show();
											} else {
												Toast.makeText(activity,
														R.string.delete_fail,
														Toast.LENGTH_LONG)
														.show();
											}
											// The folder is listed again rather than removing one
											// entry, so the list matches the disk even when the
											// delete failed.
											String folder = Utility
													.getOutputDirectory(DetailActivity.this);
											imagePaths = FileUtil
													.getAllFilePathFromFolder(folder);
											if (imagePaths.size() > 0) {
												// currentIndex still points at the deleted slot, so
												// stepping back shows the image before it. Example:
												// [a, b, c] with b deleted gives [a, c]; index 1
												// becomes 0, showing a. If a at index 0 is deleted,
												// index -1 wraps to the last image.
												showPreviousImage();
												if (currentBitmap != null)
													currentBitmap = null;
												System.gc();
											} else {
												// With no images left, the navigation and toolbar
												// are hidden before leaving so they cannot act on an
												// empty list.
												nextButton.setVisibility(View.INVISIBLE);
												backButton.setVisibility(View.INVISIBLE);
												LinearLayout linearLayout = (LinearLayout) activity
														.findViewById(R.id.toolbar);
												linearLayout
														.setVisibility(View.INVISIBLE);
												goHome();
											}
										}
									}
								})
						.setNegativeButton(R.string.no_delete, null).show();
			}
		});
	}

	/**
	 * getUriForFile throws IllegalArgumentException when the file is outside the paths configured
	 * for that provider authority.
	 */
	private void shareCurrentImage() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		File savedFile = new File(imagePaths.get(currentIndex));
		Uri contentUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority),  savedFile);
		share.putExtra(Intent.EXTRA_STREAM, contentUri);
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	private void toggleToolbar(int toolbarId, boolean isShow) {
		View toolbar = findViewById(toolbarId);
		if (isShow) {
			UtilFunctions.animationIn(this, toolbar, R.anim.slide_in_bottom);
		} else {
			UtilFunctions.animationOut(this, toolbar, R.anim.slide_out_bottom);
		}
	}

	/**
	 * Public with a View parameter so a layout onClick attribute can call it. The toolbar opens at
	 * once while the bitmap loads asynchronously, so currentBitmap can still be null during the
	 * first filter actions.
	 */
	public void OnShowFilterToolbarClick(View v) {
		if (currentBitmap != null)
			currentBitmap = null;
		System.gc();
		
		Glide.with(this).asBitmap().load(imagePaths.get(currentIndex)).apply(new RequestOptions().skipMemoryCache(true)).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				currentBitmap = resource;
			}
		});
		
		toggleToolbar(R.id.filterToolbar, true);
	}
	
	/**
	 * After setup, if ads are not removed, nextInt(8) equal to 2 shows the free apps dialog on
	 * about 1 in 8 opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail);
		// activity must be set before initViews, because the listeners and goHome use it.
		// facebookPlacementId must be set before initializeAds.
		activity = this;
		this.facebookPlacementId = "YOUR_AD_PLACEMENT_ID";
		this.requestConsentIfNeeded();
		initViews();
		
		boolean removed = isAdsRemoved();
		
		if (!removed){
			Random r = new Random();
			int roll = r.nextInt(8);
			if (roll == 2){
				showFreeAppsDialog();
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (currentBitmap != null) {
				currentBitmap = null;
			}
		} catch (Exception e) {

		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (findViewById(R.id.filterToolbar).getVisibility() == View.VISIBLE){
				UtilFunctions.animationOut(this, findViewById(R.id.filterToolbar),
						R.anim.slide_out_bottom);
			} else {
				goHome();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Keeps every image-send activity whose package name contains completeAppname as a substring.
	 * The first match becomes the chooser's main intent and the rest become initial intents; for
	 * example, two matching activities put both in one chooser. With no match, an install toast
	 * named through mapCommonShareApp is shown. When no app accepts images at all, nothing
	 * happens.
	 */
	public void shareToApp(String fullfilename, String completeAppname) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// Finds all installed apps that can accept a shared image.
		List<ResolveInfo> resInfo = getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo resolveInfo : resInfo) {
				String packageName = resolveInfo.activityInfo.packageName;
				if (packageName.contains(completeAppname)) {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName,
							resolveInfo.activityInfo.name));
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("image/*");
					File savedFile = new File(fullfilename);
					Uri contentUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority),  savedFile);
					intent.putExtra(Intent.EXTRA_STREAM, contentUri);
					intent.setPackage(packageName);
					targetedShareIntents.add(intent);
				}
			}
			if (!targetedShareIntents.isEmpty()) {
				System.out.println("Have Intent");
				
				Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0), "Choose app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[]{}));
				
				startActivity(chooserIntent);
				
			} else {
				Map<String, String> shareAppNames = Utility.mapCommonShareApp();
				String appShareName = shareAppNames.get(completeAppname);
				
				// the target app is not installed
				String message = "Please install " + appShareName;
				Toast toast = Toast.makeText(activity, message,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
			}
		}
	}
}
