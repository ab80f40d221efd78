/*
 * Sets up the calendar widget screen: a horizontal list that pages through three preview sizes,
 * backed by AdapterPreviewCalendar. When the widget's id is 0, the page that settles in the centre
 * sets the widget size (position + 1). Otherwise the list scrolls to the saved size and is covered
 * so it can't be swiped. Settings open in SettingCalendarActivity with the widget passed as JSON,
 * and updateAdapter re-renders the previews from the current itemWidget.
 */
package com.fentanor.colorwidgets.W_calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.fentanor.colorwidgets.W_calendar.adapter.AdapterPreviewCalendar;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.fentanor.colorwidgets.StringIds;
import com.google.gson.Gson;

public class CalendarSetupActivity extends WidgetAddActivity {
    /**
     * Created in initView. updateAdapter dereferences it, so initView must have run first.
     */
    private AdapterPreviewCalendar adapterPreviewCalendar;

    private void initView() {
        ((TextView) findViewById(ViewIds.titleTextView)).setText(StringIds.setupTitle);
        ((TextView) findViewById(ViewIds.subtitleTextView)).setText(StringIds.setupSubtitle);
        ((TextView) findViewById(ViewIds.labelTextView)).setText(StringIds.setupLabel);
        final RecyclerView recyclerView = findViewById(ViewIds.previewRecyclerView);
        // The adapter gets the inherited update flag and the current size, and the same instance
        // is kept for the later update calls.
        recyclerView.setAdapter(adapterPreviewCalendar = new AdapterPreviewCalendar(isUpdate, itemWidget.getSize()));

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Page snapping settles exactly one preview in the centre, so findSnapView below has a
        // single page to report.
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        if (itemWidget.getIdWidget() == 0) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Acts only once scrolling stops, so pages passed during a fling don't change
                    // the size.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(mLayoutManager);
                        if (centerView != null) {
                            int pos = mLayoutManager.getPosition(centerView);
                            // Pages 0..2 map to sizes 1..3. For example, snapping to the middle
                            // page (position 2 - 1 = 1) gives size 2.
                            int newSize = pos + 1;
                            if (newSize != itemWidget.getSize()) itemWidget.setSize(newSize);
                        }
                    }
                }
            });
        } else {
            // This is the inverse of the size mapping: a saved size of 3 scrolls to position 2.
            recyclerView.smoothScrollToPosition(itemWidget.getSize() - 1);
            View coverView = findViewById(ViewIds.coverView);
            coverView.setVisibility(View.VISIBLE);
            // Consumes clicks so the preview list underneath can't be used
            coverView.setOnClickListener(view -> {

            });
        }

        // Both branches run inside onCreate, before the list is first laid out, so the first bind
        // already sees the rendered bitmaps even though update(this, null) does not notify the
        // adapter.
        if (isUpdate) {
            adapterPreviewCalendar.update(this, itemWidget);
            ((TextView) findViewById(ViewIds.updateTextView)).setText(StringIds.updateHintString);
        } else adapterPreviewCalendar.update(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCalendarSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));
        initView();
    }

    /**
     * Sends the widget as JSON under "data_item_widget" and starts the settings screen with
     * request code 1.
     */
    public void onSettingCalendar(View view) {
        Intent intent = new Intent(this, SettingCalendarActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        PremiumUtils.preloadInterstitial(this);
        startActivityForResult(intent, 1);
    }

    @Override
    public void updateAdapter() {
        super.updateAdapter();
        adapterPreviewCalendar.update(this, itemWidget);
    }
}
