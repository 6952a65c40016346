package com.renrinix.freeflight3.ARRoadPlan.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renrinix.arsdk.argraphics.ARButton;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;

/**
 * The bar of buttons at the top of the road plan: a new plan, the list of plans to load, and
 * playing the plan on the robot.
 */
public class ARRoadPlanTimelineButtons extends ARFragment
{
    /** Hears the clicks on the buttons of the bar. */
    public interface OnTimelineButtonClickListener
    {
        void onNewButtonClick();

        void onLoadButtonClick();

        void onPlayButtonClick();
    }

    /**
     * The 56 dp height is converted to pixels: density 2 gives 112 px, and density 1.5 gives 84.
     * The cast drops any fraction.
     */
    private static final int BAR_HEIGHT_DP = 56;

    private OnTimelineButtonClickListener onTimelineButtonClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // The FrameLayout params with top gravity place the bar at the top of its frame, spanning
        // its width.
        bar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density), Gravity.TOP));

        // Buttons appear left to right in the order added: new, load, then play.
        addButton(bar, R.string.roadplan_button_new, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks that come before a listener is set are ignored.
                if (onTimelineButtonClickListener != null)
                {
                    onTimelineButtonClickListener.onNewButtonClick();
                }
            }
        });
        addButton(bar, R.string.roadplan_button_load, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onTimelineButtonClickListener != null)
                {
                    onTimelineButtonClickListener.onLoadButtonClick();
                }
            }
        });
        addButton(bar, R.string.roadplan_button_play, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onTimelineButtonClickListener != null)
                {
                    onTimelineButtonClickListener.onPlayButtonClick();
                }
            }
        });
        return bar;
    }

    /**
     * The field is read at click time, so the listener may be set before or after the view is
     * created.
     */
    public void setOnTimelineButtonClickListener(OnTimelineButtonClickListener listener)
    {
        this.onTimelineButtonClickListener = listener;
    }

    private void addButton(LinearLayout bar, int textId, View.OnClickListener listener)
    {
        ARButton button = new ARButton(bar.getContext());
        button.setText(textId);
        // The words of the buttons are drawn in the foreground colour of their theme.
        ARTheme theme = RoadPlanTheme.timelineButtonsTheme();
        theme.getColorSetNormal().setTextColor(theme.getColorSetNormal().getForegroundColor());
        button.setARTheme(theme);
        button.setTypeface(RoadPlanTheme.getTypeFace());
        button.setOnClickListener(listener);
        // Width 0 with weight 1 makes the three buttons share the bar's width equally and fill its
        // height.
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }
}
