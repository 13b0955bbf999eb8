package com.wk.zsplat.big_portal.impl;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * POSTs a JSON body to a full URL; the callback runs on the main thread.
 */
public class PublicModel {

    interface Service {
        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    // Every call names a full URL, so the base URL is never used.
    private static final Service SERVICE = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .build()
            .create(Service.class);

    public static void Api(String fullUrl, RequestBody jsonBody, Callback<ResponseBody> callback) {
        SERVICE.post(fullUrl, jsonBody).enqueue(callback);
    }
}
