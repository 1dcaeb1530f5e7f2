package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.drawing.StringViewBinder;

/**
 * RecyclerView adapter over a list of strings. The binder makes each item view and binds it
 * with its string.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> items;
    private final StringViewBinder binder;

    public BackgroundAdapter(List<String> items, StringViewBinder binder) {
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
