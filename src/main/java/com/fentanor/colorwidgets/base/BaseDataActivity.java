/*
 * Reads the widget being edited from the launching Intent right after super.onCreate, so
 * subclasses have widgetData (never null) and dataChanged once this onCreate returns.
 */
package com.fentanor.colorwidgets.base;

import android.content.Intent;
import android.os.Bundle;

import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseDataActivity extends BaseActivity {
    /**
     * Parsed with Gson from the "data_item_widget" JSON extra.
     */
    public ItemWidget widgetData;
    /**
     * Read from the "data_flag_change" extra and false when missing; BaseWidgetActivity uses it to
     * choose between replacing and appending a saved widget.
     */
    public boolean dataChanged;

    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            String widgetJson = intent.getStringExtra("data_item_widget");

            dataChanged = intent.getBooleanExtra("data_flag_change", false);

            // Missing or empty JSON, or JSON that parses to null, leaves widgetData null. A
            // default ItemWidget then replaces it.
            if (widgetJson != null && !widgetJson.isEmpty()) {
                Type typeToken = new TypeToken<ItemWidget>() {
                }.getType();
                widgetData = new Gson().fromJson(widgetJson, typeToken);
            }
        }

        if (widgetData == null) {
            widgetData = new ItemWidget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }
}
