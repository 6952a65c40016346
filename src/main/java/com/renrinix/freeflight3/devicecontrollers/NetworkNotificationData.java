package com.renrinix.freeflight3.devicecontrollers;

/**
 * Payload attached to a sent frame, handed back through NetworkNotificationListener.
 */
public abstract class NetworkNotificationData {

    /**
     * Does nothing by default, so subclasses that need work on a notification must override it.
     */
    public void notificationRun() {
        /* Should be overridden by sub-classes */
    }
}
