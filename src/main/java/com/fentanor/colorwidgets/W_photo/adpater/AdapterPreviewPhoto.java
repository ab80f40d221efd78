/*
 * Shows three fixed previews of one bitmap, each in its own holder class sized from the screen
 * width, with a placeholder drawable until a bitmap is set. getItemViewType returns the position,
 * so positions 0, 1 and 2 map to Holder1, Holder2 and Holder3. Each holder passes its number 1 to
 * 3, together with isUpdate and updateWidgetSize, to VisibilityViewHolder. setBmShow swaps the
 * shared bitmap and rebinds all three, and a tap on any preview calls the single ItemClick.
 */
package com.fentanor.colorwidgets.W_photo.adpater;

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
import com.fentanor.colorwidgets.utils.VisibilityViewHolder;

public class AdapterPreviewPhoto extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClick itemClick;
    /**
     * Shared by all three previews; while null, each holder shows its placeholder.
     */
    private Bitmap bmShow;
    private final boolean isUpdate;
    private final int updateWidgetSize;

    public AdapterPreviewPhoto(ItemClick itemClick, boolean isUpdate, int updateWidgetSize) {
        this.itemClick = itemClick;
        this.isUpdate = isUpdate;
        this.updateWidgetSize = updateWidgetSize;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position keeps a row from being bound to another row's holder class,
        // which the casts in onBindViewHolder rely on.
        return position;
    }

    @Override
    public int getItemCount() {
        // Fixed at three, matching the three holder classes.
        return 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPreviewPhoto, parent, false);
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
        if (holder.getItemViewType() == 0) {
            Holder1 holder1 = (Holder1) holder;
            if (bmShow != null) {
                holder1.im.setImageBitmap(bmShow);
            } else {
                holder1.im.setImageResource(DrawableIds.drawableIdPlaceholder);
            }
        } else if (holder.getItemViewType() == 1) {
            Holder2 holder2 = (Holder2) holder;
            if (bmShow != null) {
                holder2.im.setImageBitmap(bmShow);
            } else {
                // The middle preview uses a different placeholder from the other two.
                holder2.im.setImageResource(DrawableIds.drawableIdPlaceholderAlt);
            }
        } else {
            Holder3 holder3 = (Holder3) holder;
            if (bmShow != null) {
                holder3.im.setImageBitmap(bmShow);
            } else {
                holder3.im.setImageResource(DrawableIds.drawableIdPlaceholder);
            }
        }
        // Set on every bind; all three rows call the same callback, with no position.
        holder.itemView.setOnClickListener(v -> itemClick.onItemClick());
    }

    public void setBmShow(Bitmap bmShow) {
        this.bmShow = bmShow;
        // Rebinds all three rows, since every row shows the same bitmap.
        notifyDataSetChanged();
    }

    public interface ItemClick {
        void onItemClick();
    }

    class Holder1 extends VisibilityViewHolder {
        ImageView im;

        public Holder1(@NonNull View itemView) {
            super(itemView, isUpdate, 1, updateWidgetSize);
            int margin = (int) itemView.getResources().getDimension(DimenIds.dimenIdPreviewMargin);
            int w = itemView.getResources().getDisplayMetrics().widthPixels;
            View v = itemView.findViewById(ViewIds.vContent);
            ViewGroup.LayoutParams vlp = v.getLayoutParams();
            // The content view is the screen width less a margin on each side.
            vlp.width = w - margin * 2;
            v.setLayoutParams(vlp);
            im = itemView.findViewById(ViewIds.imPreview);
            int imageWidth = w * 4 / 10;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Centers the image by the screen width: for 1080 px, imageWidth is 432 and the left
            // margin (1080 - 432) / 2 is 324.
            lp.setMargins((w - imageWidth) / 2, 0, 0, 0);
            im.setLayoutParams(lp);
        }
    }

    class Holder2 extends VisibilityViewHolder {
        ImageView im;

        public Holder2(@NonNull View itemView) {
            super(itemView, isUpdate, 2, updateWidgetSize);
            int w = itemView.getResources().getDisplayMetrics().widthPixels;
            im = itemView.findViewById(ViewIds.imPreview);
            int imageWidth = w * 8 / 10;
            // Height keeps a 377 to 800 ratio to the width: for 1080 px, imageWidth is 864 and h
            // is 864 * 377 / 800 = 407 after integer division.
            int h = imageWidth * 377 / 800;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, h);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            im.setLayoutParams(lp);
        }
    }

    class Holder3 extends VisibilityViewHolder {
        ImageView im;

        public Holder3(@NonNull View itemView) {
            super(itemView, isUpdate, 3, updateWidgetSize);
            int margin = (int) itemView.getResources().getDimension(DimenIds.dimenIdPreviewMargin);
            int w = itemView.getResources().getDisplayMetrics().widthPixels;
            View v = itemView.findViewById(ViewIds.vContent);
            ViewGroup.LayoutParams vlp = v.getLayoutParams();
            // Only one margin is taken off here, unlike Holder1.
            vlp.width = w - margin;
            v.setLayoutParams(vlp);
            im = itemView.findViewById(ViewIds.imPreview);
            int imageWidth = w * 8 / 10;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Left margin is a tenth of the screen less the margin: for 1080 px and a 40 px
            // margin, the content is 1040 wide, the image 864 and its left margin 108 - 40 = 68.
            lp.setMargins(w / 10 - margin, 0, 0, 0);
            im.setLayoutParams(lp);
        }
    }
}
