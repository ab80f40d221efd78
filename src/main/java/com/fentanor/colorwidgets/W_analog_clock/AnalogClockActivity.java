/*
 * Creates or updates an analog clock widget and shows a live preview of it. onCreate fills in the
 * titles, sizes the preview as a square two fifths of the screen width, gives a new widget random
 * default colors and renders it. Tapping the preview opens TimeZoneActivity under request 656, and
 * the JSON result it returns becomes the clock setting in the inherited itemWidget. onSettingClick
 * sends itemWidget as JSON to SettingAnalogClockActivity under request 1. Every redraw goes
 * through updateAdapter, which needs clockImage assigned first.
 */
package com.fentanor.colorwidgets.W_analog_clock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_clock.TimeZoneActivity;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import analogclock.ClockFaceDrawer;
import app.widget.render.ClockWidgetRenderer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class AnalogClockActivity extends WidgetAddActivity {

    private ImageView clockImage;

    private void openTimeZone(View view) {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("data_pos", 0);
        // 656 must match the check in onActivityResult; data_pos is always 0 here.
        startActivityForResult(intent, 656);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results and results without an Intent stop here, after super has already seen
        // them.
        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == 656) {
            String timeJson = data.getStringExtra("result_one");

            if (timeJson == null || timeJson.isEmpty()) return;

            Type type = new TypeToken<ItemTimeShow>() {}.getType();

            ItemTimeShow itemTime = new Gson().fromJson(timeJson, type);

            if (itemTime != null) {
                itemWidget.setClock(itemTime);
                // The preview is redrawn 500 ms later on a Handler created on this thread, not
                // immediately.
                new Handler().postDelayed(this::updateAdapter, 500);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityAnalogClock);

        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));

        ((TextView) findViewById(ViewIds.titleTextView)).setText(StringIds.analogClockTitle);
        ((TextView) findViewById(ViewIds.subtitleTextView)).setText(StringIds.analogClockSubtitle);

        ((TextView) findViewById(ViewIds.settingsTextView)).setText(StringIds.customize);

        clockImage = findViewById(ViewIds.imPreview);
        clockImage.setOnClickListener(this::openTimeZone);

        // Multiplying the width by two before dividing by five keeps integer precision. For
        // example, 1081 px gives 2162 / 5 = 432, so the preview is a 432 by 432 square.
        int size = getResources().getDisplayMetrics().widthPixels * 2 / 5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        clockImage.setLayoutParams(params);

        if (isUpdate) {
            ((TextView) findViewById(ViewIds.updateTextView)).setText(StringIds.updateWidget);
        }

        // Defaults apply unless this is an update of a widget with a nonzero ID, so a fresh add
        // always gets new random colors.
        if (itemWidget.getIdWidget() == 0 || !isUpdate) {
            ArrayList<ItemColorDefault> items = ClockWidgetRenderer.getDefaultColors();
            // Shuffling and taking index 0 picks one palette at random; an empty list would make
            // get(0) throw.
            Collections.shuffle(items);

            ItemColorDefault itemColor = items.get(0);

            itemWidget.setColorBgClockTop(itemColor.cS);
            itemWidget.setColorBgClockBot(itemColor.cE);
            itemWidget.setColorBgClockCen(itemColor.cC);

            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);

            itemWidget.setWatchUiId(1);

            // The clock color is stored under the string for clockColorKey, the same key
            // SettingAnalogClockActivity writes when that tab returns a color.
            itemWidget.putColor(getString(StringIds.clockColorKey), Color.WHITE);
            itemWidget.setFont("quicksand.ttf");
        }

        updateAdapter();
    }

    public void onSettingClick(View view) {
        Intent intent = new Intent(this, SettingAnalogClockActivity.class);
        // itemWidget travels as JSON under data_item_widget, with request code 1.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));

        PremiumUtils.preloadInterstitial(this);
        startActivityForResult(intent, 1);
    }

    @Override
    public void updateAdapter() {
        Bitmap bitmap = ClockFaceDrawer.renderDefaultFace(this, itemWidget);
        clockImage.setImageBitmap(bitmap);
    }

}
