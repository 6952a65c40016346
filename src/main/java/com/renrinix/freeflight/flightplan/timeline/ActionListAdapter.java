/*
 * Feeds a RecyclerView with one icon button per timeline action, taken from a fixed array. When
 * the adapter is built, each action gets its default values from the listener's product
 * characteristics. Binding sets each button's icon and tints it with the action's main colour.
 * Clicks and touches are forwarded to the listener with the action at that adapter position, but
 * only while the listener allows editing.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ActionViewHolder>
{
    @NonNull
    private final ITimelineActionListener mListener;
    @NonNull
    private final TimelineAction[]        mActions;

    public ActionListAdapter(@NonNull TimelineAction[] actions, @NonNull ITimelineActionListener listener)
    {
        mListener = listener;
        mActions = actions;

        //Initialises actions default values with product characteristics
        for (TimelineAction action : mActions)
        {
            // Runs once per action, before any binding. The array is kept by reference, so the
            // caller's action objects are the ones being changed.
            action.initDefaultValues(listener.getProductCharacteristics());
        }
    }

    @Override
    @NonNull
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.timeline_action_layout, parent, false);

        return new ActionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position)
    {
        // Only an unresolved position is skipped; any other position indexes the array directly.
        if (position != RecyclerView.NO_POSITION)
        {
            holder.refresh(mActions[position]);
        }
    }

    @Override
    public int getItemCount()
    {
        return mActions.length;
    }

    /**
     * Returns the position of the first action that is an instance of the argument's class,
     * subclasses included. When nothing matches, it returns 0, which is also the result for a
     * match in the first slot. For example, with the fixed-wing array of picture, record and tilt,
     * a take-off action gives 0.
     */
    public int getActionIndex(@NonNull TimelineAction timelineAction)
    {
        int index = 0;
        for (TimelineAction action : mActions)
        {
            if (timelineAction.getClass().isInstance(action))
            {
                return index;
            }
            index++;
        }
        return 0;
    }

    protected class ActionViewHolder extends RecyclerView.ViewHolder
    {
        @NonNull
        private final ImageButton mActionIcon;

        public ActionViewHolder(@NonNull View itemView)
        {
            super(itemView);
            mActionIcon = (ImageButton) itemView.findViewById(R.id.button_action_icon);

            mActionIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mListener.isEditionAllowed())
                    {
                        // The action list always reports its clicks as detached.
                        mListener.onActionClicked(mActions[getAdapterPosition()], true);
                    }
                }
            });

            mActionIcon.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (mListener.isEditionAllowed())
                    {
                        mListener.onTouch(v, event, mActions[getAdapterPosition()]);
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still receives the tap.
                    return false;
                }
            });
        }

        public void refresh(@NonNull TimelineAction action)
        {
            mActionIcon.setImageResource(action.getIconRes());
            ThemeTintDrawable.tintBackgroundColor(mActionIcon, action.getMainColor());
        }
    }
}
