package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

import org.json.JSONObject;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthGetRunJsonDetails</code>.
 */
public interface ARAcademyAuthGetRunJsonDetailsListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthGetRunJsonDetails</code>.
	 * @param error status of the request
	 * @param jsonObject details of the run as a JSON object
	 */
	void onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM error, JSONObject jsonObject);
}
