package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyCountry;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>GetAllCountry</code>.
 */
public interface ARAcademyGetAllCountryListener
{
	/**
	 * Called when we get response from the server of the request <code>GetAllCountry</code>.
	 * @param error status of the request
	 * @param countries countries list if request succeeded
	 */
	void onGetAllCountryResponse(ARACADEMY_ERROR_ENUM error, List<ARAcademyCountry> countries);
}
