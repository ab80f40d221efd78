/*
 * Opens the shared widget-edit screen with text color, background and font settings only, passing
 * them to the base class's initView as string resource keys.
 */
package com.fentanor.colorwidgets.W_note;

import android.os.Bundle;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.base.WidgetEditActivity;

public class SettingNoteActivity extends WidgetEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] settingKeys = {StringIds.textColorKey, StringIds.backgroundKey, StringIds.fontKey};
        initView(settingKeys);
    }
}
