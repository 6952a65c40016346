/*
 * Specialises the SkyController 2 pad for the SKYCONTROLLER_2P type. It inherits all key,
 * joystick, grab and lookup behaviour and replaces only the preferences class that getPreferences
 * builds.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.preferences.GamePadRemotePreferences;
import com.renrinix.freeflight.gamepad.preferences.SkyController2PGamePadPreferences;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

public class SkyController2PGamePad extends SkyController2GamePad {

    public SkyController2PGamePad(@NonNull final SkyControllerModel skyControllerModel) {
        // Goes through the parent's protected constructor, so the pad reports its own type while
        // still registering as USB.
        super(skyControllerModel, SKYCONTROLLER_2P);
    }

    @Nullable
    @Override
    public GamePadRemotePreferences getPreferences(@Nullable ARDISCOVERY_PRODUCT_ENUM product) {

        if (product == null || product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX) {
            product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE;
        }

        // Same product defaulting and per-product caching as the parent, but the cache holds a
        // SkyController2PGamePadPreferences instead.
        if (mGamePadRemotePreferences == null || mGamePadRemotePreferences.getProduct() != product) {
            mGamePadRemotePreferences = new SkyController2PGamePadPreferences(this, product, mButtonMappingItems, mAxisMappingItems, mSkyControllerModel.getExpoMapItems());
        }

        return mGamePadRemotePreferences;
    }
}
