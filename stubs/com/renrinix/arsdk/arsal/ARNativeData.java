// Stand-in for the drone SDK's native data buffer: a growable Java byte buffer with a used size.
package com.renrinix.arsdk.arsal;

import java.util.Arrays;

public class ARNativeData {
    public static final int DEFAULT_SIZE = 128;

    private byte[] data;
    private int used;

    public ARNativeData(int capacity) {
        data = new byte[Math.max(capacity, 1)];
    }

    public ARNativeData() {
        this(DEFAULT_SIZE);
    }

    /** A copy of the used bytes of other. */
    public ARNativeData(ARNativeData other) {
        this(other.used);
        setData(other.data, other.used);
    }

    /** The backing buffer (its first getDataSize() bytes are used); its identity tells buffers apart. */
    public byte[] getData() {
        return data;
    }

    /** A copy of the used bytes. */
    public byte[] getByteData() {
        return Arrays.copyOf(data, used);
    }

    public int getDataSize() {
        return used;
    }

    public int getCapacity() {
        return data.length;
    }

    public boolean ensureCapacityIsAtLeast(int minimumCapacity) {
        if (data.length < minimumCapacity) data = Arrays.copyOf(data, minimumCapacity);
        return true;
    }

    /** Replaces the content with the first size bytes of bytes. */
    public void setData(byte[] bytes, int size) {
        ensureCapacityIsAtLeast(size);
        System.arraycopy(bytes, 0, data, 0, size);
        used = size;
    }

    /** Nothing to release: the buffer is plain Java memory. */
    public void dispose() {
    }
}
