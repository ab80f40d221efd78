/*
 * Shows the battery widget's three sizes as fixed pages of a RecyclerView. update registers one
 * PinWidgetRenderer callback per size, and each callback writes its bitmap into bm1, bm2 or bm3.
 * onBindViewHolder reads those fields back by position. Because every position is its own view
 * type, each Holder is built for one size and sizes its container and image for it.
 */
package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.VisibilityViewHolder;

import pin.PinWidgetRenderer;

/**
 * Three battery previews, one per widget size 1 to 3. A null bitmap shows a placeholder instead.
 */
public class PinPreviewAdapter extends RecyclerView.Adapter<PinPreviewAdapter.Holder> {
    /**
     * These hold the latest bitmap per size, written by the callbacks in update and read in
     * onBindViewHolder. Each stays null until its callback has run.
     */
    private Bitmap bm1, bm2, bm3;
    /**
     * Both values go unchanged to every holder's VisibilityViewHolder constructor, together with
     * that holder's own size.
     */
    private final boolean isUpdate;
    private final int updateWidgetSize;

    public PinPreviewAdapter(boolean isUpdate, int updateWidgetSize) {
        this.isUpdate = isUpdate;
        this.updateWidgetSize = updateWidgetSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each item its own view type. onCreateViewHolder then
        // receives 0, 1 or 2, and a holder is only reused for the size it was built for.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three, and the position mapping in getItemViewType and
        // onBindViewHolder assumes positions 0 to 2.
        return 3;
    }

    class Holder extends VisibilityViewHolder {
        ImageView imageView;

        Holder(@NonNull View view, int size) {
            super(view, isUpdate, size, updateWidgetSize);
            int widthScreen = view.getResources().getDisplayMetrics().widthPixels;
            // Each page is one screen wide, less the list's margins, so the snap centres it.
            int padding = (int) view.getResources().getDimension(DimenIds.previewMargin);
            View container = view.findViewById(ViewIds.previewContainer);
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            // For example, on a 1080 px screen with a 40 px margin, the container is 1080 - 80 =
            // 1000 px wide.
            containerParams.width = widthScreen - padding * 2;
            container.setLayoutParams(containerParams);
            imageView = view.findViewById(ViewIds.imPreview);
            // Size 1 is a square of two fifths of the screen; the info layouts get four fifths.
            int w = size == 1 ? widthScreen * 4 / 10 : widthScreen * 8 / 10;
            // Sizes 2 and 3 wrap their height, and setAdjustViewBounds below lets that height
            // follow the bitmap's aspect ratio.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, size == 1 ? w : RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setAdjustViewBounds(true);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPreviewWidget, parent, false);
        // viewType equals the position, so adding 1 turns 0 to 2 into the sizes 1 to 3.
        return new Holder(itemView, viewType + 1);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Bitmap bm = position == 0 ? bm1 : position == 1 ? bm2 : bm3;
        // Position 1, which is size 2, gets the wide placeholder; positions 0 and 2 get the square
        // one.
        if (bm != null) holder.imageView.setImageBitmap(bm);
        else holder.imageView.setImageResource(position == 1 ? DrawableIds.previewPlaceholderWide : DrawableIds.previewPlaceholder);
    }

    /**
     * Renders the three sizes from itemWidget. The renderer answers at once with the current
     * battery state, and later battery broadcasts redraw the last registered size.
     */
    public void update(Context context, ItemWidget itemWidget) {
        PinWidgetRenderer.registerWidget(context, itemWidget, bitmap -> bm1 = bitmap);
        PinWidgetRenderer.registerCompactWidget(context, itemWidget, bitmap -> bm2 = bitmap);
        PinWidgetRenderer.registerDetailedWidget(context, itemWidget, bitmap -> bm3 = bitmap);
        // This rebinds all three items so that bitmaps delivered during the register calls are
        // shown. The callbacks themselves only store a bitmap, so a later delivery appears at the
        // next bind.
        notifyDataSetChanged();
    }
}
