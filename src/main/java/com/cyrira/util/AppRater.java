/*
 * Tracks app launches in the "apprater" shared preferences and decides when to ask the user to
 * rate the app. app_launched must be called on each start. It bumps launch_count, records the
 * first launch time once, and stores the app title and package name in static fields that the
 * dialogs read. showRateDialog and showRateDialogInHome read the same preference keys to decide
 * whether to build a dialog, and a "dontshowagain" flag written by the rate and no-thanks buttons
 * makes both return false. showRateDialog finishes the host activity whenever it shows no dialog
 * and from three of its four buttons, while showRateDialogInHome never finishes it.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrira.christmascard.R;

public class AppRater {
    /**
     * Added to the first-launch time in milliseconds; at 0 the time check in showRateDialog passes
     * whenever the clock is at or past the first launch.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    /**
     * showRateDialog prompts from the third counted launch on (counts 3, 4, 5 and so on), while
     * showRateDialogInHome uses its own fixed count of 5.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 3;
    /**
     * Set on each call of app_launched and of either dialog method, and used to build the store
     * links in the rate buttons.
     */
    private static String APP_PNAME = "";

    /**
     * Set only by app_launched, so both dialogs show the title stored by the most recent
     * app_launched call in this process.
     */
    private static String APP_TITLE = "";

    /**
     * Starts the intent and reports false instead of throwing when no activity can handle it,
     * which lets the more-apps button try a second address.
     */
    private static boolean MyStartActivity(Intent aIntent, Context context) {
        try {
            context.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void app_launched(Context mContext) {
        APP_TITLE = mContext.getString(R.string.app_name);
        APP_PNAME = mContext.getPackageName();
        // Mode 0 is private mode; every method here must use the same file name "apprater" to see
        // the others' counts and flags.
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong("launch_count", 0L);
        launch_count++;
        editor.putLong("launch_count", launch_count);
        // The count is committed even after the user opted out, so launch_count keeps growing;
        // nothing else needs writing in that case.
        if (prefs.getBoolean("dontshowagain", false)) {
            editor.commit();
            return;
        }
        Long date_firstLaunch = Long.valueOf(prefs.getLong("date_firstlaunch", 0));
        // A stored 0 means no first launch has been recorded, so the current time is written once
        // and later launches keep that first value.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = Long.valueOf(System.currentTimeMillis());
            editor.putLong("date_firstlaunch", Long.valueOf(date_firstLaunch));
        }
        // One commit stores both the new count and, on the first launch, the first-launch time.
        editor.commit();
    }

    /**
     * Returns true only when it shows the dialog; on every false return it has already finished
     * mContext, which must therefore be an Activity or the cast throws ClassCastException.
     */
    public static Boolean showRateDialog(final Context mContext) {
        APP_PNAME = mContext.getPackageName();
        final SharedPreferences prefs = mContext.getSharedPreferences(
                "apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) {
            ((Activity) mContext).finish();
            return false;
        } else {
            long launch_count = prefs.getLong("launch_count", 0);
            Long date_firstLaunch = Long.valueOf(prefs.getLong(
                    "date_firstlaunch", 0));
            // Both thresholds must pass; for example, with a count of 2 the activity is finished
            // without a dialog.
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                if (System.currentTimeMillis() >= date_firstLaunch
                        + DAYS_UNTIL_PROMPT) {
                    // The dialog content is a vertical layout built in code: the message text
                    // followed by four buttons in the order rate, later, no thanks, more apps.
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setTitle("Rate " + APP_TITLE);
                    LinearLayout ll = new LinearLayout(mContext);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setBackgroundColor(Color.parseColor("#fbcfcf"));
                    TextView tv = new TextView(mContext);
                    // rate_app_msg is used as a format string with the title as its one argument.
                    tv.setText(String.format(mContext.getResources().getString(R.string.rate_app_msg), APP_TITLE));
                    tv.setWidth(240);
                    tv.setPadding(4, 0, 4, 10);
                    ll.addView(tv);
                    tv.setTextColor(Color.BLACK);
                    Button b1 = new Button(mContext);
                    b1.setText("Rate " + APP_TITLE);
                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The opt-out flag is committed before leaving for the store, so it
                            // stays set even if starting the store fails.
                            SharedPreferences.Editor editor = prefs.edit();
                            if (editor != null) {
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }
                            // Tries the store app scheme first; if no activity handles it, the
                            // same intent is retried with the store web page address.
                            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + APP_PNAME));
                            try {
                                mContext.startActivity(rate);
                            } catch (ActivityNotFoundException e) {
                                rate.setData(Uri
                                        .parse("https://play.google.com/store/apps/details?id="
                                                + APP_PNAME));
                                mContext.startActivity(rate);
                            }
                            dialog.dismiss();
                            ((Activity) mContext).finish();
                        }
                    });
                    ll.addView(b1);
                    Button b2 = new Button(mContext);
                    b2.setText(R.string.rate_later);
                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Later writes no flag, so the next call with enough launches shows
                            // the dialog again.
                            dialog.dismiss();
                            ((Activity) mContext).finish();
                        }
                    });
                    ll.addView(b2);
                    Button b3 = new Button(mContext);
                    b3.setText(R.string.no_thanks);
                    b3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // No thanks sets the same opt-out flag as rating but opens nothing.
                            SharedPreferences.Editor editor = prefs.edit();
                            if (editor != null) {
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }
                            dialog.dismiss();
                            ((Activity) mContext).finish();
                        }
                    });
                    ll.addView(b3);

                    Button b4 = new Button(mContext);
                    b4.setText(R.string.more_apps);
                    b4.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // This button neither dismisses the dialog nor finishes the activity;
                            // it tries the developer page by store scheme, then by web address,
                            // and shows a toast when neither opens.
                            Intent rate = new Intent(Intent.ACTION_VIEW);
                            rate.setData(Uri.parse(Constants.DEFAULT_DEVELOPER));
                            if (MyStartActivity(rate, mContext) == false) {
                                rate.setData(Uri.parse(Constants.FULL_URL_DEVELOPER));
                                if (MyStartActivity(rate, mContext) == false) {
                                    Toast.makeText(
                                            mContext,
                                            Constants.MORE_APP_NOTIFY,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    ll.addView(b4);


                    dialog.setContentView(ll);
                    dialog.show();
                    return true;
                } else {
                    ((Activity) mContext).finish();
                }
            } else {
                ((Activity) mContext).finish();
            }
        }
        return false;
    }

    /**
     * Returns true only when it shows the dialog; unlike showRateDialog it never finishes mContext
     * and offers no more-apps button.
     */
    public static Boolean showRateDialogInHome(final Context mContext) {
        APP_PNAME = mContext.getPackageName();
        final SharedPreferences prefs = mContext.getSharedPreferences(
                "apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        } else {
            long launch_count = prefs.getLong("launch_count", 0);
            Long date_firstLaunch = Long.valueOf(prefs.getLong(
                    "date_firstlaunch", 0));
            // Matches only a count of exactly 5, so counts 4 and 6 both return false; the
            // first-launch time read above plays no part in the decision.
            if (launch_count == 5) {
                final Dialog dialog = new Dialog(mContext);
                dialog.setTitle("Rate " + APP_TITLE);
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setBackgroundColor(Color.parseColor("#fbcfcf"));
                TextView tv = new TextView(mContext);
                tv.setText(String.format(mContext.getResources().getString(R.string.rate_app_msg), APP_TITLE));
                tv.setWidth(240);
                tv.setPadding(4, 0, 4, 10);
                ll.addView(tv);
                tv.setTextColor(Color.BLACK);
                Button b1 = new Button(mContext);
                // This rate button has a fixed label instead of one built from the title.
                b1.setText("Rate App");
                b1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + APP_PNAME));
                        try {
                            mContext.startActivity(rate);
                        } catch (ActivityNotFoundException e) {
                            rate.setData(Uri
                                    .parse("https://play.google.com/store/apps/details?id="
                                            + APP_PNAME));
                            mContext.startActivity(rate);
                        }
                        // Dismisses only; the activity stays open, unlike the same button in
                        // showRateDialog.
                        dialog.dismiss();
                    }
                });
                ll.addView(b1);
                Button b2 = new Button(mContext);
                b2.setText(R.string.rate_later);
                b2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ll.addView(b2);
                Button b3 = new Button(mContext);
                b3.setText(R.string.no_thanks);
                b3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                });
                ll.addView(b3);
                dialog.setContentView(ll);
                dialog.show();
                return true;
            }
        }
        // Reached when the user has not opted out but the count is not 5.
        return false;
    }
}
