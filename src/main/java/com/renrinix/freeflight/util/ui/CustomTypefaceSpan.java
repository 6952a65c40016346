package com.renrinix.freeflight.util.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Typeface span that draws with a given typeface, such as one loaded from the assets, instead of
 * a font family name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    @NonNull
    private final Typeface mTypeface;

    /**
     * The family is only handed to the base span. Drawing and measuring use the typeface.
     */
    public CustomTypefaceSpan(String family, @NonNull Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        // Applied for both drawing and measuring so measured widths match the drawn text.
        applyTypeface(paint, mTypeface);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyTypeface(paint, mTypeface);
    }

    /**
     * Keeps the bold or italic style asked by the text when the typeface lacks it.
     */
    private static void applyTypeface(@NonNull Paint paint, @NonNull Typeface typeface) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Keeps only the styles the text asks for that the typeface lacks. For example, a
        // BOLD_ITALIC (3) paint with an ITALIC (2) typeface gives 3 & ~2 = 1, so only bold is
        // faked.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants the glyphs to the right, like italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
