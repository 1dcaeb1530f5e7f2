package com.cyrira.christmascard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrira.components.ShadowGPUImage;
import com.cyrira.util.Utility;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, category, saved photos and detail screens, started the way their own buttons start them (J1, J2, J15, J18, J19). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private static View card(View v, String label) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g.getChildCount() > 1 && g.getChildAt(1) instanceof TextView
                    && label.contentEquals(((TextView) g.getChildAt(1)).getText()))
                return g;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = card(g.getChildAt(i), label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void categoryShowsFreeTemplatesBetweenAddMoreTilesAndOpensTheEditor() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onChristmasCardClick(card(home.findViewById(android.R.id.content), "Christmas"));
        Intent category = shadowOf(home).getNextStartedActivity();
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, category).setup().get();

        assertEquals("Christmas", ((TextView) select.findViewById(R.id.txtTitle)).getText().toString());
        GridView grid = (GridView) select.findViewById(R.id.galleryGridView);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("file:///android_asset/Shape/btn_addmore.png", grid.getAdapter().getItem(0));
        assertEquals("file:///android_asset/Shape/btn_addmore.png", grid.getAdapter().getItem(3));

        grid.performItemClick(null, 1, 1);
        Intent editor = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("PhotoStyle", 0));
        assertArrayEquals(new String[]{"file:///android_asset/Card/card_01.jpg"}, editor.getStringArrayExtra("SelectedImages"));

        // a photo tool: the picked image reaches the editor as style 3
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onPhotoEditorClick(new View(home));
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/one.jpg")));
        shadowOf(Looper.getMainLooper()).idle();
        editor = shadowOf(home).getNextStartedActivity();
        assertEquals(3, editor.getIntExtra("PhotoStyle", 0));
        assertArrayEquals(new String[]{"/sdcard/one.jpg"}, editor.getStringArrayExtra("SelectedImages"));
    }

    @Test
    @Config(shadows = ShadowGPUImage.class)
    public void savedPhotoOpensInDetailSharesAndDeletes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onOpenSavePhoto(new View(home));
        assertEquals(home.getString(R.string.empty_saved_photo), ShadowToast.getTextOfLatestToast());

        File saved = new File(Utility.getOutputDirectory(home), "CTJ1.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        home.onOpenSavePhoto(new View(home));
        SavedPhotosActivity list = Robolectric.buildActivity(SavedPhotosActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.galleryGridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        detail.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertTrue(detail.isFinishing());
    }
}
