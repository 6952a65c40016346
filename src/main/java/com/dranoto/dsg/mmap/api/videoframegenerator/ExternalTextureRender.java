/*
 * Draws an external-OES texture as a textured quad with a GLSL program built from built-in or
 * caller-supplied shader sources. surfaceCreated (or validate) compiles and links the program and
 * looks up its attribute and uniform handles, and changeTriangleVerticesData fills the interleaved
 * vertex buffer. drawFrame then binds both, uploads the two 4x4 matrices and draws a four-vertex
 * triangle strip. The program, handles, vertex buffer and matrices are state shared across these
 * calls, so drawFrame needs a current GL context and a prior validate or equivalent setup.
 */
package com.dranoto.dsg.mmap.api.videoframegenerator;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ExternalTextureRender implements ShaderConstants, VerticesDataConstants{
    private int program;
    private int textureCoordHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    /**
     * Direct buffer in native byte order so GL can read it, holding five floats per vertex.
     */
    private FloatBuffer vertexBuffer;
    /**
     * mvpMatrix transforms vertex positions and stMatrix transforms texture coordinates in the
     * vertex shader.
     */
    private float[] mvpMatrix = new float[16];
    private float[] stMatrix = new float[16];
    private int positionHandle;

    public ExternalTextureRender() {
        // Starting from identity, negating element 5 makes the y scale -1 and setting element 13
        // makes the y translation 1, so t maps to 1 - t: t = 0 becomes 1 and t = 1 becomes 0, a
        // vertical flip of the texture.
        Matrix.setIdentityM(stMatrix, 0);
        stMatrix[5] = -stMatrix[5];
        stMatrix[13] = 1-stMatrix[13];
        // -1 means no program has been built yet; validate checks for a negative value, while a
        // failed build leaves 0.
        program = -1;
    }
    /**
     * GL returns -1 for a name that is not found or not active in the linked program.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }
    public void changeTriangleVerticesData(float[] data){
        // null selects the default TRIANGLE_VERTICES_DATA.
        float[] triangleVerticesData = data == null ? TRIANGLE_VERTICES_DATA: data;
        // Four bytes per float, e.g. 20 floats give an 80-byte buffer.
        vertexBuffer = ByteBuffer.allocateDirect(
                triangleVerticesData.length * 4).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(triangleVerticesData)).position(0);

    }
    /**
     * Lets a caller fill both matrices in place just before upload; when a handler is given,
     * drawFrame uploads whatever the arrays hold afterwards, including values left from earlier
     * frames.
     */
    public interface DrawFrameHandler{
        void onBeforeSetVPMatrix(float[] mvpMatrix, float[] stMatrix);
    }
    public void drawFrame(SurfaceTexture st, int textureId, DrawFrameHandler frameHandler) {
        checkGlError("onDrawFrame start");
        // Opaque green shows wherever the quad does not cover the viewport.
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        // Interleaved vertices: 3 position floats then 2 texture floats, 20 bytes per vertex
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");

        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");

        // Set VPMatrix
        if (frameHandler!=null){
            frameHandler.onBeforeSetVPMatrix(mvpMatrix, stMatrix);
        }else {
            // Without a handler both matrices are reset every frame to identity and the same
            // vertical flip the constructor sets.
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(stMatrix, 0);
            stMatrix[5] = -stMatrix[5];
            stMatrix[13] = 1 - stMatrix[13];
        }
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        // Four strip vertices form two triangles covering the quad, so the vertex buffer must hold
        // at least 20 floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
    /**
     * Null sources fall back to built-in shaders: the vertex shader multiplies aPosition by
     * uMVPMatrix and aTextureCoord by uSTMatrix, and the fragment shader samples the external
     * texture unchanged. A result of 0 means compile or link failed, and each of the four names
     * must be active or checkLocation throws.
     */
    public void surfaceCreated(String vertexSource, String fragmentSource) {
        program = createProgram(vertexSource==null
                        ? "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n"
                        : vertexSource,
                fragmentSource==null
                        ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n"
                        : fragmentSource);
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }


        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        checkLocation(positionHandle, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        checkLocation(textureCoordHandle, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        checkLocation(mvpMatrixHandle, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        checkLocation(stMatrixHandle, "uSTMatrix");

    }
    /**
     * Attribute and uniform handles are queried again for the new program.
     */
    public void changeFragmentShader(String vertexSource,String fragmentSource){

        // Same built-in defaults as surfaceCreated.
        fragmentSource = fragmentSource==null
                ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n"
                : fragmentSource;
        vertexSource = vertexSource==null
                ? "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n"
                : vertexSource;
        // The old program is deleted before the new one is built; if the build fails the field is
        // left 0 and an exception is thrown.
        GLES20.glDeleteProgram(program);
        program = createProgram(vertexSource, fragmentSource);
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
    }

    /**
     * Returns the shader id, or 0 after logging the info log and deleting the shader when
     * compilation fails.
     */
    private int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("com.dranoto.dsg.videoframegenerator.STextureRender", "Could not compile shader " + shaderType + ":");
            Log.e("com.dranoto.dsg.videoframegenerator.STextureRender", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
    /**
     * Returns 0 if either shader fails to compile or if linking fails, deleting the program in the
     * link case.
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

        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e("com.dranoto.dsg.videoframegenerator.STextureRender", "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The info log is read before the program is deleted, while it still exists.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("com.dranoto.dsg.videoframegenerator.STextureRender", "Could not link program: ");
            Log.e("com.dranoto.dsg.videoframegenerator.STextureRender", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }
    public void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("com.dranoto.dsg.videoframegenerator.STextureRender", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }

    /**
     * Builds lazily what drawFrame needs: default vertices if none were set and default shaders if
     * no program exists yet; once both exist it does nothing.
     */
    public void validate() {
        if (vertexBuffer==null){
            changeTriangleVerticesData(null);
        }
        if (program<0){
            surfaceCreated(null, null);
        }
    }
}
