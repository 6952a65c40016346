/*
 * Declares the Retrofit endpoints of the academy REST service for profile, pilots, countries,
 * drones, runs, password reset and email, each returning a Call that the caller executes or
 * enqueues. Paths without a leading slash resolve against the base URL's path, and paths with one
 * resolve from the host root, so both reach the same api4 tree when the base URL has no path.
 * Response bodies go through the Gson converter, except the String body of getRunDetails, which
 * the scalars converter takes. The auth header is added by the HTTP client, not here.
 */
package com.renrinix.freeflight.core.academy.client;

import com.google.gson.JsonElement;
import com.renrinix.freeflight.core.academy.model.ARAcademyCountry;
import com.renrinix.freeflight.core.academy.model.ARAcademyDrone;
import com.renrinix.freeflight.core.academy.model.ARAcademyEmail;
import com.renrinix.freeflight.core.academy.model.ARAcademyOffset;
import com.renrinix.freeflight.core.academy.model.ARAcademyPilot;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.academy.model.ARAcademyResetPassword;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunGradeVisible;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunMedia;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface AcademyAPI {

    @GET("api4/profile")
    Call<ARAcademyProfile> getProfile();

    @PUT("api4/profile")
    Call<Void> updateProfile(@Body ARAcademyProfile profile);

    @GET("api4/pilots/{pilotId}")
    Call<ARAcademyPilot> getPilot(@Path("pilotId") int pilotId);

    @GET("/api4/pilots/username/{pilotUsername}")
    Call<ARAcademyPilot> getPilotByUsername(@Path("pilotUsername") String pilotUsername);

    @Multipart
    @PUT("/api4/profile/avatar")
    Call<Void> updateAvatar(@Part MultipartBody.Part file);

    @GET("api4/countries")
    Call<List<ARAcademyCountry>> getAllCountry();

    @POST("/api4/drones")
    Call<Void> addDrone(@Body ARAcademyDrone drone);

    @HTTP(method = "DELETE", path = "api4/profile", hasBody = true)
    Call<Void> deleteProfile(@Body ARAcademyProfile profile);

    @GET("/api4/runs")
    Call<List<ARAcademyRun>> getRuns();

    /**
     * The trailing slash is part of the path that is sent.
     */
    @POST("/api4/runs/{runId}/mailto/")
    Call<Void> runToEmail(@Path("runId") int runId, @Body ARAcademyRun run);

    /**
     * Declared as String, so the body arrives as raw text and the caller must parse it.
     */
    @GET("/api4/runs/{runId}/details")
    Call<String> getRunDetails(@Path("runId") int runId);

    @DELETE("/api4/runs/{runId}")
    Call<Void> deleteRun(@Path("runId") int runId);

    /**
     * This uses the same path as deleteRun but with POST and a body; the response is parsed into
     * the same model type.
     */
    @POST("/api4/runs/{runId}")
    Call<ARAcademyRunGradeVisible> runsGradeVisible(@Path("runId") int runId, @Body ARAcademyRunGradeVisible run);

    @POST("/api4/runs/uuid/{uuid}/videos/")
    Call<Void> postRunVideo(@Path("uuid") String uuid, @Body ARAcademyRunMedia run);

    /**
     * Looks up an upload offset for the file identified by its MD5 hash.
     */
    @GET("api4/runs/upload/offset/{md5}")
    Call<ARAcademyOffset> getRunUploadOffset(@Path("md5") String md5);

    @Multipart
    @POST("api4/runs/upload")
    Call<JsonElement> uploadRun(
            @Header("Content-Range") String contentRange,
            @Part MultipartBody.Part run,
            @Part MultipartBody.Part json);

    @POST("/api4/profile/password_reset")
    Call<Void> resetPassword(@Body ARAcademyResetPassword accountData);

    @POST("/api4/pilots/email")
    Call<ARAcademyEmail> updateEmail(@Body ARAcademyEmail email);

}
