/*
 * Builds and keeps one Retrofit AcademyAPI for the process. It wires an OkHttp client with an
 * optional disk cache, 15-second read and write timeouts and three interceptors, plus a raw-string
 * converter and a Gson converter with a custom Date deserializer. The base URL comes from the
 * freeflight.academy.url system property and falls back to the production constant. setCacheDir
 * must be called before the first getAcademyAPI call, because the client and its cache are built
 * only once, on that call.
 */
package com.renrinix.freeflight.core.academy.client;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrinix.freeflight.core.academy.utils.DateDeserializer;
import com.renrinix.freeflight.core.authentication.client.ApcErrorInterceptor;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AcademyModule {

    private static final String ACADEMY_BASE_URL_PROD = "https://academy.example";
    private static final String ACADEMY_BASE_URL_PREPROD = "https://academy-preprod.example";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps on disk before it evicts entries.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024; //10 MB
    private static final int TIMEOUT_SECONDS = 15;

    @Nullable private static File sCacheDir;
    /**
     * Set lazily and never reset, so all later calls share one client, one cache and one base URL.
     */
    @Nullable private static AcademyAPI mAcademyAPI;

    public static String getAcademyBaseUrl() {
        // The property is read on every call, but the Retrofit instance captures the URL once, so
        // changing the property after the API exists does not affect its requests.
        return System.getProperty("freeflight.academy.url", ACADEMY_BASE_URL_PROD);
    }

    /**
     * Return singleton API
     * @return            retrofit interface
     */
    @NonNull public static AcademyAPI getAcademyAPI() {
        if (mAcademyAPI == null){
            mAcademyAPI = getRetrofit().create(AcademyAPI.class);
        }
        return mAcademyAPI;
    }

    public static void setCacheDir(@Nullable final File cacheDir) {
        // The call is ignored once the API is built, because the existing client's cache is
        // already fixed.
        if (mAcademyAPI == null) {
            sCacheDir = cacheDir;
        }
    }

    @NonNull private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .client(getHttpClient())
                .addConverterFactory(getScalarsConverterFactory())
                .addConverterFactory(getGsonConverterFactory())
                .baseUrl(getAcademyBaseUrl())
                .build();
    }

	@NonNull private static OkHttpClient getHttpClient() {
        final Cache cache;
        if (sCacheDir != null) {
            cache = new Cache(sCacheDir, CACHE_SIZE);
        } else {
            // Without a directory, the client runs with no HTTP cache.
            cache = null;
        }

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Application interceptors run in the order they are added, so the auth header is already
        // on the request when the error interceptor sees it.
        return new OkHttpClient.Builder()
                .cache(cache)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new AuthenticationInterceptor())
                .addInterceptor(new ApcErrorInterceptor())
                .build();
    }

    @NonNull private static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();
    }

    @NonNull private static GsonConverterFactory getGsonConverterFactory() {
        return GsonConverterFactory.create(getGson());
    }

    @NonNull private static ScalarsConverterFactory getScalarsConverterFactory(){
        return ScalarsConverterFactory.create();
    }
}
