/*
 * Marker interface with no methods; implementing it adds no callbacks.
 */
package com.renrinix.freeflight3.receivers;

public interface DroneEmergencyChangeReceiverDelegate {}
