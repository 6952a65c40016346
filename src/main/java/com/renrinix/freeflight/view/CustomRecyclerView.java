package com.renrinix.freeflight.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Recycler view whose linear layout manager can have its scrolling switched off.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public CustomLayoutManager getLayoutManager() {
        // Only a CustomLayoutManager may be installed, or this cast throws ClassCastException.
        // With no manager, it returns null.
        return (CustomLayoutManager) super.getLayoutManager();
    }

    /**
     * Linear layout manager that scrolls only while scrolling is enabled.
     */
    public static class CustomLayoutManager extends LinearLayoutManager {

        /**
         * Scrolling is on until setScrollEnabled(false) is called.
         */
        private boolean mScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean enabled) {
            mScrollEnabled = enabled;
        }

        @Override
        public boolean canScrollVertically() {
            // While disabled, both directions report no scrolling. Once enabled again, the linear
            // manager's own answer for its orientation applies.
            return mScrollEnabled && super.canScrollVertically();
        }

        @Override
        public boolean canScrollHorizontally() {
            return mScrollEnabled && super.canScrollHorizontally();
        }
    }
}
