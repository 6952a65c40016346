/*
 * Captures live gamepad input while a command is waiting to be rebound, and turns a combination of
 * one or two controls into a saved mapping action. Each input callback first hands the event to
 * the superclass and then reads the shared mGamePadInputState. Only while mCommandToChange is set
 * does it decide whether the gesture is complete and call changeCommandAssociatedControls. That
 * method gathers joystick deflections and pressed inputs. setInputsAndSaveMapping then builds a
 * GamePadAction, removes conflicting entries from the mapping, persists it through the preferences
 * and tells the listener the outcome. setCommandToChange must be called first, or no input is
 * captured.
 */
package com.renrinix.freeflight.gamepad.mapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.AccessoryCommand;
import com.renrinix.freeflight.gamepad.command.Command;
import com.renrinix.freeflight.gamepad.preferences.GamePadAction;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadPreferences;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationMapper extends Mapper {

    private static final String TAG = "ConfigurationMapper";

    public static final int MAX_POSSIBLE_CONTROLS = 2;

    @NonNull
    private final GamePadPreferences mGamePadPreferences;

    @NonNull
    private final GamePad mGamePad;

    @Nullable
    private ConfigurationMapper.IListener mListener;

    /**
     * Command waiting for new controls; while it is null every input handler returns false, so
     * events pass through untouched.
     */
    @Nullable
    private Command mCommandToChange;

    /**
     * Edited in place by addAndRemoveDoublonIfNeeded and then saved whole; updateMapping swaps in
     * a different instance.
     */
    @NonNull
    private GamePadMapping mMapping;

    /**
     * Inputs from joystick axes that passed their threshold in the latest joystick event; the list
     * is rebuilt on each event and counted by getInputCount.
     */
    @NonNull
    private List<GamePad.Input> mUsedJoystick;
    /**
     * Counted by getInputCount together with pressed inputs and joystick axes, and emptied after
     * each successful save.
     */
    @NonNull
    private List<GamePad.Input> mUsedTrigger;

    /**
     * Receives the outcome of a capture attempt: either the updated mapping or a rejection of the
     * combination.
     */
    public interface IListener {
        void onMappingChange(@NonNull GamePadMapping mapping);

        void onMappingUnsupported();
    }

    public ConfigurationMapper(@NonNull GamePad gamePad, @NonNull GamePadMapping mGamePadMapping, @NonNull GamePadPreferences gamePadPreferences) {
        super();
        mMapping = mGamePadMapping;
        mGamePadPreferences = gamePadPreferences;
        mUsedJoystick = new ArrayList<>();
        mUsedTrigger = new ArrayList<>();
        mGamePad = gamePad;
    }

    public void registerListener(@NonNull ConfigurationMapper.IListener listener) {
        mListener = listener;
    }

    /**
     * Clears only when the same instance is passed, so unregistering an old listener cannot drop a
     * newer one.
     */
    public void unregisterListener(@NonNull ConfigurationMapper.IListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    /**
     * Starts capture for a command, or stops it when given null. The gamepad mode is 3 while
     * capturing and 1 otherwise. Gamepads that support filtering get filter 0 when idle, 2 for
     * analog commands and 1 for the rest.
     */
    public void setCommandToChange(@Nullable Command command) {
        mCommandToChange = command;
        mGamePad.setMode(mCommandToChange != null ? 3 : 1);
        if (mGamePad instanceof GamePad.MappingEventFilter) {
            GamePad.MappingEventFilter mappingEventFilter = (GamePad.MappingEventFilter) mGamePad;
            if (command == null) {
                mappingEventFilter.setEventFilter(0);
            } else {
                mappingEventFilter.setEventFilter(command.isAnalog() ? 2 : 1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (mCommandToChange == null) {
            return false;
        }
        // A key press commits only once getInputCount reports 2, so the user can hold one button
        // and press a second to form a pair; a single button is committed on release instead.
        GamePadInputState.Button button = mGamePadInputState.buttonsState.get(keyCode);
        if (getInputCount(button) == 2) {
            changeCommandAssociatedControls(button);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        super.onKeyUp(keyCode, event);
        if (mCommandToChange == null) {
            return false;
        }
        GamePadInputState.Button button = mGamePadInputState.buttonsState.get(keyCode);
        // Every release tries to commit, which is how a lone button gets bound.
        changeCommandAssociatedControls(button);
        return true;
    }

    @Override
    public boolean onDpadEvent(int direction) {
        // Read before the superclass updates the dpad state, because after a release only the
        // previous direction identifies which dpad button was let go.
        int lastDirection = mGamePadInputState.dpad.getDirection();
        super.onDpadEvent(direction);
        if (mCommandToChange == null) {
            return false;
        }
        GamePadInputState.DpadButton lastDpadButton;
        if(mGamePadInputState.dpad.isPressed()) {
            lastDpadButton = mGamePadInputState.dpad.getButton(direction);
        } else {
            lastDpadButton = mGamePadInputState.dpad.getButton(lastDirection);
        }
        // Commits when the dpad button's last action is 1 or when two inputs are counted.
        if(lastDpadButton != null &&
                lastDpadButton.getLastAction() == 1 ||
                getInputCount(lastDpadButton) ==2) {
            changeCommandAssociatedControls(lastDpadButton);
        }
        return true;
    }

    @Override
    public boolean onTriggerEvent(float lTrigger, float rTrigger) {
        boolean consumed = super.onTriggerEvent(lTrigger, rTrigger);
        if(mCommandToChange == null) {
            return false;
        }
        // A trigger whose last action is 1 commits at once, and the left trigger is checked first;
        // otherwise, when two inputs are counted, whichever trigger is pressed is committed with
        // them.
        if(mGamePadInputState.leftTrigger.getLastAction() == 1) {
            changeCommandAssociatedControls(mGamePadInputState.leftTrigger);
        } else if (mGamePadInputState.rightTrigger.getLastAction() == 1) {
            changeCommandAssociatedControls(mGamePadInputState.rightTrigger);
        } else if (getInputCount(null) == 2) {
            if (mGamePadInputState.leftTrigger.isPressed()){
                changeCommandAssociatedControls(mGamePadInputState.leftTrigger);
            } else if (mGamePadInputState.rightTrigger.isPressed()){
                changeCommandAssociatedControls(mGamePadInputState.rightTrigger);
            }
        }
        return consumed;
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
        boolean consumed = super.onJoystickEvent(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX, topRightJoystickY);
        if (mCommandToChange == null) {
            return false;
        }
        // Each of the eight axes whose reached threshold direction is not 6 adds one input. Analog
        // commands record 4 for an X axis and 5 for a Y axis instead of the direction, so the
        // binding covers the whole axis.
        List<GamePad.Input> usedJoystick = new ArrayList<>();
        if(mGamePadInputState.leftJoystick.getAxisX().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getLeftJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 4 : mGamePadInputState.leftJoystick.getAxisX().getReachedThresholdDirection(), 0));
        }
        if(mGamePadInputState.leftJoystick.getAxisY().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getLeftJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 5 : mGamePadInputState.leftJoystick.getAxisY().getReachedThresholdDirection(), 0));
        }
        if(mGamePadInputState.rightJoystick.getAxisX().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getRightJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 4 : mGamePadInputState.rightJoystick.getAxisX().getReachedThresholdDirection(), 0));
        }
        if(mGamePadInputState.rightJoystick.getAxisY().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getRightJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 5 : mGamePadInputState.rightJoystick.getAxisY().getReachedThresholdDirection(), 0));
        }
        if(mGamePadInputState.topLeftJoystick.getAxisX().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getTopLeftJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 4 : mGamePadInputState.topLeftJoystick.getAxisX().getReachedThresholdDirection(), 0));
        }
        if(mGamePadInputState.topLeftJoystick.getAxisY().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getTopLeftJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 5 : mGamePadInputState.topLeftJoystick.getAxisY().getReachedThresholdDirection(), 0));
        }
        if(mGamePadInputState.topRightJoystick.getAxisX().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getTopRightJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 4 : mGamePadInputState.topRightJoystick.getAxisX().getReachedThresholdDirection(), 0));
        }
        if(mGamePadInputState.topRightJoystick.getAxisY().getReachedThresholdDirection() != 6) {
            usedJoystick.add(new GamePad.Input(mGamePad.getTopRightJoystickName(), 2,
                    mCommandToChange.isAnalog() ? 5 : mGamePadInputState.topRightJoystick.getAxisY().getReachedThresholdDirection(), 0));
        }
        // Replaced on every event, so sticks back at rest leave it empty and no longer count
        // toward getInputCount.
        mUsedJoystick = usedJoystick;
        if(mUsedJoystick.size() > 0) {
            changeCommandAssociatedControls(null);
        }
        return consumed;
    }

    /**
     * Sums pressed inputs, joystick axes and triggers; for example, one held button plus one
     * deflected stick axis gives 2.
     */
    public int getInputCount(@Nullable GamePadInputState.Pressable currentInput) {
        return mGamePadInputState.getPressedInputCount(currentInput) + mUsedJoystick.size() + mUsedTrigger.size();
    }

    private void changeCommandAssociatedControls(@Nullable GamePadInputState.Pressable currentInput) {
        if (mCommandToChange == null) {
            return;
        }
        int inputCount = getInputCount(currentInput);
        // With 0 inputs or more than 2 the listener is told the mapping is unsupported, and the
        // pending command stays set so the user can try again.
        if (inputCount == 0 || inputCount > 2) {
            // no input or too much inputs
            if (mListener != null) {
                mListener.onMappingUnsupported();
            }
            return;
        }
        // Collection order decides which control becomes the first input: joystick axes, then held
        // inputs, then the current input if its last action is 1.
        List<GamePad.Input> confirmInputs = new ArrayList<>();
        confirmInputs.addAll(mUsedJoystick);
        for (GamePadInputState.Pressable pressable : mGamePadInputState.pressedInputs) {
            GamePad.Input toConfirmInput = createInput(pressable);
            if (toConfirmInput != null) {
                confirmInputs.add(toConfirmInput);
            }
        }
        if (currentInput != null && currentInput.getLastAction() == 1) {
            confirmInputs.add(createInput(currentInput));
        }
        GamePad.Input first = confirmInputs.get(0);
        // The second input is set only when exactly two inputs were collected.
        GamePad.Input second = confirmInputs.size() == 2 ? confirmInputs.get(1) : null;
        setInputsAndSaveMapping(first, second);
    }

    /**
     * Buttons are named from their key code and use direction 7; the dpad uses its direction;
     * triggers use their own name and 7. Any other control type yields null.
     */
    @Nullable
    private GamePad.Input createInput(@Nullable GamePadInputState.Pressable input) {
        GamePad.Input newInput = null;
        if (input == null) {
            return null;
        }
        switch (input.getControlType()) {
            case GamePad.BUTTON:
                GamePadInputState.Button btn = (GamePadInputState.Button) input;
                newInput = new GamePad.Input(mGamePad.getButtonName(btn.getKeyCode()), GamePad.BUTTON, 7, btn.getKeyCode());
                break;
            case GamePad.DPAD:
                GamePadInputState.DpadButton dpadButton = (GamePadInputState.DpadButton) input;
                newInput = new GamePad.Input("DPAD", GamePad.DPAD, dpadButton.getDirection(), 0);
                break;
            case GamePad.TRIGGER:
                GamePadInputState.TriggerState triggerState = (GamePadInputState.TriggerState) input;
                newInput = new GamePad.Input(triggerState.getName(), GamePad.TRIGGER, 7, 0);
                break;
        }
        return newInput;
    }

    public void setInputsAndSaveMapping(@NonNull GamePad.Input input1, @Nullable GamePad.Input input2) {
        if (mCommandToChange == null) {
            return;
        }
        GamePadAction gamePadAction = new GamePadAction<>(mCommandToChange, input1, input2, null);
        // An action whose type comes out as 5 is rejected, and neither the mapping nor the pending
        // command is changed.
        if(gamePadAction.type == 5){
            Log.d(TAG, "action not supported");
            if (mListener != null) {
                mListener.onMappingUnsupported();
            }
            return;
        }
        addAndRemoveDoublonIfNeeded(gamePadAction, mMapping.getGamePadActions());
        mGamePadPreferences.saveMapping(mMapping);
        // Clearing the command ends capture, so the following input events return false.
        mCommandToChange = null;
        if (mListener != null) {
            mListener.onMappingChange(mMapping);
        }
        if (mGamePad instanceof GamePad.MappingEventFilter) {
            // The input state is reset only for gamepads that support event filtering.
            mGamePadInputState.clear();
        }
        mUsedJoystick.clear();
        mUsedTrigger.clear();
    }

    /**
     * Walks backward so that removing entries does not shift the ones still to be visited. An
     * existing action with the same combination is removed unless both are accessory commands of
     * different accessory types. Any action bound to the same command instance is removed as well,
     * and the new action is appended last.
     */
    private void addAndRemoveDoublonIfNeeded(@NonNull GamePadAction newAction, @NonNull List<GamePadAction> actions) {
        int actionCount = actions.size();
        for (int i = actionCount - 1; i >= 0; i--) {
            GamePadAction action = actions.get(i);
            // if we have two buttons linked to accessory actions
            // we want to keep both of them in the list
            Command newActionCommand = newAction.command;
            Command actionCommand = action.command;
            if (newActionCommand instanceof AccessoryCommand && actionCommand instanceof AccessoryCommand
                    // and if the actions are not from the same type as the one we want to add
                    && (((AccessoryCommand) newActionCommand).getAccessoryType() != ((AccessoryCommand) actionCommand).getAccessoryType())) {
                // do nothing
            } else if (isSameCombination(newAction, action)) {
                actions.remove(action);
            }
            if (newActionCommand == actionCommand) {
                actions.remove(action);
            }
        }
        actions.add(newAction);
    }

    /**
     * Order does not matter for pairs: A+B matches B+A. Equal input counts other than 1 or 2 are
     * treated as the same combination.
     */
    private boolean isSameCombination(@NonNull GamePadAction actionA, @NonNull GamePadAction actionB) {
        boolean result = false;
        if (actionA.getInputCount() == actionB.getInputCount()) {
            if (actionA.getInputCount() == 1) {
                result = actionA.firstInput.equals(actionB.firstInput);
            } else if (actionA.getInputCount() == 2) {
                if (actionA.firstInput.equals(actionB.firstInput) &&
                        actionA.secondInput.equals(actionB.secondInput) ||
                        actionA.firstInput.equals(actionB.secondInput) &&
                                actionA.secondInput.equals(actionB.firstInput)) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Later saves modify and persist this mapping instead of the previous one.
     */
    public void updateMapping(@NonNull GamePadMapping mapping) {
        mMapping = mapping;
    }
}
