/*
 * Shows each colour of the list as a plain square View and reports taps through an optional
 * listener. A new holder gets its size from the screen width. Each bind sets the colour and a
 * fresh click listener, so a recycled swatch takes on the colour of its new position.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Row of square colour swatches. A tap on a swatch hands its colour to the listener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnColorPickerClickListener {
        void onColorPickerClick(int colorCode);
    }

    private final Context context;
    private final ArrayList<Integer> colors;
    /**
     * Null until set, and taps then do nothing. The click handler reads it at tap time, so a
     * listener set after binding still receives taps.
     */
    private OnColorPickerClickListener listener;

    public ColorPickerAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Square swatch, a tenth of the screen width.
        View swatch = new View(context);
        // Integer division, so a 1080 px wide screen gives 108 px swatches and any remainder is
        // dropped.
        int size = context.getResources().getDisplayMetrics().widthPixels / 10;
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Copied into a final local so the click listener reports the colour bound here, not a
        // later position.
        final int color = colors.get(position);
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorPickerClick(color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
