// Stand-in for the SDK widget kit's switch: a plain Switch that takes an ARTheme (checked state in
// the highlighted colours).
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class ARSwitch extends Switch
{
    public ARSwitch(Context context)
    {
        super(context);
    }

    public ARSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setARTheme(ARTheme theme)
    {
        setTextColor(theme.textColors());
        setBackground(theme.backgroundDrawable());
    }
}
