/*
 * Builds and caches the Retrofit client for the offers service. getOfferAPI creates the OfferAPI
 * proxy on its first call and then reuses it. getRetrofit builds that proxy on an OkHttp client
 * with 15-second read and write timeouts, a scalars converter and a Gson converter backed by the
 * shared Gson from getGson. The base URL is taken from the freeflight.offers.url system property,
 * falling back to the constant below.
 */
package com.renrinix.freeflight.offer.client;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OfferModule {

    private static final String NOTIFICATION_BASE_URL = "https://www.offers.example";

    private static final int TIMEOUT_SECONDS = 15;

    @Nullable
    private static Gson sGson;

    @Nullable
    private static OfferAPI sOfferAPI;

    @NonNull
    public static OfferAPI getOfferAPI() {
        // The system property and timeouts are read only on this first creation, so later changes
        // do not affect the cached proxy.
        if (sOfferAPI == null) {
            sOfferAPI = getRetrofit().create(OfferAPI.class);
        }
        return sOfferAPI;
    }

    @NonNull
    private static OkHttpClient getHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but makes it log nothing; raising the
        // level turns on request and response logging.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new OkHttpClient.Builder()
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    @NonNull
    public static Gson getGson() {
        if (sGson == null) {
            sGson = new GsonBuilder()
                    .create();
        }
        return sGson;
    }

    @NonNull
    private static GsonConverterFactory getGsonConverterFactory() {
        return GsonConverterFactory.create(getGson());
    }

    @NonNull
    private static ScalarsConverterFactory getScalarsConverterFactory() {
        return ScalarsConverterFactory.create();
    }

    @NonNull
    private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .client(getHttpClient())
                .addConverterFactory(getScalarsConverterFactory())
                .addConverterFactory(getGsonConverterFactory())
                .baseUrl(System.getProperty("freeflight.offers.url", NOTIFICATION_BASE_URL))
                .build();
    }
}
