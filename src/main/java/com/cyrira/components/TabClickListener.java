/*
 * Handles taps on the sticker tab strip. A tap on a locked folder builds the unlock message from
 * the folder name and a preview of at most its first 25 stickers. It then hands both to the
 * activity with an UnlockListener for that tab. Taps on unlocked tabs do nothing here.
 */
package com.cyrira.components;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.AndroidPreferences;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import app.drawing.StickerFolder;

// Class that handles click events on the tab strip
class TabClickListener implements SmartTabLayout.OnTabClickListener {
    final StickerTabView tabView;
    /**
     * The same array StickerTabView built, so a flag cleared by UnlockListener changes what later
     * taps see.
     */
    final boolean[] locked;
    final AndroidPreferences preferences;
    final SmartTabLayout layout;

    TabClickListener(StickerTabView tabView, boolean[] locked, AndroidPreferences preferences, SmartTabLayout layout) {
        this.tabView = tabView;
        this.locked = locked;
        this.preferences = preferences;
        this.layout = layout;
    }

    @Override
    public void onTabClicked(int position) {
        if (locked[position]) {
            StickerFolder folder = tabView.stickers.get(position);
            String text = String.format(tabView.getResources().getString(R.string.sticker_unlock), folder.folder);

            // Copies at most 25 entries: a folder of 40 previews 25, and one of 10 previews all
            // 10.
            final ArrayList<String> stickers = new ArrayList<>(folder.stickers.subList(0, Math.min(25, folder.stickers.size())));

            BaseActivity activity = (BaseActivity) tabView.getContext();
            activity.showStickerDownloadMore(text, stickers, new UnlockListener(this, position));
        }
    }
}
