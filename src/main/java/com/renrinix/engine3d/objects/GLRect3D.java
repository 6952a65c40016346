package com.renrinix.engine3d.objects;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.buffer.textures.GLTexture;

/**
 * Textured rectangle: a mesh of four vertices (x, y, z, u, v) drawn as two triangles.
 */
public class GLRect3D extends GLMesh {

    /**
     * A 2 x 2 square centred on the origin; v is flipped so bitmap row 0 lands at the top.
     * Order: bottom-left, bottom-right, top-left, top-right.
     */
    protected static final float[] SQUARE_VERTICES = {
            // x, y, z, u, v
            -1.f, -1.f, 0.f, 0.f, 1.f,
            1.f, -1.f, 0.f, 1.f, 1.f,
            -1.f, 1.f, 0.f, 0.f, 0.f,
            1.f, 1.f, 0.f, 1.f, 0.f
    };

    /**
     * The two triangles of a four-vertex rectangle in the order above.
     */
    protected static final short[] RECT_INDICES = {0, 1, 2, 2, 1, 3};

    /**
     * The caller supplies its own index list and keeps it consistent with the vertices.
     */
    public GLRect3D(@NonNull float[] vertices, @NonNull short[] indices) {
        super(vertices, indices);
    }

    public GLRect3D(@NonNull float[] vertices, @Nullable GLShader shader, @Nullable GLTexture texture) {
        // With RECT_INDICES, vertices must hold at least four vertices, ordered bottom-left,
        // bottom-right, top-left, top-right.
        super(vertices, RECT_INDICES, shader, texture);
    }

    public GLRect3D(@Nullable GLShader shader, @Nullable GLTexture texture) {
        // This is the whole square: positions from -1 to 1 and the full texture, 0..1 in both u
        // and v.
        this(SQUARE_VERTICES, shader, texture);
    }
}
