package com.renrinix.engine3d.objects;

import android.support.annotation.NonNull;

/**
 * Anything that can render itself given view-projection, view and projection matrices.
 */
public interface IGLDrawable {
	void	draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix);
}
