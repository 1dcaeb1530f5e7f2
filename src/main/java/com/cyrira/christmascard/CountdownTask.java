package com.cyrira.christmascard;

import android.widget.TextView;

import java.util.TimerTask;

import app.drawing.CompletionListener;

/**
	 * Timer task that cancels current timer and show reward
	 */
	class CountdownTask extends TimerTask {

		final BaseActivity activity;
		final TextView view;
		final CompletionListener callback;

		CountdownTask( BaseActivity activity, TextView view, CompletionListener callback){
			this.activity = activity;
			this.view = view;
			this.callback = callback;
		}

		/**
		 * Runs on the timer thread and hands each step to the UI thread. When the count reaches
		 * zero, it stops the timer and shows the rewarded interstitial.
		 */
		public void run() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.countdown -= 1;
					view.setText(activity.getString(R.string.video_start_in) + " " + activity.countdown + "...");

					// Reset timer and reward only when countdown reaches 0
					if (activity.countdown <= 0) {
						if (activity.countdownTimer != null) {
							activity.countdownTimer.cancel();
							activity.countdownTimer = null;
						}
						// Show rewarded ad (this will set rewardCallback)
						activity.showRewardedInterstitial(callback);
					}
				}
			});
		}
	}
