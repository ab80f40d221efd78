/*
 * Reads icon.json on a worker thread, parses it with Gson into icon groups and joins every group's
 * icons into one list in file order. The list is posted back through a Handler to the caller's
 * callback.
 */
package com.fentanor.colorwidgets.icon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentanor.colorwidgets.icon.item.ItemData;
import com.fentanor.colorwidgets.icon.item.ItemIcon;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IconLoader {
    public interface IconCallback {
        void onIconsLoaded(ArrayList<ItemIcon> list);
    }

    // Parses icon.json on a worker thread and delivers all icons of all groups through the handler
    public static void load(Context context, IconCallback iconCallback){
        // The Handler binds to the calling thread's Looper, so that thread must have one and the
        // callback runs there rather than on the worker.
        Handler handler = new Handler(msg -> {
            iconCallback.onIconsLoaded((ArrayList<ItemIcon>) msg.obj);
            return true;
        });
        new Thread(()->{
            String myJsonString = AppUtils.readAssetText(context,"icon.json");
            // An empty file or a null parse result returns without posting, so the callback is
            // never called in those cases.
            if (myJsonString.isEmpty()){
                return;
            }
            Type listType = new IconTypeToken().getType();
            ArrayList<ItemData> data = new Gson().fromJson(myJsonString, listType);
            if (data==null)return;
            ArrayList<ItemIcon> arrayList = new ArrayList<>();
            for (ItemData itemData:data){
                arrayList.addAll(itemData.icons);
            }
            Message message = new Message();
            message.what = 1;
            message.obj = arrayList;
            handler.sendMessage(message);
        }).start();
    }
}
