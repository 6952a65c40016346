/*
 * Renders pictures that arrive as RGBA bytes, using one GL texture and a fragment shader that
 * outputs the sampled color unchanged. applyTexture uploads the first codec component's bytes at
 * the texture size whenever the base renderer has a new picture, and prepareRender binds that
 * texture to unit 0 before the draw.
 */
package com.renrinix.freeflight3.video.openGL;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class GLRendererRGB extends GLRenderer
{
    private static final String TAG = GLRendererRGB.class.getSimpleName();
    
    /**
     * Location of s_texture, set by resolveUniforms once the program links; prepareRender points
     * it at texture unit 0.
     */
    protected int uniformSampler = 0;
    
    private final String rgbFragmentSharedString = "" +
            "varying highp vec2 v_texcoord;\n" +
            "uniform sampler2D s_texture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(s_texture, v_texcoord);\n" +
            "}\n";
    
    // MARK: - Ctor
    public GLRendererRGB()
    {
        
    }
    
    @Override
    public boolean isValid()
    {
        // False if called before onSurfaceCreated has generated textures or after they are deleted.
        return textures != null && textures[0] != 0;
    }

    @Override
    public String fragmentShader()
    {
        return rgbFragmentSharedString;
    }
    
    @Override
    public void resolveUniforms(int program)
    {
        uniformSampler = GLES20.glGetUniformLocation(program, "s_texture");
    }
    
    @Override
    public boolean prepareRender()
    {
        boolean ret;
        
        // 0 is never a texture name, so the draw is skipped.
        if (textures[0] == 0)
        {
            ret = false;
        }
        else
        {
            int textureUnit = GLES20.GL_TEXTURE0;
            int textureID = textures[0];
            
            
            // Active the desired TextureUnit. 
            GLES20.glActiveTexture(textureUnit);
            
            // Affect our textureID to our targeted texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
            
            // Set the sampler uniform to texture unit 0.
            GLES20.glUniform1i(uniformSampler, textureUnit - textureUnit);
            
            ret = true;
        }
        
        return ret;
    }
    
    // MARK: - Overriding GLRenderer
    
    @Override
    protected void generateTextures() {
        // Runs in onSurfaceCreated, so each new GL context gets its own texture name.
        textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
    }
    
    @Override
    protected void deleteTextures() {
        if (textures != null) {
            GLES20.glDeleteTextures(1, textures, 0);
            // Nulled so a second call does nothing and isValid reports false.
            textures = null;
        }
    }
    
    // MARK: - Texture Management

    @Override
    protected void applyTexture() 
    {
        if (isInitialized() && glTexture != null && glTexture.getComponentArray() != null) 
        {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            
            // Only the first component is read, and its bytes must cover width*height*4; for
            // example, 640x368 needs 942,080 bytes.
            byte[] data = glTexture.getComponentArray()[0].getData();
            
            
            // Reallocates the texture storage at the texture size, which may differ from the image
            // size used for the rectangle.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                    (int)glTexture.getTextureSize().getWidth(),
                    (int)glTexture.getTextureSize().getHeight(),
                    0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));

            // Linear filtering without mipmaps, plus clamped edges, keep this single-level texture
            // complete for any width and height.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);            
        }
        
    }
}
