/*
 * Extends Command with an accessory type, limited by the AccessoryType int definition to UNKNOW,
 * LIGHT, GUN or CLAW, which CommandFilter.filterByAccessory compares.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AccessoryCommand<T> extends Command<T> {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LIGHT, GUN, CLAW, UNKNOW})
    @interface AccessoryType {
    }

    int UNKNOW = -1;
    int LIGHT = 0;
    int GUN = 1;
    int CLAW = 2;

    @AccessoryCommand.AccessoryType
    int getAccessoryType();
}
