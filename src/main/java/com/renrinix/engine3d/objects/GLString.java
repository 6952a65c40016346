package com.renrinix.engine3d.objects;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class used to draw text like strings using {@link GLCharacter} objects
 * placed next to each other.
 */
public class GLString extends GLObject3D {

    //region Text Alignment
    @IntDef( {
            ALIGN_LEFT,
            ALIGN_CENTER,
            ALIGN_RIGHT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextHorizontalAlignment {
    }
    //endregion Text Alignment

    //region Members
    /**
     * Characters used to write a text, each element must be of the same size
     * since they're put right next to each other.
     */
    @Nullable
    private GLCharacter[] mCharacters;

    /**
     * Indicates the text's horizontal alignment, default {@link #ALIGN_LEFT}
     */
    private int mTextHorizontalAlignment;
    //endregion Members

    //region Constants
    /**
     * Text's horizontal alignment, anchor is left
     */
    public static final int ALIGN_LEFT = 0;

    /**
     * Text's horizontal alignment, anchor is center
     */
    public static final int ALIGN_CENTER = 1;

    /**
     * Text's horizontal alignment, anchor is right
     */
    public static final int ALIGN_RIGHT = 2;

    /**
     * Characters spacing within a text
     */
    private static final float CHARACTERS_SPACING = 1.5f;
    //endregion Constants

    //region Constructor
    /**
     * Constructor
     */
    public GLString() {

    }

    /**
     * Constructor
     *
     * @param characters The characters to use
     */
    public GLString(@Nullable GLCharacter[] characters) {
        mCharacters = characters;
    }

    /**
     * Constructor
     *
     * @param characters              The characters to use
     * @param textHorizontalAlignment The text's horizontal alignment
     */
    public GLString(@Nullable GLCharacter[] characters, int textHorizontalAlignment) {
        mCharacters = characters;
        mTextHorizontalAlignment = textHorizontalAlignment;
    }
    //endregion Constructor

    //region Getters/Setters
    /**
     * Updates the characters list
     *
     * @param newCharacters The new character set to use
     */
    public void updateCharacters(@Nullable GLCharacter[] newCharacters) {
        // Locking on this matches draw, so the array is not swapped mid-draw.
        synchronized (this) {
            mCharacters = newCharacters;
        }
    }
    //endregion Getters/Setters

    //region Public Method Override
    @Override
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix,
                     @NonNull float[] projectionMatrix) {
        synchronized (this) {
            if (mCharacters != null) {
                // calculate the starting x position of the text
                float currentPosition = calculateStartPosition();
                for (int i = 0, length = mCharacters.length; i < length; ++i) {
                    GLCharacter character = mCharacters[i];
                    // Each character takes the string's scale and y/z, so character transforms set
                    // elsewhere are overwritten on every draw.
                    character.setScale(mScaleX, mScaleY, mScaleZ);
                    // The step is scale × 1.5. For example, at scale 2, characters are 3 units
                    // apart.
                    character.setPosition(currentPosition + i * mScaleX * CHARACTERS_SPACING, mPosY, mPosZ);
                    character.draw(vpMatrix, viewMatrix, projectionMatrix);
                }
            }
        }
    }
    //endregion Public Method Override

    //region Private Methods
    /**
     * Calculates the very first x axis position for a text.
     *
     * @return Starting x position for text
     */
    private float calculateStartPosition() {
        // Left alignment, and any unknown value, starts at mPosX.
        float startPosition = mPosX;
        if (mCharacters != null) {
            // calculate text's size (based on scaling and position) and horizontal alignment
            if (mTextHorizontalAlignment == ALIGN_CENTER) {
                // The text is centered on mPosX. For example, 4 characters at scale 1 give a width
                // of 6 and a start of mPosX − 3.
                startPosition = mPosX - (mCharacters.length * mScaleX * CHARACTERS_SPACING) / 2.f;
            } else if (mTextHorizontalAlignment == ALIGN_RIGHT) {
                // The text ends at mPosX, measured by count × scale × 1.5 rather than by the last
                // character's extent.
                startPosition = mPosX - mCharacters.length * mScaleX * CHARACTERS_SPACING;
            }
        }
        return startPosition;
    }
    //endregion Private Methods

    //region Setters
    /**
     * Sets the alignment of the text
     *
     * @param textHorizontalAlignment The text's horizontal alignment (left, center, right)
     */
    public void setTextHorizontalAlignment(@TextHorizontalAlignment int textHorizontalAlignment) {
        mTextHorizontalAlignment = textHorizontalAlignment;
    }
    //endregion Setters
}
