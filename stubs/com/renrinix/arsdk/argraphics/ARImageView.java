// Stand-in for the SDK widget kit's image view: a plain ImageView that takes an ARTheme (the image
// tinted with the foreground colour) and hands its image to another view to show without loading
// it again.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

public class ARImageView extends ImageView
{
    public ARImageView(Context context)
    {
        super(context);
    }

    public ARImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setARTheme(ARTheme theme)
    {
        int foreground = theme.getColorSetNormal().getForegroundColor();
        if (foreground == Color.TRANSPARENT)
        {
            clearColorFilter();
        }
        else
        {
            setColorFilter(foreground, PorterDuff.Mode.SRC_IN);
        }
        setBackground(theme.backgroundDrawable());
    }

    /** The image shown, under key 0; empty when the view shows none. */
    public SparseArray<Drawable> getCachedBitmap()
    {
        SparseArray<Drawable> cache = new SparseArray<Drawable>();
        if (getDrawable() != null)
        {
            cache.put(0, getDrawable());
        }
        return cache;
    }

    /** Shows the image of a cache taken from getCachedBitmap. */
    public void setCachedBitmap(SparseArray<Drawable> cache)
    {
        Drawable image = cache.get(0);
        setImageDrawable((image == null || image.getConstantState() == null) ? image : image.getConstantState().newDrawable(getResources()));
    }
}
