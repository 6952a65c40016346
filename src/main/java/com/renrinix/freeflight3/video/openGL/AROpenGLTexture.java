/*
 * Describes one picture handed to the renderer: an image size and a texture size as width and
 * height floats, an array of codec components holding pixel data, and a running count of decoded
 * pictures. A new instance starts with both sizes at 0 by 0, an empty component array and a count
 * of zero, and the setters store the passed references as they are.
 */
package com.renrinix.freeflight3.video.openGL;

import com.renrinix.arsdk.lynx.ARCodecsComponent;

public class AROpenGLTexture
{
    private static final String TAG = AROpenGLTexture.class.getSimpleName();
    
    /**
     * Non-static inner class, so each size object is created through an enclosing AROpenGLTexture
     * instance.
     */
    public class AROpenGLSize
    {
       private float width, height;
       
       public AROpenGLSize() {
           width = 0;
           height = 0;
       }
       
       public AROpenGLSize(float width, float height) {
           this.width = width;
           this.height = height;
       }
       
       public float getWidth() {
           return width;
       }
       
       public float getHeight() {
           return height;
       }
       
       public void setWidth(float width) {
           this.width = width;
       }
       
       public void setHeight(float height) {
           this.height = height;
       }
    }
    
    private AROpenGLSize imageSize;
    private AROpenGLSize textureSize;
    
    private int numPictureDecoded;

    private ARCodecsComponent[] componentArray;
    
    // MARK: - Ctor
    public AROpenGLTexture() {
        imageSize = new AROpenGLSize();
        textureSize = new AROpenGLSize();
        numPictureDecoded = 0;
        // Starts empty rather than null, so getComponentArray returns a non-null array until a
        // caller passes null to setComponentArray.
        componentArray = new ARCodecsComponent[0];
    }
    
    // MARK: - Getters
    public AROpenGLSize getImageSize() {
        return imageSize;
    }

    public AROpenGLSize getTextureSize() {
        return textureSize;
    }

    public ARCodecsComponent[] getComponentArray() {
        return componentArray;
    }

    // MARK: - Setters
    public void setImageSize(AROpenGLSize imageSize) {
        this.imageSize = imageSize;
    }

    public void setTextureSize(AROpenGLSize textureSize) {
        this.textureSize = textureSize;
    }

    public void setComponentArray(ARCodecsComponent[] arComponents){
        this.componentArray = arComponents;
    }
    
    // MARK: - Tools
    public void incrementNumPictureDecoded() {
        // Only increments; the count starts at 0 in the constructor and nothing in this class
        // resets it.
        numPictureDecoded++;
    }

}
