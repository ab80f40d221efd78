/*
 * Shows a grid of previews, one per style, each rendered on bind through WidgetRenderer for the
 * adapter's position and the shared ItemWidget. Holder sets the tile height from the screen width
 * and the widget size when the holder is created. A tap reports the holder's current position to
 * the StyleResult callback.
 */
package style;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.item.ItemWidget;

import dayscounter.WidgetRenderer;

/**
 * One preview tile per days counter style (12), drawn at the widget's size. A tapped position
 * goes back to the caller as the style index.
 */
public class ClockStyleAdapter extends RecyclerView.Adapter<ClockStyleAdapter.Holder> {
    /**
     * Read again on every bind and every holder creation, so changes to its fields show in tiles
     * that are bound afterwards.
     */
    protected final ItemWidget itemWidget;
    private final StyleResult styleResult;

    public ClockStyleAdapter(ItemWidget itemWidget, StyleResult styleResult) {
        this.itemWidget = itemWidget;
        this.styleResult = styleResult;
    }

    public interface StyleResult {
        void onStyleClick(int position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_clock_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Draws synchronously on every bind, including rebinds of recycled holders. No bitmap is
        // cached between binds.
        holder.im.setImageBitmap(render(holder.im.getContext(), position));
    }

    /** The tile of one style: the position is the style index passed to the renderer. */
    protected Bitmap render(Context context, int position) {
        return WidgetRenderer.renderWidget(context, itemWidget.getSize(), position, itemWidget);
    }

    @Override
    public int getItemCount() {
        // Positions therefore run from 0 to 11, and each is passed to the renderer as a style
        // index.
        return 12;
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView im;

        public Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_clock_style);
            final RelativeLayout.LayoutParams param;
            // One margin unit, applied left and right to each tile and subtracted from the screen
            // width when splitting it into columns.
            final int px = (int) itemView.getResources().getDimension(R.dimen._5sdp);
            // Size 2 tiles sit two per row at the 800x377 widget ratio; the others three per row,
            // square.
            if (itemWidget.getSize() == 2) {
                // For example, a 1080 px screen with px = 10 gives (1080 - 40) / 2 = 520 px per
                // column, and a height of 520 * 377 / 800 = 245 px after integer division.
                int width = (itemView.getResources().getDisplayMetrics().widthPixels - px * 4) / 2;
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 377 / 800);
            } else {
                // With the same numbers, (1080 - 60) / 3 = 340, so the tile is 340 px high.
                int width = (itemView.getResources().getDisplayMetrics().widthPixels - px * 6) / 3;
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
            }
            param.setMargins(px, 0, px, 0);
            im.setLayoutParams(param);
            // The position is read when the tap happens rather than captured here, so a recycled
            // holder reports the row it currently shows.
            im.setOnClickListener(v -> styleResult.onStyleClick(getLayoutPosition()));
        }
    }
}
