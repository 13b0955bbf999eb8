package com.wk.zsplat.big_portal.impl;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * GETs the weather service at a full URL; the callback runs on the main thread.
 */
public class WeatherModel {

    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    // Every call names a full URL, so the base URL is never used.
    private static final Service SERVICE = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .build()
            .create(Service.class);

    public static void WeatherApi(String fullUrl, Callback<ResponseBody> callback) {
        SERVICE.get(fullUrl).enqueue(callback);
    }
}
