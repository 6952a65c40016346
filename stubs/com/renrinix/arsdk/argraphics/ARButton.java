// Stand-in for the SDK widget kit's button: a plain Button that takes an ARTheme (pressed state in
// the highlighted colours).
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ARButton extends Button
{
    public ARButton(Context context)
    {
        super(context);
    }

    public ARButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setARTheme(ARTheme theme)
    {
        setTextColor(theme.textColors());
        setBackground(theme.backgroundDrawable());
    }

    public void setTextGravity(int gravity)
    {
        setGravity(gravity);
    }

    public void setFont(Typeface typeface)
    {
        setTypeface(typeface);
    }

    public void setRightIconResource(int resId)
    {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
