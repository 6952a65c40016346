/*
 * Runnable that calls updateResources with the given Resources each time it runs. Unlike
 * GLResourcesCreator, it does not check areResourcesCreated first.
 */
package com.renrinix.engine3d;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

public class GLResourcesUpdator implements Runnable
{
	@NonNull
	private final Resources mRes;
	@NonNull
	private final IGLResources mObjectNeedingResourcesCreation;

	public GLResourcesUpdator(@NonNull Resources res, @NonNull IGLResources objectNeedingResourcesCreation)
	{
		mRes = res;
		mObjectNeedingResourcesCreation = objectNeedingResourcesCreation;
	}

	@WorkerThread
	@Override
	public void run()
	{
		mObjectNeedingResourcesCreation.updateResources(mRes);
	}
}
