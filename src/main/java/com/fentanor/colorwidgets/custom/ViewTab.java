/*
 * Row of equally weighted text tabs built from string resource ids. setTabs must run first,
 * because it creates the tab views that selectTab walks; it then selects tab 0 without notifying.
 * Tapping a different tab restyles the row and reports that tab's string resource id to the
 * listener. Tapping the current tab does nothing.
 */
package com.fentanor.colorwidgets.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentanor.colorwidgets.ColorIds;
import com.fentanor.colorwidgets.DimenIds;
import com.fentanor.colorwidgets.DrawableIds;

public class ViewTab extends LinearLayout implements View.OnClickListener {
    private TextView[] tabViews;
    private OnTabSelectedListener listener;
    private int[] tabTitles;
    /**
     * -1 means no tab selected yet, so the first tap always differs.
     */
    private int selectedIndex = -1;

    public ViewTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabViews.length; i++) {
            int color = getResources().getColor(ColorIds.tab_text);
            // A background of 0 clears the background on unselected tabs.
            int background = 0;
            if (index == i) {
                background = DrawableIds.bg_tab_selected;
                color = Color.WHITE;
            }
            tabViews[i].setBackgroundResource(background);
            tabViews[i].setTextColor(color);
        }
    }

    public void setTabs(
            int[] title,
            OnTabSelectedListener listener
    ) {
        this.tabTitles = title;
        this.listener = listener;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Padding is 2/35 of the tab_size dimension, e.g. 70 px gives 4 px on each side.
        int padding = (int) (2f * getResources().getDimension(DimenIds.tab_size) / 35);
        setPadding(padding, padding, padding, padding);
        tabViews = new TextView[title.length];
        for (int i = 0; i < title.length; i++) {
            tabViews[i] = new TextView(getContext());
            tabViews[i].setText(title[i]);
            // Text size is 3.5% of screen width in pixels, e.g. 37.8 px on a 1080 px screen.
            tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.5f * width / 100);
            tabViews[i].setTypeface(tabViews[i].getTypeface(), Typeface.BOLD);
            tabViews[i].setGravity(Gravity.CENTER);
            // Ids are the index plus one, and onClick subtracts one to map a tapped view back to
            // its index.
            tabViews[i].setId(i + 1);
            tabViews[i].setOnClickListener(this);

            // Weight 1 shares leftover width equally among the tabs after their text widths.
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT,
                    1
            );
            addView(tabViews[i], lp);
        }
        selectTab(0);
    }

    @SuppressLint({"ResourceType"})
    @Override
    public void onClick(View view) {
        if (selectedIndex == view.getId() - 1) return;
        selectTab(view.getId() - 1);
        if (listener != null) {
            // Reports the tab's string resource id rather than its index.
            listener.onTabSelected(tabTitles[selectedIndex]);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int titleId);
    }
}
