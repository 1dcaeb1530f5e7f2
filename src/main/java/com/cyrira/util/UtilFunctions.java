/*
 * Static helpers with no shared state. They cover string checks, joining and splitting, show/hide
 * and looping view animations, dimming views by alpha, keyboard and network queries, Base64
 * encoding of a bitmap, and extracting a video id from a link. Each method stands alone and works
 * only on its arguments and the Android services it looks up.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cyrira.christmascard.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilFunctions {
	/**
	 * Joins the items with ", " and no trailing separator, because the loop stops before the last
	 * index and appends that item alone: [a, b, c] gives "a, b, c". An empty list skips everything
	 * and returns "", which avoids get(-1).
	 */
	public static String ArrayToString(ArrayList<String> input) {
		StringBuilder sb = new StringBuilder();
		int last = input.size() - 1;
		if (input.size() > 0) {
			for (int a = 0; a < last; a++) {
				sb.append(input.get(a)).append(", ");
			}

			sb.append(input.get(last));
		}
		return sb.toString();
	}

	/**
	 * Acts only on an INVISIBLE view, so a GONE or already visible view is left untouched. The
	 * view is made VISIBLE when the animation starts, so the entry animation is seen.
	 */
	public static void animationIn(Activity mActivity, final View v,
			int animationID) {

		if (v.getVisibility() == View.INVISIBLE) {
			Animation ani = AnimationUtils.loadAnimation(mActivity,
					animationID);
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}
			});

			v.startAnimation(ani);
		}
	}

	/**
	 * Acts only on a VISIBLE view. The view is hidden when the animation ends, so the exit
	 * animation plays first, and INVISIBLE keeps its layout space.
	 */
	public static void animationOut(Context mContext, final View v,
			int animationID) {
		if (v.getVisibility() == View.VISIBLE) {
			Animation ani = AnimationUtils.loadAnimation(mContext,
					animationID);
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});

			v.startAnimation(ani);
		}
	}

	/**
	 * Each animation's end starts the other, so the view alternates between zooming in and out
	 * without end. Nothing here stops the cycle.
	 */
	public static void animationZoomInOut(Activity mActivity, final View view) {

		final Animation animationIn = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_zoomin);
		final Animation animationOut = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_zoomout);

		animationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {

				view.startAnimation(animationOut);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});

		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.startAnimation(animationIn);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});

		view.startAnimation(animationIn);
	}

	/**
	 * find() scans for the first whitespace character anywhere, rather than matching the whole
	 * string. A null string throws.
	 */
	public static boolean containSpace(String a) {
		String regex = "\\s";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(a);

		if (m.find()) {
			return true;
		}
		return false;
	}

	private final static AlphaAnimation enableAnim = new AlphaAnimation(0.6f,
			1f);
	private final static AlphaAnimation disableAnim = new AlphaAnimation(1f,
			0.6f);

	/**
	 * Dims the view to 0.6 alpha. Any exception from setAlpha is swallowed, and the same holds in
	 * enableView.
	 */
	public static void disableView(View v) {
		try {
			v.setAlpha(0.6f);
		} catch (Exception ex) {
		}
	}

	public static void enableView(View v) {
		try {
			v.setAlpha(1f);
		} catch (Exception ex) {

		}

	}

	/**
	 * Compresses to JPEG at quality 100 and encodes the bytes as one Base64 line, since NO_WRAP
	 * adds no line breaks. Any failure returns "" instead of throwing.
	 */
	public static String encodeImage(Bitmap bm) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] b = baos.toByteArray();

			baos.close();

			return Base64.encodeToString(b, Base64.NO_WRAP);
		} catch (Exception e) {

		}
		return "";

	}

	/**
	 * Each entry of the string-array resource goes through Color.parseColor, so every entry must
	 * be a colour string such as "#RRGGBB". A bad entry throws IllegalArgumentException.
	 */
	public static ArrayList<Integer> getListColorFromResource(Context context,
			int id) {
		String[] colors = context.getResources().getStringArray(id);
		ArrayList<Integer> arrColors = new ArrayList<Integer>(colors.length);
		for (String color : colors) {
			arrColors.add(Color.parseColor(color));
		}
		return arrColors;
	}

	/**
	 * Starts at the view's direct parent and returns the first ancestor whose class is className
	 * or a subclass of it. If none matches, the loop ends on a null parent and returns null.
	 */
	public static ViewParent getParent(View view, Class className) {
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (className.isAssignableFrom(parent.getClass())) {
				break;
			}
			parent = parent.getParent();
		}
		return parent;
	}

	/* use a regular expression to get the youtube video id from a string */
	public static String getYoutubeVideoId(String s) {
		String vid = "";
		// Only strings starting with "http" are parsed; anything else returns "". Group 7 is the
		// text after the last marker (v/, embed/, watch?, etc.) with any "?v=" skipped, up to the
		// first #, & or ?. It is kept only when it is exactly 11 characters long.
		if (s != null && s.trim().length() > 0 && s.startsWith("http")) {
			Pattern pattern = Pattern
					.compile(
							"^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*",
							Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(s);
			if (matcher.matches()) {
				vid = matcher.group(7);
				if (null == vid || vid.length() != 11) {
					vid = "";
				}
			} else {
				vid = "";
			}
		}

		return vid;
	}

	/**
	 * getCurrentFocus() is dereferenced, so call this only while a view in the activity holds
	 * focus.
	 */
	public static void hideKeyboardFrom(Activity mActivity) {
		@SuppressWarnings("static-access")
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Requires an active network that reports being connected. Utility.isNetworkAvailable accepts
	 * any active network.
	 */
	public static boolean isHaveNetwork(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null email makes matcher throw NullPointerException, which is caught here to return false.
	 */
	public static boolean isValidEmail(String email) {
		try {
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		} catch (NullPointerException exception) {
			return false;
		}
	}

	/**
	 * Creates the typeface again on every call, from the asset path named by the default_font
	 * string resource.
	 */
	public static void setBeautifulFont(TextView txtView, Activity mActivity) {
		Typeface typeFace = Typeface.createFromAsset(mActivity.getAssets(),
				mActivity.getString(R.string.default_font));
		txtView.setTypeface(typeFace);
	}

	public static void showKeyboardAt(Activity mActivity) {
		@SuppressWarnings("static-access")
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// showing hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static boolean stringIsEmpty(String value) {
		if (value == null || value.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * The literal text "null" also counts as empty here, so stringIsNotEmpty is not simply the
	 * opposite of stringIsEmpty. For "null", both methods return false.
	 */
	public static boolean stringIsNotEmpty(String value) {
		if (value == null || value.equals("null") || value.trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Splits on commas. StringTokenizer skips empty tokens and keeps surrounding spaces, so "a,,b
	 * " gives ["a", "b "].
	 */
	public static String[] stringTokenizer(String inputString) {
		StringTokenizer tokens = new StringTokenizer(inputString, ",");
		// countTokens() shrinks as tokens are consumed, so take it once
		int count = tokens.countTokens();
		String[] output = new String[count];
		int i = 0;
		while (i < count) {
			output[i] = tokens.nextToken();
			i++;
		}

		return output;

	}

	@SuppressWarnings("deprecation")
	public static String stripHtml(String html) {
		return Html.fromHtml(html).toString()
				.replaceAll("[\n\r\t]", " ");
	}
}
