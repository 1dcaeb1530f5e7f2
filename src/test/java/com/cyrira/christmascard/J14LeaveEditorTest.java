package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J14: Back asks to save (Cancel, Discard, Save); Discard or hardware Back twice leaves to the category or Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J14LeaveEditorTest {

    @Test
    public void backButtonAsksCancelDiscardOrSave() throws Exception {
        MainActivity editor = CardEditor.open();
        View back = CardEditor.find(editor.getWindow().getDecorView(), "Back");
        back.performClick();
        CardEditor.idle(300);
        assertTrue(editor.overlay.isShowing());
        Screens.save(editor, "J14-ask-save");

        // Cancel: the dialog closes, the editor stays
        editor.overlay.getHolderView().findViewById(R.id.dlg_cancel).performClick();
        CardEditor.idle(300);
        assertFalse(editor.overlay.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Discard: back to the card's category
        back.performClick();
        editor.overlay.getHolderView().findViewById(R.id.dlg_discard).performClick();
        Intent category = shadowOf(editor).getNextStartedActivity();
        assertTrue(editor.isFinishing());
        SelectPhotoActivity shown = Robolectric.buildActivity(SelectPhotoActivity.class, category).setup().get();
        assertEquals("Christmas", ((TextView) shown.findViewById(R.id.txtTitle)).getText().toString());

        // Save: the card is saved and shown
        editor = CardEditor.open();
        CardEditor.find(editor.getWindow().getDecorView(), "Back").performClick();
        editor.overlay.getHolderView().findViewById(R.id.dlg_save).performClick();
        Intent detail = CardEditor.started(editor);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(new File(detail.getStringExtra("ImagePath")).getName().startsWith("CTJ"));
    }

    @Test
    public void hardwareBackTwiceLeavesToHomeOrCategory() throws Exception {
        MainActivity card = CardEditor.open();
        assertEquals(SelectPhotoActivity.class.getName(), backTwice(card).getComponent().getClassName());

        // the photo editor, from Home with a picked photo, leaves to Home
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CardEditor.find(home.getWindow().getDecorView(), "Photo editor").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        CardEditor.idle(600);
        assertEquals(3, editor.getPhotoStyle());
        // the host keeps every started intent in one list (the picker's too)
        shadowOf(editor).clearNextStartedActivities();
        Intent next = backTwice(editor);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("GoHome", false));
    }

    /** Back once shows "press again"; a second Back soon after leaves. */
    private static Intent backTwice(MainActivity editor) {
        // the first press is measured from time 0: the host's clock starts near it, a device's long after
        CardEditor.idle(1300);
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(editor.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        CardEditor.idle(300);
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
        return shadowOf(editor).getNextStartedActivity();
    }
}
