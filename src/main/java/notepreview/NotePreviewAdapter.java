/*
 * Backs a three-row RecyclerView in which each position is its own view type and holder class, so
 * each row gets fixed sizing worked out from the screen width when its holder is built. The
 * bitmaps for the three rows are kept in fields: update renders them from an item, setBmShow takes
 * them ready-made, and both then rebind every row. A click on any preview image reports the
 * holder's current position to the ItemClick, if one was given. isUpdate and updateWidgetSize are
 * only passed to each holder's VisibilityViewHolder base, together with that holder's index from 1
 * to 3.
 */
package notepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.VisibilityViewHolder;

import note.NoteWidgetRenderer;

/**
 * Shows exactly three fixed previews of one note. Each position has its own holder and sizing.
 */
public class NotePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each field is one position plus one: bm1 feeds position 0, bm2 position 1 and bm3 position
     * 2.
     */
    private Bitmap bm1,bm2,bm3;
    private final ItemClick itemClick;
    /**
     * isUpdate and updateWidgetSize are not read by the adapter itself. They are only forwarded to
     * each holder's base constructor.
     */
    private final boolean isUpdate;
    private final int updateWidgetSize;

    public NotePreviewAdapter(ItemClick itemClick, boolean isUpdate, int updateWidgetSize) {
        this.itemClick = itemClick;
        this.isUpdate = isUpdate;
        this.updateWidgetSize = updateWidgetSize;
    }

    /**
     * Renders all three preview bitmaps from the item before redrawing the list.
     */
    public void update(Context context,ItemWidget item) {
        // All three renders run on the calling thread before the rebind, and each one replaces
        // whatever setBmShow stored earlier.
        bm1 = NoteWidgetRenderer.renderSmall(context,item);
        bm2 = NoteWidgetRenderer.renderMedium(context,item);
        bm3 = NoteWidgetRenderer.renderLarge(context,item);
        // A full rebind, because all three rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * Any bitmap left null is shown as its placeholder drawable instead.
     */
    public void setBmShow(Bitmap bm1, Bitmap bm2, Bitmap bm3) {
        this.bm1 = bm1;
        this.bm2 = bm2;
        this.bm3 = bm3;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All three rows share one layout, and only the holder's sizing code tells them apart.
        // attachToRoot is false so that the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false);
        // View type 0 and 1 get their own holders; anything else, in practice position 2, gets
        // Holder3.
        if (viewType == 0) {
            return new Holder1(view);
        } else if (viewType == 1) {
            return new Holder2(view);
        } else return new Holder3(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type equals the position, so each branch's cast matches the holder class that
        // onCreateViewHolder built for that type.
        if (holder.getItemViewType() == 0) {
            Holder1 holder1 = (Holder1) holder;
            // A null bitmap falls back to a placeholder, so a preview is shown before setBmShow is
            // called.
            if (bm1 != null) holder1.im.setImageBitmap(bm1);
            else holder1.im.setImageResource(R.drawable.im_clock_mark3);
        } else if (holder.getItemViewType() == 1) {
            Holder2 holder2 = (Holder2) holder;
            if (bm2 != null) holder2.im.setImageBitmap(bm2);
            else holder2.im.setImageResource(R.drawable.im_clock_mark2);
        } else {
            // Positions 0 and 2 share one placeholder drawable; position 1 uses a different one.
            Holder3 holder3 = (Holder3) holder;
            if (bm3 != null) holder3.im.setImageBitmap(bm3);
            else holder3.im.setImageResource(R.drawable.im_clock_mark3);
        }

    }

    @Override
    public int getItemCount() {
        // Always three, matching the three view types.
        return 3;
    }

    class Holder1 extends VisibilityViewHolder {
        ImageView im;

        public Holder1(View itemView) {
            super(itemView, isUpdate, 1, updateWidgetSize);
            // getDimension returns pixels as a float, and the cast truncates them.
            int margin = (int) itemView.getResources().getDimension(R.dimen._15dp);
            int widthScreen = itemView.getResources().getDisplayMetrics().widthPixels;
            View rl = itemView.findViewById(R.id.rl);
            ViewGroup.LayoutParams lp = rl.getLayoutParams();
            // The container spans the screen minus a 15dp margin on each side.
            lp.width = widthScreen - margin * 2;
            rl.setLayoutParams(lp);

            im = itemView.findViewById(R.id.im_preview);
            // Square at 40% of the screen width, centred horizontally by its left margin. Example:
            // 1080 px gives size 432 and margin (1080 - 432) / 2 = 324.
            int size = widthScreen * 4 / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((widthScreen - size) / 2, 0, 0, 0);
            im.setLayoutParams(params);
            im.setOnClickListener(v -> {
                // getLayoutPosition is read when the click happens, so ItemClick gets the row's
                // current position, which is 0 for this holder.
                if (itemClick != null) itemClick.onItemClick(getLayoutPosition());
            });
        }
    }

    class Holder2 extends VisibilityViewHolder {
        ImageView im;

        public Holder2(View itemView) {
            super(itemView, isUpdate, 2, updateWidgetSize);
            int widthScreen = itemView.getResources().getDisplayMetrics().widthPixels;
            im = itemView.findViewById(R.id.im_preview);
            int size = widthScreen * 8 / 10;
            // 80% of the screen width, with height scaled by 377/800. Example: 1080 px gives 864 x
            // 407.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size * 377 / 800);
            // The image is centred in both directions, so unlike Holder1 and Holder3 it needs no
            // left margin and leaves the container width as inflated.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            im.setLayoutParams(params);
            im.setOnClickListener(v -> {
                if (itemClick != null) itemClick.onItemClick(getLayoutPosition());
            });
        }
    }

    class Holder3 extends VisibilityViewHolder {
        ImageView im;

        public Holder3(View itemView) {
            super(itemView, isUpdate, 3, updateWidgetSize);
            int margin = (int) itemView.getResources().getDimension(R.dimen._15dp);
            int widthScreen = itemView.getResources().getDisplayMetrics().widthPixels;
            View rl = itemView.findViewById(R.id.rl);
            ViewGroup.LayoutParams lp = rl.getLayoutParams();
            // Unlike Holder1, only one 15dp margin is taken off the width.
            lp.width = widthScreen - margin;
            rl.setLayoutParams(lp);

            im = itemView.findViewById(R.id.im_preview);
            // A square at 80% of the screen width. With the margin below, 1080 px and a 45 px
            // margin place the 864 px image from 63 to 927 px inside a container 1035 px wide.
            int size = widthScreen * 8 / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // The left margin is a tenth of the screen width minus the margin. Example: 1080 px
            // with a 45 px margin gives 108 - 45 = 63.
            params.setMargins(widthScreen / 10 - margin, 0, 0, 0);
            im.setLayoutParams(params);
            im.setOnClickListener(v -> {
                if (itemClick != null) itemClick.onItemClick(getLayoutPosition());
            });
        }
    }

    public interface ItemClick {
        void onItemClick(int pos);
    }

    // One preview style per position
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes the view types 0, 1 and 2, the values both
        // onCreateViewHolder and onBindViewHolder branch on. This works only while getItemCount
        // stays at 3.
        return position;
    }
}
