/*
 * Represents a Bluetooth remote, driven through a RemoteController, as a GamePad that also
 * supplies drawable ids for buttons. The constructor registers four listeners on the controller.
 * Input events become Android KeyEvents and scaled joystick values, and connection changes for
 * this device update mState. Battery updates set mBatteryLevel, and recovered device info is
 * stored and passed to DataCollection. Selecting the pad connects the controller to the device,
 * while deselecting or close disconnects it. Equality and hashing rest only on the
 * BluetoothDevice.
 */
package com.renrinix.freeflight.gamepad.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.util.dataCollect.DataCollection;
import com.renrinix.freeflight3.OnRemoteBatteryListener;
import com.renrinix.freeflight3.OnRemoteConnectionListener;
import com.renrinix.freeflight3.OnRemoteInfosListener;
import com.renrinix.freeflight3.OnRemoteInputListener;
import com.renrinix.freeflight3.RemoteController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TinosGamePad extends GamePad implements GamePad.InputResourceProvider {

    private static final String TAG = "TinosGamePad";

    @NonNull
    private final BluetoothDevice mBluetoothDevice;

    @NonNull
    private final RemoteController mRemoteController;

    /**
     * This field and the two version fields stay null until onInfosRecovered runs; their public
     * getters turn null into "".
     */
    @Nullable
    private String mSerialNumber;
    @Nullable
    private String mCsrVersion;
    @Nullable
    private String mMcuVersion;

    /**
     * Unmodifiable map from button name to drawable id, built once in the constructor.
     */
    @NonNull
    private final Map<String, Integer> mButtonsResIds;


    private final OnRemoteInputListener mTinosInputListener = new OnRemoteInputListener() {
        @Override
        public void onRemoteButtonEvent(int btnId, int event) {
            // The raw event value is used as the KeyEvent action, and the remote button id is
            // translated to an Android key code.
            KeyEvent keyEvent = new KeyEvent(event, convertTinosToAndroidKey(btnId));
            notifyKeyEvent(keyEvent);
        }

        @Override
        public void onRemoteJoystickEvent(int leftX, int leftY,
                                          int rightX, int rightY) {


            // Each of the four axes is scaled independently, in the order left X, left Y, right X,
            // right Y.
            notifyJoystickEvent(scale(leftX), scale(leftY), scale(rightX), scale(rightY));
        }
    };

    private final OnRemoteConnectionListener mConnectionListener = new OnRemoteConnectionListener() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice remote, RemoteController.ConnectionState state) {
            // Callbacks with a null device are dropped without logging or notifying.
            if(remote != null)
            {
                Log.d(TAG, "onConnectionStateChanged "+state);

                // Only events for the wrapped device change state; any other device is logged as
                // an error and ignored.
                if(remote.equals(mBluetoothDevice))
                {
                    switch(state)
                    {
                        case STATE_DISCONNECTED:
                            mState = STATE_DISCONNECTED;
                            break;
                        case STATE_CONNECTING:
                            mState = STATE_CONNECTING;
                            break;
                        case STATE_CONNECTED:
                            mState = STATE_CONNECTED;
                            break;
                        // Any other connection state leaves mState unchanged, but
                        // notifyStateChange below still runs.
                        default:
                            break;
                    }

                    notifyStateChange();
                }
                else
                {
                    Log.e(TAG, "bad gamepad ");
                }

            }
        }
    };

    @NonNull
    private final OnRemoteBatteryListener mRemoteBatteryListener = new OnRemoteBatteryListener() {
        @Override
        public void onBatteryChange(int batteryValue) {
            // Stored as received, with no range check, and followed by a state-change
            // notification.
            mBatteryLevel = batteryValue;
            notifyStateChange();
        }
    };

    @NonNull
    private final OnRemoteInfosListener mRemoteInfoListener = new OnRemoteInfosListener() {
        @Override
        public void onInfosRecovered(@NonNull String csrVersion, @NonNull String mcuVersion, @NonNull String serialNumber) {
            mSerialNumber = serialNumber;
            mCsrVersion = csrVersion;
            mMcuVersion = mcuVersion;

            // Registered again each time info is recovered, not just the first time.
            DataCollection.registerSerial(serialNumber);
        }
    };


    public TinosGamePad(@NonNull BluetoothDevice remote , @NonNull Context context) {
        // Passes TINOS where AndroidInputGamePad passes ANDROID_INPUT_DEVICE.
        super(TINOS, BLE);
        mBluetoothDevice = remote;
        // Each pad owns its own RemoteController built from the given context.
        mRemoteController = new RemoteController(context);

        mButtonsResIds = createResourcesMap();

        // All four listeners are registered here. The controller's connect call happens later, in
        // setSelected(true).
        mRemoteController.addConnectionListener(mConnectionListener);
        mRemoteController.addBatteryListener(mRemoteBatteryListener);
        mRemoteController.addInputListener(mTinosInputListener);
        mRemoteController.addInfoListener(mRemoteInfoListener);
    }

    @Override
    public void close() {
        // Undoes the four registrations made in the constructor, then disconnects the controller.
        super.close();
        mRemoteController.removeConnectionListener(mConnectionListener);
        mRemoteController.removeInputListener(mTinosInputListener);
        mRemoteController.removeBatteryListener(mRemoteBatteryListener);
        mRemoteController.removeInfoListener(mRemoteInfoListener);
        mRemoteController.disconnect();
    }

    @Override
    public boolean hasBatteryLevel() {
        return true;
    }

    @NonNull
    @Override
    public String getUid() {
        // The Bluetooth address serves as the uid.
        return mBluetoothDevice.getAddress();
    }

    @NonNull
    @Override
    public String getName() {
        return mBluetoothDevice.getName();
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
        // STATE_CONNECTING counts as not connected; only STATE_CONNECTED returns true.
        return (mState == STATE_CONNECTED);
    }

    @NonNull
    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection drives the link: true connects the controller to this device, and false
        // disconnects it.
        if(selected)
            mRemoteController.connect(mBluetoothDevice);
        else
            mRemoteController.disconnect();
    }

    // {{{ Resources ID
    @DrawableRes
    @Override
    public int getMappingImageId() {
        return R.drawable.tinos_mapping_image;
    }

    @NonNull
    @Override
    public String getButtonName(int keycode) {
        String name = null;

        try {
            name = KeyEvent.keyCodeToString(keycode);

            // Same trimming as in the other pad: KEYCODE_BUTTON_5 gives "5", and media or volume
            // codes keep their full suffix.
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

    @NonNull
    public String getMcuVersion() {
        // Empty until the remote has reported its info.
        return  (mMcuVersion != null ? mMcuVersion : "");
    }

    @NonNull
    public String getCsrVersion() {
        return  (mCsrVersion != null ? mCsrVersion : "");
    }

    @NonNull
    public String getSerialVersion() {
        return  (mSerialNumber != null ? mSerialNumber : "");
    }

    /**
     * Maps remote button ids to Android gamepad key codes. Id 1 and any id not listed fall through
     * to KEYCODE_BUTTON_1. For example, id 9 gives KEYCODE_BUTTON_L1.
     */
    private int convertTinosToAndroidKey(int tinosKey) {
        int ret = KeyEvent.KEYCODE_BUTTON_1;
        switch (tinosKey){
            case 0: ret = KeyEvent.KEYCODE_BUTTON_5;
                break;
            case 2: ret = KeyEvent.KEYCODE_BUTTON_2;
                break;
            case 3: ret = KeyEvent.KEYCODE_BUTTON_3;
                break;
            case 4: ret = KeyEvent.KEYCODE_BUTTON_4;
                break;
            case 5: ret = KeyEvent.KEYCODE_BUTTON_THUMBL;
                break;
            case 6: ret = KeyEvent.KEYCODE_BUTTON_THUMBR;
                break;
            case 7: ret = KeyEvent.KEYCODE_BUTTON_R1;
                break;
            case 8: ret = KeyEvent.KEYCODE_BUTTON_R2;
                break;
            case 9: ret = KeyEvent.KEYCODE_BUTTON_L1;
                break;
            case 10: ret = KeyEvent.KEYCODE_BUTTON_L2;
                break;
            default:
                break;
        }
        return ret;
    }

    @NonNull
    private Map<String, Integer> createResourcesMap() {
        // keys are button names as returned by getButtonName()
        Map<String, Integer> map = new HashMap<>();

        // Keys must equal getButtonName output for the converted code. For example, remote id 0
        // becomes KEYCODE_BUTTON_5, which is named "5" and gets the takeoff icon.
        map.put("5", R.drawable.icn_gamepad_button_takeoff);

        map.put("3", R.drawable.icn_gamepad_button_b);
        map.put("4", R.drawable.icn_gamepad_button_a);

        return Collections.unmodifiableMap(map);
    }

    private float scale(int value) {
        // Divides by 127 as a float, so 127 gives 1.0, -127 gives -1.0 and 64 gives about 0.504.
        return value / (float) 127;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // TinosGamePad.
        if (o == null || getClass() != o.getClass()) return false;

        TinosGamePad that = (TinosGamePad) o;

        return mBluetoothDevice.equals(that.mBluetoothDevice);
    }

    private static final int HASH_START = 17;
    private static final int HASH_FIELD = 31;

    @Override
    public int hashCode() {
        // Equals 31*17 = 527 plus the device hash. It stays consistent with equals because both
        // use only mBluetoothDevice.
        return HASH_FIELD*HASH_START + mBluetoothDevice.hashCode();
    }

    //region InputResourceProvider interface
    @DrawableRes
    @Override
    public int getResourceForButton(@NonNull String key) {
        // Looks the name up in this pad's button map through the inherited getResourceForName.
        return getResourceForName(key, mButtonsResIds);
    }

    @DrawableRes
    @Override
    public int getResourceForTrigger(@NonNull String key) {
        // Every trigger gets 0, which here stands for no drawable.
        int resId = 0;//NOTHING DRAWABLE

        return resId;
    }
    //endregion




}
