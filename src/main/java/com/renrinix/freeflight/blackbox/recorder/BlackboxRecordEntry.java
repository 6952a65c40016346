/*
 * Base for recorded flight data entries. Each entry carries a category (NONE, DATAS, DATAS_1HZ,
 * DATAS_5HZ or HEADER) and a type, updates itself from a DroneModel with a timestamp, and
 * serialises to JSON. It also counts variable changes so that shouldNotify can report once enough
 * have accumulated. The nested interfaces let entries take phone location, gamepad, piloting
 * command, button and app command updates, and MppPcmdPool recycles the command holders passed to
 * them.
 */
package com.renrinix.freeflight.blackbox.recorder;

import android.location.Location;
import android.support.annotation.CallSuper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;

import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public abstract class BlackboxRecordEntry implements Cloneable
{
    protected static final String TIMESTAMP_KEY = "timestamp";
    /**
     * Number of counted variable changes needed before shouldNotify returns true.
     */
    protected final int mMinimumNotifyCount;
    /**
     * clear sets this to -1.
     */
    protected double mTimestamp;
    /**
     * Reset to 0 by clear and whenever shouldNotify returns true.
     */
    protected int mVariableUpdatedCount;

    private final int mCategory;
    private final int mType;

    protected static final String TYPE_KEY = "type";
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_DATAS = "datas";
    public static final String TYPE_DATAS_1HZ = "datas_1Hz";
    public static final String TYPE_DATAS_5HZ = "datas_5Hz";

    @IntDef({
                    BlackboxRecordEntry.NONE,
                    BlackboxRecordEntry.DATAS,
                    BlackboxRecordEntry.DATAS_1HZ,
                    BlackboxRecordEntry.DATAS_5HZ,
                    BlackboxRecordEntry.HEADER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntryCategory
    {
    }

    @IntDef({
                    BlackboxRecordEntry.NONE,
                    BlackboxRecordEntry.DATAS,
                    BlackboxRecordEntry.DATAS_1HZ,
                    BlackboxRecordEntry.DATAS_5HZ,
                    BlackboxRecordEntry.HEADER,
                    BlackboxRecordEntry.BATTERY,
                    BlackboxRecordEntry.WIFI_BAND,
                    BlackboxRecordEntry.WIFI_CHANNEL,
                    BlackboxRecordEntry.WIFI_COUNTRY,
                    BlackboxRecordEntry.FLYING_STATE,
                    BlackboxRecordEntry.RUN_ID,
                    BlackboxRecordEntry.FP_STATE,
                    BlackboxRecordEntry.HOME,
                    BlackboxRecordEntry.ALERT,
                    BlackboxRecordEntry.RTH_HOME,
                    BlackboxRecordEntry.FOLLOW_ME,
                    BlackboxRecordEntry.GPS_FIX,
                    BlackboxRecordEntry.GPS_TAKING_OFF,
                    BlackboxRecordEntry.REMOTE_STATE,
                    BlackboxRecordEntry.BUTTON_ACTION,
                    BlackboxRecordEntry.APP_CMD,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntryType
    {
    }

    public static final int NONE = 0;
    public static final int DATAS = 1;
    public static final int DATAS_1HZ = 2;
    public static final int DATAS_5HZ = 3;
    /**
     * Type codes reuse category numbers: HEADER shares 0 with NONE, and the WIFI codes share 1 to
     * 3 with the DATAS categories. A value's meaning therefore depends on whether it sits in the
     * category field or the type field.
     */
    public static final int HEADER = 0;
    public static final int BATTERY = 4;
    public static final int WIFI_COUNTRY = 1;
    public static final int WIFI_BAND = 2;
    public static final int WIFI_CHANNEL = 3;
    public static final int FLYING_STATE = 5;
    public static final int RUN_ID = 6;
    public static final int FP_STATE = 7;
    public static final int HOME = 8;
    public static final int ALERT = 9;
    public static final int RTH_HOME = 10;
    public static final int FOLLOW_ME = 11;
    public static final int GPS_FIX = 12;
    public static final int GPS_TAKING_OFF = 13;
    public static final int REMOTE_STATE = 14;
    public static final int BUTTON_ACTION = 15;
    /**
     * This value is negative, so it cannot collide with the other codes, which are all 0 or above.
     */
    public static final int MPP_BUTTON_ACTION_UNKNOWN = -1;
    public static final int APP_CMD = 16;

    /**
     * Entries built with this constructor carry type NONE.
     */
    protected BlackboxRecordEntry(int category, int minimumNotifyCount)
    {
        mCategory = category;
        mType = BlackboxRecordEntry.NONE;
        mMinimumNotifyCount = minimumNotifyCount;
    }

    protected BlackboxRecordEntry(int category, @EntryType int type, int minimumNotifyCount)
    {
        mCategory = category;
        mType = type;
        mMinimumNotifyCount = minimumNotifyCount;
    }

    @CallSuper
    public void clear()
    {
        mTimestamp = -1;
        mVariableUpdatedCount = 0;
    }

    @Nullable
    @Override
    public BlackboxRecordEntry clone()
    {
        BlackboxRecordEntry recordEntry = null;

        try {
            recordEntry = (BlackboxRecordEntry) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return recordEntry;
    }

    @NonNull
    public abstract JSONObject getJsonObject();

    public abstract void update(double newTimestamp, @NonNull DroneModel droneModel);

    public int getCategory()
    {
        return mCategory;
    }

    /**
     * Example: with a minimum of 3, two counted updates give false, and a third gives true and
     * resets the count, so the next notification again needs three. A minimum of 0 always gives
     * true.
     */
    public boolean shouldNotify()
    {
        boolean canNotify = false;

        if (mVariableUpdatedCount >= mMinimumNotifyCount) {
            canNotify = true;
            mVariableUpdatedCount = 0;
        }

        return canNotify;
    }

    public interface DeviceLocationUpdatable
    {
        void updateDeviceLocation(double newTimestamp, @NonNull Location location);
    }

    public interface GamePadUpdatable
    {
        void updateGamePad(double newTimestamp, @NonNull GamePad gamePad);
    }

    /**
     * Mutable holder for one piloting command, so that instances can be reused through MppPcmdPool
     * rather than allocated for each update.
     */
    public static final class MppPcmd
    {
        private byte mPitch, mRoll, mYaw, mGaz, mSource;

        private MppPcmd(byte pitch, byte roll, byte yaw, byte gaz, byte source)
        {
            mPitch = pitch;
            mRoll = roll;
            mYaw = yaw;
            mGaz = gaz;
            mSource = source;
        }

        public byte getPitch()
        {
            return mPitch;
        }

        public byte getRoll()
        {
            return mRoll;
        }

        public byte getYaw()
        {
            return mYaw;
        }

        public byte getGaz()
        {
            return mGaz;
        }

        public byte getSource()
        {
            return mSource;
        }

        public void setPitch(byte pitch)
        {
            mPitch = pitch;
        }

        public void setRoll(byte roll)
        {
            mRoll = roll;
        }

        public void setYaw(byte yaw)
        {
            mYaw = yaw;
        }

        public void setGaz(byte gaz)
        {
            mGaz = gaz;
        }

        public void setSource(byte source)
        {
            mSource = source;
        }
    }

    public interface MppPilotingInfoUpdatable
    {
        void updateMppPilotingInfo(double newTimestamp, @NonNull MppPcmd pcmd);
    }

    public static final class MppPcmdPool
    {
        /**
         * Maximum number of idle instances kept; further recycled instances are dropped by the
         * pool.
         */
        private static final int POOL_SIZE = 60;

        @NonNull
        private final Pools.SynchronizedPool<MppPcmd> mPool;

        public MppPcmdPool()
        {
            // SynchronizedPool guards acquire and release, so code on different threads can share
            // one pool.
            mPool = new Pools.SynchronizedPool<>(POOL_SIZE);
        }

        @NonNull
        public MppPcmd obtain(byte pitch, byte roll, byte yaw, byte gaz, byte source)
        {
            // Returns a recycled holder when one is idle and otherwise allocates a new one. Every
            // field is overwritten in both cases, so no value carries over from a previous use.
            MppPcmd mppPcmd = mPool.acquire();

            if (mppPcmd != null) {
                mppPcmd.setPitch(pitch);
                mppPcmd.setRoll(roll);
                mppPcmd.setYaw(yaw);
                mppPcmd.setGaz(gaz);
                mppPcmd.setSource(source);
            }
            else {
                mppPcmd = new MppPcmd(pitch, roll, yaw, gaz, source);
            }

            return mppPcmd;
        }

        /**
         * Callers must not use the holder afterwards, since obtain may hand it out again.
         * Releasing an instance that is already in the pool throws IllegalStateException.
         */
        public void recycle(@NonNull MppPcmd mppPcmd)
        {
            mPool.release(mppPcmd);
        }
    }

    public interface MppButtonActionUpdatable
    {
        void updateMppButtonAction(double newTimestamp, int buttonAction);
    }

    public interface AppCommandUpdatable
    {
        void updateAppCommand(double newTimestamp, int appCommand);
    }
}
