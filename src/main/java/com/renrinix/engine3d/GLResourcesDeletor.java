/*
 * Runnable that calls deleteGLResources on the given object each time it runs. It does not check
 * whether resources exist first.
 */
package com.renrinix.engine3d;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

public class GLResourcesDeletor implements Runnable
{
	@NonNull
	private final IGLResources mObjectNeedingResourcesDeletion;

	public GLResourcesDeletor(@NonNull IGLResources objectNeedingResourcesDeletion)
	{
		mObjectNeedingResourcesDeletion = objectNeedingResourcesDeletion;
	}

	@WorkerThread
	@Override
	public void run()
	{
		mObjectNeedingResourcesDeletion.deleteGLResources();
	}
}
