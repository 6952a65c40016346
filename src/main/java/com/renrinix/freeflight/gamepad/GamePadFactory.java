package com.renrinix.freeflight.gamepad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

public class GamePadFactory {

    /**
     * Returns null for any model that is not a SkyControllerModel and for any unknown
     * SkyController type. Each call makes a new GamePad.
     */
    @Nullable
    public static GamePad create(@NonNull Model model) {
        GamePad gamePad = null;
        if (model instanceof SkyControllerModel) {
            Log.d("FF4.GamePad", "A SkyController is available in ModelStore. Check if a GamePad already exists for it");
            SkyControllerModel skyControllerModel = (SkyControllerModel) model;
            // Type 0 becomes SkyControllerGamePad, 1 SkyController2GamePad, 2
            // SkyControllerNGGamePad and 3 SkyController2PGamePad.
            switch (skyControllerModel.getType()) {
                case 0:
                    gamePad = new SkyControllerGamePad(skyControllerModel);
                    break;
                case 1:
                    gamePad = new SkyController2GamePad(skyControllerModel);
                    break;
                case 2:
                    gamePad = new SkyControllerNGGamePad(skyControllerModel);
                    break;
                case 3:
                    gamePad = new SkyController2PGamePad(skyControllerModel);
                    break;
                default:
                    break;
            }
        }
        return gamePad;
    }
}
