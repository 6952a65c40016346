/*
 * Holds one Wi-Fi entry for a drone list: serial, network name, a signal value, whether it is
 * secured, a connection state, the saved, active and visible flags, and a product type. Instances
 * are Parcelable, so the parcel constructor must read the fields in the exact order writeToParcel
 * writes them. equals and hashCode use only name, serial and secured. The mutable signal, state
 * and flags can therefore change without altering the identity or hash of an entry held in a set
 * or map. State and security values are plain ints, checked only at compile time by the State and
 * Security annotations.
 */
package com.renrinix.freeflight.wifi;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DroneConnectionInfo implements Parcelable {

    /**
     * Security values: the first public constructor treats only WPA2 as secured.
     */
    public static final int UNKNOWN = -1;
    public static final int WPA2 = 1;

    /**
     * mState starts at UNKNOWN, which is -1 like STATE_UNKNOWN. Neither public constructor sets
     * it, so it changes only through setState or a parcel.
     */
    public static final int STATE_AUTHENTICATION_FAILED = -2;
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public static final int NONE = 0;

    public static final Creator<DroneConnectionInfo> CREATOR = new Creator<DroneConnectionInfo>() {
        @Override
        public DroneConnectionInfo createFromParcel(Parcel in) {
            return new DroneConnectionInfo(in);
        }

        @Override
        public DroneConnectionInfo[] newArray(int size) {
            return new DroneConnectionInfo[size];
        }
    };

    @NonNull
    protected final String mUid;

    @NonNull
    protected final String mName;
    /**
     * Holds whatever value callers pass as rssi. getSignalLevel and getRssi read this same field,
     * and setSignalLevel and setRssi write it.
     */
    protected int mSignalLevel;
    protected boolean mSecured;
    protected int mState = UNKNOWN;
    protected boolean mSaved;
    protected boolean mActive;
    protected boolean mVisible;

    @Nullable
    protected final ARDISCOVERY_PRODUCT_ENUM mProduct;

    /**
     * Reverses writeToParcel field by field. The product comes back from its ordinal, with -1
     * meaning null, so both sides must share the same enum constant order.
     */
    protected DroneConnectionInfo(Parcel in) {
        mName = in.readString();
        mUid = in.readString();
        mSignalLevel = in.readInt();
        mSecured = in.readByte() != 0;
        mState = in.readInt();
        mSaved = in.readByte() != 0;
        mActive = in.readByte() != 0;
        mVisible = in.readByte()!=0;
        int tmpMProduct = in.readInt();
        mProduct = tmpMProduct == -1 ? null : ARDISCOVERY_PRODUCT_ENUM.values()[tmpMProduct];
    }

    /**
     * mSecured is true only when encryption equals WPA2 (1), so UNKNOWN (-1) and NONE (0) both
     * give false.
     */
    public DroneConnectionInfo(@NonNull String serial, @NonNull String name,
                               @NonNull ARDISCOVERY_PRODUCT_ENUM productEnum, int encryption, boolean saved,
                               int rssi, boolean active, boolean visible) {
        mUid = serial;
        mName = name;
        mSecured = encryption == WPA2;
        mSignalLevel = rssi;
        mProduct = productEnum;
        mSaved = saved;
        mActive = active;
        mVisible = visible;
    }

    /**
     * Uses the enum's unknown value for the product instead of null, so a later parcel round trip
     * restores that constant.
     */
    public DroneConnectionInfo(@NonNull String serial, @NonNull String name,
                               boolean secured, boolean saved,
                               int rssi, boolean active, boolean visible) {
        mUid = serial;
        mName = name;
        mSecured = secured;
        mSignalLevel = rssi;
        mProduct = ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE;
        mSaved = saved;
        mActive = active;
        mVisible = visible;
    }

    @Override
    public String toString() {
        return "mSerial: " + mUid + "\nmName: " + mName + "\nmRssi: " + mSignalLevel + "\n";
    }

    @NonNull
    public String getUid() {
        return mUid;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public int getSignalLevel() {
        return mSignalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.mSignalLevel = signalLevel;
    }

    public boolean isSecured() {
        return mSecured;
    }

    /**
     * Returns the same field as getUid.
     */
    @NonNull
    public String getSerial() {
        return mUid;
    }

    public int getRssi() {
        return mSignalLevel;
    }

    public void setRssi(int rssi) {
        mSignalLevel = rssi;
    }

    public boolean isSaved() {
        return mSaved;
    }

    public void setSaved(boolean saved) {
        this.mSaved = saved;
    }

    public boolean isConnecting() {
        return mState == STATE_CONNECTING;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        this.mVisible = visible;
    }
    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mProduct;
    }

    @State
    public int getState() {
        return mState;
    }

    public void setState(@State int state) {
        this.mState = state;
    }

    /**
     * Two entries with the same name and serial but a different secured flag are unequal. Signal,
     * state, product and the saved, active and visible flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DroneConnectionInfo that = (DroneConnectionInfo) o;

        return mSecured == that.mSecured && mName.equals(that.mName) && mUid.equals(that.mUid);
    }

    /**
     * Mixes the same three fields as equals with multiplier 31, so equal entries always hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = mName.hashCode();
        result = 31 * result + mUid.hashCode();
        result = 31 * result + (mSecured ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mUid);
        dest.writeInt(mSignalLevel);
        dest.writeByte((byte) (mSecured ? 1 : 0));
        dest.writeInt(mState);
        dest.writeByte((byte) (mSaved ? 1 : 0));
        dest.writeByte((byte) (mActive ? 1 : 0));
        dest.writeByte((byte) (mVisible? 1 : 0));
        // -1 marks a null product, and the parcel constructor checks for it before indexing
        // values().
        dest.writeInt(mProduct == null ? -1 : mProduct.ordinal());
    }

    @IntDef(value = {STATE_UNKNOWN,
            STATE_IDLE,
            STATE_CONNECTING,
            STATE_CONNECTED,
            STATE_AUTHENTICATION_FAILED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    @IntDef(value = {UNKNOWN,
            WPA2,
            NONE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Security {
    }
}
