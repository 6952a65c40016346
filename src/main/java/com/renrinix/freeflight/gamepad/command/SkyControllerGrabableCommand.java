/*
 * Maps SkyController button and axis action ids to the drone command each one triggers, with one
 * command per enum constant for each of two product families: a quadcopter family and a fixed-wing
 * family. When the class loads, getCommands filters the constants into four static SparseArray
 * tables keyed by the remote action id: buttons and axes for each family. The two public lookups
 * use getCommandListFromProduct to pick a table from the product and the analog flag.
 * getDroneCommandByRemoteCommandId then turns a remote id into a drone command, and
 * getRemoteCommandIdByDroneCommandId does the reverse.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;

import javax.annotation.Nullable;

/**
 * Each constant's id comes from either the button or the axis mapper enum, so a button id and an
 * axis id are only kept apart by landing in different tables.
 */
public enum SkyControllerGrabableCommand {
    /* Buttons */

    CMD_BUTTON_APP_0(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_0.getValue(),
            SettingsCommand.CMD_OPEN_SETTINGS,
            SettingsCommand.CMD_OPEN_SETTINGS),
    /**
     * Constants that give the same command for both families are offered to both the quadcopter
     * and fixed-wing tables.
     */
    CMD_BUTTON_APP_1(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_1.getValue(),
            AppCommand.CMD_BACK,
            AppCommand.CMD_BACK),
    CMD_BUTTON_APP_2(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_2.getValue(),
            AppCommand.CMD_VALIDATE,
            AppCommand.CMD_VALIDATE),
    CMD_BUTTON_APP_3(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_3.getValue(),
            FpvCommand.CMD_VIDEO_POV,
            FpvCommand.CMD_VIDEO_POV),
    CMD_BUTTON_APP_4(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_4.getValue(),
            FpvCommand.CMD_DISPLAY_MODE,
            FpvCommand.CMD_DISPLAY_MODE),
    /**
     * With a null command for both families, the APP_5 to APP_15 buttons and every axis APP entry
     * fail the null check in getCommands and appear in no table.
     */
    CMD_BUTTON_APP_5(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_5.getValue(),
            null, null),
    CMD_BUTTON_APP_6(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_6.getValue(),
            null, null),
    CMD_BUTTON_APP_7(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_7.getValue(),
            null, null),
    CMD_BUTTON_APP_8(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_8.getValue(),
            null, null),
    CMD_BUTTON_APP_9(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_9.getValue(),
            null, null),
    CMD_BUTTON_APP_10(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_10.getValue(),
            null, null),
    CMD_BUTTON_APP_11(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_11.getValue(),
            null, null),
    CMD_BUTTON_APP_12(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_12.getValue(),
            null, null),
    CMD_BUTTON_APP_13(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_13.getValue(),
            null, null),
    CMD_BUTTON_APP_14(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_14.getValue(),
            null, null),
    CMD_BUTTON_APP_15(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_15.getValue(),
            null, null),
    /**
     * Both the quadcopter and fixed-wing commands are set here, so the entry can appear in both
     * families' tables.
     */
    CMD_RETURN_HOME(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.RETURN_HOME.getValue(),
            BebopCommand.CMD_RETURN_HOME,
            FixedWingCommand.CMD_RETURN_HOME),
    CMD_TAKEOFF_LANDING(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.TAKEOFF_LAND.getValue(),
            BebopCommand.CMD_TAKE_OFF,
            FixedWingCommand.CMD_TAKE_OFF),
    CMD_VIDEO_RECORD(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.VIDEO_RECORD.getValue(),
            BebopCommand.CMD_RECORD,
            FixedWingCommand.CMD_RECORD),
    CMD_TAKE_PICTURE(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.TAKE_PICTURE.getValue(),
            BebopCommand.CMD_TAKE_PHOTO,
            FixedWingCommand.CMD_TAKE_PHOTO),
    CMD_CAMERA_EXPO_INC(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.CAMERA_EXPOSITION_INC.getValue(),
            BebopCommand.CMD_CAMERA_EXP_INC,
            FixedWingCommand.CMD_CAMERA_EXP_INC),
    CMD_CAMERA_EXPO_DEC(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.CAMERA_EXPOSITION_DEC.getValue(),
            BebopCommand.CMD_CAMERA_EXP_DEC,
            FixedWingCommand.CMD_CAMERA_EXP_DEC),
    /**
     * Flips have no fixed-wing command, so they are left out of both fixed-wing tables and can't
     * be resolved for EVINRUDE.
     */
    CMD_FLIP_LEFT(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.FLIP_LEFT.getValue(),
            BebopCommand.CMD_FLIP_LEFT, null),
    CMD_FLIP_RIGHT(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.FLIP_RIGHT.getValue(),
            BebopCommand.CMD_FLIP_RIGHT, null),
    CMD_FLIP_FRONT(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.FLIP_FRONT.getValue(),
            BebopCommand.CMD_FLIP_FRONT, null),
    CMD_FLIP_BACK(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.FLIP_BACK.getValue(),
            BebopCommand.CMD_FLIP_BACK, null),
    CMD_EMERGENCY(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.EMERGENCY.getValue(),
            BebopCommand.CMD_EMERGENCY,
            FixedWingCommand.CMD_EMERGENCY),

    /* Axis */

    CMD_AXIS_APP_0(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_0.getValue(),
            null, null),
    CMD_AXIS_APP_1(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_1.getValue(),
            null, null),
    CMD_AXIS_APP_2(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_2.getValue(),
            null, null),
    CMD_AXIS_APP_3(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_3.getValue(),
            null, null),
    CMD_AXIS_APP_4(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_4.getValue(),
            null, null),
    CMD_AXIS_APP_5(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_5.getValue(),
            null, null),
    CMD_AXIS_APP_6(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_6.getValue(),
            null, null),
    CMD_AXIS_APP_7(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_7.getValue(),
            null, null),
    CMD_AXIS_APP_8(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_8.getValue(),
            null, null),
    CMD_AXIS_APP_9(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_9.getValue(),
            null, null),
    CMD_AXIS_APP_10(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_10.getValue(),
            null, null),
    CMD_AXIS_APP_11(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_11.getValue(),
            null, null),
    CMD_AXIS_APP_12(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_12.getValue(),
            null, null),
    CMD_AXIS_APP_13(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_13.getValue(),
            null, null),
    CMD_AXIS_APP_14(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_14.getValue(),
            null, null),
    CMD_AXIS_APP_15(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.APP_15.getValue(),
            null, null),
    CMD_ROLL(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.ROLL.getValue(),
            BebopCommand.CMD_ROLL,
            FixedWingCommand.CMD_ROLL),
    CMD_PITCH(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.PITCH.getValue(),
            BebopCommand.CMD_PITCH,
            FixedWingCommand.CMD_PITCH),
    /**
     * For the fixed-wing family, the yaw axis resolves to the loiter command rather than a yaw
     * command.
     */
    CMD_YAW(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.YAW.getValue(),
            BebopCommand.CMD_YAW,
            FixedWingCommand.CMD_LOITER),
    CMD_GAZ(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.GAZ.getValue(),
            BebopCommand.CMD_GAZ,
            FixedWingCommand.CMD_GAZ),
    CMD_CAMERA_TILT(ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.CAMERA_TILT.getValue(),
            BebopCommand.CMD_CAMERA_TILT,
            FixedWingCommand.CMD_CAMERA_TILT);

    /**
     * Remote mapper action id, used as the SparseArray key in every table.
     */
    private final int mId;
    /**
     * Null means the quadcopter family has no action for this control.
     */
    @Nullable
    private final Command mBebopCommand;
    @Nullable
    private final Command mFixedWingCommand;


    /**
     * Both commands may be null; null simply excludes the constant from that family's tables.
     */
    SkyControllerGrabableCommand(int id, @Nullable Command bebopCommand, @Nullable Command fixedWingCommand) {
        mId = id;
        mBebopCommand = bebopCommand;
        mFixedWingCommand = fixedWingCommand;
    }

    public int getId() {
        return mId;
    }


    /*
     * Static part
     */

    @Nullable
    private static SparseArray<SkyControllerGrabableCommand> getCommandListFromProduct(boolean isAnalog, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        // Returns one of the four prebuilt tables, or null for any product not listed, since the
        // switch has no default.
        SparseArray<SkyControllerGrabableCommand> commands = null;
        switch (product) {
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                commands = isAnalog ? bebopAxisCommands : bebopButtonsCommands;
                break;
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                commands = isAnalog ? fixedWingAxisCommands : fixedWingButtonsCommands;
                break;
        }
        return commands;
    }

    /**
     * Builds a fresh table by scanning all constants in declaration order and keeping those whose
     * family command exists and matches the requested analog kind.
     */
    @NonNull
    private static SparseArray<SkyControllerGrabableCommand> getCommands(boolean isAnalog, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        SparseArray<SkyControllerGrabableCommand> commands = new SparseArray<>();
        for (SkyControllerGrabableCommand command : SkyControllerGrabableCommand.values()) {
            final Command productCommand;
            // Chooses which of the two stored commands applies, using the same product grouping as
            // getCommandListFromProduct.
            switch (product) {
                case ARDISCOVERY_PRODUCT_BEBOP_2:
                case ARDISCOVERY_PRODUCT_ARDRONE:
                case ARDISCOVERY_PRODUCT_CHIMERA:
                case ARDISCOVERY_PRODUCT_ANAFI4K:
                    productCommand = command.mBebopCommand;
                    break;
                case ARDISCOVERY_PRODUCT_EVINRUDE:
                    productCommand = command.mFixedWingCommand;
                    break;
                // Products outside both groups get no command, so every constant is skipped and
                // the returned array is empty.
                default:
                    productCommand = null;
                    break;
            }
            // The two branches below together keep a constant only when isAnalog equals
            // productCommand.isAnalog(). For example, CMD_ROLL goes into an axis table only if its
            // Command reports analog.
            if (productCommand != null) {
                if (isAnalog && productCommand.isAnalog()) {
                    // put replaces any earlier entry with the same key, so if two kept constants
                    // shared an id, the later one would win.
                    commands.put(command.getId(), command);
                } else if (!isAnalog && !productCommand.isAnalog()) {
                    commands.put(command.getId(), command);
                }
            }
        }
        return commands;
    }

    /**
     * These four tables are built during class initialisation, after the enum constants exist,
     * which values() inside getCommands relies on. BEBOP_2 stands for the whole quadcopter group.
     */
    @NonNull
    public final static SparseArray<SkyControllerGrabableCommand> bebopButtonsCommands = getCommands(false, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2);
    @NonNull
    public final static SparseArray<SkyControllerGrabableCommand> bebopAxisCommands = getCommands(true, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2);

    /**
     * EVINRUDE is the only product that selects the fixed-wing commands.
     */
    @NonNull
    public final static SparseArray<SkyControllerGrabableCommand> fixedWingButtonsCommands = getCommands(false, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);
    @NonNull
    public final static SparseArray<SkyControllerGrabableCommand> fixedWingAxisCommands = getCommands(true, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);

    /**
     * Returns null when the product has no table, when the id is not in the selected table, or
     * when the id belongs to the other kind (button versus axis).
     */
    @Nullable
    public static Command getDroneCommandByRemoteCommandId(int id, boolean isAnalog, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        // Example: the RETURN_HOME button id with isAnalog false and EVINRUDE selects
        // fixedWingButtonsCommands, finds CMD_RETURN_HOME, and returns
        // FixedWingCommand.CMD_RETURN_HOME.
        final SparseArray<SkyControllerGrabableCommand> remoteCommands = getCommandListFromProduct(isAnalog, product);
        if (remoteCommands != null) {
            final SkyControllerGrabableCommand remoteCommand = remoteCommands.get(id);
            if (remoteCommand != null) {
                // The family command here is never null, because getCommands only stored constants
                // whose command for that family was non-null.
                return product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE ? remoteCommand.mFixedWingCommand : remoteCommand.mBebopCommand;
            }
        }
        return null;
    }

    /**
     * Reverse lookup: returns the remote action id whose family command has the given Command id,
     * or -1 if none is found.
     */
    public static int getRemoteCommandIdByDroneCommandId(int commandId, boolean isAnalog, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        final SparseArray<SkyControllerGrabableCommand> remoteCommands = getCommandListFromProduct(isAnalog, product);
        if (remoteCommands != null) {
            final int length = remoteCommands.size();
            // Linear scan in ascending key order, so if several remote ids map to commands with
            // this id, the smallest key is returned.
            for (int i = 0; i < length; ++i) {
                final int keyAt = remoteCommands.keyAt(i);
                // Lookup by a key just read from the array, so the null check below only guards
                // the lookup's contract.
                final SkyControllerGrabableCommand remoteCommand = remoteCommands.get(keyAt);
                if (remoteCommand != null) {
                    final Command droneCommand = product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE
                            ? remoteCommand.mFixedWingCommand
                            : remoteCommand.mBebopCommand;
                    // Matches on Command.getId(), not object identity, so any command with an
                    // equal id counts as a match.
                    if (droneCommand != null && droneCommand.getId() == commandId) {
                        return keyAt;
                    }
                }
            }
        }
        // -1 is the not-found sentinel, also returned for products that have no table.
        return -1;
    }
}
