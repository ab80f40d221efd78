/*
 * Fetches weather for a city's coordinates asynchronously, saves the decoded result to shared
 * preferences and reports it through WeatherCallback. getWeather rejects a city whose latitude and
 * longitude both test as zero, then queues the request on the shared RetrofitClient. A non-null
 * callback then gets either onGetWeather, with the result and the same city, or onFailure.
 */
package com.fentanor.colorwidgets.W_weather.retrofit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.OpenWeatherConfig;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherRepository {

    public static void getWeather(final Context context, ItemCity homeCity, WeatherCallback callback) {
        // The call is skipped only when both coordinates test as zero. A single zero coordinate
        // still sends a request.
        if (AppUtils.isZeroValue(homeCity.lat) && AppUtils.isZeroValue(homeCity.lon)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String lat = homeCity.lat;
        String lon = homeCity.lon;
        String apiKey = OpenWeatherConfig.getApiKey();

        RetrofitClient.getInstance().getWeatherApi().getWeather(lat, lon, OpenWeatherConfig.excludeParam, OpenWeatherConfig.units, apiKey)
                .enqueue(new Callback<ItemWeather>() {
                    @Override
                    public void onResponse(@NonNull Call<ItemWeather> call, @NonNull Response<ItemWeather> response) {
                        // Retrofit's body() is null for non-2xx responses, so an HTTP error ends
                        // in onFailure rather than in onGetWeather.
                        ItemWeather itemWeather = response.body();
                        if (itemWeather != null) {
                            if (homeCity.name != null && !homeCity.name.isEmpty()) {
                                // The city name overwrites the timezone field before the result is
                                // saved, so stored weather carries the display name. A null or
                                // empty name keeps the API's value.
                                itemWeather.setTimezone(homeCity.name);
                            }
                            SharedPrefs.saveWeather(context, itemWeather);
                        }

                        if (callback != null) {
                            if (itemWeather != null) {
                                callback.onGetWeather(itemWeather, homeCity);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ItemWeather> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    public interface WeatherCallback {
        void onGetWeather(ItemWeather itemWeather, ItemCity city);

        void onFailure();
    }
}
