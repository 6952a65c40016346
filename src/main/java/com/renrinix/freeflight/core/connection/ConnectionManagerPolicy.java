package com.renrinix.freeflight.core.connection;

import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

/**
 * Connection policy, handle violated requirements for service connection management
 */
@SuppressWarnings("unused")
public class ConnectionManagerPolicy {

    /**
     * Both flags start false, so the first connect may self connect and does not auto select.
     */
    private boolean mLastConnectionWasAuto;
    private boolean mLastDisconnectionWanted;

    /**
     * Asked before ConnectionManager.connect
     *
     * @return true if the ConnectionManager can auto connect itself
     */
    public boolean shouldSelfConnect(){
        // Self connection is refused only after a disconnection the user asked for; an unwanted
        // one clears this again.
        return ! mLastDisconnectionWanted;
    }

    /**
     * Asked before ConnectionManager.connect
     *
     * @return true if the last connection was an auto connection
     */
    public boolean shouldAutoSelectService(){
        return mLastConnectionWasAuto;
    }

    /**
     * Callback from ConnectionManager to
     * notify if the last connection was an auto connection
     *
     * @param autoSelected true if auto connection was made
     */
    public void setDeviceWasAutoSelected(boolean autoSelected){
        mLastConnectionWasAuto = autoSelected;
    }

    /**
     * Asked after ConnectionManager.disconnect
     *
     * @return true if we must reconnect
     */
    @SuppressWarnings("SameReturnValue")
    public boolean shouldStayConnected(){
        // Always false, so nothing reconnects after disconnect through this policy.
        return false;
    }

    /**
     * Callback from ConnectionManager to notify if
     * an unwanted disconnection occurred
     */
    public void onUnwantedDisconnection(){
        mLastDisconnectionWanted = false;
    }

    /**
     * Callback from ConnectionManager to notify that
     * a wanted disconnection occurred
     */
    public void onAskedDisconnection() {
        mLastDisconnectionWanted = true;
    }

    /**
     * Get a new service for auto connect, null to cancel.
     */
    @Nullable
    public ARDiscoveryDeviceService autoSelectService(){
        // Always null, which cancels any auto connect that asks for a service.
        return null;
    }
}
