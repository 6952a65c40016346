package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthGetProfile</code>.
 */
public interface ARAcademyAuthGetProfileListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthGetProfile</code>.
	 * @param error status of the request
	 * @param profile Profile of the pilot on success request
	 */
	void onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM error, ARAcademyProfile profile);
}
