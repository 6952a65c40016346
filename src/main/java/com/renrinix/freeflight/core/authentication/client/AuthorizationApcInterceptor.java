/*
 * Attaches a bearer token to each outgoing OkHttp request while the shared authentication manager
 * reports a signed-in user, and otherwise forwards the request untouched.
 */
package com.renrinix.freeflight.core.authentication.client;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authorization interceptor, which adds the access token to the requests
 */
public class AuthorizationApcInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Looked up on every request, so a login or logout applies to the next call.
        final AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();
        Request request;
        if (authenticationManager.isAuthenticated()) {
            Request original = chain.request();
            // OkHttp requests are immutable, so a modified copy is built.
            Request.Builder builder = original.newBuilder()
                    .addHeader("Authorization", "Bearer " + authenticationManager.getToken());

            request = builder.build();
        } else {
            request = chain.request();
        }

        // The response comes back unchanged.
        return chain.proceed(request);
    }
}
