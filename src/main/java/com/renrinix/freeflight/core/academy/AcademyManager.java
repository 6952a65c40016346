/*
 * Keeps the academy account state for the app: the signed-in profile, the own and pilot avatars,
 * the country list and an unread flight counter, while forwarding network and sign-in changes to
 * the run-upload and drone-registration helpers. Requests go to the academy service, whose replies
 * can arrive on worker threads; each reply is wrapped in a HandlerHolder and posted to mHandler,
 * which calls the caller's onError or onSuccess on the main looper. start() must run first because
 * it creates mAcademyService; before that, service-backed requests given a listener report
 * ARACADEMY_ERROR_MANAGER and requestProfile does nothing. Any change to the cached state is
 * broadcast to the registered Listener objects through onChange.
 */
package com.renrinix.freeflight.core.academy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.armedia.Exif2Interface;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.cache.Avatar;
import com.renrinix.freeflight.core.academy.client.AcademyModule;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthDeleteProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetPilotByUsernameListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthPostRunToEmailListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthSetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthUpdateAvatarListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthUpdateEmailListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyGetAllCountryListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyCountry;
import com.renrinix.freeflight.core.academy.model.ARAcademyEmail;
import com.renrinix.freeflight.core.academy.model.ARAcademyErrors;
import com.renrinix.freeflight.core.academy.model.ARAcademyPilot;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.network.InternetStatusManager;
import com.renrinix.freeflight.user.UserSettings;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the internet-status callback so that start() can register this manager and forward
 * availability changes to both helper managers.
 */
public class AcademyManager implements InternetStatusManager.Listener
{
    private final static String TAG = "AcademyManagerTAG";

    public static final String SHARED_PREFERENCES_NAME = "academy_shared_preferences";

    /**
     * Default requestId of every HandlerHolder; handleMessage only removes an id from
     * mRunningRequests when it differs from this value.
     */
    public final static int REQUEST_ID_ERROR = -1;

    /**
     * These values are used as Message.what codes for mHandler and only need to be distinct.
     * REQUEST_PROFILE messages carry the profile itself, and every other code must carry a
     * HandlerHolder.
     */
    private final static int REQUEST_CONNECTION = 1;
    private final static int REQUEST_PROFILE = 2;
    private final static int REQUEST_PILOT = 3;
    private final static int REQUEST_AVATAR = 4;
    private final static int UPDATE_AVATAR = 5;
    private final static int REQUEST_RESET_PASSWORD = 6;
    private final static int DELETE_PROFILE = 10;
    private final static int CREATE_PROFILE = 12;
    private final static int REQUEST_PILOT_BY_USERNAME = 13;
    private final static int REQUEST_COUNTRY = 8;
    private final static int UPDATE_PROFILE = 9;
    private final static int UPDATE_EMAIL = 11;
    private final static int SEND_RUN_BY_EMAIL = 20;

    /**
     * Key under which the unread flight count is saved in the academy preferences. start() reads
     * it and setUnreadFlightCount writes it.
     */
    public static final String UNREAD_FLIGHT_COUNT_PREF_KEY = "unread_flight_count";

    /**
     * Null until start() creates it, and stop() does not reset it.
     */
    @Nullable
    private AcademyService mAcademyService;

    /**
     * Receivers of onChange. ArrayList allows duplicates, so a listener registered twice is
     * notified twice, and each unregister removes only one occurrence.
     */
    @NonNull
    private List<Listener> mListeners = new ArrayList<>();

    @NonNull
    private Context mContext;

    @NonNull
    private final SharedPreferences mSharedPreferences;

    @NonNull
    private final RunOfflineManager mRunOfflineManager;

    @NonNull
    private final DroneRegisterManager mDroneRegisterManager;

    @NonNull
    private final AuthenticationManager mAuthenticationManager;

    @NonNull
    private final InternetStatusManager mInternetStatusManager;

    /**
     * Download of the signed-in user's avatar that is still running. While it is non-null,
     * requestAvatar attaches extra listeners to it instead of starting a second download.
     */
    @Nullable
    private DownloadAvatarTask mDownloadAvatarTask;

    /**
     * Filled by the first successful requestAllCountry and served from memory afterwards. It is
     * cleared on sign-out but kept by stop().
     */
    @Nullable
    private List<ARAcademyCountry> mCountryList;

    /**
     * Set by REQUEST_PROFILE messages, which carry null on a failed fetch, and by setProfile. It
     * is cleared on sign-out and in stop().
     */
    @Nullable
    private ARAcademyProfile mProfile;

    /**
     * Only downloads created with CACHE_ALLOWED, or setAvatar, write this field. Other users'
     * avatars are never stored here.
     */
    @Nullable
    private RoundedBitmapDrawable mAvatar;

    /**
     * Updated by handleMessage only for a successful REQUEST_PILOT message, before the listener's
     * onSuccess runs.
     */
    @Nullable
    private ARAcademyPilot mPilot;

    /**
     * Ids of requests still running. An id is removed when its HandlerHolder reaches the handler
     * with a requestId other than REQUEST_ID_ERROR.
     */
    @NonNull
    private final List<Integer> mRunningRequests;

    /**
     * Restored from preferences in start(). Writes go through setUnreadFlightCount so that they
     * happen on the main thread.
     */
    private int mUnreadFlightCount;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread posted the
     * message.
     */
    @SuppressLint("HandlerLeak")
    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            HandlerHolder holder;

            // REQUEST_PROFILE is handled apart from the others because its obj is an
            // ARAcademyProfile or null, not a HandlerHolder. Any other code sent with a non-holder
            // obj would fail the cast below.
            switch (msg.what)
            {
                case REQUEST_PROFILE:
                    mProfile = (ARAcademyProfile) msg.obj;
                    notifyListener();
                    break;
                default:
                    holder = (HandlerHolder) msg.obj;

                    // A set error wins over any result. The result is still passed to onError as
                    // its extra argument.
                    if (holder.error != null)
                    {
                        holder.listener.onError(holder.error, holder.result);
                    }
                    else
                    {
                        // Of all the codes, only REQUEST_PILOT updates cached state before
                        // onSuccess. A pilot fetched by username goes to its listener only.
                        switch (msg.what)
                        {
                            case REQUEST_PILOT:
                                mPilot = (ARAcademyPilot) holder.result;
                                break;
                        }

                        holder.listener.onSuccess(holder.result);
                    }

                    // The cast to Object picks List.remove(Object), which removes by value.
                    // Calling remove(3) with an int would remove the element at index 3 instead.
                    if (holder.requestId != REQUEST_ID_ERROR)
                    {
                        mRunningRequests.remove((Object) holder.requestId);
                    }

                    break;
            }
        }
    };

    /**
     * Reacts to sign-in and sign-out. It is registered in start() after mAcademyService is
     * created, so the service handed to the helpers here is non-null.
     */
    private AuthenticationManager.AuthenticationListener mAuthenticationListener = new AuthenticationManager.AuthenticationListener()
    {
        @Override
        public void onAuthenticationChanged()
        {
            // On sign-in, the profile fetch is asynchronous. The notifyListener below therefore
            // runs before the profile arrives, and the REQUEST_PROFILE message sends a second
            // notification.
            if (mAuthenticationManager.isAuthenticated())
            {
                requestProfile();
                mRunOfflineManager.onAcademyConnected(mAcademyService, mAuthenticationManager.getUserProfile().publicName);
                mDroneRegisterManager.onAcademyConnected(mAcademyService);
                notifyListener();
            }
            else
            {
                mRunOfflineManager.onAcademyDisconnected();
                mDroneRegisterManager.onAcademyDisconnected();

                // Cancelling makes the task's onCancelled report ARACADEMY_ERROR_REQUEST_CANCELED
                // to its waiting listeners and clear mDownloadAvatarTask.
                if (mDownloadAvatarTask != null)
                {
                    mDownloadAvatarTask.cancel(true);
                }

                mProfile = null;
                mAvatar = null;
                mPilot = null;
                mCountryList = null;

                // Clears the avatar cache as well as the in-memory drawable, so the next user
                // cannot be served the previous user's image.
                Avatar.clearCache(mContext);
                notifyListener();
            }
        }
    };

    //region Listeners

    @NonNull
    private final ARAcademyAuthGetProfileListener mProfileListener = new ARAcademyAuthGetProfileListener()
    {
        @Override
        @WorkerThread
        public void onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM error, ARAcademyProfile model)
        {
            // Runs on a worker thread, so the result is posted to the main thread. Any non-OK
            // error is posted as null, which clears mProfile.
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_PROFILE, error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK ? model : null));
        }
    };

    @NonNull
    private final RunOfflineManager.Listener mOffLineListener = new RunOfflineManager.Listener()
    {
        @Override
        public void onChange()
        {
            // onChange may come from another thread, so the notification is re-posted to the main
            // looper.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyListener();
                }
            });
        }

        @Override
        public void onRunAdded()
        {
            // Every run the offline manager adds raises the unread count by one.
            incrementUnreadFlightCount();
        }
    };

    //endregion

    //region Constructors

    public AcademyManager(
            @NonNull final Context context,
            @NonNull final UserSettings userSettings,
            @NonNull final AuthenticationManager authenticationManager,
            @NonNull final InternetStatusManager internetStatusManager)
    {
        // The helper managers are only created here and are not started until start(). mHandler is
        // already set by its field initializer, so RunOfflineManager receives a usable handler.
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mRunningRequests = new ArrayList<>();
        mRunOfflineManager = new RunOfflineManager(context, mHandler);
        mDroneRegisterManager = new DroneRegisterManager(context, userSettings);
        mAuthenticationManager = authenticationManager;
        mInternetStatusManager = internetStatusManager;
    }

    //endregion

    //region Public Methods

    //region InternetStatusManager.Listener

    @Override
    public void onInternetStatusChanged(final boolean availability)
    {
        onNetworkChanged(availability);
    }

    //endregion

    public void start()
    {
        // Order matters here: the service exists before the authentication listener is added, so a
        // sign-in callback never sees a null mAcademyService.
        mUnreadFlightCount = mSharedPreferences.getInt(UNREAD_FLIGHT_COUNT_PREF_KEY, 0);
        mAcademyService = new AcademyService(mContext);
        mInternetStatusManager.registerListener(this);
        mAuthenticationManager.addListener(mAuthenticationListener);
        mRunOfflineManager.start();
        mRunOfflineManager.registerListener(mOffLineListener);
        mDroneRegisterManager.start();
    }

    public void stop()
    {
        // Stopping clears the profile, avatar and pilot but keeps mCountryList and
        // mAcademyService. Listeners are not notified of the cleared state.
        mRunOfflineManager.stop();

        mProfile = null;
        mAvatar = null;
        mPilot = null;

        // The service is null if stop() is called before start().
        if (mAcademyService != null)
        {
            mAcademyService.cancelAllRequests();
        }

        mInternetStatusManager.unregisterListener(this);
        mAuthenticationManager.removeListener(mAuthenticationListener);
        mDroneRegisterManager.stop();
    }

    @NonNull
    public DroneRegisterManager getDroneRegisterManager()
    {
        return mDroneRegisterManager;
    }

    public void cancelAllRequests()
    {
        if (mAcademyService != null)
        {
            mAcademyService.cancelAllRequests();
        }
    }

    /**
     * The result comes back through mProfileListener and mHandler as a REQUEST_PROFILE message.
     * Before start() this call does nothing.
     */
    public void requestProfile()
    {
        if (mAcademyService != null)
        {
            mAcademyService.asyncAuthGetProfile(mProfileListener);
        }
    }

    /**
     * When the service is missing, the error is still posted through mHandler rather than called
     * directly, so the listener is always called back later on the main thread. On success the
     * holder keeps a null error and result, and onSuccess receives null.
     */
    @Deprecated
    public void updateProfile(@NonNull final ARAcademyProfile newModel, @Nullable ARAcademyProfile oldModel, @NonNull final AcademyRequestListener listener)
    {
        final HandlerHolder holder = new HandlerHolder(listener);

        if (mAcademyService == null)
        {
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROFILE, holder));
        }
        else
        {
            mAcademyService.asyncAuthSetProfile(newModel, oldModel, new ARAcademyAuthSetProfileListener()
            {
                @Override
                public void onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM error)
                {
                    if (error != ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
                    {
                        holder.error = error;
                    }

                    // The holder is filled on the callback thread and not touched after it is
                    // sent. From then on the main thread owns it.
                    mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROFILE, holder));
                }
            });
        }
    }

    @Deprecated
    public void deleteProfile(@NonNull final AcademyRequestListener listener)
    {
        final HandlerHolder holder = new HandlerHolder(listener);

        if (mAcademyService == null)
        {
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
            mHandler.sendMessage(mHandler.obtainMessage(DELETE_PROFILE, holder));
        }
        else
        {
            // Passes whatever profile is cached, which is null if no profile has been fetched yet.
            mAcademyService.asyncAuthDeleteProfile(mProfile, new ARAcademyAuthDeleteProfileListener()
            {
                @Override
                public void onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM error)
                {
                    if (error != ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
                    {
                        holder.error = error;
                    }

                    mHandler.sendMessage(mHandler.obtainMessage(DELETE_PROFILE, holder));
                }
            });
        }
    }

    @Deprecated
    public void updateEmail(@NonNull final ARAcademyEmail email, @NonNull final AcademyRequestListener listener)
    {
        final HandlerHolder holder = new HandlerHolder(listener);;

        if (mAcademyService == null)
        {
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_EMAIL, holder));
        }
        else
        {
            // The ARAcademyEmail model returned by the service is not forwarded, so onSuccess
            // receives null.
            mAcademyService.asyncAuthUpdateEmail(email, new ARAcademyAuthUpdateEmailListener()
            {
                @Override
                public void onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM error, ARAcademyEmail model)
                {
                    if (error != ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
                    {
                        holder.error = error;
                    }

                    mHandler.sendMessage(mHandler.obtainMessage(UPDATE_EMAIL, holder));
                }
            });
        }
    }

    @MainThread
    public void sendRunByEmail(@NonNull ARAcademyRun model, @NonNull final AcademyRequestListener listener)
    {
        final HandlerHolder holder = new HandlerHolder(listener);

        if (mAcademyService == null)
        {
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
            mHandler.sendMessage(mHandler.obtainMessage(SEND_RUN_BY_EMAIL, holder));
        }
        else
        {
            // The run's own id is sent along with the run model.
            mAcademyService.asyncAuthPostRunToEmail(model.getId(), model, new ARAcademyAuthPostRunToEmailListener()
            {
                @Override
                public void onAuthPostRunToEmailResponse(ARACADEMY_ERROR_ENUM error)
                {
                    if (error != ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
                    {
                        holder.error = error;
                    }

                    mHandler.sendMessage(mHandler.obtainMessage(SEND_RUN_BY_EMAIL, holder));
                }
            });
        }
    }

    /**
     * Checks run in this order: the cached drawable, then sign-in, then joining a running
     * download, then starting a new one. For example, two calls made while a download is running
     * both end up in that task's listener list and get the same drawable.
     */
    @MainThread
    public void requestAvatar(@NonNull final AcademyRequestListener listener)
    {
        final HandlerHolder holder = new HandlerHolder(listener);

        if (mAvatar != null)
        {
            holder.result = mAvatar;
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_AVATAR, holder));
        }
        else if (!mAuthenticationManager.isAuthenticated())
        {
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_AVATAR, holder));
        }
        else if (mDownloadAvatarTask != null)
        {
            mDownloadAvatarTask.addListener(listener);
        }
        else
        {
            // The avatar path stays null when no profile has been loaded, and doInBackground then
            // asks Avatar for a null URL.
            String avatar = null;

            if (mProfile != null)
            {
                avatar = mProfile.getAvatar();
            }

            // CACHE_ALLOWED makes a successful result replace mAvatar. Keeping the task in
            // mDownloadAvatarTask lets later callers join it.
            mDownloadAvatarTask = new DownloadAvatarTask(listener, DownloadAvatarTask.CACHE_ALLOWED);
            mDownloadAvatarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, avatar);
        }
    }

    @MainThread
    public void requestOtherUserAvatar(@NonNull ARAcademyPilot pilotModel, @NonNull final AcademyRequestListener listener)
    {
        DownloadAvatarTask download;
        final HandlerHolder holder;

        // A pilot without a profile has no avatar path, so the request fails with a bad-parameter
        // error.
        if (pilotModel.getProfile() == null)
        {
            holder = new HandlerHolder(listener);
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_BAD_PARAMETER;
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_AVATAR, holder));
        }
        else
        {
            // Not stored in mDownloadAvatarTask and not cached; its result is only handed to the
            // listener and never stored in mAvatar.
            download = new DownloadAvatarTask(listener, DownloadAvatarTask.NO_CACHE);
            download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pilotModel.getProfile().getAvatar());
        }
    }

    public void updateAvatar(@NonNull String path, @NonNull final AcademyRequestListener listener)
    {
        final HandlerHolder holder = new HandlerHolder(listener);;

        if (mAcademyService == null)
        {
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_AVATAR, holder));
        }
        else
        {
            // The cache is cleared before the upload starts, not after it succeeds. mAvatar itself
            // is left in place, so requestAvatar keeps returning the old drawable until setAvatar
            // or sign-out.
            Avatar.clearCache(mContext);
            mAcademyService.asyncAuthUpdateAvatar(new File(path), new ARAcademyAuthUpdateAvatarListener()
            {
                @Override
                public void onAuthUpdateAvatarResponse(ARACADEMY_ERROR_ENUM error)
                {
                    if (error != ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
                    {
                        holder.error = error;
                    }

                    mHandler.sendMessage(mHandler.obtainMessage(UPDATE_AVATAR, holder));
                }
            });
        }
    }

    /**
     * Try to sync absent academy run to account.
     */
    public void syncRunList()
    {
        mRunOfflineManager.checkAcademyServer();
    }

    /**
     * Get the model of run list which is present on the academy
     *
     * @param listener The listener which receive the result
     */
    public void requestFlights(@NonNull final AcademyRequestListener listener)
    {
        mRunOfflineManager.requestFlights(listener);
    }

    /**
     * Get the unread flight count.
     *
     * @return unread flight count.
     */
    public int getUnreadFlightCount()
    {
        return mUnreadFlightCount;
    }

    /**
     * The field update, the notification and the persistence all run together on the main thread.
     * apply() writes the preference asynchronously.
     */
    private void setUnreadFlightCount(final int unreadFlightCount)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mUnreadFlightCount = unreadFlightCount;
                notifyListener();

                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putInt(UNREAD_FLIGHT_COUNT_PREF_KEY, mUnreadFlightCount);
                editor.apply();
            }
        });
    }

    public void resetUnreadFlightCount()
    {
        setUnreadFlightCount(0);
    }

    public void incrementUnreadFlightCount()
    {
        // The new value is computed from the field at call time. For example, with a count of 2,
        // this posts an update that sets the count to 3.
        setUnreadFlightCount(mUnreadFlightCount + 1);
    }

    /**
     * Deleted the run which matching the uuid.
     *
     * @param runUuid The id of run we want to delete.
     */
    public void removeRun(@NonNull final String runUuid)
    {
        mRunOfflineManager.removeRun(runUuid);
    }

    /**
     * Deleted all the run present in the Manager run list.
     */
    public void removeAllRun()
    {
        mRunOfflineManager.removeAllRun();
    }

    /**
     * Update the grade of the run which matching the uuid.
     *
     * @param runUuid The id of the run we want to change the grade.
     * @param grade   The new grade for this flight.
     * @param shared  The visibility of the run.
     */
    public void updateRunGrade(@NonNull final String runUuid, final int grade, final boolean shared)
    {
        mRunOfflineManager.updateRunGrade(runUuid, grade, shared);
    }

    /**
     * Get information about a flight.
     *
     * @param runUid The id of the flight
     * @return The {@link RunInformation} object which represent this run, or {@literal null} if it has not found the {@param runUid}.
     */
    @Nullable
    public RunInformation getRunInformation(@NonNull String runUid)
    {
        return mRunOfflineManager.getRunInformation(runUid);
    }

    /**
     * Request the pilot information about the pilot which have the username {@param pilotName}.
     *
     * @param pilotName The username of the requested pilot.
     * @param listener  The listener which received the result.
     */
    public void requestPilotByUsername(@NonNull String pilotName, @NonNull final AcademyRequestListener listener)
    {
        // Uses REQUEST_PILOT_BY_USERNAME rather than REQUEST_PILOT, so handleMessage does not
        // store the fetched pilot in mPilot.
        final HandlerHolder holder = new HandlerHolder(listener);

        if (mAcademyService == null)
        {
            holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_PILOT_BY_USERNAME, holder));
        }
        else
        {
            mAcademyService.asyncAuthGetPilotByUsername(pilotName, new ARAcademyAuthGetPilotByUsernameListener()
            {
                @Override
                @WorkerThread
                public void onAuthGetPilotByUsernameResponse(ARACADEMY_ERROR_ENUM error, ARAcademyPilot model)
                {
                    if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
                    {
                        holder.result = model;
                    }
                    else
                    {
                        holder.error = error;
                    }

                    mHandler.sendMessage(mHandler.obtainMessage(REQUEST_PILOT_BY_USERNAME, holder));
                }
            });

        }
    }

    /**
     * Get the list of country.
     *
     * @param listener The listener which received the result.
     */
    public void requestAllCountry(@NonNull final AcademyRequestListener listener)
    {
        final HandlerHolder holder = new HandlerHolder(listener);

        // Any non-null cached list, even an empty one, is returned without a network call, but
        // still through the handler.
        if (mCountryList != null)
        {
            holder.result = mCountryList;
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_COUNTRY, holder));
        }
        else
        {
            if (mAcademyService == null)
            {
                holder.error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER;
                mHandler.sendMessage(mHandler.obtainMessage(REQUEST_COUNTRY, holder));
            }
            else
            {
                mAcademyService.asyncGetAllCountry(new ARAcademyGetAllCountryListener()
                {
                    @Override
                    @WorkerThread
                    public void onGetAllCountryResponse(ARACADEMY_ERROR_ENUM error, List<ARAcademyCountry> modelArray)
                    {
                        if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
                        {
                            // Assigned on the callback thread, before the message reaches the main
                            // thread.
                            mCountryList = modelArray;
                            holder.result = modelArray;
                        }
                        else
                        {
                            holder.error = error;
                        }

                        mHandler.sendMessage(mHandler.obtainMessage(REQUEST_COUNTRY, holder));
                    }
                });
            }
        }
    }

    @Nullable
    public ARAcademyProfile getProfile()
    {
        return mProfile;
    }

    public void setProfile(@Nullable final ARAcademyProfile profile)
    {
        // Listeners are notified on the caller's thread, not through mHandler.
        mProfile = profile;
        notifyListener();
    }

    @Nullable
    public RoundedBitmapDrawable getAvatar()
    {
        return mAvatar;
    }

    public void setAvatar(@Nullable final RoundedBitmapDrawable avatar)
    {
        mAvatar = avatar;
        notifyListener();
    }

    /**
     * Register a custom listener for get notify when the state of manager change.
     *
     * @param listener The receiver for the values.
     */
    public void registerListener(@NonNull final Listener listener)
    {
        // notifyListener calls every registered listener, not only the new one, so all of them
        // receive an onChange here.
        mListeners.add(listener);
        notifyListener();
    }

    /**
     * Remove a listener.
     *
     * @param listener The listener we want to remove.
     */
    public void unregisterListener(@NonNull final Listener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * Force the notification of all action recorded in the Manager.
     */
    private void notifyListener()
    {
        // Iterates the live list, so a listener must not register or unregister from inside
        // onChange, or ArrayList's iterator throws ConcurrentModificationException.
        for (Listener listener : mListeners)
        {
            listener.onChange();
        }
    }

    /**
     * Construct a string which give information about a Error Object.
     *
     * @param error  The error type (used to construct a generic connection message)
     * @param apiErr The API error model which contains the server message (can be {@literal null})
     * @return The error message (or {@code null} if {@code apiErr == null && error != ARACADEMY_ERROR_REQUEST_CONNECTION})
     */
    @Nullable
    private String buildErrorMessage(@Nullable ARACADEMY_ERROR_ENUM error, @Nullable ARAcademyErrors apiErr)
    {
        // A connection error produces the generic connection text even when apiErr is present.
        // Otherwise the text is built from apiErr's field messages, or null if there is none.
        String message = null;

        if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_CONNECTION)
        {
            message = mContext.getString(R.string.academy_error_connection);
        }
        else if (apiErr != null)
        {
            message = getAcademyErrorMsg(apiErr);
        }

        return message;
    }

    @NonNull
    private String getAcademyErrorMsg(@NonNull ARAcademyErrors error)
    {
        // Each field of apiErr that matches a known code adds one line ending in "\n". If nothing
        // matches, the result is an empty string, not null.
        StringBuilder errorBuilder = new StringBuilder();
        // A result of 0 means no prefix matched, so nothing is appended for that field.
        int errorId = checkGeneralErrorMessage(error.getUsername());

        if (errorId != 0)
        {
            // The general messages take the field label as a format argument, for example the
            // "required" text filled with the username label.
            errorBuilder.append(mContext.getString(errorId, mContext.getString(R.string.academy_login_username))).append("\n");
        }

        errorId = checkGeneralErrorMessage(error.getPassword());

        if (errorId != 0)
        {
            errorBuilder.append(mContext.getString(errorId, mContext.getString(R.string.academy_login_password))).append("\n");
        }

        // For email, the general codes are checked first, and the email-specific codes only when
        // none of them matched. For example, an email message starting "21001" skips every general
        // prefix and yields the not-associated text.
        errorId = checkGeneralErrorMessage(error.getEmail());

        if (errorId != 0)
        {
            errorBuilder.append(mContext.getString(errorId, mContext.getString(R.string.academy_sign_up_email))).append("\n");
        }
        else
        {
            errorId = checkEmailErrorMessage(error.getEmail());

            if (errorId != 0)
            {
                // The email-specific strings are used without format arguments.
                errorBuilder.append(mContext.getString(errorId)).append("\n");
            }
        }

        return errorBuilder.toString();
    }

    /**
     * Matches by prefix, so any message that starts with a known code maps to its string resource.
     * Null or unknown messages give 0.
     */
    @StringRes
    private static int checkGeneralErrorMessage(@Nullable String errorMessage)
    {
        int errorId = 0;

        if (errorMessage != null)
        {
            if (errorMessage.startsWith("10001"))
            {
                errorId = R.string.academy_error_required;
            }
            else if (errorMessage.startsWith("10002"))
            {
                errorId = R.string.academy_error_invalid;
            }
            else if (errorMessage.startsWith("10010"))
            {
                errorId = R.string.academy_error_too_long;
            }
            else if (errorMessage.startsWith("20001")
                    || errorMessage.startsWith("20002")
                    || errorMessage.startsWith("22002"))
            {
                errorId = R.string.academy_error_already_registered;
            }
        }
        return errorId;
    }

    /**
     * Only consulted for the email field, after checkGeneralErrorMessage has returned 0.
     */
    @StringRes
    private static int checkEmailErrorMessage(@Nullable String errorMessage)
    {
        int errorId = 0;

        if (errorMessage != null)
        {
            if (errorMessage.startsWith("21001"))
            {
                errorId = R.string.academy_error_email_not_associated;
            }
            else if (errorMessage.startsWith("21002"))
            {
                errorId = R.string.academy_error_cannot_reset_password;
            }
        }
        return errorId;
    }

    /**
     * Trigger the network changes event.
     *
     * @param isNetworkAvailable {@literal true} if the network is available.
     */
    private void onNetworkChanged(boolean isNetworkAvailable)
    {
        Log.d(TAG, "network available : " + isNetworkAvailable);
        // Both helpers get the same availability flag. This manager keeps no network state of its
        // own.
        mRunOfflineManager.onNetworkChanged(isNetworkAvailable);
        mDroneRegisterManager.onNetworkChanged(isNetworkAvailable);
    }

    /**
     * The service may be null. What that means is left to RunOfflineManager.
     */
    public void startPudDownload(@Nullable ARDiscoveryDeviceService service)
    {
        mRunOfflineManager.startPudDownload(service);
    }

    public void stopPudDownload()
    {
        mRunOfflineManager.stopPudDownload();
    }

    //endregion

    //region Nested Classes

    public interface Listener
    {
        /**
         * Takes no arguments. Receivers read the new state back through the getters such as
         * getProfile, getAvatar and getUnreadFlightCount.
         */
        void onChange();
    }

    /**
     * External listener witch is used to get the response of asynchronous methods.
     * The listener is wrapped in a WeakReference to avoid memory leak.
     * The call back (onError & onSuccess) are call on the UI Thread.
     *
     * @param <T>
     */
    public static abstract class AcademyRequestListener<T, R>
    {
        /**
         * Held weakly, so get() may return null once the referent has been collected. Subclasses
         * have to check for that before using it.
         */
        @NonNull
        protected final WeakReference<T> mWeakReference;

        public AcademyRequestListener(@NonNull T reference)
        {
            this.mWeakReference = new WeakReference<>(reference);
        }

        /**
         * Notify the error of a request.
         *
         * @param error the error value.
         */
        public abstract void onError(@NonNull ARACADEMY_ERROR_ENUM error, @Nullable Object extra);

        /**
         * Notify the result of a request.
         *
         * @param result the result value / the result type can be a model or {@literal null}
         */
        public abstract void onSuccess(@Nullable R result);
    }

    /**
     * Particular implementation of the {@link AcademyRequestListener} that do nothing on onSuccess and onError methods.
     *
     * @param <T> the type of the reference
     */
    public static class EmptyRequestListener<T> extends AcademyRequestListener<T, Void>
    {
        /**
         * Default constructor.
         *
         * @param reference object containing the listener if some procedures are required when the request was handled.
         * (Because the Listener is hold in a WeakReference object)
         */
        public EmptyRequestListener(@NonNull T reference)
        {
            // Only the weak reference is stored. Both callbacks below ignore their arguments.
            super(reference);
        }

        public void onError(@NonNull ARACADEMY_ERROR_ENUM error, @Nullable Object extra)
        {

        }

        public void onSuccess(@Nullable Void result)
        {

        }
    }

    /**
     * Hold the information about a request which are sent at the {@link Handler} and
     * will be use in the {@link Handler#handleMessage(Message)} method,
     * to notify the {@link AcademyRequestListener}.
     */
    private static class HandlerHolder
    {
        /**
         * Stays REQUEST_ID_ERROR unless set, in which case handleMessage leaves mRunningRequests
         * unchanged.
         */
        public int requestId;

        /**
         * Null means success. Request methods set it only when the service reports something other
         * than ARACADEMY_OK.
         */
        @Nullable
        public ARACADEMY_ERROR_ENUM error;

        /**
         * Passed to onSuccess, or as the extra argument of onError when an error is set.
         */
        @Nullable
        public Object result;

        @NonNull
        public final AcademyRequestListener listener;

        public HandlerHolder(@NonNull AcademyRequestListener listener)
        {
            this.requestId = REQUEST_ID_ERROR;
            this.listener = listener;
        }
    }

    /**
     * Loads an avatar bitmap through Avatar.getAvatar, crops it to a square of profile_avatar_size
     * and turns it into a circular drawable. It is an inner class so that onPostExecute can update
     * mAvatar and mDownloadAvatarTask on the main thread.
     */
    private class DownloadAvatarTask extends AsyncTask<String, Void, RoundedBitmapDrawable>
    {
        /**
         * Only CACHE_ALLOWED lets Avatar use its cache and lets a success be stored in mAvatar.
         */
        private static final int CACHE_ALLOWED = 0;
        private static final int NO_CACHE = 1;

        /**
         * The avatar path from the profile is appended to this media prefix.
         */
        private final String URL_AVATAR = AcademyModule.getAcademyBaseUrl() + "/media/";

        @NonNull
        private final List<AcademyRequestListener> mListeners = new ArrayList<>();

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the worker's writes
         * visible to onPostExecute.
         */
        @NonNull
        private ARACADEMY_ERROR_ENUM mError = ARACADEMY_ERROR_ENUM.ARACADEMY_OK;

        boolean mCacheAllowed;

        public DownloadAvatarTask(@NonNull AcademyRequestListener listener, int cacheType)
        {
            addListener(listener);
            mCacheAllowed = cacheType == CACHE_ALLOWED;
        }

        @MainThread
        public void addListener(@NonNull AcademyRequestListener listener)
        {
            mListeners.add(listener);
        }

        @Override
        @WorkerThread
        protected RoundedBitmapDrawable doInBackground(String... strings)
        {
            // A null avatar path gives a null URL. That case then depends on Avatar.getAvatar
            // returning null or an image.
            String url = strings[0] != null ? URL_AVATAR + strings[0] : null;
            Bitmap icon = Avatar.getAvatar(mContext, url, mCacheAllowed);
            RoundedBitmapDrawable drawable;

            // Any null bitmap is reported as a connection error, including one caused by a missing
            // avatar path.
            if (icon == null)
            {
                mError = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_CONNECTION;
            }

            if (icon != null)
            {
                // The dimension is in pixels and is truncated to an int. It gives both the crop
                // size and the corner radius.
                int size = (int) mContext.getResources().getDimension(R.dimen.profile_avatar_size);

                try
                {
                    // extractThumbnail scales the bitmap and crops it around its centre to size by
                    // size. The orientation correction is applied to that square.
                    icon = ThumbnailUtils.extractThumbnail(icon, size, size);
                    icon = Exif2Interface.handleOrientation(icon, url);

                    drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), icon);
                    // Half the side, rounded down by integer division, makes the square a circle.
                    // For example, a size of 96 gives a radius of 48.
                    drawable.setCornerRadius(size / 2);
                    drawable.setAntiAlias(true);
                    drawable.setDither(true);
                }
                catch (Exception e)
                {
                    // A failure here leaves mError at OK. The listeners therefore get
                    // onSuccess(null), and a cache-allowed task sets mAvatar to null.
                    Log.w(TAG, "Could not load avatar", e);
                    drawable = null;
                }
            }
            else
            {
                drawable = null;
            }

            return drawable;
        }

        @Override
        @MainThread
        protected void onPostExecute(RoundedBitmapDrawable drawable)
        {
            // On error, every waiting listener gets onError with no extra, and mAvatar keeps its
            // previous value.
            if (mError != ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
            {
                for (AcademyRequestListener listener : mListeners)
                {
                    listener.onError(mError, null);
                }
            }
            else
            {
                if (mCacheAllowed)
                {
                    mAvatar = drawable;
                }

                for(AcademyRequestListener listener : mListeners)
                {
                    listener.onSuccess(drawable);
                }
            }

            mListeners.clear();
            // A NO_CACHE task for another pilot is never the current task, so this check keeps it
            // from clearing the own-avatar download.
            if (mDownloadAvatarTask == this)
            {
                mDownloadAvatarTask = null;
            }
        }

        @Override
        protected void onCancelled()
        {
            // AsyncTask calls this on the main thread instead of onPostExecute once the task is
            // cancelled.
            super.onCancelled();

            for(AcademyRequestListener listener : mListeners)
            {
                listener.onError(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_CANCELED, null);
            }

            mListeners.clear();
            // This class only ever cancels the task held in mDownloadAvatarTask, so clearing the
            // field here releases that task and lets a later requestAvatar start a fresh download.
            mDownloadAvatarTask = null;
        }
    }

    /**
     * A source-retention marker annotation. It declares no members and is discarded at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadErrorType
    {
    }

    /**
     * Public upload error codes. The known cases take 0 to 6, and UPLOAD_ERROR_UNKNOWN is -1.
     */
    public static final int UPLOAD_ERROR_USER_ACTION = 0;
    public static final int UPLOAD_ERROR_CONNECTION = 1;
    public static final int UPLOAD_ERROR_SERVICE_MISSING = 2;
    public static final int UPLOAD_ERROR_SERVICE_UPDATING = 3;
    public static final int UPLOAD_ERROR_SERVICE_UPDATE_REQUIRED = 4;
    public static final int UPLOAD_ERROR_SERVICE_DISABLED = 5;
    public static final int UPLOAD_ERROR_SERVICE_INVALID = 6;
    public static final int UPLOAD_ERROR_UNKNOWN = -1;

    //endregion

}
