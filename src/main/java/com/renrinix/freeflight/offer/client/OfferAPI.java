/*
 * Declares the Retrofit endpoint that fetches an OfferResponse for a country, language and app
 * key.
 */
package com.renrinix.freeflight.offer.client;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.offer.model.OfferResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OfferAPI {

    /**
     * The leading slash resolves the path from the host root. Each products value becomes its own
     * product[] query parameter.
     */
    @GET("/fr/api/offers")
    @NonNull
    Call<OfferResponse> getOffers(@Query("country") String country,
                                         @Query("lang") String language,
                                         @Query("app") String applicationKeyPassword,
                                         @Query("product[]") String... products);
}
