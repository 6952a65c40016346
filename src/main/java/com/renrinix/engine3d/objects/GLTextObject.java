/*
 * Draws a textured rectangle whose texture is a base bitmap with a set of text items written onto
 * it. Both constructors build the texture from the bitmap and texts, then keep that same bitmap
 * and text array so later edits can redraw it. Text and bitmap changes rebuild the texture only
 * when the inherited texture is a GLTexture2D.
 */
package com.renrinix.engine3d.objects;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.bitmaps.BitmapWriter;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;

public class GLTextObject extends GLRect3D {

	/**
	 * Base image the texts are written over; updateTextureBitmap replaces it, and every redraw
	 * reuses it.
	 */
	@NonNull
	private Bitmap mBitmap;
	/**
	 * Keeps the varargs array as passed, so index i in the update methods is the i-th text given
	 * at construction.
	 */
	@NonNull
	private BitmapText[] mBitmapTexts;
	
	public GLTextObject(@Nullable GLShader shader, @NonNull  Bitmap bitmap, @NonNull BitmapText... texts) {
		super(shader, GLTexture2D.createTextureWithText(bitmap, texts));
		mBitmap = bitmap;
		mBitmapTexts = texts;
	}

	public GLTextObject(@NonNull float[] vertices, @NonNull GLShader shader, @NonNull  Bitmap bitmap, @NonNull BitmapText... texts) {
		super(vertices, shader, GLTexture2D.createTextureWithText(bitmap, texts));
		mBitmap = bitmap;
		mBitmapTexts = texts;
	}

	public void updateText(int textIndex, String text) {
		// Out-of-range indexes, including any index on an empty text array, are ignored without
		// error.
		if (textIndex >= 0 && textIndex < mBitmapTexts.length) {
			mBitmapTexts[textIndex].setText(text);
			// Redraws all texts onto the stored base bitmap and sets the result on the texture; if
			// the texture is not a GLTexture2D, the new text is stored but not shown.
			if (mTexture instanceof GLTexture2D) {
				((GLTexture2D)mTexture).setBitmap(BitmapWriter.writeTextsOnBitmap(mBitmap, mBitmapTexts));
			}
		}
	}

	public void updateTextPosition(int textIndex, int centerPositionX, int centerPositionY) {
		if (textIndex >= 0 && textIndex < mBitmapTexts.length) {
			// Only records the new center; the texture is not redrawn here, so the move shows at
			// the next updateText or updateTextureBitmap call.
			mBitmapTexts[textIndex].setCenter(centerPositionX, centerPositionY);
		}
	}

	public void setTextVisibility(int textIndex, boolean visible) {
		if (textIndex >= 0 && textIndex < mBitmapTexts.length) {
			// Like the position update, this takes effect only when the texture is next redrawn.
			mBitmapTexts[textIndex].setVisibility(visible);
		}
	}

	@Override
	public void updateTextureBitmap(@NonNull Bitmap bitmap) {
		// Stored first so that later updateText calls draw over this bitmap instead of the old
		// one.
		mBitmap = bitmap;
		if (mTexture instanceof GLTexture2D) {
			((GLTexture2D)mTexture).setBitmap(BitmapWriter.writeTextsOnBitmap(bitmap, mBitmapTexts));
		}

	}
}
