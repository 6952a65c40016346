/*
 * Holds one YUV 4:2:0 planar image as three byte planes (Y, U, V) plus its luma size; chroma sizes
 * are half the luma size in each direction. Constructors either wrap given arrays or allocate
 * planes sized for the image.
 */
package com.renrinix.freeflight.core.video;

public class YUV420PlanarComponents {

    public static final int Y_COMPONENT_IDX = 0;
    public static final int U_COMPONENT_IDX = 1;
    public static final int V_COMPONENT_IDX = 2;


    private final byte[][] mData;

    private final int mWidth;
    private final int mHeight;

    public YUV420PlanarComponents(byte[] yData, byte[] uData, byte[] vData, int width, int height) {
        super();
        this.mData = new byte[][]{yData, uData, vData};
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * The array is kept as given; its order must match the index constants.
     */
    public YUV420PlanarComponents(byte[][] data, int width, int height) {
        super();

        this.mData = data;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * For 640x480: Y gets 307200 bytes and U and V 76800 each, a quarter of Y.
     */
    public YUV420PlanarComponents(int width, int height) {
        super();

        int yArraySize = width*height;
        int uvArraySize = yArraySize/4;
        this.mData = new byte[][] {
                new byte[yArraySize],
                new byte[uvArraySize],
                new byte[uvArraySize]
        };

        this.mWidth = width;
        this.mHeight = height;
    }

    public byte[] yData() {
        return mData[Y_COMPONENT_IDX];
    }

    public byte[] uData() {
        return mData[U_COMPONENT_IDX];
    }

    public byte[] vData() {
        return mData[V_COMPONENT_IDX];
    }

    public int yWidth() {
        return mWidth;
    }
    /**
     * Integer division, so odd sizes round down: width 641 gives 320.
     */
    public int uvWidth() {
        return mWidth/2;
    }
    public int yHeight() {
        return mHeight;
    }
    public int uvHeight() {
        return mHeight/2;
    }
}
