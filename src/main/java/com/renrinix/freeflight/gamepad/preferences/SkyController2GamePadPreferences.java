/*
 * Binds the grabbable remote preference loader to one controller model. Type code 3 goes to the
 * base class, commands are looked up through SkyControllerGrabableCommand, and axis and button ids
 * are resolved through SkyController2GamePad.Inputs. The base constructor already calls these
 * overrides while it parses the mapping items, so they must not rely on anything this class would
 * set in its own constructor body.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.SkyController2GamePad;
import com.renrinix.freeflight.gamepad.command.Command;
import com.renrinix.freeflight.gamepad.command.SkyControllerGrabableCommand;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.util.ArrayList;
import java.util.List;

public class SkyController2GamePadPreferences extends SkyControllerGrabableGamePadPreferences
{
    public SkyController2GamePadPreferences(@NonNull GamePadRemotePreferences.RemotePreferencesListener gamePadPrefListener,
                                            @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                            @Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.ButtonMappingItem> buttonsMappingItems,
                                            @Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.AxisMappingItem> axisMappingItems,
                                            @Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.ExpoMapItem> expoMapItems) {
        super(3, gamePadPrefListener, product, buttonsMappingItems, axisMappingItems, expoMapItems);
    }

    @Override
    protected Command getCommandById(int id, boolean isAnalog, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        return SkyControllerGrabableCommand.getDroneCommandByRemoteCommandId(id, isAnalog, product);
    }

    @Override
    protected GamePad.Input getInputById(int id, boolean isAButton) {
        return SkyController2GamePad.Inputs.getInputById(id, isAButton);
    }

    @Override
    protected List<GamePad.Input> getButtonList(int buttonsBitfield) {
        // Decodes the button bitfield of a mapping item into inputs that still carry button ids.
        List<GamePad.Input> oldInputs = SkyController2GamePad.Inputs.getButtonsFromBitfield(buttonsBitfield);
        List<GamePad.Input> newInputs = new ArrayList<>();
        // Each input is copied with its id replaced by the key code for that button id; name, type
        // and direction are kept unchanged.
        for (GamePad.Input input : oldInputs) {
            int newId = SkyController2GamePad.Inputs.getKeyCodeFromButtonId(input.id);
            // A negative result means the button has no key code, so that button is left out. The
            // returned list can then be shorter than the number of set bits, and the base class
            // size checks may drop the whole item.
            if (newId >= 0)
                newInputs.add(new GamePad.Input(input.controlName, input.controlType, input.direction, newId));
        }
        // The order follows getButtonsFromBitfield, and the caller treats the first entry as the
        // primary input.
        return newInputs;
    }
}
