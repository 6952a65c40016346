package com.renrinix.freeflight.core.video.extracter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.video.YUV420PlanarComponents;
import com.renrinix.mediacodecs.Yuv420Converter;

import java.nio.ByteBuffer;

/**
 * Copies the Y, U and V planes of each decoded frame out of the decoder's output buffer, whatever
 * the decoder's colour format (planar, semi-planar or tiled semi-planar), into 4:2:0 planar
 * arrays.
 */
public class YUVExtractor {

    /** Qualcomm's tiled semi-planar format: 64x32 tiles. */
    static final int COLOR_QCOM_FORMAT_YUV420_PACKED_SEMI_PLANAR_64X32_TILE2M8KA = 0x7FA30C03;
    private static final int TILE_WIDTH = 64;
    private static final int TILE_HEIGHT = 32;

    private final int mColorFormat;
    private final int mWidth;
    private final int mHeight;
    private final int mStride;
    private final int mSliceHeight;
    @NonNull
    private final YUV420PlanarComponents mComponents;

    /**
     * Only the factory builds extractors; it raises stride and slice height to at least width and
     * height. The output arrays hold only the visible width by height pixels, without padding.
     */
    YUVExtractor(int colorFormat, int width, int height, int stride, int sliceHeight) {
        mColorFormat = colorFormat;
        mWidth = width;
        mHeight = height;
        mStride = stride;
        mSliceHeight = sliceHeight;
        mComponents = new YUV420PlanarComponents(width, height);
    }

    public int getColorFormat() {
        return mColorFormat;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * These getters return the arrays that extract writes into, so each extracted frame replaces
     * their content.
     */
    @NonNull
    public byte[] getYData() {
        return mComponents.yData();
    }

    @NonNull
    public byte[] getUData() {
        return mComponents.uData();
    }

    @NonNull
    public byte[] getVData() {
        return mComponents.vData();
    }

    /**
     * Reads the frame that info locates in buffer.
     *
     * @return false when the frame could not be converted
     */
    public boolean extract(@NonNull MediaCodec.BufferInfo info, @NonNull ByteBuffer buffer) {
        final byte[] y = mComponents.yData();
        final byte[] u = mComponents.uData();
        final byte[] v = mComponents.vData();
        switch (mColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar: {
                // The U plane follows the whole luma slice, the V plane the U plane.
                final int uOffset = mStride * mSliceHeight;
                // The chroma planes are half as wide and half as high as the luma plane. For
                // example, stride 1280 and slice height 720 put U at 921600 and V at 921600 + 640
                // * 360 = 1152000.
                final int vOffset = uOffset + (mStride / 2) * (mSliceHeight / 2);
                return Yuv420Converter.planarToYuvBuffers(mWidth, mHeight, mStride, buffer, info.offset,
                                                          uOffset, vOffset, y, u, v);
            }
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                return Yuv420Converter.semiPlanarToYuvBuffers(mWidth, mHeight, mStride, buffer, info.offset,
                                                              info.size, y, u, v);
            case COLOR_QCOM_FORMAT_YUV420_PACKED_SEMI_PLANAR_64X32_TILE2M8KA: {
                // Partial tiles count as whole ones. For example, 1920x1080 gives (1920 + 63) / 64
                // = 30 tiles across and (1080 + 31) / 32 = 34 tiles down.
                final int tilesX = (mWidth + TILE_WIDTH - 1) / TILE_WIDTH;
                final int tilesY = (mHeight + TILE_HEIGHT - 1) / TILE_HEIGHT;
                return Yuv420Converter.semiPlanarTileToYuvBuffers(mWidth, mHeight, tilesX, tilesY, buffer,
                                                                  info.offset, y, u, v);
            }
            // Any format without a branch here fails on every frame. The factory returns null for
            // such formats, so this list and the factory's list must stay the same.
            default:
                return false;
        }
    }
}
