/*
 * Square clock slot sized so four fit across the screen, with a small remove button at its top
 * end. The button appears only after setBm shows a bitmap. Tapping it restores the default image,
 * hides itself and then tells the registered listener.
 */
package com.fentanor.colorwidgets.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;

public class LayoutClock extends RelativeLayout {

    private ImageView clockImage, removeButton;
    private OnRemoveListener removeListener;


    public LayoutClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int margin = (int) getResources().getDimension(DimenIds.clock_margin);
        // Four slots with five margin gaps across the width. Example: 1080 px and a 20 px margin
        // give (1080 - 100) / 4 = 245 px per side.
        int size = (width - (margin * 5)) / 4;
        clockImage = new ImageView(getContext());
        clockImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        clockImage.setImageResource(DrawableIds.im_clock_default);
        clockImage.setPadding(margin, margin, margin, margin);
        addView(clockImage, new RelativeLayout.LayoutParams(
                size,
                size
        ));

        removeButton = new ImageView(getContext());
        removeButton.setOnClickListener(this::onClick);
        removeButton.setImageResource(DrawableIds.ic_remove);
        removeButton.setVisibility(View.GONE);

        // The remove button is a square two margins wide, pinned to the end edge and drawn over
        // the image because it is added later.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                margin * 2,
                margin * 2
        );

        params.addRule(RelativeLayout.ALIGN_PARENT_END);

        // Resolves the theme's selectable background so the button gives touch feedback.
        // resourceId is used, so the attribute must resolve to a resource.
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, outValue, true
        );
        removeButton.setBackgroundResource(outValue.resourceId);

        addView(removeButton, params);
    }

    /**
     * The slot is reset before the listener runs, and the listener receives this whole layout
     * rather than the button.
     */
    private void onClick(View view) {
        clockImage.setImageResource(DrawableIds.im_clock_default);
        removeButton.setVisibility(View.GONE);
        if (removeListener != null) {
            removeListener.onRemove(this);
        }
    }

    public void setBm(Bitmap bm) {
        clockImage.setImageBitmap(bm);
        removeButton.setVisibility(View.VISIBLE);
    }

    public void setRemoveClock(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface OnRemoveListener {
        void onRemove(View view);
    }
}
