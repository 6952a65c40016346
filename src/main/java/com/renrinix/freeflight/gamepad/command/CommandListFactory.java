/*
 * Builds the list of commands offered for a product and gamepad type, keeping only those that pass
 * CommandFilter.filterBySettingsAndGamePadType with the given settings filter. The list follows
 * enum declaration order, with vehicle commands first, then settings, FPV and app commands.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.preferences.GamePadMappingFactory;

import java.util.ArrayList;
import java.util.List;

public class CommandListFactory {

  public static List<Command> create(@NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                     int mappingChoice,
                                     @CommandFilter.SettingsFilter int settingsFilter,
                                     int gamepadType) {
    // ARDISCOVERY_PRODUCT_MAX is replaced by GamePadMappingFactory.DEFAULT_PRODUCT, so that value
    // still gets a vehicle command set.
    ARDISCOVERY_PRODUCT_ENUM product1 = product;
    if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX)
      product1 = GamePadMappingFactory.DEFAULT_PRODUCT;

    List<Command> commands = new ArrayList<>();

    // For gamepadType 2 the list holds only SkyControllerCommand values and the product is
    // ignored.
    if (gamepadType == 2){
      for (SkyControllerCommand skyCmd : SkyControllerCommand.values()){
        if (CommandFilter.filterBySettingsAndGamePadType(skyCmd, settingsFilter, gamepadType))
          commands.add(skyCmd);
      }
    } else {
      switch (product1) {
        case ARDISCOVERY_PRODUCT_ARDRONE:
        case ARDISCOVERY_PRODUCT_CHIMERA:
        case ARDISCOVERY_PRODUCT_BEBOP_2:
        case ARDISCOVERY_PRODUCT_ANAFI4K:
          for (BebopCommand bebopCmd : BebopCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(bebopCmd, settingsFilter, gamepadType))
              commands.add(bebopCmd);
          }
          break;

        case ARDISCOVERY_PRODUCT_EVINRUDE:
          for (FixedWingCommand fixedWingCmd : FixedWingCommand.values()) {
            if (CommandFilter.filterBySettingsAndGamePadType(fixedWingCmd, settingsFilter, gamepadType))
              commands.add(fixedWingCmd);
          }
          break;

        // Other products add no vehicle commands but still get the settings, FPV and app commands
        // below.
        default:
          break;
      }

      for (SettingsCommand settingsCmd: SettingsCommand.values()){
        if (CommandFilter.filterBySettingsAndGamePadType(settingsCmd, settingsFilter, gamepadType))
          commands.add(settingsCmd);
      }

      for (FpvCommand fpvCmd: FpvCommand.values()){
        if (CommandFilter.filterBySettingsAndGamePadType(fpvCmd, settingsFilter, gamepadType))
          commands.add(fpvCmd);
      }

      for (AppCommand appCmd: AppCommand.values()){
        if (CommandFilter.filterBySettingsAndGamePadType(appCmd, settingsFilter, gamepadType))
          commands.add(appCmd);
      }
    }
    // A new list on each call; it is empty when no command passes the filter.
    return commands;
  }
}
