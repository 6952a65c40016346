package com.renrinix.freeflight.core.video.extracter;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Builds the extractor matching the decoder's output format.
 */
public final class YUVExtractorFactory {

    /**
     * These output format keys are read by name; the decoder may leave them out.
     */
    private static final String KEY_STRIDE = "stride";
    private static final String KEY_SLICE_HEIGHT = "slice-height";

    private YUVExtractorFactory() {
    }

    /**
     * @return null when the output colour format is not a 4:2:0 format the extractor reads
     */
    @Nullable
    public static YUVExtractor create(@Nullable MediaCodecInfo mediaCodecInfo, @NonNull MediaFormat mediaFormat) {
        final int colorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        // These must be exactly the formats that YUVExtractor.extract has a branch for; any other
        // format gives no extractor.
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case YUVExtractor.COLOR_QCOM_FORMAT_YUV420_PACKED_SEMI_PLANAR_64X32_TILE2M8KA:
                break;
            default:
                return null;
        }
        final int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        final int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Decoders that pad their lines or slices say so; the others use the frame size.
        final int stride = mediaFormat.containsKey(KEY_STRIDE) ? mediaFormat.getInteger(KEY_STRIDE) : width;
        final int sliceHeight = mediaFormat.containsKey(KEY_SLICE_HEIGHT)
                                ? mediaFormat.getInteger(KEY_SLICE_HEIGHT) : height;
        // A reported stride or slice height below the frame size, such as 0, is raised to it. For
        // example, width 1920 with stride 0 gives stride 1920, so no plane offset starts inside
        // the visible picture.
        return new YUVExtractor(colorFormat, width, height, Math.max(stride, width), Math.max(sliceHeight, height));
    }
}
