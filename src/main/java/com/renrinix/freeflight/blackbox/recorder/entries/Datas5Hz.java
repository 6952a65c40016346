/*
 * Collects the fast telemetry group of the blackbox: update() polls attitude angles, the last
 * piloting command, speed and relative altitude from the drone model, and getJsonObject() writes
 * them as nested device_pcmd, product_angles and product_speed objects next to product_alt. Each
 * of the four groups is compared on its own, so one call raises the shared change counter by zero
 * to four and sets the timestamp whenever any group changed.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Datas5Hz extends BlackboxRecordEntry {

    private static final String PRODUCT_ALT_KEY = "product_alt";

    private static final String DEVICE_PCMD_KEY = "device_pcmd";
    private static final String YAW_KEY = "yaw";
    private static final String GAZ_KEY = "gaz";
    private static final String PITCH_KEY = "pitch";
    private static final String ROLL_KEY = "roll";
    private static final String FLAG_KEY = "flag";

    private static final String PRODUCT_ANGLES_KEY = "product_angles";

    private static final String PRODUCT_SPEED_KEY = "product_speed";
    private static final String SPEED_X_KEY = "vx";
    private static final String SPEED_Y_KEY = "vy";
    private static final String SPEED_Z_KEY = "vz";

    /**
     * Has the same value as the number of groups update() can count in one call; it is handed to
     * the base class and not read here.
     */
    private static final int MINIMUM_NOTIFY_COUNT = 4;

    private double mProductAltitude;

    private float mPcmdPitch;
    private float mPcmdRoll;
    private float mPcmdYaw;
    private float mPcmdGaz;

    private double mAnglePitch;
    private double mAngleRoll;
    private double mAngleyaw;

    private float mSpeedX;
    private float mSpeedY;
    private float mSpeedZ;

    public Datas5Hz() {
        super(DATAS_5HZ, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        mProductAltitude = 0d;
        mPcmdPitch = 0f;
        mPcmdRoll = 0f;
        mPcmdYaw = 0f;
        mPcmdGaz = 0f;
        mAnglePitch = 0d;
        mAngleRoll = 0d;
        mAngleyaw = 0d;
        mSpeedX = 0f;
        mSpeedY = 0f;
        mSpeedZ = 0f;
    }

    @Nullable
    @Override
    public Datas5Hz clone() {
        return (Datas5Hz) super.clone();
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        DroneModel.Position position = droneModel.getPosition();
        double pitch = position.getPitch();
        double roll = position.getRoll();
        // Only yaw is converted from degrees to radians, so stored and serialized yaw is in
        // radians while pitch and roll keep the unit the position reports; a reported yaw of 90
        // becomes about 1.5708.
        double yaw = Math.toRadians(position.getYaw());
        float pcmdPitch = droneModel.getLastPitch();
        float pcmdYaw = droneModel.getLastYaw();
        float pcmdRoll = droneModel.getLastRoll();
        float pcmdGaz = droneModel.getLastGaz();
        double altitude = droneModel.getRelativeAltitude();
        float speedX = droneModel.getSpeedX();
        float speedY = droneModel.getSpeedY();
        float speedZ =  droneModel.getSpeedZ();
        // Example: if only speed and altitude differ from the stored values, the angle and command
        // blocks are skipped and the counter goes up by two.
        if (mAnglePitch != pitch
                || mAngleRoll != roll
                || mAngleyaw != yaw) {
            mTimestamp = time;
            mAnglePitch = pitch;
            mAngleRoll = roll;
            mAngleyaw = yaw;
            mVariableUpdatedCount++;
        }
        if (mPcmdPitch != pcmdPitch
                || mPcmdRoll != pcmdRoll
                || mPcmdYaw != pcmdYaw
                || mPcmdGaz != pcmdGaz) {
            mTimestamp = time;
            mPcmdPitch = pcmdPitch;
            mPcmdRoll = pcmdRoll;
            mPcmdYaw = pcmdYaw;
            mPcmdGaz = pcmdGaz;
            mVariableUpdatedCount++;
        }
        if (mSpeedX != speedX || mSpeedY != speedY || mSpeedZ != speedZ) {
            mTimestamp = time;
            mSpeedX = speedX;
            mSpeedY = speedY;
            mSpeedZ = speedZ;
            mVariableUpdatedCount++;
        }
        if (mProductAltitude != altitude) {
            mTimestamp = time;
            mProductAltitude = altitude;
            mVariableUpdatedCount++;
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put(PRODUCT_ALT_KEY, mProductAltitude);

            JSONObject pcmdObject = new JSONObject();
            // Float values widen to double when put, so a stored 0.1f is written as
            // 0.10000000149011612.
            pcmdObject.put(YAW_KEY, mPcmdYaw);
            pcmdObject.put(GAZ_KEY, mPcmdGaz);
            pcmdObject.put(PITCH_KEY, mPcmdPitch);
            pcmdObject.put(ROLL_KEY, mPcmdRoll);

            // The flag is false only when all four command values are exactly zero; a pitch of 0.2
            // with the rest at 0 gives true.
            if ((mPcmdYaw == 0) && (mPcmdGaz == 0) && (mPcmdPitch == 0) &&
                    (mPcmdRoll == 0))
                pcmdObject.put(FLAG_KEY, false);
            else
                pcmdObject.put(FLAG_KEY, true);
            jsonObject.put(DEVICE_PCMD_KEY, pcmdObject);

            JSONObject attitudeObject = new JSONObject();
            attitudeObject.put(PITCH_KEY, mAnglePitch);
            attitudeObject.put(ROLL_KEY, mAngleRoll);
            attitudeObject.put(YAW_KEY, mAngleyaw);
            jsonObject.put(PRODUCT_ANGLES_KEY, attitudeObject);

            JSONObject speedObject = new JSONObject();
            speedObject.put(SPEED_X_KEY, mSpeedX);
            speedObject.put(SPEED_Y_KEY, mSpeedY);
            speedObject.put(SPEED_Z_KEY, mSpeedZ);
            jsonObject.put(PRODUCT_SPEED_KEY, speedObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
