/*
 * Collects the slowly sampled telemetry group of the blackbox from three sources: update() polls
 * the drone's GPS position and Wi-Fi RSSI from the drone model, updateDeviceLocation() receives
 * the phone's own location, and updateMppPilotingInfo() receives piloting commands. All three
 * paths share one timestamp and one change counter, so the timestamp reflects whichever group
 * changed last. getJsonObject() nests the two positions and the command values into one object
 * with no type key, unlike the single-value entries built with DATAS.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.location.Location;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Datas1Hz extends BlackboxRecordEntry implements BlackboxRecordEntry.DeviceLocationUpdatable,
        BlackboxRecordEntry.MppPilotingInfoUpdatable {

    private static final String DEVICE_GPS_KEY = "device_gps";
    private static final String LATITUDE_KEY = "latitude";
    private static final String LONGITUDE_KEY = "longitude";
    private static final String ALTITUDE_KEY = "altitude";

    private static final String WIFI_RSSI_KEY = "wifi_rssi";

    private static final String PRODUCT_GPS_KEY = "product_gps";

    private static final String MPP_PCMD = "mpp_pcmd";
    private static final String MPP_PITCH_KEY = "pitch";
    private static final String MPP_ROLL_KEY = "roll";
    private static final String MPP_YAW_KEY = "yaw";
    private static final String MPP_GAZ_KEY = "gaz";
    private static final String MPP_SOURCE_KEY = "source";

    /**
     * Passed to the base class constructor together with DATAS_1HZ; this class never reads it
     * itself.
     */
    private static final int MINIMUM_NOTIFY_COUNT = 3;

    /**
     * Sentinel for the command source: while the stored source equals it, getJsonObject() writes 0
     * instead of the nested command object.
     */
    private static final int MPP_SOURCE_UNKNOWN = -1;

    private double mDeviceLatitude;
    private double mDeviceLongitude;
    private double mDeviceAltitude;

    private short mRssi;
    private double mProductLatitude;
    private double mProductLongitude;
    private double mProductAltitude;

    private byte mMppPcmdPitch;
    private byte mMppPcmdRoll;
    private byte mMppPcmdYaw;
    private byte mMppPcmdGaz;
    private byte mMppPcmdSource;

    public Datas1Hz() {
        super(DATAS_1HZ, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        // Latitudes and longitudes start at 500.0, outside the degree range a Location reports, so
        // the first real position always counts as a change.
        mDeviceLatitude = 500.0;
        mDeviceLongitude = 500.0;
        mDeviceAltitude = 500.0;

        mRssi = 0;

        mProductLatitude = 500.0;
        mProductLongitude = 500.0;
        mProductAltitude = 500.0;

        mMppPcmdPitch = 0;
        mMppPcmdRoll = 0;
        mMppPcmdYaw = 0;
        mMppPcmdGaz = 0;
        mMppPcmdSource = MPP_SOURCE_UNKNOWN;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        Location droneLocation = droneModel.getPosition().getLocation();
        double lat = droneLocation.getLatitude();
        double lon = droneLocation.getLongitude();
        double alt = droneLocation.getAltitude();
        if (mProductLatitude != lat || mProductLongitude != lon
                || mProductAltitude != alt) {
            mTimestamp = time;
            mProductLatitude = lat;
            mProductLongitude = lon;
            mProductAltitude = alt;
            mVariableUpdatedCount++;
        }
        short rssi = droneModel.getRssi();
        if (mRssi != rssi) {
            mTimestamp = time;
            mRssi = rssi;
            mVariableUpdatedCount++;
        }
    }

    @Override
    public void updateMppPilotingInfo(double time, @NonNull MppPcmd mppPcmd) {
        byte pitch = mppPcmd.getPitch();
        byte roll = mppPcmd.getRoll();
        byte yaw = mppPcmd.getYaw();
        byte gaz = mppPcmd.getGaz();
        byte source = mppPcmd.getSource();
        if( mMppPcmdPitch != pitch
                || mMppPcmdRoll != roll
                || mMppPcmdYaw != yaw
                || mMppPcmdGaz != gaz
                || mMppPcmdSource != source) {
            mTimestamp = time;
            mMppPcmdPitch = pitch;
            mMppPcmdRoll = roll;
            mMppPcmdYaw = yaw;
            mMppPcmdGaz = gaz;
            mMppPcmdSource = source;
            mVariableUpdatedCount++;
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", mTimestamp);
            JSONObject deviceLocationObject = new JSONObject();
            deviceLocationObject.put(ALTITUDE_KEY, mDeviceAltitude);
            deviceLocationObject.put(LATITUDE_KEY, mDeviceLatitude);
            deviceLocationObject.put(LONGITUDE_KEY, mDeviceLongitude);
            jsonObject.put(DEVICE_GPS_KEY, deviceLocationObject);

            jsonObject.put(WIFI_RSSI_KEY, mRssi);

            JSONObject productLocationObject = new JSONObject();
            productLocationObject.put(ALTITUDE_KEY, mProductAltitude);
            productLocationObject.put(LATITUDE_KEY, mProductLatitude);
            productLocationObject.put(LONGITUDE_KEY, mProductLongitude);
            jsonObject.put(PRODUCT_GPS_KEY, productLocationObject);

            // Example: after clear() and before any command arrives, mpp_pcmd is the number 0;
            // once a command with source 2 arrives it becomes an object holding the five bytes as
            // integers.
            if (mMppPcmdSource != MPP_SOURCE_UNKNOWN) {
                JSONObject mppPcmdObject = new JSONObject();
                mppPcmdObject.put(MPP_PITCH_KEY, mMppPcmdPitch);
                mppPcmdObject.put(MPP_ROLL_KEY, mMppPcmdRoll);
                mppPcmdObject.put(MPP_YAW_KEY, mMppPcmdYaw);
                mppPcmdObject.put(MPP_GAZ_KEY, mMppPcmdGaz);
                mppPcmdObject.put(MPP_SOURCE_KEY, mMppPcmdSource);
                jsonObject.put(MPP_PCMD, mppPcmdObject);
            } else {
                jsonObject.put(MPP_PCMD, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void updateDeviceLocation(double time, @NonNull Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        double alt = location.getAltitude();
        if (mDeviceLatitude != lat
                || mDeviceLongitude != lon
                || mDeviceAltitude != alt) {
            mTimestamp = time;
            mDeviceLatitude = lat;
            mDeviceLongitude = lon;
            mDeviceAltitude = alt;
            mVariableUpdatedCount++;
        }

    }
}
