/*
 * Runs when an unlock completes. It records 25 as the folder's available count in preferences and
 * flushes it, then hides that tab's lock badge, clears its locked flag and asks StickerTabView to
 * repopulate the folder's grid. All of this state comes through the TabClickListener that created
 * it.
 */
package com.cyrira.components;

import android.view.View;

import com.cyrira.christmascard.R;
import com.cyrira.util.AndroidPreferences;

import app.drawing.StickerFolder;
import app.drawing.CompletionListener;

// The listener that is called when the item is unlocked.
// Responsible for updating the UI and showing new items.
class UnlockListener implements CompletionListener {
    final TabClickListener tabClickListener;
    final int position;

    UnlockListener(TabClickListener tabClickListener, int position) {
        this.tabClickListener = tabClickListener;
        this.position = position;
    }

    @Override
    public void onCompleted() {
        TabClickListener tab = tabClickListener;
        StickerFolder folder;
        AndroidPreferences preferences = tab.preferences;
        folder = tab.tabView.stickers.get(position);
        String prefKey = "Sticker" + folder.folder;
        // Any non-zero count keeps the folder unlocked on the next load, because StickerTabView
        // locks a folder only when the larger of this value and folder.number is 0.
        int itemCount = 25;
        preferences.putInteger(prefKey, itemCount);
        // Flushed before the UI updates so the unlock is stored even if a later step fails.
        tab.preferences.flush();
        tab.layout.getTabAt(this.position).findViewById(R.id.image_lock).setVisibility(View.GONE);
        tab.locked[position] = false;
        tabClickListener.tabView.refreshTab(tabClickListener.tabView.stickers.get(this.position));
    }
}
