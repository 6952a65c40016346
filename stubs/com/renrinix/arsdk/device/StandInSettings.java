// Part of the stand-in drone (see StandInDevice): the device's settings and states when it starts,
// the place and magnetometer calibration its system properties give, and the rules its settings
// follow (a current value stays within its min and max).
package com.renrinix.arsdk.device;

import com.renrinix.arsdk.arcommands.ARCommand;

import java.util.Map;

final class StandInSettings {
    private StandInSettings() {
    }

    static void initialize(Map<String, Object[]> values, String project) {
        put(values, "CommonSettingsStateProductVersionChanged", "1.0.0", "1.0");
        put(values, "CommonSettingsStateCountryChanged", System.getProperty(StandInDevice.COUNTRY_PROPERTY, "US"));
        put(values, "CommonSettingsStateAutoCountryChanged", (byte) 1);
        put(values, "CommonCommonStateBatteryStateChanged", (byte) 100);
        put(values, "CommonCommonStateWifiSignalChanged", (short) -40);
        put(values, project + "PilotingSettingsStateMaxAltitudeChanged", 50f, 1f, 150f);
        put(values, project + "PilotingSettingsStateMaxTiltChanged", 15f, 5f, 35f);
        put(values, project + "PilotingSettingsStateMaxDistanceChanged", 100f, 10f, 2000f);
        put(values, project + "PilotingSettingsStateAbsolutControlChanged", (byte) 0);
        put(values, project + "PilotingSettingsStateBankedTurnChanged", (byte) 0);
        put(values, project + "PilotingSettingsStateNoFlyOverMaxDistanceChanged", (byte) 0);
        put(values, project + "SpeedSettingsStateMaxVerticalSpeedChanged", 1f, 0.5f, 6f);
        put(values, project + "SpeedSettingsStateMaxRotationSpeedChanged", 100f, 10f, 200f);
        put(values, project + "SpeedSettingsStateMaxPitchRollRotationSpeedChanged", 200f, 40f, 300f);
        put(values, project + "SpeedSettingsStateHullProtectionChanged", (byte) 0);
        put(values, project + "SpeedSettingsStateOutdoorChanged", (byte) 0);
        put(values, project + "PictureSettingsStateExpositionChanged", 0f, -1.5f, 1.5f);
        put(values, project + "PictureSettingsStateSaturationChanged", 0f, -100f, 100f);
        put(values, project + "PictureSettingsStateTimelapseChanged", (byte) 0, 8f, 8f, 300f);
        put(values, project + "PictureSettingsStateVideoAutorecordChanged", (byte) 0, (byte) 0);
        put(values, project + "GPSSettingsStateReturnHomeDelayChanged", (short) 60);
        put(values, project + "SettingsStateProductGPSVersionChanged", "1.0.0", "1.0");
        put(values, project + "AudioSettingsStateMasterVolumeChanged", (byte) 50);
    }

    /** Where its GPS puts it (latitude, longitude), per its setting ("lat,lon"); null for "none": no fix. */
    static double[] position() {
        String[] place = System.getProperty(StandInDevice.POSITION_PROPERTY, "48.879,2.361").split(",");
        if (place.length != 2) return null;
        return new double[] {Double.parseDouble(place[0].trim()), Double.parseDouble(place[1].trim())};
    }

    /** Its magnetometer needs calibrating, per its setting ("required"). */
    static boolean calibrationRequired() {
        return "required".equalsIgnoreCase(System.getProperty(StandInDevice.CALIBRATION_PROPERTY, "").trim());
    }

    /** Keeps the values of a state the codec knows, with arguments of the right kinds. */
    private static void put(Map<String, Object[]> values, String event, Object... args) {
        if (new ARCommand().encode(event, args).getValue() == 0) values.put(event, args);
    }

    /** Keeps a "current" (or "value") value between the "min" and "max" beside it. */
    static void clamp(String[] names, Object[] args) {
        int current = -1, min = -1, max = -1;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("current") || names[i].equals("value")) current = i;
            else if (names[i].equals("min")) min = i;
            else if (names[i].equals("max")) max = i;
        }
        if (current < 0 || min < 0 || max < 0 || !(args[current] instanceof Float)) return;
        float low = ((Number) args[min]).floatValue(), high = ((Number) args[max]).floatValue();
        if (low <= high) args[current] = Math.max(low, Math.min(high, (Float) args[current]));
    }

    /** The zero value of an argument kind (see ARCommand.getArgumentKinds). */
    static Object zero(char kind) {
        switch (kind) {
            case 'b': return (byte) 0;
            case 's': return (short) 0;
            case 'l': return 0L;
            case 'f': return 0f;
            case 'd': return 0d;
            case 'S': return "";
            default: return 0;
        }
    }
}
