/*
 * Restores the widget being edited from the launching intent's JSON extra, so every subclass has a
 * non-null itemWidget after onCreate. onSettingClick passes that widget on to the setting screen
 * as JSON, and the edited copy comes back under request code REQUEST_WIDGET.
 */
package com.fentanor.colorwidgets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseDataActivity extends BaseActivity {
    /**
     * Comes from the intent's JSON, or is a fresh default instance when no usable JSON arrived;
     * subclasses read and change it directly.
     */
    public ItemWidget itemWidget;
    /**
     * Read from the "data_flag_change" extra, and false when that extra is absent.
     */
    public boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null){
            String dataWidget = intent.getStringExtra("data_item_widget");
            isUpdate = intent.getBooleanExtra("data_flag_change", false);
            // A missing or empty extra skips Gson and falls through to the default below.
            if (dataWidget != null && !dataWidget.isEmpty()){
                Type type = new TypeToken<ItemWidget>(){}.getType();
                itemWidget = new Gson().fromJson(dataWidget, type);
            }
        }
        if (itemWidget == null){
            itemWidget = new ItemWidget();
        }
    }

    public void onSettingClick(View view) {
        Intent intent = new Intent(BaseDataActivity.this, WidgetSettingActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        // The setting screen sends the edited widget back as JSON under the same key.
        startActivityForResult(intent, ConstMy.REQUEST_WIDGET);
    }
}
