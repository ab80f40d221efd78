/*
 * Feeds a RecyclerView exactly three preview rows, one per widget size. Each row's view type
 * equals its position, so each row gets its own holder class and its own image sizing. Rows 0 and
 * 1 show a square image 40% of the screen width wide, and row 2 shows a wide image 80% of the
 * screen width in an 800 by 377 shape. setBmShow stores a rendered bitmap for one row and rebinds;
 * until then each row shows a bundled square or wide drawable. Tapping an image reports the row
 * position through ItemClick.
 */
package com.fentanor.colorwidgets.W_clock.adapter;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.utils.VisibilityViewHolder;

public class AdapterPreviewClock extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; every click listener checks it before calling.
     */
    private final ItemClick itemClick;
    private final boolean isUpdate;
    /**
     * isUpdate and updateWidgetSize go unchanged into every holder's VisibilityViewHolder
     * constructor, together with that holder's own 1-based size of 1, 2 or 3.
     */
    private final int updateWidgetSize;

    public AdapterPreviewClock(ItemClick itemClick, boolean isUpdate, int updateWidgetSize) {
        this.itemClick = itemClick;
        this.isUpdate = isUpdate;
        this.updateWidgetSize = updateWidgetSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPreviewClock, parent, false);
        // viewType is the position, so 0 maps to Holder1, 1 to Holder2 and any other value to
        // Holder3. All three inflate the same layout and differ only in how they size the image.
        if (viewType == 0) return new Holder1(view);
        else if (viewType == 1) return new Holder2(view);
        return new Holder3(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per row keeps RecyclerView from reusing a holder, with its fixed image
        // size, in a row of another type.
        return position;
    }

    /**
     * Bitmaps for rows 0, 1 and 2, filled by setBmShow; null means the bundled drawable is shown
     * instead.
     */
    private Bitmap bm1, bm2, bm3;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            Holder1 h = (Holder1) holder;
            if (bm1 != null) {
                h.im.setImageBitmap(bm1);
            } else h.im.setImageResource(DrawableIds.previewClockSquare);
        } else if (holder.getItemViewType() == 1) {
            Holder2 h = (Holder2) holder;
            if (bm2 != null) {
                h.im.setImageBitmap(bm2);
            } else h.im.setImageResource(DrawableIds.previewClockSquare);
        } else {
            Holder3 h = (Holder3) holder;
            if (bm3 != null) {
                h.im.setImageBitmap(bm3);
            } else h.im.setImageResource(DrawableIds.previewClockWide);
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public interface ItemClick {
        void onItemClick(int id);
    }

    class Holder1 extends VisibilityViewHolder {
        ImageView im;

        public Holder1(View itemView) {
            super(itemView, isUpdate, 1, updateWidgetSize);
            im = itemView.findViewById(ViewIds.im);
            DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int margin = (int) itemView.getResources().getDimension(DimenIds.previewMargin);
            // With widthPixels 1080, size is 432 and sideMargin is 324; the right margin is then
            // 324 minus previewMargin.
            int size = 4 * width / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            int sideMargin = (3 * width / 10);
            params.setMargins(sideMargin, 0, sideMargin - margin, 0);
            im.setLayoutParams(params);
            im.setOnClickListener(v -> {
                // The layout position here is 0, 1 or 2, the same value as the view type.
                if (itemClick != null) itemClick.onItemClick(getLayoutPosition());
            });
        }
    }

    class Holder2 extends VisibilityViewHolder {
        ImageView im;

        public Holder2(View itemView) {
            super(itemView, isUpdate, 2, updateWidgetSize);
            im = itemView.findViewById(ViewIds.im);
            DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            // Same square size as Holder1, but no side margins are set here.
            int size = 4 * width / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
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
            im = itemView.findViewById(ViewIds.im);
            DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
            int width = dm.widthPixels;

            int margin = (int) itemView.getResources().getDimension(DimenIds.previewMargin);
            int previewWidth = 8 * width / 10;
            // The height keeps the 800 by 377 shape of the strip bitmap. With widthPixels 1080 the
            // image is 864 by 407, and both side margins are 324 minus previewMargin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewWidth * 377 / 800);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            int sideMargin = (3 * width / 10 - margin);
            params.setMargins(sideMargin, 0, sideMargin, 0);
            im.setLayoutParams(params);
            im.setOnClickListener(v -> {
                if (itemClick != null) itemClick.onItemClick(getLayoutPosition());
            });
        }
    }

    /**
     * size is 1-based: 1 sets row 0, 2 sets row 1, and any other value sets row 2. All rows are
     * then rebound.
     */
    public void setBmShow(Bitmap bm, int size) {
        if (size == 1) bm1 = bm;
        else if (size == 2) bm2 = bm;
        else bm3 = bm;
        notifyDataSetChanged();
    }
}
