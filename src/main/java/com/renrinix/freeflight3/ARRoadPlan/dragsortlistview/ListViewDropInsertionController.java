package com.renrinix.freeflight3.ARRoadPlan.dragsortlistview;

import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Lets a list view take drops between its rows: while a drag is over the list the placeholder
 * view shows, and a drop reports the insertion position, counted in rows of the given height
 * from the top of the list's first shown row (0 to the number of rows).
 */
public class ListViewDropInsertionController implements View.OnDragListener
{
    /** A drop on the list at that insertion position. */
    public interface OnDropListener
    {
        void onDrop (ListView v, int position, DragEvent event);
    }

    private final DragSortListView listView;
    private final View placeholderView;
    private final int cellHeight;
    private OnDropListener onDropListener;

    public ListViewDropInsertionController (DragSortListView listView, View placeholderView, int cellHeight)
    {
        this.listView = listView;
        this.placeholderView = placeholderView;
        this.cellHeight = cellHeight;
    }

    public void setOnDropListener (OnDropListener onDropListener)
    {
        this.onDropListener = onDropListener;
    }

    public void startManagingListView ()
    {
        listView.setOnDragListener(this);
    }

    public void stopManagingListView ()
    {
        // The placeholder is hidden here too, since this listener receives no further drag events.
        listView.setOnDragListener(null);
        showPlaceholder(false);
    }

    @Override
    public boolean onDrag (View v, DragEvent event)
    {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_ENTERED:
                showPlaceholder(true);
                break;

            case DragEvent.ACTION_DRAG_EXITED:
            // The placeholder is hidden at the end of a drag as well, wherever the drag ended.
            case DragEvent.ACTION_DRAG_ENDED:
                showPlaceholder(false);
                break;

            case DragEvent.ACTION_DROP:
                showPlaceholder(false);
                if (onDropListener != null)
                {
                    onDropListener.onDrop(listView, insertionPosition(event.getY()), event);
                }
                break;
        }
        // Accepting the drag start is what lets the list receive the later events of the drag.
        return true;
    }

    /** The position between rows nearest to y, within 0 and the number of rows. */
    private int insertionPosition (float y)
    {
        View firstRow = listView.getChildAt(0);
        // When no row is shown, rows are counted from the top of the list.
        float rowsTop = (firstRow != null) ? firstRow.getTop() : 0;
        // Every row is taken as cellHeight tall, and rounding picks the nearest boundary between
        // rows. For example, with height 100, first shown position 3, its top at -40 and y 170:
        // (170 + 40) / 100 = 2.1 rounds to 2, giving 5. Math.max keeps a zero height from dividing
        // by zero.
        int position = listView.getFirstVisiblePosition() + Math.round((y - rowsTop) / Math.max(1, cellHeight));
        // The result is clamped to 0..getCount, so a drop below the last row appends.
        return Math.max(0, Math.min(listView.getCount(), position));
    }

    private void showPlaceholder (boolean show)
    {
        if (placeholderView != null)
        {
            // INVISIBLE keeps the placeholder's space in the layout, so rows do not shift as it
            // shows and hides.
            placeholderView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
