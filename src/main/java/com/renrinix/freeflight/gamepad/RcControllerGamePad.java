/*
 * Adapts an RcControllerModel into a GamePad, so the built-in RC controller can be listed and
 * selected like any other pad. It listens to the model, turns the receiver state into the pad's
 * connection state, and notifies state listeners only when the receiver state changes. Every
 * instance reports the same uid, and most descriptive getters return empty strings.
 */
package com.renrinix.freeflight.gamepad;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;

public class RcControllerGamePad extends GamePad
{
    private static final String GAME_PAD_UID = "rc_controller";
    /**
     * Starts at -1, so the first model change with any other receiver state counts as a change;
     * until that change, mState keeps the value set by GamePad.
     */
    private int mReceiverState = -1;
    @NonNull
    private final Model.Listener mModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            // A notification follows only a receiver-state change, so other model updates do not
            // reach state listeners.
            if (updateConnectionState())
            {
                notifyStateChange();
            }
        }
    };
    @NonNull
    private RcControllerModel mRcControllerModel;
    @NonNull
    private Resources mResources;

    /**
     * The model listener is added here and removed only in close().
     */
    public RcControllerGamePad(@NonNull RcControllerModel rcControllerModel, @NonNull Context context)
    {
        super(RC_CONTROLLER, RADIO);
        mRcControllerModel = rcControllerModel;
        mRcControllerModel.addListener(mModelListener);
        mResources = context.getResources();
    }

    @Override
    public void close()
    {
        super.close();
        // The listener is removed after the base cleanup, so the model no longer refers to this
        // pad.
        mRcControllerModel.removeListener(mModelListener);
    }

    @Override
    public boolean hasBatteryLevel()
    {
        return false;
    }

    @Override
    @NonNull
    public String getUid()
    {
        // With a constant uid, GamePadManager holds at most one device under this key, and a new
        // instance replaces the previous one.
        return GAME_PAD_UID;
    }

    @Override
    @NonNull
    public String getName()
    {
        // Formats the localized name with the receiver protocol in upper case.
        return mResources.getString(R.string.rc_controller_name, mRcControllerModel.getReceiverProtocol().toUpperCase());
    }

    @Override
    @NonNull
    public String getSerialNumber()
    {
        return "";
    }

    @Override
    @NonNull
    public String getHardware()
    {
        return "";
    }

    @Override
    @NonNull
    public String getSoftwareVersion()
    {
        return mRcControllerModel.getSoftwareVersion();
    }

    @Override
    public boolean isConnected()
    {
        // Connected only in the state mapped from RECEIVER_STATE_CONNECTED.
        return mState == STATE_CONNECTED;
    }

    @Override
    public int getMappingImageId()
    {
        return R.drawable.gamepad_rc;
    }

    @Override
    @NonNull
    public String getButtonName(int keyCode)
    {
        return "";
    }

    @Override
    @NonNull
    public String getDpadName()
    {
        return "";
    }

    @Override
    @NonNull
    public String getLeftJoystickName()
    {
        return "";
    }

    @Override
    @NonNull
    public String getRightJoystickName()
    {
        return "";
    }

    @Override
    @NonNull
    public String getTopLeftJoystickName()
    {
        return "";
    }

    @Override
    @NonNull
    public String getTopRightJoystickName()
    {
        return "";
    }

    @Override
    @NonNull
    public String getLeftTriggerName()
    {
        return "";
    }

    @Override
    @NonNull
    public String getRightTriggerName()
    {
        return "";
    }

    @NonNull
    public RcControllerModel getRcControllerModel()
    {
        return mRcControllerModel;
    }

    // maps the receiver state to the game pad state, returns whether the receiver state changed
    private boolean updateConnectionState()
    {
        // Example: RECEIVER_STATE_CONNECTED reported twice in a row returns false the second time,
        // so no notification goes out; a switch to RECEIVER_STATE_DISCONNECTED sets
        // STATE_DISCONNECTED and returns true; any other receiver value maps to STATE_UNKNOWN.
        boolean changed = true;
        int receiverState = mRcControllerModel.getReceiverState();
        if (mReceiverState != receiverState)
        {
            mReceiverState = receiverState;
            switch (mReceiverState)
            {
                case RcControllerModel.RECEIVER_STATE_CONNECTED:
                    mState = STATE_CONNECTED;
                    break;
                case RcControllerModel.RECEIVER_STATE_DISCONNECTED:
                    mState = STATE_DISCONNECTED;
                    break;
                default:
                    mState = STATE_UNKNOWN;
                    break;
            }
        }
        else
        {
            changed = false;
        }
        return changed;
    }
}
