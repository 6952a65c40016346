/*
 * A toolbar layout that, once inflated, finds its flight-plan toggle, options button and duration
 * label by id, then passes clicks on the two buttons to listeners the owner sets. The owner pushes
 * state in: setDuration shows or hides the label and writes the time, and setDurationLimitExceeded
 * paints the label's background red or transparent.
 */
package com.renrinix.freeflight.flightplan;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.view.CheckableImageButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FlightPlanToolbarView extends RelativeLayout {

    /**
     * Shared by every instance and set to UTC inside setDuration before each use; the pattern
     * keeps only minutes and seconds.
     */
    private static final SimpleDateFormat TIMER_DATE_FORMAT = new SimpleDateFormat("mm:ss");


    /**
     * These three views stay null until onFinishInflate runs, so setDuration and
     * setDurationLimitExceeded must not be called before inflation completes.
     */
    @NonNull
    TextView mDurationView;
    @NonNull
    CheckableImageButton mFlightPlanView;
    @NonNull
    ImageButton mOptionsView;

    /**
     * Either listener may be null, since the click wrappers check for it, so listeners can be set
     * before or after inflation and replaced at any time.
     */
    private View.OnClickListener mOnCloseClickListener;
    private View.OnClickListener mOptionsClickListener;


    public FlightPlanToolbarView(Context context) {
        super(context);
    }

    public FlightPlanToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightPlanToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlightPlanToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mFlightPlanView = (CheckableImageButton) findViewById(R.id.button_flightplan);
        mOptionsView = (ImageButton) findViewById(R.id.flightplan_options);
        mDurationView = (TextView) findViewById(R.id.flightplan_duration);

        // The button starts checked, and a tap is only reported through mOnCloseClickListener; no
        // state is toggled here.
        mFlightPlanView.setChecked(true);
        mFlightPlanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(v);
                }
            }
        });

        mOptionsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionsClickListener != null) {
                    mOptionsClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public void setOptionsClickListener(OnClickListener optionsClickListener) {
        this.mOptionsClickListener = optionsClickListener;
    }

    /**
     * Takes seconds. Zero or a negative value hides the label, but the text is still written, so 0
     * puts "00:00" into a hidden view.
     */
    public void setDuration(long duration) {
        if (duration > 0) {
            mDurationView.setVisibility(VISIBLE);
        } else {
            mDurationView.setVisibility(GONE);
        }

        // Date takes milliseconds, hence the factor 1000; 125 s gives "02:05". The epoch date is
        // formatted in UTC, so the device's zone offset does not shift the minutes.
        TIMER_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = TIMER_DATE_FORMAT.format(new Date(duration * 1000));
        mDurationView.setText(time);
    }

    public void setDurationLimitExceeded(boolean isExceeded) {
        if (isExceeded) {
            mDurationView.setBackgroundColor(Color.RED);
        } else {
            mDurationView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
