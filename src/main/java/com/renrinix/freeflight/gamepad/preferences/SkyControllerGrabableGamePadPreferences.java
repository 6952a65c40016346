/*
 * Builds a gamepad mapping and a per-axis expo table for one product from the button, axis and
 * expo mapping items reported by the remote. A list may hold items for several products, and only
 * items whose product id resolves to the product given at construction are used. Subclasses supply
 * the model-specific lookups: a command by id, an input by id, and decoding a button bitfield into
 * inputs. The constructor fills both tables at once. Later mapping updates replace the mapping
 * completely, while expo updates merge entries, and edits are reported through the listener
 * inherited from GamePadRemotePreferences.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.Command;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.util.ArrayList;
import java.util.List;

public abstract class SkyControllerGrabableGamePadPreferences extends GamePadRemotePreferences implements GamePadRemotePreferences.AxisExpoOwner
{
    @NonNull
    private final ARDISCOVERY_PRODUCT_ENUM mProduct;
    /**
     * Expo type per axis id for mProduct. updateExpoMap and updateAxisExpo write it, and
     * getAxisExpo returns this same instance, so holders of it see later changes.
     */
    @NonNull
    private final SparseArray<ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM> mAxisExpo;

    /**
     * Resolves a remote action id to a command, with isAnalog false for button items and true for
     * axis items. A null result makes the item be skipped.
     */
    protected abstract Command getCommandById(int id, boolean isAnalog, @NonNull ARDISCOVERY_PRODUCT_ENUM product);
    protected abstract GamePad.Input getInputById(int id, boolean isAButton);
    /**
     * Must return a list, possibly empty, because callers read its size without a null check.
     */
    protected abstract List<GamePad.Input> getButtonList(int buttonsBitfield);

    public SkyControllerGrabableGamePadPreferences(int gamepadType, @NonNull RemotePreferencesListener gamePadPrefListener, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                                   @Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.ButtonMappingItem> buttonsMappingItems,
                                                   @Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.AxisMappingItem> axisMappingItems,
                                                   @Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.ExpoMapItem> expoMapItems)
    {
        // No initial mapping or joystick params are passed up, because both are built below from
        // the item lists.
        super(gamepadType, gamePadPrefListener, null, null);
        mProduct = product;
        mAxisExpo = new SparseArray<>();
        // These calls run before any subclass constructor body, so the abstract lookups execute
        // before subclass fields are assigned.
        updateMapping(buttonsMappingItems, axisMappingItems);
        updateExpoMap(expoMapItems);
    }

    public void updateExpoMap(@Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.ExpoMapItem> expoMapItems)
    {
        // A non-null list adds or overwrites entries per axis and keeps the entries for axes it
        // does not mention. Only a null list clears the table.
        if(expoMapItems != null)
        {
            for(SkyControllerModel.ExpoMapItem expoMapItem : expoMapItems)
            {
                ARDISCOVERY_PRODUCT_ENUM itemProduct = ARDiscoveryService.getProductFromProductID(expoMapItem.product);
                // Check the incoming current product against the current product.
                if(itemProduct == mProduct)
                {
                    ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM axisExpo = ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.getFromValue(expoMapItem.expo);
                    mAxisExpo.put(expoMapItem.axis, axisExpo);
                }
            }
        }
        else
        {
            mAxisExpo.clear();
        }
    }

    public void updateMapping(@Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.ButtonMappingItem> buttonsMappingItems,
                              @Nullable SkyControllerModel.MarkableArrayList<SkyControllerModel.AxisMappingItem> axisMappingItems)
    {
        // Create the mapping array and start to fill the whole array.
        List<GamePadAction> gamePadActions = new ArrayList<>();
        // A null list adds nothing. If both lists are null, the mapping becomes empty rather than
        // keeping the previous one.
        if(buttonsMappingItems != null)
        {
            gamePadActions.addAll(getActionListFromButtonMappingItems(buttonsMappingItems));
        }
        if(axisMappingItems != null)
        {
            gamePadActions.addAll(getActionListFromAxisMappingItems(axisMappingItems));
        }
        // Create and save the mapping.
        mGamePadMapping = new GamePadMapping(gamePadActions);
    }

    /**
     *  Create the GamePadAction array for the button mapping.
     * @return the list of GamePadAction object.
     */
    @NonNull
    private List<GamePadAction> getActionListFromButtonMappingItems(@NonNull ArrayList<SkyControllerModel.ButtonMappingItem> buttonMappingItems)
    {
        List<GamePadAction> actionList = new ArrayList<>();
        // Loop for each element in the incoming array.
        for(SkyControllerModel.ButtonMappingItem buttonMappingItem : buttonMappingItems)
        {
            ARDISCOVERY_PRODUCT_ENUM itemProduct = ARDiscoveryService.getProductFromProductID(buttonMappingItem.productId);
            // Check the incoming current product against the current product.
            if(itemProduct == mProduct)
            {
                // Get the command matching this product id.
                Command command = getCommandById(buttonMappingItem.action, false, mProduct);
                // Check if there is buttons for this mapping.
                if (command != null && buttonMappingItem.buttons != 0)
                {
                    // Extract button inputs from mapping.
                    List<GamePad.Input> inputs = getButtonList(buttonMappingItem.buttons);
                    int inputCount = inputs.size();
                    // Only one or two usable buttons are accepted. One button gives a single-input
                    // action, and two give an action whose second input is the second decoded
                    // button. Zero usable buttons, or three or more, drops the item.
                    if (inputCount > 0 && inputCount <= 2)
                    {
                        GamePad.Input firstInput = inputs.get(0);
                        GamePad.Input input = (inputCount == 2) ? inputs.get(1) : null;
                        actionList.add(new GamePadAction(command, firstInput, input, null));
                    }
                }
            }
        }
        return actionList;
    }

    /**
     *  Create the GamePadAction array for the axis mapping.
     * @return the list of GamePadAction object.
     */
    @NonNull
    private List<GamePadAction> getActionListFromAxisMappingItems(@NonNull ArrayList<SkyControllerModel.AxisMappingItem> axisMappingItems)
    {
        List<GamePadAction> actionList = new ArrayList<>();
        // Loop for each element in the incoming array.
        for(SkyControllerModel.AxisMappingItem axisMappingItem : axisMappingItems)
        {
            ARDISCOVERY_PRODUCT_ENUM itemProduct = ARDiscoveryService.getProductFromProductID(axisMappingItem.productId);
            // Check the incoming current product against the current product.
            if(itemProduct == mProduct)
            {
                // Get product dependent input & command.
                Command command = getCommandById(axisMappingItem.action, true, mProduct);
                // isAButton is false, so the id is looked up as an axis rather than a button.
                GamePad.Input axisInput = getInputById(axisMappingItem.axis, false);
                // Check if there is buttons for this mapping.
                if(command != null && axisInput != null)
                {
                    // A nonzero bitfield pairs the axis with a button input. The item is kept only
                    // if it decodes to exactly one usable button, so for example two set bits drop
                    // it.
                    if(axisMappingItem.buttons != 0)
                    {
                        // Extract button inputs from mapping.
                        List<GamePad.Input> inputs = getButtonList(axisMappingItem.buttons);
                        if(inputs.size() == 1)
                        {
                            GamePad.Input buttonInput = inputs.get(0);
                            actionList.add(new GamePadAction(command, axisInput, buttonInput, null));
                        }
                    }
                    // No button modifier, add the action.
                    else
                    {
                        actionList.add(new GamePadAction(command, axisInput, null, null));
                    }
                }
            }
        }
        return actionList;
    }

    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct()
    {
        return mProduct;
    }

    @NonNull
    @Override
    public SparseArray<ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM> getAxisExpo() {
        return mAxisExpo;
    }

    @Override
    public void updateAxisExpo(@NonNull Integer axis, @NonNull ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expoType) {
        // Clearing first leaves exactly one entry, so afterwards only this axis has an expo type,
        // unlike updateExpoMap, which merges.
        mAxisExpo.clear();
        mAxisExpo.put(axis, expoType);
        if(mGamePadPrefListener != null)
        {
            // The change is reported through the joystick-params callback without a params object,
            // and the new table is read back through getAxisExpo.
            mGamePadPrefListener.onSaveJoystickParams(null);
        }
    }

    @Override
    public void reset() {
        // As in the inherited reset, only the listener is notified, and the local mapping and expo
        // table stay as they are.
        if(mGamePadPrefListener != null)
            mGamePadPrefListener.onResetPreferences();
    }
}
