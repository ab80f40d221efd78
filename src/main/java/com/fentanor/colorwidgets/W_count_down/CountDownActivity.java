/*
 * Lets the user pick one of three rendered countdown styles, set a target date and time, and open
 * the settings screen for the widget held in itemWidget. initView sets up a horizontal,
 * page-snapping preview list and, for a widget with no id yet, fills in a random colour, a target
 * 19 hours ahead and default fonts. Choosing a time runs from the date picker into the time
 * picker, then into updateAdapter. updateAdapter renders the three style bitmaps on a worker
 * thread and passes them to the adapter through a Handler.
 */
package com.fentanor.colorwidgets.W_count_down;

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
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import countdown.CountdownRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Activity chính của WidgetCountdown.
 * Cho phep user chon phong cach hien thi va thiet lap thoi gian dem nguoc.
 */
public class CountDownActivity extends WidgetAddActivity {

    /**
     * Hold the rendered previews for styles 1, 2 and 3. They are written on the worker thread in
     * updateAdapter and read in the Handler callback only after the worker sends its message.
     */
    private Bitmap bitmap1, bitmap2, bitmap3;

    /** Adapter cho cac widget preview 3 style. */
    private preview.ClockPreviewAdapter adapter;

    /**
     * Khoi tao cac thanh phan UI.
     * Ap dung system bar style va window inset cho layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCountDown);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.layoutRoot));
        initView();
    }

    /**
     * Khoi tao hien thi: RecyclerView voi snap helper, default widget data, va preview.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(ViewIds.rvPreview);
        // Starts with no bitmaps; updateAdapter at the end of initView supplies them.
        adapter = new preview.ClockPreviewAdapter(null, isUpdate, itemWidget.getSize());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // A widget id of 0 means the widget is new, so the size follows whichever page the user
        // snaps to.
        if (itemWidget.getIdWidget() == 0) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(linearLayoutManager);
                        if (centerView != null) {
                            // Size is one-based while adapter positions start at 0, so position 0
                            // gives size 1 and position 2 gives size 3.
                            int pos = linearLayoutManager.getPosition(centerView) + 1;
                            if (pos != itemWidget.getSize()) {
                                itemWidget.setSize(pos);
                            }
                        }
                    }
                }
            });
        } else {
            // Inverse of the scroll mapping: a stored size of 2 scrolls to position 1, so an
            // existing widget opens on its own style.
            recyclerView.smoothScrollToPosition(itemWidget.getSize() - 1);
            View v = findViewById(ViewIds.viewBlockPreview);
            v.setVisibility(View.VISIBLE);
            // Nuot cac click de chan tuong tac voi preview
            v.setOnClickListener(ignored -> {
            });
        }

        if (isUpdate) {
            ((TextView) findViewById(ViewIds.updateTextView)).setText(StringIds.stringIdHintUpdate);
        }

        // Default data cho widget moi
        if (itemWidget.getIdWidget() == 0 || !isUpdate) {
            // The list is shuffled and its first entry taken, which picks a random default
            // palette. Its cS, cE and cC values become the top, bottom and centre background
            // colours.
            ArrayList<ItemColorDefault> colors = ClockWidgetRenderer.getDefaultColors();
            Collections.shuffle(colors);
            ItemColorDefault mColor = colors.get(0);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, 19);
            itemWidget.setTime(calendar.getTimeInMillis());
            itemWidget.setColorBgClockTop(mColor.cS);
            itemWidget.setColorBgClockBot(mColor.cE);
            itemWidget.setColorBgClockCen(mColor.cC);
            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);
            itemWidget.setFont("HelveticaNeue-CondensedBlack-10.ttf");
            itemWidget.setFontTvDay("HelveticaNeue-UltraLight-06.ttf");
        }

        updateAdapter();
    }

    public void onSettingClock(View view) {
        Intent intent = new Intent(this, SettingCountdownActivity.class);
        // The whole widget state is passed to the settings screen as a JSON string.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        PremiumUtils.preloadInterstitial(this);
        startActivityForResult(intent, 1);
    }

    // ==================== Time Picker callbacks ====================


    /** Mo date picker de chon thoi gian dem nguoc (qua PremiumUtils). */
    public void onSetTime(View view) {

        // The date picker is opened only from inside the runIfPremium callback.
        PremiumUtils.runIfPremium(this,() -> {
            showDatePicker();
        });
    }
    private void setDateFromPicker(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Hours, minutes and seconds are set to zero here and filled in by the time picker. If
        // that picker is cancelled, the target stays at midnight of the chosen date.
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        itemWidget.setTime(calendar.getTimeInMillis());
        // The time picker opens 200 ms after the date is stored, on a new Handler.
        new Handler().postDelayed(this::showTimePicker, 200);
    }

    /** Callback khi user chon gio. Toast "saved" va cap nhat preview widget. */
    private void setTimeFromPicker(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Starting from the stored time keeps the date chosen in the date picker; only hour,
        // minute and second are replaced.
        calendar.setTimeInMillis(itemWidget.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        itemWidget.setTime(calendar.getTimeInMillis());
        Toast.makeText(this, getString(StringIds.timeSaved), Toast.LENGTH_SHORT).show();
        // Re-renders all three previews with the new target time.
        updateAdapter();
    }

    /** Hien thi Material Date Picker de chon ngay dem nguoc. */
    private void showDatePicker() {
        DatePickerDialog datePickerDialog = DatePickerDialog
                .newInstance(this::setDateFromPicker, Calendar.getInstance());
        // The earliest date is now plus 19 hours, the same offset used for default widgets.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.HOUR_OF_DAY, 19);
        // At 06:00 the minimum is 01:00 the next day, so today cannot be picked; before 05:00
        // today is still allowed.
        datePickerDialog.setMinDate(minDate);
        datePickerDialog.setAccentColor("#FF5722");
        datePickerDialog.setCancelColor("#FF5722");
        datePickerDialog.setOkColor("#FF5722");
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /** Hien thi Material Time Picker (gio/phut/giay) de chon gio dem nguoc. */
    private void showTimePicker() {
        TimePickerDialog timePickerDialog = TimePickerDialog
                .newInstance(this::setTimeFromPicker, true);
        timePickerDialog.setAccentColor("#FF5722");
        timePickerDialog.setCancelColor("#FF5722");
        timePickerDialog.setOkColor("#FF5722");
        timePickerDialog.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    /**
     * Refresh adapter hien tai (sau khi user thay doi setting).
     */
    @Override
    public void updateAdapter() {
        // A Handler built with no looper argument binds to the calling thread's looper. Calls from
        // the UI thread therefore hand the bitmaps to the adapter on the UI thread.
        Handler handler = new Handler(msg -> {
            adapter.setPreviewBitmaps(bitmap1, bitmap2, bitmap3);
            return true;
        });

        // Each call starts its own thread and reads itemWidget as it is at render time.
        new Thread(() -> {
            // Render 3 styles off main thread
            bitmap1 = CountdownRenderer.renderStyledWidget(this, 1, itemWidget);
            bitmap2 = CountdownRenderer.renderStyledWidget(this, 2, itemWidget);
            bitmap3 = CountdownRenderer.renderStyledWidget(this, 3, itemWidget);
            // The message value 1 is ignored; the callback only needs the signal that all three
            // bitmaps are assigned.
            handler.sendEmptyMessage(1);
        }).start();
    }
}
