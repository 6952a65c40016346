/*
 * Builds drawable characters from a bitmap font texture laid out as a grid of fixed-size cells.
 * init loads that texture, and loadShader loads the program and caches its locations. Both have to
 * succeed before loadCharacter can build anything that is not already cached; otherwise it returns
 * null. loadCharacter works out a character's cell from its position in CHARACTER_SET, creates a
 * GLCharacter and caches it by character. loadString does this for each char of a text, while
 * getCharacters only reads the cache.
 */
package com.renrinix.engine3d;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;
import com.renrinix.engine3d.objects.GLCharacter;
import com.renrinix.engine3d.objects.GLString;

import java.util.HashMap;
import java.util.Map;

public class GLCharacterSet
{
    /**
     * Size in texture pixels of one glyph cell. Y_OFFSET moves every cell down by five pixels.
     */
    private static final float CHARACTER_HEIGHT = 34f;
    private static final float Y_OFFSET = 5f;
    private static final float CHARACTER_WIDTH = 29.5f;
    /**
     * Glyphs per row of the font texture. A glyph's cell follows its index in CHARACTER_SET, read
     * left to right and wrapping every 16 characters.
     */
    private static final int LINE_SIZE = 16;

	/**
	 * Printable ASCII from space to tilde in code order, 95 characters, so the grid has six rows
	 * and the last row holds 15.
	 */
	private static final String CHARACTER_SET = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`" +
			"abcdefghijklmnopqrstuvwxyz{|}~";

    @NonNull
    private final Map<Character, GLCharacter> mGlCharacterSet;

    public GLCharacterSet()
    {
        mGlCharacterSet = new HashMap<>();
    }

    @Nullable
    private GLTexture mCharacterSetTexture;
    @Nullable
    private GLShader mCharacterShader;

    @WorkerThread
    public void init(@NonNull Resources res, @DrawableRes int characterSetTextureResourceId)
    {
        // Only the cached map entries are dropped, so later loads rebuild characters against the
        // newly loaded texture.
        if(!mGlCharacterSet.isEmpty())
		{
			// In case init has already been called.
			mGlCharacterSet.clear();
		}
        mCharacterSetTexture = GLTexture2D.createAndInit(res, characterSetTextureResourceId, 0);
    }

    @WorkerThread
    public boolean loadShader(@NonNull Resources res)
    {
        // When loading fails, this returns false and leaves mCharacterShader null, so
        // loadCharacter then returns null for any character not already cached.
        mCharacterShader = GLShaderFactory.load(res, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader);
        if (mCharacterShader != null)
        {
            // Caches the locations of two vertex inputs and two uniforms. Any name the program
            // lacks is logged and left out of the shader's maps.
            mCharacterShader.enable();
            mCharacterShader.retrieveAttribute("aPosition");
            mCharacterShader.retrieveAttribute("aTexCoord");
            mCharacterShader.retrieveUniform("uMvpMatrix");
            mCharacterShader.retrieveUniform("uTextureSampler");
            mCharacterShader.disable();
            return true;
        }
        else
        {
            return false;
        }
    }

    @Nullable
    @WorkerThread
    public GLCharacter loadCharacter(@NonNull Resources res, @NonNull Character character)
    {
        GLCharacter glCharacter;
        // A cache hit returns the same GLCharacter object for every later request of that
        // character, until init clears the map.
        if (mGlCharacterSet.containsKey(character))
        {
            glCharacter = mGlCharacterSet.get(character);
        }
        else if (mCharacterSetTexture != null && mCharacterShader != null)
        {
            // compute texture coordinates of the character in the set texture
            int charIndex = CHARACTER_SET.indexOf(character);
            // Example for 'A': its index is 33, so line = 33 / 16 = 2 and row = 33 % 16 = 1.
            int line = charIndex / LINE_SIZE;
            int row = charIndex % LINE_SIZE;

            float charWidth = CHARACTER_WIDTH;
            float charHeight = CHARACTER_HEIGHT;

            // For 'A', left = 1 * 29.5 = 29.5 and top = 2 * 34 = 68, in texture pixels.
            float left = row * charWidth;
            float top = line * charHeight;

            // Dividing by the texture size turns these pixel positions into texture coordinates
            // between 0 and 1.
            float textureWidth = mCharacterSetTexture.getWidth();
            float textureHeight = mCharacterSetTexture.getHeight();

            // The first two pairs use the cell's lower edge (top + 34 + 5), and the last two its
            // upper edge (top + 5). For 'A' on a texture of height H, that gives v = 107 / H and v
            // = 73 / H.
            float[] characterTexCords =
                {
                    left / textureWidth, (top + charHeight + Y_OFFSET) / textureHeight,
                    (left + charWidth) / textureWidth, (top + charHeight + Y_OFFSET) / textureHeight,
                    left / textureWidth, (top + Y_OFFSET) / textureHeight,
                    (left + charWidth) / textureWidth, (top + Y_OFFSET) / textureHeight
                };

            glCharacter = new GLCharacter(mCharacterShader, mCharacterSetTexture, characterTexCords);
            // Creating GL resources here means this has to run on the GL thread, like the other
            // loading methods.
            glCharacter.createGLResources(res);
            mGlCharacterSet.put(character, glCharacter);
        }
        else
        {
            // Null is returned when init or loadShader has not succeeded and the character is not
            // cached.
            glCharacter = null;
        }
        return glCharacter;
    }

	@NonNull
	@WorkerThread
	public GLString loadString(@NonNull Resources res, @Nullable String text)
	{
		return loadString(res, text, GLString.ALIGN_LEFT);
	}

    @NonNull
    @WorkerThread
    public GLString loadString(@NonNull Resources res, @Nullable String text, int textHorizontalAlignment)
    {
		final GLString string;
        if (text != null)
        {
            // There is one slot per char, and null results from loadCharacter are stored as they
            // are.
            final GLCharacter[] characters = new GLCharacter[text.length()];
            for (int i = 0, length = text.length(); i < length; ++i)
            {
                Character c = text.charAt(i);
                characters[i] = loadCharacter(res, c);
            }

			string = new GLString(characters, textHorizontalAlignment);
        }
		else
		{
			// A null text gives an empty GLString rather than null, keeping the @NonNull result.
			string = new GLString();
		}
		return string;
    }

    @Nullable
    public GLCharacter[] getCharacters(@Nullable String text)
    {
		final GLCharacter[] characters;
		if(text != null)
		{
			characters = new GLCharacter[text.length()];

			for(int i = 0, size = text.length(); i < size; ++i)
			{
				characters[i] = mGlCharacterSet.get(text.charAt(i));
			}
		}
		else
		{
			characters = null;
		}
		return characters;
    }
}
