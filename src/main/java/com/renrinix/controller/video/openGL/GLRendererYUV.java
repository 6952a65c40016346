package com.renrinix.controller.video.openGL;

import android.opengl.GLES20;

import com.renrinix.arsdk.lynx.ARCodecsComponent;
import com.renrinix.freeflight3.video.openGL.GLRenderer;

import java.nio.ByteBuffer;

/**
 * Renders a YUV 4:2:0 picture: the three codec components (Y at full size, U and V at half width
 * and half height) go into three luminance textures, and the fragment shader turns them into RGB.
 */
public class GLRendererYUV extends GLRenderer
{
    private static final int PLANES = 3;

    private final int[] uniformSamplers = new int[PLANES];

    /**
     * Each texture's red channel holds one plane byte scaled to 0..1. U and V are centred on 0 by
     * subtracting 0.5. Example: y 0.5 with u and v both 0.5 gives grey (0.5, 0.5, 0.5).
     */
    private static final String yuvFragmentShaderString = "" +
            "varying highp vec2 v_texcoord;\n" +
            "uniform sampler2D s_texture_y;\n" +
            "uniform sampler2D s_texture_u;\n" +
            "uniform sampler2D s_texture_v;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp float y = texture2D(s_texture_y, v_texcoord).r;\n" +
            "    highp float u = texture2D(s_texture_u, v_texcoord).r - 0.5;\n" +
            "    highp float v = texture2D(s_texture_v, v_texcoord).r - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";

    @Override
    public boolean isValid()
    {
        // A texture name of 0 means none was generated. generateTextures creates all three names
        // in one call, so checking the first one covers all three.
        return textures != null && textures[0] != 0;
    }

    @Override
    protected String fragmentShader()
    {
        return yuvFragmentShaderString;
    }

    @Override
    protected void resolveUniforms(int program)
    {
        // These names must match the sampler uniforms declared in the fragment shader. A name the
        // program lacks gives a location of -1.
        uniformSamplers[0] = GLES20.glGetUniformLocation(program, "s_texture_y");
        uniformSamplers[1] = GLES20.glGetUniformLocation(program, "s_texture_u");
        uniformSamplers[2] = GLES20.glGetUniformLocation(program, "s_texture_v");
    }

    @Override
    protected boolean prepareRender()
    {
        if (!isValid())
        {
            return false;
        }
        // Texture unit i holds plane i.
        for (int i = 0; i < PLANES; i++)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniformSamplers[i], i);
        }
        return true;
    }

    @Override
    protected void generateTextures()
    {
        textures = new int[PLANES];
        GLES20.glGenTextures(PLANES, textures, 0);
    }

    @Override
    protected void deleteTextures()
    {
        if (textures != null)
        {
            // Frees all three names and drops the array, so isValid turns false until
            // generateTextures runs again.
            GLES20.glDeleteTextures(PLANES, textures, 0);
            textures = null;
        }
    }

    @Override
    protected void applyTexture()
    {
        // Until the renderer is set up and a frame with at least three components is present,
        // nothing is uploaded and the textures keep their last content.
        if (isInitialized() && glTexture != null && glTexture.getComponentArray() != null
                && glTexture.getComponentArray().length >= PLANES)
        {
            ARCodecsComponent[] components = glTexture.getComponentArray();
            int width = (int) glTexture.getTextureSize().getWidth();
            int height = (int) glTexture.getTextureSize().getHeight();

            // Plane rows are tightly packed, and a chroma row need not be a multiple of 4 bytes
            // (for example 642 / 2 = 321). The unpack alignment is therefore 1 rather than the
            // default 4.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            for (int i = 0; i < PLANES; i++)
            {
                // The chroma planes have half the width and half the height of the luma one.
                int planeWidth = (i == 0) ? width : width / 2;
                // Example: 1280 x 720 gives chroma planes of 640 x 360. Integer division drops an
                // odd last column or row.
                int planeHeight = (i == 0) ? height : height / 2;

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // GL reads planeWidth * planeHeight bytes from the start of the component's data,
                // so each component must hold at least that many.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, planeWidth, planeHeight, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(components[i].getData()));
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                // In GLES 2.0, a texture whose sides are not powers of two is complete only with
                // clamp-to-edge wrapping and a min filter without mipmaps, as set here.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        }
    }
}
