/*
 * Turns gamepad button, d-pad, trigger and joystick events into executions of the GamePadActions
 * in a GamePadMapping. Each input callback passes the event to the Mapper superclass and then
 * reads the shared mGamePadInputState. It picks the actions that involve that input and hands them
 * to checkForAction. checkForAction decides, action by action, whether its one or two inputs are
 * satisfied, and records consumption levels 1 and 2 on the inputs as it goes. Commands that need
 * repetition run as RepeatingActionRunnables posted on a main-looper Handler and tracked in
 * mCurrentRepeatActionMap. Every action a pass evaluates without satisfying has its repetition
 * stopped.
 */
package com.renrinix.freeflight.gamepad.mapper;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.Log;
import android.view.KeyEvent;

import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.preferences.GamePadAction;
import com.renrinix.freeflight.gamepad.preferences.GamePadJoystickParams;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.filters.AxisFilterFactory;
import com.renrinix.freeflight.util.Limit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combines the superclass's input tracking with the mapping, so every event override here calls
 * the matching super method before it reads mGamePadInputState.
 */
public class CommandMapper extends Mapper {

    /**
     * Log tag, used here only by the debug output in onTriggerDown.
     */
    private static final String TAG = "CommandMapper";

    /**
     * Holds an entry for an action only while its runnable is scheduled. The entry stops a second
     * runnable from starting for the same action, and it is what stopRepeatingAction cancels.
     */
    @NonNull
    private final Map<GamePadAction, RepeatingActionRunnable> mCurrentRepeatActionMap;

    /**
     * Bound to the context's main looper, so every repeating runnable runs on the main thread
     * whichever thread built the mapper.
     */
    @NonNull
    private final Handler mMainHandler;

    /**
     * Replaced by update(). Its action list must be re-sorted each time it is set, because
     * checkForAction relies on that order.
     */
    @NonNull
    private GamePadMapping mMapping;

    /**
     * With no joystick parameters the four axis filters are left as they are.
     */
    public CommandMapper(@NonNull Context context, @NonNull GamePadMapping mapping) {
        this(context, mapping, null);
    }

    /**
     * Filter indices 0 to 3 of joystickParams map to left X, left Y, right X and right Y, in that
     * order.
     */
    public CommandMapper(@NonNull Context context,
                         @NonNull com.renrinix.freeflight.gamepad.preferences.GamePadMapping mapping,
                         @Nullable GamePadJoystickParams joystickParams) {
        super();

        mMainHandler = new Handler(context.getMainLooper());
        mCurrentRepeatActionMap = new HashMap<>();

        mMapping = mapping;
        // Sorting happens before any event can be evaluated, so combinations are always checked
        // ahead of single-input actions.
        sortMapping();

        if (joystickParams != null) {
            mGamePadInputState.leftJoystick.getAxisX().setFilter(AxisFilterFactory.create(joystickParams.getFilterAtIndex(0)));
            mGamePadInputState.leftJoystick.getAxisY().setFilter(AxisFilterFactory.create(joystickParams.getFilterAtIndex(1)));
            mGamePadInputState.rightJoystick.getAxisX().setFilter(AxisFilterFactory.create(joystickParams.getFilterAtIndex(2)));
            mGamePadInputState.rightJoystick.getAxisY().setFilter(AxisFilterFactory.create(joystickParams.getFilterAtIndex(3)));
        }
    }

    /**
     * Called on the UI thread, which also runs the repeating runnables, so the map is not touched
     * from two threads. After the swap, inputs already held are checked against the new mapping
     * straight away.
     */
    @UiThread
    public void update(@NonNull GamePadMapping mapping) {
        mMapping = mapping;
        sortMapping();

        // Iterates over a copy of the keys, because stopRepeatingAction removes entries; removing
        // while looping over the live key set would throw ConcurrentModificationException.
        for (GamePadAction action : new ArrayList<>(mCurrentRepeatActionMap.keySet())) {
            if (!mMapping.getGamePadActions().contains(action)) {
                stopRepeatingAction(action);
            }
        }

        // Flags are reset before the re-check so that consumption marks set under the old mapping
        // do not block actions of the new one.
        mGamePadInputState.resetFlags();
        // A null current input means only joystick- and trigger-driven checks can succeed.
        // Button-only LOGIC actions fail this pass, and any repetition they had is stopped.
        checkForAction(mGamePadInputState, mMapping.getGamePadActions(), null);
    }

    /**
     * Stops every repetition first, then evaluates against a newly built GamePadInputState instead
     * of the live one. The check therefore does not read the positions currently held in
     * mGamePadInputState.
     */
    public void resetCommand() {
        stopRepeatingAction(null);
        mGamePadInputState.resetFlags();
        checkForAction(new GamePadInputState(), mMapping.getGamePadActions(), null);
    }

    /**
     * The comparator returns -1 when lhs needs more inputs, which gives descending order.
     * Collections.sort is stable, so actions with equal counts keep their relative order; for
     * example [A(1), B(2), C(1)] becomes [B, A, C].
     */
    private void sortMapping() {
        /*
            Sort gamepad action list in descending order based on number of inputs required to activate each action
            with the help of the following comparator.
        */
        Collections.sort(mMapping.getGamePadActions(), new Comparator<GamePadAction>() {
            @Override
            public int compare(GamePadAction lhs, GamePadAction rhs) {
                // Compares with relational operators rather than subtraction, so any pair of
                // counts gives the correct sign.
                return (lhs.getInputCount() > rhs.getInputCount() ? -1 : (rhs.getInputCount() > lhs.getInputCount() ? 1 : 0));
            }
        });
    }

    /**
     * Returns true for a repeated down on a button already pressed and for mapped keys. Unmapped
     * keys defer to consumeKey.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean result = true;

        // A key-down for a button that is already pressed, such as auto-repeat, is reported as
        // handled without being evaluated again.
        if (!mGamePadInputState.isButtonPressed(keyCode)) {
            super.onKeyDown(keyCode, event);

            GamePadInputState.Button button = mGamePadInputState.buttonsState.get(keyCode);

            List<GamePadAction> gamePadActions = new ArrayList<>();
            for (GamePadAction action : mMapping.getGamePadActions()) {
                // Matches on the input id alone, so both the first and the second input of a
                // two-input action can select it.
                if ((action.firstInput.id == keyCode) || ((action.secondInput != null) && (action.secondInput.id == keyCode))) {
                    gamePadActions.add(action);
                }
            }

            // Only the filtered actions are checked on a press. Returning false for an unmapped
            // key tells the caller the event was not handled.
            if (gamePadActions.size() == 0) {
                // ignore keys not handled
                result = consumeKey(keyCode);
            } else if (mGamePadInputState.getPressedInputCount(button) <= 2) {
                // handle only logic of first two inputs
                checkForAction(mGamePadInputState, gamePadActions, button);
            }
        }
        return result;
    }

    /**
     * The superclass sees every up event, even ones this method then reports as unused
     * (getLastAction() not equal to 1).
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean result = true;
        super.onKeyUp(keyCode, event);

        GamePadInputState.Button button = mGamePadInputState.buttonsState.get(keyCode);

        if (button.getLastAction() != 1) {
            // ignore unused up events
            result = false;
        } else {
            // The filtered list only decides whether to act. checkForAction receives the whole
            // mapping, so every action that is no longer satisfied after the release, including
            // repeating ones, is stopped.
            List<GamePadAction> gamePadActions = new ArrayList<>();
            for (GamePadAction action : mMapping.getGamePadActions()) {
                if ((action.firstInput.id == keyCode) || ((action.secondInput != null) && (action.secondInput.id == keyCode))) {
                    gamePadActions.add(action);
                }
            }

            if (gamePadActions.size() == 0) {
                // ignore keys not handled
                result = consumeKey(keyCode);
            } else if (mGamePadInputState.getPressedInputCount(button) <= 2) {
                // handle only logic of first two inputs
                checkForAction(mGamePadInputState, mMapping.getGamePadActions(), button);
            }
        }
        return result;
    }

    /**
     * Swallows the face buttons A, B, C, X, Y, Z and START even when no action uses them. Every
     * other keycode returns false.
     */
    private boolean consumeKey(int keyCode) {
        boolean result = false;

        // The cases fall through to a single assignment; there is no default, so unlisted keycodes
        // keep false.
        switch (keyCode) {
            // Consume the following gamepad keycodes.
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_Z:
            case KeyEvent.KEYCODE_BUTTON_START:
                result = true;
        }
        return result;
    }

    /**
     * Always returns true. The pressed flags are sampled before the superclass updates them, so
     * comparing before and after shows which trigger crossed its press point.
     */
    @Override
    public boolean onTriggerEvent(float z, float rz) {
        boolean triggerMoved = false;

        final boolean wasLeftTriggerDown = mGamePadInputState.leftTrigger.isPressed();
        final boolean wasRightTriggerDown = mGamePadInputState.rightTrigger.isPressed();

        // Does nothing unless the superclass reports that the trigger values changed.
        if (super.onTriggerEvent(z, rz)) {
            // A press-state change dispatches to onTriggerDown or onTriggerUp. If both triggers
            // changed in one event, both are handled.
            if (wasLeftTriggerDown != mGamePadInputState.leftTrigger.isPressed()) {
                if (wasLeftTriggerDown) {
                    onTriggerUp(mGamePadInputState.leftTrigger);
                } else {
                    onTriggerDown(mGamePadInputState.leftTrigger);
                }
                triggerMoved = true;
            }

            if (wasRightTriggerDown != mGamePadInputState.rightTrigger.isPressed()) {
                if (wasRightTriggerDown) {
                    onTriggerUp(mGamePadInputState.rightTrigger);
                } else {
                    onTriggerDown(mGamePadInputState.rightTrigger);
                }
                triggerMoved = true;
            }

            // When values moved but neither trigger changed press state, the whole mapping is
            // re-checked with no current input. This keeps analog trigger actions fed with new
            // values.
            if (!triggerMoved) {
                checkForAction(mGamePadInputState, mMapping.getGamePadActions(), null);
            }
        }
        return true;
    }

    /**
     * Reports failure only when the superclass rejects the event and neither joystick reports
     * isHandle().
     */
    @Override
    public boolean onJoystickEvent(float x, float y, float z, float rz,
                                   float ltx, float lty, float rtx, float rty) {
        boolean success = true;

        // Any accepted joystick change re-checks every action with no current input, so joystick
        // actions start, update or stop.
        if (super.onJoystickEvent(x, y, z, rz, ltx, lty, rtx, rty)) {
            checkForAction(mGamePadInputState, mMapping.getGamePadActions(), null);
        } else if (!(mGamePadInputState.leftJoystick.isHandle() || mGamePadInputState.rightJoystick.isHandle())) {
            success = false;
        }
        return success;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean onDpadEvent(int direction) {
        // Read before super.onDpadEvent, so that on release onDpadUp gets the direction held
        // before this event rather than the new one.
        int lastDir = mGamePadInputState.dpad.getDirection();

        if (super.onDpadEvent(direction)) {
            if (mGamePadInputState.dpad.isPressed()) {
                onDpadDown(direction);
            } else {
                onDpadUp(lastDir);
            }
        }
        return true;
    }

    /**
     * Selects only actions with a DPAD input in this direction, then checks them with that
     * direction's button as the current input.
     */
    public void onDpadDown(int direction) {
        GamePadInputState.DpadButton button = mGamePadInputState.dpad.getButton(direction);

        List<GamePadAction> gamePadActions = new ArrayList<>();
        for (GamePadAction action : mMapping.getGamePadActions()) {
            if (matchDpad(action.firstInput, direction) || matchDpad(action.secondInput, direction)) {
                gamePadActions.add(action);
            }
        }
        // Does nothing when no action uses the direction or when more than two inputs are pressed.
        if ((gamePadActions.size() > 0) && (mGamePadInputState.getPressedInputCount(button) <= 2)) {
            // handle only logic of first two inputs
            checkForAction(mGamePadInputState, gamePadActions, mGamePadInputState.dpad.getButton(direction));
        }
    }

    /**
     * Runs only when the button's last action is 1. Like onKeyUp, it passes the whole mapping so
     * unsatisfied actions stop repeating.
     */
    public void onDpadUp(int direction) {
        GamePadInputState.DpadButton button = mGamePadInputState.dpad.getButton(direction);

        if(button.getLastAction() == 1) {
            List<GamePadAction> gamePadActions = new ArrayList<>();
            for (GamePadAction action : mMapping.getGamePadActions()) {
                if (matchDpad(action.firstInput, direction) || matchDpad(action.secondInput, direction)) {
                    gamePadActions.add(action);
                }
            }

            if ((gamePadActions.size() > 0) && (mGamePadInputState.getPressedInputCount(button) <= 2)) {
                // handle only logic of first two inputs
                checkForAction(mGamePadInputState, mMapping.getGamePadActions(), button);
            }
        }
    }

    /**
     * Matches actions by trigger name through matchTrigger, then checks the filtered list with the
     * trigger as the current input.
     */
    public void onTriggerDown(@NonNull GamePadInputState.TriggerState triggerState) {
        // Debug logging of the full action list and the trigger name on every trigger press.
        Log.d(TAG, "onTriggerDown: mMapping.getGamePadActions()" + " " + mMapping.getGamePadActions());
        Log.d(TAG, "onTriggerDown: triggerState" + " " + triggerState.getName());
        List<GamePadAction> gamePadActions = new ArrayList<>();
        for (GamePadAction action : mMapping.getGamePadActions()) {
            if (matchTrigger(action.firstInput, triggerState) || matchTrigger(action.secondInput, triggerState)) {
                gamePadActions.add(action);
            }
        }
        if ((gamePadActions.size() > 0) && (mGamePadInputState.getPressedInputCount(triggerState) <= 2)) {
            // handle only logic of first two inputs
            checkForAction(mGamePadInputState, gamePadActions, triggerState);
        }
    }

    /**
     * Mirrors onDpadUp for triggers: it acts only when getLastAction() is 1 and checks the whole
     * mapping.
     */
    public void onTriggerUp(@NonNull GamePadInputState.TriggerState triggerState) {
        if(triggerState.getLastAction() == 1) {
            List<GamePadAction> gamePadActions = new ArrayList<>();
            for (GamePadAction action : mMapping.getGamePadActions()) {
                if (matchTrigger(action.firstInput, triggerState) || matchTrigger(action.secondInput, triggerState)) {
                    gamePadActions.add(action);
                }
            }
            if ((gamePadActions.size() > 0) && (mGamePadInputState.getPressedInputCount(triggerState) <= 2)) {
                // handle only logic of first two inputs
                checkForAction(mGamePadInputState, mMapping.getGamePadActions(), triggerState);
            }
        }
    }

    /**
     * Cancels every repetition after the superclass clears its state, then runs a final null-input
     * check against the cleared state.
     */
    @Override
    public void clear() {
        super.clear();
        stopRepeatingAction(null);
        checkForAction(mGamePadInputState, mMapping.getGamePadActions(), null);
    }

    /**
     * Evaluates actions in list order; filtered lists keep the sorted order because they are built
     * by iterating the sorted list. Two-input actions run first and set consumption to 1 or 2 on
     * shared inputs, which later single-input actions read. For example, with A+B and A mapped,
     * pressing A alone marks A consumed 1. The single A action needs consumed 0 on a last-action-0
     * event, so it fires on the last-action-1 event instead, when consumed is not 2.
     */
    private void checkForAction(@NonNull GamePadInputState gamePadInputState,
                                @NonNull List<GamePadAction> gamePadActions,
                                @Nullable GamePadInputState.Pressable currentInput) {

        GamePadInputState.JoystickState leftJoystickState = gamePadInputState.leftJoystick;
        GamePadInputState.JoystickState rightJoystickState = gamePadInputState.rightJoystick;

        for (GamePadAction action : gamePadActions) {
            // Set when the action fired this pass, or when it is kept alive. Any action left false
            // reaches stopRepeatingAction.
            boolean hasPressedCurrentInput = false;

            // Uses mGamePadInputState for the pressed count even when another state is passed in.
            // A two-input action rejected here matches neither branch and has its repetition
            // stopped.
            if ((action.getInputCount() == 2) && (mGamePadInputState.getPressedInputCount(currentInput) <= 2)) {
                switch (action.type) {
                    case GamePadAction.LOGIC: {
                        if (checkLogicAction(gamePadInputState, currentInput, action.firstInput, action.secondInput)) {
                            executeLogicAction(action);
                            hasPressedCurrentInput = true;
                        }
                        break;
                    }
                    case GamePadAction.LOGIC_WITH_JOY: {
                        GamePad.Input joyInput;
                        GamePad.Input buttonInput;
                        // Whichever input is not a joystick is treated as the button half of the
                        // pair.
                        if (action.firstInput.controlType == GamePad.JOYSTICK) {
                            joyInput = action.firstInput;
                            buttonInput = action.secondInput;
                        } else {
                            joyInput = action.secondInput;
                            buttonInput = action.firstInput;
                        }

                        GamePadInputState.JoystickState joyState = null;
                        // Only "J1" (left) and "J2" (right) select a joystick. Any other name
                        // leaves joyState null, so the action fails and is stopped.
                        if ("J1".equals(joyInput.controlName)) {
                            joyState = leftJoystickState;
                        } else if ("J2".equals(joyInput.controlName)) {
                            joyState = rightJoystickState;
                        }
                        if ((joyState != null) && checkLogicWithJoyAction(gamePadInputState, currentInput, buttonInput, joyInput, joyState)) {
                            executeLogicAction(action);
                            hasPressedCurrentInput = true;
                        }
                        break;
                    }
                    case GamePadAction.LOGIC_WITH_TRIGGER: {
                        GamePad.Input joyInput;
                        GamePad.Input buttonInput;

                        // The same pairing as above, with the trigger as the analog half.
                        if (action.firstInput.controlType == GamePad.TRIGGER) {
                            joyInput = action.firstInput;
                            buttonInput = action.secondInput;
                        } else {
                            joyInput = action.secondInput;
                            buttonInput = action.firstInput;
                        }
                        GamePadInputState.TriggerState triggerState = null;

                        // "L2" selects the left trigger and "R2" the right.
                        if (joyInput.controlName.equals("L2")) {
                            triggerState = gamePadInputState.leftTrigger;
                        } else if (joyInput.controlName.equals("R2")) {
                            triggerState = gamePadInputState.rightTrigger;
                        }
                        if (checkLogicWithTriggerAction(gamePadInputState, currentInput, triggerState, buttonInput)) {
                            executeLogicAction(action);
                            hasPressedCurrentInput = true;
                        }
                        break;
                    }
                    case GamePadAction.ANALOGIC_WITH_JOY: {
                        GamePad.Input joyInput;
                        GamePad.Input buttonInput;
                        if (action.firstInput.controlType == GamePad.JOYSTICK) {
                            joyInput = action.firstInput;
                            buttonInput = action.secondInput;
                        } else {
                            joyInput = action.secondInput;
                            buttonInput = action.firstInput;
                        }

                        GamePadInputState.JoystickState joyState = null;
                        if (joyInput.controlName.equals("J1")) {
                            joyState = leftJoystickState;
                        } else if (joyInput.controlName.equals("J2")) {
                            joyState = rightJoystickState;
                        }
                        if (joyState != null) {
                            // Returns the joystick input's direction when the button is held and
                            // that axis is free, and 6 otherwise. Execution follows only when
                            // getAxis yields a non-null axis for the result.
                            int joyDirection = checkAnalogicWithJoyAction(gamePadInputState, buttonInput, joyInput, joyState);
                            GamePadInputState.Axis axis = joyState.getAxis(joyDirection);
                            if (axis != null) {
                                executeAnalogicAction(action, axis);
                                hasPressedCurrentInput = true;
                            }
                        }
                        break;
                    }
                    case GamePadAction.ANALOGIC_WITH_TRIGGER: {
                        GamePad.Input joyInput;
                        GamePad.Input buttonInput;
                        if (action.firstInput.controlType == GamePad.TRIGGER) {
                            joyInput = action.firstInput;
                            buttonInput = action.secondInput;
                        } else {
                            joyInput = action.secondInput;
                            buttonInput = action.firstInput;
                        }

                        GamePadInputState.TriggerState triggerState = null;
                        if (joyInput.controlName.equals("L2")) {
                            triggerState = gamePadInputState.leftTrigger;
                        } else if (joyInput.controlName.equals("R2")) {
                            triggerState = gamePadInputState.rightTrigger;
                        }
                        if (triggerState != null) {
                            // On success the action is fed the trigger's own axis, not an axis of
                            // the button input.
                            if (checkAnalogicWithTriggerAction(gamePadInputState, buttonInput, triggerState)) {
                                GamePadInputState.Axis axis = triggerState.getAxis();
                                executeAnalogicAction(action, axis);
                                hasPressedCurrentInput = true;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (action.getInputCount() == 1) {
                switch (action.type) {
                    case GamePadAction.LOGIC:
                    case GamePadAction.LOGIC_WITH_TRIGGER:
                        // Single-input button-style actions need a current input, so null-input
                        // passes (joystick, trigger movement, update, clear) stop them.
                        if (currentInput != null) {
                            // Fires on a last-action-0 event only if nothing has claimed the
                            // input, and on a last-action-1 event unless a combination fully used
                            // it (consumed 2).
                            if (((currentInput.getConsumed() == 0) && (currentInput.getLastAction() == 0) && match(action.firstInput, currentInput))
                                    || ((currentInput.getConsumed() != 2) && (currentInput.getLastAction() == 1) && match(action.firstInput, currentInput))) {
                                // Marks the input fully used, so later actions in the same pass
                                // cannot fire from it.
                                gamePadInputState.consumeInput(currentInput, 2);
                                executeLogicAction(action);
                                hasPressedCurrentInput = true;
                            }
                        }
                        break;
                    case GamePadAction.LOGIC_WITH_JOY: {
                        GamePadInputState.JoystickState joyState = null;
                        if (action.firstInput.controlName.equals("J1")) {
                            joyState = leftJoystickState;
                        } else if (action.firstInput.controlName.equals("J2")) {
                            joyState = rightJoystickState;
                        }
                        if (joyState != null) {
                            // Fires when either axis has just reached its threshold in the
                            // configured direction.
                            if ((action.firstInput.direction == joyState.getAxisX().getReachedThresholdDirection())
                                    || (action.firstInput.direction == joyState.getAxisY().getReachedThresholdDirection())) {
                                executeLogicAction(action);
                                hasPressedCurrentInput = true;
                            } else if (mCurrentRepeatActionMap.containsKey(action)
                                    && ((action.firstInput.direction == joyState.getAxisX().getCurrentDirection())
                                    || (action.firstInput.direction == joyState.getAxisY().getCurrentDirection()))) {
                                // Already repeating and the stick still points the same way: the
                                // action is kept running without executing it again. It stops once
                                // the stick leaves that direction.
                                hasPressedCurrentInput = true;
                            }
                        }
                        break;
                    }
                    case GamePadAction.ANALOGIC_WITH_JOY: {
                        GamePadInputState.JoystickState joyState = null;
                        if (action.firstInput.controlName.equals("J1")) {
                            joyState = leftJoystickState;
                        } else if (action.firstInput.controlName.equals("J2")) {
                            joyState = rightJoystickState;
                        }
                        if (joyState != null) {
                            // The axis is picked by the configured direction. A direction with no
                            // axis gives null, and the action is stopped.
                            GamePadInputState.Axis axis = joyState.getAxis(action.firstInput.direction);
                            if ((axis != null) && (axis.getConsumed() == 0)) {
                                // Marking the axis 1 means later actions in the same list see it
                                // as taken and do not fire from it.
                                axis.setConsumed(1);
                                executeAnalogicAction(action, axis);
                                hasPressedCurrentInput = true;
                            }
                        }
                        break;
                    }
                    case GamePadAction.ANALOGIC_WITH_TRIGGER: {
                        GamePadInputState.TriggerState triggerState = null;
                        if (action.firstInput.controlName.equals("L2")) {
                            triggerState = gamePadInputState.leftTrigger;
                        } else if (action.firstInput.controlName.equals("R2")) {
                            triggerState = gamePadInputState.rightTrigger;
                        }
                        if (triggerState != null) {
                            // analogic trigger action
                            GamePadInputState.Axis axis = triggerState.getAxis();
                            // The trigger's axis and the trigger itself are both marked 1, so
                            // later checks in the same pass see them as used.
                            if (axis.getConsumed() == 0) {
                                axis.setConsumed(1);
                                executeAnalogicAction(action, axis);
                                triggerState.setConsumed(1);
                                hasPressedCurrentInput = true;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            if (!hasPressedCurrentInput) {
                stopRepeatingAction(action);
            }
        }
    }

    /**
     * Returns true only when both inputs are non-null, share a control type and agree on that
     * type's key field: keycode for buttons, direction for d-pad, name for triggers. Any other
     * type returns false.
     */
    private boolean match(@Nullable GamePad.Input gamepadInput, @Nullable GamePadInputState.Pressable pressableInput) {
        boolean result = true;

        if ((gamepadInput != null) && (pressableInput != null) && (gamepadInput.controlType == pressableInput.getControlType())) {
            switch (gamepadInput.controlType) {
                case GamePad.BUTTON: {
                    result = gamepadInput.id == ((GamePadInputState.Button) pressableInput).getKeyCode();
                    break;
                }
                case GamePad.DPAD: {
                    result = gamepadInput.direction == ((GamePadInputState.DpadButton) pressableInput).getDirection();
                    break;
                }
                case GamePad.TRIGGER: {
                    GamePadInputState.TriggerState trigger = (GamePadInputState.TriggerState) pressableInput;
                    result = gamepadInput.controlName.equals(trigger.getName());
                    break;
                }
                default: {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Null-safe button test on control type and keycode.
     */
    private boolean matchButton(@Nullable GamePad.Input gamepadInput, int keyCode) {
        return (gamepadInput != null) && (gamepadInput.controlType == GamePad.BUTTON) && (gamepadInput.id == keyCode);
    }

    /**
     * Null-safe d-pad test on control type and direction.
     */
    private boolean matchDpad(@Nullable GamePad.Input gamepadInput, int direction) {
        return (gamepadInput != null) && (gamepadInput.controlType == GamePad.DPAD) && (gamepadInput.direction == direction);
    }

    /**
     * Null-safe trigger test on control type and name.
     */
    private boolean matchTrigger(@Nullable GamePad.Input gamepadInput, @NonNull GamePadInputState.TriggerState triggerState) {
        return (gamepadInput != null) && (gamepadInput.controlType == GamePad.TRIGGER) && (gamepadInput.controlName.equals(triggerState.getName()));
    }

    /**
     * Returns false with no current input or one already fully used. When the current input is one
     * half of the pair and the other half is pressed or already consumed, both are marked 2 and it
     * returns true. When the other half is absent, both are marked 1 (reserved) and it returns
     * false. For example, with A+B, pressing A reserves A and B; then pressing B finds A pressed,
     * marks both 2 and fires.
     */
    private boolean checkLogicAction(@NonNull GamePadInputState gamePadInputState, @Nullable GamePadInputState.Pressable currentInput,
                                     @NonNull GamePad.Input firstInput, @Nullable GamePad.Input secondInput) {
        boolean result = true;

        if ((currentInput == null) || (currentInput.getConsumed() == 2)) {
            result = false;
        } else {
            // Both pressables are looked up before matching, because either may be the one needing
            // consumption.
            GamePadInputState.Pressable firstPressable = gamePadInputState.getPressableInput(firstInput);
            GamePadInputState.Pressable secondPressable = gamePadInputState.getPressableInput(secondInput);
            if (match(firstInput, currentInput)) {
                if (gamePadInputState.pressedInputs.contains(secondPressable) || gamePadInputState.consumedPressableInputs.contains(secondPressable)) {
                    // this action is used
                    gamePadInputState.consumeInput(secondPressable, 2);
                    gamePadInputState.consumeInput(currentInput, 2);
                } else {
                    // this action can be used by someone
                    gamePadInputState.consumeInput(secondPressable, 1);
                    gamePadInputState.consumeInput(currentInput, 1);
                    result = false;
                }
            } else if (match(secondInput, currentInput)) {
                if (gamePadInputState.pressedInputs.contains(firstPressable) || gamePadInputState.consumedPressableInputs.contains(firstPressable)) {
                    // this action is used
                    gamePadInputState.consumeInput(firstPressable, 2);
                    gamePadInputState.consumeInput(currentInput, 2);
                } else {
                    // this action can be used by someone
                    gamePadInputState.consumeInput(firstPressable, 1);
                    gamePadInputState.consumeInput(currentInput, 1);
                    result = false;
                }
            } else {
                // no action
                result = false;
            }
        }
        return result;
    }

    /**
     * Ignores currentInput and judges only what is held. Button held and stick at threshold in the
     * configured direction on an axis not marked 2: both are marked 2 and it returns true. Button
     * held without the stick: both are marked 1. Button not held: nothing is marked and it returns
     * false.
     */
    private boolean checkLogicWithJoyAction(@NonNull GamePadInputState gamePadInputState, @Nullable GamePadInputState.Pressable currentInput,
                                            @NonNull GamePad.Input firstInput, @NonNull GamePad.Input joyInput,
                                            @NonNull GamePadInputState.JoystickState joyState) {
        boolean result = false;

        GamePadInputState.Pressable firstPressable = gamePadInputState.getPressableInput(firstInput);

        boolean another = false;
        if (gamePadInputState.pressedInputs.contains(firstPressable) || gamePadInputState.consumedPressableInputs.contains(firstPressable)) {
            another = true;
        }

        // Either axis may satisfy the direction, but an axis already fully used by another action
        // does not count.
        boolean joyActive = ((joyInput.direction == joyState.getAxisX().getReachedThresholdDirection())
                && (joyState.getAxisX().getConsumed() != 2))
                || ((joyInput.direction == joyState.getAxisY().getReachedThresholdDirection())
                && (joyState.getAxisY().getConsumed() != 2));
        if (another) {
            if (joyActive) {
                // this action is used
                gamePadInputState.consumeInput(firstPressable, 2);
                joyState.setConsumed(2);
                result = true;
            } else {
                gamePadInputState.consumeInput(firstPressable, 1);
                joyState.setConsumed(1);
            }
        }
        return result;
    }

    /**
     * Four outcomes. Button not held: button marked 1, and the trigger marked 1 if it is held.
     * Button held but trigger not: trigger axis and button marked 1. Both held and neither marked
     * 2: both marked 2 with their axes, and it returns true. Otherwise: marked 1. A trigger axis
     * left at 1 blocks single-input analog trigger actions, which need it at 0. A null button
     * pressable returns false.
     */
    private boolean checkLogicWithTriggerAction(@NonNull GamePadInputState gamePadInputState, @Nullable GamePadInputState.Pressable currentInput,
                                                @NonNull GamePadInputState.TriggerState triggerState, @NonNull GamePad.Input buttonInput) {
        boolean result = false;

        GamePadInputState.Pressable firstPressable = gamePadInputState.getPressableInput(buttonInput);
        if (firstPressable != null) {
            if (!(gamePadInputState.pressedInputs.contains(firstPressable)
                    || gamePadInputState.consumedPressableInputs.contains(firstPressable))) {
                if (gamePadInputState.pressedInputs.contains(triggerState) || gamePadInputState.consumedPressableInputs.contains(triggerState)) {
                    triggerState.setConsumed(1);
                }
                // this action can be used by someone
                gamePadInputState.consumeInput(firstPressable, 1);
                // When the button half is itself a trigger, its axis gets the same mark.
                if (firstPressable instanceof GamePadInputState.TriggerState) {
                    ((GamePadInputState.TriggerState) firstPressable).getAxis().setConsumed(1);
                }
            } else if (!(gamePadInputState.pressedInputs.contains(triggerState) || gamePadInputState.consumedPressableInputs.contains(triggerState))) {
                triggerState.getAxis().setConsumed(1);
                firstPressable.setConsumed(1);
                if (firstPressable instanceof GamePadInputState.TriggerState) {
                    ((GamePadInputState.TriggerState) firstPressable).getAxis().setConsumed(1);
                }
            } else if ((triggerState.getConsumed() != 2) && (firstPressable.getConsumed() != 2)) {
                // this action is used
                gamePadInputState.consumeInput(triggerState, 2);
                // The axis is marked 2 as well, so no analog action on this trigger can claim it
                // once the combination is used.
                triggerState.getAxis().setConsumed(2);
                gamePadInputState.consumeInput(firstPressable, 2);
                if (firstPressable instanceof GamePadInputState.TriggerState) {
                    ((GamePadInputState.TriggerState) firstPressable).getAxis().setConsumed(2);
                }
                result = true;
            } else {
                triggerState.getAxis().setConsumed(1);
                firstPressable.setConsumed(1);
            }
        }
        return result;
    }

    /**
     * 6 is the value returned when the pair is not engaged. The button is marked 2 if the joystick
     * reports isHandle() and 1 otherwise, and never downgraded from 2. The joystick is marked 1
     * whenever the configured axis exists and is not fully used.
     */
    private int checkAnalogicWithJoyAction(@NonNull GamePadInputState gamePadInputState,
                                           @NonNull GamePad.Input buttonInput, @NonNull GamePad.Input joyInput,
                                           @NonNull GamePadInputState.JoystickState joyState) {
        int result = 6;

        GamePadInputState.Pressable firstPressable = gamePadInputState.getPressableInput(buttonInput);

        boolean another = false;
        if (gamePadInputState.pressedInputs.contains(firstPressable) || gamePadInputState.consumedPressableInputs.contains(firstPressable)) {
            another = true;
        }

        if (another) { // another input is triggered
            // A direction with no axis, or an axis already marked 2, leaves the fallback result.
            GamePadInputState.Axis axis = joyState.getAxis(joyInput.direction);
            if ((axis != null) && (axis.getConsumed() != 2)) {
                if (firstPressable.getConsumed() != 2) {
                    if (joyState.isHandle()) {
                        gamePadInputState.consumeInput(firstPressable, 2);
                    } else {
                        gamePadInputState.consumeInput(firstPressable, 1);
                    }
                }
                joyState.setConsumed(1);
                result = joyInput.direction;
            }
        }
        return result;
    }

    /**
     * Same rules as checkAnalogicWithJoyAction for a trigger, but it returns a boolean. On success
     * it also marks the trigger's button 2 and its axis 1.
     */
    private boolean checkAnalogicWithTriggerAction(GamePadInputState gamePadInputState, GamePad.Input pressable, GamePadInputState.TriggerState triggerState) {
        boolean result = false;
        GamePadInputState.Pressable firstPressable = gamePadInputState.getPressableInput(pressable);

        boolean another = false;
        if (gamePadInputState.pressedInputs.contains(firstPressable) || gamePadInputState.consumedPressableInputs.contains(firstPressable)) {
            another = true;
        }
        if (another) {
            GamePadInputState.Axis axis = triggerState.getAxis();
            if (axis.getConsumed() != 2) {
                if (firstPressable.getConsumed() != 2) {
                    if (triggerState.isHandle()) {
                        gamePadInputState.consumeInput(firstPressable, 2);
                    } else {
                        gamePadInputState.consumeInput(firstPressable, 1);
                    }
                }
                gamePadInputState.consumeInput(triggerState.getButton(), 2);
                triggerState.getAxis().setConsumed(1);
                result = true;
            }
        }
        return result;
    }

    /**
     * A repeating command starts a runnable only if none is running, so re-evaluating while held
     * does not stack runnables. A non-repeating command runs once with 0 each time the action is
     * satisfied.
     */
    private void executeLogicAction(@NonNull GamePadAction action) {
        if (action.command.needRepetition()) {
            // command repetition set: repeating command execution
            if (mCurrentRepeatActionMap.get(action) == null) {
                startRepeatingAction(action, null);
            }
        } else {
            // otherwise, execute command once
            action.execute(0);
        }
    }

    /**
     * A non-repeating analog command runs with the axis's transformed value on every satisfied
     * evaluation, such as each joystick event. A repeating one reads the axis again on every run.
     */
    private void executeAnalogicAction(@NonNull GamePadAction action, @NonNull GamePadInputState.Axis axis) {
        if (action.command.needRepetition()) {
            // command repetition set: repeating command execution
            if (mCurrentRepeatActionMap.get(action) == null) {
                startRepeatingAction(action, axis);
            }
        } else {
            // otherwise, execute command once
            action.execute(axis.getTransformedValue());
        }
    }

    /**
     * The map entry is added before posting, so a re-check in the meantime sees the action as
     * running. post() schedules the first execution on the next main-loop turn, with no delay.
     */
    private void startRepeatingAction(@NonNull GamePadAction action, @Nullable GamePadInputState.Axis axis) {
        RepeatingActionRunnable repeatingActionRunnable = new RepeatingActionRunnable(action.command.getRepeatingIntervalInMs(),
                action.command.shouldAccelerate(), mMainHandler, action, axis);
        mCurrentRepeatActionMap.put(action, repeatingActionRunnable);
        mMainHandler.post(repeatingActionRunnable);
    }

    /**
     * A null action removes every stored repeating runnable from the handler and clears the map.
     */
    private void stopRepeatingAction(@Nullable GamePadAction action) {
        if (action == null) {
            for (Runnable runnable : mCurrentRepeatActionMap.values()) {
                mMainHandler.removeCallbacks(runnable);
            }
            mCurrentRepeatActionMap.clear();
        } else {
            // Does nothing when the action has no running repetition.
            Runnable runnable = mCurrentRepeatActionMap.get(action);
            if (runnable != null) {
                mMainHandler.removeCallbacks(runnable);
                mCurrentRepeatActionMap.remove(action);
            }
        }
    }

    /**
     * Holds the handler only through a WeakReference. If the handler is collected, the next run
     * still executes the action but does not reschedule.
     */
    private static class RepeatingActionRunnable implements Runnable {
        private static final int INTERVAL_DECREMENT_MS = 90;
        /**
         * Lowest delay acceleration can reach.
         */
        private static final int MIN_REPEATING_INTERVAL_MS = 30;

        private final @NonNull WeakReference<Handler> mMainHandlerRef;
        private @NonNull final GamePadAction mAction;
        private @Nullable
        final GamePadInputState.Axis mAxis;
        /**
         * Shrinks on every run while acceleration is on, and never grows back.
         */
        private int mRepeatingIntervalInMs;
        private boolean mShouldAccelerate;

        public RepeatingActionRunnable(int initialRepeatingIntervalInMs, boolean shouldAccelerate,
                                       @NonNull Handler mainHandler,
                                       @NonNull GamePadAction action, @Nullable GamePadInputState.Axis axis) {
            mAction = action;
            mAxis = axis;
            mShouldAccelerate = shouldAccelerate;
            mMainHandlerRef = new WeakReference<>(mainHandler);

            mRepeatingIntervalInMs = initialRepeatingIntervalInMs;
        }


        @Override
        public void run() {
            // Executes before rescheduling, so each run produces one execution, with the axis
            // value read at that moment or 0 when there is no axis.
            mAction.execute((mAxis != null) ? mAxis.getTransformedValue() : 0);
            Handler mainHandler = mMainHandlerRef.get();
            if (mainHandler != null) {

                if (mShouldAccelerate) {
                    decrementRepeatingInterval();
                }

                // Reposts itself with the current interval until stopRepeatingAction removes its
                // callbacks from the handler.
                mainHandler.postDelayed(this, getRepeatingIntervalInMs());
            }
        }

        public void decrementRepeatingInterval() {
            // Subtracts 90 ms per run, with MIN_REPEATING_INTERVAL_MS passed as the floor.
            // Starting from 500, the delays run 410, 320, 230, 140, 50, then 30.
            mRepeatingIntervalInMs = Limit.getLimitedValue(mRepeatingIntervalInMs - INTERVAL_DECREMENT_MS, MIN_REPEATING_INTERVAL_MS, Integer.MAX_VALUE);
        }

        public int getRepeatingIntervalInMs() {
            return mRepeatingIntervalInMs;
        }
    }

}
