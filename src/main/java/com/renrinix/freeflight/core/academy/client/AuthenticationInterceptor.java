/*
 * Adds a bearer token header to each outgoing academy request when the shared authentication
 * manager reports a signed-in user, and passes the request through unchanged otherwise.
 */
package com.renrinix.freeflight.core.academy.client;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthenticationInterceptor implements Interceptor{

    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {
        // The manager is looked up on each request, so a login or logout takes effect on the next
        // call without rebuilding the client.
        final AuthenticationManager authManager = CoreManager.getInstance().getAuthenticationManager();
        final Request request;
        if (authManager.isAuthenticated()) {
            request = chain.request().newBuilder()
                    .addHeader("Authentication", "Bearer " + authManager.getToken())
                    .build();
        } else {
            request = chain.request();
        }
        return chain.proceed(request);
    }
}
