/*
 * Loads mesh data for the FPV view from text assets into direct, native-order NIO buffers that are
 * ready for OpenGL upload. Each asset starts with a count line, followed by one number per line.
 * loadShortBuffer reads the indices, and loadFloatBuffer reads the positions, the colors and up to
 * three per-channel texture coordinate sets. All loading happens in the constructor, so a missing
 * asset fails construction with an IOException and a malformed number with a
 * NumberFormatException. After that, the getters return the loaded buffers, rewound to position 0
 * when they were loaded.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class FpvCoordsBuffers
{
    @NonNull
    private final ShortBuffer mIndicesBuffer;
    @NonNull
    private final FloatBuffer mPositionBuffer;
    @NonNull
    private final FloatBuffer mColorBuffer;
    @Nullable
    private final FloatBuffer mTextCoordBufferRed;
    @Nullable
    private final FloatBuffer mTextCoordBufferGreen;
    @Nullable
    private final FloatBuffer mTextCoordBufferBlue;

    public FpvCoordsBuffers(final @NonNull Context context, final @NonNull String indicesAssetFile,
            final @NonNull String positionsAssetFile, final @NonNull String colorAssetFile,
            final @Nullable String redTexAssetFile, final @Nullable String greenTexAssetFile,
            final @Nullable String blueTexAssetFile) throws IOException
    {
        mIndicesBuffer = loadShortBuffer(context, indicesAssetFile);
        mPositionBuffer = loadFloatBuffer(context, positionsAssetFile);
        mColorBuffer = loadFloatBuffer(context, colorAssetFile);

        // Texture coordinate assets are optional; a null name leaves the buffer null, and FpvEye
        // then skips uploading it.
        if (redTexAssetFile != null)
        {
            mTextCoordBufferRed = loadFloatBuffer(context, redTexAssetFile);
        }
        else
        {
            mTextCoordBufferRed = null;
        }

        if (greenTexAssetFile != null)
        {
            mTextCoordBufferGreen = loadFloatBuffer(context, greenTexAssetFile);
        }
        else
        {
            mTextCoordBufferGreen = null;
        }

        if (blueTexAssetFile != null)
        {
            mTextCoordBufferBlue = loadFloatBuffer(context, blueTexAssetFile);
        }
        else
        {
            mTextCoordBufferBlue = null;
        }
    }

    private @NonNull ShortBuffer loadShortBuffer
            (final @NonNull Context context, final @NonNull String assetName) throws IOException
    {
        final AssetManager am = context.getAssets();
        final InputStream codeFile = am.open(assetName);
        final BufferedReader in = new BufferedReader(new InputStreamReader(codeFile, "UTF-8"));

        // first line holds the number of values, one value per following line
        String str = in.readLine();
        // The count times 2 bytes per short; a first line of 36 allocates 72 bytes. Direct
        // allocation keeps the data outside the Java heap, where GL calls can read it.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(Integer.parseInt(str)*2);
        // Native byte order is needed because OpenGL reads the raw bytes as the device's own short
        // layout.
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();

        while (true)
        {
            str = in.readLine();
            if (str == null)
                break;

            // More values than the count make put throw BufferOverflowException; fewer leave the
            // remaining slots zero, while the limit still equals the full count.
            shortBuffer.put(Short.parseShort(str));
        }
        ((Buffer) shortBuffer).position(0);
        // Rewound to position 0 so glBufferData reads from the first value; the limit gives the
        // element count used for drawing.
        return shortBuffer;
    }

    private @NonNull FloatBuffer loadFloatBuffer
            (final @NonNull Context context, final @NonNull String assetName) throws IOException
    {
        final AssetManager am = context.getAssets();
        final InputStream codeFile = am.open(assetName);
        final BufferedReader in = new BufferedReader(new InputStreamReader(codeFile, "UTF-8"));

        // first line holds the number of values, one value per following line
        String str = in.readLine();
        // Four bytes per float, so a count of 8 allocates 32 bytes; overflow and short files
        // behave as in loadShortBuffer.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(Integer.parseInt(str)*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();

        while (true)
        {
            str = in.readLine();
            if (str == null)
                break;

            floatBuffer.put(Float.parseFloat(str));
        }
        ((Buffer) floatBuffer).position(0);
        // Returned rewound to position 0, so byte sizes computed from limit() match the data that
        // is uploaded.
        return floatBuffer;
    }

    public @NonNull ShortBuffer getIndicesBuffer()
    {
        return mIndicesBuffer;
    }

    public @NonNull FloatBuffer getPositionBuffer()
    {
        return mPositionBuffer;
    }

    public @NonNull FloatBuffer getColorBuffer()
    {
        return mColorBuffer;
    }

    /**
     * Null when no red texture asset name was passed to the constructor.
     */
    public @Nullable FloatBuffer getTextCoordBufferRed()
    {
        return mTextCoordBufferRed;
    }

    public @Nullable FloatBuffer getTextCoordBufferGreen()
    {
        return mTextCoordBufferGreen;
    }

    public @Nullable FloatBuffer getTextCoordBufferBlue()
    {
        return mTextCoordBufferBlue;
    }
}
