package com.renrinix.freeflight3.update;

/**
 * Steps of a remote firmware update, as reported to an {@link OnRemoteUpdateListener}.
 */
public enum UpdateState {
    CONNECTING,
    STARTED,
    UPLOADING,
    FINISH,
    ERROR,
    /**
     * Reported by release(), whatever the state was before.
     */
    STOPPED
}
