package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyDrone;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthAddDrone</code>.
 */
public interface ARAcademyAuthAddDroneListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthAddDrone</code>.
	 * @param error status of the request
	 * @param drone details of the drone added if added succeeded
	 */
	void onAuthAddDroneResponse(ARACADEMY_ERROR_ENUM error, ARAcademyDrone drone);
}
