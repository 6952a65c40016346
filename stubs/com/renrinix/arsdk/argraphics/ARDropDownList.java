// Stand-in for the SDK widget kit's drop-down list: a plain Spinner that takes an ARTheme.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;

public class ARDropDownList extends Spinner
{
    public ARDropDownList(Context context)
    {
        super(context);
    }

    public ARDropDownList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setARTheme(ARTheme theme)
    {
        setBackground(theme.backgroundDrawable());
    }

    public void setDefaultAdapter(ArrayList<String> items)
    {
        setAdapter(new ARArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items));
    }
}
