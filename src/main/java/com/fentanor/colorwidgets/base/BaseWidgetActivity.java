/*
 * Adds the edited widget to the home screen or saves changes to one that is already placed. For a
 * new widget (id 0) on API 26 and above with pin support, onAddWidget picks a provider class by
 * type and size and requests a pin with an "action_added" broadcast as callback. addedReceiver is
 * registered in onCreate and unregistered in onDestroy; it stores the assigned id, saves the
 * widget and finishes. Without pin support, or below API 26, the help screen opens instead.
 * onResume also opens help when the activity comes back within 95 ms after a pin request.
 */
package com.fentanor.colorwidgets.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.WidgetResultListener;
import com.fentanor.colorwidgets.help.ActivityHelp;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.provider.ProviderOne;
import com.fentanor.colorwidgets.provider.ProviderThr;
import com.fentanor.colorwidgets.provider.ProviderTwo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BaseWidgetActivity extends BaseDataActivity implements WidgetResultListener {
    /**
     * Set when a pin request is made and cleared by openHelp; the onResume fallback checks it.
     */
    private boolean pendingPin;
    /**
     * Time of the last pause, compared in onResume to spot an almost immediate return.
     */
    private long pauseTime;

    @Override
    public void onWidgetResult() {
        finish();
    }

    /**
     * Clears pendingPin so that onResume cannot open help a second time, then replaces this screen
     * with the help activity.
     */
    private void openHelp() {
        pendingPin = false;
        startActivity(new Intent(BaseWidgetActivity.this, ActivityHelp.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 1 returns the edited ItemWidget as JSON. An absent or empty result keeps the
            // current data.
            if (requestCode == ConstMy.REQUEST_WIDGET) {
                if (data != null) {
                    String widgetJson = data.getStringExtra("data_item_widget");

                    if (widgetJson != null && !widgetJson.isEmpty()) {
                        Type typeToken = new TypeToken<ItemWidget>() {
                        }.getType();
                        ItemWidget editedWidget = new Gson().fromJson(widgetJson, typeToken);
                        if (editedWidget != null) {
                            widgetData = editedWidget;
                            // loadData is empty in this class, so only a subclass that overrides
                            // it redraws with the edited data.
                            loadData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses to redraw after widgetData changes; it does nothing here.
     */
    public void loadData() {
    }

    public void onAddWidget(View v) {
        if (widgetData.getIdWidget() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
                ComponentName myProvider;

                // Clock widgets use ProviderTwo when large and ProviderOne otherwise, so a medium
                // clock uses ProviderOne. Other types map small to ProviderOne, medium to
                // ProviderTwo and any other size to ProviderThr.
                if (widgetData.getType() == ConstMy.TYPE_CLOCK) {
                    if (widgetData.getSize() == ConstMy.SIZE_LARGE) {
                        myProvider = new ComponentName(this, ProviderTwo.class);
                    } else {
                        myProvider = new ComponentName(this, ProviderOne.class);
                    }
                } else {
                    if (widgetData.getSize() == ConstMy.SIZE_SMALL) {
                        myProvider = new ComponentName(this, ProviderOne.class);
                    } else if (widgetData.getSize() == ConstMy.SIZE_MEDIUM) {
                        myProvider = new ComponentName(this, ProviderTwo.class);
                    } else {
                        myProvider = new ComponentName(this, ProviderThr.class);
                    }
                }

                if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                    // FLAG_MUTABLE lets the system add EXTRA_APPWIDGET_ID to the callback intent,
                    // and setPackage keeps the broadcast within this app.
                    pendingPin = true;
                    Intent pinnedWidgetCallbackIntent = new Intent();
                    pinnedWidgetCallbackIntent.setAction("action_added");
                    pinnedWidgetCallbackIntent.setPackage(getPackageName());
                    PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                            pinnedWidgetCallbackIntent, PendingIntent.FLAG_MUTABLE);
                    appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
                    return;
                }

            }

            openHelp();
        } else {
            // A changed widget replaces the saved entry with the same id and refreshes on screen.
            // The break after remove is needed because continuing the for-each loop after a
            // removal throws ConcurrentModificationException.
            if (dataChanged) {
                BaseProvider.updateWidgetAsync(this, AppWidgetManager.getInstance(this), widgetData);
                ArrayList<ItemWidget> saveList = SharedPrefs.getWidgets(this);
                for (ItemWidget widget : saveList) {
                    if (widget.getIdWidget() == widgetData.getIdWidget()) {
                        saveList.remove(widget);
                        break;
                    }
                }
                saveList.add(widgetData);
                SharedPrefs.saveWidgets(this, saveList);
                Toast.makeText(BaseWidgetActivity.this, getString(R.string.widget_changed), Toast.LENGTH_SHORT).show();
            } else {
                // Unchanged data is appended without a duplicate check and also returned as JSON
                // with RESULT_OK.
                ArrayList<ItemWidget> saveList = SharedPrefs.getWidgets(this);
                saveList.add(widgetData);
                SharedPrefs.saveWidgets(this, saveList);

                Intent dataIntent = new Intent();
                dataIntent.putExtra("data_item_widget", new Gson().toJson(widgetData));
                setResult(Activity.RESULT_OK, dataIntent);
            }
            finish();
        }
    }

    private final BroadcastReceiver addedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // widgetId starts at 0, which equals INVALID_APPWIDGET_ID, so missing extras take the
            // error branch.
            int widgetId = 0;
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // The id assigned by the launcher is stored before the widget is saved and drawn.
                widgetData.setIdWidget(widgetId);

                ArrayList<ItemWidget> saveList = SharedPrefs.getWidgets(BaseWidgetActivity.this);
                saveList.add(widgetData);
                SharedPrefs.saveWidgets(BaseWidgetActivity.this, saveList);

                BaseProvider.updateWidgetAsync(context, AppWidgetManager.getInstance(BaseWidgetActivity.this), widgetData);
                Toast.makeText(context, context.getString(R.string.widget_added), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // On an invalid id only a toast is shown, and the activity stays open.
                Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED still receives the pin callback, since that PendingIntent was
            // created by this app.
            registerReceiver(addedReceiver, new IntentFilter("action_added"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(addedReceiver, new IntentFilter("action_added"));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(addedReceiver);
    }


    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed almost at once after a pin request: fall back to the help screen.
        if (System.currentTimeMillis() - pauseTime <= 95 && pendingPin) {
            openHelp();
        }
        // This activity is passed as the WidgetResultListener, and its onWidgetResult() finishes it.
        AppUtils.scheduleWidgetUpdate(BaseWidgetActivity.this, BaseWidgetActivity.this);
    }

}
