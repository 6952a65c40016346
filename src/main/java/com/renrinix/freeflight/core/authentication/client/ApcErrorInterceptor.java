package com.renrinix.freeflight.core.authentication.client;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Ends the account session when a server refuses the session token (HTTP 401): the user is
 * signed out and has to sign in again.
 */
public class ApcErrorInterceptor implements Interceptor {

    private static final int HTTP_UNAUTHORIZED = 401;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The response is returned even on 401, so the caller still sees its failure.
        final Response response = chain.proceed(chain.request());
        if (response.code() == HTTP_UNAUTHORIZED) {
            final AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();
            // Nothing is posted when already signed out. disconnect checks again on the main
            // thread, so several 401s sign out once.
            if (authenticationManager.isAuthenticated()) {
                // Listeners update screens, so they are told on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        authenticationManager.disconnect();
                    }
                });
            }
        }
        return response;
    }
}
