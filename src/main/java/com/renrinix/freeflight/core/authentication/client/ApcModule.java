package com.renrinix.freeflight.core.authentication.client;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lazily built, shared Retrofit client for the account (APC) API. The server address is read
 * from the system property freeflight.apc.url.
 */
public class ApcModule {

    private static final String APC_BASE_URL = "https://apc.example";

    private static final String LOGIN_PATH = "/login";

    /**
     * Applies to reads and writes; the connect timeout keeps OkHttp's default.
     */
    private static final int TIMEOUT_SECONDS = 15;

    @Nullable
    private static ApcAPI sApcAPI;

    @NonNull
    public static String getApcBaseUrl() {
        // Without the property the built-in address is used.
        return System.getProperty("freeflight.apc.url", APC_BASE_URL);
    }

    /**
     * The account server's sign-in page; once signed in, it sends the browser to an address
     * carrying the session token in its apcToken parameter.
     */
    @NonNull
    public static String getLoginUrl() {
        return getApcBaseUrl() + LOGIN_PATH;
    }

    @NonNull
    public static ApcAPI getApcAPI() {
        // Built on the first call and kept; the base address is read then, so changing the
        // property later does not affect this client.
        if (sApcAPI == null) {
            sApcAPI = getRetrofit().create(ApcAPI.class);
        }
        return sApcAPI;
    }

    @NonNull
    private static OkHttpClient getHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the token out of the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Interceptors see the request in the order added. On the way back the error interceptor
        // sees the response first.
        return new OkHttpClient.Builder()
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new AuthorizationApcInterceptor())
                .addInterceptor(new ApcErrorInterceptor())
                .build();
    }

    /**
     * Answers are handed to the callers on the main thread, where they update the screens.
     */
    @NonNull
    private static Executor getMainThreadExecutor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                handler.post(command);
            }
        };
    }

    @NonNull
    private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .client(getHttpClient())
                .callbackExecutor(getMainThreadExecutor())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getApcBaseUrl())
                .build();
    }
}
