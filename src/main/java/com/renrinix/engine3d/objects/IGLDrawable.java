package com.renrinix.engine3d.objects;

import android.support.annotation.NonNull;

/**
 * Anything that can render itself given model, view and projection matrices.
 */
public interface IGLDrawable {
	void	draw(@NonNull float[] mModelMatrix, @NonNull float[] mViewMatrix, @NonNull float[] mProjectionMatrix);
}
