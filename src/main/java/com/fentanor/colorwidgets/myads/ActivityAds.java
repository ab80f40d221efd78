package com.fentanor.colorwidgets.myads;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fentanor.colorwidgets.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists downloaded ad entries, leaving out packages that already have a launcher activity on the
 * device. Tapping an entry opens its store page.
 */
public class ActivityAds extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Where the list is read from; a run may point it at a local file or server.
     */
    public static String linkData = "https://dl.dropboxusercontent.com/s/EXAMPLE_SHARE_ID/data_apps.txt?dl=0";

    private ArrayList<AdItem> items;
    private ProgressDialog progressDialog;
    private AdsAdapter adapter;

    /**
     * Returns null on any read error, an empty body or one that is not a list. Lines are joined
     * without separators before Gson parses them as a list of AdItem.
     */
    private ArrayList<AdItem> fetchAds(String link){
        StringBuilder result = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(link).openStream()))) {
            String line;
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            return null;
        }
        if (result.length() > 0) {
            Type listType = new TypeToken<ArrayList<AdItem>>(){}.getType();
            try {
                return new Gson().fromJson(result.toString(), listType);
            } catch (JsonParseException e) {
                return null;
            }
        }
        return null;
    }

    private void openMarketPage(final Context context, final String packageName) {
        // A null package name does nothing. A missing store handler shows a toast instead of
        // throwing.
        if (packageName == null) return;
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadApps(){
        ListView lv = findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
        items = new ArrayList<>();
        // The adapter wraps items, which only the handler fills, on the UI thread, with the
        // entries the worker thread sends.
        adapter = new AdsAdapter(
                this,
                R.layout.item_my_ads,
                items);
        lv.setAdapter(adapter);

        // The handler is created on the UI thread, so the dialog is dismissed and the adapter
        // notified there. A message without a list means the list could not be read.
        Handler handler = new Handler(msg -> {
            if (progressDialog.isShowing()){
                progressDialog.cancel();
            }
            if (msg.obj == null) {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            } else {
                items.addAll((ArrayList<AdItem>) msg.obj);
            }
            adapter.notifyDataSetChanged();
            return true;
        });

        progressDialog.show();
        new Thread(() -> {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Installed apps are taken from launcher activities only. A package with no launcher
            // entry counts as not installed.
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(mainIntent, 0);
            ArrayList<AdItem> list = fetchAds(linkData);
            ArrayList<AdItem> notInstalledItems = null;
            if (list != null) {
                notInstalledItems = new ArrayList<>();
                // only list apps that are not installed yet
                for (AdItem adItem : list) {
                    boolean notInstalled = true;
                    for (ResolveInfo info : apps) {
                        if (info.activityInfo.packageName.equals(adItem.getPackageName())) {
                            notInstalled = false;
                            break;
                        }
                    }
                    if (notInstalled) {
                        notInstalledItems.add(adItem);
                    }
                }
            }
            handler.obtainMessage(1, notInstalledItems).sendToTarget();
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        loadApps();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items, the same list the adapter shows.
        openMarketPage(this, items.get(position).getPackageName());
    }
}
