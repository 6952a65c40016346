// Stand-in for the SDK widget kit's label: a plain TextView that takes an ARTheme.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ARLabel extends TextView
{
    public ARLabel(Context context)
    {
        super(context);
    }

    public ARLabel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setARTheme(ARTheme theme)
    {
        setTextColor(theme.textColors());
        setBackground(theme.backgroundDrawable());
    }

    /** A highlighted label shows the highlighted colours of its theme. */
    public void setHighlighted(boolean highlighted)
    {
        setSelected(highlighted);
    }

    public void setTextAndRefresh(String text)
    {
        setText(text);
        requestLayout();
        invalidate();
    }
}
