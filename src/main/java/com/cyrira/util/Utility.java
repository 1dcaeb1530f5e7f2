/*
 * Holds screen-scaling helpers, store links and a cache-first image loader. The display fields are
 * measured once by initSizeParam and then reused by every getResize* and resizeControls call.
 * Those calls scale sizes by the short screen side over 640 and the long side over 1066, combined
 * with density. downloadImageFile looks for an asset URL, then three local copies, then downloads
 * through ImageDownloadTask, and hands the bitmap to a callback. rslt is a shared slot that
 * WSThreadCaller writes.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrira.christmascard.ImageDownloadTask;
import com.cyrira.christmascard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class Utility {
	/**
	 * Zero means not yet measured. displayHeight holds the longer screen side and displayWidth the
	 * shorter, whatever the orientation.
	 */
	public static int displayHeight = 0;
	public static int displayWidth = 0;
	public static float displayScale = 0;
	/**
	 * Stays 1 until initSizeParam runs.
	 */
	public static float displayRatio = 1;

	/**
	 * WSThreadCaller.run writes the service reply here, or null on failure. Concurrent callers
	 * overwrite each other.
	 */
	public static String rslt = "";

	public static void AnimateTriggerButton(Context context, View v) {
		Animation pop = AnimationUtils.loadAnimation(context,
				R.anim.ani_rotate);
		v.startAnimation(pop);
	}

	/**
	 * Returns false instead of throwing when no activity handles the intent, which lets callers
	 * try a fallback URI.
	 */
	private static boolean MyStartActivity(Intent aIntent, Activity activity) {
		try {
			activity.startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void downloadImageFile(final Context context, final String url,
	                                     final ImageDownloadTask.BitmapReadyCallback handler) {
		// Asset URLs are loaded directly by Glide with its memory and disk caches off, and the
		// method returns without checking the local copies below.
		if (url.contains("file:///android_asset")) {
			System.out.println("Select local card:" + url);
			Glide.with(context).asBitmap().apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).load(url).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					System.out.println("Select local card ready");
					if (handler != null)
						handler.onBitmapReady(resource);
				}
			});
			return;
		}

		// A stored copy is named by FileUtil.getFileNameWithoutExtension(url). The code looks in
		// external app files, then internal files, then the cache directory. The first copy that
		// exists is loaded with Glide caching off, and the method returns.
		File file_external = new File(context.getExternalFilesDir(null), FileUtil.getFileNameWithoutExtension(url));
		if (file_external.exists()) {
			System.out.println("Select cache:" + url);

			Glide.with(context).asBitmap().load(file_external).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if (handler != null)
						handler.onBitmapReady(resource);
				}
			});
			return;
		}
		File file = new File(context.getFilesDir(), FileUtil.getFileNameWithoutExtension(url));
		if (file.exists()) {
			System.out.println("Select cache:" + url);

			Glide.with(context).asBitmap().load(file).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if (handler != null)
						handler.onBitmapReady(resource);
				}
			});
			return;
		}
		File cacheFile = new File(context.getCacheDir(), FileUtil.getFileNameWithoutExtension(url));
		if (cacheFile.exists()) {
			System.out.println("Select cache:" + url);

			Glide.with(context).asBitmap().load(cacheFile).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if (handler != null)
						handler.onBitmapReady(resource);
				}
			});
			return;
		}


		// With no local copy, ImageDownloadTask fetches the file under that same name. On
		// completion, Glide loads the original URL with its default caching, not the saved file.
		if (UtilFunctions.isHaveNetwork(context)) {
			new ImageDownloadTask(context, FileUtil.getFileNameWithoutExtension(url),
			                      new ImageDownloadTask.DownloadCallback() {
				                      @Override
				                      public void onCompleted() {
					                      Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
						                      @Override
						                      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							                      if (handler != null)
								                      handler.onBitmapReady(resource);
						                      }
					                      });

				                      }
			                      }).execute(url);

		} else {
			// When offline with nothing stored, only a non-cancelable dialog appears and handler
			// is never called.
			new AlertDialog.Builder(context).setMessage(context.getString(R.string.no_internet))
			                                .setCancelable(false).setPositiveButton("ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					}).show();
		}

	}

	/**
	 * The cache name is the decimal String.hashCode of the URL with a leading minus removed, so a
	 * hash of -12345 becomes "12345". The file in that directory is decoded when present.
	 * Otherwise the URL is streamed into it on the calling thread and then decoded. Any failure
	 * prints the trace and returns null.
	 */
	public static Bitmap getBitmapFromUrl(File file, String url) {
		String filename = String.valueOf(url.hashCode());
		if (filename != null && filename.contains("-"))
			filename = filename.substring(1);

		File f = new File(file, filename);
		Bitmap b = FileUtil.decodeFile(f);
		if (b != null)
			return b;
		try {
			try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(f)) {
				FileUtil.CopyStream(is, os);
			}
			b = FileUtil.decodeFile(f);
			return b;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

	public static String getOutputDirectory(Context mContext) {
		String outputDir = "";
		File fileOutput = null;
		// From Android 10 (Q) on, the folder is app-specific under external Pictures. Before that,
		// it sits at the external storage root. The folder is created if it does not exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			fileOutput = new File(
					mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"ChristmasCardCreative");
			outputDir = fileOutput.getAbsolutePath();
		} else {
			outputDir = Environment.getExternalStorageDirectory()
					+ "/ChristmasCardCreative";
			fileOutput = new File(outputDir);
		}


		if (!fileOutput.exists()) {
			fileOutput.mkdirs();
		}

		return outputDir;
	}

	/**
	 * This multiplies by density, while getResizeScaleX divides by it. For a 1080-wide screen at
	 * density 3, 1080/640 = 1.6875 gives 5.0625 here and 0.5625 there.
	 */
	public static float getResizeAssetScaleX(Activity activity) {
		initSizeParam(activity);
		return (displayWidth * 1f / 640) * displayScale;
	}

	public static float getResizeAssetScaleX(Activity activity, int orginalWidth) {
		initSizeParam(activity);
		return (displayWidth * 1f / orginalWidth) * displayScale;
	}

	/**
	 * orginalHeight * displayHeight / 1066 is integer arithmetic, so it truncates before the float
	 * factors apply. For example, 100 on a 1920-high screen gives 180, then 180 × 3 / 1.0673 casts
	 * to 505.
	 */
	public static int getResizeHeight(Activity activity, int orginalHeight) {
		initSizeParam(activity);
		int height = (int) (orginalHeight * displayHeight / 1066 * displayScale / displayRatio);

		return height;
	}

	public static float getResizeScaleX(Activity activity) {
		initSizeParam(activity);
		return (displayWidth * 1f / 640) / displayScale;
	}

	public static float getResizeScaleX(Activity activity, int orginalWidth) {
		initSizeParam(activity);
		return (displayWidth * 1f / orginalWidth) / displayScale;
	}

	/**
	 * Because 640 × 1.665625 = 1066, dividing by displayRatio cancels the long side. So once
	 * measured, this equals getResizeScaleX(activity), which is 0.5625 for 1080×1920 at density 3.
	 */
	public static float getResizeScaleY(Activity activity) {
		initSizeParam(activity);
		return (displayHeight * 1f / 1066) / displayScale / displayRatio;
	}

	/**
	 * The product and division are integer arithmetic before the density factor. On a 1080-wide
	 * screen at density 3, 100 gives 100 × 1080 / 640 = 168 (truncated), then 504.
	 */
	public static int getResizeWidth(Activity activity, int orginalWidth) {
		initSizeParam(activity);
		int width = (int) (orginalWidth * displayWidth / 640 * displayScale);

		return width;
	}

	/**
	 * Returns early once height, width and scale are all non-zero, so the first activity's
	 * measurements stay fixed for later calls.
	 */
	public static void initSizeParam(Activity activity) {
		if (displayHeight != 0 && displayWidth != 0 && displayScale != 0)
			return;
		displayScale = activity.getResources().getDisplayMetrics().density;

		WindowManager wm = (WindowManager)activity. getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;

		// Taking the larger side as height and the smaller as width makes the values the same in
		// portrait and landscape.
		displayHeight = screenWidth > screenHeight ? screenWidth : screenHeight;
		displayWidth = screenWidth < screenHeight ? screenWidth : screenHeight;

		// For 1080×1920: 1920 / 1080 = 1.7778, divided by 1.665625, gives about 1.0673.
		displayRatio = (float) (displayHeight * 1.0 / displayWidth / 1.665625);
	}

	/**
	 * Returns true for any active network, even one not yet connected, unlike
	 * UtilFunctions.isHaveNetwork.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null)
			return false;
		return true;
	}

	/**
	 * Builds a new map on each call, from package names to the labels shown for four share
	 * targets.
	 */
	public static HashMap<String, String> mapCommonShareApp() {
		HashMap<String, String> retMap = new HashMap<String, String>();
		retMap.put("com.facebook.katana", "Facebook");
		retMap.put("com.facebook.orca", "Messenger");
		retMap.put("com.instagram.android", "Instagram");
		retMap.put("com.twitter.android", "Twitter");
		return retMap;
	}

	/**
	 * Each view's current layout width and height must be fixed pixel sizes. Width is scaled as
	 * 640ths of the short side and height as 1066ths of the long side, both divided by density,
	 * and height is also divided by displayRatio. The width is replaced with new
	 * LinearLayout.LayoutParams, dropping any margins or weight the old params held. For example,
	 * width 320 on a 1080-wide screen at density 3 gives 540, then 180.
	 */
	public static void resizeControls(List<View> arrView, Activity activity) {
		Utility.initSizeParam(activity);
		for (View v : arrView) {
			ViewGroup.LayoutParams lParam = v.getLayoutParams();

			float width = lParam.width * Utility.displayWidth / 640;
			int height = (int) (lParam.height * Utility.displayHeight / 1066
					/ Utility.displayScale / Utility.displayRatio);
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (width / Utility.displayScale), height);
			v.setLayoutParams(params);
		}

	}

	/**
	 * Identical to resizeControls except that height is not divided by displayRatio.
	 */
	public static void resizeControlsInterstitial(List<View> arrView, Activity activity) {
		Utility.initSizeParam(activity);
		for (View v : arrView) {
			ViewGroup.LayoutParams lParam = v.getLayoutParams();

			float width = lParam.width * Utility.displayWidth / 640;
			int height = (int) (lParam.height * Utility.displayHeight / 1066
					/ Utility.displayScale);
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (width / Utility.displayScale), height);
			v.setLayoutParams(params);
		}

	}

	public static void viewDetailApp(Activity activity, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// packageName is appended right after "details?", so callers pass the whole query text.
		// The store app URI is tried first, then the web page, then a toast.
		intent.setData(Uri.parse("market://details?" + packageName));
		if (!MyStartActivity(intent, activity)) {
			intent.setData(Uri
					.parse("https://play.google.com/store/apps/details?"
							+ packageName));
			if (!MyStartActivity(intent, activity)) {
				Toast.makeText(
						activity,
						"Could not open Android market, please install the market app.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void viewMoreApps(Activity activity) {
		viewMoreApps(activity, "CyriRa");

	}

	/**
	 * Uses the same fallback order as viewDetailApp, with developId as the value of the id query
	 * parameter.
	 */
	public static void viewMoreApps(Activity activity, String developId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://developer?id=" + developId));
		if (!MyStartActivity(intent, activity)) {
			intent.setData(Uri
					.parse("https://play.google.com/store/apps/developer?id="
							+ developId));
			if (!MyStartActivity(intent, activity)) {
				Toast.makeText(
						activity,
						"Could not open Android market, please install the market app.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
