/*
 * Edits the analog clock widget held in the inherited itemWidget and redraws it through updateImg
 * after each change. onCreate sets up five tabs and a watch UI checkbox that writes watchUiId as 1
 * or 0. Choosing the clock style tab swaps a lazily built ClockStyleAdapter into the shared list
 * as a three-column grid. Colors and images from the background picker come back through
 * onBackgroundResult and are routed by the inherited key.
 */
package com.fentanor.colorwidgets.W_analog_clock;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.base.WidgetEditActivity;
import com.fentanor.colorwidgets.item.ItemBackground;

import adapter.ClockStyleAdapter;

public class SettingAnalogClockActivity extends WidgetEditActivity {
    /**
     * Null until the style tab is first chosen, then kept so later taps reuse the same adapter.
     */
    private ClockStyleAdapter styleAdapter;

    private void onWatchUiToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            itemWidget.setWatchUiId(1);
        } else {
            itemWidget.setWatchUiId(0);
        }

        // An adapter that already exists is told its data changed, so the style grid redraws after
        // the toggle; before the tab is opened there is nothing to refresh.
        if (styleAdapter != null) styleAdapter.notifyDataSetChanged();

        updateImg();
    }

    private void onClockStyleChanged(int style) {
        itemWidget.setColorClockStyle(style);
        updateImg();
    }

    @Override
    public void onBackgroundResult(int requestCode, ItemBackground item) {
        if (item != null) {
            if (key == StringIds.clockColorKey) {
                itemWidget.putColor(getString(key), item.getItemColorDefault().cS);
                updateImg();
            } else if (key == StringIds.textColorKey) {
                itemWidget.setColorText(item.getItemColorDefault().cS);
                updateImg();
            } else {
                // A non-empty image wins. Otherwise the image is cleared and the gradient colors
                // are stored as top = cS, center = cC and bottom = cE, the same mapping
                // AnalogClockActivity uses.
                if (item.getImage() != null && !item.getImage().isEmpty()) {
                    itemWidget.setBgImage(item.getImage());
                } else {
                    itemWidget.setBgImage(null);

                    itemWidget.setColorBgClockTop(item.getItemColorDefault().cS);
                    itemWidget.setColorBgClockCen(item.getItemColorDefault().cC);
                    itemWidget.setColorBgClockBot(item.getItemColorDefault().cE);
                }

                updateImg();
            }
        } else {
            super.onBackgroundResult(requestCode, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(new int[]{
            StringIds.bgColor,
            StringIds.clockStyleTabTitle,
            StringIds.font,
            StringIds.textColorKey,
            StringIds.clockColorKey
        });

        CheckBox watchUiCheckBox = findViewById(ViewIds.watchUiCheckBox);

        watchUiCheckBox.setVisibility(View.VISIBLE);
        // The checked state is set before the listener is attached, so this initial setChecked
        // does not call onWatchUiToggled.
        watchUiCheckBox.setChecked(itemWidget.getWatchUiId() == 1);

        watchUiCheckBox.setOnCheckedChangeListener(this::onWatchUiToggled);
    }

    @Override
    public void onTapItemClick(int item) {
        super.onTapItemClick(item);

        if (item == StringIds.clockStyleTabTitle) {
            // Skipping the swap when styleAdapter is already installed avoids resetting the layout
            // manager on a repeated tap.
            if (rv.getAdapter() != styleAdapter) {
                if (styleAdapter == null) {
                    styleAdapter = new ClockStyleAdapter(itemWidget, this::onClockStyleChanged);
                }

                rv.setAdapter(styleAdapter);
                rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
            }
        }
    }
}
