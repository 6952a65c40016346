/*
 * Sizes shared by the buffer code: components per vertex attribute, element counts for a 4x4
 * matrix and a square (six indices), and the byte widths of float, short and int.
 */
package com.renrinix.engine3d;

public class GLConstant
{
    // Number of coordinates per vertex in POSITION_BUFFER.
    public static final int POS_COORD_PER_VERTEX = 3;
    public static final int COLOR_PER_VERTEX = 4;
    public static final int TEX_COORD_PER_VERTEX = 2;

    public static final int GL_4X4_MATRIX_SIZE = 4 * 4;
    public static final int NB_INDEXES_PER_SQUARE = 6;

    public static final int BYTES_PER_FLOAT = 4;
    public static final int BYTES_PER_SHORT = 2;
    public static final int BYTES_PER_INT = 4;
}
