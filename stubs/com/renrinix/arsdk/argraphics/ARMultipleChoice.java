// Stand-in for the SDK widget kit's multiple choice: a vertical list of check boxes.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ARMultipleChoice extends LinearLayout
{
    private ARTheme theme;

    public ARMultipleChoice(Context context)
    {
        this(context, null);
    }

    public ARMultipleChoice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setARTheme(ARTheme theme)
    {
        this.theme = theme;
        for (int i = 0; i < getChildCount(); i++)
        {
            applyTheme((CheckBox) getChildAt(i));
        }
    }

    public void addElements(List<String> elements)
    {
        for (String element : elements)
        {
            CheckBox box = new CheckBox(getContext());
            box.setText(element);
            applyTheme(box);
            addView(box);
        }
    }

    /** Checks the elements named, unchecks the others. */
    public void checkElements(String[] elements)
    {
        List<String> names = elements == null ? new ArrayList<String>() : Arrays.asList(elements);
        for (int i = 0; i < getChildCount(); i++)
        {
            CheckBox box = (CheckBox) getChildAt(i);
            box.setChecked(names.contains(box.getText().toString()));
        }
    }

    public String[] getCheckedElements()
    {
        List<String> checked = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++)
        {
            CheckBox box = (CheckBox) getChildAt(i);
            if (box.isChecked())
            {
                checked.add(box.getText().toString());
            }
        }
        return checked.toArray(new String[0]);
    }

    private void applyTheme(CheckBox box)
    {
        if (theme != null)
        {
            box.setTextColor(theme.textColors());
            box.setBackground(theme.backgroundDrawable());
        }
    }
}
