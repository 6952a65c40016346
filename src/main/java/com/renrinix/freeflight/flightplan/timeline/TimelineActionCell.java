/*
 * A linear-layout cell that inflates its own child layout and shows one timeline action. It
 * displays the action's icon, its values text in the app font, and a plain background in the
 * action's main colour, where the action list tints a button instead.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.util.ui.FontUtils;

public class TimelineActionCell extends LinearLayout
{
    @NonNull
    private final ImageView mIconImageView;
    @NonNull
    private final TextView  mNameTextView;

    public TimelineActionCell(Context context)
    {
        // Both shorter constructors delegate to the three-argument one with no attributes and
        // style 0, so inflation and font setup happen on every path.
        this(context, null, 0);
    }

    public TimelineActionCell(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TimelineActionCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root and attach set to true makes the cell itself the
        // parent. That is why the children can be looked up on this view straight afterwards.
        inflater.inflate(R.layout.layout_timeline_action_cell, this, true);

        mIconImageView = (ImageView) findViewById(R.id.image_action_icon);
        mNameTextView = (TextView) findViewById(R.id.text_action_values);

        FontUtils.applyFont(getContext(), mNameTextView);
    }

    @NonNull
    public ImageView getIconImageView()
    {
        return mIconImageView;
    }

    @NonNull
    public TextView getNameTextView()
    {
        return mNameTextView;
    }

    public void refresh(@NonNull TimelineAction action)
    {
        mIconImageView.setImageResource(action.getIconRes());
        mNameTextView.setText(action.getValuesString());
        setBackgroundColor(action.getMainColor());
    }
}
