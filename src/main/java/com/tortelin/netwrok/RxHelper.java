/*
 * Builds Retrofit service proxies over one OkHttp configuration. Each getOkHttpClient call makes a
 * fresh client with 30-second timeouts, connection-failure retry, and a network interceptor that
 * stamps JSON, device and auth headers on every request. The builders differ in base URL and
 * converter: createRequest() and getImageService parse responses straight into the declared types
 * with Gson, while createRequest(String) plugs in RxGsonConvert so results arrive already
 * unwrapped from AResult. All of them register the RxJava 2 call adapter, so service methods can
 * return observables. Nothing is cached, so every call builds a new client and Retrofit instance.
 */
package com.tortelin.netwrok;

import android.os.Build;

import com.tortelin.api.TortelinApi;
import com.tortelin.data.AccessManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RxHelper {
    private static OkHttpClient getOkHttpClient(final boolean hasToken) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(HttpConfig.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        client.writeTimeout(HttpConfig.WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
        client.readTimeout(HttpConfig.READ_TIME_OUT, TimeUnit.MILLISECONDS);
        // Lets OkHttp silently retry a request when a connection attempt fails, before the error
        // reaches the observer.
        client.retryOnConnectionFailure(true);
        //设置头部
        client.addNetworkInterceptor(chain -> {
            // addHeader appends rather than replaces, so a header the service method already set
            // is sent twice. The AccessManager values must be non-null, because OkHttp rejects
            // null header values.
            final Request.Builder requestBuilder = chain.request()
                    .newBuilder()
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Charset", "UTF-8")
                    .addHeader("Accept", "application/json")
                    .addHeader("Connection", "close")
                    .addHeader("User-Agent", "android " + Build.MODEL)
                    .addHeader("token", AccessManager.getInstance().getToken())
                    .addHeader("accessToken", AccessManager.getInstance().getAccessToken())
                    .addHeader("device_number", AccessManager.getInstance().getDeviceNumber());

            // As a network interceptor this runs for each request that actually goes over the
            // wire, including redirects.
            return chain.proceed(requestBuilder.build());
        });
        return client.build();
    }

    /**
     * Uses the stock GsonConverterFactory, so responses are parsed as the declared type with no
     * AResult unwrapping or result-code check.
     */
    public static TortelinApi createRequest() {
        return new Retrofit.Builder()
                .baseUrl(HttpConfig.BASE_URL)
                .client(getOkHttpClient(true))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(TortelinApi.class);
    }

    /**
     * The Gson here keeps nulls when serializing request bodies; responses are read as the
     * declared type with no envelope check.
     */
    public static <T> T getImageService(Class<T> clz) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        return new Retrofit.Builder()
                .baseUrl(HttpConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getOkHttpClient(false))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clz);
    }

    /**
     * Retrofit requires baseUrl to end in '/'. This is the only builder using RxGsonConvert, so
     * responses are unwrapped from AResult and non-200 result codes raise ServerException.
     */
    public static TortelinApi createRequest(String baseUrl) {
        // Retrofit.Builder.baseUrl throws IllegalArgumentException for a malformed URL or a path
        // not ending in '/'; the catch below only logs it.
        Retrofit retrofit = null;
        try {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient(true))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(RxGsonConvert.create());
            retrofit = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrofit.create(TortelinApi.class);
    }
}
