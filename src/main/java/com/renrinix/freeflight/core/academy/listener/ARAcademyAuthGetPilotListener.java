package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyPilot;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthGetPilot</code>.
 */
public interface ARAcademyAuthGetPilotListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthGetPilot</code>.
	 * @param error status of the request
	 * @param pilot Pilot name and statistics if request succeeded
	 */
	void onAuthGetPilotResponse(ARACADEMY_ERROR_ENUM error, ARAcademyPilot pilot);
}
