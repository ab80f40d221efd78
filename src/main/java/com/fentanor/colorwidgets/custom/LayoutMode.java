/*
 * Tile for a pick list: a rounded, elevated card holding a cropped image, with a single scrolling
 * title line below it. Sizes come from screen width. setItemMain fills the image and text and
 * keeps the item's type, so click handling can read it back with getType.
 */
package com.fentanor.colorwidgets.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fentanor.colorwidgets.item.ItemMain;

public class LayoutMode extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private int type;

    public LayoutMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LayoutMode(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Margin is 2% of width using integer division. Example: 1080 px gives margin 21 and card
        // height (1080 - 168) / 3 = 304 px.
        int margin = 2 * width / 100;
        int cardHeight = (width - (margin * 8)) / 3;
        CardView cardView = new CardView(getContext());
        cardView.setCardElevation(margin);
        cardView.setRadius(margin  * 2);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                cardHeight
        );
        params.setMargins(margin, margin, margin, margin);
        addView(cardView, params);
        cardView.addView(iconView, new CardView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A marquee scrolls only on a single-line, selected TextView. Selecting it here starts the
        // scroll without focus.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSelected(true);
        titleView.setSingleLine();

        LayoutParams titleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        titleParams.setMargins(margin / 2, 0, margin / 2, 0);
        addView(titleView, titleParams);

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
        );
        // Theme ripple so the whole tile shows touch feedback.
        setBackgroundResource(outValue.resourceId);
    }

    /**
     * Returns 0 until setItemMain has been called.
     */
    public int getType() {
        return type;
    }

    public void setItemMain(ItemMain item) {
        type = item.getType();
        iconView.setImageResource(item.getImage());
        titleView.setText(item.getText());
    }

}
