package com.renrinix.freeflight3.video.openGL;

import android.content.Context;

/**
 * Draws frames whose first component is an RGBA picture.
 */
public class GLViewRGB extends GLView {

    public GLViewRGB(Context context) {
        super(context);
    }

    @Override
    protected GLRenderer createRenderer() {
        return new GLRendererRGB();
    }
}
