package com.renrinix.engine3d.objects;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLConstant;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Surface responsible for drawing lines.
 */
public class GLLine extends GLObject3D implements IGLResources {

    //region Members
    /**
     * Buffer containing vertices data (xyz, ...)
     */
    @Nullable
    private FloatBuffer mVerticesBuffer;

    /**
     * Buffer for vertices colors
     */
    @Nullable
    private FloatBuffer mColorsBuffer;

    /**
     * Vertices coordinates
     */
    @NonNull
    private final float[] mVerticesCords;

    /**
     * Vertices colors
     */
    @NonNull
    private final float[] mVerticesColors = new float[8]; // RGBA

    /**
     * Shader used to draw
     */
    @NonNull
    private GLShader mShader;

    /**
     * Indicates whether resources were created
     */
    private boolean mResourcesCreated;

    /**
     * Line thickness
     */
    private float mLineThickness;
    //endregion Members

    //region Constants
    /**
     * Vertices stride in buffer (sizeof(float) * 3)
     */
    private static final int VERTICES_BUFFER_STRIDE = 3 * 4;

    /**
     * Stride for colors buffer: sizeof(float) * 4
     */
    private static final int COLORS_BUFFER_STRIDE = 4 * 4;
    //endregion Constants

    //region Constructor
    /**
     * Constructor
     *
     * @param shader        The shader used to draw the line
     * @param thickness     The line's thickness
     * @param verticesCords The vertices coordinates
     */
    public GLLine(@NonNull GLShader shader, float thickness,
                  @NonNull float[] verticesCords, @NonNull float[] verticesColors) {
        // The coordinate array is kept by reference, not copied, so the vertex setters below write
        // into the caller's array. It must hold at least six floats, xyz for each of the two
        // vertices.
        super();

        mShader = shader;
        mLineThickness = thickness;
        mVerticesCords = verticesCords;
        // The same RGBA color is used for both ends. The caller's array must hold at least four
        // floats, since indices 0 to 3 are read.
        setColors(verticesColors, verticesColors);
        initPosition();
    }

    /**
     * Initializes the object's position
     */
    private void initPosition() {
        // Position and rotation skip the matrix rebuild. Only the final scale call rebuilds it, so
        // the model matrix is computed once from all three.
        setPosition(0, 0, 0, false);
        setRotation(0, 0, 0, false);
        setScale(1, 1, 1, true);
    }
    //endregion Constructor

    //region Getters/Setters
    public void setShader(@NonNull GLShader shader) {
        mShader = shader;
    }

    /**
     * Updates the coordinates of both vertices. After updating the coords, the
     * data will be synchronized with the buffer.
     */
    public void setVerticesCoords(float p1x, float p1y, float p1z,
                                  float p2x, float p2y, float p2z) {
        mVerticesCords[0] = p1x;
        mVerticesCords[1] = p1y;
        mVerticesCords[2] = p1z;
        mVerticesCords[3] = p2x;
        mVerticesCords[4] = p2y;
        mVerticesCords[5] = p2z;

        updateVerticesBuffer();
    }

    /**
     * Updates the coordinates of the first vertex. After updating the coords,
     * the data will be synchronized with the buffer.
     */
    public void setFirstVertexCoords(float x, float y, float z) {
        mVerticesCords[0] = x;
        mVerticesCords[1] = y;
        mVerticesCords[2] = z;

        updateVerticesBuffer();
    }

    /**
     * Updates the coordinates of the second vertex. After updating the coords,
     * the data will be synchronized with the buffer.
     */
    public void setSecondVertexCoords(float x, float y, float z) {
        mVerticesCords[3] = x;
        mVerticesCords[4] = y;
        mVerticesCords[5] = z;

        updateVerticesBuffer();
    }

    /**
     * Does nothing before createGLResources has built the buffer. The array still holds the new
     * coordinates, and createBuffers copies them in later.
     */
    private void updateVerticesBuffer() {
        if (mVerticesBuffer != null) {
            // store the vertices
            mVerticesBuffer.put(mVerticesCords);
            // Rewinding to zero is needed because glVertexAttribPointer reads from the buffer's
            // current position, and put leaves it at the end.
            mVerticesBuffer.position(0);
        }
    }

    /**
     * Returns the X coordinate of the first vertex of the line.
     */
    public float getFirstVertexX() {
        return mVerticesCords[0];
    }

    /**
     * Returns the Y coordinate of the first vertex of the line.
     */
    public float getFirstVertexY() {
        return mVerticesCords[1];
    }

    /**
     * Returns the Z coordinate of the first vertex of the line.
     */
    public float getFirstVertexZ() {
        return mVerticesCords[2];
    }

    /**
     * Returns the X coordinate of the second vertex of the line.
     */
    public float getSecondVertexX() {
        return mVerticesCords[3];
    }

    /**
     * Returns the Y coordinate of the second vertex of the line.
     */
    public float getSecondVertexY() {
        return mVerticesCords[4];
    }

    /**
     * Returns the Z coordinate of the second vertex of the line.
     */
    public float getSecondVertexZ() {
        return mVerticesCords[5];
    }

    /**
     * Returns the live eight-float array, not a copy. Writing into it changes the colors without
     * updating the GL-side buffer until updateColorsBuffer runs.
     */
    public float[] getColors() {
        return mVerticesColors;
    }

    /**
     * Each array must hold at least four floats, RGBA. The first fills slots 0 to 3 and the second
     * fills slots 4 to 7.
     */
    public void setColors(float[] firstVertexColor, float[] secondVertexColor) {
        mVerticesColors[0] = firstVertexColor[0];
        mVerticesColors[1] = firstVertexColor[1];
        mVerticesColors[2] = firstVertexColor[2];
        mVerticesColors[3] = firstVertexColor[3];

        mVerticesColors[4] = secondVertexColor[0];
        mVerticesColors[5] = secondVertexColor[1];
        mVerticesColors[6] = secondVertexColor[2];
        mVerticesColors[7] = secondVertexColor[3];

        updateColorsBuffer();
    }

    public void setColors(float firstVertexR, float firstVertexG,
                          float firstVertexB, float firstVertexA,
                          float secondVertexR, float secondVertexG,
                          float secondVertexB, float secondVertexA) {

        mVerticesColors[0] = firstVertexR;
        mVerticesColors[1] = firstVertexG;
        mVerticesColors[2] = firstVertexB;
        mVerticesColors[3] = firstVertexA;

        mVerticesColors[4] = secondVertexR;
        mVerticesColors[5] = secondVertexG;
        mVerticesColors[6] = secondVertexB;
        mVerticesColors[7] = secondVertexA;

        updateColorsBuffer();
    }

    public void setFirstVertexColor(float firstVertexR, float firstVertexG,
                                    float firstVertexB, float firstVertexA) {

        mVerticesColors[0] = firstVertexR;
        mVerticesColors[1] = firstVertexG;
        mVerticesColors[2] = firstVertexB;
        mVerticesColors[3] = firstVertexA;

        updateColorsBuffer();
    }

    public void setSecondVertexColor(float secondVertexR, float secondVertexG,
                                     float secondVertexB, float secondVertexA) {

        mVerticesColors[4] = secondVertexR;
        mVerticesColors[5] = secondVertexG;
        mVerticesColors[6] = secondVertexB;
        mVerticesColors[7] = secondVertexA;

        updateColorsBuffer();
    }

    /**
     * Returns the R component for this object. The
     * returned value represents the R component in the first RGBA
     * vertex color for this object, as a float value.
     */
    public float getFirstVertexR() {
        return mVerticesColors[0];
    }

    /**
     * Returns the G component for this object. The
     * returned value represents the G component in the first RGBA
     * vertex color for this object, as a float value.
     */
    public float getFirstVertexG() {
        return mVerticesColors[1];
    }

    /**
     * Returns the B component for this object. The
     * returned value represents the B component in the first RGBA
     * vertex color for this object, as a float value.
     */
    public float getFirstVertexB() {
        return mVerticesColors[2];
    }

    /**
     * Returns the R component for this object. The
     * returned value represents the R component in the second RGBA
     * vertex color for this object, as a float value.
     */
    public float getSecondVertexR() {
        return mVerticesColors[4];
    }

    /**
     * Returns the G component for this object. The
     * returned value represents the G component in the second RGBA
     * vertex color for this object, as a float value.
     */
    public float getSecondVertexG() {
        return mVerticesColors[5];
    }

    /**
     * Returns the B component for this object. The
     * returned value represents the B component in the second RGBA
     * vertex color for this object, as a float value.
     */
    public float getSecondVertexB() {
        return mVerticesColors[6];
    }

    /**
     * Returns the alpha component for this object. The
     * returned value represents the alpha component in the second RGBA
     * vertex color for this object, as a float value.
     */
    public float getSecondVertexAlpha() {
        return mVerticesColors[7];
    }

    /**
     * The capacity check compares against the coordinate count (six) rather than the color count
     * (eight). With a buffer built by createBuffers, eight is at least six, so it passes. It is a
     * no-op until the colors buffer exists.
     */
    public void updateColorsBuffer() {
        if (mColorsBuffer != null &&
                mColorsBuffer.capacity() >= mVerticesCords.length) {
            // store colors
            mColorsBuffer.clear();
            mColorsBuffer.put(mVerticesColors);
            mColorsBuffer.position(0);
        }
    }

    public float getLineThickness() {
        return mLineThickness;
    }
    //endregion Getters/Setters

    //region GLObject3D overrides
    @Override
    @WorkerThread
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix,
                     @NonNull float[] projectionMatrix) {
        // Skips drawing until createGLResources has run, so the attribute pointers below never
        // receive null buffers.
        if (!mResourcesCreated) {
            return;
        }

        // MVP = VP times model, so the model transform is applied to the vertices first.
        Matrix.multiplyMM(mMvpMatrix, 0, vpMatrix, 0, mModelMatrix, 0);

        mShader.enable();

        // The shader must expose these three names. An unboxing NullPointerException follows if
        // one of the lookups is absent from its map.
        int mvpMatrixHandle = mShader.mUniforms.get("uMvpMatrix");
        int positionHandle = mShader.mAttributes.get("aPosition");
        int colorHandle = mShader.mAttributes.get("aColor");

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(colorHandle);
        // Client-side arrays are used here rather than GL buffer objects. The pointer reads from
        // each buffer's current position, which is why every writer rewinds to zero.
        GLES20.glVertexAttribPointer(positionHandle, GLConstant.POS_COORD_PER_VERTEX, GLES20.GL_FLOAT, false,
                VERTICES_BUFFER_STRIDE, mVerticesBuffer);
        GLES20.glVertexAttribPointer(colorHandle, GLConstant.COLOR_PER_VERTEX, GLES20.GL_FLOAT, false,
                COLORS_BUFFER_STRIDE, mColorsBuffer);

        // GL only guarantees a width of 1. Wider values may be clamped by the driver.
        GLES20.glLineWidth(mLineThickness);

        // draw the line
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);

        GLES20.glDisableVertexAttribArray(colorHandle);
        GLES20.glDisableVertexAttribArray(positionHandle);

        mShader.disable();
    }
    //endregion GLObject3D overrides

    //region IGLResources implementation
    @Override
    @WorkerThread
    public boolean createGLResources(@NonNull Resources resources) {
        // create buffers
        createBuffers();

        // Both buffers now exist, so draw may proceed. createBuffers also reallocates them on
        // every call, which is why the flag is simply set here.
        mResourcesCreated = true;
        return true;
    }

    /**
     * Client-side buffers hold no GL objects, so there is nothing to refresh or delete here.
     */
    @Override
    @WorkerThread
    public void updateResources(@NonNull Resources resources) {

    }

    @Override
    @WorkerThread
    public void deleteGLResources() {

    }

    @Override
    public boolean areResourcesCreated() {
        return mResourcesCreated;
    }

    @Override
    public void markResourcesCreated(boolean created) {
        // Setting this to true without createGLResources would let draw run with null buffers.
        mResourcesCreated = created;
    }
    //endregion IGLResources implementation

    //region Private Methods
    private void createBuffers() {
        // A direct buffer in native byte order is required for GL to read client memory. Four
        // bytes per float gives 6 × 4 = 24 bytes for two xyz vertices.
        mVerticesBuffer = ByteBuffer
                .allocateDirect(mVerticesCords.length * GLConstant.BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        mVerticesBuffer.put(mVerticesCords);
        mVerticesBuffer.position(0);

        // Eight floats give 32 bytes, covering RGBA for two vertices.
        mColorsBuffer = ByteBuffer
                .allocateDirect(mVerticesColors.length * GLConstant.BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        mColorsBuffer.put(mVerticesColors);
        mColorsBuffer.position(0);
    }
    //endregion Private Methods
}
