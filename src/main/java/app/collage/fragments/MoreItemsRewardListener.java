package app.collage.fragments;

import app.drawing.CompletionListener;

class MoreItemsRewardListener implements CompletionListener {
    final int start;

    MoreItemsRewardListener(final BackgroundListCallback outer, int start) {
        this.outer = outer;
        this.start = start;
    }

    final BackgroundListCallback outer;
    @Override
    public void onCompleted() {
        // Unlocks up to 10 more items, capped at the list size. For example, start 20 with 25
        // items gives 25.
        int showCount = Math.min(start + 10, outer.items.size());
        outer.preferences.putInteger(outer.type, showCount);
        outer.preferences.flush();
        // The count is flushed before rebuilding, because populateBackgrounds reads it back from
        // preferences.
        SettingsPagerFragment.populateBackgrounds(outer.activity, outer.view, outer.type);
        outer.activity.logAnalyticsEvent("video_reward", "type", outer.type+"_more");
    }
}
