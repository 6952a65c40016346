// Stand-in for the SDK widget kit's check box: a plain CheckBox with its own checked and unchecked
// images.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class ARCheckBox extends CheckBox
{
    private Drawable checkedImage;
    private Drawable uncheckedImage;

    public ARCheckBox(Context context)
    {
        super(context);
    }

    public ARCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCheckedImage(Drawable image)
    {
        checkedImage = image;
        updateButtonDrawable();
    }

    public void setUncheckedImage(Drawable image)
    {
        uncheckedImage = image;
        updateButtonDrawable();
    }

    public void setOnCheckedChangeListener(final OnARCheckBoxCheckedChangedListener listener)
    {
        setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    private void updateButtonDrawable()
    {
        StateListDrawable drawable = new StateListDrawable();
        if (checkedImage != null)
        {
            drawable.addState(new int[]{android.R.attr.state_checked}, checkedImage);
        }
        if (uncheckedImage != null)
        {
            drawable.addState(new int[0], uncheckedImage);
        }
        setButtonDrawable(drawable);
    }
}
