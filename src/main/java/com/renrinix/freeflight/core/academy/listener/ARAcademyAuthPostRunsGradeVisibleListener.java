package com.renrinix.freeflight.core.academy.listener;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunGradeVisible;

/**
 * Interface definition for a callback to be invoked when we get response of the request <code>AuthPostRunsGradeVisible</code>.
 */
public interface ARAcademyAuthPostRunsGradeVisibleListener
{
	/**
	 * Called when we get response from the server of the request <code>AuthPostRunsGradeVisible</code>.
	 * @param error status of the request
	 * @param runGradeVisible details of the changed run visibility
	 */
	void onAuthPostRunsGradeVisibleResponse(ARACADEMY_ERROR_ENUM error, ARAcademyRunGradeVisible runGradeVisible);
}
