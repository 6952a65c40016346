/*
 * Draws video pictures into a GLSurfaceView as one textured rectangle, while subclasses create,
 * upload and sample the textures and supply the fragment shader. onSurfaceCreated makes the
 * textures and builds the program, and marks the renderer initialized only after both.
 * setGLTexture queues at most one picture, and onDrawFrame consumes it by resizing the rectangle,
 * uploading through applyTexture and drawing. Corners and texture coordinates sit in two direct
 * float buffers, each behind its own lock, which the scale and flip setters rewrite and render
 * reads.
 */
package com.renrinix.freeflight3.video.openGL;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.video.openGL.AROpenGLTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLRenderer implements GLSurfaceView.Renderer
{
    /**
     * Gates only the info-log reads in validateProgram and compileShader; the status checks run
     * regardless.
     */
    private static boolean GLRENDERER_DEBUG = false;
    private static final String TAG = GLRenderer.class.getSimpleName();
    
    /**
     * Picture size assumed until updateImageSize copies the first texture's own image size.
     */
    public final static int DEFAULT_VIDEO_WIDTH = 640;
    public final static int DEFAULT_VIDEO_HEIGHT = 368;
    
    private static final String vertexShaderString = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 texcoord;\n" +
            "uniform mat4 modelViewProjectionMatrix;\n" +
            "varying vec2 v_texcoord;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = modelViewProjectionMatrix * position;\n" +
            "    v_texcoord = texcoord.xy;\n" +
            "}\n";
    
    private SCALE_MODE_ENUM scaleMode;
    /**
     * Location of modelViewProjectionMatrix, looked up in loadShaders after a successful link.
     */
    private int uniformMatrix;
    /**
     * GL program name; 0 means none, either before onSurfaceCreated or after loadShaders failed.
     */
    private int program;
    
    private FloatBuffer nativeVertices;
    private FloatBuffer nativeTexCoords;
    
    /**
     * Held by updateVertices while it rewrites nativeVertices and by render while GL reads it, so
     * a scale change cannot rewrite the corners mid-draw.
     */
    private ReentrantLock verticesLock;
    private ReentrantLock texCoordsLock;
    
    protected AROpenGLTexture glTexture;
    
    /**
     * Eight floats as x,y pairs for the four corners; updateTexCoods reads indices 0 to 7, so a
     * shorter array fails there.
     */
    private float texCoords[];
    private boolean flipHorizontal;
    private boolean flipVertival;
    
    /**
     * Surface size in pixels from onSurfaceChanged; 0 until then.
     */
    private int backingWidth;
    private int backingHeight;
    
    /**
     * Picture size in pixels that the rectangle is scaled against.
     */
    private int width;
    private int height;
    private boolean isInitialized;
    
    protected int[] textures;
       
    /**
     * Set by setGLTexture and cleared by onDrawFrame after the upload, so at most one picture is
     * pending.
     */
    private boolean hasNewTexture = false;
    
    /**
     * Maps each corner's x or y to its slot in texCoords: pairs (0,1), (2,3), (4,5), (6,7) for
     * bottom-left, bottom-right, top-left and top-right, the vertex order used in updateVertices.
     */
    private enum TEXCOORDS_INDEX_ENUM
    {
        TEXCOORDS_INDEX_X0(0),
        TEXCOORDS_INDEX_Y0(1),
        TEXCOORDS_INDEX_X1(2),
        TEXCOORDS_INDEX_Y1(3),
        TEXCOORDS_INDEX_X2(4),
        TEXCOORDS_INDEX_Y2(5),
        TEXCOORDS_INDEX_X3(6),
        TEXCOORDS_INDEX_Y3(7);
        
        private final int value;
        
        TEXCOORDS_INDEX_ENUM(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
    };
    
    /**
     * Attribute slots: loadShaders binds "position" to 0 and "texcoord" to 1, and render feeds the
     * vertex and texcoord buffers to those same slots.
     */
    private enum GLRENDERER_ATTRIBUTE_ENUM {
        GLRENDERER_ATTRIBUTE_VERTEX(0),
        GLRENDERER_ATTRIBUTE_TEXCOORD(1);
        
        private final int value;
        
        GLRENDERER_ATTRIBUTE_ENUM(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
    }
    
    /**
     * Chosen through setTextureScaleMode; updateVertices turns each mode into the rectangle's
     * half-width and half-height in clip space.
     */
    public enum SCALE_MODE_ENUM
    {
        SCALE_MODE_ASPECT_FIT,
        SCALE_MODE_ASPECT_FILL,
        SCALE_MODE_FILL,
        SCALE_MODE_CENTER,
    }
    
    // MARK: - Ctor
    
    public GLRenderer()
    {   
        texCoordsLock = new ReentrantLock();
        verticesLock = new ReentrantLock();
        
        width = DEFAULT_VIDEO_WIDTH ;
        height = DEFAULT_VIDEO_HEIGHT;
        
        // Both buffers are plain direct memory, so they can be built here before any GL context
        // exists.
        initTexCoods();
        initVertices();
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
    
    // MARK: - Implement Renderer

    @Override
    public void onDrawFrame(GL10 gl) {
        // Frames with no new picture draw nothing here.
        if (hasNewTexture)
        {
            updateImageSize();
            applyTexture();
            hasNewTexture = false;
            render();
        }
        
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stores the surface size and recomputes the rectangle for it; the picture size is
        // unchanged.
        backingWidth = width;
        backingHeight = height;
        updateVertices();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        boolean error = false;
        
        // Runs before shader loading, so the textures exist even when loadShaders fails.
        generateTextures();
        
        if (!loadShaders())
        {
            ARSALPrint.e(TAG, "loadShaders error ...");
            error = true;
        }

        // On failure isInitialized stays false, so setGLTexture stores no picture.
        if (!error) {
            GLES20.glUseProgram(program);
            isInitialized = true;
        }        
    }
    
    // MARK: - Abstract Methods
    
    public abstract boolean isValid();

    protected abstract void resolveUniforms(int program);
    
    protected abstract boolean prepareRender();
    
    protected abstract void generateTextures();
    
    protected abstract void deleteTextures();
 
    protected abstract void applyTexture();
    
    protected abstract String fragmentShader();
    
    // MARK: - Init Methods
    
    private void initVertices()
    {
        scaleMode = SCALE_MODE_ENUM.SCALE_MODE_CENTER;
        
        // Create Vertex buffer Object.
        ByteBuffer verticesByteBuffer = ByteBuffer.allocateDirect(64 * Float.SIZE / 8);
        // Native byte order lets GL read the floats directly; room is allocated for 64 floats
        // while only the first eight are written.
        verticesByteBuffer.order(ByteOrder.nativeOrder());
        nativeVertices = verticesByteBuffer.asFloatBuffer();
        
        updateVertices();
              
    }
    
    private void updateVertices()
    {
        verticesLock.lock();
        
        // Values are half-extents in clip space, where 1 reaches the surface edge. Example with a
        // 1280x720 surface and a 640x368 picture: dH is 720/368, about 1.957, and dW is 1280/640 =
        // 2.
        float w = 0 , h = 0;
        
        float dH = (float)backingHeight / height;
        float dW = (float)backingWidth / width;
        float dd;
        
        switch(scaleMode)
        {
            case SCALE_MODE_ASPECT_FIT:
                // Fit takes the smaller ratio so the whole picture stays visible: dd is about
                // 1.957, giving h = 368*1.957/720 = 1.0 and w = 640*1.957/1280, about 0.978.
                dd = dH < dW ? dH : dW;
                h = (height * dd / backingHeight);
                w = (width * dd / backingWidth);
                break;
    
            case SCALE_MODE_ASPECT_FILL:
                // Fill takes the larger ratio so the picture covers the surface and overflows on
                // one axis: dd = 2 gives w = 1.0 and h = 368*2/720, about 1.022.
                dd = dH > dW ? dH : dW;
                h = (height * dd / backingHeight);
                w = (width * dd  / backingWidth);
                break;
                
            case SCALE_MODE_FILL:
                // Stretches to the whole surface whatever the aspect ratio.
                h = 1.0f;
                w = 1.0f;
                break;
                
            case SCALE_MODE_CENTER:
                // Draws at pixel size: h = 368/720, about 0.511, and w = 640/1280 = 0.5. With the
                // backing size still 0, as when the constructor runs, these come out infinite
                // until onSurfaceChanged recomputes them.
                h = (float)height / backingHeight;
                w = (float)width / backingWidth;
                break;
                
            default:
                ARSALPrint.e(TAG, "error scale mode not known");
                break;
        }
        
        // Setup vertices position
        nativeVertices.put(0, -w);
        nativeVertices.put(1, -h);
        nativeVertices.put(2, w);
        nativeVertices.put(3, -h);
        nativeVertices.put(4, -w);
        nativeVertices.put(5, h);
        nativeVertices.put(6, w);
        nativeVertices.put(7, h);
        
        // Rewinds so GL reads from the first float; the corners above run bottom-left,
        // bottom-right, top-left, top-right, which GL_TRIANGLE_STRIP draws as two triangles
        // covering the rectangle.
        nativeVertices.position(0);
        
        verticesLock.unlock();
    }
    
    /**
     * Defaults put v=1 at the bottom corners and v=0 at the top, so the texture's first row
     * appears at the top of the rectangle.
     */
    private void initTexCoods() {
        // texture coordinates
        float texCoords[] = {
                0, 1,
                1, 1,
                0, 0,
                1, 0
        };
        
        // Kept by reference; setTexCoords later replaces it.
        this.texCoords = texCoords;
        
        // Create Tex buffer IO.
        ByteBuffer texCoordsByteBuffer = ByteBuffer.allocateDirect(64 * Float.SIZE / 8);
        texCoordsByteBuffer.order(ByteOrder.nativeOrder());
        nativeTexCoords = texCoordsByteBuffer.asFloatBuffer();
    
        flipHorizontal = false;
        flipVertival = false;
        
        updateTexCoods();
        
    }
    
    /**
     * Horizontal flip swaps the x of left and right corners; vertical flip takes each y from the
     * other row. With the default array the u values become 1,0,1,0 and the v values 0,0,1,1.
     */
    private void updateTexCoods() {
        texCoordsLock.lock();
        
        nativeTexCoords.put(0, flipHorizontal ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X1.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X0.getValue()]);
        nativeTexCoords.put(1, flipVertival ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y2.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y0.getValue()]);
        nativeTexCoords.put(2, flipHorizontal ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X0.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X1.getValue()]);
        nativeTexCoords.put(3, flipVertival ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y3.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y1.getValue()]);
        nativeTexCoords.put(4, flipHorizontal ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X3.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X2.getValue()]);
        nativeTexCoords.put(5, flipVertival ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y1.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y2.getValue()]);
        nativeTexCoords.put(6, flipHorizontal ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X2.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_X3.getValue()]);
        nativeTexCoords.put(7, flipVertival ? texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y1.getValue()] : texCoords[TEXCOORDS_INDEX_ENUM.TEXCOORDS_INDEX_Y3.getValue()]);
        
        nativeTexCoords.position(0);
        
        texCoordsLock.unlock();
    }
    
    // MARK: - Render Methods

    /** Main rendering method 
     * 
     */
    private void render()
    { 
        
        // The subclass binds its texture here and can refuse the draw, for instance when it has no
        // texture name.
        if (prepareRender())
        {    
            // Both locks are held while GL is pointed at the buffers and the draw runs, so the
            // setters wait until the draw ends.
            texCoordsLock.lock();
            verticesLock.lock();
            
            float[] modelviewProj = new float[16];
            // With every bound at -1 and 1 the matrix is the identity apart from z being negated
            // (mout[10] = -2/2 = -1), so the corners from updateVertices land on screen unchanged.
            mat4fLoadOrtho(-1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f, modelviewProj);
            GLES20.glUniformMatrix4fv(uniformMatrix, 1, false, modelviewProj, 0);

            // Update attribute values.
            GLES20.glVertexAttribPointer(GLRENDERER_ATTRIBUTE_ENUM.GLRENDERER_ATTRIBUTE_VERTEX.getValue(), 2, GLES20.GL_FLOAT, false, 0, nativeVertices);
            GLES20.glEnableVertexAttribArray(GLRENDERER_ATTRIBUTE_ENUM.GLRENDERER_ATTRIBUTE_VERTEX.getValue());
            
            GLES20.glVertexAttribPointer(GLRENDERER_ATTRIBUTE_ENUM.GLRENDERER_ATTRIBUTE_TEXCOORD.getValue(), 2, GLES20.GL_FLOAT, false, 0, nativeTexCoords);
            GLES20.glEnableVertexAttribArray(GLRENDERER_ATTRIBUTE_ENUM.GLRENDERER_ATTRIBUTE_TEXCOORD.getValue());
             
            // Validation runs on every draw; a failing program skips the draw and logs.
            if (validateProgram(program))
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            else
                ARSALPrint.e(TAG, "Failed to validete program");
            
            verticesLock.unlock();
            texCoordsLock.unlock();
            
        }
    }
    
    /**
     * Returns false only when GL_VALIDATE_STATUS reads 0.
     */
    private static boolean validateProgram(int prog)
    {
        
        boolean ret = true;
        
        int[] logLength = new int[1];
        int[] status = new int[1];
        
        GLES20.glValidateProgram(prog);
    
        if (GLRENDERER_DEBUG) {
            GLES20.glGetProgramiv(prog, GLES20.GL_INFO_LOG_LENGTH, logLength, 0);
            
            if (logLength[0] > 0)
            {
                String log = GLES20.glGetProgramInfoLog(prog);
                ARSALPrint.d(TAG, "Program validate log: " + log );
            }
        }
        
        GLES20.glGetProgramiv(prog, GLES20.GL_VALIDATE_STATUS, status, 0);
        
        if (status[0] == 0) {
            ARSALPrint.e(TAG, "Failed to validate program " + prog);
            ret = false;
        }
        
        return ret;
        
    }
    
    
    /**
     * Returns a shader name, or 0 when creation or compilation fails; a shader that fails to
     * compile is deleted before returning.
     */
    private static int compileShader(int type, String shaderString)
    {
        
        boolean error = false;
        int[] logLength = new int[1];
        int[] status = new int[1];
        
        int shader = GLES20.glCreateShader(type);
        
        if (shader == 0 || shader == GLES20.GL_INVALID_ENUM) // (shader == 1280 => GL_INVALID_ENUM)
        {
            ARSALPrint.e(TAG, "Failed to create shader " + type);
            error = true;
        }
        
        if (!error)
        {
            GLES20.glShaderSource(shader, shaderString);
            
            GLES20.glCompileShader(shader);
            
            if (GLRENDERER_DEBUG) {
                GLES20.glGetShaderiv(shader, GLES20.GL_INFO_LOG_LENGTH, logLength, 0);
                if (logLength[0] > 0)
                {
                    String log = GLES20.glGetShaderInfoLog(shader);
                    ARSALPrint.e(TAG, "Shader compile log: " + log);
                }
            }
            
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0)
            {
                GLES20.glDeleteShader(shader);
                ARSALPrint.e(TAG, "Failed to compile shader: " );
                error = true;
            }
            
        }
        
        if (error)
        {
            shader = 0;
        }
    
        return shader;
    }
    
    /**
     * Fills mout in column-major order, as glUniformMatrix4fv reads it with transpose false: scale
     * terms on the diagonal, translation in slots 12 to 14.
     */
    private void mat4fLoadOrtho(float left, float right, float bottom, float top, float near, float far, float[] mout)
    {
        
        float r_l = right - left;
        float t_b = top - bottom;
        float f_n = far - near;
        float tx = (right + left) / r_l;
        float ty = (top + bottom) / t_b;
        float tz = (far + near) / f_n;
        
        mout[0] = 2 / r_l;
        mout[1] = 0;
        mout[2] = 0;
        mout[3] = 0;
        
        mout[4] = 0;
        mout[5] = 2/ t_b;
        mout[6] = 0;
        mout[7] = 0;
        
        mout[8] = 0;
        mout[9] = 0;
        mout[10] = -2 / f_n;
        mout[11] = 0;
        
        mout[12] = tx;
        mout[13] = ty;
        mout[14] = tz;
        mout[15] = 1;
    }
    
    /**
     * Builds the program from the fixed vertex shader and the subclass's fragmentShader. Returns
     * true only if linking and validation both pass; on any failure the program is deleted and
     * reset to 0.
     */
    private boolean loadShaders()
    {
        
        boolean exit = false; 
        boolean result = false;
        int vertShader = 0, fragShader = 0;
        
        // Created before compiling, so every failure path below has one program to delete.
        program = GLES20.glCreateProgram();
        
        
        // Create and compile vertex shader.    
        vertShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderString);
        if (vertShader == 0)
        {
            ARSALPrint.e(TAG, "Failed to compile vertShader");
            exit = true;
        }
        
        // Create and compile fragment shader.
        if (!exit)
        {
            // Tried only when the vertex shader compiled; otherwise fragShader stays 0.
            fragShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader());
            if (fragShader == 0)
            {
                ARSALPrint.e(TAG, "Failed to compile fragShader");
                exit = true;
            }
        }
        
        if (!exit)
        {
            GLES20.glAttachShader(program, vertShader);
            GLES20.glAttachShader(program, fragShader);
            
            // Bind attribute locations. This needs to be done prior to linking.
            GLES20.glBindAttribLocation(program, GLRENDERER_ATTRIBUTE_ENUM.GLRENDERER_ATTRIBUTE_VERTEX.getValue(), "position");
            GLES20.glBindAttribLocation(program, GLRENDERER_ATTRIBUTE_ENUM.GLRENDERER_ATTRIBUTE_TEXCOORD.getValue(), "texcoord");
            
            // Link program.
            GLES20.glLinkProgram(program);
            
            // Check for linking errors
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                ARSALPrint.e(TAG, "Failed to link program " + program);
                exit = true;
            }
        }
        
        if (!exit) {
            // Uniforms are still resolved when validation fails, but the program is then deleted
            // below.
            result = validateProgram(program);
            
            // Get uniform locations.
            uniformMatrix = GLES20.glGetUniformLocation(program, "modelViewProjectionMatrix");
            
            resolveUniforms(program);
        }
        
        // Release vertex and fragment shaders.
        if (vertShader != 0)
            GLES20.glDeleteShader(vertShader);
        
        // Deleting attached shaders does not break a linked program; GL only flags them and frees
        // them with the program.
        if (fragShader != 0)
            GLES20.glDeleteShader(fragShader);
        
        if (result) {
            ARSALPrint.d(TAG, "OK setup GL programm");
            
        } else {
            ARSALPrint.e(TAG, "shader loading error");
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        
        return result;
    }
    
    // MARK: - Tools
    
    protected void setTexCoords(float texCoords[]) {
        // The new array must hold at least eight floats; it is stored by reference and written
        // into the native buffer straight away.
        this.texCoords = texCoords;
        updateTexCoods();
    }
    
    private void updateImageSize() { 
        if (glTexture != null) {
            // The int fields are compared with the float sizes; a change copies the truncated
            // sizes and recomputes the rectangle, so the scale mode follows the new picture.
            if (width != glTexture.getImageSize().getWidth() || height != glTexture.getImageSize().getHeight()) {
                
                height = (int)(glTexture.getImageSize().getHeight());
                width = (int)(glTexture.getImageSize().getWidth());
                 
                updateVertices();
            }
        }
    }
    
    /**
     * Returns false only when a picture is already pending. When the renderer is not initialized,
     * or the texture or its component array is null, nothing is stored and it still returns true.
     */
    public boolean setGLTexture(AROpenGLTexture  glTexture)
    {
        boolean ret = true;
        
        if (isInitialized() && glTexture != null && glTexture.getComponentArray() != null) 
        {
            if (!hasNewTexture) {
                this.glTexture = glTexture;
                hasNewTexture = true; 
            } else {
                ret = false;
                ARSALPrint.w(TAG, "NewTexture: skiped");
            }
        }
        
        return ret;
    }
    
    public boolean isInitialized() 
    {
        return isInitialized;
    }
    
    // MARK: - Getters & Setters
    
    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        updateTexCoods();
    }
    
    public void setFlipVertival(boolean flipVertival) {
        this.flipVertival = flipVertival;
        updateTexCoods();
    }
    
    /**
     * Toggles rather than sets, then rewrites the coordinates.
     */
    public void flipHorizontal() {
        this.flipHorizontal = !this.flipHorizontal;
        updateTexCoods();
    }
    
    public void flipVertival() {
        this.flipVertival = !this.flipVertival;
        updateTexCoods();
    }
    
    /**
     * A null mode makes the switch in updateVertices throw NullPointerException.
     */
    public void setTextureScaleMode(SCALE_MODE_ENUM scaleMode) {
        this.scaleMode = scaleMode;
        updateVertices();
    }

}
