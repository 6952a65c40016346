/*
 * A take-off and landing control that shows either one multi-state button or, for the follow
 * action, a pair of stop and follow buttons. setToFlyingAction picks the visible layout and, for
 * the single button, sets its drawable level to the action constant. setCommand registers a
 * callback per action in a sparse array, and each click looks its callback up there. The single
 * button runs whatever is registered for the current action, while the stop and follow buttons
 * always run the STOP and FOLLOW entries. Actions with no registered callback make the click do
 * nothing.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renrinix.freeflight.R;

public class DroneFlyingButtonView extends FrameLayout
{

    public static final int NOT_CONNECTED = 0;
    public static final int TAKE_OFF      = 1;
    public static final int LANDING       = 2;
    public static final int CANCEL        = 3;
    public static final int STOP          = 4;
    public static final int STOP_FOLLOW   = 5;
    public static final int IN_HAND       = 6;
    public static final int FOLLOW        = 7;
    public static final int STOP_TAP      = 8;
    public static final int STOP_POI      = 9;
    public static final int STOP_RTH      = 10;
    public static final int STOP_FLIGHT_PLAN = 11;

    /**
     * Has no value list or retention, so it marks parameters meant to take the constants above
     * without the compiler checking the values.
     */
    public @interface  FlyingAction {}

    /**
     * Starts at 0, which equals NOT_CONNECTED, so a first setToFlyingAction(NOT_CONNECTED) returns
     * early and leaves the inflated layout's default visibility and drawable level in place.
     */
    @FlyingAction
    private int mDroneFlyingCommand;


    /**
     * Keyed by action constant; read on every click, so commands registered after a click still
     * take effect on the next one.
     */
    private SparseArray<FlyingCommand> mActionsArray;

    protected ImageButton       mSingleButton;
    protected ImageButton       mStopButton;
    protected ImageButton       mFollowButton;
    protected RelativeLayout    mDoubleButtonLayout;


    public DroneFlyingButtonView (@NonNull final Context context)
    {

        super(context);
        init();
    }

    public DroneFlyingButtonView (@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DroneFlyingButtonView (@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.button_drone_flight_state, this);
        mActionsArray = new SparseArray<>();
        mSingleButton = (ImageButton) findViewById(R.id.single_flight_state_button);
        mDoubleButtonLayout = (RelativeLayout) findViewById(R.id.double_flight_state_layout);
        mStopButton = (ImageButton) findViewById(R.id.stop_state_button);
        mFollowButton = (ImageButton) findViewById(R.id.follow_state_button);

        mSingleButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Read at click time, so the button runs the command for the action shown at that
                // moment, for example LANDING's command after setToFlyingAction(LANDING).
                final FlyingCommand command = mActionsArray.get(mDroneFlyingCommand);
                if (command != null) command.execute();
            }
        });

        mStopButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                final FlyingCommand command = mActionsArray.get(STOP);
                if (command != null) command.execute();
            }
        });

        mFollowButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                final FlyingCommand command = mActionsArray.get(FOLLOW);
                if (command != null) command.execute();
            }
        });

    }

    public void setToFlyingAction(@DroneFlyingButtonView.FlyingAction final int action)
    {
        if (action == mDroneFlyingCommand) return;

        // In follow mode the single button's drawable level is left as it was, so switching back
        // to another action sets it again.
        if (action == DroneFlyingButtonView.FOLLOW)
        {
            mSingleButton.setVisibility(GONE);
            mDoubleButtonLayout.setVisibility(VISIBLE);
        }
        else
        {
            mSingleButton.setVisibility(VISIBLE);
            mDoubleButtonLayout.setVisibility(GONE);

            final Drawable takeOffDrawable = mSingleButton.getDrawable();
            // The level equals the action number, for example LANDING sets level 2, so the
            // drawable's levels must follow the constants' order.
            takeOffDrawable.setLevel(action);
            mSingleButton.invalidate();
        }

        mDroneFlyingCommand = action;
    }

    public void setCommand(@DroneFlyingButtonView.FlyingAction final int action, final FlyingCommand command)
    {
        // SparseArray.append acts like put when the key is not larger than every existing key, so
        // registering an action again replaces its earlier command.
        mActionsArray.append(action, command);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // Only the three child buttons change; the frame's own enabled state is left as it was.
        mSingleButton.setEnabled(enabled);
        mStopButton.setEnabled(enabled);
        mFollowButton.setEnabled(enabled);
    }

    public interface FlyingCommand
    {
        void execute();
    }
}
