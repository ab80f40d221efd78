/*
 * Builds the add screen for a day-counter widget: a horizontal list of previews in sizes 1 to 3
 * that snaps to one page at a time. Swiping sets the size only when the widget id is 0; otherwise
 * the list is scrolled to the stored size and locked. A new widget, or one with id 0, gets a
 * random default color set, the current time and a fixed font before the first render.
 * updateAdapter renders the three previews off the main thread and hands them to the adapter
 * through a Handler, and picking a date re-runs it.
 */
package com.fentanor.colorwidgets.W_daycounter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.widget.render.ClockWidgetRenderer;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import dayscounter.WidgetRenderer;
import preview.ClockPreviewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DaysCounterActivity extends WidgetAddActivity {

    /**
     * Written by the render thread in updateAdapter and read back on the thread that created the
     * Handler once its message arrives.
     */
    private Bitmap previewBitmap1, previewBitmap2, previewBitmap3;
    private ClockPreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDaysCounter);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));
        initView();
    }

    private void initView() {
        RecyclerView rvSize = findViewById(ViewIds.rvSize);
        adapter = new ClockPreviewAdapter(null, isUpdate, itemWidget.getSize());
        rvSize.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvSize.setLayoutManager(layoutManager);
        // The snap helper leaves exactly one preview settled in view, which the idle-state
        // listener below reads back as the chosen size.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvSize);

        if (itemWidget.getIdWidget() == 0) {
            rvSize.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(layoutManager);
                        if (centerView == null) return;
                        // Positions count from 0 and sizes from 1, so position 0 gives size 1 and
                        // position 2 gives size 3.
                        int pos = layoutManager.getPosition(centerView) + 1;
                        if (pos != itemWidget.getSize()) {
                            itemWidget.setSize(pos);
                        }
                    }
                }
            });
        } else {
            // This is the reverse mapping: size 3 scrolls to position 2. The visible blocker then
            // takes all touches, so the size cannot change.
            rvSize.smoothScrollToPosition(itemWidget.getSize() - 1);
            View touchBlocker = findViewById(ViewIds.touchBlocker);
            touchBlocker.setVisibility(View.VISIBLE);
            touchBlocker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swallows clicks so the size list can't be changed while updating
                }
            });
        }

        if (isUpdate) {
            TextView updateTextView = findViewById(ViewIds.updateTextView);
            updateTextView.setText(StringIds.updateHintString);
        }

        // A widget being updated with a non-zero id keeps its stored colors and time. Shuffling
        // and then taking element 0 picks a random entry, so an empty default list would throw
        // here.
        if (itemWidget.getIdWidget() == 0 || !isUpdate) {
            ArrayList<ItemColorDefault> arrayList = ClockWidgetRenderer.getDefaultColors();
            Collections.shuffle(arrayList);
            ItemColorDefault itemColorDefault = arrayList.get(0);

            itemWidget.setTime(System.currentTimeMillis());
            itemWidget.setColorBgClockTop(itemColorDefault.cS);
            itemWidget.setColorBgClockBot(itemColorDefault.cE);
            itemWidget.setColorBgClockCen(itemColorDefault.cC);
            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);
            itemWidget.setFont("Quicksand_1.ttf");
        }

        updateAdapter();
    }

    @Override
    public void updateAdapter() {
        // Handler(Callback) binds to the calling thread's looper. Calls made from the main thread
        // therefore reach the adapter on the UI thread.
        Handler handler = new Handler(msg -> {
            adapter.setPreviewBitmaps(previewBitmap1, previewBitmap2, previewBitmap3);
            return true;
        });

        new Thread(() -> {
            // The sizes 1, 2 and 3 match list positions 0, 1 and 2.
            previewBitmap1 = WidgetRenderer.renderWidgetDefault(this, 1, itemWidget);
            previewBitmap2 = WidgetRenderer.renderWidgetDefault(this, 2, itemWidget);
            previewBitmap3 = WidgetRenderer.renderWidgetDefault(this, 3, itemWidget);
            // The callback ignores the message code; any arrival pushes all three bitmaps.
            handler.sendEmptyMessage(1);
        }).start();
    }

    public void onSetTime(View v) {
        // The date picker opens only through the premium gate.
        PremiumUtils.runWithPremiumGate(this, this::showDatePicker);
    }

    private void showDatePicker() {

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                (datePickerDialog1, year, monthOfYear, dayOfMonth) -> onDateSet(datePickerDialog1, year, monthOfYear, dayOfMonth),
                Calendar.getInstance());

        // Capping at today prevents any future date from being chosen.
        datePickerDialog.setMaxDate(Calendar.getInstance());

        datePickerDialog.setAccentColor("#FF5722");
        datePickerDialog.setCancelColor("#FF5722");
        datePickerDialog.setOkColor("#FF5722");

        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    private void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // The date is stored at midnight. monthOfYear goes straight into Calendar.set, which
        // counts months from 0.
        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        itemWidget.setTime(cal.getTimeInMillis());
        Toast.makeText(this, getString(StringIds.dateSetMessage), Toast.LENGTH_SHORT).show();
        updateAdapter();
    }

    public void onSettingClock(View v) {
        Intent intent = new Intent(this, SettingDaysCounterActivity.class);
        // The settings screen receives the whole widget as JSON under "data_item_widget" and is
        // started with request code 1.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        PremiumUtils.preloadInterstitial(this);
        startActivityForResult(intent, 1);
    }
}
