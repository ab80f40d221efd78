/*
 * Opens the shared widget edit screen with three quote-specific string resource ids, passed in
 * order to the base `initView` after `super.onCreate`.
 */
package com.fentanor.colorwidgets.W_quote;

import android.os.Bundle;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.base.WidgetEditActivity;

public class SettingQuoteActivity extends WidgetEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(new int[]{
                StringIds.quoteSettingText,
                StringIds.quoteSettingColor,
                StringIds.quoteSettingBackground,
        });
    }

}
