/*
 * Holds static predicates that decide whether a command belongs in a list: by command type, by
 * accessory type, and by settings visibility per gamepad type. Each returns true to keep the
 * command; CommandListFactory uses the settings predicate when building its lists.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.gamepad.GamePad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CommandFilter {
    public static final int FILTER_IN_SETTINGS = 0;
    public static final int FILTER_NOT_IN_SETTINGS = 1;
    public static final int FILTER_NONE = 2;

    public static final int NO_ACCESSORY_FILTER = 0;
    public static final int ACCESSORY_FILTER = 1;

    /**
     * Commands that FILTER_NOT_IN_SETTINGS keeps and FILTER_IN_SETTINGS drops for the gamepad
     * types in the first switch case.
     */
    private static final Set<Command> SKYCONTROLLER_NOT_IN_SETTINGS_COMMANDS = new HashSet<>(Arrays.asList(AppCommand.CMD_BACK,AppCommand.CMD_VALIDATE,AppCommand.CMD_LEFT,AppCommand.CMD_RIGHT,AppCommand.CMD_UP,AppCommand.CMD_DOWN));

    private static final Set<Command> TINOS_NOT_IN_SETTINGS_COMMANDS = new HashSet<>(Arrays.asList(AppCommand.CMD_BACK,AppCommand.CMD_VALIDATE,AppCommand.CMD_LEFT,AppCommand.CMD_RIGHT,AppCommand.CMD_UP,AppCommand.CMD_DOWN));

    /**
     * Set for all other gamepad types: only the four directions, so back and validate fall on the
     * settings side there.
     */
    private static final Set<Command> NOT_IN_SETTINGS_COMMANDS = new HashSet<>(Arrays.asList(AppCommand.CMD_LEFT,AppCommand.CMD_RIGHT,AppCommand.CMD_UP,AppCommand.CMD_DOWN));

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FILTER_IN_SETTINGS, FILTER_NOT_IN_SETTINGS, FILTER_NONE})
    public @interface SettingsFilter {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NO_ACCESSORY_FILTER, ACCESSORY_FILTER})
    public @interface AccessoryFilter {
    }

    /**
     * TYPE_COMMON on either side matches everything; otherwise the two types must be equal.
     */
    public static boolean filterByCommandType(@NonNull Command command, @Command.Type int commandType) {
        return commandType == Command.TYPE_COMMON || command.getType() == Command.TYPE_COMMON || command.getType() == commandType;
    }

    /**
     * Commands that are not AccessoryCommand always pass; accessory commands pass only when their
     * type equals acc.
     */
    public static boolean filterByAccessory(@NonNull Command command, @AccessoryCommand.AccessoryType int acc) {
        return !(command instanceof AccessoryCommand && ((AccessoryCommand) command).getAccessoryType() != acc);
    }

    public static boolean filterBySettingsAndGamePadType(@NonNull Command command, @CommandFilter.SettingsFilter int settingsFilter, int gamePadType) {
        switch (gamePadType){
            case GamePad.SKYCONTROLLER_2:
            case GamePad.SKYCONTROLLER_NG:
            case GamePad.SKYCONTROLLER_2P:
                // Parsed as FILTER_NONE || ((settingsFilter == FILTER_NOT_IN_SETTINGS) ==
                // contains): FILTER_NOT_IN_SETTINGS keeps set members and FILTER_IN_SETTINGS keeps
                // non-members. CMD_BACK with FILTER_IN_SETTINGS gives false == true, so it is
                // dropped here but kept in the default case.
                return settingsFilter == CommandFilter.FILTER_NONE || settingsFilter == CommandFilter.FILTER_NOT_IN_SETTINGS == SKYCONTROLLER_NOT_IN_SETTINGS_COMMANDS.contains(command);

            case GamePad.TINOS:
                return settingsFilter == CommandFilter.FILTER_NONE || settingsFilter == CommandFilter.FILTER_NOT_IN_SETTINGS == TINOS_NOT_IN_SETTINGS_COMMANDS.contains(command);

            default:
                return settingsFilter == CommandFilter.FILTER_NONE || settingsFilter == CommandFilter.FILTER_NOT_IN_SETTINGS == NOT_IN_SETTINGS_COMMANDS.contains(command);
        }
    }

}
