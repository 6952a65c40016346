package com.renrinix.freeflight3.ARRoadPlan.adapters;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineBaseAdapter;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineCell;
import com.renrinix.freeflight3.utils.DeviceUtils;

/**
 * Shows the commands of a road plan, the actions that can be dragged into the plan: one cell an
 * action, with its name, one action cell high.
 */
public class ARTimelineCommandAdapter extends ARTimelineBaseAdapter
{
    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        ARTimelineCell cell = (ARTimelineCell) super.getView(position, convertView, parent);
        // Commands take the height of an action cell, larger on large screens, so both lists have
        // rows of equal height.
        cell.setMinHeight(parent.getResources().getDimensionPixelSize(DeviceUtils.isLargeScreen() ? R.dimen.artimeline_action_cell_height_large : R.dimen.artimeline_action_cell_height));
        return cell;
    }

    public static final Creator<ARTimelineCommandAdapter> CREATOR = new Creator<ARTimelineCommandAdapter>()
    {
        @Override
        public ARTimelineCommandAdapter createFromParcel (Parcel source)
        {
            // Nothing is read from the parcel, so a fresh adapter is returned.
            return new ARTimelineCommandAdapter();
        }

        @Override
        public ARTimelineCommandAdapter[] newArray (int size)
        {
            return new ARTimelineCommandAdapter[size];
        }
    };
}
