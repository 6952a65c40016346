package com.renrinix.arsdk.aracademy;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;

/**
 * Listener that receives result
 * in a reset password query scenario
 */
public interface ARAcademyResetPasswordListener {
    /**
     * Method called when an auth reset password has finished
     * @param error Error code
     * @param data Info about the profile
     */
    void onResetPasswordResponse(ARACADEMY_ERROR_ENUM error, ARAcademyProfile data);
}
