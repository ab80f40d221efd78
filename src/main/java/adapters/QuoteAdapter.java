package adapters;

import android.annotation.SuppressLint;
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
import com.fentanor.colorwidgets.utils.VisibilityViewHolder;

import quote.QuoteWidgetRenderer;

/**
 * Each of the three rows has its own view type and holder: position 0 is Holder1, 1 is Holder2,
 * anything else Holder3.
 */
public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Bitmap bm1, bm2, bm3;
    private final boolean isUpdate;
    private final int updateWidgetSize;

    public QuoteAdapter(boolean isUpdate, int updateWidgetSize) {
        this.isUpdate = isUpdate;
        this.updateWidgetSize = updateWidgetSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps a row from being rebound with another row's
        // holder, so the casts in onBindViewHolder hold.
        return position;
    }

    /**
     * All three previews are rebuilt together from the same widget settings, so the whole list is
     * refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void bindItem(Context context, ItemWidget itemWidget) {
        bm1 = QuoteWidgetRenderer.renderSmall(context, itemWidget);
        bm2 = QuoteWidgetRenderer.renderMedium(context, itemWidget);
        bm3 = QuoteWidgetRenderer.renderLarge(context, itemWidget);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_preview, parent, false);
        if (viewType == 0) {
            return new Holder1(view);
        } else if (viewType == 1) {
            return new Holder2(view);
        } else {
            return new Holder3(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Until bindItem has run the bitmaps are null and each row shows its bundled drawable;
        // rows 0 and 2 share the same fallback.
        if (holder.getItemViewType() == 0) {
            Holder1 holder1 = (Holder1) holder;
            if (bm1 != null) {
                holder1.im.setImageBitmap(bm1);
            } else {
                holder1.im.setImageResource(R.drawable.im_clock_mark3);
            }
        } else if (holder.getItemViewType() == 1) {
            Holder2 holder2 = (Holder2) holder;
            if (bm2 != null) {
                holder2.im.setImageBitmap(bm2);
            } else {
                holder2.im.setImageResource(R.drawable.im_clock_mark2);
            }
        } else {
            Holder3 holder3 = (Holder3) holder;
            if (bm3 != null) {
                holder3.im.setImageBitmap(bm3);
            } else {
                holder3.im.setImageResource(R.drawable.im_clock_mark3);
            }
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    class Holder1 extends VisibilityViewHolder {
        ImageView im;

        public Holder1(@NonNull View itemView) {
            super(itemView, isUpdate, 1, updateWidgetSize);
            /*
             * Set kích thước RelativeLayout
             * */
            int margin = (int) itemView.getResources().getDimension(R.dimen._15dp);
            // Sizes follow the screen width in pixels, not the parent's measured width.
            int size = itemView.getResources().getDisplayMetrics().widthPixels;
            View rl = itemView.findViewById(R.id.rl);
            ViewGroup.LayoutParams params = rl.getLayoutParams();
            // Row container spans the screen less a margin on each side.
            params.width = size - margin * 2;
            rl.setLayoutParams(params);
            /*
             * Set kích thước ImageView
             * */
            im = itemView.findViewById(R.id.im_preview);
            // Square image at 40% of screen width. Its left margin centres it on the full screen
            // width: at 1080 px the image is 432 and the margin is (1080 - 432) / 2 = 324.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size * 4 / 10, size * 4 / 10);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.setMargins((size - p.width) / 2, 0, 0, 0);
            im.setLayoutParams(p);
        }
    }

    class Holder2 extends VisibilityViewHolder {
        ImageView im;

        public Holder2(@NonNull View itemView) {
            super(itemView, isUpdate, 2, updateWidgetSize);
            int size = itemView.getResources().getDisplayMetrics().widthPixels;
            /*
             * Set kích thước ImageView
             * */
            im = itemView.findViewById(R.id.im_preview);
            // 80% of screen width with a 377:800 height ratio. Integer maths runs left to right:
            // at 1080 px the image is 864 x 407.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size * 8 / 10, size * 8 / 10 * 377 / 800);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            im.setLayoutParams(p);
        }
    }

    class Holder3 extends VisibilityViewHolder {
        ImageView im;

        public Holder3(@NonNull View itemView) {
            super(itemView, isUpdate, 3, updateWidgetSize);
            /*
             * Set kích thước RelativeLayout
             * */
            int margin = (int) itemView.getResources().getDimension(R.dimen._15dp);
            int size = itemView.getResources().getDisplayMetrics().widthPixels;
            View rl = itemView.findViewById(R.id.rl);
            ViewGroup.LayoutParams params = rl.getLayoutParams();
            // Unlike Holder1, only one margin is taken off the width.
            params.width = size - margin;
            rl.setLayoutParams(params);
            /*
             * Set kích thước ImageView
             * */
            im = itemView.findViewById(R.id.im_preview);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size * 8 / 10, size * 8 / 10);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            // Square image at 80% of width. Its left offset is a tenth of the width less the
            // margin: at 1080 px with a 40 px margin that is 864 square at 68.
            p.setMargins(size / 10 - margin, 0, 0, 0);
            im.setLayoutParams(p);
        }
    }
}
