package com.cyrira.christmascard;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import app.editor.panel.StoreMessageFragment;

import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.MessageStoreData;

/**
 * Finishes a message pack unlock on the tab at owner.index.
 */
class UnlockPackDoneCallback implements CompletionListener {
    final UnlockPackCallback owner;

    UnlockPackDoneCallback(UnlockPackCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {
        owner.tab.getTabViews().getTabAt(owner.index).findViewById(R.id.image_lock).setVisibility(View.GONE);
        // lockFlags is the caller's array, shared by reference, so the caller sees the pack as
        // unlocked.
        owner.lockFlags[owner.index] = false;
        // Stores 25 as the unlocked count for this pack.
        owner.activity.preferences.putInteger("MessageStore"+((MessageStoreData)owner.items.get(owner.index)).name, 25);
        owner.activity.preferences.flush();

        // Rebinds the pack's own page if it is already created (the pager's children are not in
        // tab order), so the unlocked messages show without recreating the pager. A page created
        // later binds itself.
        Fragment page = ((FragmentPagerItemAdapter) owner.tab.getViewPager().getAdapter()).getPage(owner.index);
        if (page != null && page.getView() != null)
            StoreMessageFragment.bindStoreMessages(page.getView(), (MessageStoreData)owner.items.get(owner.index));
    }
}
