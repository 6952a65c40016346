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

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Line arc of up to 360 one-degree points, colored by a gradient from start to end color.
 */
public class GLArc extends GLObject3D implements IGLResources {

    /* Constants */
    private static final int COLORS_BUFFER_STRIDE = 16;
    /**
     * Bytes per vertex: three floats of four bytes; the color stride is four floats.
     */
    private static final int VERTICES_BUFFER_STRIDE = 12;
    /**
     * One point per degree, so the arrays hold a full circle.
     */
    private static final int NB_POINTS = 360;
    private static final float TOTAL_ANGLE = 360.0f;
    private static final int R_INDEX = 0;
    private static final int G_INDEX = 1;
    private static final int B_INDEX = 2;
    private static final int A_INDEX = 3;

    private int mDrawingMode = GLES20.GL_LINE_LOOP;
    /* Members */
    @Nullable
    private FloatBuffer mVerticesBuffer;
    @Nullable
    private FloatBuffer mColorsBuffer;
    @NonNull
    private final float[] mVerticesCoords;
    @NonNull
    private final float[] mColorsCoords;
    @NonNull
    private Properties mProperties;
    @NonNull
    private float[] mStartColor;
    @NonNull
    private float[] mEndColor;
    private float mBorderThickness;
    private int mNbVerticesToDraw;
    @Nullable
    private GLShader mShader;

    /**
     * Constructor to create a GLArc object.
     *
     * @param shader          Shader used to draw courbe (line)
     * @param initProperties  Properties to set for the arc (start angle, sweep angle, radius)
     * @param borderThickness Thickness of the line
     * @param startColor      Color array of the border at the start of the arc
     * @param endColor        Color array of the border at the end of the arc
     */
    public GLArc(@Nullable GLShader shader, @NonNull Properties initProperties, float borderThickness, @NonNull float[] startColor, @NonNull float[] endColor
    ) {
        mShader = shader;
        mProperties = initProperties;
        mBorderThickness = borderThickness;
        mStartColor = startColor;
        mEndColor = endColor;
        // Done before building vertices; model transform starts at identity.
        initPosition();
        // Initialize buffers
        mVerticesCoords = new float[NB_POINTS * GLConstant.POS_COORD_PER_VERTEX];
        mColorsCoords = new float[NB_POINTS * GLConstant.COLOR_PER_VERTEX];
        calculateArcVertices();
        calculateArcColors();
    }

    /**
     * Method to initialise position/scale/rotation of the arc
     */
    private void initPosition() {
        setPosition(0, 0, 0, false);
        setRotation(0, 0, 0, false);
        setScale(1.0f, 1.0f, 1.0f, true);
    }

    /**
     * Method to calculate vertices of the arc
     */
    private void calculateArcVertices() {
        int iterator = 0;
        float angle;
        final float startAngleDegrees;
        final float endAngleDegrees;
        final float radius;

        // Point count from the sweep, one per degree truncated: a sweep of 90.5 gives 90 points.
        mNbVerticesToDraw = (int) (mProperties.getSweepAngle() * (float) NB_POINTS / TOTAL_ANGLE);
        radius = mProperties.getRadius();
        startAngleDegrees = mProperties.getStartAngle();
        endAngleDegrees = startAngleDegrees + mProperties.getSweepAngle();
        // Steps one degree from the start; the loop count matches mNbVerticesToDraw at most by one
        // for fractional sweeps, and never exceeds 360 as the sweep is capped.
        for (angle = startAngleDegrees; angle < endAngleDegrees; angle += 1) {
            final float angleRadian = (float) Math.toRadians(angle);
            // Vertices coord x, y, z
            mVerticesCoords[iterator] = (float) Math.cos(angleRadian) * radius; // X
            mVerticesCoords[iterator + 1] = (float) Math.sin(angleRadian) * radius; // Y
            mVerticesCoords[iterator + 2] = 0f; // Z
            iterator += GLConstant.POS_COORD_PER_VERTEX;
        }

        // Only a full 360 sweep closes the loop; shorter arcs keep the gap.
        if (mNbVerticesToDraw == NB_POINTS) {
            // If closed arc we draw complete circle
            mDrawingMode = GLES20.GL_LINE_LOOP;
        } else {
            // Else we draw line strip
            mDrawingMode = GLES20.GL_LINE_STRIP;
        }
    }

    /**
     * Method to calculate color for each edge of the arc (start and end color)
     * We calculate the color of each vertex depending on their position between the start and the end of the arc
     */
    private void calculateArcColors() {
        float complementaryProgression;

        for (int i = 0; i < mNbVerticesToDraw; ++i) {
            final int iterator = i * GLConstant.COLOR_PER_VERTEX;
            // We calculate the progression of the edge color depending on the progression of the edge along the arc
            final float progression = (float) i / (float) mNbVerticesToDraw;
            complementaryProgression = 1.f - progression;
            // color indexes
            mColorsCoords[iterator + R_INDEX] = mStartColor[R_INDEX] * complementaryProgression + mEndColor[R_INDEX] * progression;
            mColorsCoords[iterator + G_INDEX] = mStartColor[G_INDEX] * complementaryProgression + mEndColor[G_INDEX] * progression;
            mColorsCoords[iterator + B_INDEX] = mStartColor[B_INDEX] * complementaryProgression + mEndColor[B_INDEX] * progression;
            mColorsCoords[iterator + A_INDEX] = mStartColor[A_INDEX] * complementaryProgression + mEndColor[A_INDEX] * progression;
        }
    }

    /**
     * Method to draw the arc
     *
     * @apiAudience package
     * @param vpMatrix          ViewProjection matrix of the camera drawing the object
     * @param viewMatrix        Not used
     * @param projectionMatrix  Not used
     */
    @Override
    @WorkerThread
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        // Draws nothing until createGLResources has built the buffers and a shader is set.
        if ((mVerticesBuffer != null) && (mColorsBuffer != null) && (mShader != null)) {
            // Set vertices
            // Combine the model with the view matrix
            Matrix.multiplyMM(mMvpMatrix, 0, vpMatrix, 0, mModelMatrix, 0);

            mShader.enable();

            // Get handles to shader uniforms and attributes
            final int mvpMatrixHandle = mShader.mUniforms.get("uMvpMatrix");
            // The shader must declare aPosition, aColor and uMvpMatrix.
            final int aPositionHandle = mShader.mAttributes.get("aPosition");
            final int aColorHandle = mShader.mAttributes.get("aColor");
            // Pass in the combined matrix.
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMvpMatrix, 0);
            /* Pass data to openGl buffers */
            GLES20.glEnableVertexAttribArray(aPositionHandle);
            GLES20.glEnableVertexAttribArray(aColorHandle);
            GLES20.glVertexAttribPointer(aPositionHandle, GLConstant.POS_COORD_PER_VERTEX, GLES20.GL_FLOAT, false, VERTICES_BUFFER_STRIDE, mVerticesBuffer);
            GLES20.glVertexAttribPointer(aColorHandle, GLConstant.COLOR_PER_VERTEX, GLES20.GL_FLOAT, false, COLORS_BUFFER_STRIDE, mColorsBuffer);
            /* Draw our lines */
            GLES20.glLineWidth(mBorderThickness);
            // Draw the lines.
            GLES20.glDrawArrays(mDrawingMode, 0, mNbVerticesToDraw);
            // Disable the vertex attributes
            GLES20.glDisableVertexAttribArray(aColorHandle);
            GLES20.glDisableVertexAttribArray(aPositionHandle);
            mShader.disable();
        }
    }

    /**
     * Method to create the resources necessary for the rendering. This include buffers creation...
     *
     * @param res The resources used to create those objects
     * @return True on success, false else
     */
    @Override
    public boolean createGLResources(@NonNull Resources res) {
        // Builds client-side buffers only, so no GL context is needed and deleting has nothing to
        // free.
        createBuffers();
        return true;
    }

    /**
     * Method to create openGl buffers used to draw the arc
     */
    private void createBuffers() {
        // Create vertices buffer
        mVerticesBuffer = ByteBuffer.allocateDirect(mVerticesCoords.length * GLConstant.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Direct, native-order buffer so GL can read it from the client pointer.
        mVerticesBuffer.put(mVerticesCoords);
        ((Buffer) mVerticesBuffer).position(0);
        // Create colors buffer
        mColorsBuffer = ByteBuffer.allocateDirect(mColorsCoords.length * GLConstant.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mColorsBuffer.put(mColorsCoords);
        ((Buffer) mColorsBuffer).position(0);
    }


    /**
     * Recomputes both, since the point count from the sweep also sets how many colors are
     * interpolated.
     */
    private void calculateAndUpdateBuffers() {
        calculateAndUpdateVerticesBuffer();
        calculateAndUpdateColorsBuffer();
    }

    private void calculateAndUpdateVerticesBuffer() {
        calculateArcVertices();
        updateVerticesBuffer();
    }

    private void calculateAndUpdateColorsBuffer() {
        calculateArcColors();
        updateColorsBuffer();
    }

    private void updateVerticesBuffer() {
        if (mVerticesBuffer != null) {
            // Rewrites the whole array from position 0; the buffer size never changes.
            mVerticesBuffer.put(mVerticesCoords);
            ((Buffer) mVerticesBuffer).position(0);
        }
    }


    private void updateColorsBuffer() {
        if (mColorsBuffer != null) {
            mColorsBuffer.put(mColorsCoords);
            ((Buffer) mColorsBuffer).position(0);
        }
    }

    /**
     * Interface method signature to update resources used to render the object
     * In our case there are no data to update
     *
     * @param res The resources to use to update the object resources
     */
    @Override
    public void updateResources(@NonNull Resources res) {
        // Nothing to do
    }

    /**
     * Method to delete openGL buffer from video memory
     */
    @Override
    public void deleteGLResources() {
        // Nothing to do
    }

    @Override
    public boolean areResourcesCreated() {
        return mColorsBuffer != null;
    }

    @Override
    public void markResourcesCreated(boolean value) {
        //Interface method default internal implementation
    }

    /**
     * Setter to update shader used to draw the arc
     *
     * @param shader New shader to use for the arc
     */
    public void setShader(@Nullable GLShader shader) {
        this.mShader = shader;
    }

    /**
     * Getter to get the shader used to display the arc
     *
     * @return Shader used to display the arc
     */
    @Nullable
    public GLShader getShader() {
        return mShader;
    }

    /**
     * Setter of the color arc changing the color at the start and at the end of the as param
     * Each array is composed of four values: red, green, blue and alpha
     *
     * @param startColor color at the start of the arc
     * @param endColor   color at the end of the arc
     */
    public void updateColors(@NonNull float[] startColor, @NonNull float[] endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        calculateAndUpdateColorsBuffer();
    }

    /**
     * Setter of the angle arc changing the start and sweep angle as param
     *
     * @param startAngle Angle at the start of the arc (in degrees (0.0f to 360.0f))
     * @param sweepAngle Angle of the arc (in degrees (0.0f to 360.0f))
     */
    public void updateAngles(float startAngle, float sweepAngle) {

        // A negative sweep is turned into a positive one ending at the old start: start 30, sweep
        // -50 gives start -20 then 340, sweep 50.
        if (sweepAngle < 0) {
            sweepAngle = Math.abs(sweepAngle);
            startAngle -= sweepAngle;
        }

        if (startAngle < 0) {
            // One wrap only; setStartAngle's remainder keeps the sign, so values below -360 stay
            // negative.
            startAngle += 360;
        }
        mProperties.setStartAngle(startAngle);
        mProperties.setSweepAngle(sweepAngle);
        calculateAndUpdateBuffers();
    }

    /**
     * Setter of the radius of the arc
     *
     * @param radius Radius of the arc
     */
    public void updateRadius(float radius) {
        mProperties.setRadius(radius);
        // Colors are left as is; the radius does not change the point count.
        calculateAndUpdateVerticesBuffer();
    }

    /**
     * Method to get the arc properties
     *
     * @return Arc properties (start angle, sweep Angle, radius)
     */
    @NonNull
    public Properties getProperties() {
        return mProperties;
    }

    /****************************************
     * 	ARC PROPERTIES INTERNAL CLASS
     * 	This internal class is used to manipulate
     * 	arc properties
     ****************************************/
    public static class Properties {

        // Angle in degrees
        private float mStartAngle;
        // Arc size in degrees
        private float mSweepAngle;
        // Radius
        private float mRadius;

        public Properties(float startAngle, float sweepAngle, float radius) {
            setStartAngle(startAngle);
            setSweepAngle(sweepAngle);
            this.mRadius = radius;
        }

        /*
         * Getters
         */
        /**
         * Method to get start angle value
         *
         * @return Degree start angle value
         */
        public float getStartAngle() {
            return mStartAngle;
        }

        /*
         * Setters
         */
        /**
         * Method to set start angle value, if superior to 360 , the value will be converted to fit range
         *
         * @param startAngle : start angle in degree
         */
        public void setStartAngle(float startAngle) {
            // Java float remainder keeps the sign: 370 gives 10, -370 gives -10.
            this.mStartAngle = startAngle % TOTAL_ANGLE;
        }

        /**
         * Method to get sweep angle value
         *
         * @return Degree sweep angle value
         */
        public float getSweepAngle() {
            return mSweepAngle;
        }

        /**
         * Method to set sweep angle value
         *
         * @param sweepAngle Angle in degree
         */
        public void setSweepAngle(float sweepAngle) {
            // Capped at a full circle; negative values are not clamped here.
            if (sweepAngle > TOTAL_ANGLE) {
                mSweepAngle = TOTAL_ANGLE;
            } else {
                mSweepAngle = sweepAngle;
            }
        }

        /**
         * Method to get radius value
         *
         * @return Radius value
         */
        public float getRadius() {
            return mRadius;
        }

        /**
         * Method to set radius value
         *
         * @param radius Radius value
         */
        public void setRadius(float radius) {
            this.mRadius = radius;
        }
    }
}
