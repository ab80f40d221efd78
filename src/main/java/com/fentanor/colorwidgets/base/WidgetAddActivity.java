/*
 * Finishes the widget flow: a configured ItemWidget is either placed on the home screen or saved
 * as an update to a widget already placed. onAddWidget picks one of three provider classes from
 * the item's type and size and asks the launcher to pin it. The launcher answers with an
 * "action_added" broadcast, and the receiver registered in onCreate turns that into a saved,
 * rendered widget. Items that already hold a widget id skip pinning and are rewritten in
 * SharedPrefs by id, after which the screen closes or returns the item as JSON. The superclass's
 * onCreate reads the inherited itemWidget and isUpdate from the launching intent, so they are
 * ready before this class's own onCreate body runs.
 */
package com.fentanor.colorwidgets.base;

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

import com.fentanor.colorwidgets.help.ActivityHelp;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.provider.ProviderOne;
import com.fentanor.colorwidgets.provider.ProviderThr;
import com.fentanor.colorwidgets.provider.ProviderTwo;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.WidgetResultListener;
import com.fentanor.colorwidgets.StringIds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WidgetAddActivity extends WidgetDataActivity implements WidgetResultListener {

    /**
     * Set to true once a pin callback brings a valid widget id; being static it outlives this
     * activity instance, and nothing here sets it back to false.
     */
    public static boolean isWidgetAdded;
    /**
     * True while a pin request is pending; onResume uses it to spot a request that came back
     * almost at once, and goHelp clears it.
     */
    private boolean isStartRequest;
    public void updateAdapter() {
    }
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 1. ดึงค่า ID ของ Widget ที่ระบบสร้างขึ้น
            Bundle extras = intent.getExtras();
            // Stays 0 when the intent has no extras; 0 is the value of INVALID_APPWIDGET_ID, so
            // that case falls into the failure branch.
            int appWidgetId = 0;

            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // 2. ตรวจสอบว่าสร้างสำเร็จหรือไม่ (ID ห้ามเป็น Invalid)
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

                // 3. นำ ID ไปใส่ใน Object ของคุณ
                itemWidget.setIdWidget(appWidgetId);

                // --- ส่วนการบันทึกข้อมูล ---
                ArrayList<ItemWidget> items = SharedPrefs.getWidgets(WidgetAddActivity.this);
                // The list is read and written back whole, so the saved copy keeps every earlier
                // widget plus this one; no duplicate check is made here.
                items.add(itemWidget);
                SharedPrefs.saveWidgets(WidgetAddActivity.this, items);

                // 4. อัปเดต UI ของ Widget
                BaseProvider.updateWidgetAsync(context, AppWidgetManager.getInstance(WidgetAddActivity.this), itemWidget);

                // 5. แจ้งผู้ใช้และปิดหน้าจอ
                Toast.makeText(context, context.getString(StringIds.widgetAddedToast), Toast.LENGTH_SHORT).show();
                isWidgetAdded = true;
                finish();

            } else {
                // กรณีบันทึกล้มเหลว (รหัส 0)
                Toast.makeText(context, context.getString(StringIds.addWidgetFailedToast), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends the user to the help screen and closes this one; clearing isStartRequest first keeps
     * onResume from calling it again.
     */
    private void goHelp() {
        isStartRequest = false;
        startActivity(new Intent(WidgetAddActivity.this, ActivityHelp.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1. Check if the result is from the edit request
        if (resultCode == RESULT_OK && requestCode == ConstMy.REQUEST_WIDGET) {

            if (data != null) {
                // 2. Get the serialized JSON string from the Intent
                String json = data.getStringExtra("data_item_widget");

                if (json != null && !json.isEmpty()) {
                    // 3. Deserialize the data back into an ItemWidget object
                    Type type = new TypeToken<ItemWidget>() {}.getType();
                    ItemWidget updatedWidget = new Gson().fromJson(json, type);

                    if (updatedWidget != null) {
                        // 4. Update the activity's data model
                        this.itemWidget = updatedWidget;

                        // 5. Refresh the preview or any relevant UI
                        updateAdapter();
                    }
                }
            }
        }
    }
    public void onAddWidget(View view) {

        // An id of 0 means the item has not been placed yet and must go through a pin request; any
        // other id is an existing widget being saved again.
        if (itemWidget.getIdWidget() == 0) {
            // From API 31 a PendingIntent must declare its mutability; it is mutable so the
            // launcher can add the new widget id as an extra before firing it.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE :
                    PendingIntent.FLAG_UPDATE_CURRENT;
            AppWidgetManager appManager = getSystemService(AppWidgetManager.class);
            ComponentName name;
            // A clock uses ProviderOne unless it is large, in which case it uses ProviderTwo;
            // other types map small to ProviderOne, medium to ProviderTwo and anything else to
            // ProviderThr. For example, a large clock gets ProviderTwo, while a large non-clock
            // gets ProviderThr.
            if (itemWidget.getType() == ConstMy.TYPE_CLOCK) {
                if (itemWidget.getSize() != ConstMy.SIZE_LARGE)
                    name = new ComponentName(this, ProviderOne.class);
                else name = new ComponentName(this, ProviderTwo.class);
            } else if (itemWidget.getSize() == ConstMy.SIZE_SMALL) {
                name = new ComponentName(this, ProviderOne.class);
            } else if (itemWidget.getSize() == ConstMy.SIZE_MEDIUM) {
                name = new ComponentName(this, ProviderTwo.class);
            } else name = new ComponentName(this, ProviderThr.class);
            // Launchers that cannot pin widgets send the user to the help screen instead.
            if (appManager.isRequestPinAppWidgetSupported()) {
                isStartRequest = true;
                Intent intent = new Intent();
                // The action must match the IntentFilter registered in onCreate, and setting the
                // package keeps the broadcast inside this app so the not-exported receiver gets
                // it.
                intent.setAction("action_added");
                intent.setPackage(getPackageName());
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // request, replacing its extras each time.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags);
                appManager.requestPinAppWidget(name, null, pendingIntent);//ยิง
            } else goHelp();
        } else{
            // In update mode the home-screen widget is redrawn first, then its stored entry is
            // replaced.
            if(isUpdate){
                BaseProvider.updateWidgetAsync(this, AppWidgetManager.getInstance(this), itemWidget);
                ArrayList<ItemWidget> items = SharedPrefs.getWidgets(this);
                // The removal inside the for-each is followed at once by break, so the iterator is
                // not advanced after the list changes; only the first entry with the same id is
                // removed.
                for(ItemWidget item : items){
                    if(item.getIdWidget() == itemWidget.getIdWidget()){
                        items.remove(item);
                        break;
                    }
                }
                // The edited item is appended at the end, so the stored order changes even when an
                // entry was replaced; if no entry matched, the item is simply added.
                items.add(itemWidget);
                SharedPrefs.saveWidgets(this, items);
                Toast.makeText(this, getString(StringIds.widgetUpdatedToast), Toast.LENGTH_SHORT).show();
                finish();
            }else {
                // A widget id configured again replaces its saved entry, then the widget is
                // returned to the caller.
                ArrayList<ItemWidget> items = SharedPrefs.getWidgets(this);
                // removeIf drops every entry with this id, not just the first, before the item is
                // appended.
                items.removeIf(item -> item.getIdWidget() == itemWidget.getIdWidget());
                items.add(itemWidget);
                SharedPrefs.saveWidgets(this, items);
                Intent intent = new Intent();
                // Uses the same "data_item_widget" key that onActivityResult and
                // WidgetDataActivity read.
                intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // สำหรับผู้ใช้ Android 14 ต่อไป (API 34+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Apps targeting Android 14 must pass an export flag when registering a receiver at
            // runtime; NOT_EXPORTED limits it to broadcasts from this app.
            registerReceiver(receiver, new IntentFilter("action_added"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("action_added"));
        }
        // isUpdate is already set here because super.onCreate ran initData.
        if (isUpdate) {
            PremiumUtils.showPaywall(this, 700);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    /**
     * Time of the last onPause; it is 0 until the first pause, so the first onResume sees a huge
     * gap and never calls goHelp.
     */
    private long pauseTime;

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a pin request is pending and the activity returns within 195 ms of pausing, it goes
        // to help as for an unsupported launcher. Example: paused at t=10000 and resumed at
        // t=10150 gives 150 ≤ 195, so goHelp runs; resumed at t=10300 gives 300, so nothing
        // happens.
        if (System.currentTimeMillis() - pauseTime <= 195 && isStartRequest) {
            goHelp();
        }
        // Passes this activity as the WidgetResultListener, so onWidgetResult can close it.
        AppUtils.scheduleWidgetUpdate(this, this);
    }

    @Override
    public void onWidgetResult() {
        finish();
    }
}
