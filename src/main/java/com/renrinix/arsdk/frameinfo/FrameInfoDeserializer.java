/*
 * Reads orientation metadata for one frame through native code and exposes it to Java.
 * loadMetadata clears the availability flag and passes the buffer to nativeDeserialize. Native
 * code then calls onMetadataAvailable, which stores the flag and quaternion that the getters
 * return until the next load.
 */
package com.renrinix.arsdk.frameinfo;

public class FrameInfoDeserializer
{
    static
    {
        nativeStaticInit();
    }

    private boolean mAvailable;
    /**
     * The quaternion fields keep their old values when a load produces no callback; only
     * isAvailable reflects the latest load.
     */
    private float mQuaternionW;
    private float mQuaternionX;
    private float mQuaternionY;
    private float mQuaternionZ;

    public void loadMetadata(long frameInfo, int frameInfoSize)
    {
        // reset loading status
        mAvailable = false;
        // load metadata from frame information
        nativeDeserialize(frameInfo, frameInfoSize);
    }

    public boolean isAvailable()
    {
        return mAvailable;
    }

    public float getQuaternionW()
    {
        return mQuaternionW;
    }

    public float getQuaternionX()
    {
        return mQuaternionX;
    }

    public float getQuaternionY()
    {
        return mQuaternionY;
    }

    public float getQuaternionZ()
    {
        return mQuaternionZ;
    }

    // Called from native code once the metadata has been deserialized.
    @SuppressWarnings("unused")
    private void onMetadataAvailable(boolean available, float w, float x, float y, float z)
    {
        mAvailable = available;
        mQuaternionW = w;
        mQuaternionX = x;
        mQuaternionY = y;
        mQuaternionZ = z;
    }

    private static native void nativeStaticInit();
    private native void nativeDeserialize(long frameInfo, int frameInfoSize);
}
