/*
 * Time zone picker started for a result, with its mode taken from the data_pos extra. With 0,
 * tapping a row returns that one zone at once as JSON under "result_one". Any other value shows
 * four clock slots that taps fill, and the done handler returns them as JSON under "result_mul".
 * onCreate runs initView before initData, because the background load hands its list to the
 * adapter that initView creates. The country list is read from assets on a worker thread and
 * flattened into one row per time zone.
 */
package com.fentanor.colorwidgets.W_clock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.BaseActivity;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_clock.adapter.AdapterTimezone;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.W_clock.timezone.ItemCountry;
import com.fentanor.colorwidgets.W_clock.timezone.ItemTimeZone;
import com.fentanor.colorwidgets.W_clock.utils.UtilsClock;
import com.fentanor.colorwidgets.custom.LayoutClock;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class TimeZoneActivity extends BaseActivity {

    private EditText edt;
    private View vDel;

    private AdapterTimezone adapterTimezone;
    /**
     * Four slot views, created only when pos is not 0. Index i shows the zone held in show[i].
     */
    private LayoutClock[] lc;

    private int pos;
    /**
     * Four selection slots, where null marks an empty slot.
     */
    private ItemTimeShow[] show;

    /**
     * Filled only by the loader thread and handed to the adapter once loading ends.
     */
    private ArrayList<ItemTimeShow> arrTime;

    private void initData() {
        show = new ItemTimeShow[4];
        arrTime = new ArrayList<>();

        // The Handler is created during onCreate and so is bound to the main thread's looper. This
        // lets the callback update the adapter safely from the worker's message.
        final Handler handler = new Handler(msg -> {
            adapterTimezone.setData(arrTime);
            return true;
        });

        // load the country list from assets off the main thread
        new Thread(() -> {
            String s = "";
            try {
                final InputStream is = getAssets().open("country.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                s = new String(buffer);
            } catch (IOException ignored) {
            }

            // If opening or reading the asset throws, s stays empty and nothing is parsed. The
            // message is still sent, so the adapter gets an empty list.
            if (!s.isEmpty()) {
                Type type = new TypeToken<ArrayList<ItemCountry>>() {
                }.getType();
                final ArrayList<ItemCountry> c = new Gson().fromJson(s, type);

                if (c != null && c.size() > 0) {
                    for (ItemCountry itemCountry : c) {
                        // Each time zone becomes its own row. For example, a country with three
                        // zones yields three rows that share its alpha3 and name.
                        for (ItemTimeZone itemTimeZone : itemCountry.timezones) {
                            arrTime.add(new ItemTimeShow(itemCountry.alpha3, itemCountry.name, itemTimeZone.name, itemTimeZone.offset, itemTimeZone.shortname));
                        }
                    }
                }
            }

            handler.sendEmptyMessage(1);
        }).start();
    }

    private void initView() {
        vDel = findViewById(ViewIds.clearSearchView);
        vDel.setOnClickListener(v -> edt.setText(""));

        if (pos != 0) {
            ((TextView) findViewById(ViewIds.headerTextView)).setText(StringIds.headerMultiClock);

            lc = new LayoutClock[4];
            final int[] id = new int[]{ViewIds.layoutClock1, ViewIds.layoutClock2, ViewIds.layoutClock3, ViewIds.layoutClock4};
            for (int i = 0; i < lc.length; i++) {
                lc[i] = findViewById(id[i]);
                // Each slot's remove control reports its LayoutClock to onRemove, which finds the
                // slot by identity.
                lc[i].setRemoveClock(v -> onRemove(v));
            }
        } else {
            findViewById(ViewIds.clockSlotsLayout).setVisibility(View.GONE);
        }

        final RecyclerView rv = findViewById(ViewIds.timeZoneRecyclerView);
        rv.setAdapter(adapterTimezone = new AdapterTimezone(show -> onItemClick(show)));
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        edt = findViewById(ViewIds.searchEditText);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased before it reaches the adapter's search.
                adapterTimezone.search(s.toString().toLowerCase());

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
    }

    private void onItemClick(ItemTimeShow show) {
        // In single mode the first tap ends the picker and returns the chosen zone.
        if (pos == 0) {
            final Intent it = new Intent();
            it.putExtra("result_one", new Gson().toJson(show));
            setResult(RESULT_OK, it);
            finish();
            return;
        }

        // fill the first free clock slot
        for (int i = 0; i < this.show.length; i++) {
            if (this.show[i] == null) {
                this.show[i] = show;
                TimeZoneActivity.this.lc[i].setBm(UtilsClock.getBmClock(this, true, show.alpha3, show.name));
                return;
            }
        }
    }

    /**
     * This only clears the data slot, which frees it for the next pick in onItemClick.
     */
    private void onRemove(View v) {
        for (int i = 0; i < lc.length; i++) {
            if (v == lc[i]) {
                this.show[i] = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTimeZone);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));

        pos = getIntent().getIntExtra("data_pos", 0);

        initView();
        initData();
    }

    public void onDoneClick(View v) {
        // In single mode, done means no zone was tapped, so the picker closes with
        // RESULT_CANCELED.
        if (pos == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Any mode other than 10 needs all four slots filled. The result is the four-element array
        // in slot order.
        if (pos != 10) {
            for (ItemTimeShow it : this.show) {
                if (it == null) {
                    Toast.makeText(this, getString(StringIds.selectAllClocks), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent it = new Intent();
            it.putExtra("result_mul", new Gson().toJson(this.show));
            setResult(RESULT_OK, it);
            finish();
        } else {
            final ArrayList<ItemTimeShow> s = new ArrayList<>();
            for (ItemTimeShow it : this.show) {
                if (it != null) {
                    s.add(it);
                }
            }

            if (s.size() == 0) {
                Toast.makeText(this, getString(StringIds.noClockSelected), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent it = new Intent();
            it.putExtra("result_mul", new Gson().toJson(s));
            setResult(RESULT_OK, it);
            finish();
        }
    }
}
