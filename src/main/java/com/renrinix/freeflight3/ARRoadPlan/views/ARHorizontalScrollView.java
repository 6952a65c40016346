/*
 * A HorizontalScrollView that notifies an optional OnViewScrolledInterface listener after each
 * scrollBy, scrollTo and fling. The "Alone" variants perform the same movements without notifying.
 * A listener can therefore mirror one view's movement onto another through the Alone methods
 * without setting off further callbacks.
 */
package com.renrinix.freeflight3.ARRoadPlan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.renrinix.freeflight3.ARRoadPlan.interfaces.OnViewScrolledInterface;

public class ARHorizontalScrollView extends HorizontalScrollView
{
   private OnViewScrolledInterface mListener;

   public ARHorizontalScrollView(Context context)
   {
      this(context, null);
   }

   public ARHorizontalScrollView(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public ARHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   @Override
   public void scrollBy(int x, int y)
   {
      // Calls super.scrollTo rather than super.scrollBy, because View.scrollBy calls scrollTo;
      // that would reach the override below and fire onScrollTo on top of onScrollBy.
      super.scrollTo(getScrollX() + x, getScrollY() + y);
      if(mListener != null)
      {
         mListener.onScrollBy(this, x, y);
      }
   }

   @Override
   public void scrollTo(int x, int y)
   {
      super.scrollTo(x, y);
      if(mListener != null)
      {
         mListener.onScrollTo(this, x, y);
      }
   }

   @Override
   public void fling(int velocityX)
   {
      super.fling(velocityX);
      if(mListener != null)
      {
         mListener.onFling(this, velocityX);
      }
   }

   public void scrollByAlone(int x, int y)
   {
      super.scrollTo(getScrollX() + x, getScrollY() + y);
   }

   public void scrollToAlone(int x, int y)
   {
      super.scrollTo(x, y);
   }

   public void flingAlone(int velocityX)
   {
      super.fling(velocityX);
   }

   /**
    * Replaces any earlier listener; passing null stops all notifications.
    */
   public void setOnViewScrolledListener(OnViewScrolledInterface listener)
   {
      mListener = listener;
   }
}
