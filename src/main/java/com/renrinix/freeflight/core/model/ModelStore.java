/*
 * Keeps one drone model and one remote-controller model in step with the drone and remote
 * controller currently selected in UserSettings, and tells registered listeners each time either
 * model is replaced. The UserSettings callbacks registered in start() detach and save the old
 * model, build a new one through ModelFactory with a LocalStorage for the product, and attach the
 * internal model listeners. Those internal listeners copy software version, name and serial from
 * the live models back into UserSettings. Both models are saved when the app has no visible
 * activity, and when close() runs.
 */
package com.renrinix.freeflight.core.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.freeflight.core.ApplicationManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.dummy.DummyModel;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.user.UserRemoteCtrl;
import com.renrinix.freeflight.user.UserSettings;

import java.util.concurrent.CopyOnWriteArrayList;

public class ModelStore
{
    private static final String TAG = "FF4.Model.Store";

    @NonNull
    private final UserSettings mUserSettings;
    @NonNull
    private final ConnectionManager mConnectionManager;
    @NonNull
    private final SmartLocationManager mSmartLocationManager;
    @NonNull
    private final Barometer mBarometer;
    @Nullable
    private Model mModel;
    @Nullable
    private Model mRemoteCtrlModel;
    /**
     * Copies drone model values into the selected UserDrone on every model change; it is only
     * attached to models built by createDroneModel, never to the dummy fallback.
     */
    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            if (mModel != null) {
                /** Drone Model change listener, mModel is not null */

                DroneModel droneModel = (DroneModel) mModel;
                UserDrone connectedUserDrone = mUserSettings.getUserDrone();

                if (connectedUserDrone != null) {

                    /** update the userDrone info with the drone Model values */
                    String currentDroneUid = mUserSettings.getCurrentDroneId();
                    // With a known drone id, values are written only when the model's serial
                    // matches it, so a model for another drone cannot overwrite this UserDrone's
                    // version or name.
                    if(currentDroneUid != null) {
                        // TextUtils.equals treats two nulls as equal and handles a null on either
                        // side without throwing.
                        if(TextUtils.equals(droneModel.getProductSerial(), currentDroneUid)) {
                            /** update software version if changed */
                            String droneModelSoftwareVersion = droneModel.getSoftwareVersion();
                            // Writing only on a real difference avoids a settings write on every
                            // model change event.
                            if(!TextUtils.equals(connectedUserDrone.getSoftwareVersion(), droneModelSoftwareVersion)) {
                                Log.d(TAG, "updating userDrone software version from : " + connectedUserDrone.getSoftwareVersion() + " to : " + droneModelSoftwareVersion);
                                mUserSettings.setCurrentUserDroneVersion(droneModelSoftwareVersion);
                            }

                            /** update drone name if changed */
                            String droneModelName = droneModel.getName();
                            // Same rule as the version: the name is stored only when it differs
                            // from the saved one.
                            if(!TextUtils.equals(connectedUserDrone.getName(), droneModelName)) {
                                Log.d(TAG, "updating userDrone name from : " + connectedUserDrone.getName() + " to : " + droneModelName);
                                mUserSettings.setCurrentUserDroneName(droneModelName);
                            }
                        }
                    }
                    else {
                        /**
                         * No current drone id yet: wait until the drone connection protocol has ended
                         * and the full serial is known before storing it in the UserDrone.
                         */
                        if(droneModel.isProductSerialFull() && droneModel.connectionProtocolEnded()) {
                            Log.d(TAG, "drone connection protocol ended, we will update userDrone's serial if needed.");
                            ARDiscoveryDeviceService deviceService = droneModel.getDiscoveryDeviceService();
                            // The discovery service can be null, in which case the serial is not
                            // stored on this change and waits for a later one.
                            if(deviceService != null) {
                                // The serial is stored only if the discovered device is the same
                                // product as the selected UserDrone, so a different product's
                                // serial is never attached to it.
                                if(connectedUserDrone.isSameProduct(deviceService)) {
                                    mUserSettings.setCurrentUserDroneUid(droneModel.getProductSerial());
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Unlike the drone listener there is no serial check; the version is copied to whichever
     * UserRemoteCtrl is currently selected.
     */
    @NonNull
    private final Model.Listener mRemoteCtrlModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            if(mRemoteCtrlModel != null) {

                UserRemoteCtrl connectedUserRemoteCtrl = mUserSettings.getUserRemoteCtrl();
                String remoteCtrlModelSoftwareVersion = mRemoteCtrlModel.getSoftwareVersion();

                // With no selected remote controller nothing is written.
                if(connectedUserRemoteCtrl != null) {
                    if(!TextUtils.equals(connectedUserRemoteCtrl.getSoftwareVersion(), remoteCtrlModelSoftwareVersion)) {
                        mUserSettings.setCurrentUserRemoteCtrlVersion(remoteCtrlModelSoftwareVersion);
                    }
                }
            }
        }
    };
    private final Context mApplicationContext;

    private UserDrone mUserDrone;
    private UserRemoteCtrl mUserRemoteCtrl;
    /**
     * CopyOnWriteArrayList lets the notify loops iterate while a callback adds or removes
     * listeners, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<Listener>();
    private final CopyOnWriteArrayList<RemoteCtrlListener> mRemoteCtrlListeners = new CopyOnWriteArrayList<RemoteCtrlListener>();

    public interface Listener
    {
        void onModelChange(@Nullable Model model);
    }

    public interface RemoteCtrlListener {
        void onRemoteCtrlModelChange(@Nullable Model model);
    }

    /**
     * Only the visibility listener is registered here; models stay null until start() is called
     * and a UserSettings change callback fires.
     */
    public ModelStore(@NonNull ApplicationManager applicationManager, @NonNull Context applicationContext, @NonNull ConnectionManager connectionManager, @NonNull UserSettings userSettings, @NonNull SmartLocationManager smartLocationManager, @NonNull Barometer barometer)
    {
        mApplicationContext = applicationContext;
        mConnectionManager = connectionManager;
        mUserSettings = userSettings;
        mSmartLocationManager = smartLocationManager;
        mBarometer = barometer;

        applicationManager.addOnApplicationVisibilityChangeListener(new ApplicationManager.OnApplicationVisibilityChangeListener()
        {
            @Override
            public void onVisibilityChange(boolean hasVisibleActivity)
            {
                // Saving happens only on the transition to no visible activity, so stored model
                // state is current while the app is in the background.
                if (!hasVisibleActivity) {
                    Log.i(TAG, "No activity in foreground, save model");
                    saveDrone();
                    saveRemoteCtrl();
                }
            }
        });
    }

    /**
     * Save and load helpers are null-safe, so callers may use them whether or not a model exists.
     */
    private void saveDrone()
    {
        if (mModel != null) {
            mModel.saveToStore();
        }
    }

    private void loadDrone()
    {
        if (mModel != null) {
            mModel.loadFromStore();
        }
    }

    private void saveRemoteCtrl()
    {
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.saveToStore();
        }
    }

    private void loadRemoteCtrl()
    {
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.loadFromStore();
        }
    }

    /**
     * Each call registers two more UserSettings listeners, so this is meant to run once per
     * ModelStore.
     */
    public void start()
    {
        mUserSettings.addOnUserDroneChangeListener(new UserSettings.OnUserDroneChangeListener()
        {
            @Override
            public void onChange()
            {
                UserDrone newUserDrone = mUserSettings.getUserDrone();

                // Reference comparison: the same UserDrone object means no teardown or rebuild,
                // but the dummy fallback below still runs.
                if (mUserDrone != newUserDrone) {
                    Log.d(TAG, "UserDrone changed: was " + mUserDrone + ", now " + newUserDrone);
                    mUserDrone = newUserDrone;
                    // This also closes a dummy model left from an earlier callback, since the
                    // dummy is stored in mModel too.
                    if (mModel != null) {
                        Log.d(TAG, "UserDrone changed: closing old model " + mModel);
                        mModel.removeListener(mDroneModelListener);
                        // Events are stopped and the listener removed before close, so the old
                        // model cannot write into the new drone's settings.
                        mModel.listenEvents(mApplicationContext, false);
                        mModel.close();
                        saveDrone();
                        mModel = null;
                        // Listeners receive null here, so a switch from one drone to another
                        // notifies them twice: first null, then the new model.
                        notifyListeners();
                    }
                    if (newUserDrone != null) {
                        Log.d(TAG, "UserDrone changed: creating new model");
                        mModel = ModelFactory.createDroneModel(new LocalStorage(mApplicationContext,
                                        newUserDrone.
                                                getProduct()),
                                newUserDrone.getProduct(),
                                mConnectionManager,
                                mSmartLocationManager,
                                mBarometer
                        );
                        // Listeners are told before events start, so they hold the new model
                        // before any change callback arrives.
                        notifyListeners();
                        mModel.addListener(mDroneModelListener);
                        mModel.listenEvents(mApplicationContext, true);
                    }
                }
                // Runs on every callback, not only on a change, so whenever no UserDrone is
                // selected mModel falls back to a dummy model. Example: the selection goes from a
                // drone to null, the old model is closed, listeners get null, then they get the
                // dummy.
                if (mModel == null) {
                    Log.d(TAG, "UserDrone changed: new drone is null, create dummy model if there is one");
                    // The dummy gets no drone listener and no listenEvents call, so it never
                    // updates UserSettings.
                    mModel = DummyModel.createModel(new LocalStorage(mApplicationContext, DummyModel.getDefaultProduct()), mConnectionManager);
                    notifyListeners();
                }
            }
        });

        mUserSettings.addOnUserRemoteCtrlChangeListener(new UserSettings.OnUserRemoteCtrlChangeListener()
        {
            @Override
            public void onChange()
            {
                UserRemoteCtrl newUserRemoteCtrl = mUserSettings.getUserRemoteCtrl();

                // There is no dummy fallback for the remote controller; mRemoteCtrlModel stays
                // null when none is selected.
                if (mUserRemoteCtrl != newUserRemoteCtrl) {
                    Log.d(TAG, "UserRemoteCtrl changed: was " + mUserRemoteCtrl + ", now " + newUserRemoteCtrl);
                    mUserRemoteCtrl = newUserRemoteCtrl;
                    if (mRemoteCtrlModel != null) {
                        Log.d(TAG, "UserRemoteCtrl changed: closing old model " + mRemoteCtrlModel);
                        mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
                        mRemoteCtrlModel.listenEvents(mApplicationContext, false);
                        saveRemoteCtrl();
                        mRemoteCtrlModel = null;
                        notifyRemoteListeners();
                    }
                    if (newUserRemoteCtrl != null) {
                        Log.d(TAG, "UserRemoteCtrl changed: creating new model");
                        mRemoteCtrlModel =
                                ModelFactory.createRemoteModel(new LocalStorage(mApplicationContext,
                                                newUserRemoteCtrl.
                                                        getProduct()),
                                        newUserRemoteCtrl.getProduct(),
                                        mConnectionManager
                                );

                        // createRemoteModel may return null; the model then stays null and
                        // listeners are not told again after the null they already received.
                        if (mRemoteCtrlModel != null) {
                            // Stored values are loaded before listeners are told, so they first
                            // see the restored state.
                            loadRemoteCtrl();
                            notifyRemoteListeners();
                            mRemoteCtrlModel.addListener(mRemoteCtrlModelListener);
                            mRemoteCtrlModel.listenEvents(mApplicationContext, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Saves before tearing down so both models are persisted while still intact; clearing
     * listeners first means they are not called during teardown.
     */
    public void close()
    {
        saveDrone();
        saveRemoteCtrl();

        mListeners.clear();
        mRemoteCtrlListeners.clear();

        // Resetting the tracked selection to null means a later settings callback sees a change
        // and builds a fresh model.
        mUserDrone = null;
        if (mModel != null) {
            mModel.removeListener(mDroneModelListener);
            mModel.listenEvents(mApplicationContext, false);
            mModel.close();
            mModel = null;
        }

        mUserRemoteCtrl = null;
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
            mRemoteCtrlModel.listenEvents(mApplicationContext, false);
            mRemoteCtrlModel.close();
            mRemoteCtrlModel = null;
        }
    }

    /**
     * The current model, which may be null, is delivered right away so the caller does not need
     * getModel(); adding the same listener twice keeps one entry but calls it again.
     */
    public void addListener(@NonNull Listener listener)
    {
        mListeners.addIfAbsent(listener);
        listener.onModelChange(mModel);
    }

    public void removeListener(@NonNull Listener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * Same contract as addListener, for the remote-controller model.
     */
    public void addRemoteCtrlListener(@NonNull RemoteCtrlListener listener) {
        mRemoteCtrlListeners.addIfAbsent(listener);
        listener.onRemoteCtrlModelChange(mRemoteCtrlModel);
    }

    public void removeRemoteCtrlListener(@NonNull RemoteCtrlListener listener) {
        mRemoteCtrlListeners.remove(listener);
    }

    /**
     * Null before the first drone callback after start(), after close(), and briefly while a model
     * is being replaced.
     */
    @Nullable
    public Model getModel()
    {
        return mModel;
    }

    @Nullable
    public Model getRemoteCtrlModel() { return mRemoteCtrlModel; }

    /**
     * Listeners are called on the thread that replaced the model, and each gets the value of
     * mModel at that moment.
     */
    private void notifyListeners()
    {
        for (Listener listener : mListeners) {
            listener.onModelChange(mModel);
        }
    }

    private void notifyRemoteListeners() {
        for (RemoteCtrlListener listener : mRemoteCtrlListeners) {
            listener.onRemoteCtrlModelChange(mRemoteCtrlModel);
        }
    }
}
