package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

/**
 * Interface definition for a callback to be invoked when we get response of the connection request.
 */
public interface ARAcademyConnectionListener
{
	/**
	 * Called when we get response from the server of the connection request.
	 * @param error status of the request
	 */
	void onConnectionResponse(ARACADEMY_ERROR_ENUM error);
}
