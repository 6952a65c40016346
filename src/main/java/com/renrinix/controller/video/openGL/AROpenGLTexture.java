/*
 * Holds the state of one video texture: the decoded image size, the texture size, a count of
 * decoded pictures and the codec components for that texture. Both sizes start at 0 by 0, and the
 * component array starts empty. Each setter stores the reference it is given, and each getter
 * returns that same object. The count only goes up, one step per incrementNumPictureDecoded call.
 */
package com.renrinix.controller.video.openGL;

import com.renrinix.arsdk.lynx.ARCodecsComponent;

public class AROpenGLTexture
{
	private static final String TAG = AROpenGLTexture.class.getSimpleName ();
	
	private AROpenGLSize	imageSize;
	
	private AROpenGLSize	textureSize;
	
	private int				numPictureDecoded;
	
	private ARCodecsComponent[]	componentArray;
	
	public AROpenGLTexture ()
	{
		this.imageSize = new AROpenGLSize ();
		this.textureSize = new AROpenGLSize ();
		this.numPictureDecoded = 0;
		// Starts as an empty, non-null array, so getComponentArray returns an array until
		// setComponentArray stores something else. That setter accepts any value it is passed,
		// null included.
		this.componentArray = new ARCodecsComponent[0];
	}
	
	public AROpenGLSize getImageSize ()
	{
		// Returns the stored object itself, so a caller that changes its width or height through
		// the setters changes this texture's image size.
		return this.imageSize;
	}
	
	public AROpenGLSize getTextureSize ()
	{
		return this.textureSize;
	}
	
	public ARCodecsComponent[] getComponentArray ()
	{
		return this.componentArray;
	}
	
	public void setImageSize (AROpenGLSize imageSize)
	{
		this.imageSize = imageSize;
	}
	
	public void setTextureSize (AROpenGLSize textureSize)
	{
		this.textureSize = textureSize;
	}
	
	public void setComponentArray (ARCodecsComponent[] arComponents)
	{
		this.componentArray = arComponents;
	}
	
	public void incrementNumPictureDecoded ()
	{
		this.numPictureDecoded++;
	}
	
	/**
	 * This is an inner, non-static class, so each instance needs an enclosing AROpenGLTexture, as
	 * the constructor's new AROpenGLSize() calls have.
	 */
	public class AROpenGLSize
	{
		private float	width;
		private float	height;
		
		public AROpenGLSize ()
		{
			this.width = 0;
			this.height = 0;
		}
		
		public AROpenGLSize (float width, float height)
		{
			this.width = width;
			this.height = height;
		}
		
		public float getWidth ()
		{
			return this.width;
		}
		
		public float getHeight ()
		{
			return this.height;
		}
		
		public void setWidth (float width)
		{
			this.width = width;
		}
		
		public void setHeight (float height)
		{
			this.height = height;
		}
	}
}
