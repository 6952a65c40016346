/*
 * Builds the default list of game pad bindings for a connected product. create is the only entry
 * point. For four listed products it first appends the drone-control and FPV-view bindings. For
 * every product it then appends the app navigation and settings bindings, so the list order is
 * drone, FPV, app, settings. Each builder walks every value of its command enum and keeps a
 * command only when both CommandFilter checks pass. It then creates a GamePadAction for commands
 * that have a hard-coded case and appends it to the shared list passed in. The controller, model
 * or input connection passed to create becomes each action's cmdParam, the object its command
 * executes on.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.AppCommand;
import com.renrinix.freeflight.gamepad.command.BebopCommand;
import com.renrinix.freeflight.gamepad.command.CommandFilter;
import com.renrinix.freeflight.gamepad.command.FpvCommand;
import com.renrinix.freeflight.gamepad.command.SettingsCommand;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.ui.fpv.FpvUiCommandController;
import com.renrinix.freeflight.piloting.ui.settings.SettingsCommandController;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static builders; create is package-private, so only classes in this package can
 * request the defaults.
 */
public class AndroidInputDefaultMappingFactory {

    /**
     * Returns a new mutable list on each call. With every filter passing, one of the four listed
     * products gets at most 24 actions: 11 drone, 2 FPV, 10 app (four directions bound twice, plus
     * back and validate) and 1 settings. Any other product gets at most 11.
     */
    @NonNull
    static List<GamePadAction> create(@NonNull ARDISCOVERY_PRODUCT_ENUM product, int commandType,
                                      int settingsFilter, @Nullable DroneModel model,
                                      @Nullable SettingsCommandController settingsCommandController,
                                      @Nullable FpvUiCommandController fpvUiCommandController,
                                      @Nullable BaseInputConnection inputConnection) {
        List<GamePadAction> gamePadActions = new ArrayList<>();

        switch (product) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                // model is cast without a check: a null model passes through, but a non-null
                // DroneModel of another class throws ClassCastException here.
                buildBebopDefaultMapping(commandType, settingsFilter, (BebopModel) model, gamePadActions);
                buildDefaultFpvUiControllerCommand(commandType, settingsFilter, fpvUiCommandController, gamePadActions);
                break;
            default:
                break;
        }

        // These two builders run after the switch for every product, including the default branch,
        // so app and settings bindings exist even when no drone mapping was added.
        buildDefaultAppCommand(commandType, settingsFilter, inputConnection, gamePadActions);
        buildDefaultUiControllerCommand(commandType, settingsFilter, settingsCommandController, gamePadActions);

        return gamePadActions;
    }

    private static void buildDefaultUiControllerCommand(int commandType, int settingsFilter,
                                                        @Nullable SettingsCommandController controller,
                                                        @NonNull List<GamePadAction> gamePadActions) {
        // Every builder in this class passes 0 as the third filter argument; a command must also
        // match commandType to be mapped.
        for (SettingsCommand command : SettingsCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 0)
                    && CommandFilter.filterByCommandType(command, commandType)) {
                // Stays null for commands with no case below, so those commands pass the filters
                // but add nothing.
                GamePadAction action = null;
                switch (command) {
                    case CMD_OPEN_SETTINGS:
                        // The same L2 input parameters are also the first input of
                        // CMD_CAMERA_TILT, which pairs them with J2.
                        action = new GamePadAction<>(command, new GamePad.Input(
                                "L2", 3, 7, 0), null, controller);
                        break;
                    default:
                        break;
                }
                if (action != null) {
                    gamePadActions.add(action);
                }
            }
        }
    }

    /**
     * Only reached for the four listed products; a null controller still yields actions, whose
     * execute then does nothing.
     */
    private static void buildDefaultFpvUiControllerCommand(int commandType, int settingsFilter,
                                                           @Nullable FpvUiCommandController controller,
                                                           @NonNull List<GamePadAction> gamePadActions) {
        for (FpvCommand command : FpvCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 0)
                    && CommandFilter.filterByCommandType(command, commandType)) {
                GamePadAction action = null;
                switch (command) {
                    case CMD_DISPLAY_MODE:
                        action = new GamePadAction<>(command, new GamePad.Input(
                                "L1", 0, 7, KeyEvent.KEYCODE_BUTTON_L1), null, controller);
                        break;
                    case CMD_VIDEO_POV:
                        // R1 with these parameters is also the first input of all four flip
                        // commands, which add a J2 second input.
                        action = new GamePadAction<>(command, new GamePad.Input(
                                "R1", 0, 7, KeyEvent.KEYCODE_BUTTON_R1), null, controller);
                        break;
                    default:
                        break;
                }
                if (action != null) {
                    gamePadActions.add(action);
                }
            }
        }
    }

    private static void buildDefaultAppCommand(int commandType, int settingsFilter,
                                               @Nullable BaseInputConnection inputConnection,
                                               @NonNull List<GamePadAction> gamePadActions) {
        for (AppCommand command : AppCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 0)
                    && CommandFilter.filterByCommandType(command, commandType)) {
                // Directional commands fill both variables, so each of them appears twice in the
                // list. Back and validate reuse actionLeftJoystick for their single button action.
                GamePadAction actionLeftJoystick = null;
                GamePadAction actionDirectionalPad = null;
                switch (command) {
                    case CMD_LEFT:
                        // Left, right, up and down differ only in the third argument (1, 2, 0, 3),
                        // the same on J1 and DPAD, so a change to one direction must be made on
                        // both inputs.
                        actionLeftJoystick = new GamePadAction<>(command, new GamePad.Input(
                                "J1", 2, 1, 0), null, inputConnection);
                        actionDirectionalPad = new GamePadAction<>(command, new GamePad.Input(
                                "DPAD", 1, 1, 0), null, inputConnection);
                        break;
                    case CMD_RIGHT:
                        actionLeftJoystick = new GamePadAction<>(command, new GamePad.Input(
                                "J1", 2, 2, 0), null, inputConnection);
                        actionDirectionalPad = new GamePadAction<>(command, new GamePad.Input(
                                "DPAD", 1, 2, 0), null, inputConnection);
                        break;
                    case CMD_UP:
                        actionLeftJoystick = new GamePadAction<>(command, new GamePad.Input(
                                "J1", 2, 0, 0), null, inputConnection);
                        actionDirectionalPad = new GamePadAction<>(command, new GamePad.Input(
                                "DPAD", 1, 0, 0), null, inputConnection);
                        break;
                    case CMD_DOWN:
                        actionLeftJoystick = new GamePadAction<>(command, new GamePad.Input(
                                "J1", 2, 3, 0), null, inputConnection);
                        actionDirectionalPad = new GamePadAction<>(command, new GamePad.Input(
                                "DPAD", 1, 3, 0), null, inputConnection);
                        break;
                    case CMD_BACK:
                        // Button inputs carry the Android KeyEvent key code as their last
                        // argument, while the J1 and DPAD inputs above pass 0.
                        actionLeftJoystick = new GamePadAction<>(command, new GamePad.Input(
                                "B", 0, 7, KeyEvent.KEYCODE_BUTTON_B), null, inputConnection);
                        break;
                    case CMD_VALIDATE:
                        actionLeftJoystick = new GamePadAction<>(command, new GamePad.Input(
                                "A", 0, 7, KeyEvent.KEYCODE_BUTTON_A), null, inputConnection);
                        break;
                    default:
                        break;
                }
                // The J1 action is appended before the DPAD one, which fixes their order in the
                // list.
                if (actionLeftJoystick != null) {
                    gamePadActions.add(actionLeftJoystick);
                }
                if (actionDirectionalPad != null) {
                    gamePadActions.add(actionDirectionalPad);
                }
            }
        }
    }

    private static void buildBebopDefaultMapping(int commandType, int settingsFilter,
                                                 @Nullable BebopModel model,
                                                 @NonNull List<GamePadAction> gamePadActions) {
        // Every action here targets the same model; with a null model the actions are still
        // listed, and GamePadAction.execute then skips them.
        for (BebopCommand command : BebopCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 0)
                    && CommandFilter.filterByCommandType(command, commandType)) {
                GamePadAction action = null;
                switch (command) {
                    case CMD_TAKE_OFF:
                        action = new GamePadAction<>(command,
                                new GamePad.Input("X", 0, 7, KeyEvent.KEYCODE_BUTTON_X), null, model);
                        break;
                    case CMD_RETURN_HOME:
                        action = new GamePadAction<>(command,
                                new GamePad.Input("Y", 0, 7, KeyEvent.KEYCODE_BUTTON_Y), null, model);
                        break;
                    case CMD_FLIP_FRONT:
                        // Flips are two-input actions: R1 plus a J2 input. The four directions
                        // differ only in J2's third argument: 0, 3, 1 and 2 for front, back, left
                        // and right.
                        action = new GamePadAction<>(command,
                                new GamePad.Input("R1", 0, 7, KeyEvent.KEYCODE_BUTTON_R1),
                                new GamePad.Input("J2", 2, 0, 0), model);
                        break;
                    case CMD_FLIP_BACK:
                        action = new GamePadAction<>(command,
                                new GamePad.Input("R1", 0, 7, KeyEvent.KEYCODE_BUTTON_R1),
                                new GamePad.Input("J2", 2, 3, 0), model);
                        break;
                    case CMD_FLIP_LEFT:
                        action = new GamePadAction<>(command,
                                new GamePad.Input("R1", 0, 7, KeyEvent.KEYCODE_BUTTON_R1),
                                new GamePad.Input("J2", 2, 1, 0), model);
                        break;
                    case CMD_FLIP_RIGHT:
                        action = new GamePadAction<>(command,
                                new GamePad.Input("R1", 0, 7, KeyEvent.KEYCODE_BUTTON_R1),
                                new GamePad.Input("J2", 2, 2, 0), model);
                        break;
                    case CMD_CAMERA_TILT:
                        // The J2 input here has the same parameters that CMD_PITCH uses alone,
                        // paired with the L2 input.
                        action = new GamePadAction<>(command,
                                new GamePad.Input("L2", 3, 7, 0),
                                new GamePad.Input("J2", 2, 5, 0), model);
                        break;
                    case CMD_YAW:
                        // Yaw and gaz share J1, and roll and pitch share J2. Within each pair the
                        // two differ only in the third argument, 4 versus 5.
                        action = new GamePadAction<>(command, new GamePad.Input(
                                "J1", 2, 4, 0), null, model);
                        break;
                    case CMD_GAZ:
                        action = new GamePadAction<>(command, new GamePad.Input(
                                "J1", 2, 5, 0), null, model);
                        break;
                    case CMD_ROLL:
                        action = new GamePadAction<>(command, new GamePad.Input(
                                "J2", 2, 4, 0), null, model);
                        break;
                    case CMD_PITCH:
                        action = new GamePadAction<>(command, new GamePad.Input(
                                "J2", 2, 5, 0), null, model);
                        break;
                    default:
                        break;
                }
                if (action != null) {
                    gamePadActions.add(action);
                }
            }
        }
    }
}
