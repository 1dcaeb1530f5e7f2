/*
 * Feeds a GridView with ImageViews that Glide loads from a list of path strings. A new cell gets
 * the shared layout params, centre-crop scaling and an optional background once. A recycled cell
 * keeps those settings and only gets a new load. updateItems swaps the whole list and asks the
 * grid to redraw.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * GridView adapter showing one image per path (asset URI, URL or absolute file path) in square
 * cells of the given size.
 */
public class StickerAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> paths;
    private final AbsListView.LayoutParams cell;
    /**
     * 0 means new cells get no background resource.
     */
    private final int backgroundResId;

    public StickerAdapter(Context context, ArrayList<String> paths, AbsListView.LayoutParams cell, int backgroundResId, boolean unused) {
        this.context = context;
        this.paths = paths;
        this.cell = cell;
        this.backgroundResId = backgroundResId;
    }

    public void updateItems(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is one this adapter returned earlier, so the cast holds. Null means a
        // new cell must be built.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(cell);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (backgroundResId != 0) {
                imageView.setBackgroundResource(backgroundResId);
            }
        }
        Glide.with(context).load(paths.get(position)).into(imageView);
        return imageView;
    }
}
