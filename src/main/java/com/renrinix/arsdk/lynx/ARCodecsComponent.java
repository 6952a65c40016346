/*
 * Holds one image plane's bytes and its line size; the no-argument constructor leaves data null
 * and line size zero.
 */
package com.renrinix.arsdk.lynx;

public class ARCodecsComponent {
    protected byte[] data;
    protected int lineSize;

    public ARCodecsComponent() {
        data = null;
        lineSize = 0;
    }

    public ARCodecsComponent(byte[] data, int lineSize) {
        this.data = data;
        this.lineSize = lineSize;
    }

    public byte[] getData() {
        return data;
    }

    public int getlineSize() {
        return lineSize;
    }
}
