package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The grid picker: a free template re-lays the photo cells, a locked one asks for the reward.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridPickerTest {

    private String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    // Binds the template tile at position as the list shows it and taps it.
    private View tapTile(GridtBackgroundView picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.image_main).performClick();
        return holder.itemView;
    }

    // The colour of the saved picture at the lower left quarter.
    private int lowerLeft(MainActivity activity) {
        Bitmap picture = activity.getStickerView().createBitmap();
        return picture.getPixel(picture.getWidth() / 4, picture.getHeight() * 3 / 4);
    }

    @Test
    public void templateChoice() throws Exception {
        // As the home screen's photo grid starts the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("PhotoStyle", 2);
        intent.putExtra("SelectedImages", new String[]{photo("a.png", Color.RED), photo("b.png", Color.BLUE)});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 2_000: side by side.
        assertEquals(Color.RED, lowerLeft(activity));

        GridtBackgroundView picker = new GridtBackgroundView(activity);
        // Grid/voronoi.jpg, Grid/2/2_000.jpg, 2_001 (free), 2_018 (locked), ...
        tapTile(picker, 2);
        // 2_001: one above the other.
        assertEquals(Color.BLUE, lowerLeft(activity));

        View locked = tapTile(picker, 3);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.image_lock).getVisibility());
        assertEquals(Color.BLUE, lowerLeft(activity));
        TextView prompt = activity.getWindow().getDecorView().findViewWithTag("text");
        assertEquals(activity.getString(R.string.unlock_item), prompt.getText().toString());
    }
}
