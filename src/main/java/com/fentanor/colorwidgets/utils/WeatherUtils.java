/*
 * Runs a location-then-weather fetch for an activity. action checks the location providers, then
 * getLocation shows a loading dialog and asks OtherUtils.getLocation for coordinates. A fix is
 * reverse-geocoded into an ItemCity, stored through MyShare and passed to getWeather, where
 * GetWeather reports back through a Handler message. On success the cached itemWeather is
 * replaced, WeatherResult is called and matching widgets are redrawn. Failures show an error
 * dialog or a turn-on-location dialog that finishes the activity, and the lazily created loading
 * dialog is cancelled on each result path.
 */
package com.fentanor.colorwidgets.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.utils.GetWeather;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.dialog.DialogMessage;
import com.fentanor.colorwidgets.dialog.DialogTurnOnLocation;
import app.dialog.LoadingDialog;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;

import java.util.ArrayList;

public class WeatherUtils {
    private final Activity activity;
    private final WeatherResult weatherResult;
    private LoadingDialog loadingDialog;
    private ItemWeather itemWeather;

    public WeatherUtils(Activity activity, WeatherResult weatherResult) {
        this.activity = activity;
        this.weatherResult = weatherResult;
        // Starts from the stored weather, so checkWeatherOld can answer before any fetch.
        itemWeather = MyShare.getDataWeather(activity);
    }

    /**
     * With both providers off, no location request is made and the turn-on dialog is shown
     * instead.
     */
    public void action() {
        if (OtherUtils.checkLocationOn(activity)) {
            getLocation();
        } else {
            showDialog();
        }
    }

    private void getLocation() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.showWithMessage(activity.getString(R.string.fetching_location));

        OtherUtils.getLocation(activity, new LocationResult() {
            @Override
            public void onResult(String[] coordinates) {

                // Null coordinates, meaning a 0,0 fix, only close the loading dialog, with no
                // error shown.
                if (coordinates != null) {
                    String name = OtherUtils.getAddress(activity, coordinates[0], coordinates[1]);
                    // ItemCity receives longitude (index 1) before latitude (index 0).
                    ItemCity itemCity = new ItemCity(name, "", coordinates[1], coordinates[0]);
                    MyShare.putLoc(activity, itemCity);
                    getWeather(itemCity);
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            }

            @Override
            public void onShowError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                showDialog();
            }
        });
    }

    public void getWeather(ItemCity itemCity) {

        // what 1 carries an ItemWeather in obj and what 2 shows the error dialog. Any other value
        // only cancels the loading dialog. The Handler binds to the calling thread's looper.
        GetWeather.getWeather(activity, itemCity, new Handler(msg -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            if (msg.what == 1) {
                itemWeather = (ItemWeather) msg.obj;
                weatherResult.onWeather(itemWeather);
                ArrayList<ItemWidget> arr = MyShare.getArrWidget(activity);
                for (ItemWidget item : arr) {
                    // Only weather widgets, and colour clocks with style 7, are redrawn with
                    // the new data.
                    if (item.getType() == ConstMy.TYPE_WEATHER ||
                            (item.getType() == ConstMy.TYPE_COLOR_CLOCK
                                    && item.getColorClockStyle() == 7)) {

                        BaseProvider.updateWidgetAsync(activity, AppWidgetManager.getInstance(activity), item);
                    }
                }
            } else if (msg.what == 2) {
                showError();
            }
            return true;
        }));
    }

    private void showError() {
        // The dialog is posted on the calling thread's looper and shown after 200 ms rather than
        // immediately.
        new Handler().postDelayed(() -> {
            DialogMessage dialogMessage = new DialogMessage(activity, R.string.weather_error);
            dialogMessage.show();
        }, 200);
    }

    public ItemWeather getItemWeather() {
        return itemWeather;
    }

    private void showDialog() {
        new Handler().postDelayed(() -> {
            DialogTurnOnLocation turnOnLocation = new DialogTurnOnLocation(activity, new DialogTurnOnLocation.TurnLocation() {
                @Override
                public void onEnd() {
                    // Either choice closes the activity; onTurnOn opens the system location
                    // settings first.
                    activity.finish();
                }

                @Override
                public void onTurnOn() {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    activity.finish();
                }
            });
            turnOnLocation.show();
        }, 200);
    }

    /**
     * Uses the same lazy creation as getLocation, so both share one dialog instance.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        return loadingDialog;
    }

    /**
     * getDt() is treated as seconds. Data counts as old once TIME_UPDATE_WEATHER (10 hours) has
     * passed, or when no data exists.
     */
    public boolean checkWeatherOld() {
        return itemWeather == null || itemWeather.getCurrent() == null ||
                System.currentTimeMillis() - itemWeather.getCurrent().getDt() * 1000L >= ConstMy.TIME_UPDATE_WEATHER;
    }


    /**
     * Called on the Handler's thread with the new weather, before the widgets are redrawn.
     */
    public interface WeatherResult {
        void onWeather(ItemWeather itemWeather);
    }
}
