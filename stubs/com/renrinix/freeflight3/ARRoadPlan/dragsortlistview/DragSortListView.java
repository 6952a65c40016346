// Stand-in for the outside drag-sort list view library (a ListView whose rows are reordered and
// removed by dragging): a plain ListView that hands its touches to the touch listener and keeps
// the drop, drag and remove listeners; it moves no row by itself.
package com.renrinix.freeflight3.ARRoadPlan.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView
{
    public interface DropListener
    {
        void drop(int from, int to);
    }

    public interface DragListener
    {
        void drag(int from, int to);
    }

    public interface RemoveListener
    {
        void remove(int which);
    }

    public interface DragSortListener extends DropListener, DragListener, RemoveListener
    {
    }

    public interface TouchListener
    {
        void onTouch(View v, MotionEvent event);
    }

    /**
     * The drop and remove listeners are only kept: this stub never calls them, unlike the library,
     * which calls them when a row is dropped or removed.
     */
    private DropListener dropListener;
    private RemoveListener removeListener;
    private TouchListener touchListener;

    public DragSortListView(Context context)
    {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener)
    {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener)
    {
        this.removeListener = listener;
    }

    public void setTouchListener(TouchListener listener)
    {
        this.touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (touchListener != null)
        {
            touchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }
}
