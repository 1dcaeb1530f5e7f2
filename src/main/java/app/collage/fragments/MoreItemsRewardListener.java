/*
 * Runs when the download-more offer completes. It stores start plus ten, capped at the full list
 * size, as the visible count for the callback's type. It then flushes the preferences and rebuilds
 * the list through populateBackgrounds.
 */
package app.collage.fragments;

import app.drawing.CompletionListener;

class MoreItemsRewardListener implements CompletionListener {
    final int start;

    MoreItemsRewardListener(final BackgroundListCallback callback, int start) {
        this.callback = callback;
        this.start = start;
    }

    final BackgroundListCallback callback;
    @Override
    public void onCompleted() {
        int showCount = Math.min(start + 10, callback.items.size());
        callback.preferences.putInteger(callback.type, showCount);
        callback.preferences.flush();
        SettingsPagerFragment.populateBackgrounds(callback.activity, callback.view, callback.type);
        callback.activity.logAnalyticsEvent("video_reward", "type", callback.type+"_more");
    }
}
