package com.renrinix.freeflight.gamepad.preferences;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.inputmethod.BaseInputConnection;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.AppCommand;
import com.renrinix.freeflight.gamepad.command.BebopCommand;
import com.renrinix.freeflight.gamepad.command.FixedWingCommand;
import com.renrinix.freeflight.gamepad.command.FpvCommand;
import com.renrinix.freeflight.gamepad.command.SettingsCommand;
import com.renrinix.freeflight.piloting.ui.fpv.FpvUiCommandController;
import com.renrinix.freeflight.piloting.ui.settings.SettingsCommandController;

import java.util.ArrayList;
import java.util.List;

public class GamePadMappingFactory {

    private static final String TAG = "GamePadMappingFactory";


    /**
     * Used when no product is known or the product is the MAX value of the enum.
     */
    public static final ARDISCOVERY_PRODUCT_ENUM DEFAULT_PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE;

    /**
     * Create the gamepad mapping.
     *
     * @param context                       the context
     * @param gamePad                       the gamepad
     * @param product                       the product used
     * @param mappingChoice                 the mapping choice
     * @param commandType                   the command type
     * @param settingsFilter                the settings filter
     * @return the mapping.
     */
    @NonNull
    public static GamePadMapping create(@NonNull Context context, @NonNull GamePad gamePad,
                                        @Nullable ARDISCOVERY_PRODUCT_ENUM product,
                                        @GamePadLocalPreferences.CommandChoice int mappingChoice,
                                        int commandType,
                                        int settingsFilter) {
        return create(context, gamePad, product, mappingChoice, commandType, settingsFilter, null, null, null, null);
    }

    /**
     * Create the gamepad mapping.
     *
     * @param context                       the context
     * @param gamePad                       the gamepad
     * @param product                       the product used
     * @param mappingChoice                 the mapping choice
     * @param commandType                   the command type
     * @param settingsFilter                the settings filter
     * @param droneModel                    the drone model
     * @param settingsUiCommandController   the controller to engage settings menu
     * @param fpvUiCommandController        the controller to execute FPV commands
     * @param inputConnection               the baseInputConnection
     * @return the mapping.
     */
    @NonNull
    public static GamePadMapping create(@NonNull Context context, @NonNull GamePad gamePad,
                                        @Nullable ARDISCOVERY_PRODUCT_ENUM product,
                                        @GamePadLocalPreferences.CommandChoice int mappingChoice,
                                        int commandType,
                                        int settingsFilter,
                                        @Nullable DroneModel droneModel,
                                        @Nullable SettingsCommandController settingsUiCommandController,
                                        @Nullable FpvUiCommandController fpvUiCommandController,
                                        @Nullable BaseInputConnection inputConnection) {
        if (product == null || product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX) {
            product = GamePadMappingFactory.DEFAULT_PRODUCT;
        }
        GamePadMapping gamePadMapping;
        List<GamePadAction> defaultGamePadActions;
        int type = gamePad.getType();
        if (gamePad instanceof GamePad.RemotePreferencesOwner) {
            gamePadMapping = createNavigationMapping(type, inputConnection, settingsUiCommandController, fpvUiCommandController);
        } else {
            // Reading through GamePadLocalPreferences returns a mapping whose cmdParam values are
            // null; the loop below fills them in.
            GamePadPreferences gamePadPreferences = new GamePadLocalPreferences(context, type, product, mappingChoice, null, null);
            gamePadMapping = gamePadPreferences.getMapping();
            Log.d(TAG, "create: mapping " + gamePadMapping);
            if (gamePadMapping == null) {
                defaultGamePadActions = getDefaultMapping(type, product, commandType, settingsFilter, droneModel,
                        settingsUiCommandController, fpvUiCommandController, inputConnection);
                Log.d(TAG, "mapping create: defaultGamePadActions " + defaultGamePadActions);
                gamePadMapping = new GamePadMapping(defaultGamePadActions);
            } else {
                // Filter to remove commands who should be forbidden (based on the settings filter)
                gamePadMapping.filter(commandType, settingsFilter, type, 0, -1);
                // Set the cmdParam
                for (GamePadAction gamePadAction : gamePadMapping.getGamePadActions()) {
                    // Each command family needs its own handler object. Commands of other classes
                    // keep a null cmdParam.
                    if (gamePadAction.command instanceof BebopCommand || gamePadAction.command instanceof FixedWingCommand) {
                        gamePadAction.cmdParam = droneModel;
                    } else if (gamePadAction.command instanceof FpvCommand) {
                        gamePadAction.cmdParam = fpvUiCommandController;
                    } else if (gamePadAction.command instanceof SettingsCommand) {
                        gamePadAction.cmdParam = settingsUiCommandController;
                    } else if (gamePadAction.command instanceof AppCommand) {
                        gamePadAction.cmdParam = inputConnection;
                    }
                }
                // If there is a settings filter, append the default actions of settings filter 1
                if (settingsFilter != 0) {
                    // The defaults for settings filter 1 are added after the saved actions. The
                    // result can hold duplicates if those commands were also saved.
                    defaultGamePadActions = getDefaultMapping(type, product, commandType, 1, droneModel,
                            settingsUiCommandController, fpvUiCommandController, inputConnection);
                    gamePadMapping.getGamePadActions().addAll(defaultGamePadActions);
                }

            }
        }
        return gamePadMapping;
    }

    /**
     * Create the list of GamePadAction with default mapping depending on the type of the gamepad.
     *
     * @param type                          the type of the gamepad
     * @param product                       the product used
     * @param commandType                   the command type
     * @param settingsFilter                the settings filter
     * @param droneModel                    the drone model
     * @param settingsUiCommandController   the controller to engage settings menu
     * @param fpvUiCommandController        the controller to execute FPV commands
     * @param inputConnection               the baseInputConnection
     * @return the list of GamePadAction.
     */
    @NonNull
    private static List<GamePadAction> getDefaultMapping(int type,
                                                         @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                                         int commandType,
                                                         int settingsFilter,
                                                         @Nullable DroneModel droneModel,
                                                         @Nullable SettingsCommandController settingsUiCommandController,
                                                         @Nullable FpvUiCommandController fpvUiCommandController,
                                                         @Nullable BaseInputConnection inputConnection) {
        List<GamePadAction> gamePadActionList;
        // Type 0 uses the Android input defaults; every other type uses the Tinos defaults.
        switch (type) {
            case 0:
                gamePadActionList = AndroidInputDefaultMappingFactory.create(product, commandType, settingsFilter, droneModel,
                        settingsUiCommandController, fpvUiCommandController, inputConnection);
                break;
            default:
                gamePadActionList = TinosDefaultMappingFactory.create(product, commandType, settingsFilter, droneModel,
                        settingsUiCommandController, fpvUiCommandController, inputConnection);
                break;
        }
        return gamePadActionList;
    }

    /**
     * Create the gamepad mapping with navigation commands only.
     * @param type the type of gamepad.
     * @param inputConnection the baseInputConnection
     * @param settingsUiCommandController    the controller to engage settings menu
     * @param fpvUiCommandController        the controller to execute FPV commands
     * @return the mapping.
     */
    @NonNull
    public static GamePadMapping createNavigationMapping(int type,
                                                         @Nullable BaseInputConnection inputConnection,
                                                         @Nullable SettingsCommandController settingsUiCommandController,
                                                         @Nullable FpvUiCommandController fpvUiCommandController) {
        List<GamePadAction> navigationGamePadAction = new ArrayList<>();
        GamePadAction action = null;
        if (type == 3 || type == 6 || type == 4) {
            for (AppCommand command : AppCommand.values()) {
                switch (command) {
                    case CMD_BACK:
                        action = new GamePadAction<>(command, new GamePad.Input("X", 0, 7, 99), null, inputConnection);
                        break;
                    case CMD_VALIDATE:
                        action = new GamePadAction<>(command, new GamePad.Input("Y", 0, 7, 100), null, inputConnection);
                        break;
                    case CMD_DOWN:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 3, 0), null, inputConnection);
                        break;
                    case CMD_UP:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 0, 0), null, inputConnection);
                        break;
                    case CMD_LEFT:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 1, 0), null, inputConnection);
                        break;
                    case CMD_RIGHT:
                        action = new GamePadAction<>(command, new GamePad.Input("J1", 2, 2, 0), null, inputConnection);
                        break;
                }
                // Runs for every enum value. A value with no case adds the action from the
                // previous pass again, or null if no action has been built yet.
                navigationGamePadAction.add(action);
            }
            for (FpvCommand command : FpvCommand.values()) {
                switch (command) {
                    case CMD_VIDEO_POV:
                        action = new GamePadAction<>(command, new GamePad.Input("R1", 0, 7, 103), null, fpvUiCommandController);
                        break;
                    case CMD_DISPLAY_MODE:
                        action = new GamePadAction<>(command, new GamePad.Input("L1", 0, 7, 102), null, fpvUiCommandController);
                        break;
                }
                navigationGamePadAction.add(action);
            }
            for (SettingsCommand command : SettingsCommand.values()) {
                switch (command) {
                    case CMD_OPEN_SETTINGS:
                        action = new GamePadAction<>(command, new GamePad.Input("Z", 0, 7, 101), null, settingsUiCommandController);
                        break;
                }
                navigationGamePadAction.add(action);
            }
        }
        return new GamePadMapping(navigationGamePadAction);
    }
}
