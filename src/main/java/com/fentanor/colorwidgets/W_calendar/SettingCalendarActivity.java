/*
 * Calendar widget settings screen that reuses the base edit activity, handing it the four string
 * resources its view is built from, in this order.
 */
package com.fentanor.colorwidgets.W_calendar;

import android.os.Bundle;

import com.fentanor.colorwidgets.base.WidgetEditActivity;
import com.fentanor.colorwidgets.StringIds;

public class SettingCalendarActivity extends WidgetEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(new int[]{StringIds.firstSettingLabel, StringIds.secondSettingLabel, StringIds.clockColorKey, StringIds.lastSettingLabel});
    }
}
