/*
 * Renders a still image file as one raw video frame of the size requested at init. init only
 * stores the params. Each getNextFrame calls renderFrame, which takes the bitmap from the engine's
 * image cache when one exists. Otherwise it decodes the file, applies the orientation and an
 * optional face descriptor transform, stretches the result to the required size and copies its
 * pixels into the frame's output buffer; on a cache miss the render is pushed into the cache. If
 * rendering throws or yields no bytes, getNextFrame substitutes an opaque black ARGB_8888 frame of
 * the same size.
 */
package com.dranoto.dsg.mmapcodec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.dranoto.dsg.mams.image.cache.ImageCache;
import com.dranoto.dsg.mams.image.cache.ImageCacheUtil;
import com.dranoto.dsg.mmap.api.videoeditor.FaceDescriptor;
import com.dranoto.dsg.mmapcodec.booster.ImageBitmapHolder;
import com.dranoto.dsg.sdk.Engine;

import java.nio.ByteBuffer;

public class MediaCodecImageDecoder extends Codec implements CodecConstants
{

    
    /**
     * Set by init and read on every frame call for the file name and required size, so init must
     * run first.
     */
    private CodecInitParams initParams;
    public MediaCodecImageDecoder()
    {
        
    }

    @Override
    public CodecInitParams init(CodecInitParams codecParams)
    {
        // Only a reference is kept and nothing is decoded here, so an unreadable file shows up
        // only at getNextFrame.
        this.initParams = codecParams;
        codecParams.mCodecStatus = EMvCodecStatus.MV_CS_OK;
        return codecParams;
    }

    @Override
    public CodecFrameParams getNextFrame(CodecFrameParams frameParams)
    {
        CodecFrameParams updatedParams;
        try {
            updatedParams = renderFrame(frameParams);
            // Fallback when rendering reports failure or no bytes: a black frame of
            // mReqdWidth*mReqdHeight*4 bytes, e.g. 8,294,400 for 1920×1080, always in a new direct
            // buffer whatever mBufferAllocation says.
            if(updatedParams.mDecodeStatus != EMvCodecStatus.MV_CS_OK || updatedParams.mOutBufferSize <= 0){
                Bitmap bitmap = Bitmap.createBitmap(initParams.mReqdWidth, initParams.mReqdHeight, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLACK);
                frameParams.mOutBufferData = ByteBuffer.allocateDirect(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(frameParams.mOutBufferData);
                frameParams.mOutBufferSize = bitmap.getByteCount();
                updatedParams = frameParams;
            }
        } catch (Throwable e) {
            Log.w("com.dranoto.dsg.mmapcodec.MediaCodecImageDecoder", "getNextFrame: Failed in getNextFrame", e);
            Bitmap bitmap = Bitmap.createBitmap(initParams.mReqdWidth, initParams.mReqdHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            frameParams.mOutBufferData = ByteBuffer.allocateDirect(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(frameParams.mOutBufferData);
            frameParams.mOutBufferSize = bitmap.getByteCount();
            updatedParams = frameParams;
        }
        
        return updatedParams;
    }
    
    private CodecFrameParams renderFrame(CodecFrameParams frameParams){

            long t1 = System.currentTimeMillis();
            // Stays MV_CS_FAIL unless a path reaches the pixel copy.
            frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_FAIL;
            Bitmap img;
            Matrix matrix;
            matrix = new Matrix();
            Bitmap sourceImg;
            FaceDescriptor fd = null;
            ImageCache imageCache = Engine.getInstance().getImageCache();
            if (imageCache != null)
            {
                String file = this.initParams.mFileName;
                fd = Engine.getInstance().getFaceDescriptorMap().get(file);
                Log.d("com.dranoto.dsg.mmapcodec.MediaCodecImageDecoder", "privateGetNextFrame: " + file + " " + fd);

                String suffix = "";
                // Face-adjusted renders get an FD suffix, so they never share a cache entry with
                // the plain render of the same file.
                if (fd != null)
                    suffix = "FD";
                String imageCacheId = ImageCache.createIdForFile(this.initParams.mFileName) + suffix;

                Bitmap bitmap = imageCache.getSync(imageCacheId, this.initParams.mReqdWidth, this.initParams.mReqdHeight);
                Log.i("com.dranoto.dsg.mmapcodec.MediaCodecImageDecoder", String.format("::getNextFrame: isPreview=%b %s %d %d", Engine.getInstance().isPreview(), bitmap, this.initParams.mReqdWidth, this.initParams.mReqdHeight));

                if (bitmap == null)
                {
                    img = Bitmap.createBitmap(this.initParams.mReqdWidth, this.initParams.mReqdHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(img);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Downsampled at decode time and stored as RGB_565 at two bytes per pixel,
                    // then drawn onto the ARGB_8888 target.
                    options.inSampleSize = ImageCache.getInSampleSize(this.initParams.mFileName, this.initParams.mReqdWidth,
                            this.initParams.mReqdHeight, 2.0f);
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    sourceImg = BitmapFactory.decodeFile(this.initParams.mFileName, options);

                    // The matrix starts from the file's orientation correction, and the face terms
                    // are pre-concatenated. A source point is therefore scaled, rotated,
                    // translated, then oriented, and finally stretched by postScale.
                    matrix = ImageCacheUtil.correctOrientationWrtSize(this.initParams.mFileName, sourceImg.getWidth(), sourceImg.getHeight());
                    float xRotPt = 0, yRotPt = 0;
                    if (fd != null)
                    {
                        // facePositionX and facePositionY are percentages of the source size. E.g.
                        // width 1000 and facePositionX 30 give a translation of 300 and a pivot of
                        // 500 - 300 = 200. The halving is integer division, so width 1001 also
                        // gives 500.
                        xRotPt = sourceImg.getWidth() / 2 - sourceImg.getWidth() * fd.facePositionX / 100f;
                        yRotPt = sourceImg.getHeight() / 2 - sourceImg.getHeight() * fd.facePositionY / 100f;

                        matrix.preTranslate(sourceImg.getWidth() * fd.facePositionX / 100f, sourceImg.getHeight() * fd.facePositionY / 100f);
                        matrix.preRotate(fd.faceRotationDegZ, xRotPt, yRotPt);
                        // faceScale is divided by 100 and applied to both axes around the same
                        // pivot as the rotation.
                        matrix.preScale(fd.faceScale / 100, fd.faceScale / 100, xRotPt, yRotPt);
                    }

                    // Stretches each axis by its own factor to the required size, e.g. a 2000×1500
                    // source into 1280×720 scales by 0.64 and 0.48.
                    matrix.postScale((float) img.getWidth() / sourceImg.getWidth(), (float) img.getHeight() / sourceImg.getHeight());
                    Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    canvas.drawBitmap(sourceImg, matrix, backPaint);
                    // Cache miss: the new render is stored under the same id and size for later
                    // frames.
                    imageCache.push(imageCacheId, this.initParams.mReqdWidth, this.initParams.mReqdHeight, img);
                }
                else
                {
                    img = bitmap;

                    // Keep a reference to the cached bitmap for this file
                    ImageBitmapHolder.getInstance().put(initParams.mFileName, img);
                }

                // With no caller buffer, a direct buffer 32 bytes larger than the pixels is
                // allocated. Otherwise the caller's buffer needs img.getByteCount() bytes
                // remaining, or copyPixelsToBuffer throws and the black fallback follows.
                if (frameParams.mBufferAllocation == 0)
                {
                    Log.d("ImageDecoder", "Warning!!! Direct allocation of buffer of size : " + img.getByteCount());
                    frameParams.mOutBufferData = ByteBuffer.allocateDirect(img.getByteCount() + 32);
                }
                img.copyPixelsToBuffer(frameParams.mOutBufferData);
                // For a bitmap created here this is width*height*4, e.g. 3,686,400 for 1280×720.
                frameParams.mOutBufferSize = img.getByteCount();
                frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
                Log.i("com.dranoto.dsg.mmapcodec.MediaCodecImageDecoder", String.format("::getNextFrame: 00 TimeTaken = %d", System.currentTimeMillis() - t1));
            }
            else
            {
                // No cache: the same render without cache lookup or storage; in this path the face
                // descriptor is looked up after decoding.
                img = Bitmap.createBitmap(this.initParams.mReqdWidth, this.initParams.mReqdHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(img);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = ImageCache.getInSampleSize(this.initParams.mFileName, this.initParams.mReqdWidth, this.initParams.mReqdHeight,
                        2.0f);
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                sourceImg = BitmapFactory.decodeFile(this.initParams.mFileName, options);

                matrix = ImageCacheUtil.correctOrientationWrtSize(this.initParams.mFileName, sourceImg.getWidth(), sourceImg.getHeight());

                String file = this.initParams.mFileName;
                fd = Engine.getInstance().getFaceDescriptorMap().get(file);
                Log.d("com.dranoto.dsg.mmapcodec.MediaCodecImageDecoder", "privateGetNextFrame: " + file + " " + fd);

                if (fd != null)
                {
                    float xRotPt = sourceImg.getWidth() / 2 - sourceImg.getWidth() * fd.facePositionX / 100f;
                    float yRotPt = sourceImg.getHeight() / 2 - sourceImg.getHeight() * fd.facePositionY / 100f;

                    matrix.preTranslate(sourceImg.getWidth() * fd.facePositionX / 100f, sourceImg.getHeight() * fd.facePositionY / 100f);
                    matrix.preRotate(fd.faceRotationDegZ, xRotPt, yRotPt);
                    matrix.preScale(fd.faceScale / 100, fd.faceScale / 100, xRotPt, yRotPt);
                }
                matrix.postScale((float) img.getWidth() / sourceImg.getWidth(), (float) img.getHeight() / sourceImg.getHeight());
                Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(sourceImg, matrix, backPaint);

                // The decoded source is needed only by drawBitmap, so it is recycled right after.
                sourceImg.recycle();

                if (frameParams.mBufferAllocation == 0)
                {
                    Log.d("ImageDecoder", "Warning!!! Direct allocation of buffer of size : " + img.getByteCount());
                    frameParams.mOutBufferData = ByteBuffer.allocateDirect(img.getByteCount() + 32);
                }
                img.copyPixelsToBuffer(frameParams.mOutBufferData);
                frameParams.mOutBufferSize = img.getByteCount();
                frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
            }


        return frameParams;
    
    }

    /**
     * Holds no codec or file handle, so closing does nothing.
     */
    @Override
    public void closeCodec()
    {
    }
}
