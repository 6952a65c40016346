/*
 * Keeps the program's connection, scan, OTA and CS block read states in static fields shared by
 * all callers, with package-private setters and public getters. Only the OTA state accessors are
 * synchronized, and its setter logs each transition, as the CS block setter also does. Each nested
 * enum stores an integer code returned by its own valueOf().
 */
package com.calterex.uenergy.ota.model;

import android.util.Log;

public class State {
    /**
     * Every field starts as null until its setter is first called, so getters may return null.
     */
    private static ConnectionState mConnectionState;
    private static ScanState mScanState;
    private static OtaState mOtaState;
    private static ReadCsBlockState mReadCsBlockState;

    static void setState(ConnectionState state) {
        mConnectionState = state;
    }

    public static ConnectionState getState() {
        return mConnectionState;
    }

    static void setScanState(ScanState scanState) {
        mScanState = scanState;
    }

    public static ScanState getScanState() {
        return mScanState;
    }

    /**
     * Logs the old and new values before replacing them; synchronized together with getOtaState so
     * a read never runs at the same time as a write.
     */
    static synchronized void setOtaState(OtaState otaState) {
        Log.i("State", "Old OtaState = " + mOtaState + ", new OtaState = " + otaState);
        mOtaState = otaState;
    }

    public static synchronized OtaState getOtaState() {
        return mOtaState;
    }

    static void setReadCsBlockState(ReadCsBlockState state) {
        Log.i("State", "Old ReadCsBlockState = " + mReadCsBlockState + ", new ReadCsBlockState = " + state);

        mReadCsBlockState = state;
    }

    public static ReadCsBlockState getReadCsBlockState() {
        return mReadCsBlockState;
    }

    /**
     * Enum to hold Connection States.
     */
    public enum ConnectionState {
        STATE_INVALID(0),
        STATE_INIT(1),
        STATE_IDLE(2),
        STATE_CONNECTING(3),
        STATE_CONNECTED(4),
        STATE_DISCONNECTING(5),
        STATE_CANCEL_CONNECTING(6);

        private final int index;

        ConnectionState(final int newIndex) {
            index = newIndex;
        }

        /**
         * An overload with no arguments returning the stored code; it differs from the static
         * valueOf(String) that every enum also has.
         */
        public int valueOf() {
            return index;
        }
    }

    /**
     * Enum to hold scan States.
     */
    public enum ScanState {
        STATE_SCAN_IDLE(0),
        STATE_SCAN_SCANNING(1),
        STATE_SCAN_CANCEL(2);

        private final int index;

        ScanState(final int newIndex) {
            index = newIndex;
        }

        public int valueOf() {
            return index;
        }
    }

    /**
     * Codes jump from 2 to 17, so a constant's code here differs from its ordinal.
     */
    public enum ReadCsBlockState {
        READ_CS_BLOCK_BUILD_ID(0),
        READ_CS_BLOCK_BT_ADDRESS(1),
        READ_CS_BLOCK_XLST(2),
        READ_CS_BLOCK_IDENTITY_ROOT(17),
        READ_CS_BLOCK_ENCRYPTION_ROOT(18),
        ;

        private int index;
        ReadCsBlockState(int newIndex) {
            index = newIndex;
        }

        public int valueOf() {
            return index;
        }

        /**
         * Walks declaration order, not codes: READ_CS_BLOCK_XLST.getNext() gives
         * READ_CS_BLOCK_IDENTITY_ROOT, and the last constant gives null.
         */
        public ReadCsBlockState getNext() {
            return (ordinal() < values().length -1) ? values()[ordinal() + 1] : null;
        }
    }

    /**
     * Enum to hold OTA States.
     */
    public enum OtaState {
        /**
         * Codes run from 0 to 29 in declaration order, so each code equals the constant's ordinal.
         */
        STATE_OTA_IDLE(0),
        STATE_OTA_INIT_READ_DATABASE(1),
        STATE_OTA_INIT_READ_VERSION(2),
        STATE_OTA_INIT_CONFIGURING_CCD(3),
        STATE_OTA_INIT_READ_BT_ADDRESS(4),
        STATE_OTA_INIT_READ_XTAL_TRIM(5),
        STATE_OTA_INIT_READ_CHALLENGE(6),
        STATE_OTA_INIT_READ_CURRENT_APP(7),
        STATE_OTA_INIT_SET_CURRENT_APP(8),
        STATE_OTA_DATA_TRANSFER(9),
        STATE_OTA_PAUSE_DATA_TRANSFER(10),
        STATE_OTA_RESET_TRANSFER_CTRL(11),
        STATE_OTA_ABORT_DATA_TRANSFER(12),
        STATE_OTA_SET_MODE(13),
        STATE_OTA_SET_CURRENT_APP(14),
        STATE_OTA_GET_CURRENT_APP(15),
        STATE_OTA_WRITE_RESPONSE(16),
        STATE_OTA_SET_TRANSFER_CTRL(17),
        STATE_OTA_SET_TRANSFER_COMPLETE(18),
        STATE_OTA_INIT_READ_IDENTITY_ROOT(19),
        STATE_OTA_INIT_READ_ENCRYPTION_ROOT(20),

        /**
         * The four bootloader read states are set by write completions 21 to 24 in the message
         * handler.
         */
        STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL(21),
        STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL(22),
        STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL(23),
        STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL(24),
        STATE_OTA_INIT_READ_CS_BLOCK(25),
        STATE_OTA_READ_CS_BLOCK(26),
        STATE_OTA_READ_CS_BLOCK_PENDING(27),
        STATE_OTA_REFRESH_ATTRIBUTES(28),
        STATE_OTA_RECONNECT_GATT(29),

        ;

        private final int index;

        OtaState(final int newIndex) {
            index = newIndex;
        }

        public int valueOf() {
            return index;
        }
    }
}
