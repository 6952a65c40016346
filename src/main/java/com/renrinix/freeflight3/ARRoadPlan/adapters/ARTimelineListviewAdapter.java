package com.renrinix.freeflight3.ARRoadPlan.adapters;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineBaseAdapter;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineCell;
import com.renrinix.freeflight3.utils.DeviceUtils;

/**
 * Shows the actions of a road plan in their order: one cell an action, with its name followed by
 * its values, one action cell high.
 */
public class ARTimelineListviewAdapter extends ARTimelineBaseAdapter
{
    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        ARTimelineCell cell = (ARTimelineCell) super.getView(position, convertView, parent);
        // The row height matches the command list, with a larger size on large screens.
        cell.setMinHeight(parent.getResources().getDimensionPixelSize(DeviceUtils.isLargeScreen() ? R.dimen.artimeline_action_cell_height_large : R.dimen.artimeline_action_cell_height));

        // Every item must be an ARTimelineAction, or this cast fails.
        ARTimelineAction action = (ARTimelineAction) getItem(position);
        // The text is the name, then the text of each value after a single space. An action
        // without values shows its name alone.
        StringBuilder text = new StringBuilder(action.getName());
        for (TimelineActionValue<?> value : action.getValues())
        {
            text.append(' ').append(value);
        }
        // This replaces whatever text the base adapter gave the cell.
        cell.setTextAndRefresh(text.toString());
        return cell;
    }

    public static final Creator<ARTimelineListviewAdapter> CREATOR = new Creator<ARTimelineListviewAdapter>()
    {
        @Override
        public ARTimelineListviewAdapter createFromParcel (Parcel source)
        {
            // Nothing is read from the parcel, so a fresh adapter is returned.
            return new ARTimelineListviewAdapter();
        }

        @Override
        public ARTimelineListviewAdapter[] newArray (int size)
        {
            return new ARTimelineListviewAdapter[size];
        }
    };
}
