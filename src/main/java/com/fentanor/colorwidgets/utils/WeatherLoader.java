/*
 * Loads weather for the device's current location and delivers it to a WeatherListener.
 * loadWeather checks that location is enabled, shows a shared loading dialog, requests
 * coordinates, resolves and saves the city, then calls fetchWeather. A successful fetch stores the
 * result through updateWeather, notifies the listener and refreshes the weather-related widgets.
 * When location is off or the request is cancelled, a location dialog is posted 200 ms later. A
 * failed fetch posts an error dialog instead.
 */
package com.fentanor.colorwidgets.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Handler;
import android.util.Log;

import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.retrofit.WeatherRepository;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.StringIds;

import java.util.List;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import logging.ErrorLogger;

public class WeatherLoader {
    private final Activity activity;
    private final WeatherListener listener;
    private ItemWeather weather;
    private LoadingDialog progressDialog;

    public interface WeatherListener {
        void onWeatherLoaded(ItemWeather weather, ItemCity city);
    }

    public WeatherLoader(Activity activity, WeatherListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Seeds the cache from saved preferences, so isWeatherOld and getWeather can answer before
        // any load runs.
        this.weather = SharedPrefs.getWeatherData(activity);
    }

    /**
     * Package-private so that LocationDialogListener can finish this loader's activity.
     */
    static Activity activityOf(WeatherLoader loader) {
        return loader.activity;
    }

    // Lấy dữ liệu thời tiết
    public void loadWeather() {
        if (AppUtils.isLocationEnabled(activity)) {
            requestLocationWeather();
        } else {
            postLocationDialog();
        }
    }

    // Nếu dữ liệu cũ
    public boolean isWeatherOld() {
        // With no cached weather or no current block, the result stays true and a refresh is
        // forced.
        boolean result = true;
        if (weather != null && weather.getCurrent() != null) {
            // The getDt() value is multiplied by 1000 to compare it with millisecond wall time.
            // For example, a value from 600 seconds ago gives 600000 ms elapsed. Weather counts as
            // old once that reaches the cache duration, and the comparison is inclusive.
            result = System.currentTimeMillis() - weather.getCurrent().getDt() * 1000L >= OpenWeatherConfig.getCacheDurationMillis();
            Log.v("WeatherUtils", "isWeatherOld: " + result);
        }
        return result;
    }

    public ItemWeather getWeather() {
        return weather;
    }

    private void requestLocationWeather() {
        // Created lazily and reused, so this is the same instance that getProgressDialog returns
        // and the fetch callbacks dismiss.
        if (progressDialog == null) progressDialog = new LoadingDialog(activity);
        progressDialog.showWithMessage(activity.getString(StringIds.loadingWeather));
        AppUtils.requestLocation(activity, new ResultCallback() {
            @Override
            public void onResult(String[] result) {
                if (result != null) {
                    // getCityName takes result[0] then result[1], while ItemCity below receives
                    // result[1] before result[0].
                    String cityName = AppUtils.getCityName(activity, result[0], result[1]);
                    ItemCity city = new ItemCity(cityName, "", result[1], result[0]);
                    // Lưu thông tin
                    SharedPrefs.saveCityWeather(activity, city);
                    fetchWeather(city);
                } else {
                    // A null result only closes the loader, without showing any dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                // The posted dialog's buttons both finish the activity.
                postLocationDialog(); // hiện dialog vị trí khi huỷ
            }
        });
    }

    private void showLocationDialog() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            new ConfirmDialog(activity, new LocationDialogListener(this)).show();
        }
    }

    private void showErrorDialog() {
        // Like the location dialog, the delayed post can run after the activity has closed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            new MessageDialog(activity, StringIds.weatherError).show();
        }
    }

    private void postLocationDialog() {
        // The no-arg Handler binds to the calling thread's Looper, so this needs a looper thread
        // such as the main thread.
        new Handler().postDelayed(this::showLocationDialog, 200);
    }

    private void postErrorDialog() {
        new Handler().postDelayed(this::showErrorDialog, 200);
    }

    // Lấy dữ liệu thời tiết
    public void fetchWeather(ItemCity city) {
        WeatherRepository.getWeather(activity, city, new WeatherRepository.WeatherCallback() {
            @Override
            public void onGetWeather(ItemWeather weather, ItemCity city) {
                // The dialog is closed before the listener runs, so the UI is free when the
                // listener reacts.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                updateWeather(weather, city);
                // ----- Update Widget khi cập nhật dữ liệu mới:
                List<ItemWidget> widgets = SharedPrefs.getWidgets(activity);
                for (ItemWidget widget : widgets) {
                    // Refreshes weather widgets, plus colour-clock widgets only when their style
                    // is 7.
                    if (widget.getType() == ConstMy.TYPE_WEATHER || (widget.getType() == ConstMy.TYPE_COLOR_CLOCK && widget.getColorClockStyle() == 7)) {
                        BaseProvider.updateWidgetAsync(activity, AppWidgetManager.getInstance(activity), widget);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                postErrorDialog();
            }
        });
    }

    // Lưu dữ liệu thời tiết
    public void updateWeather(ItemWeather weather, ItemCity city) {
        // Updates the cache that isWeatherOld reads, then notifies the listener on every
        // successful fetch.
        this.weather = weather;
        listener.onWeatherLoaded(weather, city);
    }

    public LoadingDialog getProgressDialog() {
        // The same lazy creation as in requestLocationWeather, so callers share one dialog.
        if (progressDialog == null) progressDialog = new LoadingDialog(activity);
        return progressDialog;
    }
}
