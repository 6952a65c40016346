// Stand-in for the SDK widget kit's busy spinner: a plain indeterminate ProgressBar.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ARSpinner extends ProgressBar
{
    public ARSpinner(Context context)
    {
        super(context);
        setIndeterminate(true);
    }

    public ARSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setIndeterminate(true);
    }
}
