/*
 * Mutable holder for five signed byte values: pitch, roll, yaw, gaz and source. It is what the
 * manager's send call takes and what the listener's update callback receives.
 */
package com.renrinix.jnicore.mppblackbox;

public class PilotingInfo {

    private byte mPitch;
    private byte mRoll;
    private byte mYaw;
    private byte mGaz;
    private byte mSource;


    /**
     * Values wider than a byte must be cast by the caller, so (byte) 200 arrives as -56.
     */
    public PilotingInfo(byte pitch, byte roll, byte yaw, byte gaz, byte source) {
        mPitch = pitch;
        mRoll = roll;
        mYaw = yaw;
        mGaz = gaz;
        mSource = source;
    }


    public byte getPitch() {
        return mPitch;
    }

    public byte getRoll() {
        return mRoll;
    }

    public byte getYaw() {
        return  mYaw;
    }

    public byte getGaz() {
        return mGaz;
    }

    public byte getSource() {
        return mSource;
    }

    public void setPitch(byte pitch) {
        mPitch = pitch;
    }

    public void setRoll(byte roll) {
        mRoll = roll;
    }

    public void setYaw(byte yaw) {
        mYaw = yaw;
    }

    public void setGaz(byte gaz) {
        mGaz = gaz;
    }

    public void setSource(byte source) {
        mSource = source;
    }
}
