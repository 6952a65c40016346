package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthDeleteProfile</code>.
 */
public interface ARAcademyAuthDeleteProfileListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthDeleteProfile</code>.
	 * @param error status of the request
	 */
	void onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM error);
}
