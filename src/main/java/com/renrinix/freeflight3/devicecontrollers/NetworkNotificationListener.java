/*
 * Four callbacks, each carrying NetworkNotificationData, reporting that a frame was acknowledged,
 * timed out, sent or cancelled.
 */
package com.renrinix.freeflight3.devicecontrollers;

public interface NetworkNotificationListener {

    void networkDidReceiveAck( NetworkNotificationData notificationData );

    void networkTimeoutOccurred( NetworkNotificationData notificationData );

    void networkDidSendFrame( NetworkNotificationData notificationData );

    void networkDidCancelFrame( NetworkNotificationData notificationData );



}
