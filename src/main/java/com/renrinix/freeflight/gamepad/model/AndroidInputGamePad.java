/*
 * Wraps an Android InputDevice as a GamePad, reported to the superclass as BLE or USB according to
 * a constructor flag. Connection is tracked by polling. While the pad is selected, a main-thread
 * Handler runs checkConnection every 2000 ms. Each check looks the device up again by id and marks
 * the pad disconnected once that lookup returns null. The uid and name come from the device, while
 * serial, hardware and version are empty strings. Button names are derived from Android key code
 * names.
 */
package com.renrinix.freeflight.gamepad.model;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.GamePad;

public class AndroidInputGamePad extends GamePad {

    private static final String TAG = "AndroidInputGamePad";

    @NonNull
    private final InputDevice mInputDevice;

    /**
     * Set once from the constructor flag; the same flag picks BLE or USB in the superclass call.
     */
    private boolean mIsBleDevice;

    @NonNull
    private final Handler mHandler;

    /**
     * Used both as the delay before the first check after selection and as the interval between
     * later checks.
     */
    private static final long CHECK_PERIOD_MS = 2000L;

    /**
     * Each run calls checkConnection, which posts this runnable again, so checks repeat until the
     * callbacks are removed.
     */
    private final Runnable mCheckConnection = new Runnable() {
        @Override
        public void run() {
            checkConnection();
        }
    };


    public AndroidInputGamePad(InputDevice inputDevice, boolean isBleDevice) {
        // The second argument is BLE for a BLE device and USB otherwise.
        super(ANDROID_INPUT_DEVICE, isBleDevice ? BLE : USB);
        this.mInputDevice = inputDevice;
        this.mIsBleDevice = isBleDevice;
        // Starts at STATE_CONNECTED, which isConnected() treats as connected, because the device already
        // exists when this is built.
        this.mState = STATE_CONNECTED;
        // Bound to the main looper, so checkConnection and the state change it makes run on the
        // main thread, whichever thread built the pad.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selecting or deselecting always resets the state to STATE_CONNECTED, so a pad marked disconnected
        // reads as connected again once reselected.
        mState = STATE_CONNECTED;
        // Only a selected pad is polled; deselecting cancels any pending check.
        if (selected) {
            mHandler.postDelayed(mCheckConnection, CHECK_PERIOD_MS);
        } else {
            mHandler.removeCallbacks(mCheckConnection);
        }
    }

    private void checkConnection() {
        // Reposting first keeps the poll going on every run where the device is still present.
        // When the device is gone, the removeCallbacks below cancels this repost, so polling stops
        // after one disconnect.
        mHandler.postDelayed(mCheckConnection, CHECK_PERIOD_MS);
        // Looks the device up again by id instead of trusting the cached mInputDevice object.
        InputDevice inputDevice = InputDevice.getDevice(mInputDevice.getId());
        if (inputDevice == null) {
            Log.d(TAG, "checkConnection: STATE_DISCONNECTED");
            mState = STATE_DISCONNECTED;
            notifyStateChange();
            mHandler.removeCallbacks(mCheckConnection);
        }
    }

    @Override
    public boolean hasBatteryLevel() {
        return false;
    }

    @NonNull
    @Override
    public String getUid() {
        return mInputDevice.getDescriptor();
    }

    @NonNull
    @Override
    public String getName() {
        return mInputDevice.getName();
    }

    @NonNull
    @Override
    public String getSerialNumber() {
        return "";
    }

    @NonNull
    @Override
    public String getHardware() {
        return "";
    }

    @NonNull
    @Override
    public String getSoftwareVersion() {
        return "";
    }

    @Override
    public boolean isConnected() {
        return (mState == STATE_CONNECTED);
    }

    // {{{ Resources ID
    @DrawableRes
    @Override
    public int getMappingImageId() {
        return R.drawable.hid_mapping_image;
    }

    @NonNull
    @Override
    public String getButtonName(int keycode) {
        String name = null;

        try {
            // Trims the key code name. KEYCODE_BUTTON_5 gives "5", the text after the last
            // underscore. Media and volume keys keep everything after the prefix, so
            // KEYCODE_VOLUME_UP gives "VOLUME_UP" rather than "UP".
            name = KeyEvent.keyCodeToString(keycode);

            if(name.startsWith("KEYCODE_"))
            {
                if(name.startsWith("KEYCODE_MEDIA") || name.startsWith("KEYCODE_VOLUME"))
                {
                    name = name.substring("KEYCODE_".length());
                }
                else
                {
                    name = name.substring(name.lastIndexOf("_")+1);
                }
            }
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        finally {
            // Runs even after a caught exception, so the method never returns null.
            if(name == null)
                name = "UNKNOW";
        }

        return name;
    }

    @NonNull
    @Override
    public String getDpadName() {
        return "DPAD";
    }

    @NonNull
    @Override
    public String getLeftJoystickName() {
        // Axis labels are fixed and do not depend on the device.
        return "J1";
    }

    @NonNull
    @Override
    public String getRightJoystickName() {
        return "J2";
    }

    @NonNull
    @Override
    public String getTopLeftJoystickName() {
        return "J3";
    }

    @NonNull
    @Override
    public String getTopRightJoystickName() {
        return "J4";
    }

    @NonNull
    @Override
    public String getLeftTriggerName() {
        return "L2";
    }

    @NonNull
    @Override
    public String getRightTriggerName() {
        return "R2";
    }
    // }}} Resources ID
}
