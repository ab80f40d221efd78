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

/**
 * Time zone picker. With data_pos 0 it returns one zone as "result_one". Otherwise it collects up
 * to four zones into slots and returns them as "result_mul".
 */
public class TimeZoneActivity extends BaseActivity {

    private EditText searchEdit;
    private View clearButton;

    private AdapterTimezone adapterTimezone;
    private LayoutClock[] clockSlots;

    private int mode;
    private ItemTimeShow[] chosenClocks;

    private ArrayList<ItemTimeShow> arrTime;

    private void initData() {
        // Four slots, one per LayoutClock in initView. A null entry is an empty slot.
        chosenClocks = new ItemTimeShow[4];
        arrTime = new ArrayList<>();

        // Created on the main thread during onCreate, so setData runs on the UI thread after the
        // worker has finished filling arrTime.
        final Handler handler = new Handler(msg -> {
            adapterTimezone.setData(arrTime);
            return true;
        });

        // load the country list from assets off the main thread
        new Thread(() -> {
            String json = "";
            try {
                final InputStream is = getAssets().open("country.json");
                // available() is taken as the whole asset size and read in one call. On
                // IOException the string stays empty.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer);
            } catch (IOException ignored) {
            }

            // An empty file or a null parse still sends the message, so the adapter always
            // receives arrTime, possibly empty.
            if (!json.isEmpty()) {
                Type type = new TypeToken<ArrayList<ItemCountry>>() {
                }.getType();
                final ArrayList<ItemCountry> countries = new Gson().fromJson(json, type);

                if (countries != null && countries.size() > 0) {
                    for (ItemCountry itemCountry : countries) {
                        // Each country becomes one entry per time zone, carrying the country's
                        // alpha3 and name.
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
        clearButton = findViewById(ViewIds.clearSearchView);
        clearButton.setOnClickListener(v -> searchEdit.setText(""));

        // Slot layouts exist only in multi mode. In single mode clockSlots stays null, and
        // onItemClick returns before using it.
        if (mode != 0) {
            ((TextView) findViewById(ViewIds.headerTextView)).setText(StringIds.headerMultiClock);

            clockSlots = new LayoutClock[4];
            final int[] slotIds = new int[]{ViewIds.layoutClock1, ViewIds.layoutClock2, ViewIds.layoutClock3, ViewIds.layoutClock4};
            for (int i = 0; i < clockSlots.length; i++) {
                clockSlots[i] = findViewById(slotIds[i]);
                clockSlots[i].setRemoveClock(v -> onRemove(v));
            }
        } else {
            findViewById(ViewIds.clockSlotsLayout).setVisibility(View.GONE);
        }

        final RecyclerView rv = findViewById(ViewIds.timeZoneRecyclerView);
        rv.setAdapter(adapterTimezone = new AdapterTimezone(show -> onItemClick(show)));
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        searchEdit = findViewById(ViewIds.searchEditText);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries are lowercased before searching.
                adapterTimezone.search(s.toString().toLowerCase());

                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onItemClick(ItemTimeShow clock) {
        if (mode == 0) {
            final Intent result = new Intent();
            result.putExtra("result_one", new Gson().toJson(clock));
            setResult(RESULT_OK, result);
            finish();
            return;
        }

        // fill the first free clock slot
        for (int i = 0; i < chosenClocks.length; i++) {
            if (chosenClocks[i] == null) {
                chosenClocks[i] = clock;
                clockSlots[i].setBm(UtilsClock.getBmClock(this, true, clock.alpha3, clock.name));
                return;
            }
        }
    }

    private void onRemove(View v) {
        for (int i = 0; i < clockSlots.length; i++) {
            if (v == clockSlots[i]) {
                // Freeing a slot lets the next pick fill it, since picks always go to the first
                // null slot.
                chosenClocks[i] = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTimeZone);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));

        mode = getIntent().getIntExtra("data_pos", 0);

        // initView must run first, because the handler in initData calls adapterTimezone, which
        // initView creates.
        initView();
        initData();
    }

    public void onDoneClick(View v) {
        if (mode == 0) {
            // In single mode Done only cancels; a zone is returned only by tapping it.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Any multi mode other than 10 requires all four slots. Mode 10 accepts any non-empty
        // subset, packed in slot order. Both are sent as a JSON array, which ClockSetupActivity
        // reads as ItemTimeShow[].
        if (mode != 10) {
            for (ItemTimeShow clock : chosenClocks) {
                if (clock == null) {
                    Toast.makeText(this, getString(StringIds.selectAllClocks), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent result = new Intent();
            result.putExtra("result_mul", new Gson().toJson(chosenClocks));
            setResult(RESULT_OK, result);
            finish();
        } else {
            final ArrayList<ItemTimeShow> chosen = new ArrayList<>();
            for (ItemTimeShow clock : chosenClocks) {
                if (clock != null) {
                    chosen.add(clock);
                }
            }

            if (chosen.size() == 0) {
                Toast.makeText(this, getString(StringIds.noClockSelected), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent result = new Intent();
            result.putExtra("result_mul", new Gson().toJson(chosen));
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
