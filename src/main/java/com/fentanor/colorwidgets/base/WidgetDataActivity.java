/*
 * Reads the widget being worked on and the update flag from the launching intent. Because initData
 * runs inside onCreate right after the platform setup, itemWidget is non-null for subclasses once
 * super.onCreate returns.
 */
package com.fentanor.colorwidgets.base;

import android.content.Intent;
import android.os.Bundle;

import com.fentanor.colorwidgets.BaseActivity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WidgetDataActivity extends BaseActivity {
    public ItemWidget itemWidget;

    public boolean isUpdate;


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("data_item_widget");
            // The flag is read even when no JSON is present, and defaults to false.
            isUpdate = intent.getBooleanExtra("data_flag_change", false);
            if (json != null && !json.isEmpty()) {
                Type type = new TypeToken<ItemWidget>() {
                }.getType();
                itemWidget = new Gson().fromJson(json, type);
            }
        }
        // Missing or empty JSON, or JSON that Gson turns into null, leaves a blank ItemWidget
        // instead.
        if (itemWidget == null) {
            itemWidget = new ItemWidget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
}
