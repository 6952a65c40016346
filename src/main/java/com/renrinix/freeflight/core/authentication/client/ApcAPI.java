package com.renrinix.freeflight.core.authentication.client;

import com.renrinix.freeflight.core.authentication.model.PersonalData;
import com.renrinix.freeflight.core.authentication.model.UserProfile;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the account (APC) web API. Every call carries the request time and the
 * signature that ApcService computes from the call's parameters and that time.
 */
public interface ApcAPI {

    String HEADER_TIMESTAMP = "X-Apc-Timestamp";
    String HEADER_SIGNATURE = "X-Apc-Signature";

    /**
     * The only call that takes a token as a parameter; it goes in the query string.
     */
    @GET("/api/user/token")
    Call<Void> checkUserToken(@Query("apcToken") String apcToken,
                              @Header(HEADER_TIMESTAMP) String timestamp,
                              @Header(HEADER_SIGNATURE) String signature);

    @GET("/api/user/profile")
    Call<UserProfile> getUserProfile(@Header(HEADER_TIMESTAMP) String timestamp,
                                     @Header(HEADER_SIGNATURE) String signature);

    /**
     * Sent as a form body with the fields first_name and last_name.
     */
    @FormUrlEncoded
    @PUT("/api/user/profile")
    Call<Void> editUserProfile(@Field("first_name") String firstName,
                               @Field("last_name") String lastName,
                               @Header(HEADER_TIMESTAMP) String timestamp,
                               @Header(HEADER_SIGNATURE) String signature);

    @GET("/api/user/personal-data")
    Call<PersonalData> getUserPersonalData(@Header(HEADER_TIMESTAMP) String timestamp,
                                           @Header(HEADER_SIGNATURE) String signature);

    /**
     * A RequestBody is sent as it is, without the Gson converter, so the caller sets its content
     * and media type.
     */
    @PUT("/api/user/personal-data")
    Call<Void> editUserPersonalData(@Body RequestBody personalData,
                                    @Header(HEADER_TIMESTAMP) String timestamp,
                                    @Header(HEADER_SIGNATURE) String signature);

    /**
     * Void answers have no body to read; only the status code tells success. The same holds for
     * the other Void calls.
     */
    @POST("/api/user/flight-data/download")
    Call<Void> downloadFlightData(@Header(HEADER_TIMESTAMP) String timestamp,
                                  @Header(HEADER_SIGNATURE) String signature);

    @DELETE("/api/user/flight-data")
    Call<Void> deleteFlightData(@Header(HEADER_TIMESTAMP) String timestamp,
                                @Header(HEADER_SIGNATURE) String signature);

    @DELETE("/api/user")
    Call<Void> deleteAccount(@Header(HEADER_TIMESTAMP) String timestamp,
                             @Header(HEADER_SIGNATURE) String signature);
}
