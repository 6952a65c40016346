package com.renrinix.freeflight3.video.openGL;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.renrinix.controller.video.openGL.AROpenGLTexture;

/**
 * A GLSurfaceView that draws the decoded frames handed to setTexture with the renderer its
 * subclass makes; it draws only when a new frame comes.
 */
public abstract class GLView extends GLSurfaceView {

    private final GLRenderer renderer;

    public GLView(Context context) {
        super(context);
        // GLSurfaceView requires the ES 2.0 context version to be set before setRenderer.
        setEGLContextClientVersion(2);
        // createRenderer runs inside this constructor, before the subclass's own fields are set,
        // so it must not use them.
        renderer = createRenderer();
        setRenderer(renderer);
        // GLSurfaceView requires the render mode to be set after setRenderer. From here on, frames
        // are drawn only on requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    protected abstract GLRenderer createRenderer();

    public GLRenderer getRenderer() {
        return renderer;
    }

    /**
     * Hands the frame to the renderer and asks for a drawing; a frame that comes while the
     * previous one is not drawn yet is skipped by the renderer.
     */
    public void setTexture(AROpenGLTexture texture) {
        // A drawing is requested only when the renderer took the frame.
        if (renderer.setGLTexture(texture)) {
            requestRender();
        }
    }

    public void setTextureScaleMode(GLRenderer.SCALE_MODE_ENUM scaleMode) {
        renderer.setTextureScaleMode(scaleMode);
    }

    public void flipHorizontal() {
        renderer.flipHorizontal();
    }

    public void flipVertival() {
        renderer.flipVertival();
    }
}
