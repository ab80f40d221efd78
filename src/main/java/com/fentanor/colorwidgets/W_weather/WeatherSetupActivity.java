/*
 * Runs the setup screen for a weather widget: a paged size preview, a city picker and a weather
 * preview gated by a premium lock. `WeatherLoader` is built after `initView` and supplies weather.
 * `onCreate` shows stored weather directly, or loads fresh data when there is none, or when it is
 * old and the user is premium. Choosing a city opens `CityActivity` with request code 653. The
 * returned city is saved, and its weather is either taken from an in-memory cache keyed by
 * coordinates or fetched with a progress dialog. Fetched weather arrives in `onWeather`, which
 * caches it and refreshes the preview.
 */
package com.fentanor.colorwidgets.W_weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_calendar.adapter.AdapterPreviewCalendar;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.fentanor.colorwidgets.utils.WeatherLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.fentanor.colorwidgets.DrawableIds;

public class WeatherSetupActivity extends WidgetAddActivity {

    private WeatherLoader weatherUtils;
    private AdapterPreviewCalendar adapterPreview;
    /**
     * Lives only as long as this activity instance; keys come from `getKeyForCachedWeather`, so
     * each coordinate pair holds one result.
     */
    private final HashMap<String, ItemWeather> cacheWeather = new HashMap<>();

    private void initView() {
        final RecyclerView rvPreview = findViewById(ViewIds.previewRecycler);
        adapterPreview = new AdapterPreviewCalendar(isUpdate, itemWidget.getSize());
        rvPreview.setAdapter(adapterPreview);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(mLayoutManager);
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreview);

        if (itemWidget.getIdWidget() == 0) {
            rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(mLayoutManager);
                        if (centerView != null) {
                            int pos = mLayoutManager.getPosition(centerView);
                            if (itemWidget.getSize() != pos + 1) {
                                itemWidget.setSize(pos + 1);
                            }
                            // Runs on every settle, even when the size did not change, so the lock
                            // icon stays current.
                            setupApplyButton();
                        }
                    }
                }
            });
        } else {
            // Size is 1-based against 0-based positions; the overlay's empty click listener
            // swallows taps so an existing widget's size cannot be changed.
            rvPreview.smoothScrollToPosition(itemWidget.getSize() - 1);
            View blockView = findViewById(ViewIds.blockView);
            blockView.setVisibility(View.VISIBLE);
            blockView.setOnClickListener(v -> {
            });
        }

        // The background-location notice is hidden once that permission is held; otherwise it
        // keeps its layout visibility.
        if (PremiumUtils.hasPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
            findViewById(ViewIds.backgroundLocationNotice).setVisibility(View.GONE);
        }
    }

    private void onWeather(ItemWeather model, ItemCity city) {
        // If building the key throws, for example on a null city, the error is printed and the
        // preview is still updated with the new weather.
        try {
            final String keyCache = getKeyForCachedWeather(city.lat, city.lon);
            cacheWeather.put(keyCache, model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapterPreview.updateWeather(this, model);
    }

    private void setupApplyButton() {
        TextView tvApply = findViewById(ViewIds.updateTextView);
        if (tvApply != null) {
            // The lock preference defaults to true, so a non-premium user sees the lock icon until
            // that preference is explicitly false.
            if (!PremiumUtils.isPremium() && PremiumUtils.getBooleanPref("weather_is_locked", Boolean.TRUE)) {
                // The icon is placed at the end (right) side of the label; passing zeros for every
                // position removes any icon.
                tvApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.lockIcon, 0);
            } else {
                tvApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up a premium or lock change made while another screen was on
        // top.
        setupApplyButton();
    }

    public String getKeyForCachedWeather(String lat, String lon) {
        // For lat "52.1" and lon "4.3" the key is "52.1_4.3"; the strings are used exactly as
        // stored, so differently formatted but equal coordinates make different keys.
        return lat + "_" + lon;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 653 matches the request code used in `onCityClick` to start `CityActivity`.
            if (requestCode == 653) {
                if (data != null) {
                    final String json = data.getStringExtra("data");
                    if (json != null && !json.isEmpty()) {
                        Type type = new TypeToken<ItemCity>() {
                        }.getType();
                        ItemCity city = new Gson().fromJson(json, type);
                        if (city != null) {
                            // The raw city JSON is saved before any weather is loaded, so the
                            // choice persists even if the fetch fails.
                            SharedPrefs.saveCityWeatherJson(this, json);
                            final String keyCache = getKeyForCachedWeather(city.lat, city.lon);
                            // A cache hit reuses weather already fetched in this session for the
                            // same coordinates and skips both the dialog and the network request.
                            if (cacheWeather.containsKey(keyCache)) {
                                ItemWeather model = cacheWeather.get(keyCache);
                                weatherUtils.updateWeather(model, city);
                            } else {
                                weatherUtils.getProgressDialog().showWithMessage(getString(StringIds.loadingWeather));
                                weatherUtils.fetchWeather(city);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAddWidget(View v) {
        // Adding is silently ignored until some weather is available.
        if (weatherUtils.getWeather() == null) return;
        // Non-premium users with the lock still on get an ad prompt instead of the widget, and the
        // base add step is skipped.
        if (!PremiumUtils.isPremium() && PremiumUtils.getBooleanPref("weather_is_locked", Boolean.TRUE)) {
            PremiumUtils.showBannerAd(this, "weather_widget");
            return;
        }
        super.onAddWidget(v);
    }

    public void onCityClick(View view) {
        // The same lock check guards changing the city, under a different placement name for the
        // ad prompt.
        if (!PremiumUtils.isPremium() && PremiumUtils.getBooleanPref("weather_is_locked", Boolean.TRUE)) {
            PremiumUtils.showBannerAd(this, "weather_widget_change_city");
            return;
        }
        PremiumUtils.preloadInterstitial(this);
        Intent intent = new Intent(this, CityActivity.class);
        startActivityForResult(intent, 653);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWeatherSetup);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.rootLayout));
        initView();

        // weatherUtils is created after initView so the onWeather callback finds
        // adapterPreview set.
        weatherUtils = new WeatherLoader(this, this::onWeather);

        final ItemWeather weather = weatherUtils.getWeather();
        if (weather == null) {
            weatherUtils.loadWeather();
        } else {
            // Stored weather that is old is only refreshed for premium users; everyone else sees
            // the stored data as it is.
            if (weatherUtils.isWeatherOld() && PremiumUtils.isPremium()) {
                weatherUtils.loadWeather();
            } else {
                adapterPreview.updateWeather(this, weather);
            }
        }
    }
}
