/*
 * Draws one texture onto the current GL ES 2.0 surface as a four-vertex triangle strip, using a
 * program built from the ShaderConstants sources or from caller-given ones. Setup needs a current
 * GL context: changeTriangleVerticesData packs vertices into a direct buffer, and surfaceCreated
 * builds the program and looks up its locations. validate does both lazily with defaults. Each
 * drawFrame binds the texture, points both attributes into the buffer, uploads the two matrices
 * and draws with alpha blending. The program id, locations, buffer and matrices are instance state
 * shared by all these calls.
 */
package com.dranoto.dsg.mmap.api.videoeditor.pregen;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRender implements ShaderConstants,VerticesDataConstants {

    private static final String TAG = "com.dranoto.dsg.videoframegenerator.STextureRender";

    /**
     * Called on each drawFrame with the renderer's own mvpMatrix and stMatrix arrays, which it
     * fills in place before they are uploaded.
     */
    public interface DrawFrameHandler {
        void onBeforeSetVPMatrix(float[] mvpMatrix, float[] stMatrix);
    }

    /**
     * Direct, native-order buffer that GL reads vertices from; it is null until
     * changeTriangleVerticesData runs, which sizes it at 4 bytes per float.
     */
    private FloatBuffer vertexBuffer;
    private float[] triangleVerticesData;
    /**
     * The constructor's -1 means "not built yet", which is what validate checks; a failed build
     * leaves 0 and throws.
     */
    private int program;
    private int mvpMatrixHandle;
    private int positionHandle;
    private int stMatrixHandle;
    private int textureHandle;
    /**
     * Column-major 4x4 matrices in the android.opengl.Matrix layout. They are kept across frames
     * and handed to DrawFrameHandler.
     */
    private float[] mvpMatrix = new float[16];
    private float[] stMatrix = new float[16];
    private TextureType textureType;

    public TextureRender(TextureType textureType) {
        // Starts stMatrix as a vertical flip: element 5 is the y scale and element 13 the y
        // translation, so t becomes 1 - t (0.25 becomes 0.75).
        Matrix.setIdentityM(stMatrix, 0);
        stMatrix[5] = -stMatrix[5];
        stMatrix[13] = 1.0f - stMatrix[13];

        program = -1;
        this.textureType = textureType;
    }

    /**
     * A null argument falls back to TRIANGLE_VERTICES_DATA. The array reference is kept and copied
     * into the buffer again on every drawFrame, so later edits to it show up on the next frame;
     * the buffer size stays fixed here.
     */
    public void changeTriangleVerticesData(float[] verticesData) {
        if (verticesData == null) {
            verticesData = TRIANGLE_VERTICES_DATA;
        }
        triangleVerticesData = verticesData;
        vertexBuffer = ByteBuffer.allocateDirect(verticesData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(verticesData).position(0);
    }

    public static void clearFrame() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }


    /**
     * The type argument picks the bind target and the default matrices separately from the
     * textureType that chose the shader. An external texture therefore needs a samplerExternalOES
     * program. The vertex buffer and program must already exist, for example after validate.
     */
    public void drawFrame(TextureType type, int textureId, DrawFrameHandler drawFrameHandler, float opacity) {

        checkGlError("onDrawFrame start");

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(type.type, textureId);

        int orientation = 0;
        switch (orientation) {
            case 90:
            case 270:
                vertexBuffer.position(0);
                vertexBuffer.put(TRIANGLE_VERTICES_DATA_PORTAIL).position(0);
                break;
            case 0:
            default:
                vertexBuffer.position(0);
                vertexBuffer.put(triangleVerticesData).position(0);
                break;
        }

        // Interleaved vertices: 3 position floats then 2 texture floats, 20-byte stride
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20,
                vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        // Float 3 is 12 bytes in, just past the first vertex's position floats.
        // glVertexAttribPointer takes the buffer's position at call time, so this move must come
        // after the position pointer is set.
        vertexBuffer.position(3);

        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 20,
                vertexBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(textureHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");

        // The handler gets the arrays as the previous frame or the constructor left them, so any
        // values it does not overwrite carry over.
        if (drawFrameHandler != null) drawFrameHandler.onBeforeSetVPMatrix(mvpMatrix, stMatrix);
        else {//默认矩阵
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(stMatrix, 0);

            // Both defaults restart from identity each frame, and only EXTERNAL_A then gets the
            // vertical flip of t.
            switch (type) {
                case EXTERNAL_A: {
                    stMatrix[5] = -stMatrix[5];
                    stMatrix[13] = 1.0f - stMatrix[13];
                    break;
                }
            }
        }

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        //Blend mode
        GLES20.glEnable(GLES20.GL_BLEND);

        // Alpha blending: out = src * srcAlpha + dst * (1 - srcAlpha). With srcAlpha 0.5, a source
        // of 1.0 over a destination of 0.2 gives 0.6. Blending stays enabled after return.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        int hShader = GLES20.glGetUniformLocation(program, "opacity");
        GLES20.glUniform1f(hShader, opacity);

        {
            // Four strip vertices make two triangles covering the quad, so the vertex data needs
            // at least 20 floats.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            checkGlError("glDrawArrays");
        }

        GLES20.glBindTexture(type.type, 0);
    }


    /**
     * Null sources fall back to VERTEX_SHADER and, by textureType, to the box-average external
     * shader or the plain 2D one. All four locations are checked. A custom shader that lacks
     * aPosition, aTextureCoord, uMVPMatrix or uSTMatrix, or leaves one unused so the compiler
     * strips it, makes this throw. An earlier program is not deleted here.
     */
    public void surfaceCreated(String vertexShader, String fragmentShader) {

        if (fragmentShader == null) {
            switch (textureType) {

                case EXTERNAL_A:
                    fragmentShader = FRAGMENT_SHADER_EXTERNAL_OPACITY_avg;
                    break;
                case NORMAL:
                    fragmentShader = FRAGMENT_SHADER_NORMAL;
                    break;

            }
        }


        program = createProgram((vertexShader == null ? VERTEX_SHADER : vertexShader), fragmentShader);

        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        checkLocation(positionHandle, "aPosition");
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        checkLocation(textureHandle, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        checkLocation(mvpMatrixHandle, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        checkLocation(stMatrixHandle, "uSTMatrix");
    }

    /**
     * The old program is deleted before the new one is built. If building fails, program is left
     * at 0 and an exception is thrown. Attribute and uniform handles are queried again here.
     */
    public void changeFragmentShader(String vertexShader, String fragmentShader) {

        if (fragmentShader == null) {
            switch (textureType) {
                case EXTERNAL_A:
                    fragmentShader = FRAGMENT_SHADER_EXTERNAL_OPACITY_avg;
                    break;
                case NORMAL:
                    fragmentShader = FRAGMENT_SHADER_NORMAL;
                    break;
                default:
                    break;
            }
        }

        String shader = (vertexShader == null ? VERTEX_SHADER : vertexShader);

        GLES20.glDeleteProgram(program);

        program = createProgram(shader, fragmentShader);

        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }

        // Unlike in surfaceCreated, these locations are not checked, so a shader lacking one
        // stores -1.
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
    }

    /**
     * On a failed compile this logs the info log, deletes the shader and returns 0, the value
     * createProgram tests for.
     */
    private int compileShader(int type, String src) {
        int shaderHandle = GLES20.glCreateShader(type);
        checkGlError("glCreateShader type=" + type);

        GLES20.glShaderSource(shaderHandle, src);

        GLES20.glCompileShader(shaderHandle);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ":");
            Log.e(TAG, " " + GLES20.glGetShaderInfoLog(shaderHandle));
            GLES20.glDeleteShader(shaderHandle);
            shaderHandle = 0;
        }

        return shaderHandle;
    }


    /**
     * Returns a linked program id, or 0 if either stage fails to compile or linking fails; a
     * failed link also deletes the program.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }

        int programHandle = GLES20.glCreateProgram();
        // A 0 id is only logged here; the following glAttachShader then raises a GL error, which
        // checkGlError turns into an exception.
        if (programHandle == 0) {
            Log.e(TAG, "Could not create program");
        }
        GLES20.glAttachShader(programHandle, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(programHandle, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(programHandle);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: ");
            Log.e(TAG, GLES20.glGetProgramInfoLog(programHandle));
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        return programHandle;
    }

    /**
     * Throws on the first pending error it reads, so the loop body runs at most once per call.
     */
    public void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * The field keeps its old id after deletion, so validate does not rebuild afterwards.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
    }

    /**
     * Only the constructor's -1 triggers a build; a 0 left by a failed build does not.
     */
    public void validate() {
        if (vertexBuffer == null) {
            changeTriangleVerticesData(null);
        }
        if (program < 0) {
            surfaceCreated(null, null);
        }
    }

    /**
     * Each constant carries the texture target that drawFrame binds and unbinds.
     */
    public enum TextureType {
        NORMAL(GLES20.GL_TEXTURE_2D), EXTERNAL_A(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        public int type;

        TextureType(int type) {
            this.type = type;
        }
    }
}
