/*
 * Holds vertex tables for drawing textured quads. Each vertex has five floats: x, y and z in
 * normalized device coordinates, then the u and v texture coordinates, so the stride is 20 bytes.
 * Most tables list four vertices in the order bottom-left, bottom-right, top-left, top-right.
 */
package com.dranoto.dsg.mmap.api.videorecord;

public interface MatrixConstants {
    final float TRIANGLE_VERTICES_DATA_DEFAULT[] = {
            -1.0f, -1.0f, 0, 0f, 0f,
            1.0f, -1.0f, 0, 1f, 0f,
            -1.0f, 1.0f, 0, 0f, 1f,
            1.0f, 1.0f, 0, 1f, 1f,
    };
    /**
     * The ZOOM tables shrink the quad to 90, 87.5, 80 or 75 percent of the view while still
     * showing the whole texture.
     */
    final float TRIANGLE_VERTICES_DATA_ZOOM_90[] = {
            -0.9f, -0.9f, 0, 0f, 0f,
            0.9f, -0.9f, 0, 1f, 0f,
            -0.9f, 0.9f, 0, 0f, 1f,
            0.9f, 0.9f, 0, 1f, 1f,
    };
    final float TRIANGLE_VERTICES_DATA_ZOOM_87_5[] = {
            -0.875f, -0.875f, 0, 0f, 0f,
            0.875f, -0.875f, 0, 1f, 0f,
            -0.875f, 0.875f, 0, 0f, 1f,
            0.875f, 0.875f, 0, 1f, 1f,
    };
    final float TRIANGLE_VERTICES_DATA_ZOOM_80[] = {
            -0.8f, -0.8f, 0, 0f, 0f,
            0.8f, -0.8f, 0, 1f, 0f,
            -0.8f, 0.8f, 0, 0f, 1f,
            0.8f, 0.8f, 0, 1f, 1f,
    };
    final float TRIANGLE_VERTICES_DATA_ZOOM_75[] = {
            -0.75f, -0.75f, 0, 0f, 0f,
            0.75f, -0.75f, 0, 1f, 0f,
            -0.75f, 0.75f, 0, 0f, 1f,
            0.75f, 0.75f, 0, 1f, 1f,
    };
    /**
     * Samples only the centre of the texture, u and v from 0.25 to 0.75, across the full view, so
     * the image looks magnified two times.
     */
    final float TRIANGLE_VERTICES_DATA_ZOOM_200[] = {
            -1.0f, -1.0f, 0, 0.25f, 0.25f,
            1.0f, -1.0f, 0, 0.75f, 0.25f,
            -1.0f, 1.0f, 0, 0.25f, 0.75f,
            1.0f, 1.0f, 0, 0.75f, 0.75f,
    };

    /**
     * Draws the left half of the texture into the left half of the view.
     */
    final float TRIANGLE_VERTICES_DATA_LEFT_HALF[] = {
            -1.0f, -1.0f, 0, 0f, 0f,
            0f, -1.0f, 0, 0.5f, 0f,
            -1.0f, 1.0f, 0, 0f, 1f,
            0f, 1.0f, 0, 0.5f, 1f,
    };

    /**
     * Draws the left half of the texture into the right half of the view.
     */
    final float TRIANGLE_VERTICES_DATA_LEFT_HALF_TO_RIGHT_HALF[] = {
            0f, -1.0f, 0, 0f, 0f,
            1.0f, -1.0f, 0, 0.5f, 0f,
            0f, 1.0f, 0, 0f, 1f,
            1.0f, 1.0f, 0, 0.5f, 1f,
    };

    /**
     * Has the same placement as above, but u runs from 0.5 down to 0, so the copy is mirrored left
     * to right.
     */
    final float TRIANGLE_VERTICES_DATA_LEFT_HALF_TO_RIGHT_HALF_MIRRO[] = {
            0f, -1.0f, 0, 0.5f, 0f,
            1.0f, -1.0f, 0, 0f, 0f,
            0f, 1.0f, 0, 0.5f, 1f,
            1.0f, 1.0f, 0, 0f, 1f,
    };

    //top-1
    final float TRIANGLE_VERTICES_DATA_CUBE_01[] = {
            -0.25f, -0.43f, 0, 0f, 0f,
            0f, -1f, 0, 1f, 0f,
            -0.25f, 0.25f, 0, 0f, 1f,
            0f, 0f, 0, 1f, 1f,
    };

    /**
     * Six vertices in bottom and top pairs at x = -1, 0 and 1; u goes 0 to 0.5 and back to 0, so
     * the right half of the view mirrors the left half of the texture.
     */
    final float TRIANGLE_VERTICES_DATA_MIRRO[] = {
            -1.0f, -1.0f, 0, 0f, 0f,
            -1.0f, 1.0f, 0, 0f, 1f,
            0.0f, -1.0f, 0, 0.5f, 0f,
            0.0f, 1.0f, 0, 0.5f, 1f,
            1.0f, -1.0f, 0, 0f, 0f,
            1.0f, 1.0f, 0, 0f, 1f,
    };

    /**
     * The four STRIP tables make vertical bands 0.4 wide with 0.08 gaps and y from -0.8 to 0.8,
     * and each band shows one quarter of the texture's u range; this one covers x from -0.92 to
     * -0.52 with u from 0 to 0.25.
     */
    final float TRIANGLE_VERTICES_DATA_STRIP_01[]  = {
            -0.92f, -0.8f, 0, 0f, 0f,
            -0.92f, 0.8f, 0, 0f, 1f,
            -0.52f, -0.8f, 0, 0.25f, 0f,
            -0.52f, 0.8f, 0, 0.25f, 1f,
    };
    final float TRIANGLE_VERTICES_DATA_STRIP_02[]  = {
            -0.44f, -0.8f, 0, 0.25f, 0f,
            -0.44f, 0.8f, 0, 0.25f, 1f,
            -0.04f, -0.8f, 0, 0.5f, 0f,
            -0.04f, 0.8f, 0, 0.5f, 1f,
    };
    final float TRIANGLE_VERTICES_DATA_STRIP_03[] = {
            0.04f, -0.8f, 0, 0.5f, 0f,
            0.04f, 0.8f, 0, 0.5f, 1f,
            0.44f, -0.8f, 0, 0.75f, 0f,
            0.44f, 0.8f, 0, 0.75f, 1f,
    };
    final float TRIANGLE_VERTICES_DATA_STRIP_04[]  = {
            0.52f, -0.8f, 0, 0.75f, 0f,
            0.52f, 0.8f, 0, 0.75f, 1f,
            0.92f, -0.8f, 0, 1f, 0f,
            0.92f, 0.8f, 0, 1f, 1f,
    };
}
