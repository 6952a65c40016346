package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyResetPassword;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>PostResetPassword</code>.
 */
public interface ARAcademyPostResetPasswordListener
{
	/**
	 * Called when we get response from the server of the request <code>PostResetPassword</code>.
	 * @param error status of the request
	 * @param resetPassword details of the password reset
	 */
	void onPostResetPasswordResponse(ARACADEMY_ERROR_ENUM error, ARAcademyResetPassword resetPassword);
}
