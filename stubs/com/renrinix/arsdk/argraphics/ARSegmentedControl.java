// Stand-in for the SDK widget kit's segmented control: a horizontal RadioGroup with one button a
// segment, one checked at a time.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.List;

public class ARSegmentedControl extends RadioGroup
{
    public interface OnSegmentItemCheckedChangeListener
    {
        void onSegmentItemCheckedChanged(ARSegmentedControl v, int checkedSegmentIndex);
    }

    private ARTheme theme;
    private OnSegmentItemCheckedChangeListener listener;

    public ARSegmentedControl(Context context)
    {
        this(context, null);
    }

    public ARSegmentedControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        super.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (listener != null && checkedId != -1)
                {
                    listener.onSegmentItemCheckedChanged(ARSegmentedControl.this, getCheckedSegmentIndex());
                }
            }
        });
    }

    public void setARTheme(ARTheme theme)
    {
        this.theme = theme;
        for (int i = 0; i < getChildCount(); i++)
        {
            applyTheme((RadioButton) getChildAt(i));
        }
    }

    public void setSegments(String[] segments)
    {
        setSegments(Arrays.asList(segments));
    }

    public void setSegments(List<String> segments)
    {
        removeAllViews();
        for (String segment : segments)
        {
            RadioButton button = new RadioButton(getContext());
            button.setId(generateViewId());
            button.setText(segment);
            button.setGravity(Gravity.CENTER);
            button.setButtonDrawable(null);
            applyTheme(button);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void checkSegment(int index)
    {
        if (index >= 0 && index < getChildCount())
        {
            check(getChildAt(index).getId());
        }
    }

    public int getCheckedSegmentIndex()
    {
        int checkedId = getCheckedRadioButtonId();
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i).getId() == checkedId)
            {
                return i;
            }
        }
        return -1;
    }

    /** The text of the checked segment, or null when none is checked. */
    public String getCheckedSegment()
    {
        int index = getCheckedSegmentIndex();
        return index < 0 ? null : ((RadioButton) getChildAt(index)).getText().toString();
    }

    public void setSegmentItemCheckedChangeListener(OnSegmentItemCheckedChangeListener listener)
    {
        this.listener = listener;
    }

    private void applyTheme(RadioButton button)
    {
        if (theme != null)
        {
            button.setTextColor(theme.textColors());
            button.setBackground(theme.backgroundDrawable());
        }
    }
}
