package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.drawing.ViewBinder;
import font.FontListLoader;

/**
 * RecyclerView adapter over a list of fonts. The binder makes each item view and binds it with
 * its font info.
 */
public class FontInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<FontListLoader.FontInfo> items;
    private final ViewBinder binder;

    public FontInfoAdapter(List<FontListLoader.FontInfo> items, ViewBinder binder) {
        this.items = items;
        this.binder = binder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(binder.getView()) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bindView(holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
