/*
 * Handles taps on SelectPhotoActivity's photo grid. The add-more tile starts a reward unlock, a
 * bundled asset opens the editor directly, and any other item goes through openOrDownloadFile,
 * chaining PhotoDownloadCallback and then PhotoOpenCallback before the editor opens.
 */
package com.cyrira.christmascard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrira.util.FileUtil;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPhotoActivity activity;
    final String folder;

    PhotoItemClickListener(SelectPhotoActivity activity, String folder)
    {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        TextView txtTitle = (TextView) activity.findViewById(R.id.txtTitle);
        // The add-more tile is recognised by its exact asset path; it carries no photo, so the
        // method returns right after starting the unlock.
        if (this.activity.visibleItems.get(position).filePath.equals("file:///android_asset/Shape/btn_addmore.png")) {
            this.activity.unlockMorePhotosByReward(folder, txtTitle.getText().toString(), this.activity.allItems);

            return;
        }

        String shapeFilePath = this.activity.visibleItems.get(position).filePath;
        String downloadFileSrc = this.activity.visibleItems.get(position).downloadSrc;
        activity.logAnalyticsEvent("use_sticker", "frame", FileUtil.getFileName(shapeFilePath));

        // Paths inside the bundled assets are opened without any download step.
        if (shapeFilePath.contains("file:///android_asset")) {
            this.activity.openEditor(folder, shapeFilePath);
        } else {
            this.activity.openOrDownloadFile(shapeFilePath, new PhotoDownloadCallback(this, downloadFileSrc));
        }
    }
}
