/*
 * Callbacks a scrolling view uses to report offset scrolls, absolute scrolls, flings and touch
 * events, passing itself as the source.
 */
package com.renrinix.freeflight3.ARRoadPlan.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnViewScrolledInterface
{
   void onScrollBy(View parentView, int x, int y);

   void onScrollTo(View parentView, int x, int y);

   void onFling(View parentView, int velocityX);

   void viewReceivedTouchEvent(View parentView, MotionEvent ev);
}
