/*
 * Keeps the live state of a gamepad's buttons, triggers, joysticks and D-pad between input events,
 * and records for each event which control changed and whether it has been used. Each public event
 * method first calls resetFlags, so per-event marks (axis threshold crossings and D-pad and axis
 * consumption) describe only the latest event, then updates the matching control. Buttons, D-pad
 * directions and triggers share the Pressable interface and move through two sets: pressedInputs
 * while held, and consumedPressableInputs once consumeInput has consumed them for two inputs.
 * Callers read these sets and each Pressable's last action to decide what an event means, and
 * clear drops everything.
 */
package com.renrinix.freeflight.gamepad.mapper;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.preferences.filters.AxisFilter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

class GamePadInputState {
    /**
     * The levels are ordered, and consumeInput only ever raises a control's level, so the numeric
     * order 0 < 1 < 2 matters.
     */
    static final int UNCONSUME = 0;
    static final int CONSUME_FOR_1_INPUT = 1;
    static final int CONSUME_FOR_2_INPUTS = 2;

    private static final String TAG = GamePadInputState.class.getSimpleName();
    /**
     * Marks a Pressable whose state did not change in the latest event, as distinct from the
     * KeyEvent down and up actions.
     */
    private static final int NO_ACTION = -1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ UNCONSUME, CONSUME_FOR_1_INPUT, CONSUME_FOR_2_INPUTS })
    public @interface Consumption {}

    /**
     * Held inputs not consumed for two inputs; Button, DpadButton and TriggerState do not override
     * equals, so membership depends on getting the same instance back for a key code or direction.
     */
    @NonNull
    public final Set<Pressable> pressedInputs = new HashSet<Pressable>();

    /**
     * Held inputs that consumeInput moved out of pressedInputs at CONSUME_FOR_2_INPUTS; on release
     * they leave this set with that level set again, so the up event is seen as consumed too.
     */
    @NonNull
    public final Set<Pressable> consumedPressableInputs = new HashSet<Pressable>();

    /**
     * getPressableInput compares a trigger Input's controlName against this name to pick the left
     * trigger.
     */
    @NonNull
    public final TriggerState leftTrigger = new TriggerState("L2");

    @NonNull
    public final TriggerState rightTrigger = new TriggerState("R2");

    @NonNull
    public final JoystickState leftJoystick = new JoystickState();

    @NonNull
    public final JoystickState rightJoystick = new JoystickState();

    /**
     * The top sticks get the last four values of onJoystickEvent, which Mapper's motion processing
     * always passes as zero.
     */
    @NonNull
    public final JoystickState topLeftJoystick = new JoystickState();

    @NonNull
    public final JoystickState topRightJoystick = new JoystickState();

    @NonNull
    public final DpadButtonsState dpad = new DpadButtonsState();

    @NonNull
    public final ButtonsState buttonsState = new ButtonsState();


    /**
     * Looks up the Button for the key code, creating it on first use, and records it as held;
     * always returns true and never reads the KeyEvent.
     */
    boolean onKeyDown(int keyCode,@Nullable KeyEvent keyEvent) {
        resetFlags();

        onPressableDown(buttonsState.get(keyCode));
        return true ;
    }

    /**
     * A release of a key never seen down, or already dropped by clear, only sets its last action
     * to NO_ACTION.
     */
    boolean onKeyUp(int keyCode,@Nullable KeyEvent keyEvent) {
        resetFlags();

        onPressableUp(buttonsState.get(keyCode));
        return true ;
    }

    /**
     * Both triggers are updated on every call, so one whose value is unchanged still gets its last
     * action set to NO_ACTION.
     */
    public void onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        resetFlags();

        onTriggerEvent(leftTrigger, leftTriggerValue);
        onTriggerEvent(rightTrigger, rightTriggerValue);
    }

    /**
     * Reports a press or release only when the value crosses the 0.8 pressed threshold: 0.5 then
     * 0.9 gives a down, 0.9 then 0.95 gives no action, 0.9 then 0.3 gives an up.
     */
    private void onTriggerEvent(@NonNull TriggerState trigger, float value) {
        trigger.setLastAction(NO_ACTION);

        // Read before setValue, which overwrites the pressed state.
        boolean wasPressed = trigger.isPressed();

        trigger.setValue(value);

        if (wasPressed != trigger.isPressed()) {
            if(wasPressed) {
                onPressableUp(trigger);
            } else {
                onPressableDown(trigger);
            }
        }
    }

    public void onDpadEvent(int direction) {
        resetFlags();

        // Moving straight from one held direction to another, for example LEFT to UP, releases the
        // LEFT button and presses the UP button in one event.
        if( dpad.isPressed()) {

            // The old button must be fetched before setDirection replaces the stored direction.
            final DpadButton button = dpad.getButton(  dpad.getDirection() );
            dpad.setDirection(direction);

            if (button != null) {
                onPressableUp(button);
            }
            // After setDirection, isPressed is false when the new direction is DIRECTION_CENTER,
            // so a return to center only releases.
            if (dpad.isPressed()) {
                onPressableDown( dpad.getButton(direction));
            }
        } else {
            dpad.setDirection(direction);

            // getButton returns null for DIRECTION_CENTER, so a centered event with nothing held
            // records nothing.
            final DpadButton button = dpad.getButton(direction);
            if (button != null) {
                onPressableDown( dpad.getButton(direction));
            }
        }
    }

    /**
     * A consumed-for-two input is released with CONSUME_FOR_2_INPUTS so its up event counts as
     * consumed, while a plain press is released as UNCONSUME.
     */
    private void onPressableUp(@NonNull Pressable input) {
        if( consumedPressableInputs.contains(input)) {
            consumedPressableInputs.remove(input);
            input.setConsumed(CONSUME_FOR_2_INPUTS);
            input.setLastAction( KeyEvent.ACTION_UP);
        } else if( pressedInputs.contains(input)) {
            pressedInputs.remove(input);
            input.setConsumed(UNCONSUME);
            input.setLastAction( KeyEvent.ACTION_UP);
        } else {
            // An up for an input in neither set, for example after clear, is ignored.
            input.setLastAction(NO_ACTION);
        }
    }

    /**
     * Adding an input that is already held leaves the set unchanged, but still resets its action
     * to down and its consumption to UNCONSUME.
     */
    private void onPressableDown(Pressable input) {
        pressedInputs.add( input );
        input.setLastAction( KeyEvent.ACTION_DOWN);
        input.setConsumed(UNCONSUME);
    }

    public void onJoystickEvent(float leftJoyX, float leftJoyY, float rightJoyX, float rightJoyY,
                                float leftXAxis, float leftYAxis, float rightXAxis, float rightYAxis) {
        resetFlags();

        leftJoystick.setValue(leftJoyX, leftJoyY);
        rightJoystick.setValue(rightJoyX, rightJoyY);
        topLeftJoystick.setValue(leftXAxis, leftYAxis);
        topRightJoystick.setValue(rightXAxis, rightYAxis);
    }

    /**
     * Example: an input at level 1 consumed at level 2 rises to 2, while one at level 2 consumed
     * at level 1 stays at 2.
     */
    void consumeInput(@NonNull Pressable input, @Consumption int consumeLevel) {
        if(input.getConsumed() < consumeLevel) {
            input.setConsumed(consumeLevel);
        }

        // Only level 2 moves a held input into consumedPressableInputs; an input not in
        // pressedInputs does not move.
        if (consumeLevel == CONSUME_FOR_2_INPUTS) {
            if( pressedInputs.remove(input) ) {
                consumedPressableInputs.add(input);
            }
        }
    }

    /**
     * Goes through buttonsState.get, so asking about an unknown key code creates its Button; a
     * button consumed for two inputs still counts as pressed.
     */
    public boolean isButtonPressed(int keyCode) {
        final GamePadInputState.Pressable button = buttonsState.get(keyCode);
        return pressedInputs.contains(button) || consumedPressableInputs.contains(button);
    }

    /**
     * Clears only per-event marks on the sticks, the trigger axes and the D-pad; held inputs and
     * Button consumption levels are kept.
     */
    void resetFlags() {
        leftJoystick.resetFlag();
        rightJoystick.resetFlag();
        topLeftJoystick.resetFlag();
        topRightJoystick.resetFlag();
        leftTrigger.resetFlag();
        rightTrigger.resetFlag();
        dpad.resetFlag();
    }

    /**
     * Sends no up actions: held inputs are dropped, so their later releases get NO_ACTION.
     */
    public void clear() {
        pressedInputs.clear();
        consumedPressableInputs.clear();

        leftTrigger.clear();
        rightTrigger.clear();

        leftJoystick.clear();
        rightJoystick.clear();
        topLeftJoystick.clear();
        topRightJoystick.clear();

        buttonsState.clear();
        dpad.clear();
    }
    
    /**
     * Example: A and B held and B released in this call leaves only A in the sets, and with B as
     * currentInput the count is 2.
     */
    public int getPressedInputCount( @Nullable Pressable currentInput)
    {
        //take it in account so if user press and up at the same eventcall, the mapper will not ask for an input to be used for a previous action down
        int count = pressedInputs.size() + consumedPressableInputs.size();
        if( currentInput != null && currentInput.getLastAction() == KeyEvent.ACTION_UP) {
            ++count;
        }
        return count;
    }

    @Nullable
    public Pressable getPressableInput( @Nullable GamePad.Input mapperEvent) {
        // Stays null for a null Input or for a control type other than button, D-pad or trigger.
        Pressable pressable = null;

        if (mapperEvent != null) {
            // control types: 0 = button, 1 = dpad, 3 = trigger
            switch (mapperEvent.controlType) {
                case GamePad.BUTTON:
                    // Creates the Button if this id has not been seen before.
                    pressable = buttonsState.get( mapperEvent.id );
                    break;
                case GamePad.DPAD:
                    pressable = dpad.getButton( mapperEvent.direction );
                    break;
                case GamePad.TRIGGER:
                        // Any trigger name other than the left trigger's resolves to the right
                        // trigger.
                        pressable = mapperEvent.controlName.equals(leftTrigger.getName())
                                  ? leftTrigger : rightTrigger;
                    break;
            }
        }
        return pressable;
    }

    /**
     * Common view of buttons, D-pad directions and triggers, used by the press sets and the
     * consumption logic.
     */
    protected interface Pressable extends Consumable {
        boolean isPressed();

        int getControlType();

        /**
         * Holds KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP or NO_ACTION for the latest event.
         */
        int getLastAction();
        void setLastAction(int lastAction);
    }

    protected interface Consumable{
        void setConsumed(@Consumption int consumed);

        @Consumption
        int getConsumed();
    }

    /**
     * used to consume & reset axis (like joystick abs) logic
     */
    protected static class Axis implements Consumable {

        /**
         * Dead zone that getTransformedValue applies to the filtered value.
         */
        private static final float MIN_VALUE = 0.1f;
        /**
         * Magnitude at which the axis counts as pointing in its positive or negative direction.
         */
        private static final float THRESHOLD = 0.8f;
        private final int mPositiveDirection;
        private final int mNegativeDirection;

        /**
         * Set only for the event in which the value crosses the threshold; resetFlag returns it to
         * center.
         */
        private int mReachedThresholdDirection;

        private int mCurrentDirection;

        private float mValue;

        @Nullable
        private AxisFilter mFilter;

        @Consumption
        private int mConsumed;

        /**
         * The positive direction is reported for values at or above 0.8 and the negative one for
         * values at or below -0.8.
         */
        private Axis(int positiveDirection, int negativeDirection) {
            mPositiveDirection = positiveDirection;
            mNegativeDirection = negativeDirection;
            mReachedThresholdDirection = GamePad.DIRECTION_CENTER;
            mCurrentDirection = GamePad.DIRECTION_CENTER;
        }

        @Override
        public void setConsumed(@Consumption int level) {
            mConsumed = level;
        }

        @Consumption
        @Override
        public int getConsumed() {
            return mConsumed;
        }

        /**
         * @return the associated direction if the threshold is reached after a setValue() call
         */
        public int getReachedThresholdDirection() {
            return mReachedThresholdDirection;
        }

        /**
         * @return current Direction
         */
        public int getCurrentDirection() {
            return mCurrentDirection;
        }


        public void setFilter(@Nullable AxisFilter filter) {
            mFilter = filter;
        }

        public float getValue() {
            return mValue;
        }

        /**
         * Example: a filter output of 0.05 becomes 0 while -0.3 is kept; without a filter the raw
         * value is returned, even a small one.
         */
        public float getTransformedValue() {
            final float absoluteValue;
            if (mFilter != null) {
                float value = mFilter.apply(mValue );

                //reset if there is a filter and value is within MIN_VALUE of zero
                if (value >= MIN_VALUE || value <= -MIN_VALUE) {
                    absoluteValue = value;
                } else {
                    absoluteValue = 0;
                }
            } else {
                absoluteValue = mValue;
            }
            return absoluteValue;
        }

        /**
         * Leaves the value and current direction, so a held stick keeps its direction across
         * events.
         */
        private void resetFlag() {
            mReachedThresholdDirection = GamePad.DIRECTION_CENTER;
            mConsumed = UNCONSUME;
        }



        /**
         * Keeps the filter and does not touch mReachedThresholdDirection, which is why
         * JoystickState.clear and TriggerState.clear call resetFlag first.
         */
        private void clear() {
            mValue = 0.0f;
            mCurrentDirection = GamePad.DIRECTION_CENTER;
        }

        /**
         * checkThreshold has to see mValue before it is overwritten: 0.7 to 0.85 sets both
         * directions positive, then 0.85 to 0.9 keeps the current direction but sets the threshold
         * direction back to center.
         */
        public void setValue(float value) {
            updateCurrentDirection(value);
            checkThreshold(mValue, value);

            mValue = value;
        }

        /**
         * Set only on the event where the value crosses the threshold, for example 0.7 to 0.85
         * gives the positive direction. Staying at 0.9 gives DIRECTION_CENTER, so holding the stick does not
         * repeat the direction.
         */
        private void checkThreshold(float oldValue, float newValue) {
            if (newValue >= THRESHOLD && oldValue <  THRESHOLD) {
                mReachedThresholdDirection = mPositiveDirection;
            } else if (newValue <= -THRESHOLD && oldValue > -THRESHOLD) {
                mReachedThresholdDirection = mNegativeDirection;
            } else {
                mReachedThresholdDirection = GamePad.DIRECTION_CENTER;
            }
        }

        /**
         * Unlike checkThreshold this depends only on the new value, so it stays set while the
         * stick is held.
         */
        private void updateCurrentDirection(float newValue) {
            // Check current direction and set direction.
            if (newValue >= THRESHOLD) {
                mCurrentDirection = mPositiveDirection;
            } else if (newValue <= -THRESHOLD) {
                mCurrentDirection = mNegativeDirection;
            } else {
                mCurrentDirection = GamePad.DIRECTION_CENTER;
            }
        }

        @Override
        public String toString() {
            return "Axis: d:" + mCurrentDirection +
                    " t:" + mReachedThresholdDirection +
                    " c:" + getConsumed();
        }
    }

    /**
     * Pairs an X axis, right positive and left negative, with a Y axis, up positive and down
     * negative.
     */
    protected static class JoystickState {
        @NonNull
        private final Axis mAxisX;
        @NonNull
        private final Axis mAxisY;

        private JoystickState() {
            mAxisX = new Axis( GamePad.DIRECTION_RIGHT, GamePad.DIRECTION_LEFT );
            mAxisY = new Axis( GamePad.DIRECTION_UP, GamePad.DIRECTION_DOWN );
        }

        public void resetFlag() {
            mAxisX.resetFlag();
            mAxisY.resetFlag();
        }

        public void setValue(float x , float y ) {
            mAxisX.setValue(x);
            mAxisY.setValue(y);
        }

        public void clear() {
            resetFlag();
            mAxisX.clear();
            mAxisY.clear();
        }

        @Override
        public String toString() {
            return "valueX: " + mAxisX.getValue() +
                   " valueY: " + mAxisY.getValue() +
                   " mThresholdX: " + mAxisX.getReachedThresholdDirection() +
                   " mThresholdY:" + mAxisY.getReachedThresholdDirection();
        }

        /**
         * True only when both axes are non-zero, so a stick pushed straight along one axis returns
         * false.
         */
        public boolean isHandle()
        {
            return mAxisX.getValue() != 0 && mAxisY.getValue() != 0;
        }

        @NonNull
        public Axis getAxisX() {
            return mAxisX;
        }

        @NonNull
        public Axis getAxisY() {
            return mAxisY;
        }

        /**
         * Returns null for any direction other than horizontal or vertical.
         */
        @Nullable
        public Axis getAxis(int direction) {
            switch( direction ) {
                case GamePad.DIRECTION_HORIZONTAL:
                    return mAxisX;
                case GamePad.DIRECTION_VERTICAL:
                    return mAxisY;
            }
            return null;
        }

        /**
         * Applies the same level to both axes.
         */
        public void setConsumed(@Consumption int consumed) {
            mAxisX.setConsumed(consumed);
            mAxisY.setConsumed(consumed);
        }
    }

    /**
     * Trigger that works both as an analog Axis and as a Pressable that is pressed at 0.8 or more;
     * consumption is kept on the inner Button and the last action on the trigger itself.
     */
    protected static class TriggerState implements Pressable {

        private static final float THRESHOLD = 0.8f;

        @NonNull
        private final Button mButton;

        @NonNull
        private final Axis mAxis;

        private final String mName;

        private int mLastAction;

        public TriggerState(String name) {
            mName = name;
            // Both signs of the axis report the same direction value, and the inner Button has key
            // code 0.
            mAxis = new Axis(4, 4);
            mButton = new Button(0);
        }

        /**
         * Writes the Button's field directly; in this file, nowhere else sets a Button to pressed.
         */
        private void checkPressed(float newValue) {
            mButton.mPressed = ( newValue >= THRESHOLD );
        }

        public void setValue(float value) {
            checkPressed(value);
            mAxis.setValue(value);
        }

        @NonNull
        public Axis getAxis() {
            return mAxis;
        }

        @NonNull
        public Button getButton() {
            return mButton;
        }

        @Override
        public boolean isPressed() {
            return mButton.isPressed();
        }

        @Override
        public int getControlType() {
            return GamePad.TRIGGER;
        }

        @Override
        public int getLastAction() {
            return mLastAction;
        }

        @Override
        public void setLastAction(int action) {
            mLastAction = action;
        }



        @Override
        public void setConsumed(@Consumption int consumed) {
            mButton.setConsumed(consumed);
        }

        @Consumption
        @Override
        public int getConsumed() {
            return mButton.getConsumed();
        }

        /**
         * Resets only the axis flags; the Button's consumption level stays until clear or the next
         * press or release.
         */
        public void resetFlag() {
            mAxis.resetFlag();
        }

        public void clear() {
            resetFlag();
            mAxis.clear();
            mButton.clear();
        }

        @Override
        public String toString() {
            return "TriggerState: "+ getName() +
                    " p:" + isPressed() +
                    " c:" + getConsumed();
        }

        public String getName() {
            return mName;
        }

        /**
         * True for any non-zero value, even one below the pressed threshold.
         */
        public boolean isHandle() {
            return mAxis.getValue() != 0.f;
        }
    }

    /**
     * Holds the current hat direction and one DpadButton per direction; these buttons are what
     * enter the press sets.
     */
    protected static class DpadButtonsState {
        @NonNull
        private final DpadButton mLeftButton;
        @NonNull
        private final DpadButton mRightButton;
        @NonNull
        private final DpadButton mUpButton;
        @NonNull
        private final DpadButton mDownButton;

        private int mDirection;

        private boolean mPressed;
        @Consumption
        private int mConsumed;

        public DpadButtonsState() {
            mLeftButton = new DpadButton( GamePad.DIRECTION_LEFT );
            mRightButton = new DpadButton( GamePad.DIRECTION_RIGHT );
            mUpButton = new DpadButton( GamePad.DIRECTION_UP );
            mDownButton = new DpadButton( GamePad.DIRECTION_DOWN );
            mDirection = GamePad.DIRECTION_CENTER;
        }

        /**
         * Assigning the same direction again does nothing; any direction other than DIRECTION_CENTER counts as
         * pressed.
         */
        public void setDirection(int direction) {
            if( mDirection != direction) {
                mDirection = direction;
                mPressed = ( mDirection != GamePad.DIRECTION_CENTER );
            }
        }

        public boolean isPressed() {
            return mPressed;
        }

        public void resetFlag() {
            mConsumed = UNCONSUME;
        }

        /**
         * The four DpadButton objects are kept, so getButton returns the same instances after
         * clear.
         */
        public void clear() {
            resetFlag();
            mPressed = false;
            mDirection = GamePad.DIRECTION_CENTER;
        }

        public int getDirection() {
            return mDirection;
        }

        /**
         * Returns null for DIRECTION_CENTER and for any unknown direction.
         */
        @Nullable
        public DpadButton getButton(int direction) {
            switch (direction) {
                case GamePad.DIRECTION_LEFT:
                    return mLeftButton;
                case GamePad.DIRECTION_RIGHT:
                    return mRightButton;
                case GamePad.DIRECTION_UP:
                    return mUpButton;
                case GamePad.DIRECTION_DOWN:
                    return mDownButton;
            }
            return null;
        }

        @Override
        public String toString() {
            return "DpadState: d"+ mDirection +" p:" + mPressed + " c:" + mConsumed;
        }
    }

    /**
     * Creates one Button per key code on demand, so each code maps to a single instance in the
     * press sets.
     */
    protected static class ButtonsState {
        @NonNull
        private final SparseArray<Button> buttons = new SparseArray<>();

        public void add(int keyCode) {
            Button button = buttons.get(keyCode);
            if( button == null) {
                buttons.put(keyCode, new Button(keyCode) );
            }
        }

        @NonNull
        public Button get(int keyCode) {
            Button button = buttons.get(keyCode);
            if( button == null) {
                button = new Button(keyCode);
                buttons.put( keyCode, button );
            }
            return button;
        }

        /**
         * Drops every Button; later lookups create new instances that are not equal to any old
         * one.
         */
        private void clear() {
            buttons.clear();
        }
    }

    /**
     * D-pad button identified by its direction; its key code is always 0.
     */
    protected static class DpadButton extends Button {
        private int mDirection;

        protected DpadButton(int direction) {
            super(0);
            mDirection = direction;
        }

        @Override
        public int getControlType() {
            return GamePad.DPAD;
        }

        public int getDirection() {
            return mDirection;
        }
    }

    /**
     * Key button identified by its key code; whether a key is held is tracked by membership in
     * GamePadInputState's sets, not by isPressed.
     */
    protected static class Button implements Pressable {
        private final int mKeyCode;
        private boolean mPressed;
        private int mLastAction;

        @Consumption
        private int mConsumed;

        protected Button(int keyCode) {
            mKeyCode = keyCode;
        }

        @Override
        public boolean isPressed() {
            return mPressed;
        }

        @Override
        public int getControlType() {
            return GamePad.BUTTON;
        }

        @Override
        public int getLastAction() {
            return mLastAction;
        }

        @Override
        public void setLastAction(int action) {
            mLastAction = action;
        }

        @Override
        public void setConsumed(@Consumption int consumed) {
            mConsumed = consumed;
        }

        @Consumption
        @Override
        public int getConsumed() {
            return mConsumed;
        }

        public int getKeyCode() {
            return mKeyCode;
        }

        /**
         * Resets the pressed state and consumption but keeps the last action.
         */
        public void clear() {
            mPressed = false;
            mConsumed = UNCONSUME;
        }

        @Override
        public String toString() {
            return "Button keycode: "+getKeyCode()+
                    " pressed:"+ mPressed + 
                    " consumed:"+ mConsumed;
        }
    }

}
