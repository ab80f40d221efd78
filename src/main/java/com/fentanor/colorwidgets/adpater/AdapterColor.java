/*
 * Shows a list of color swatches taken from an integer array resource and hands the tapped color
 * to a ColorResult callback. The adapter reads the array once when it is built. Each holder sizes
 * its card to one fifth of the screen width and turns a click back into an array value by using
 * the item's position. Position 0 is a special case: it shows a drawable and reports 0 instead of
 * its array value.
 */
package com.fentanor.colorwidgets.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;

public class AdapterColor extends RecyclerView.Adapter<AdapterColor.Holder> {
    /**
     * Color values from the colorNumberList resource. The item count and the click results both
     * index into this array, so every position maps to an entry.
     */
    private final int[] arrColor;

    private final ColorResult colorResult;

    public AdapterColor(Context context, ColorResult colorResult) {
        arrColor = context.getResources().getIntArray(R.array.colorNumberList);
        this.colorResult = colorResult;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The first item shows a drawable instead of a plain color
        if (position == 0) {
            holder.vColor.setBackgroundResource(R.drawable.ic_color);
        } else {
            // Raw color ints from the array are applied directly as the background color.
            holder.vColor.setBackgroundColor(arrColor[position]);
        }
    }

    @Override
    public int getItemCount() {
        return arrColor.length;
    }

    class Holder extends RecyclerView.ViewHolder {
        private final View vColor;

        public Holder(@NonNull View itemView) {
            super(itemView);
            // Square items sized so that five fit across the screen width
            int margin = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            // Integer pixels: with widthPixels 1080 and margin 8, size = 216 - 16 = 200, and the
            // margins bring each item back to 216, so five fill 1080.
            int size = itemView.getResources().getDisplayMetrics().widthPixels / 5 - margin * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            itemView.findViewById(R.id.cv).setLayoutParams(params);
            vColor = itemView.findViewById(R.id.v_color);
            vColor.setOnClickListener(v -> {
                // The layout position is read at click time rather than stored at bind time, so
                // the click matches the item currently drawn in this slot.
                int pos = getLayoutPosition();
                if (pos == 0) {
                    // Zero is reported for the drawable item, so receivers get 0 rather than the
                    // array's first value.
                    colorResult.onColor(0);
                } else {
                    colorResult.onColor(arrColor[pos]);
                }
            });
        }
    }

    /**
     * Receives the chosen color as an int, where 0 stands for the first, drawable item.
     */
    public interface ColorResult {
        void onColor(int color);
    }
}
