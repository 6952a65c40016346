package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.SkyControllerGamePad;
import com.renrinix.freeflight.gamepad.command.SkyControllerCommand;
import com.renrinix.freeflight.gamepad.preferences.filters.AxisFilter;
import com.renrinix.freeflight.gamepad.preferences.filters.ExponentialFilter;
import com.renrinix.freeflight.gamepad.preferences.filters.MultiPointFilter;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.util.ArrayList;
import java.util.List;

/**
 *  SkyController GamePad loader.
 */
public class SkyControllerGamePadPreferences extends GamePadRemotePreferences
{
    /**
     *  Constructor for the SkyController GamePad.
     * @param gamePadPrefListener remote preferences listener.
     */
    public SkyControllerGamePadPreferences(@NonNull RemotePreferencesListener gamePadPrefListener,
                                           @Nullable GamePadMapping gamePadMapping, @Nullable GamePadJoystickParams gamePadJoystickParams)
    {
        super(2, gamePadPrefListener, gamePadMapping, gamePadJoystickParams);
    }

    /**
     *  Update the joystick preferences according to the new joystick params object.
     * @param joystickFilter joystick filters.
     */
    public void updateJoystickParams(@NonNull SkyControllerModel.MarkableSparseArray<String> joystickFilter)
    {
        // Create the array to store the axis filters & types.
        GamePadSensibility[] joystickFilters = new GamePadSensibility[8];
        // One selected filter index per axis, in the order of the axis cases below: axis 4 at 0, 5
        // at 1, 2 at 2, 3 at 3.
        int[] selectedFilters = new int[4];
        // Adding each axis one by one.
        addFilterParams(4,joystickFilter,selectedFilters,joystickFilters);
        addFilterParams(5,joystickFilter,selectedFilters,joystickFilters);
        addFilterParams(2,joystickFilter,selectedFilters,joystickFilters);
        addFilterParams(3, joystickFilter, selectedFilters, joystickFilters);
        // Create and save the joystick params.
        mGamePadJoystickParams = new GamePadJoystickParams(joystickFilters, selectedFilters);
    }

    /**
     *  Update the mapping preferences according to the new mapping arrays.
     * @param buttonsMapping the button mapping.
     * @param axisMapping the axis mapping.
     */
    public void updateMapping(@NonNull SkyControllerModel.MarkableSparseArray<String> buttonsMapping,
                              @NonNull SkyControllerModel.MarkableSparseArray<String> axisMapping)
    {
        // Create the mapping array and start to fill the whole array.
        List<GamePadAction> gamePadActions = new ArrayList<>();
        // Buttons and axes share one key space per array; both lists are concatenated into a
        // single mapping.
        gamePadActions.addAll(getActionListFromSkyMapping(buttonsMapping));
        gamePadActions.addAll(getActionListFromSkyMapping(axisMapping));
        // Create and save the mapping.
        mGamePadMapping = new GamePadMapping(gamePadActions);
    }

    /**
     *  Create the GamePadAction array with the sky mapping array.
     * @param sparseArray mapping array form the sky.
     * @return the list of GamePadAction object.
     */
    @NonNull
    private List<GamePadAction> getActionListFromSkyMapping(@NonNull SkyControllerModel.MarkableSparseArray<String> sparseArray)
    {
        List<GamePadAction> actionList = new ArrayList<>();
        // Loop for each element in the mapping array.
        for(int i = 0, size = sparseArray.size() ; i < size ; i++)
        {
            // Get the command name from the save string.
            int inputId = sparseArray.keyAt(i);
            String commandName = sparseArray.get(inputId);
            // Entries with an unknown command name or input id are skipped, so the mapping can
            // hold fewer actions than the array.
            SkyControllerCommand command = SkyControllerCommand.getCommandWithName(commandName);
            // Get the input matching this input id.
            GamePad.Input input = SkyControllerGamePad.Inputs.getInputById(inputId);
            // Skip the element if there is no matching command or input.
            if(command != null && input != null)
            {
                // Remote mappings carry a single input, no modifier.
                actionList.add(new GamePadAction(command,input,null,null));
            }
        }
        return actionList;
    }

    /**
     *  Add the object parameters.
     * @param axisId axis to update.
     * @param filterMapping filter string map.
     * @param selectedFilters selected filters.
     * @param joystickFilters joystick filters.
     */
    private void addFilterParams(int axisId, @NonNull SkyControllerModel.MarkableSparseArray<String> filterMapping,
                                 @NonNull int[] selectedFilters, @NonNull GamePadSensibility[] joystickFilters)
    {
        // Get the filter string.
        String filter = filterMapping.get(axisId);
        // Type 1 builds an exponential filter; any other type falls back to a multi-point filter.
        int type = AxisFilter.getSourceType(filter);
        // Create the filter object.
        AxisFilter axisFilter;
        if(type == 1)
        {
            axisFilter = new ExponentialFilter(filter);
        }
        else
        {
            axisFilter = new MultiPointFilter(filter);
        }
        // Each axis owns two filter slots, multi-point at slot k and exponential at k+2, with the
        // unused kind filled with a default. The selected index points at the active slot: axis 2
        // with type 1 selects slot 6, otherwise slot 4.
        switch (axisId)
        {
            case 2:
                if(type == 1)
                {
                    selectedFilters[2] = 6;
                    joystickFilters[4] = new GamePadSensibility(new MultiPointFilter());
                    joystickFilters[6] = new GamePadSensibility(axisFilter);
                }
                else
                {
                    selectedFilters[2] = 4;
                    joystickFilters[4] = new GamePadSensibility(axisFilter);
                    joystickFilters[6] = new GamePadSensibility(new ExponentialFilter());
                }
                break;
            case 5:
                if(type == 1)
                {
                    selectedFilters[1] = 3;
                    joystickFilters[1] = new GamePadSensibility(new MultiPointFilter());
                    joystickFilters[3] = new GamePadSensibility(axisFilter);
                }
                else
                {
                    selectedFilters[1] = 1;
                    joystickFilters[1] = new GamePadSensibility(axisFilter);
                    joystickFilters[3] = new GamePadSensibility(new ExponentialFilter());
                }
                break;
            case 3:
                if(type == 1)
                {
                    selectedFilters[3] = 7;
                    joystickFilters[5] = new GamePadSensibility(new MultiPointFilter());
                    joystickFilters[7] = new GamePadSensibility(axisFilter);
                }
                else
                {
                    selectedFilters[3] = 5;
                    joystickFilters[5] = new GamePadSensibility(axisFilter);
                    joystickFilters[7] = new GamePadSensibility(new ExponentialFilter());
                }
                break;
            case 4:
                if(type == 1)
                {
                    selectedFilters[0] = 2;
                    joystickFilters[0] = new GamePadSensibility(new MultiPointFilter());
                    joystickFilters[2] = new GamePadSensibility(axisFilter);
                }
                else
                {
                    selectedFilters[0] = 0;
                    joystickFilters[0] = new GamePadSensibility(axisFilter);
                    joystickFilters[2] = new GamePadSensibility(new ExponentialFilter());
                }
                break;
        }
    }
}
