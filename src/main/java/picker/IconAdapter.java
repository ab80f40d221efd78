/*
 * Shows a grid of icons supplied by IconLoader and passes the path list of a tapped icon to
 * OnIconSelectedListener. The constructor hands addIcons to IconLoader.load as its callback. The
 * list starts empty, so the grid has no rows until that callback runs. Each row draws its icon
 * through IconDrawables with a size argument of 150, and holders are sized so six cells fit across
 * the screen.
 */
package picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.icon.IconLoader;
import com.fentanor.colorwidgets.icon.item.ItemIcon;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.utils.IconDrawables;

import java.nio.BufferOverflowException;
import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {
    private final ArrayList<ItemIcon> icons = new ArrayList<>();

    private final OnIconSelectedListener listener;

    public IconAdapter(Context context, OnIconSelectedListener listener) {
        this.listener = listener;
        IconLoader.load(context, this::addIcons);
    }

    /**
     * Appends rather than replaces, so every callback adds to what is already listed; the full
     * refresh then redraws all rows.
     */
    private void addIcons(ArrayList<ItemIcon> icons) {
        this.icons.addAll(icons);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        try {
            holder.image.setImageDrawable(IconDrawables.createDrawable(holder.image.getContext(), icons.get(position), 150));
        } catch (BufferOverflowException ex){
            // A recycled holder shows no icon rather than the one it showed before.
            holder.image.setImageDrawable(null);
        }
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the background item layout; the holder then resizes its card and image.
        return new IconHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_background, parent, false));
    }

    class IconHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public IconHolder(@NonNull View itemView) {
            super(itemView);
            int margin = (int) itemView.getResources().getDimension(DimenIds.icon_margin);
            // One sixth of the screen width minus both margins, so six cells fit per row; 1080 px
            // with an 8 px margin gives 180 - 16 = 164 px.
            int size = (itemView.getResources().getDisplayMetrics().widthPixels) / 6;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size - 2 * margin, size - 2 * margin);
            params.setMargins(margin, margin, margin, margin);
            CardView cardView = itemView.findViewById(ViewIds.card_item);
            cardView.setLayoutParams(params);
            cardView.setCardBackgroundColor(Color.parseColor("#757575"));
            image = itemView.findViewById(ViewIds.im_item);
            // Padding of twice the margin keeps the icon clear of the edges of the grey card.
            image.setPadding(2 * margin, 2 * margin, 2 * margin, 2 * margin);

            image.setOnClickListener(view ->{
                // Passes only the paths list of the icon at the current layout position.
                listener.onIconSelected(icons.get(getLayoutPosition()).paths);
            });
        }
    }

    public interface OnIconSelectedListener{
        void onIconSelected(ArrayList<ItemPaths> paths);
    }
}
