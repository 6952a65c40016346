// Stand-in for the SDK widget kit's font helper: gives every text view under a view the kit's
// sans-serif typeface, keeping each one's style.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ARFontUtils
{
    public static void applyFont(Context context, View view)
    {
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            Typeface current = text.getTypeface();
            text.setTypeface(Typeface.create(Typeface.SANS_SERIF, current == null ? Typeface.NORMAL : current.getStyle()));
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                applyFont(context, group.getChildAt(i));
            }
        }
    }
}
