/*
 * Acts as a fixed-wing piloting controller with a null drone model. It only watches the model
 * store and asks its owner to rebuild the configuration when a drone connects or the
 * remote-controller model changes. start registers one listener for both store channels and stop
 * removes it, so the two must be called in pairs. resume, pause and destroy do nothing.
 */
package com.renrinix.freeflight.piloting.model.dummy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.piloting.model.PilotingController;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingController;

public class DummyDiscoController extends FixedWingController {

    @NonNull
    private final ModelStoreListener mModelStoreListener = new ModelStoreListener();

    public DummyDiscoController(@Nullable Model remoteCtrlModel, @NonNull PilotingController.OnModelConfigurationChangeListener listener) {
        // The drone model argument is null, so this controller reacts only to store events.
        super(null, remoteCtrlModel, listener);
    }

    @Override
    public void start() {
        mModelStore.addListener(mModelStoreListener);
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
        mModelStore.removeRemoteCtrlListener(mModelStoreListener);
        mModelStore.removeListener(mModelStoreListener);
    }

    @Override
    public void destroy() {

    }

    private class ModelStoreListener implements ModelStore.Listener, ModelStore.RemoteCtrlListener {

        @Override
        public void onModelChange(@Nullable Model model) {
            // Null and non-drone models fail the instanceof test and are ignored. A drone model
            // triggers a change only when it is connected, connecting directly, or connecting
            // through a remote.
            if (model instanceof DroneModel) {
                DroneModel droneModel = (DroneModel) model;
                ConnectionManager.ConnectionState state = droneModel.getConnectionState();
                if (state.isDroneConnected() || state == ConnectionManager.ConnectionState.STATE_DRONE_CONNECTING ||
                        state == ConnectionManager.ConnectionState.STATE_REMOTE_DRONE_CONNECTING) {
                    mOnModelConfigurationChangeListener.onModelConfigurationChange();
                }
            }

        }

        @Override
        public void onRemoteCtrlModelChange(@Nullable Model model) {
            // Compares references, so a distinct but equal object still counts as a change, while
            // a null model against a null held model does not.
            if (mRemoteCtrlModel != model) {
                mOnModelConfigurationChangeListener.onModelConfigurationChange();
            }

        }

    }
}
