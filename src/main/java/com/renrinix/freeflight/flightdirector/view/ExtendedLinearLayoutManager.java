package com.renrinix.freeflight.flightdirector.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical {@link LinearLayoutManager} whose scrolling can be turned off, e.g. while a row is being
 * dragged.
 */
public class ExtendedLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scrolling is enabled by default.
     */
    private boolean mScrollEnabled = true;

    public ExtendedLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // While disabled, the RecyclerView treats the list as unscrollable in both directions.
        // While enabled, the orientation decides as usual.
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollEnabled && super.canScrollHorizontally();
    }
}
