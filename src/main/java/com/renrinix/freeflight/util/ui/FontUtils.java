/*
 * Loads the app's font faces from assets and applies one of them to a view tree. applyFont walks
 * down from the given view through each ViewGroup's children. It sets the typeface on every
 * TextView and WifiChannelsView it reaches and leaves other views unchanged. Each variant's
 * typeface is built on its first request and cached in a static field. Later calls reuse that same
 * object, so the Context is only needed for the first load of each variant.
 */
package com.renrinix.freeflight.util.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrinix.freeflight.settings.widget.WifiChannelsView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FontUtils {

    public static void applyFont(@NonNull Context context, @NonNull View rootView) {
        Typeface typeface = TYPEFACE.getFont(context);
        applyFont(rootView, typeface);
    }

    public static void applyFont(@NonNull Context context, @NonNull View rootView, @TYPEFACE.FontVariant int fontVariant) {
        Typeface typeface = TYPEFACE.getFontVariant(context, fontVariant);
        applyFont(rootView, typeface);
    }

    private static void applyFont(@NonNull View rootView, @NonNull Typeface typeface) {
        // Groups are only recursed into and never receive the typeface themselves.
        if (rootView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) rootView;
            for (int i = 0; i < root.getChildCount(); i++) {
                applyFont(root.getChildAt(i), typeface);
            }
        } else if (rootView instanceof TextView) {
            ((TextView) rootView).setTypeface(typeface);
        } else if (rootView instanceof WifiChannelsView) {
            ((WifiChannelsView)rootView).setTypeface(typeface);
        }
    }

    public static final class TYPEFACE {

        public static @NonNull
        Typeface getFont(@NonNull Context ctx) {
            // The overload without a variant uses semibold, which is variant 4.
            return getFontVariant(ctx, FONT_VARIANT_DEFAULT_SEMIBOLD);
        }

        /**
         * Each cache field stays null until its variant is first requested, and afterwards holds
         * the loaded face, since nothing shown clears it.
         */
        @Nullable
        private static Typeface sFontVariantRegular;
        @Nullable
        private static Typeface sFontVariantMedium;
        @Nullable
        private static Typeface sFontVariantBold;
        @Nullable
        private static Typeface sFontVariantSemibold;

        /**
         * IntDef restricts callers to these four constants, but only in lint checks at build time;
         * nothing enforces it at run time.
         */
        @IntDef({FONT_VARIANT_REGULAR, FONT_VARIANT_MEDIUM, FONT_VARIANT_BOLD, FONT_VARIANT_DEFAULT_SEMIBOLD})
        @Retention(RetentionPolicy.SOURCE)
        public @interface FontVariant {}

        public static final int FONT_VARIANT_REGULAR = 1;
        public static final int FONT_VARIANT_MEDIUM = 2;
        public static final int FONT_VARIANT_BOLD = 3;
        public static final int FONT_VARIANT_DEFAULT_SEMIBOLD = 4;

        public static @NonNull
        Typeface getFontVariant(@NonNull Context ctx, @FontVariant int fontVariant) {
            switch (fontVariant) {
                case FONT_VARIANT_REGULAR:
                    if (sFontVariantRegular == null) {
                        sFontVariantRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/rajdhani_regular.ttf");
                    }
                    return sFontVariantRegular;
                case FONT_VARIANT_MEDIUM:
                    if (sFontVariantMedium == null) {
                        sFontVariantMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/rajdhani_medium.ttf");
                    }
                    return sFontVariantMedium;
                case FONT_VARIANT_BOLD:
                    if (sFontVariantBold == null) {
                        sFontVariantBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/rajdhani_bold.ttf");
                    }
                    return sFontVariantBold;
                case FONT_VARIANT_DEFAULT_SEMIBOLD:
                // Any value outside 1 to 4 falls through to semibold, so an unknown variant still
                // yields a non-null face.
                default:
                    if (sFontVariantSemibold == null) {
                        sFontVariantSemibold = Typeface.createFromAsset(ctx.getAssets(), "fonts/rajdhani_semibold.ttf");
                    }
                    return sFontVariantSemibold;
            }
        }
    }
}
