package com.renrinix.freeflight.gamepad;

import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.preferences.GamePadRemotePreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for internal gamepads implementation and third party gamepads integrations
 */
public abstract class GamePad {

    /**
     * Log tag shared by every subclass instance, since the notifiers here are final.
     */
    private static final String TAG = "GamePad";

    /**
     * Value returned when the joystick is not pushed
     */
    private static final int NEUTRAL_JOYSTICK_VALUE = 0;

    /**
     * Minimum value from which a trigger or a joystick is considered pushed
     */
    public static final float PUSHED_MIN_VALUE = 0.8f;

    // value of the gamepad is not defined
    public static final int UNDEFINED = -1;

    // state constants values
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_DISCONNECTING = 2;
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_CONNECTED = 4;

    // The gamepad control state
    public static final int MODE_PILOTING = 0;
    public static final int MODE_NAVIGATION = 1;
    public static final int MODE_NAVIGATION_SETTINGS = 2;
    public static final int MODE_MAPPING = 3;
    public static final int MODE_LOCKED = 4;

    // Id of the builtin controller
    public static final int ANDROID_INPUT_DEVICE = 0;

    // Types of the gamepads
    public static final int TINOS = 1;
    public static final int SKYCONTROLLER = 2;
    public static final int SKYCONTROLLER_2 = 3;
    public static final int SKYCONTROLLER_NG = 4;

    public static final int RC_CONTROLLER = 5;

    public static final int SKYCONTROLLER_2P = 6;

    // Type of inputs
    public static final int BUTTON = 0;
    public static final int DPAD = 1;
    public static final int JOYSTICK = 2;
    public static final int TRIGGER = 3;

    // Type of joysticks
    public static final int JOYSTICK_LEFT = 0;
    public static final int JOYSTICK_RIGHT = 1;

    // Type of trigger state
    public static final int RELEASED = 0;
    public static final int PRESSED = 1;

    // Type of triggers
    public static final int TRIGGER_LEFT = 0;
    public static final int TRIGGER_RIGHT = 1;

    // Enumeration of joysticks state
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_DOWN = 3;
    public static final int DIRECTION_HORIZONTAL = 4;
    public static final int DIRECTION_VERTICAL = 5;
    public static final int DIRECTION_CENTER = 6;
    public static final int DIRECTION_MAX = 7;

    // Type of connectivity
    public static final int BLE = 0;
    public static final int USB = 1;
    public static final int WIFI = 2;
    public static final int RADIO = 3;

    /**
     * Copy-on-write lists let listeners be added or removed from inside a callback without
     * breaking the loop that is notifying them. A listener removed mid-loop can still receive the
     * event being sent.
     */
    private final CopyOnWriteArrayList<StateListener> mStateListeners = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<EventListener> mEventListeners = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<SelectedListener> mSelectedListeners = new CopyOnWriteArrayList<>();

    private final int mType;

    // Mode to restore when the gamepad is unlocked
    @Mode
    private int mModeBeforeLock;

    @ConnectivityType
    private int mConnectivityType;

    @State
    protected int mState;

    @Mode
    protected int mMode;

    protected int mBatteryLevel;

    protected boolean mGamePadLocked;
    private boolean mSelected;

    protected final String UNKNOW = "UNKNOW";
    protected final String KEYCODE = "KEYCODE_";
    protected final String MEDIA = "MEDIA";
    protected final String VOLUME = "VOLUME";

    /**
     * Every gamepad starts in STATE_UNKNOWN and MODE_PILOTING. Subclasses move mState forward and
     * then call notifyStateChange().
     */
    protected GamePad(@Type int type, @ConnectivityType int connectivityType) {
        mType = type;
        mConnectivityType = connectivityType;
        mState = STATE_UNKNOWN;
        mMode = MODE_PILOTING;
    }

    /**
     * Retrieves the drawable id corresponding to the given name
     *
     * @param name         name of the drawable resource
     * @param resourcesMap map containing the input name and the corresponding drawable id
     */
    @DrawableRes
    protected int getResourceForName(@NonNull String name, @NonNull Map<String, Integer> resourcesMap) {
        // Returns 0 when the name has no entry, so callers must treat 0 as "no drawable". A key
        // mapped to a null Integer would throw on unboxing.
        @DrawableRes int resourceId = 0;
        if (resourcesMap.containsKey(name)) {
            resourceId = resourcesMap.get(name);
        }
        return resourceId;
    }

    //region Notifiers

    protected final void notifySelectedChange() {
        // Every selected listener is told the current mSelected value, even if it did not change.
        for (SelectedListener listener : mSelectedListeners) {
            listener.onSelectedChange(this, mSelected);
        }
    }

    /**
     * Listeners read the new state through getState(), so mState must be assigned before this is
     * called.
     */
    protected final void notifyStateChange() {
        Log.d(TAG, "notifyStateChange "+mState);
        for (StateListener listener : mStateListeners) {
            listener.onChange(this);
        }
    }

    //endregion Notifiers

    protected final boolean notifyKeyEvent(@NonNull KeyEvent event) {
        // Listeners are asked in registration order. The first one that returns true consumes the
        // key, and later listeners never see it.
        for (EventListener listener : mEventListeners) {
            if (listener.onKeyEvent(event)) return true;
        }
        return false;
    }

    /**
     * Same first-consumer-wins rule as key events: one true return stops the loop.
     */
    protected final boolean notifyTriggerEvent(float leftValue, float rightValue) {
        for (EventListener listener : mEventListeners) {
            if (listener.onTriggerEvent(leftValue, rightValue)) return true;
        }
        return false;
    }

    /**
     * For gamepads with only two sticks, the top-left and top-right axes are reported as 0.
     */
    protected final boolean notifyJoystickEvent(float xLeft, float yLeft, float xRight, float yRight) {
        return notifyJoystickEvent(xLeft, yLeft, xRight, yRight, 0.f, 0.f, 0.f, 0.f);
    }

    protected final boolean notifyJoystickEvent(float xLeft, float yLeft, float xRight, float yRight,
                                                float xTopLeft, float yTopLeft, float xTopRight, float yTopRight) {
        // Stops at the first listener that consumes the event. The return value tells the caller
        // whether anyone handled it.
        for (EventListener listener : mEventListeners) {
            if (listener.onJoystickEvent(xLeft, yLeft, xRight, yRight, xTopLeft, yTopLeft, xTopRight, yTopRight))
                return true;
        }
        return false;
    }

    /**
     * Allows to retrieve a KeyCode from an Application AppEvent
     *
     * @param appEvent The AppEvent associated to the action mapped to the desired KeyCode
     * @return -1 if there is no mapped KeyCode
     */
    public int getKeyCodeFromAppEvent(@NonNull ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM appEvent) {
        // Only APP_0, APP_3 and APP_4 have a key code. For example, APP_3 gives KEYCODE_BUTTON_R1,
        // and any other action gives -1.
        int keyCode;
        switch (appEvent) {
            case APP_0:
                keyCode = KeyEvent.KEYCODE_BUTTON_Z;
                break;
            case APP_3:
                keyCode = KeyEvent.KEYCODE_BUTTON_R1;
                break;
            case APP_4:
                keyCode = KeyEvent.KEYCODE_BUTTON_L1;
                break;
            default:
                keyCode = -1;
                break;
        }
        return keyCode;
    }

    /**
     * Lock the gamepad mode to avoid execution of action
     */
    public void lockGamePadMode() {
        // A second lock call does nothing, so mModeBeforeLock keeps the mode from the first lock
        // rather than being overwritten with MODE_LOCKED.
        if (!mGamePadLocked) {
            // The current mode must be saved before setMode switches to MODE_LOCKED, or the mode
            // to restore would be lost.
            mModeBeforeLock = mMode;
            setMode(MODE_LOCKED);
            // The flag is raised only after setMode returns, so a setMode override still sees the
            // gamepad as unlocked while it applies MODE_LOCKED.
            mGamePadLocked = true;
        }
    }

    /**
     * Unlock the gamepad mode and replace it to the mode before lock
     */
    public void unlockGamePadMode() {
        // Calling unlock without a prior lock leaves the mode untouched.
        if (mGamePadLocked) {
            // The flag is cleared before setMode runs, so the override sees the gamepad unlocked
            // while restoring the earlier mode.
            mGamePadLocked = false;
            setMode(mModeBeforeLock);
        }
    }

    /**
     * TINOS, RC_CONTROLLER and the built-in input device do not count as SkyControllers here.
     */
    public final boolean isASkyController() {
        return mType == SKYCONTROLLER
                || mType == SKYCONTROLLER_2
                || mType == SKYCONTROLLER_2P
                || mType == SKYCONTROLLER_NG;
    }

    /**
     * Sets whether this GamePad is the one selected by the user and notifies the listeners
     */
    @CallSuper
    public void setSelected(boolean selected) {
        // Listeners are notified on every call, even when the value stays the same.
        mSelected = selected;
        notifySelectedChange();
    }

    //region Controller Properties

    /**
     * Returns {@code true} if this GamePad is the one selected by the user
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Returns the battery level of the gamepad
     */
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    /**
     * Returns {@code true} if connected.
     * Allows to check the connection state.
     */
    public abstract boolean isConnected();

    /**
     * Returns {@code true} if a battery level of the remote is available
     */
    public abstract boolean hasBatteryLevel();

    //endregion Controller Properties

    //region Controller Identification

    /**
     * Returns The name of the controller.
     */
    @NonNull
    public abstract String getName();


    /**
     * Returns The type of the controller (one of {@link Type}).
     */
    @Type public int getType() {
        return mType;
    }

    /**
     * Returns the type of connectivity of the controller (one of {@link ConnectivityType}).
     */
    @ConnectivityType public int getConnectivityType() {
        return mConnectivityType;
    }

    /**
     * Sets the connectivity type of the controller.
     */
    protected void setConnectivityType(@ConnectivityType int connectivityType) {
        // This does not notify any listener. Callers that need observers to react must call
        // notifyStateChange() themselves.
        mConnectivityType = connectivityType;
    }

    /**
     * Returns The software version of the controller.
     */
    @NonNull
    public abstract String getSoftwareVersion();

    /**
     * Returns The hardware version of the controller.
     */
    @NonNull
    public abstract String getHardware();

    /**
     * Returns the serial number of the controller.
     */
    @NonNull
    public abstract String getSerialNumber();
    /**
     * Returns An unique identifier relative to this controller.
     */
    @NonNull
    public abstract String getUid();

    //endregion Controller Identification

    /**
     * Returns the current state of the controller (one of {@link State}).
     */
    @State public int getState() {
        return mState;
    }

    //region Button Mapping Management

    /**
     * Returns the drawable id representing the controller with the inputs
     */
    @DrawableRes
    public abstract int getMappingImageId();

    /**
     * @param id The id of the button
     * @return the name of the input
     */
    @NonNull
    public abstract String getButtonName(int id);

    @NonNull
    public abstract String getLeftTriggerName();

    /**
     * @return the name of the input
     */
    @NonNull
    public abstract String getRightTriggerName();

    /**
     * @return the name of the input
     */
    @NonNull
    public abstract String getDpadName();

    /**
     * @return the name of the input
     */
    @NonNull
    public abstract String getLeftJoystickName();

    /**
     * @return the name of the input
     */
    @NonNull
    public abstract String getRightJoystickName();

    @NonNull
    public abstract String getTopLeftJoystickName();

    @NonNull
    public abstract String getTopRightJoystickName();

    /**
     * Set the gamepad mode and execute the corresponding action
     *
     * @param mode One of the available modes {@link #MODE_PILOTING},
     *             {@link #MODE_NAVIGATION}, {@link #MODE_NAVIGATION_SETTINGS}
     *             or/and {@link #MODE_LOCKED}
     */
    public void setMode(@Mode int mode) {
    }

    //endregion Button Mapping Management

    @CallSuper
    public void close() {
        // Selected listeners are not cleared here; only state and event listeners are removed.
        mStateListeners.clear();
        mEventListeners.clear();
    }

    //region State Listeners

    public final void addStateListener(@NonNull StateListener l) {
        // Adding an existing listener again does not duplicate it, but it still gets the immediate
        // callback on the next line.
        mStateListeners.addIfAbsent(l);
        // The new listener is called right away with the current state, so it never waits for the
        // next change to learn it.
        l.onChange(this);
    }

    public final void removeStateListener(@NonNull StateListener l) {
        mStateListeners.remove(l);
    }

    protected interface SelectedListener {

        /**
         * Called whenever the selection of a controller changes
         */
        void onSelectedChange(@NonNull GamePad GamePad, boolean selected);
    }

    //endregion State Listeners

    //region Selected Listeners

    public final void addSelectedListener(@NonNull SelectedListener l) {
        // Adding the same listener twice has no effect, and no initial callback is sent.
        mSelectedListeners.addIfAbsent(l);
    }

    public final void removeSelectedListener(@NonNull SelectedListener l) {
        mSelectedListeners.remove(l);
    }

    public interface StateListener {

        /**
         * Called whenever a controller state changes.
         *
         */
        void onChange(@NonNull GamePad GamePad);
    }

    //endregion Selected Listeners

    //region Gamepad Events Management

    public final void addEventListener(@NonNull EventListener l) {
        // Registration order decides which listener gets the first chance to consume an event.
        mEventListeners.addIfAbsent(l);
    }

    public final void removeEventListener(@NonNull EventListener l) {
        mEventListeners.remove(l);
    }

    /**
     * Listener used to retrieve event of gamepad
     */
    protected interface EventListener {

        /**
         * Return true to consume the key and stop later listeners from receiving it.
         */
        boolean onKeyEvent(@NonNull KeyEvent event);

        /**
         * Values are trigger positions, compared against PUSHED_MIN_VALUE by getTriggerState.
         */
        boolean onTriggerEvent(float xLeft, float xRight);

        boolean onJoystickEvent(float xLeft, float yLeft, float xRight, float yRight,
                                float xTopLeft, float yTopLeft, float xTopRight, float yTopRight);
    }

    /**
     * Interface to retrieve informations about the mapping associated to a gamepad
     */
    public interface InputsOwner {

        @NonNull
        List<Input> getInputs();

        /**
         * @param keyCode associated with the looked input
         * @return Input associated with the given keyCode if exists
         */
        @Nullable
        Input getInputById(int keyCode);
    }

    /**
     * Interface to retrieve the resource associated to a specific input
     */
    public interface InputResourceProvider {
        @DrawableRes
        int getResourceForButton(@NonNull String buttonName);

        @DrawableRes
        int getResourceForTrigger(@NonNull String triggerName);
    }

    /**
     * Optional interface which can be implemented by a GamePad to filter event
     */
    public interface MappingEventFilter {

        /**
         * Filter kinds accepted by setEventFilter.
         */
        int NO_FILTER = 0;
        int LOGIC_FILTER = 1;
        int ANALOGIC_FILTER = 2;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({NO_FILTER, LOGIC_FILTER, ANALOGIC_FILTER})
        @interface FilterType {}

        /**
         * Set the currently used filter
         */
        void setEventFilter(@FilterType int filterType);
    }

    /**
     * Interface to retrieve preferences of a gamepad according to a specific Remote Control
     */
    public interface RemotePreferencesOwner {

        /**
         * @param product represents the remote control associated with the preferences
         * @return the preferences of the current GamePad associated to the given product
         */
        @Nullable
        GamePadRemotePreferences getPreferences(@Nullable ARDISCOVERY_PRODUCT_ENUM product);
    }

    //endregion Gamepad Events Management

    //region Preferences Load/Save

    @CallSuper
    public void loadFromStore() {
    }

    @CallSuper
    public void saveToStore() {
    }

    //endregion Preferences Load/Save

    //region Input classes and methods

    /**
     * Class which represent input of a GamePad
     */
    public static class Input {

        public static final String BUTTON_A_NAME = "A";
        public static final String BUTTON_B_NAME = "B";
        public static final String BUTTON_X_NAME = "X";
        public static final String BUTTON_Y_NAME = "Y";
        public static final String BUTTON_L1_NAME = "L1";
        public static final String BUTTON_R1_NAME = "R1";
        public static final String BUTTON_L2_NAME = "L2";
        public static final String BUTTON_R2_NAME = "R2";
        public static final String BUTTON_1_NAME = "1";
        public static final String BUTTON_2_NAME = "2";
        public static final String BUTTON_3_NAME = "3";
        public static final String BUTTON_4_NAME = "4";
        public static final String BUTTON_5_NAME = "5";
        public static final String BUTTON_6_NAME = "6";

        public static final String BUTTON_Z_NAME = "Z";

        public static final String LEFT_JOYSTICK_NAME = "J1";
        public static final String RIGHT_JOYSTICK_NAME = "J2";
        public static final String TOP_LEFT_JOYSTICK_NAME = "J3";
        public static final String TOP_RIGHT_JOYSTICK_NAME = "J4";

        /**
         * This shares the string "L2" with BUTTON_L2_NAME. Inputs with the same name are still
         * told apart by controlType in equals and hashCode.
         */
        public static final String LEFT_TRIGGER_NAME = "L2";
        /**
         * This shares "R2" with BUTTON_R2_NAME, with the same rule as the left trigger.
         */
        public static final String RIGHT_TRIGGER_NAME = "R2";
        public static final String DPAD_NAME = "DPAD";
        // Name of the input to be displayed
        @NonNull
        public final String controlName;
        // Type of input
        @ControlType
        public final int controlType;
        // Direction of the input if it is a dpad or a joystick
        @Directions
        public final int direction;
        // Id of the input like a KeyCode
        public final int id;

        /**
         * Creates a new {@link Input}.
         *
         * @param controlName name of the input
         * @param controlType type of Input
         * @param direction   direction of the input
         * @param id          id of the input
         */
        public Input(@NonNull String controlName, @ControlType int controlType, @Directions int direction, int id) {
            this.controlName = controlName;
            this.controlType = controlType;
            this.direction = direction;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Input input = (Input) o;

            // Two inputs are equal only when name, type, direction and id all match. Builders in
            // this class always use id 0 for dpad, joystick and trigger inputs.
            return controlType == input.controlType
                    && direction == input.direction
                    && id == input.id
                    && controlName.equals(input.controlName);
        }

        @Override
        public int hashCode() {
            // This uses the same four fields as equals, so equal inputs hash alike when used as
            // map keys.
            int result = controlName.hashCode();
            result = 31 * result + controlType;
            result = 31 * result + direction;
            result = 31 * result + id;
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            // Buttons print their id and other controls print their direction. An unknown type
            // prints only the name.
            StringBuilder sb = new StringBuilder(controlName);
            switch (controlType) {
                case BUTTON:
                    sb.append(" Button");
                    sb.append(" id:");
                    sb.append(id);
                    break;
                case DPAD:
                    sb.append(" Dpad");
                    sb.append(" d:");
                    sb.append(direction);
                    break;
                case JOYSTICK:
                    sb.append(" Joy");
                    sb.append(" d:");
                    sb.append(direction);
                    break;
                case TRIGGER:
                    sb.append(" Trigger");
                    sb.append(" d:");
                    sb.append(direction);
                    break;
                default:
                    break;
            }
            return sb.toString();
        }
    }

    /**
     * Returns the position of the joystick
     *
     * @param x axis of the joystick
     * @param y axis of the joystick
     * @return a {@link Directions} corresponding to the joystick position.
     */
    @Directions
    public static int getJoystickState(float x, float y) {
        int state;
        // The x axis is tested first, so a diagonal such as (0.9, -0.9) reads as DIRECTION_RIGHT,
        // not up. The 0.8 bound is inclusive: 0.8 is pushed, 0.79 is not.
        if (x >= PUSHED_MIN_VALUE) {
            state = DIRECTION_RIGHT;
        } else if (x <= -PUSHED_MIN_VALUE) {
            state = DIRECTION_LEFT;
        } else if (y >= PUSHED_MIN_VALUE) {
            // A positive y value means down, following the Android screen axis, so y = 0.85 gives
            // DIRECTION_DOWN.
            state = DIRECTION_DOWN;
        } else if (y <= -PUSHED_MIN_VALUE) {
            state = DIRECTION_UP;
        } else {
            // Any position inside ±0.8 on both axes is treated as centred.
            state = DIRECTION_CENTER;
        }
        return state;
    }

    /**
     * Returns a Joystick control corresponding to the given {@link JoystickType} and {@link Directions}
     * for a specific GamePad
     *
     * @return The joystick Input corresponding to the navigation event, or null if none.
     */
    @Nullable
    public static Input getJoystickControl(@JoystickType int joystickType, @Directions int joystickState, @Nullable GamePad gamePad) {
        String joystickName = "";
        Input input = null;
        // This returns null when no gamepad is given or the state is DIRECTION_MAX. Any other
        // state, including DIRECTION_CENTER, builds an input.
        if (gamePad != null && joystickState != DIRECTION_MAX) {
            if (joystickType == JOYSTICK_LEFT) {
                joystickName = gamePad.getLeftJoystickName();
            } else {
                joystickName = gamePad.getRightJoystickName();
            }
            // An empty name means the pad has no such stick, so no input is built.
            if (!joystickName.isEmpty()) {
                input = new Input(joystickName, JOYSTICK, joystickState, 0);
            }
        }
        return input;
    }

    /**
     * Returns the state of the trigger
     *
     * @param value on trigger axis
     * @return a int corresponding to the Trigger state.
     */
    @TriggerState
    public static int getTriggerState(float value) {
        // The threshold is inclusive: 0.8 gives PRESSED and 0.79 gives RELEASED.
        return value >= PUSHED_MIN_VALUE ? PRESSED : RELEASED;
    }

    /**
     * Returns a Trigger control corresponding to the given {@link TriggerType} and {@link TriggerState}
     * for a specific GamePad
     *
     * @return The trigger Input corresponding to the navigation event, or null if none.
     */
    @Nullable
    public static Input getTriggerControl(@TriggerType int triggerType, @TriggerState int triggerState, @Nullable GamePad gamePad) {
        String triggerName = "";
        Input input = null;
        // A released trigger never produces an input.
        if (gamePad != null && triggerState == PRESSED) {
            if (triggerType == TRIGGER_LEFT) {
                triggerName = gamePad.getLeftTriggerName();
            } else {
                triggerName = gamePad.getRightTriggerName();
            }
            if (!triggerName.isEmpty()) {
                // Triggers carry no direction, so DIRECTION_MAX fills that field.
                input = new Input(triggerName, TRIGGER, DIRECTION_MAX, 0);
            }
        }
        return input;
    }

    /**
     * Returns the direction pad pushed for the given MotionEvent
     */
    @Directions
    public static int getDirectionPressed(@NonNull InputEvent inputEvent) {
        // DIRECTION_MAX is the "nothing pressed" result. It is returned for key events and for a
        // hat at rest.
        int direction = DIRECTION_MAX;
        if (inputEvent instanceof MotionEvent) {
            MotionEvent motionEvent = (MotionEvent) inputEvent;

            float x = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            float y = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // Only an exact ±1 counts as pressed. The x axis wins over y, so a diagonal hat reads
            // as left or right.
            if (Float.compare(x, -1.f) == 0) {
                direction = DIRECTION_LEFT;
            } else if (Float.compare(x, 1.f) == 0) {
                direction = DIRECTION_RIGHT;
            } else if (Float.compare(y, -1.f) == 0) {
                direction = DIRECTION_UP;
            } else if (Float.compare(y, 1.f) == 0) {
                direction = DIRECTION_DOWN;
            }
        }
        return direction;
    }

    /**
     * Returns a Direction pad control for the given MotionEvent and gamePad
     *
     * @param motionEvent pushed with a direction pad control
     * @param gamePad that produce the direction pad control
     * @return The Input corresponding to the direction pad pressed, or null if none.
     */
    @Nullable
    public static Input getDirectionPadControl(@NonNull MotionEvent motionEvent, @Nullable GamePad gamePad) {
        Input input = null;
        if (gamePad != null) {
            // A null gamepad, no hat direction or an empty dpad name all lead to null.
            int state = getDirectionPressed(motionEvent);
            if (state != DIRECTION_MAX) {
                String keyName = gamePad.getDpadName();
                if (!keyName.isEmpty()) {
                    input = new Input(keyName, DPAD, state, 0);
                }
            }
        }
        return input;
    }

    //endregion Input classes and methods

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNDEFINED,ANDROID_INPUT_DEVICE,TINOS,SKYCONTROLLER,SKYCONTROLLER_2,SKYCONTROLLER_NG,SKYCONTROLLER_2P,RC_CONTROLLER})
    public @interface Type {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_UNKNOWN,STATE_DISCONNECTED,STATE_DISCONNECTING,STATE_CONNECTING,STATE_CONNECTED})
    public @interface State {
    }

    /**
     * MODE_PILOTING is 0, so it cannot be tested as a flag bit, and MODE_LOCKED shares its value 4
     * with STATE_CONNECTED. Mode values are only compared with ==.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {MODE_PILOTING, MODE_NAVIGATION, MODE_NAVIGATION_SETTINGS, MODE_MAPPING, MODE_LOCKED}, flag = true)
    public @interface Mode {
    }

    /**
     * UNKNOWN is declared at the end of the class with value 4, after BLE through RADIO (0 to 3).
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {BLE, USB, WIFI, RADIO, UNKNOWN}, flag = true)
    public @interface ConnectivityType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {JOYSTICK_LEFT, JOYSTICK_RIGHT}, flag = true)
    public @interface JoystickType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {BUTTON, DPAD, JOYSTICK, TRIGGER}, flag = true)
    public @interface ControlType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DIRECTION_UP, DIRECTION_DOWN, DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_HORIZONTAL, DIRECTION_VERTICAL, DIRECTION_CENTER}, flag = true)
    public @interface Directions {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TRIGGER_LEFT, TRIGGER_RIGHT}, flag = true)
    public @interface TriggerType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {PRESSED, RELEASED}, flag = true)
    public @interface TriggerState {
    }

    /**
     * This is the connectivity value for a link type that is not known. Its 4 also equals
     * STATE_CONNECTED and MODE_LOCKED, so it is only meaningful as a ConnectivityType.
     */
    public static final int UNKNOWN = 4;

}
