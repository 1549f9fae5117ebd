package com.valralix.decorgroup.gravitywealth.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients for the two backends: getskapprodclient() for the PHP API (index.php) and
 * getClient()/getClientOld() for the SchoolLineService API. Strings go through the scalars
 * converter (Call&lt;String&gt;, @Body String), everything else through Gson. Callbacks run on the
 * main thread, as Retrofit does on Android.
 */
public class ApiClient {

    private static Retrofit client = null;
    private static Retrofit clientOld = null;
    private static Retrofit skapprodclient = null;

    public static Retrofit getClient() {
        if (client == null) {
            client = build(Shared.domainProduction);
        }
        return client;
    }

    public static Retrofit getClientOld() {
        if (clientOld == null) {
            clientOld = build(Shared.domainProduction);
        }
        return clientOld;
    }

    public static Retrofit getskapprodclient() {
        if (skapprodclient == null) {
            skapprodclient = build(Shared.Aus_FileURLComp);
        }
        return skapprodclient;
    }

    private static Retrofit build(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
    }
}
