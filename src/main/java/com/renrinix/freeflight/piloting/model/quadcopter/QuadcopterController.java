/*
 * Watches the shared model store and reports when the drone model or the remote-controller model
 * it was built with is no longer the current one. The constructor fetches the store from the
 * CoreManager singleton, keeps the drone model as a plain DroneModel without a cast, and casts the
 * remote to SkyControllerModel. start registers one inner listener for both kinds of change, and
 * stop unregisters it in the reverse order. Each event is compared by reference with the held
 * model, and a mismatch fires the configuration-change callback. resume, pause and destroy do
 * nothing.
 */
package com.renrinix.freeflight.piloting.model.quadcopter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.piloting.model.PilotingController;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

public class QuadcopterController implements PilotingController {

    //region Fields
    //##############################################################################################

    @NonNull
    private final ModelStore mModelStore;
    /**
     * Kept as the general DroneModel type, so any drone model is accepted without a cast.
     */
    @NonNull
    private final DroneModel mDroneModel;
    /**
     * Null when no remote was supplied; the listener compares this value, null included.
     */
    @Nullable
    private final SkyControllerModel mRemoteCtrlModel;

    /**
     * Receives the only output of this class: a signal that a held model no longer matches the
     * store.
     */
    @NonNull
    private final OnModelConfigurationChangeListener mOnModelConfigurationChangeListener;

    /**
     * Created once, so start and stop pass the same instance to the store.
     */
    @NonNull
    private final ModelStoreListener mModelStoreListener;

    //##############################################################################################
    //endregion Fields

    //region Constructor
    //##############################################################################################

    public QuadcopterController(@NonNull final DroneModel droneModel,
                                @Nullable final Model remoteCtrlModel,
                                @NonNull final OnModelConfigurationChangeListener modelConfigurationChangeListener) {

        // The store is taken from the singleton once, at construction.
        final CoreManager coreManager = CoreManager.getInstance();

        mModelStore = coreManager.getModelStore();

        mDroneModel = droneModel;
        // Casting null yields null; a non-null model that is not a SkyControllerModel throws
        // ClassCastException.
        mRemoteCtrlModel = (SkyControllerModel) remoteCtrlModel;
        mOnModelConfigurationChangeListener = modelConfigurationChangeListener;

        // Non-static inner class, so it reads this controller's fields when events arrive.
        mModelStoreListener = new ModelStoreListener();
    }

    //##############################################################################################
    //endregion Constructor

    //region Lifecycle
    //##############################################################################################

    @Override
    public void start() {
        mModelStore.addListener(mModelStoreListener);
        // One listener object serves both registrations because it implements both store listener
        // interfaces.
        mModelStore.addRemoteCtrlListener(mModelStoreListener);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        // Unregisters in the reverse order of start.
        mModelStore.removeRemoteCtrlListener(mModelStoreListener);
        mModelStore.removeListener(mModelStoreListener);
    }

    @Override
    public void destroy() {
        // unused
    }

    //##############################################################################################
    //endregion Lifecycle

    //region PilotingController
    //##############################################################################################

    @Nullable
    @Override
    public Model getRemoteCtrlModel() {
        // May return null when no remote controller was supplied.
        return mRemoteCtrlModel;
    }

    //##############################################################################################
    //endregion PilotingController

    //region Inner Classes
    //##############################################################################################

    private class ModelStoreListener implements ModelStore.Listener,
                                                ModelStore.RemoteCtrlListener {

        /**
         * Reference comparison: a new model object fires the callback even with identical
         * settings, and a null report fires it whenever a drone model is held.
         */
        @Override
        public void onModelChange(@Nullable final Model model) {
            if (mDroneModel != model) {
                mOnModelConfigurationChangeListener.onModelConfigurationChange();
            }
        }

        @Override
        public void onRemoteCtrlModelChange(@Nullable final Model model) {
            // A null remote with a null report matches, so nothing fires; a remote appearing later
            // does fire.
            if (mRemoteCtrlModel != model) {
                mOnModelConfigurationChangeListener.onModelConfigurationChange();
            }
        }
    }

    //##############################################################################################
    //endregion Inner Classes
}
