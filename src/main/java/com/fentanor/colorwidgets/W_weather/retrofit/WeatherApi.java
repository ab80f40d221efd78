/*
 * Declares the one-call weather request. Retrofit adds lat, lon, exclude, units and appid as query
 * parameters to the base URL joined with data/3.0/onecall.
 */
package com.fentanor.colorwidgets.W_weather.retrofit;

import com.fentanor.colorwidgets.W_weather.item.ItemWeather;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherApi {
    @GET("data/3.0/onecall")
    Call<ItemWeather> getWeather(@Query("lat") String lat, @Query("lon") String lon, @Query("exclude") String exclude, @Query("units") String units, @Query("appid") String apiKey);
}
