/*
 * Shows which target a map-centering button currently follows by switching its image drawable's
 * level: 0 for nothing, 1 for the drone, 2 for the user. Callers first push what is known through
 * setData or the two known-location setters, then call setCenterOn, which chooses the level from
 * the requested mode, the last stored mode and those flags. The flag setters only record state and
 * never redraw, so the icon changes only on the next setCenterOn or a direct display call. While
 * flight plan navigation is enabled, every setCenterOn shows the user level and leaves the stored
 * mode untouched.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

public class CenterOnImageButton extends AppCompatImageButton
{

    /**
     * Last mode stored by setCenterOn: 0 until the first request of 1 or 2, and only ever 1 or 2
     * after that.
     */
    private       int     mCenterOn;
    private       boolean mIsUserLocationKnown;
    private       boolean mIsDroneLocationKnown;
    private       boolean mIsFlightPlanNavigation;


    public CenterOnImageButton(Context context)
    {
        super(context);
        init();
    }

    public CenterOnImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CenterOnImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        mCenterOn = 0;
        mIsUserLocationKnown = false;
        mIsDroneLocationKnown = false;
        mIsFlightPlanNavigation = false;
    }

    /**
     * A request of 0 keeps the last mode (1 or 2) only if its target is still known, and is never
     * stored, so a later 0 can restore it. 1 prefers the drone, falling back to the user; 2
     * prefers the user, falling back to the drone. Values other than 0, 1 and 2 change nothing.
     */
    public void setCenterOn(int centerOn)
    {
        // Takes priority over the request and over the known-location flags, so the user level
        // shows even when the user location is unknown.
        if (mIsFlightPlanNavigation)
        {
            displayCenterOnUser();
        }
        else
        {
            switch (centerOn)
            {
                case 0:
                    // Unlike requests 1 and 2, this case has no fallback: with a stored 2, the
                    // user unknown and the drone known, a request of 0 shows nothing rather than
                    // the drone.
                    if (mCenterOn == 2 && mIsUserLocationKnown)
                    {
                        displayCenterOnUser();
                    }
                    else if (mCenterOn == 1 && mIsDroneLocationKnown)
                    {
                        displayCenterOnDrone();
                    }
                    else
                    {
                        displayCenterOnNothing();
                    }
                    break;
                case 2:
                    if (mIsUserLocationKnown)
                    {
                        displayCenterOnUser();
                    }
                    else if (mIsDroneLocationKnown)
                    {
                        displayCenterOnDrone();
                    }
                    else
                    {
                        displayCenterOnNothing();
                    }
                    mCenterOn = centerOn;
                    break;
                case 1:
                    if (mIsDroneLocationKnown)
                    {
                        displayCenterOnDrone();
                    }
                    else if (mIsUserLocationKnown)
                    {
                        displayCenterOnUser();
                    }
                    else
                    {
                        displayCenterOnNothing();
                    }
                    mCenterOn = centerOn;
                    break;
            }
        }
    }

    public void setData(final Location userLocation, final boolean isDroneLocationKnown)
    {
        // Only null-ness matters here; the location's coordinates are never read.
        mIsUserLocationKnown = (userLocation != null);
        mIsDroneLocationKnown = isDroneLocationKnown;
    }

    public void setUserLocationKnown(final boolean userLocationKnown)
    {
        mIsUserLocationKnown = userLocationKnown;
    }

    public void setDroneLocationKnown(final boolean droneLocationKnown)
    {
        mIsDroneLocationKnown = droneLocationKnown;
    }

    public void enableFlightPlanNavigation()
    {
        mIsFlightPlanNavigation = true;
    }

    public void disableFlightPlanNavigation()
    {
        mIsFlightPlanNavigation = false;
    }

    public void displayCenterOnNothing()
    {
        // Needs an image drawable on the button, because the level is set on it directly;
        // invalidate then redraws it with that level.
        getDrawable().setLevel(0);
        invalidate();
    }

    public void displayCenterOnDrone()
    {
        getDrawable().setLevel(1);
        invalidate();
    }

    public void displayCenterOnUser()
    {
        getDrawable().setLevel(2);
        invalidate();
    }
}
