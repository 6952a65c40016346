package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows the actions of one list of an ARTimelineFragment, one ARTimelineCell each, and hands the
 * touches and drags of a cell to the listeners with the cell's position. The list of actions is
 * the one given by setActionList, not a copy. A list's own adapter subclasses it and brings the
 * CREATOR that restores it.
 */
public abstract class ARTimelineBaseAdapter extends BaseAdapter implements Parcelable
{
    /** A touch on the cell at that position; true when it is consumed. */
    public interface OnTimelineCellTouchListener
    {
        boolean onTouch (View view, MotionEvent event, int position);
    }

    /** A drag event on the cell at that position; true when it is handled. */
    public interface OnTimelineDragListener
    {
        boolean onDrag (View v, DragEvent event, int position);
    }

    private ArrayList<Object> actionList = new ArrayList<Object>();
    private OnTimelineCellTouchListener onItemTouchListener;
    private OnTimelineDragListener onItemDragListener;

    public ArrayList<Object> getActionList ()
    {
        return actionList;
    }

    public void setActionList (ArrayList<Object> actionList)
    {
        // Kept, not copied. Edits to the list show after notifyDataSetChanged.
        this.actionList = actionList;
    }

    public void setOnItemTouchListener (OnTimelineCellTouchListener listener)
    {
        this.onItemTouchListener = listener;
    }

    public void setOnItemDragListener (OnTimelineDragListener listener)
    {
        this.onItemDragListener = listener;
    }

    @Override
    public int getCount ()
    {
        return actionList.size();
    }

    @Override
    public Object getItem (int position)
    {
        return actionList.get(position);
    }

    @Override
    public long getItemId (int position)
    {
        // The id is the position, so an action's id changes when it moves.
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        // Only a recycled ARTimelineCell is reused; any other view is replaced.
        ARTimelineCell cell = (convertView instanceof ARTimelineCell) ? (ARTimelineCell) convertView : new ARTimelineCell(parent.getContext());
        // Every item must be an ARTimelineAction.
        cell.setAction((ARTimelineAction) actionList.get(position));

        // Set on every bind, null included, so a recycled cell never keeps the listener of its
        // previous position.
        cell.setOnTouchListener((onItemTouchListener == null) ? null : new View.OnTouchListener()
        {
            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                // The position is fixed when the cell is bound.
                return onItemTouchListener.onTouch(v, event, position);
            }
        });
        cell.setOnDragListener((onItemDragListener == null) ? null : new View.OnDragListener()
        {
            @Override
            public boolean onDrag (View v, DragEvent event)
            {
                return onItemDragListener.onDrag(v, event, position);
            }
        });
        return cell;
    }

    /*
     * Parcelable: the adapter keeps no state of its own; the actions are saved with the fragment's
     * list data.
     */
    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
    }
}
