package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.drawing.AssetListLoader;
import app.drawing.ViewAnchorListener;

/**
 * RecyclerView adapter over config list entries. The binder makes each item view and binds it
 * with its entry.
 */
public class BackgroundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<AssetListLoader> items;
    private final ViewAnchorListener binder;

    public BackgroundListAdapter(ArrayList<AssetListLoader> items, ViewAnchorListener binder) {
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
