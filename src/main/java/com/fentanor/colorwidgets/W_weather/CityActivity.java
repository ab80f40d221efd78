/*
 * Lets the user pick a city for the weather widget and returns it as JSON. `onCreate` builds the
 * views, then `loadData` reads the "city.json" asset on a worker thread while a loading dialog
 * shows. A `Handler` then hands the parsed list to the adapter on the main thread. Typing filters
 * the adapter with a lower-cased query. When the adapter reports a pick through `onResult`, the
 * city is serialized into the "data" extra with `RESULT_OK` and the activity finishes.
 */
package com.fentanor.colorwidgets.W_weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;

import com.fentanor.colorwidgets.BaseActivity;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_weather.adapter.CityAdapter;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CityActivity extends BaseActivity implements CityAdapter.CityResult {

    private EditText edt;
    private View vDel;
    private CityAdapter cityAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Shared between the worker thread, which appends to it, and the main thread, which gives it
     * to the adapter once the `Handler` message arrives.
     */
    private ArrayList<ItemCity> arrCity;

    private void initView() {
        vDel = findViewById(ViewIds.deleteButton);
        vDel.setOnClickListener(view -> {
            // Clearing the text fires `onTextChanged` with an empty query, which resets the filter
            // and hides this button.
            edt.setText("");
        });

        edt = findViewById(ViewIds.searchEditText);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // `cityAdapter` is assigned further down in `initView`; the watcher only fires on
                // later edits, by which time it is set. The query is lower-cased before the
                // adapter sees it.
                cityAdapter.search(s.toString().toLowerCase());
                if (s.length() == 0) {
                    vDel.setVisibility(View.GONE);
                } else {
                    vDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final RecyclerView recycler = findViewById(ViewIds.cityRecycler);
        cityAdapter = new CityAdapter(this);
        recycler.setAdapter(cityAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void loadData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The `Handler` is created on the main thread during `onCreate`, so its callback runs
        // there and may safely touch the dialog and adapter; returning true marks the message
        // handled.
        final Handler mHandler = new Handler(msg -> {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            cityAdapter.setData(arrCity);
            return true;
        });

        Thread t = new Thread(() -> {
            final String json = AppUtils.readAssetText(this, "city.json");
            // An empty asset skips parsing but still sends the message, so the dialog is dismissed
            // and the adapter gets an empty list.
            if (!json.isEmpty()) {
                // The anonymous `TypeToken` subclass keeps the generic element type, which Gson
                // needs to build `ItemCity` objects rather than plain maps.
                Type type = new TypeToken<ArrayList<ItemCity>>() {
                }.getType();
                ArrayList<ItemCity> arrayCity = new Gson().fromJson(json, type);
                if (arrayCity != null) {
                    arrCity.addAll(arrayCity);
                }
            }
            // Only the arrival of the message matters; its what value of 1 is not read by the
            // callback.
            mHandler.sendEmptyMessage(1);
        });
        t.start();
    }

    public void onCancel(View view) {
        onActivityBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCity);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));
        // Must exist before `loadData` starts the thread that appends to it.
        arrCity = new ArrayList<>();
        initView();
        loadData();
    }

    @Override
    public void onResult(ItemCity item) {
        // The picked city goes back as Gson JSON under "data", which the caller parses back into
        // an `ItemCity`.
        final String json = new Gson().toJson(item);

        final Intent returnIntent = new Intent();
        returnIntent.putExtra("data", json);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
