/*
 * Lazily builds one shared Retrofit service for the weather API, with Gson decoding and OkHttp
 * logging of full requests and responses. getInstance creates the single instance on its first
 * call while holding the class lock. getWeatherApi returns the same WeatherApi proxy on every
 * call.
 */
package com.fentanor.colorwidgets.W_weather.retrofit;

import android.util.Log;

import com.fentanor.colorwidgets.utils.OpenWeatherConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static RetrofitClient instance;
    private final WeatherApi weatherApi;

    private RetrofitClient() {
        // Masks the API key that is sent as a query parameter in logged URLs
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor(message ->
                        Log.i("OkHttp", message.replaceAll("appid=[^&\\s]*", "appid=***")));
        // BODY level logs headers and bodies, and each logged line passes through the appid
        // masking above before it reaches Logcat.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client =
                new OkHttpClient.Builder().addInterceptor(logging).build();

        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(OpenWeatherConfig.baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

        weatherApi = retrofit.create(WeatherApi.class);
    }

    /**
     * synchronized stops two threads from each building a client on the first call.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public WeatherApi getWeatherApi() {
        return weatherApi;
    }
}
