/*
 * Turns a model into the matching GamePad subclass. Only a SkyControllerModel of one of four known
 * types produces a pad; any other model or type returns null, which callers must handle.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

public class GamePadFactory {

    @Nullable
    public static GamePad create(@NonNull Model model) {
        // Stays null unless a known SkyController type matches below.
        GamePad gamePad = null;
        if (model instanceof SkyControllerModel) {
            // Logged for every SkyControllerModel, including types that end up producing no pad.
            Log.d("FF4.GamePad", "A SkyController is available in ModelStore. Check if a GamePad already exists for it");
            SkyControllerModel skyControllerModel = (SkyControllerModel) model;
            // Type SKYCONTROLLER becomes SkyControllerGamePad, SKYCONTROLLER_2 SkyController2GamePad, SKYCONTROLLER_NG
            // SkyControllerNGGamePad and SKYCONTROLLER_2P SkyController2PGamePad.
            switch (skyControllerModel.getType()) {
                case SkyControllerModel.SKYCONTROLLER:
                    gamePad = new SkyControllerGamePad(skyControllerModel);
                    break;
                case SkyControllerModel.SKYCONTROLLER_2:
                    gamePad = new SkyController2GamePad(skyControllerModel);
                    break;
                case SkyControllerModel.SKYCONTROLLER_NG:
                    gamePad = new SkyControllerNGGamePad(skyControllerModel);
                    break;
                case SkyControllerModel.SKYCONTROLLER_2P:
                    gamePad = new SkyController2PGamePad(skyControllerModel);
                    break;
                // An unrecognised type falls through and the method returns null.
                default:
                    break;
            }
        }
        return gamePad;
    }
}
