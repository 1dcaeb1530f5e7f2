/*
 * Runs after a batch of extra stickers is unlocked: it saves how far the sticker list is now
 * loaded, refreshes the grid and logs the reward event.
 */
package com.cyrira.christmascard;

import com.cyrira.util.Constants;

import app.drawing.CompletionListener;

class LoadMoreCallback implements CompletionListener {
    final StickerSelectCallback parent;
    final int start;

    LoadMoreCallback(StickerSelectCallback parent, int start) {
        this.parent = parent;
        this.start = start;
    }

    @Override
    public void onCompleted() {
        // The saved count is capped at the list size, so a short final batch stores the size
        // itself rather than start plus the batch number.
        int endIndex = Math.min(start + Constants.FRAME_DOWNLOAD_NUMBER, parent.activity.stickerConfigs.size());
        parent.activity.preferences.putInteger(parent.prefKey, endIndex);
        parent.activity.preferences.flush();
        parent.activity.refreshGridView();
        parent.activity.logAnalyticsEvent("video_reward", "type", "art_collage_more");
    }
}
