/*
 * Lifecycle states of a device controller, including the transitional starting and stopping
 * states.
 */
package com.renrinix.controller.devicecontrollers;

public enum DEVICE_CONTROLLER_STATE_ENUM {
    DEVICE_CONTROLLER_STATE_STOPPED,
    DEVICE_CONTROLLER_STATE_STARTED,
    DEVICE_CONTROLLER_STATE_STARTING,
    DEVICE_CONTROLLER_STATE_STOPPING
};
