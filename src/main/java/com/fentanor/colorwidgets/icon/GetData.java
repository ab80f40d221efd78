/*
 * Reads the icon.json asset on a worker thread and parses it with Gson into ItemData groups. It
 * merges every group's icons into one list and posts that list through a Handler, so
 * IconResult.onResult runs on the caller's thread.
 */
package com.fentanor.colorwidgets.icon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentanor.colorwidgets.icon.item.ItemData;
import com.fentanor.colorwidgets.icon.item.ItemIcon;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetData {
    public interface IconResult {
        void onResult(ArrayList<ItemIcon> arrIcon);
    }

    public static void getIconData(Context context, IconResult icon) {
        // The Handler is built before the thread starts and binds to the calling thread's Looper,
        // so that thread must have one.
        Handler handler = new Handler(msg -> {
            icon.onResult((ArrayList<ItemIcon>) msg.obj);
            return true;
        });

        new Thread(() -> {
            String strData = OtherUtils.getTextInAssets(context, "icon.json");
            // An empty asset or a null parse result sends no message, so onResult is not called.
            if (!strData.isEmpty()) {
                Type type = new TypeToken<ArrayList<ItemData>>(){}.getType();
                ArrayList<ItemData> arrItem = new Gson().fromJson(strData, type);
                if (arrItem != null) {
                    ArrayList<ItemIcon> arrIcon = new ArrayList<>();
                    for (ItemData itemData : arrItem) {
                        arrIcon.addAll(itemData.icons);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = arrIcon;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
}
