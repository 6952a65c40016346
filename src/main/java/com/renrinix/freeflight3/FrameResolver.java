/*
 * Decodes 7-byte remote controller frames into joystick, button and battery state, and sends the
 * listener only what changed. Each valid frame fills mCurrentState and is compared with
 * mPreviousState. Events come from that difference before the current state is copied into the
 * previous one. A frame of the wrong length resets the state to neutral, so held buttons and
 * deflected sticks are reported as released. Presence of valid frames is reported once on each
 * transition.
 */
package com.renrinix.freeflight3;

import android.util.Log;

class FrameResolver
{

    private static final int FRAME_LENGTH = 7;
    private static final String TAG = "FrameResolver";
    private final FrameResolver.RemoteState mPreviousState;

    /**
     * One receiver for input, battery and frame-presence events.
     */
    interface Listener extends OnRemoteInputListener, OnRemoteBatteryListener
    {
        void onFramePresenceChange(boolean framePresent);
    }

    /**
     * Maps each bit of the 16-bit button field to the event id passed to onRemoteButtonEvent. The
     * ids do not follow the bit order; for example, bit 0x200 sends event 5.
     */
    private enum Button
    {
        BUTTON_TAKEOFF(0, 1, "Button take off"),
        BUTTON_1(1, 2, "Button 1"),
        BUTTON_2(2, 4, "Button 2"),
        BUTTON_3(3, 8, "Button 3"),
        BUTTON_4(4, 0x10, "Button 4"),
        BUTTON_R1(7, 0x20, "Button R1"),
        BUTTON_R2(8, 0x40, "Button R2"),
        BUTTON_L1(9, 0x80, "Button L1"),
        BUTTON_L2(10, 0x100, "Button L2"),
        BUTTON_JOY_LEFT_MASK(5, 0x200, "Button joy left"),
        BUTTON_JOY_RIGHT_MASK(6, 0x400, "Button joy right");

        private final int mask;
        private final int remoteEvent;
        private final String text;

        Button(int remoteEvent, int mask, String text)
        {
            this.mask = mask;
            this.remoteEvent = remoteEvent;
            this.text = text;
        }


    }

    private final FrameResolver.RemoteState mCurrentState;
    private final Listener mListener;

    public FrameResolver(Listener listener)
    {
        mPreviousState = new FrameResolver.RemoteState();
        mCurrentState = new FrameResolver.RemoteState();
        mListener = listener;
    }

    public void onFrameReceived(byte[] frame)
    {
        if (frame.length == FRAME_LENGTH)
        {
            // Byte 0 is the battery, bytes 1 and 2 are a little-endian button mask, and bytes 3 to
            // 6 are the right X and Y and the left X and Y axes.
            mCurrentState.battery = frame[0];
            mCurrentState.buttons = (frame[1] & 0xFF) + ((frame[2] & 0xFF) << 8);
            // The unsigned byte minus 128 gives -128 to 127, which is clamped to a symmetric -127
            // to 127. Byte 0 gives -127 and 0x80 gives 0.
            mCurrentState.rightJoystickX = (frame[3] & 0xFF) - 128;
            if (mCurrentState.rightJoystickX == -128)
            {
                mCurrentState.rightJoystickX = -127;
            }
            // Y is inverted, so byte 0 gives 128, which is clamped to 127, and byte 255 gives
            // -127.
            mCurrentState.rightJoystickY = -((frame[4] & 0xFF) - 128);
            if (mCurrentState.rightJoystickY == 128)
            {
                mCurrentState.rightJoystickY = 127;
            }
            mCurrentState.leftJoystickX = (frame[5] & 0xFF) - 128;
            if (mCurrentState.leftJoystickX == -128)
            {
                mCurrentState.leftJoystickX = -127;
            }
            mCurrentState.leftJoystickY = -((frame[6] & 0xFF) - 128);
            if (mCurrentState.leftJoystickY == 128)
            {
                mCurrentState.leftJoystickY = 127;
            }
            // Reports presence only on the first valid frame after a reset, not on every frame.
            if (!mCurrentState.cleanFrame)
            {
                mListener.onFramePresenceChange(true);
                mCurrentState.cleanFrame = true;
            }
            if (!mPreviousState.equals(mCurrentState))
            {
                // Must run before set, because sendRemoteEvent compares the current state against
                // the previous one.
                sendRemoteEvent();
                mPreviousState.set(mCurrentState);
                Log.d(TAG, "onFrameReceived " + mCurrentState );
            }
        }
        else
        {
            Log.d(TAG, "Corrupted frame received, length : " + frame.length);
            reset();
        }
    }

    private void sendRemoteEvent()
    {
        if (   mCurrentState.leftJoystickX != mPreviousState.leftJoystickX
            || mCurrentState.leftJoystickY != mPreviousState.leftJoystickY
            || mCurrentState.rightJoystickX != mPreviousState.rightJoystickX
            || mCurrentState.rightJoystickY != mPreviousState.rightJoystickY
        )
        {
            // All four axes are sent together if any one of them moved.
            mListener.onRemoteJoystickEvent(
                    mCurrentState.leftJoystickX,
                    mCurrentState.leftJoystickY,
                    mCurrentState.rightJoystickX,
                    mCurrentState.rightJoystickY
            );
        }
        if (mCurrentState.buttons != mPreviousState.buttons)
        {
            // Buttons that change in the same frame are reported in declaration order, not by
            // event id.
            for (FrameResolver.Button button : FrameResolver.Button.values())
            {
                if ((mCurrentState.buttons & button.mask) != (mPreviousState.buttons & button.mask))
                {
                    mListener.onRemoteButtonEvent(
                            button.remoteEvent,
                            ((mCurrentState.buttons & button.mask) == 0) ? 1 : 0
                    );
                    Log.d( TAG, "sendRemoteEvent " + button.text );
                }
            }
        }
        if (mCurrentState.battery != mPreviousState.battery)
        {
            // Passed as unsigned, so byte -1 reports 255.
            mListener.onBatteryChange(mCurrentState.battery & 0xFF);
        }
    }

    /**
     * Used when a frame has the wrong length, and also callable from outside. It returns to a
     * neutral state and emits events for whatever was active.
     */
    public void reset()
    {
        // Keeps the last battery value, so a reset never raises a battery event.
        mCurrentState.battery = mPreviousState.battery;
        mCurrentState.buttons = 0;
        mCurrentState.leftJoystickX = 0;
        mCurrentState.leftJoystickY = 0;
        mCurrentState.rightJoystickX = 0;
        mCurrentState.rightJoystickY = 0;
        if (mCurrentState.cleanFrame)
        {
            mListener.onFramePresenceChange(false);
            mCurrentState.cleanFrame = false;
        }
        // Uses the same compare, send, then copy order as onFrameReceived.
        if (!mPreviousState.equals(mCurrentState))
        {
            sendRemoteEvent();
            mPreviousState.set(mCurrentState);
        }
    }

    private void logFrame(byte[] frame)
    {
        Log.d(TAG, "logFrame size" + frame.length );
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < frame.length; i++)
        {
            builder.append((frame[i] & 0xFF) + " ");
        }
        Log.d( TAG, "logFrame " + builder.toString() );
    }

    /**
     * Snapshot of one decoded frame. cleanFrame is tracked only on the current state.
     */
    static class RemoteState
    {
        boolean cleanFrame;
        int leftJoystickX;
        int leftJoystickY;
        int rightJoystickX;
        int rightJoystickY;
        int buttons;
        byte battery;

        RemoteState()
        {
            cleanFrame = false;
        }

        /**
         * Copies everything except cleanFrame, so presence stays with the current state.
         */
        public void set(FrameResolver.RemoteState state)
        {
            this.leftJoystickX = state.leftJoystickX;
            this.leftJoystickY = state.leftJoystickY;
            this.rightJoystickX = state.rightJoystickX;
            this.rightJoystickY = state.rightJoystickY;
            this.buttons = state.buttons;
            this.battery = state.battery;
        }

        @Override
        public String toString()
        {
            return    "left joy: (" + this.leftJoystickX + ", " + this.leftJoystickY + ")"
                    + " right joy: ("+ this.rightJoystickX + ", " + this.rightJoystickY + ")"
                    + " buttons: + (b" + Integer.toBinaryString(this.buttons) + ")  (0x" + Integer.toHexString(this.buttons) + ") ";
        }

        /**
         * Ignores cleanFrame, so a change in presence alone does not count as a state change.
         */
        @Override
        public boolean equals(Object object)
        {
            if (object != null && object instanceof FrameResolver.RemoteState)
            {
                if (this == object)
                {
                    return true;
                }
                FrameResolver.RemoteState that = (FrameResolver.RemoteState) object;
                return    this.leftJoystickX == that.leftJoystickX
                        && this.leftJoystickY == that.leftJoystickY
                        && this.rightJoystickX == that.rightJoystickX
                        && this.rightJoystickY == that.rightJoystickY
                        && this.buttons == that.buttons
                        && this.battery == that.battery;
            }
            return false;
        }
    }
}
