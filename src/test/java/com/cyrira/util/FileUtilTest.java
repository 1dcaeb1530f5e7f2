/*
 * Checks FileUtil's name helpers, its folder listing and deletion in the app's files directory,
 * and its asset listing. Names are cut from the last segment of a URL. Listing gives absolute
 * paths, newest modified first. deleteFile gives 1 when it removes a file and 0 when the file is
 * already gone.
 */
package com.cyrira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void fileNames() {
        String url = "http://127.0.0.1/Card/Card_01.jpg";
        assertEquals("Card_01.jpg", FileUtil.getFileName(url));
        assertEquals("Card_01", FileUtil.getFileNameWithoutExtension(url));
        // A name with no dot comes back whole.
        assertEquals("Card_01", FileUtil.getFileNameWithoutExtension("Card_01"));
    }

    @Test
    public void folderListsNewestFirstAndDeletes() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saved");
        folder.mkdirs();
        assertFalse(FileUtil.checkFolderNotEmpty(folder.getPath()));
        File older = new File(folder, "a.jpg");
        File newer = new File(folder, "b.jpg");
        new FileOutputStream(older).close();
        new FileOutputStream(newer).close();
        // Set a minute apart, so the expected order does not rest on two files written within the
        // same clock tick.
        older.setLastModified(newer.lastModified() - 60000);

        assertTrue(FileUtil.checkFolderNotEmpty(folder.getPath()));
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()),
                FileUtil.getAllFilePathFromFolder(folder.getPath()));
        assertEquals(1, FileUtil.deleteFile(newer.getAbsolutePath()));
        assertEquals(0, FileUtil.deleteFile(newer.getAbsolutePath()));
        assertEquals(Arrays.asList(older.getAbsolutePath()), FileUtil.getAllFilePathFromFolder(folder.getPath()));
    }

    @Test
    public void assetFolderImagesSortedAsUrlsOrPaths() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("file:///android_asset/gradients/gradient_00.png", FileUtil.getImageFilesFromAssetFolder(context, "gradients", true).get(0));
        assertEquals("gradients/gradient_01.png", FileUtil.getImageFilesFromAssetFolder(context, "gradients", false).get(1));
    }
}
