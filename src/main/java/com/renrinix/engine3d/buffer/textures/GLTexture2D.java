package com.renrinix.engine3d.buffer.textures;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.bitmaps.BitmapWriter;

/**
 * 2D texture filled from a bitmap, a drawable resource or empty storage of a given size, in that
 * order of preference.
 */
public class GLTexture2D extends GLTexture {

    @DrawableRes
    private int mResourceId;
    @Nullable
    private Bitmap mBitmap = null;

    /**
     * Constructor
     * @param resourceId    Resource id of the bitmap to turn into a texture
     * @param unit          Texture handle to which store the texture
     */
    public GLTexture2D(@DrawableRes int resourceId, int unit) {
        super(unit, GLES20.GL_TEXTURE_2D);
        this.mResourceId = resourceId;
    }

    /**
     * Constructor
     * @param bitmap        Bitmap source to use for texture
     * @param unit          Texture handle to which store the texture
     */
    public GLTexture2D(@Nullable Bitmap bitmap, int unit) {
        super(unit, GLES20.GL_TEXTURE_2D);
        this.mBitmap = bitmap;
        // Resource id 0 marks "no resource", so a null bitmap here leads to empty storage only if
        // a size is set.
        this.mResourceId = 0;
    }

    /**
     * Constructor
     * @param width             Width of the texture
     * @param height            Height of the texture
     * @param format            Format of the texture (see {@link GLTexture.Format})
     * @param unit              Texture handle to which store the texture
     * @param filter            Filter used by this texture (see {@link GLTexture.Filter}
     */
    public GLTexture2D(int width, int height, @GLTexture.Format int format, int unit, @GLTexture.Filter int filter) {
        super(unit, GLES20.GL_TEXTURE_2D, filter);
        this.mWidth = width;
        this.mHeight = height;
        this.mFormat = format;
    }

    /**
     * Method to create texture filled with texts
     * @param bitmapSrc     Bitmap used to initiate the texture
     * @param texts         Texts to write on the bitmap
     * @return  New texture
     */
    @NonNull
    public static GLTexture createTextureWithText(@NonNull Bitmap bitmapSrc, @NonNull BitmapText... texts) {
        Bitmap bitmap = BitmapWriter.writeTextsOnBitmap(bitmapSrc, texts);
        // Always bound to texture unit 0.
        return new GLTexture2D(bitmap, 0);
    }
  
    /**
     * Font method to create and init a 2D texture and to load it in openGl buffer
     * @param resource          Resource object used to read the bitmap file
     * @param drawableRes       Resource id of the bitmap to use
     * @param textureNumber     Number of the texture
     * @return  Created texture (need to call {@link GLTexture#areResourcesCreated()} to check if it is created)
     */
    @NonNull
    @WorkerThread
    static public GLTexture createAndInit(@NonNull Resources resource, @DrawableRes int drawableRes, int textureNumber) {
        GLTexture texture = new GLTexture2D(drawableRes, textureNumber);
        // Issues GL calls, so it must run on the thread that owns the GL context.
        texture.createGLResources(resource);
        return texture;
    }

    /**
     * Setter to change the bitmap of the texture
     * In this case we need to member the bitmap to transform it to a texture when interface method createGLResource is called
     * @param textureBitmap     New bitmap to set to the texture
     */
    public void setBitmap(@NonNull Bitmap textureBitmap) {
        mBitmap = textureBitmap;
    }

    /**
     * Method to get bitmap from texture attributes
     * @param resource  Resource object to get bitmap from resource
     * @return  Bitmap associated to the texture, null if no bitmap available
     */
    @Nullable
    private Bitmap getBitmapFromAttributes(@NonNull Resources resource) {
        // An explicitly set bitmap wins over the resource id; returns null when neither is set.
        Bitmap bitmap = null;
        if (mBitmap != null) {
            bitmap = mBitmap;
        } else if (mResourceId != 0)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Disables density scaling so the texture gets the image's stored pixel size.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeResource(resource, mResourceId, options);
        }

        return bitmap;
    }

    /**
     * Methed to clean resources created when getting bitmap from attributes
     * @param bitmap    Bitmap to clean
     */
    private void cleanResources(@Nullable Bitmap bitmap) {
        // A set bitmap is only dropped, not recycled, since the caller may still use it; a bitmap
        // decoded here from the resource is recycled.
        if (mBitmap != null)
        {
            mBitmap = null;
        } else if (bitmap != null)
        {
            bitmap.recycle();
        }
    }

    /**
     * Method to load the content of the texture in openGl buffers
     * @return  false if texture creation not possible
     */
    @Override
    public boolean createGLResources(@NonNull Resources resource) {
        // Can create openGl resources
        GLES20.glGenTextures(1, mId, 0);
        // glGenTextures yields 0 when no name could be made, for example without a current GL
        // context.
        if (mId[0] != 0) {
            Bitmap bitmap = getBitmapFromAttributes(resource);
            if (bitmap != null) {
                mWidth = bitmap.getWidth();
                mHeight = bitmap.getHeight();
            }
            // Without a bitmap, storage is allocated only when both sides are positive and a format
            // is set; otherwise the name exists but mCreated stays false and true is still returned.
            if (bitmap != null || (mWidth > 0 && mHeight > 0 && mFormat != 0)) {
                //Bind texture
                GLES20.glBindTexture(mTarget, mId[0]);
                // Set filtering
                GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MIN_FILTER, mFilter);
                GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MAG_FILTER, mFilter);
                // Load the bitmap into the bound texture.
                if (bitmap != null) {
                    GLUtils.texImage2D(mTarget, 0, bitmap, 0);
                } else {
                    // Same format is passed as internal and pixel format, as GLES 2.0 requires; a
                    // null pointer allocates uninitialised storage.
                    GLES20.glTexImage2D(mTarget, 0, mFormat, mWidth, mHeight, 0, mFormat, GLES20.GL_UNSIGNED_BYTE, null);
                }
                // flag to indicate that the texture is created in openGl buffer
                mCreated = true;
            }
            // After this, a set bitmap is forgotten, so later updates fall back to the resource
            // id.
            cleanResources(bitmap);
            return true;
        }
        return false;
    }

    /**
     * Method to update the content of the texture in openGl buffers
     * This method assume that the texture has already been transferred in openGl
     */
    @Override
    public void updateResources(@NonNull Resources resource) {
        // Needs a name from createGLResources; size fields are not updated, so the new bitmap is
        // expected to match.
        if (mId[0] != 0) {
            Bitmap bitmap = getBitmapFromAttributes(resource);
            if (bitmap != null) {
                GLES20.glBindTexture(mTarget, mId[0]);
                GLUtils.texImage2D(mTarget, 0, bitmap, 0);
                // Unbinds so later GL calls do not change this texture by accident.
                GLES20.glBindTexture(mTarget, 0);
            }
            cleanResources(bitmap);
        }
    }

    /**
     * Method to delete the texture created in openGl buffers
     * The texture handle can be reused
     */
    @Override
    public void deleteGLResources() {
        if (mId[0] != 0) {
            GLES20.glDeleteTextures(1, mId, 0);
            // mId[0] is cleared after deletion, so areResourcesCreated reports false.
            mId[0] = 0;
            mCreated = false;
        }
    }

    @Override
    public boolean areResourcesCreated() {
        // Reports whether a name was generated, not whether storage was allocated; see isCreated
        // for that.
        return mId[0] != 0;
    }

    @Override
    public void markResourcesCreated(boolean value) {
    }

    /**
     * Method to enable the texture
     */
    @Override
    public void enable() {
        // Unit must be below the device's texture unit limit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + mUnit); // Set the active texture unit to texture unit mUnit
        GLES20.glBindTexture(mTarget, mId[0]); // Bind the texture to this unit
    }

    /**
     * Method to disable the texture
     */
    @Override
    public void disable() {
        // Unbinds from whichever unit is currently active, which may not be mUnit.
        GLES20.glBindTexture(mTarget, 0);
    }

    /**
     * Method to send the texture data to be used in openGl shaders
     * @param shader    Shader for which the texture will be used
     */
    @Override
    public void sendToShader(@NonNull GLShader shader) {
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 'mUnit'
        GLES20.glUniform1i(shader.mUniforms.get("uTextureSampler"), mUnit);
    }
}
