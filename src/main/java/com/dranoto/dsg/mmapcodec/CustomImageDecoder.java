/*
 * Decodes an image file into a reqWidth by reqHeight bitmap and copies its pixels into a
 * caller-supplied ByteBuffer. The file's EXIF orientation sets the rotation, and the decode is
 * downsampled by powers of 4 before the result is stretched to fill the target. A sibling file
 * named "<name>.mask", if present, is turned into an alpha mask and applied with DST_IN. Both
 * Paint objects are static and shared by every call.
 */
package com.dranoto.dsg.mmapcodec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CustomImageDecoder {
	private static final	Paint	paint				= new Paint();
	/**
	 * 4x5 color matrix: the color rows are zero, and the alpha row averages red, green and blue. A
	 * white mask pixel (255,255,255) therefore becomes alpha 255, mid gray 128 becomes alpha 128,
	 * and black becomes fully transparent.
	 */
	private static			float[] colorMatrix			= {0, 0, 0, 0, 0,
															0, 0, 0, 0, 0, 
															0, 0, 0, 0, 0,
															1.0f/3.0f, 1.0f/3.0f, 1.0f/3.0f, 0, 0};
	static																										
	Paint			maskPaint;																					
	
	static {
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(36);
		paint.setColor(Color.WHITE);
		
		maskPaint	= new Paint();
		maskPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(colorMatrix)));	
	}
	
	/**
	 * Slot 1 is the file name, slots 2 and 3 the width and height, and slot 4 the target buffer.
	 * The format is always ARGB_8888, and the call returns null whether or not decoding succeeded.
	 */
	public static Object invoke(Object[] args) {
		Log.i("com.dranoto.dsg.mmap.api.twoJPEG.CustomImageDecoder", "::invokeCustomImager:" + (String)args[1]);

		generateEngineBitmapBytesForImage((String)args[1], (Integer)args[2], (Integer)args[3], 
																Bitmap.Config.ARGB_8888, (ByteBuffer)args[4]);
		
		return null;
	}
	
	/**
	 * Returns true only when the image decoded and its pixels were copied into imgBuffer. A
	 * missing file, a failed decode, a null buffer or an OutOfMemoryError all return false.
	 */
	public static boolean generateEngineBitmapBytesForImage(String fName, int reqWidth, int reqHeight, Bitmap.Config imgFormat, ByteBuffer imgBuffer) {
		boolean	bRet = false;

		Log.d("com.dranoto.dsg.mmap.api.twoJPEG.CustomImageDecoder", "FileName : " + fName + " "  + reqWidth + " x " + reqHeight + " : " + imgFormat + " : " + imgBuffer);
		File	f	= new File(fName);

		if (f.exists()) {
			int		rotation	= 0;

			try {
				ExifInterface exifInterface	= new ExifInterface(fName);

				rotation					= exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				switch(rotation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation	= 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation	= 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation	= 270;
					break;

				// EXIF values other than the three rotations, including the mirrored orientations,
				// are treated as 0.
				default: //any other orientation is treated as no rotation
					rotation	= 0;
					break;
				}

			} catch (IOException ioex) {
				// If reading EXIF fails, rotation keeps its initial 0.
				Log.i("com.dranoto.dsg.mmap.api.twoJPEG.CustomImageDecoder", "::generateEngineBitmapBytesForImage:" + Log.getStackTraceString(ioex));
			}
			
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fName, opts);

				int inSampleSize = 1;
				switch (rotation) {
				case 0:
				case 180:
					// Multiplies the sample size by 4 while the next step would still leave both
					// dimensions at or above the request. For example, 4000x3000 with a request of
					// 800x600 gives 4, because 1000>=800 and 750>=600, while 16 would give 250.
					while (opts.outWidth / (inSampleSize << 2) >= reqWidth && opts.outHeight / (inSampleSize << 2) >= reqHeight) {
						inSampleSize <<= 2;
					}
					break;

				case 90:
				case 270:
					// For 90 and 270 the source is later turned sideways, so width is compared
					// with reqHeight and height with reqWidth.
					while (opts.outWidth / (inSampleSize << 2) >= reqHeight && opts.outHeight / (inSampleSize << 2) >= reqWidth) {
						inSampleSize <<= 2;
					}
					break;
				}
				
				opts.inSampleSize 		= inSampleSize;
				opts.inJustDecodeBounds = false;
				Bitmap bm 				= BitmapFactory.decodeFile(fName, opts);
				Bitmap	mask			= null;
				
				File mf					= new File(f.getParentFile(), f.getName() + ".mask");
				
				if (mf.exists()) {
					// The mask is decoded with the same options, and so at the same sample size.
					// It is later drawn with the image's matrix, so it lines up only if its file
					// has the same pixel size as the image.
					Bitmap tm 			= BitmapFactory.decodeFile(mf.getAbsolutePath(), opts);					
					mask = Bitmap.createBitmap(tm.getWidth(), tm.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(mask);
					canvas.setDensity(0);
					canvas.drawBitmap(tm, 0, 0, maskPaint);
					tm.recycle();
				}
				
				if (bm != null) {
					// Scales x and y independently to fill the target exactly, so the aspect ratio
					// is not kept.
					Bitmap targetBm = Bitmap.createBitmap(reqWidth, reqHeight, imgFormat);
					Canvas c = new Canvas(targetBm);

					Matrix m = new Matrix();
					m.preRotate(rotation);
					switch (rotation) {
					case 0:
						m.postScale(1.0f * reqWidth / bm.getWidth(), 1.0f * reqHeight / bm.getHeight());
						break;
					case 90:
						// Rotating by 90 maps (x,y) to (-y,x), putting content at x in
						// [-height,0], and the translate moves it back to [0,height]. For example,
						// a 1000x750 bitmap into 800x600 is then scaled by 800/750 and 600/1000.
						m.postTranslate(bm.getHeight(), 0);
						m.postScale(1.0f * reqWidth / bm.getHeight(), 1.0f * reqHeight / bm.getWidth());
						break;
					case 180:
						m.postTranslate(bm.getWidth(), bm.getHeight());
						m.postScale(1.0f * reqWidth / bm.getWidth(), 1.0f * reqHeight / bm.getHeight());
						break;
					case 270:
						m.postTranslate(0, bm.getWidth());
						m.postScale(1.0f * reqWidth / bm.getHeight(), 1.0f * reqHeight / bm.getWidth());
						break;
					}
					c.drawBitmap(bm, m, paint);
					bm.recycle();
					
					if(mask != null) {
						// DST_IN keeps each drawn pixel only as far as the mask's alpha allows.
						// The xfermode is cleared afterwards because paint is shared by later
						// calls.
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));						
						c.drawBitmap(mask, m, paint);
						paint.setXfermode(null);
						
						mask.recycle();						
					}
					
					if (imgBuffer == null) {
						Log.e("com.dranoto.dsg.mmap.api.twoJPEG.CustomImageDecoder", "Sent in Buffer is NULL, Unable to copy required data");
					} else {
						// The buffer needs room from its current position for reqWidth*reqHeight*4
						// bytes in ARGB_8888; for example, 800x600 needs 1,920,000 bytes.
						targetBm.copyPixelsToBuffer(imgBuffer);
						targetBm.recycle();						
						bRet = true;
					}
				}
				
			} catch (OutOfMemoryError e) {
				Log.i("com.dranoto.dsg.mmap.api.twoJPEG.CustomImageDecoder", "### ::generateEngineBitmapBytesForImage: " + "OUT OF MEMORY ERROR" + "  ###");
				e.printStackTrace();
                }            
		}

		return bRet;
	}
}
