package com.renrinix.freeflight.util.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.settings.widget.Slider;

/**
 * Static helpers that tint views and drawables through DrawableCompat, so one code path covers
 * platforms with and without native tint support.
 */
public class ThemeTintDrawable
{
    /**
     * Transparent black: with SCREEN mode it leaves every pixel unchanged, so it reads as "no
     * tint" without clearing the tint state.
     */
    private static final int NEUTRAL_TINT_COLOR = 0;

    /**
     * Used to tint button drawables, using an opaque PNG
     * @param button imageView control to tint
     * @param color color to tint drawable for button
     * @param selected if the button has been selected or not
     */
    public static void tintButtonDrawable(@NonNull ImageView button, final int color, boolean selected) {
        // mutate() is needed because drawables loaded from one resource share constant state;
        // without it the tint would spread to every other view using the same image.
        Drawable d = DrawableCompat.wrap(button.getDrawable()).mutate();
        if(selected) {
            // MULTIPLY darkens the opaque image toward the tint colour, so white areas take the
            // exact colour and black stays black.
            DrawableCompat.setTintMode(d, PorterDuff.Mode.MULTIPLY);
            DrawableCompat.setTint(d, color);
        } else {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SCREEN);
            DrawableCompat.setTint(d, NEUTRAL_TINT_COLOR);
        }
        // On some API levels wrap() returns the same instance; then only a redraw is needed,
        // otherwise the wrapper has to be installed in the view.
        if (d == button.getDrawable()) {
            button.invalidate();
        } else {
        	button.setImageDrawable(d);
        }
    }

    /**
     * Used to tint drawable buttons using transparent PNGs, the background drawable must consist 
     * of a transparent PNG with a single colour inner, in which the tint will be applied.  Suggest
     * white inner colour (ignores grey scale) for true tint colour.
     * @param button imageView control to tint
     * @param color color to tint drawable for button
     * @param selected if the button has been selected or not
     */
    public static void tintButtonBackground(@NonNull ImageView button, final int color, boolean selected) {
        // Here mutate() runs before wrap(), unlike tintButtonDrawable; the background must not be
        // null or this throws.
        Drawable d = DrawableCompat.wrap(button.getBackground().mutate());
        if(selected) {
            // SRC_IN keeps the PNG's alpha and replaces its colour, so only the opaque inner shape
            // takes the tint.
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTint(d, color);
        } else {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SCREEN);
            DrawableCompat.setTint(d, NEUTRAL_TINT_COLOR);
        }
        if (d == button.getBackground()) {
            button.invalidate();
        } else {
        	button.setBackground(d);
        }
    }

    /**
     * Used to tint drawable buttons using transparent PNGs, the background drawable must consist 
     * of a transparent PNG with a single colour inner, in which the tint will be applied.  Suggest
     * white inner colour (ignores grey scale) for true tint colour.
     * @param button button control to tint
     * @param color color to tint drawable for button
     * @param selected if the button has been selected or not
     */
    public static void tintButtonBackground(@NonNull Button button, final int color, boolean selected) {
        Drawable d = DrawableCompat.wrap(button.getBackground().mutate());
        if(selected) {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTint(d, color);
        } else {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SCREEN);
            DrawableCompat.setTint(d, NEUTRAL_TINT_COLOR);
        }

        if (d == button.getBackground()) {
            button.invalidate();
        } else {
        	button.setBackground(d);
        }
    }

    /**
     * Used to tint Checkbox controls using a ColorStateList, the checkbox must have round and square states
     * listed in the colorstateList using android:state_checked , these colours must be solid (alpha = 255)
     * @param button CheckBox control to tint
     * @param colours ColorStateList to tint button for different states.  
     */
    public static void tintCheckBoxWithStateList(@NonNull CheckBox button, @NonNull ColorStateList colours) {
        // The same state list drives both the background and the text, so the checked colour of
        // both changes together.
        ThemeTintDrawable.tintBackgroundColorStateList(button, colours);
        button.setTextColor(colours);
    }

    /**
     * Used to tint Radio Button controls using a ColorStateList, the radio button must have round and square 
     * states listed in the colorstateList using android:state_checked, these colours must be solid (alpha = 255)
     * 
     * @param button RadioButton control to tint
     * @param colours ColorStateList to tint button for different states.  
     */
    public static void tintRadioButtonWithStateList(@NonNull RadioButton button, @NonNull ColorStateList colours) {
    	ThemeTintDrawable.tintBackgroundColorStateList(button, colours);
    	button.setTextColor(colours);
    }

    /**
     * Used to tint TextView controls using a ColorStateList
     * @param textView TextView control to tint
     * @param colors ColorStateList to tint TextView for different states.  
     */
    public static void tintTextView(@NonNull TextView textView, @NonNull ColorStateList colors) {
        ThemeTintDrawable.tintBackgroundColorStateList(textView, colors);
        textView.setTextColor(colors);
    }

    /**
     * Used to tint TextView controls to specified color
     * @param textView TextView control to tint
     * @param color color value
     */
    public static void tintTextView(@NonNull TextView textView, final int color) { textView.setTextColor(color); }

    /**
     * Used to tint Button controls using a ColorStateList, the button must include solid background states listed 
     * in the colorstateList using android:state_checked, the text colour will be applied automatically as per
     * colour state list
     *
     * @param button Button control to tint
     * @param colours ColorStateList to tint button for different states.  
     */
    public static void tintButtonWithStateList(@NonNull Button button, @NonNull ColorStateList colours) {
        ThemeTintDrawable.tintBackgroundColorStateList(button, colours);
        button.setTextColor(colours);
    }

    /**
     * Used to tint Sliders using a ColorStateList, applied to both the progress drawable and the thumb.
     * @param slider Slider control to tint
     * @param colors ColorStateList to tint Slider for different states.  
     */
    public static void tintSliderWithStateList(@NonNull Slider slider, @NonNull ColorStateList colors) {
    	boolean needRedraw;

    	// SRC_IN is set only on the progress drawable; the thumb keeps its own tint mode.
    	Drawable d = DrawableCompat.wrap(slider.getProgressDrawable()).mutate();
    	DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN);
    	DrawableCompat.setTintList(d, colors);

        if (d == slider.getProgressDrawable()) {
            needRedraw = true;
        } else {
        	needRedraw = false;
        }
    	// The drawables are set back in every case, so the slider always holds the tinted
    	// instances; a redraw is forced only when they are the same objects.
    	slider.setProgressDrawable(d);
    	d = DrawableCompat.wrap(slider.getThumb()).mutate();
    	DrawableCompat.setTintList(d, colors);
        
    	// OR keeps a redraw requested by the progress drawable even when the thumb got a new
    	// wrapper.
    	needRedraw |= (d == slider.getThumb());
    	slider.setThumb(d);
        
        if(needRedraw) slider.invalidate();
    }

    /**
     * Used to tint the background of a layout with a single colour.
     * @param layout ViewGroup control to tint
     * @param color color to tint background drawable
     */
    public static void tintLayoutBackground(@NonNull ViewGroup layout, final int color) {
        ThemeTintDrawable.tintBackgroundColor(layout, color);
    }

    /**
     * Used to tint ImageView controls using a transparent PNG, applying the colour tint directly to the 
     * image, the drawable is only updated on API levels 21 and lower.
     * @param imageView ImageView control to tint
     * @param color color to tint drawable for imageView
     */
    public static void tintImageViewDrawable(@NonNull ImageView imageView, final int color) {
        Drawable newBackground = ThemeTintDrawable.getTintedDrawable(imageView.getDrawable(), color);

        // Above LOLLIPOP the view is not updated here; the tint set on the existing drawable is
        // relied on to show.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // This compares against the background, not the image drawable, so setImageDrawable
            // runs whenever the two differ, even if the image did not change.
            if(newBackground != imageView.getBackground()) imageView.setImageDrawable(newBackground);
            imageView.invalidate();
        }
    }

    /**
     * Used to tint the background drawable of a view with a single colour.
     * @param view View control to tint
     * @param color color to tint background drawable
     */
    public static void tintImageViewBackground(@NonNull View view, final int color) {
        ThemeTintDrawable.tintBackgroundColor(view, color);
    }

    /**
     * Tint any view with a drawable background using a colour state list
     * @param view any View
     * @param colors ColorList for states
     */
    public static void tintBackgroundColorStateList(@NonNull View view, @NonNull ColorStateList colors) {
        // Views with no background are left unchanged.
        if(view.getBackground() != null) {
            Drawable newBackground = ThemeTintDrawable.getTintedDrawable(view.getBackground(), colors);

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                if(newBackground == view.getBackground()) view.invalidate();
                else {
                	view.setBackground(newBackground);
                }
            }
        }
    }

    /**
     * Tint any view with a drawable background 
     * @param view any View
     * @param color color to apply
     */
    public static void tintBackgroundColor(@NonNull View view, final int color) {
        if(view.getBackground() != null) {
        	Drawable newBackground = ThemeTintDrawable.getTintedDrawable(view.getBackground(), color);

        	if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        		if(newBackground == view.getBackground()) view.invalidate();
        		else {
        			view.setBackground(newBackground);
        		}
        	}
        }
    }

    /**
     * Tint a rating bar's progress colour using a simple integer tint colour
     * @param ratingBar Any rating bar with a progress tint
     * @param progressColor Tint colour for progress indicator of rating
     */
    public static void tintRatingBar(@NonNull RatingBar ratingBar, @ColorInt int progressColor) {
        // Throws ClassCastException if the progress drawable is not a LayerDrawable.
        LayerDrawable ratingDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        Drawable progressDrawable = ratingDrawable.findDrawableByLayerId(android.R.id.progress);
        // Rating bars with no layer under android.R.id.progress are left unchanged.
        if(progressDrawable != null){
            ratingDrawable.setDrawableByLayerId(android.R.id.progress, getTintedDrawable(progressDrawable, progressColor));
        }
    }

    /**
     * Get a tinted drawable resource using default color state list
     * @param context GUI context
     * @param viewDrawable Drawable to tint
     * @return a mutable tinted Drawable
     */
    @NonNull
    public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Drawable viewDrawable) {
        return getTintedDrawable(context, viewDrawable, R.color.circular_button_image_color_state_list);
    }

    /**
     * Get a tinted drawable resource
     * @param context GUI context
     * @param viewDrawable Drawable to tint
     * @param tintResId color resource ID.
     * @return a mutable tinted Drawable
     */
    @NonNull
    public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Drawable viewDrawable, @ColorRes int tintResId) {
        // Resolves the colour resource as a state list, so a plain colour or a selector can be
        // used.
        return getTintedDrawable(viewDrawable, ContextCompat.getColorStateList(context, tintResId));
    }

    /**
     * Get a tinted drawable resource
     * @param viewDrawable Drawable to tint
     * @param color color value.
     * @return a mutable tinted Drawable
     */
    @NonNull
    public static Drawable getTintedDrawable(@NonNull Drawable viewDrawable, @ColorInt int color) {
        Drawable drawable = DrawableCompat.wrap(viewDrawable).mutate();
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Get a tintable colorStateList resource
     * @param viewDrawable Drawable to tint
     * @param colours tint colors including states
     * @return a mutable tinted Drawable
     */
    @NonNull
    public static Drawable getTintedDrawable(@NonNull Drawable viewDrawable, @NonNull ColorStateList colours) {
        Drawable drawable;
        // API 22 tints the drawable directly instead of going through DrawableCompat.wrap().
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            drawable = viewDrawable.mutate();
            drawable.setTintMode(PorterDuff.Mode.SRC_IN);
            drawable.setTintList(colours);
        } else {
            drawable = DrawableCompat.wrap(viewDrawable).mutate();
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(drawable, colours);
        }
        return drawable;
    }

    /**
     * Get a tinted bitmap
     * @param bitmap Bitmap to tint
     * @param color color value.
     *
     * @return a tinted bitmap
     */
    @NonNull
    public static Bitmap getTintedBitmap(@NonNull Bitmap bitmap, @ColorInt int color) {
        // The result is a new ARGB_8888 bitmap of the same size; the source bitmap is not changed.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // SRC_IN paints every non-transparent pixel with the colour and keeps the source alpha, so
        // the bitmap's shape comes out in one flat colour.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return result;
    }

    /**
     * Remove any colour set tint from this view, leaving original transparent PNG drawable
     * as is.
     * @param view View to remove tint colour from
     */
    public static void removeBackgroundTint(@NonNull View view) {
        if(view.getBackground() != null) {
            Drawable d = DrawableCompat.wrap(view.getBackground()).mutate();
            // Null mode and null list clear the tint, so the drawable is drawn with its own
            // colours again.
            DrawableCompat.setTintMode(d, null);
            DrawableCompat.setTintList(d, null);

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                if(d == view.getBackground()) view.invalidate();
                else {
                    view.setBackground(d);
                }
            }
        }
    }

    /**
     * Apply or remove a grey scale filter on a drawable
     * @param drawable the original drawable to convert
     * @param greyScale if convert or reset to original image.
     */
    public static Drawable convertDrawableToGreyScale(@NonNull final Drawable drawable, boolean greyScale) {
        // The colour filter is set on the given drawable after mutate(), so the caller's instance
        // is the one returned and changed.
        Drawable resultDrawable = drawable.mutate();
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 gives greyscale and 1 gives the identity matrix, so passing false undoes an
        // earlier call.
        matrix.setSaturation(greyScale ? 0f : 1f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        resultDrawable.setColorFilter(filter);
        return resultDrawable;
    }
}
