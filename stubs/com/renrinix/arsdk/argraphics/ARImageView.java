// Stand-in for the SDK widget kit's image view: a plain ImageView that takes an ARTheme (the image
// tinted with the foreground colour).
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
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
}
