/*
 * Shows a grid of icon previews that load in the background and reports the clicked icon's path
 * list to the caller. The constructor starts the data load. The load's callback fills the
 * adapter's list and refreshes it. Until then getItemCount returns 0 and nothing is bound. Each
 * holder sizes its card from the screen width so that six cards fit across a row. Each bind draws
 * the icon at its position into the holder's image.
 */
package com.fentanor.colorwidgets.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.icon.GetData;
import com.fentanor.colorwidgets.icon.item.ItemIcon;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.utils.IconDrawables;

import java.nio.BufferOverflowException;
import java.util.ArrayList;

public class AdapterIcon extends RecyclerView.Adapter<AdapterIcon.Holder> {
    /**
     * Starts empty and is filled only by the load callback in the constructor. Positions in bind
     * and click refer to this list.
     */
    private final ArrayList<ItemIcon> arr = new ArrayList<>();
    private final IconResult iconResult;

    public AdapterIcon(Context context, IconResult iconResult) {

        this.iconResult = iconResult;
        // The items arrive in one batch, so the whole list is refreshed at once rather than by
        // ranges.
        GetData.getIconData(context, itemIcons -> {
            arr.addAll(itemIcons);
            notifyDataSetChanged();
        });
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // If building the vector overflows its buffer, the row is left empty rather than showing
        // the icon of the row this holder showed before.
        try {
            holder.im.setImageDrawable(IconDrawables.createDrawable(holder.im.getContext(), arr.get(position), 150));

        } catch (BufferOverflowException ignored) {
            holder.im.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView im;

        public Holder(View itemView) {
            super(itemView);
            // Card side plus both margins equals one sixth of the screen width. For example, width
            // 1080 and margin 10 give 180 - 20 = 160 px cards and 180 px per column.
            int margin = (int) itemView.getResources().getDimension(R.dimen.pa_rv_icon);
            int size = itemView.getResources().getDisplayMetrics().widthPixels / 6;
            int padding = margin * 2;
            size = size - padding;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            CardView cardView = itemView.findViewById(R.id.cv);
            cardView.setLayoutParams(params);
            cardView.setCardBackgroundColor(Color.parseColor("#757575"));
            im = itemView.findViewById(R.id.v_color);
            // The image is inset by twice the margin inside the card.
            im.setPadding(padding, padding, padding, padding);
            // Looks up the item by current layout position, so a rebound holder reports the icon
            // it now shows.
            im.setOnClickListener(v -> iconResult.onResultIcon(arr.get(getLayoutPosition()).paths));
        }
    }

    public interface IconResult {
        void onResultIcon(ArrayList<ItemPaths> paths);
    }

}
