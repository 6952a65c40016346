// Stand-in for the SDK widget kit's text field: a plain EditText that takes an ARTheme and can be
// held to (positive) decimal numbers.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class AREditText extends EditText
{
    public AREditText(Context context)
    {
        super(context);
    }

    public AREditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setARTheme(ARTheme theme)
    {
        setTextColor(theme.textColors());
        setBackground(theme.backgroundDrawable());
    }

    public void setForceDecimal(boolean forceDecimal)
    {
        if (forceDecimal)
        {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }

    public void setForcePositiveDecimal(boolean forcePositiveDecimal)
    {
        if (forcePositiveDecimal)
        {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }
}
