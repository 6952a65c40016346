package com.renrinix.engine3d.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLConstant;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Object3D that can be drawn
 */
public class GLMesh extends GLObject3D implements IGLResources {
    //region Members
    /**
     * Vertices used to build the mesh, optional
     */
    @Nullable
    protected float[] mVertices;

    /**
     * Indices used to build the mesh, optional (GLES20 draws {@link #mVertices}
     * if missing)
     */
    @Nullable
    protected short[] mIndices;

    /**
     * Mesh's shader
     */
    @Nullable
    protected GLShader mShader;

    /**
     * Mesh's texture, optional
     */
    @Nullable
    protected GLTexture mTexture;

    /**
     * Mesh's front color, optional
     */
    @Nullable
    protected float[] mFrontColor;

    /**
     * Mesh's back color, optional
     */
    @Nullable
    protected float[] mBackColor;
    //endregion Members

    //region OpenGL Members
    /**
     * Stores vertex buffer and index buffer, if any
     */
    @Nullable
    protected int[] mBufferIds;

    /**
     * Indicates whether this mesh's resources are created and ready to be
     * drawn
     */
    protected boolean mResourcesCreated = false;

    /**
     * Vertices buffer usage, default: {@link GLES20#GL_STATIC_DRAW}
     */
    @Usage
    protected int mVerticesUsage = GLES20.GL_STATIC_DRAW;

    /**
     * Indices buffer usage, default: {@link GLES20#GL_STATIC_DRAW}
     */
    @Usage
    protected int mIndicesUsage = GLES20.GL_STATIC_DRAW;

    /**
     * Number of buffers to use
     */
    private int mNbBuffers;

    /**
     * Number of vertices and indices held by the current buffers
     */
    private int mBufferVertexCount;
    private int mBufferIndexCount;

    /**
     * Line width
     */
    private float mLineWidth = -1.f;

    /**
     * Drawing mode, default: {@link GLES20#GL_TRIANGLES}
     */
    protected int mDrawingMode = GLES20.GL_TRIANGLES;
    //endregion OpenGL Members

    //region Constants
    /**
     * Buffer index holding vertices buffer
     */
    protected static final int VERTICES_BUFFER_INDEX = 0;

    /**
     * Buffer index holding indices buffer
     */
    protected static final int INDICES_BUFFER_INDEX = 1;

    /**
     * Stores the vertices buffer stride (sizeof(float) * 5)
     */
    protected static final int VERTICES_BUFFER_STRIDE = 4 * 5;

    /**
     * Texture's coordinates offset within the vertices buffer
     */
    protected static final int TEX_COORD_OFFSET = 3 * 4;
    //endregion Constants

    //region Constructor
    /**
     * Constructor
     *
     * @param vertices The mesh's vertices
     * @param indices  The mesh's indices
     * @param shader   The mesh's shader
     * @param texture  The mesh's texture
     */
    public GLMesh(@Nullable float[] vertices, @Nullable short[] indices,
                  @Nullable GLShader shader, @Nullable GLTexture texture) {

        // All position setters skip the matrix rebuild except the last, so the model matrix is
        // built once.
        super();

        mVertices = vertices;
        mIndices = indices;
        mShader = shader;
        mTexture = texture;

        setPosition(0, 0, 0, false);
        setRotation(0, 0, 0, false);
        setScale(1, 1, 1, true);
    }

    /**
     * Constructor
     */
    public GLMesh() {
        this(null, null, null, null);
    }

    /**
     * Constructor
     *
     * @param shader  The mesh's shader
     * @param texture The mesh's texture
     */
    public GLMesh(@NonNull GLShader shader, @Nullable GLTexture texture) {
        this(null, null, shader, texture);
    }

    /**
     * Constructor without shader and texture
     *
     * @param vertices The mesh's vertices
     * @param indices  The mesh's indices
     */
    public GLMesh(@NonNull float[] vertices, @NonNull short[] indices) {
        this(vertices, indices, null, null);
    }
    //endregion Constructor

    //region Getters/Setters
    public void setShader(@Nullable GLShader shader) {
        mShader = shader;
    }

    /**
     * Sets the given texture
     *
     * @param texture The new texture to set
     */
    public void setTexture(@Nullable GLTexture texture) {
        mTexture = texture;
    }

    /**
     * Updates the texture's underlying {@link Bitmap}, along with GL
     * resources, be sure to call this method within your GL thread
     *
     * @param bitmap The new bitmap to use
     */
    public void updateTextureBitmap(@NonNull Bitmap bitmap) {
        if (mTexture instanceof GLTexture2D) {
            GLTexture2D texture2D = (GLTexture2D) mTexture;
            texture2D.setBitmap(bitmap);
        }
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /**
     * Must run on the GL thread. Without vertices, no buffers are generated, mBufferIds stays
     * null, and draw returns early.
     */
    protected void createBuffers() {
        if (mVertices != null) {

            // create buffers
            if (mResourcesCreated && mBufferIds != null) {
                GLES20.glDeleteBuffers(mNbBuffers, mBufferIds, 0);
            }
            mNbBuffers = 1 + (mIndices != null ? 1 : 0);
            mBufferVertexCount = mVertices.length * GLConstant.BYTES_PER_FLOAT / VERTICES_BUFFER_STRIDE;
            mBufferIndexCount = mIndices != null ? mIndices.length : 0;
            mBufferIds = new int[mNbBuffers];
            GLES20.glGenBuffers(mNbBuffers, mBufferIds, 0);

            // prepare the vertices buffer
            FloatBuffer vertexBuffer = ByteBuffer
                    .allocateDirect(mVertices.length * GLConstant.BYTES_PER_FLOAT)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            vertexBuffer.put(mVertices);
            vertexBuffer.position(0);

            // send the vertices buffer data through the VERTICES_BUFFER
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
                    mBufferIds[VERTICES_BUFFER_INDEX]);
            // The size is in bytes: the float count times 4. For example, 20 floats (4 vertices of
            // 5 floats) gives 80 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                    vertexBuffer.capacity() * GLConstant.BYTES_PER_FLOAT, vertexBuffer, mVerticesUsage);

            // if an indices buffer is used, create a second one
            if (mIndices != null) {
                // prepare the indices buffer
                ShortBuffer indexBuffer = ByteBuffer
                        .allocateDirect(mIndices.length * GLConstant.BYTES_PER_SHORT)
                        .order(ByteOrder.nativeOrder())
                        .asShortBuffer();

                indexBuffer.put(mIndices);
                indexBuffer.position(0);

                // send the indices buffer data through the INDICES_BUFFER
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                        mBufferIds[INDICES_BUFFER_INDEX]);
                // The size is in bytes: the short count times 2. For example, 6 indices give 12
                // bytes.
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                        indexBuffer.capacity() * GLConstant.BYTES_PER_SHORT, indexBuffer, mIndicesUsage);
                // Unbinding leaves no buffer attached for later GL code that expects none.
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }

            // unbind the VERTICES_BUFFER
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    @Nullable
    public float[] getFrontColor() {
        return mFrontColor;
    }

    /**
     * Sets a front color to this mesh. Use to color an unlit mesh
     *
     * @param frontColor the front color as RGBA
     */
    public void setFrontColor(@Nullable float[] frontColor) {
        // The array is kept by reference, and it is sent as a vec4 each draw. It needs at least
        // four floats.
        mFrontColor = frontColor;
    }

    @Nullable
    public float[] getBackColor() {
        return mBackColor;
    }

    /**
     * Sets a back color to this mesh. Use to color an unlit mesh
     *
     * @param backColor the back color as RGBA
     */
    public void setBackColor(@Nullable float[] backColor) {
        mBackColor = backColor;
    }

    public void setDrawingMode(int drawingMode) {
        mDrawingMode = drawingMode;
    }

    /**
     * The new data reaches GL only when createBuffers runs again. Until then, draw uses the old
     * buffers. The same holds for setIndices.
     */
    public void setVertices(@NonNull float[] vertices) {
        setVertices(vertices, GLES20.GL_STATIC_DRAW);
    }

    public void setVertices(@NonNull float[] vertices, @Usage int usage) {
        mVertices = vertices;
        mVerticesUsage = usage;
    }

    public void setIndices(@NonNull short[] indices) {
        setIndices(indices, GLES20.GL_STATIC_DRAW);
    }

    public void setIndices(@NonNull short[] indices, @Usage int usage) {
        mIndices = indices;
        mIndicesUsage = usage;
    }

    /**
     * Returns this mesh's texture
     *
     * @return {@link GLTexture}
     */
    @Nullable
    public GLTexture getTexture() {
        return mTexture;
    }
    //endregion Getters/Setters

    //region IGLDrawable Implementation
    @WorkerThread
    @Override
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix,
                     @NonNull float[] projectionMatrix) {

        // A null mBufferIds means createBuffers never ran or had no vertices.
        if (mBufferIds == null || mShader == null) {
            return;
        }

        Matrix.multiplyMM(mMvpMatrix, 0, vpMatrix, 0, mModelMatrix, 0);

        // retrieve handles
        int positionHandle = mShader.mAttributes.get("aPosition");
        // A value of -1 marks the texture coordinate attribute as unused, so it is neither enabled
        // nor pointed at.
        int texCoordinatesHandle = -1;

        // turn the shader on
        mShader.enable();

        if (mTexture != null) {
            texCoordinatesHandle = mShader.mAttributes.get("aTexCoord");
            // turn the texture unit on
            mTexture.enable();
            mTexture.sendToShader(mShader);
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
                mBufferIds[VERTICES_BUFFER_INDEX]);

        if (mLineWidth >= 0.0f) {
            GLES20.glLineWidth(mLineWidth);
        }

        // The shader must define uMvpMatrix. A missing entry in the map fails on unboxing.
        GLES20.glUniformMatrix4fv(mShader.mUniforms.get("uMvpMatrix"), 1,
                false, mMvpMatrix, 0);

        if (mFrontColor != null) {
            GLES20.glUniform4fv(mShader.mUniforms.get("uFrontColor"), 1,
                    mFrontColor, 0);
        }

        if (mBackColor != null) {
            GLES20.glUniform4fv(mShader.mUniforms.get("uBackColor"), 1,
                    mBackColor, 0);
        }

        // enable vertex arrays
        GLES20.glEnableVertexAttribArray(positionHandle);
        if (texCoordinatesHandle >= 0) {
            GLES20.glEnableVertexAttribArray(texCoordinatesHandle);
        }

        // specify the attributes buffers stride
        GLES20.glVertexAttribPointer(positionHandle, GLConstant.POS_COORD_PER_VERTEX, GLES20.GL_FLOAT, false,
                VERTICES_BUFFER_STRIDE, 0);

        if (texCoordinatesHandle >= 0) {
            GLES20.glVertexAttribPointer(texCoordinatesHandle, GLConstant.TEX_COORD_PER_VERTEX, GLES20.GL_FLOAT,
                    false, VERTICES_BUFFER_STRIDE, TEX_COORD_OFFSET);
        }

        if (mBufferIds.length > INDICES_BUFFER_INDEX) {
            // bind the indices buffer
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                    mBufferIds[INDICES_BUFFER_INDEX]);

            // draw the mesh
            GLES20.glDrawElements(mDrawingMode, mBufferIndexCount,
                    GLES20.GL_UNSIGNED_SHORT, 0);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        } else {
            // the count is in vertices, each vertex spans VERTICES_BUFFER_STRIDE bytes
            GLES20.glDrawArrays(mDrawingMode, 0, mBufferVertexCount);
        }

        // disable vertex arrays
        if (texCoordinatesHandle >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordinatesHandle);
        }
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        if (mTexture != null) {
            // turn the texture unit off
            mTexture.disable();
        }

        // turn the shader off
        mShader.disable();
    }
    //endregion IGLDrawable Implementation

    //region IGLResources
    @WorkerThread
    @Override
    public boolean createGLResources(@NonNull Resources resources) {
        // create buffers
        createBuffers();

        // create texture's resources
        if (mTexture != null && !mTexture.areResourcesCreated()) {
            mTexture.createGLResources(resources);
        }

        mResourcesCreated = true;
        return true;
    }

    @Override
    public void updateResources(@NonNull Resources res) {
        if (mTexture != null) {
            mTexture.updateResources(res);
        }
    }

    @WorkerThread
    @Override
    public void deleteGLResources() {
        // Guards against deleting GL objects twice. mBufferIds is kept after deletion, but the
        // flag blocks a second delete.
        if (mResourcesCreated) {
            // delete buffers
            if (mBufferIds != null) {
                GLES20.glDeleteBuffers(mNbBuffers, mBufferIds, 0);
            }

            // delete texture's resources
            if (mTexture != null) {
                mTexture.deleteGLResources();
            }

            mResourcesCreated = false;
        }
    }

    @Override
    public boolean areResourcesCreated() {
        return mResourcesCreated;
    }

    @Override
    public void markResourcesCreated(boolean areResourcesCreated) {
        mResourcesCreated = areResourcesCreated;
    }
    //endregion IGLResources

    //region Usage
    @IntDef(value = {
            GLES20.GL_STATIC_DRAW,
            GLES20.GL_DYNAMIC_DRAW,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Usage {
    }
    //endregion Usage
}
