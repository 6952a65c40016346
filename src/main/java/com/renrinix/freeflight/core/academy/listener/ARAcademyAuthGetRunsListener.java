package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthGetRuns</code>.
 */
public interface ARAcademyAuthGetRunsListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthGetRuns</code>.
	 * @param error status of the request
	 * @param runs list of runs if request succeeded
	 */
	void onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM error, List<ARAcademyRun> runs);
}
