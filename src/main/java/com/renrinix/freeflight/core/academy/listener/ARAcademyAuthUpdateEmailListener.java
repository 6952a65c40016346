package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyEmail;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthUpdateEmail</code>.
 */
public interface ARAcademyAuthUpdateEmailListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthUpdateEmail</code>.
	 * @param error status of the request
	 * @param email updated email if request succeeded
	 */
	void onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM error, ARAcademyEmail email);
}
