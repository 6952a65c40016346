/*
 * Lets a view receive the GL surface and the renderer it should draw into.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;

public interface GLRenderable {

    void setGlRendereringObjects(@NonNull final GLSurfaceView glSurfaceView, @NonNull final ViewToGLRenderer glRenderer);

}
