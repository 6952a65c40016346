/*
 * Builds the default list of gamepad actions for a drone product, where each action ties a command
 * to one or two GamePad.Input values and to the object that carries it out. create runs up to four
 * builders that all append to one shared list. The drone piloting and FPV view builders run only
 * for the four products in its switch, and the app navigation and settings builders run for every
 * product. Each builder walks its command enum in declaration order and keeps only the commands
 * that pass both CommandFilter checks and have a case in its switch, so the list order follows
 * builder order, then enum order.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class TinosDefaultMappingFactory {

    /**
     * Returns a new list on every call. Products outside the switch get no piloting or FPV
     * entries, so the list may hold only app and settings actions, or be empty if the filters
     * reject everything. The nullable targets are handed to each action as given.
     */
    @NonNull
    static List<GamePadAction> create(@NonNull ARDISCOVERY_PRODUCT_ENUM product, int commandType, int settingsFilter,
                                      @Nullable DroneModel model, @Nullable SettingsCommandController settingsCommandController,
                                      @Nullable FpvUiCommandController fpvUiCommandController,
                                      @Nullable BaseInputConnection inputConnection) {

        List<GamePadAction> gamePadActions = new ArrayList<>();

        switch (product) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                // A null model passes this cast, but a non-null DroneModel that is not a
                // BebopModel throws ClassCastException, so these products need a Bebop model or
                // null.
                buildBebopDefaultMapping(commandType, settingsFilter, (BebopModel) model, gamePadActions);
                buildDefaultPilotingUiControllerCommand(commandType, settingsFilter, fpvUiCommandController, gamePadActions);
                break;
        }

        // These run after the drone-specific builders, so their actions always sit at the end of
        // the list.
        buildDefaultAppCommand(commandType, settingsFilter, inputConnection, gamePadActions);
        buildDefaultUiControllerCommand(commandType, settingsFilter, settingsCommandController, gamePadActions);

        return gamePadActions;
    }

    /**
     * Only CMD_OPEN_SETTINGS has a case, so this adds at most one action, and only when it passes
     * both filters.
     */
    private static void buildDefaultUiControllerCommand(int commandType, int settingsFilter,
                                                        @Nullable SettingsCommandController controller, @NonNull List<GamePadAction> gamePadActions) {
        for (SettingsCommand command : SettingsCommand.values()) {
            // All four builders pass the same third argument, 1, and a command must pass both
            // filters before the switch is consulted.
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 1) &&
                    CommandFilter.filterByCommandType(command, commandType)) {

                // Stays null for commands the switch does not map, and the null check below drops
                // them.
                GamePadAction action = null;

                switch (command) {
                    case CMD_OPEN_SETTINGS:
                        action = new GamePadAction<>(command, new GamePad.Input("1", 0, 7, 188), null, controller);
                        break;
                }

                if (action != null)
                    gamePadActions.add(action);
            }
        }
    }

    /**
     * Adds at most two actions aimed at the FPV UI controller. The L1 input here is the same first
     * input that the Bebop flip commands use.
     */
    private static void buildDefaultPilotingUiControllerCommand(int commandType, int settingsFilter,
                                                                @Nullable FpvUiCommandController controller, @NonNull List<GamePadAction> gamePadActions) {
        for (FpvCommand command : FpvCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 1) &&
                    CommandFilter.filterByCommandType(command, commandType)) {

                GamePadAction action = null;

                switch (command) {
                    case CMD_VIDEO_POV:
                        action = new GamePadAction<>(command, new GamePad.Input("R1", 0, 7, 103), null, controller);
                        break;
                    case CMD_DISPLAY_MODE:
                        action = new GamePadAction<>(command, new GamePad.Input("L1", 0, 7, 102), null, controller);
                        break;
                }

                if (action != null)
                    gamePadActions.add(action);
            }
        }
    }

    /**
     * Every action here targets the input connection: two single buttons for back and validate,
     * and four J1 directions that differ only in the third argument (0 up, 1 left, 2 right, 3
     * down).
     */
    private static void buildDefaultAppCommand(int commandType, int settingsFilter,
                                               @Nullable BaseInputConnection inputConnection, @NonNull List<GamePadAction> gamePadActions) {
        for (AppCommand command : AppCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 1) &&
                    CommandFilter.filterByCommandType(command, commandType)) {

                GamePadAction action = null;

                switch (command) {
                    case CMD_BACK:
                        action = new GamePadAction<>(command, new GamePad.Input("3", 0, 7, 190), null, inputConnection);
                        break;
                    case CMD_LEFT:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 1, 0), null, inputConnection);
                        break;
                    case CMD_RIGHT:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 2, 0), null, inputConnection);
                        break;
                    case CMD_UP:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 0, 0), null, inputConnection);
                        break;
                    case CMD_DOWN:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 3, 0), null, inputConnection);
                        break;
                    case CMD_VALIDATE:
                        action = new GamePadAction<>(command, new GamePad.Input("4", 0, 7, 191), null, inputConnection);
                        break;
                }

                if (action != null)
                    gamePadActions.add(action);
            }
        }
    }

    /**
     * Adds up to twelve actions, all aimed at the Bebop model. Camera tilt and the four flips take
     * a second Input, and the four flight axes split J1 and J2 by third argument 4 or 5.
     */
    private static void buildBebopDefaultMapping(int commandType, int settingsFilter,
                                                 @Nullable BebopModel model, @NonNull List<GamePadAction> gamePadActions) {
        for (BebopCommand command : BebopCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(command, settingsFilter, 1) &&
                    CommandFilter.filterByCommandType(command, commandType)) {

                GamePadAction action = null;

                switch (command) {
                    case CMD_RETURN_HOME:
                        action = new GamePadAction<>(command, new GamePad.Input("2", 0, 7, 189), null, model);
                        break;
                    case CMD_TAKE_OFF:
                        action = new GamePadAction<>(command, new GamePad.Input("5", 0, 7, 192), null, model);
                        break;
                    case CMD_RECORD:
                        action = new GamePadAction<>(command, new GamePad.Input("R2", 0, 7, 105), null, model);
                        break;
                    case CMD_CAMERA_TILT:
                        action = new GamePadAction<>(command, new GamePad.Input("L2", 0, 7, 104), new GamePad.Input("J2", 2, 5, 0), model);
                        break;
                    case CMD_FLIP_FRONT:
                        // The second input repeats CMD_UP's J1 mapping, and the back, left and
                        // right flips reuse the other three direction mappings in the same way.
                        action = new GamePadAction<>(command, new GamePad.Input("L1", 0, 7, 102), new GamePad.Input("J1", 2, 0, 0), model);
                        break;
                    case CMD_FLIP_BACK:
                        action = new GamePadAction<>(command, new GamePad.Input("L1", 0, 7, 102), new GamePad.Input("J1", 2, 3, 0), model);
                        break;
                    case CMD_FLIP_LEFT:
                        action = new GamePadAction<>(command, new GamePad.Input("L1", 0, 7, 102), new GamePad.Input("J1", 2, 1, 0), model);
                        break;
                    case CMD_FLIP_RIGHT:
                        action = new GamePadAction<>(command, new GamePad.Input("L1", 0, 7, 102), new GamePad.Input("J1", 2, 2, 0), model);
                        break;
                    case CMD_YAW:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 4, 0), null, model);
                        break;
                    case CMD_GAZ:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 5, 0), null, model);
                        break;
                    case CMD_ROLL:
                        action = new GamePadAction<>(command, new GamePad.Input("J2", 2, 4, 0), null, model);
                        break;
                    case CMD_PITCH:
                        action = new GamePadAction<>(command, new GamePad.Input("J2", 2, 5, 0), null, model);
                        break;
                }

                if (action != null)
                    gamePadActions.add(action);
            }
        }
    }
}
