/*
 * Generic RecyclerView adapter that hands view creation to a Maker and binding to a Binder, so
 * subclasses only pass two method references. Each holder is an empty anonymous ViewHolder around
 * the made view, so all items share one view type, and a recycled view is simply rebound.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list. The maker makes each item view, the binder binds it with its item.
 */
class BinderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface Maker {
        View getView();
    }

    interface Binder<T> {
        void bindView(View view, T item);
    }

    /**
     * Kept by reference, so edits to this list show only after the owner calls a notify method.
     */
    private final List<T> items;
    private final Maker maker;
    private final Binder<T> binder;

    BinderAdapter(List<T> items, Maker maker, Binder<T> binder) {
        this.items = items;
        this.maker = maker;
        this.binder = binder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(maker.getView()) {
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
