/*
 * Runnable, annotated for a worker thread such as the GL thread, that creates an object's GL
 * resources. It skips objects whose resources already exist, so running it twice creates them only
 * once.
 */
package com.renrinix.engine3d;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

public class GLResourcesCreator implements Runnable
{
	@NonNull
	private final Resources mRes;
	@NonNull
	private final IGLResources mObjectNeedingResourcesCreation;

	public GLResourcesCreator(@NonNull Resources res, @NonNull IGLResources objectNeedingResourcesCreation)
	{
		mRes = res;
		mObjectNeedingResourcesCreation = objectNeedingResourcesCreation;
	}

	@WorkerThread
	@Override
	public void run()
	{
		if(!mObjectNeedingResourcesCreation.areResourcesCreated())
		{
			mObjectNeedingResourcesCreation.createGLResources(mRes);
		}
	}
}
