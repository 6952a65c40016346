package com.renrinix.controller.video.openGL;

import android.content.Context;

import com.renrinix.freeflight3.video.openGL.GLRenderer;
import com.renrinix.freeflight3.video.openGL.GLView;

/**
 * Draws frames made of three planes, Y then U then V (YUV 4:2:0).
 */
public class GLViewYUV extends GLView {

    public GLViewYUV(Context context) {
        super(context);
    }

    @Override
    protected GLRenderer createRenderer() {
        // Each view gets its own renderer instance.
        return new GLRendererYUV();
    }
}
