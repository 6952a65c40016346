/*
 * Draws one triangle whose two base vertices share one color and whose top vertex has another, so
 * the shader blends a gradient toward the top. Coordinates and colors are kept in float arrays
 * that can be edited at any time. createGLResources copies those arrays into direct native-order
 * buffers, and after that each update also rewrites the matching buffer. draw does nothing until
 * both buffers exist and a shader is set.
 */
package com.renrinix.freeflight.flightplan.model.gl;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.objects.GLObject3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLLinearLanding extends GLObject3D implements IGLResources {

    private static final int NB_POINTS = 3;
    /**
     * Byte strides per vertex: a position is 3 floats × 4 bytes = 12, and a color is 4 floats × 4
     * bytes = 16.
     */
    private static final int VERTICES_BUFFER_STRIDE = 4 * 3;
    private static final int COLORS_BUFFER_STRIDE = 4 * 4;
    /**
     * Each vertex has 4 color components, so the top (third) vertex's color starts at 2 × 4 = 8
     * and fills indices 8 to 11.
     */
    private static final int END_COLOR_INDEX = 8;

    @Nullable
    private GLShader mGradientShader;

    @NonNull
    private final float[] mVerticesCoords;

    @NonNull
    private final float[] mColorsCoords;

    @Nullable
    private FloatBuffer mVerticesBuffer;

    @Nullable
    private FloatBuffer mColorsBuffer;

    public GLLinearLanding(@Nullable GLShader glShader, @NonNull float[] baseColor, @NonNull float[] finalColor) {
        super();
        mGradientShader = glShader;

        initPosition();

        // The vertex array is all zero until updateVertices is called. Both arrays must be
        // allocated before updateColors below, which writes into the color array.
        mVerticesCoords = new float[NB_POINTS * 3];
        mColorsCoords = new float[NB_POINTS * 4];

        updateColors(baseColor, finalColor);
    }

    private void initPosition() {
        setPosition(0, 0, 0, false);
        setRotation(0, 0, 0, false);
        setScale(1, 1, 1, true);
    }

    @Override
    @WorkerThread
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        if (mVerticesBuffer == null || mColorsBuffer == null || mGradientShader == null) {
            return;
        }

        // MVP = view-projection × this object's model matrix, written into the inherited MVP
        // matrix.
        Matrix.multiplyMM(mMvpMatrix, 0, vpMatrix, 0, mModelMatrix, 0);

        mGradientShader.enable();

        final int mvpMatrixHandle = mGradientShader.mUniforms.get("uMvpMatrix");
        final int positionHandle = mGradientShader.mAttributes.get("aPosition");
        final int colorHandle = mGradientShader.mAttributes.get("aColor");

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMvpMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(colorHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, VERTICES_BUFFER_STRIDE, mVerticesBuffer);
        GLES20.glVertexAttribPointer(colorHandle, 4, GLES20.GL_FLOAT, false, COLORS_BUFFER_STRIDE, mColorsBuffer);

        // One triangle from the three vertices, reading positions and colors from the buffers
        // bound above.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, NB_POINTS);

        GLES20.glDisableVertexAttribArray(colorHandle);
        GLES20.glDisableVertexAttribArray(positionHandle);

        mGradientShader.disable();
    }

    @Override
    public boolean createGLResources(@NonNull Resources resources) {
        createBuffers();

        return true;
    }

    /**
     * Each buffer holds float count × 4 bytes. Rewinding to 0 after put makes GL read from the
     * first float.
     */
    private void createBuffers() {
        // buffer for vertices coordinates
        final ByteBuffer verticesByteBuffer = ByteBuffer.allocateDirect(mVerticesCoords.length * 4)
                .order(ByteOrder.nativeOrder());
        mVerticesBuffer = verticesByteBuffer.asFloatBuffer();
        mVerticesBuffer.put(mVerticesCoords);
        mVerticesBuffer.position(0);

        // buffer for vertices colors
        final ByteBuffer colorsByteBuffer = ByteBuffer.allocateDirect(mColorsCoords.length * 4)
                .order(ByteOrder.nativeOrder());
        mColorsBuffer = colorsByteBuffer.asFloatBuffer();
        mColorsBuffer.put(mColorsCoords);
        mColorsBuffer.position(0);
    }

    @Override
    public void updateResources(@NonNull Resources resources) {
        // no resources to update
    }

    @Override
    public void deleteGLResources() {
        // no resources to delete
    }

    @Override
    public boolean areResourcesCreated() {
        // Only the color buffer is checked, because createBuffers always creates both buffers
        // together.
        return mColorsBuffer != null;
    }

    @Override
    public void markResourcesCreated(boolean areResourcesCreated) {
        // no resources to update
    }

    /**
     * Writes the base color to vertices 0 and 1 and the final color to vertex 2, then rewrites the
     * buffer once; the private call passes false so the buffer is not written twice. Only the
     * first four elements of each array are read, and a shorter array throws.
     */
    public void updateColors(@NonNull float[] baseColor, @NonNull float[] finalColor) {
        updateBaseColors(baseColor, false);

        for (int i = 0, j = END_COLOR_INDEX; i < 4; i++, j++) {
            mColorsCoords[j] = finalColor[i];
        }

        if (mColorsBuffer != null) {
            mColorsBuffer.put(mColorsCoords);
            mColorsBuffer.position(0);
        }
    }

    public void updateBaseColors(@NonNull float[] baseColor) {
        updateBaseColors(baseColor, true);
    }

    /**
     * Resetting the position after put matters: put advances it, so a later put of the full array
     * would overflow the buffer and throw.
     */
    private void updateBaseColors(@NonNull float[] baseColor, boolean updateColorBuffer) {
        for (int i = 0, j = 0; i < 4; i++, j++) {
            mColorsCoords[j] = baseColor[i];
        }

        for (int i = 0, j = 4; i < 4; i++, j++) {
            mColorsCoords[j] = baseColor[i];
        }

        if (mColorsBuffer != null && updateColorBuffer) {
            mColorsBuffer.put(mColorsCoords);
            mColorsBuffer.position(0);
        }
    }

    /**
     * The first two points form the base and the third is the top. Before createGLResources only
     * the array changes, and createBuffers picks it up later.
     */
    public void updateVertices(float base1x, float base1y, float base1z,
                               float base2x, float base2y, float base2z,
                               float topx, float topy, float topz) {
        mVerticesCoords[0] = base1x;
        mVerticesCoords[1] = base1y;
        mVerticesCoords[2] = base1z;
        mVerticesCoords[3] = base2x;
        mVerticesCoords[4] = base2y;
        mVerticesCoords[5] = base2z;
        mVerticesCoords[6] = topx;
        mVerticesCoords[7] = topy;
        mVerticesCoords[8] = topz;

        if (mVerticesBuffer != null) {
            mVerticesBuffer.put(mVerticesCoords);
            mVerticesBuffer.position(0);
        }
    }

    /**
     * Passing null turns draw into a no-op until a shader is set again.
     */
    public void setShader(@Nullable GLShader glShader) {
        mGradientShader = glShader;
    }
}
