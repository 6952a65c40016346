// Stand-in for the drone SDK's listener of the decoded command ARDrone3SettingsStateMotorFlightsStatusChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SettingsStateMotorFlightsStatusChangedListener {
    void onARDrone3SettingsStateMotorFlightsStatusChangedUpdate(short nb_flights, short last_flight_duration, int total_flight_duration);
}
