// Stand-in for the outside horizontal list view library (an AdapterView that lays its rows from
// left to right): a plain AdapterView that shows every row of its adapter side by side, without
// scrolling or recycling, and reports a click on a row to its item click listener.
package com.renrinix.freeflight3.ARRoadPlan.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter>
{
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            fillRows();
        }

        @Override
        public void onInvalidated()
        {
            fillRows();
        }
    };

    public HorizontalListView(Context context)
    {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
        {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    private void fillRows()
    {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            final int position = i;
            View row = adapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            LayoutParams params = row.getLayoutParams();
            addViewInLayout(row, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public View getSelectedView()
    {
        return null;
    }

    @Override
    public void setSelection(int position)
    {
    }
}
