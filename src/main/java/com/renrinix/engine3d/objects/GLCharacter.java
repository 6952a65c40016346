package com.renrinix.engine3d.objects;

import android.support.annotation.NonNull;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.buffer.textures.GLTexture;

/**
 * One character of a character-set texture, drawn as a square that shows the character's cell.
 */
public class GLCharacter extends GLRect3D {

    /**
     * @param textureCoordinates the cell's u, v for bottom-left, bottom-right, top-left and
     *                           top-right, the order of {@link #SQUARE_VERTICES}
     */
    public GLCharacter(@NonNull GLShader shader, @NonNull GLTexture characterSetTexture, @NonNull float[] textureCoordinates) {
        super(withTextureCoordinates(textureCoordinates), shader, characterSetTexture);
    }

    @NonNull
    private static float[] withTextureCoordinates(@NonNull float[] textureCoordinates) {
        // Cloned so the shared square keeps its own texture coordinates for every other rectangle.
        final float[] vertices = SQUARE_VERTICES.clone();
        for (int i = 0; i < 4; ++i) {
            // Each vertex holds five floats, with u at index 3 and v at 4. Example: vertex 2 takes
            // textureCoordinates[4] and [5]. The array needs at least 8 values.
            vertices[i * 5 + 3] = textureCoordinates[i * 2];
            vertices[i * 5 + 4] = textureCoordinates[i * 2 + 1];
        }
        return vertices;
    }
}
