/*
 * Wraps each Academy REST endpoint from AcademyModule in an asynchronous method that enqueues one
 * Retrofit call, registers it in a shared table under a fresh integer id, and returns that id so
 * the caller can cancel the request later. Each callback turns the outcome into an
 * ARACADEMY_ERROR_ENUM value, reports it to the listener when one was given, and then drops the
 * call from the table. mPendingCalls is the only state shared between callers and callback
 * threads, and every read or write of it holds its own lock. The constructor sets the module's
 * cache directory before it fetches the API instance that every request method relies on.
 */
package com.renrinix.freeflight.core.academy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.renrinix.freeflight.core.academy.client.AcademyAPI;
import com.renrinix.freeflight.core.academy.client.AcademyModule;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthAddDroneListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthDeleteProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthDeleteRunListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetPilotByUsernameListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetPilotListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetRunJsonDetailsListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetRunsListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthPostRunToEmailListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthPostRunVideoListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthPostRunsGradeVisibleListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthSetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthUpdateAvatarListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthUpdateEmailListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyGetAllCountryListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyPostResetPasswordListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyCountry;
import com.renrinix.freeflight.core.academy.model.ARAcademyDrone;
import com.renrinix.freeflight.core.academy.model.ARAcademyEmail;
import com.renrinix.freeflight.core.academy.model.ARAcademyPilot;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.academy.model.ARAcademyResetPassword;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunGradeVisible;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunMedia;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class prepared to use with AcademyService can be executed multiple calls simultaneously
 *
 * @see AcademyService#cancelAllRequests()
 */
public class AcademyService {

    /**
     * Null when the module hands back no API. In that case each async method skips the request,
     * never calls its listener, and returns -1.
     */
    @Nullable
    private AcademyAPI mAcademyAPI;
    /**
     * Next id to hand out. It starts at 0 and is read and incremented only inside the
     * mPendingCalls lock, so two callers on different threads cannot receive the same id.
     */
    private int lastCallId = 0;
    /**
     * Maps request ids to calls that are still running. The same object is the lock for all access
     * to the table, from public callers and from Retrofit callbacks alike.
     */
    private final SparseArray<Call> mPendingCalls = new SparseArray<>();

    /**
     * Builds the API through the module's static state. Many instances can share that state, but
     * each instance keeps its own pending-call table and id counter.
     */
    public AcademyService(Context context) {
        // The cache directory is given to the module before getAcademyAPI is called. Fetching the
        // API first would create it without this directory having been set.
        AcademyModule.setCacheDir(context.getCacheDir());
        mAcademyAPI = AcademyModule.getAcademyAPI();
    }

    /**
     * Stores the call under the current counter value and advances the counter. For example, the
     * first registration on a new service gets id 0 and the next gets 1. Ids only count upward, so
     * the -1 "not sent" result cannot match a real id until the counter wraps past
     * Integer.MAX_VALUE.
     */
    private int addPendingCall(@NonNull Call pendingCall) {
        synchronized (mPendingCalls) {
            int requestId = lastCallId++;
            mPendingCalls.put(requestId, pendingCall);
            return requestId;
        }
    }

    /**
     * Finds the call with SparseArray.indexOfValue, a linear search that compares values with ==
     * rather than equals. It removes the entry by position and returns that position, or a
     * negative value when the call is no longer in the table, for instance because cancelRequest
     * already removed it. The returned number is an array index, not the id from addPendingCall,
     * and the callbacks ignore it.
     */
    private int removePendingCall(@NonNull Call pendingCall) {
        synchronized (mPendingCalls) {
            int requestId = mPendingCalls.indexOfValue(pendingCall);
            if (requestId >= 0) mPendingCalls.removeAt(requestId);
            return requestId;
        }
    }

    /**
     * @see AcademyService#cancelRequest(int)
     */
    public void cancelAllRequests() {
        // The lock is held across the whole loop, so no registration or callback removal can
        // change the table while it is being walked. cancelRequest takes the same lock again,
        // which Java permits because intrinsic locks are reentrant.
        synchronized (mPendingCalls) {
            // iterate backwards because cancelRequest removes entries
            for (int i = mPendingCalls.size() - 1; i >= 0; i--) {
                // Reads the key by position before cancelRequest deletes that entry. Walking from
                // the end means removing entry i leaves positions 0 to i-1 where they were. With
                // ids {0, 3, 7} in the table, the loop cancels 7, then 3, then 0.
                int key = mPendingCalls.keyAt(i);
                cancelRequest(key);
            }
        }
    }

    /**
     * Cancel any request if exist
     *
     * @param requestId of the request for cancel
     */
    public void cancelRequest(int requestId) {
        // Shares the lock with addPendingCall and removePendingCall, so a lookup here cannot
        // interleave with a registration or a callback's removal.
        synchronized (mPendingCalls) {
            // An id that is not in the table gives null. That includes -1 from a method that had
            // no API, or an id whose call already finished, and only the harmless removal below
            // follows.
            Call call = mPendingCalls.get(requestId);
            if (null != call) {
                // Calls that are already cancelled are left alone. In Retrofit, cancelling a call
                // that has not finished normally ends in the callback's onFailure, so its listener
                // still hears ARACADEMY_ERROR.
                if (!call.isCanceled()) call.cancel();
            }
            // Removing by key is a no-op for absent keys. When the cancelled call's callback later
            // runs removePendingCall, it finds nothing and gets a negative result.
            mPendingCalls.remove(requestId);
        }
    }

    /**
     * @param listener triggered when call is finished on : get all country call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncGetAllCountry(@Nullable final ARAcademyGetAllCountryListener listener) {
        // Each public async method below follows this shape: check the API, build the call,
        // enqueue it with a callback that reports and unregisters, and return the new id.
        if (mAcademyAPI != null) {
            // A new Call object is built for each invocation. That keeps pending entries distinct
            // even when the same endpoint is requested several times at once.
            Call<List<ARAcademyCountry>> response = mAcademyAPI.getAllCountry();
            // enqueue runs the request asynchronously and this method returns at once. The outcome
            // arrives later through exactly one of the two callback methods below.
            response.enqueue(new Callback<List<ARAcademyCountry>>() {
                @Override
                public void onResponse(@NonNull Call<List<ARAcademyCountry>> call, @NonNull Response<List<ARAcademyCountry>> response) {
                    if (null != listener) {
                        // isSuccessful is true only for HTTP status codes 200 to 299. Any other
                        // status, such as 401 or 500, is reported as ARACADEMY_ERROR with a null
                        // list instead of the error body.
                        if (response.isSuccessful()) {
                            // The converted body is forwarded as is. Retrofit gives a null body
                            // for a 204 or 205 status, so a listener can receive ARACADEMY_OK
                            // together with a null list.
                            listener.onGetAllCountryResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onGetAllCountryResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    // Runs whether or not a listener exists, so the entry is dropped even when
                    // nobody is listening. It runs after the listener returns, so cancelRequest
                    // with this id during the listener call still finds the entry.
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<List<ARAcademyCountry>> call, @NonNull Throwable t) {
                    if (null != listener) {
                        // Network errors, body conversion errors and cancellation all land here.
                        // They are reported the same way as an HTTP error status.
                        listener.onGetAllCountryResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });
            // Registration happens after enqueue. The id returned here is what cancelRequest and
            // cancelAllRequests use to find the call.
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param listener triggered when call is finished on : get profile call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthGetProfile(@Nullable final ARAcademyAuthGetProfileListener listener) {
        // With no API, -1 is returned and no profile callback ever fires, so callers must check
        // the return value rather than wait for the listener.
        if (mAcademyAPI != null) {
            Call<ARAcademyProfile> response = mAcademyAPI.getProfile();
            response.enqueue(new Callback<ARAcademyProfile>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyProfile> call, @NonNull Response<ARAcademyProfile> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // The profile passed on is the body produced by the API's converter,
                            // or null when the success response had no body.
                            listener.onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                                              null);
                        }
                    }
                    // Removal comes after the listener in both branches, so the call is still
                    // registered while the listener runs.
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyProfile> call, @NonNull Throwable t) {
                    if (null != listener) {
                        // A failure carries no partial profile; the listener always receives null
                        // here.
                        listener.onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                                          null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param newModel new Profile data for set in server
     * @param oldModel Old Profile data
     * @param listener triggered when call is finished on : set profile call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthSetProfile(@NonNull final ARAcademyProfile newModel,
                                   @NonNull final ARAcademyProfile oldModel,
                                   @Nullable final ARAcademyAuthSetProfileListener listener) {
        if (mAcademyAPI != null) {
            // The reply type is Void, so success is judged only by the HTTP status code, and the
            // listener gets just the status enum.
            Call<Void> response = mAcademyAPI.updateProfile(newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            listener.onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    // The entry is dropped whether the update succeeded, failed on status, or
                    // never reached the server.
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param modelToDelete will be delete in server
     * @param listener       triggered when call is finished on : delete profile call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthDeleteProfile(@NonNull final ARAcademyProfile modelToDelete,
                                      @Nullable final ARAcademyAuthDeleteProfileListener
                                              listener) {
        if (mAcademyAPI != null) {
            // The profile model itself is sent as the argument of the delete request. As with the
            // other Void calls, only the status code decides between OK and ERROR.
            Call<Void> response = mAcademyAPI.deleteProfile(modelToDelete);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            listener.onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    // A failure before any response still unregisters the call, so an id from this
                    // method can be cancelled only while the request is running.
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param pilotID  pilot required
     * @param listener get pilot by id
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthGetPilot(int pilotID, @Nullable final ARAcademyAuthGetPilotListener listener) {
        if (mAcademyAPI != null) {
            // The pilot id goes to the API unchanged, with no range check here. Zero or negative
            // ids reach the server, and the listener gets whatever status it answers with.
            Call<ARAcademyPilot> response = mAcademyAPI.getPilot(pilotID);
            response.enqueue(new Callback<ARAcademyPilot>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyPilot> call, @NonNull Response<ARAcademyPilot> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // On success the pilot is the converted response body. Every
                            // non-success path passes null.
                            listener.onAuthGetPilotResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onAuthGetPilotResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyPilot> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthGetPilotResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param pilotUsername pilot required
     * @param listener      get pilot by username
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthGetPilotByUsername(@NonNull final String pilotUsername,
                                           @Nullable
                                           final ARAcademyAuthGetPilotByUsernameListener listener) {
        if (mAcademyAPI != null) {
            // The username is passed through exactly as given, with no trimming. An empty string
            // is still sent and the outcome depends on the server's status code.
            Call<ARAcademyPilot> response = mAcademyAPI.getPilotByUsername(pilotUsername);
            response.enqueue(new Callback<ARAcademyPilot>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyPilot> call, @NonNull Response<ARAcademyPilot> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // The result is reported through the username-specific listener
                            // method, even though the response type matches the by-id pilot call.
                            listener.onAuthGetPilotByUsernameResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK,
                                            response.body());
                        } else {
                            listener.onAuthGetPilotByUsernameResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                            null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyPilot> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthGetPilotByUsernameResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                        null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param avatar   image updated
     * @param listener triggered when call is finished on : update avatar call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthUpdateAvatar(@NonNull File avatar,
                                     @Nullable final ARAcademyAuthUpdateAvatarListener
                                             listener) {
        if (mAcademyAPI != null) {
            MultipartBody.Part filePart = MultipartBody.Part.createFormData
                                          ("avatar", "avatar.png",
                                                  MultipartBody.create(MediaType.parse("image/*"), avatar));

            // The prepared part is the only argument; the reply has no body, so success is judged
            // by status alone.
            Call<Void> response = mAcademyAPI.updateAvatar(filePart);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            listener.onAuthUpdateAvatarResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthUpdateAvatarResponse(ARACADEMY_ERROR_ENUM
                                                                .ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthUpdateAvatarResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param newModel drone to add
     * @param listener triggered when call is finished on : add drone call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthAddDrone(@NonNull final ARAcademyDrone newModel,
                                 @Nullable final ARAcademyAuthAddDroneListener listener) {
        if (mAcademyAPI != null) {
            Call<Void> response = mAcademyAPI.addDrone(newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // On success the listener receives the same drone object that was
                            // sent, not a server copy, because the reply type is Void.
                            listener.onAuthAddDroneResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, newModel);
                        } else {
                            // Both failure paths pass null instead of the drone, so a non-null
                            // drone in the listener signals that the add succeeded.
                            listener.onAuthAddDroneResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthAddDroneResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param newModel password reset request
     * @param listener triggered when call is finished on : post reset password call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncPostResetPassword(@NonNull final ARAcademyResetPassword newModel,
                                      @Nullable
                                      final ARAcademyPostResetPasswordListener listener) {
        if (mAcademyAPI != null) {
            // The reset request needs no earlier call from this service, which suits an
            // unauthenticated password reset.
            Call<Void> response = mAcademyAPI.resetPassword(newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // As with adding a drone, success echoes back the request object that
                            // was passed in, and errors pass null.
                            listener.onPostResetPasswordResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, newModel);
                        } else {
                            listener.onPostResetPasswordResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onPostResetPasswordResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param newModel new email
     * @param listener triggered when call is finished on : update email call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthUpdateEmail(@NonNull final ARAcademyEmail newModel,
                                    @Nullable final ARAcademyAuthUpdateEmailListener listener) {
        if (mAcademyAPI != null) {
            // The call is typed to return an ARAcademyEmail, but the parsed reply is never read in
            // the callbacks below.
            Call<ARAcademyEmail> response = mAcademyAPI.updateEmail(newModel);
            response.enqueue(new Callback<ARAcademyEmail>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyEmail> call, @NonNull Response<ARAcademyEmail> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // Success reports newModel, the object that was sent, rather than
                            // response.body(). The listener sees the requested address, not the
                            // server's reply.
                            listener.onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK,
                                                               newModel);
                        } else {
                            listener.onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                                               null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyEmail> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                                           null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param runId    run selected
     * @param listener triggered when call is finished on : get run details call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthGetRunJsonDetails(int runId,
                                          @Nullable
                                          final ARAcademyAuthGetRunJsonDetailsListener listener) {
        if (mAcademyAPI != null) {
            // The endpoint yields the raw body as a String. Parsing happens in the callback so the
            // listener receives a JSONObject.
            final Call<String> response = mAcademyAPI.getRunDetails(runId);
            response.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            try {
                                // A body that is not a JSON object, such as a top-level array like
                                // [1,2] or plain text, makes the JSONObject constructor throw
                                // JSONException.
                                JSONObject json = new JSONObject(response.body());
                                listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK,
                                                json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON has its own error value, so listeners can tell a
                                // parse failure apart from a transport or HTTP failure. The stack
                                // trace above is only printed, not rethrown.
                                listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER_JSON_PARSSING,
                                                                         null);
                            }
                        } else {
                            // A non-2xx status is not parsed at all and is reported as plain
                            // ARACADEMY_ERROR.
                            listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                                                     null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    if (null != listener) {
                        // Transport failures and cancellation never reach the JSON parser, so they
                        // cannot produce the parsing error value.
                        listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                                                 null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param listener triggered when call is finished on : get runs call (all the runs)
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthGetRuns(@Nullable final ARAcademyAuthGetRunsListener listener) {
        if (mAcademyAPI != null) {
            // Fetches every run in one request; this method does no paging or filtering.
            final Call<List<ARAcademyRun>> response = mAcademyAPI.getRuns();
            response.enqueue(new Callback<List<ARAcademyRun>>() {
                @Override
                public void onResponse(@NonNull Call<List<ARAcademyRun>> call, @NonNull Response<List<ARAcademyRun>> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // The list is forwarded as returned. A listener must tell apart OK
                            // with an empty or null list from the null list it gets on errors.
                            List<ARAcademyRun> runList = response.body();
                            listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK,
                                    runList);
                        } else {
                            listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                                           null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<List<ARAcademyRun>> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param runId    run selected
     * @param newModel run object
     * @param listener triggered when call is finished on : post run to email call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthPostRunToEmail(int runId, @NonNull final ARAcademyRun newModel,
                                       @Nullable
                                       final ARAcademyAuthPostRunToEmailListener listener) {
        if (mAcademyAPI != null) {
            // The run id and the run object both go into the request. Nothing here checks that
            // they refer to the same run.
            Call<Void> response = mAcademyAPI.runToEmail(runId, newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // Only the status enum is reported, because the reply type is Void.
                            listener.onAuthPostRunToEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthPostRunToEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthPostRunToEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param runId    run selected
     * @param listener triggered when call is finished on : delete run call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthDeleteRun(int runId,
                                  @Nullable final ARAcademyAuthDeleteRunListener listener) {
        if (mAcademyAPI != null) {
            // The run id is passed unchanged. Deleting a run that is already gone reports whatever
            // status the server returns for it.
            Call<Void> response = mAcademyAPI.deleteRun(runId);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            listener.onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });
            // The id is returned only after enqueue, as in every other method.
            return addPendingCall(response);

        } else {
            return -1;
        }
    }

    /**
     * @param runId    id run selected
     * @param newModel object
     * @param listener triggered when call is finished on : post grade visible call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthPostRunsGradeVisible(int runId, @NonNull
                                             final ARAcademyRunGradeVisible newModel,
                                             @Nullable
                                             final ARAcademyAuthPostRunsGradeVisibleListener
                                                     listener) {
        if (mAcademyAPI != null) {
            // Unlike the other run posts, this endpoint returns a typed ARAcademyRunGradeVisible
            // body.
            Call<ARAcademyRunGradeVisible> response = mAcademyAPI.runsGradeVisible(runId, newModel);
            response.enqueue(new Callback<ARAcademyRunGradeVisible>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyRunGradeVisible> call, @NonNull Response<ARAcademyRunGradeVisible> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            // Success forwards the server's reply, not newModel, unlike the
                            // add-drone, reset-password and email methods, which echo their input.
                            listener.onAuthPostRunsGradeVisibleResponse(
                                            ARACADEMY_ERROR_ENUM.ARACADEMY_OK,
                                            response.body());
                        } else {
                            listener.onAuthPostRunsGradeVisibleResponse(
                                            ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                            null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyRunGradeVisible> call, @NonNull Throwable t) {
                    if (null != listener) {
                        // Failure passes null for the grade object, so on the OK path the listener
                        // should still allow for a null body from a 204 or 205 reply.
                        listener.onAuthPostRunsGradeVisibleResponse(
                                        ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR,
                                        null);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            return -1;
        }
    }

    /**
     * @param uuid     id run uuid selected
     * @param newModel ARAcademyRunMedia object.
     * @param listener triggered when call is finished on : post run video call
     * @return callRequestID in order to be able to cancel the current async operation
     */
    public int asyncAuthPostRunVideo(@NonNull String uuid, @NonNull
                                     final ARAcademyRunMedia newModel,
                                     @Nullable
                                     final ARAcademyAuthPostRunVideoListener listener) {
        if (mAcademyAPI != null) {
            // This run is identified by a String uuid rather than the int runId the other run
            // methods use. Both the uuid and the media object go into the request.
            Call<Void> response = mAcademyAPI.postRunVideo(uuid, newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (null != listener) {
                        if (response.isSuccessful()) {
                            listener.onAuthPostRunVideoResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthPostRunVideoResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    // As everywhere else, the entry is removed after the listener returns, not
                    // before.
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (null != listener) {
                        listener.onAuthPostRunVideoResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });
            return addPendingCall(response);
        } else {
            // -1 here, as in every method, means nothing was sent and no listener will be called.
            // Passing it to cancelRequest does nothing.
            return -1;
        }
    }

}
