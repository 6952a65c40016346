/*
 * Lifecycle contract for piloting (start, resume, pause, stop, destroy), plus a remote-control
 * Model that may be null.
 */
package com.renrinix.freeflight.piloting.model;

import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.model.Model;

public interface PilotingController {

    interface OnModelConfigurationChangeListener {
        void onModelConfigurationChange();
    }

    void start();

    void resume();

    void pause();

    void stop();

    void destroy();

    @Nullable
    Model getRemoteCtrlModel();
}
