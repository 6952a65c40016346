package com.renrinix.engine3d.buffer.textures;

import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.GLShader;

/**
 * Texture with the external OES target, whose content is filled by a producer outside GL such as a
 * camera or video surface.
 */
public class GLTextureExternal extends GLTexture {

    public GLTextureExternal(int textureUnit    // Handle number at which the texture will be stored
    ) { /* Never needs filter */
        // Uses the default linear filter value, but createGLResources sets its own parameters.
        super(textureUnit, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Method to create and init an external texture and to load it in openGl buffer
     * @param resource      Resource object
     * @param textureNumber     Number of the texture
     * @return  Created texture (need to call {@link GLTexture#areResourcesCreated()} to check if it is created)
     */
    @NonNull
    static public GLTexture createAndInit(@NonNull Resources resource, int textureNumber) {

        GLTexture texture = new GLTextureExternal(textureNumber);
        texture.createGLResources(resource);
        return texture;
    }

    /**
     * Method to load the content of the texture in openGl buffers
     * @return false if texture creation not possible
     */
    @Override
    public boolean createGLResources(@NonNull Resources resource) {

        // Can create openGl resources
        GLES20.glGenTextures(1, mId, 0);
        // A 0 name means generation failed; nothing is bound then.
        if (mId[0] != 0) {
            // Bind texture
            GLES20.glBindTexture(mTarget, mId[0]);
            // Set filtering
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Adjust texture position/appearance
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // External textures accept only clamp-to-edge wrapping.
            GLES20.glTexParameterf(mTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(mTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Unbind texture
            GLES20.glBindTexture(mTarget, 0);
            // mCreated is never set here, so isCreated stays false for this class.
            return true;
        }
        return false;
    }

    @Override
    public void updateResources(@NonNull Resources resource) {
        // There are no bitmap used for texture creation in openGl buffers
    }

    @Override
    public void deleteGLResources() {
        if (mId[0] != 0) {
            GLES20.glDeleteTextures(1, mId, 0);
            mId[0] = 0;

            mCreated = false;
        }
    }

    @Override
    public boolean areResourcesCreated() {
        // True once a name exists; deleteGLResources resets mId.
        return mId[0] != 0;
    }

    @Override
    public void markResourcesCreated(boolean value) {
    }

    @Override
    public void enable() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + mUnit); // Set the active texture unit to texture unit mUnit
        GLES20.glBindTexture(mTarget, mId[0]); // Bind the texture to this unit
    }

    /**
     * Method to disable the texture
     */
    @Override
    public void disable() {
        GLES20.glBindTexture(mTarget, 0);
    }

    @Override
    public void sendToShader(@NonNull GLShader shader) {
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 'mUnit'
        GLES20.glUniform1i(shader.mUniforms.get("uTextureSampler"), mUnit);
    }
}
