/*
 * Opens the shared widget editor for the pin widget and, after super.onCreate, passes it four
 * label string ids, from first to fourth, through initView.
 */
package com.fentanor.colorwidgets.W_pin;

import android.os.Bundle;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.base.WidgetEditActivity;

public class SettingPinActivity extends WidgetEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(new int[]{StringIds.pinSettingFirstLabel, StringIds.pinSettingSecondLabel, StringIds.pinSettingThirdLabel, StringIds.pinSettingFourthLabel});

    }
}
