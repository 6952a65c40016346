package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthDeleteRun</code>.
 */
public interface ARAcademyAuthDeleteRunListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthDeleteRun</code>.
	 * @param error status of the request
	 */
	void onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM error);
}
