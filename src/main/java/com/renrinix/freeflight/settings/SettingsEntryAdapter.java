/*
 * Feeds a RecyclerView from a list of SettingsEntry objects. getItemViewType reports each entry's
 * value type, which the injected ISettingsViewHolderFactory turns into a holder, and
 * onBindViewHolder fills that holder from the entry and stripes its background. setSettingsEntries
 * replaces the whole list and redraws every row; when the list comes from a gamepad, the next bind
 * of position 0 takes focus.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.settings.view.SettingsViewHolder;

import java.util.List;

public class SettingsEntryAdapter<T extends Model, U extends Model> extends RecyclerView.Adapter<SettingsViewHolder<SettingsEntry<?, ?, T, U>>>
{
    private static final int DELAY = 50;
    private static final int DURATION = 300;

    @NonNull
    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<SettingsEntry<?, ?, T, U>> mSettingsEntries;

    private final ISettingsViewHolderFactory<T, U> mViewHolderFactory;

    /**
     * Set by setSettingsEntries for gamepad lists and cleared once row 0 has requested focus, so
     * focus is grabbed only once per list.
     */
    private boolean mNeedToSelectFirstItem = false;

    /**
     * Starts at -1 and rises by one per setSettingsEntries call, so it is 0 after the first list
     * and nonzero from the second list on.
     */
    private int mEnterCount = -1;
    /**
     * Highest position bound since the last setSettingsEntries, which resets it to -1.
     */
    private int mLastPosition = -1;

    public SettingsEntryAdapter(@NonNull Context context, @NonNull ISettingsViewHolderFactory<T, U> viewHolderFactory)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mViewHolderFactory = viewHolderFactory;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are row positions, so an entry's id changes if the list order changes.
        return position;
    }

    @Override
    public int getItemCount()
    {
        // Before setSettingsEntries is called the adapter reports zero rows, so the bind and view
        // type methods, which read the list directly, are not reached.
        return mSettingsEntries != null ? mSettingsEntries.size() : 0;
    }

    @Override
    public SettingsViewHolder<SettingsEntry<?, ?, T, U>> onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return mViewHolderFactory.create(mInflater, viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder<SettingsEntry<?, ?, T, U>> holder, int position)
    {
        SettingsEntry<?, ?, T, U> settingsEntry = mSettingsEntries.get(position);

        // Rows are clickable but not focusable, so only the explicit requestFocus below moves
        // focus onto a row.
        holder.itemView.setFocusable(false);
        holder.itemView.setClickable(true);
        holder.itemView.setFocusableInTouchMode(false);

        if (mNeedToSelectFirstItem && position == 0)
        {
            holder.itemView.requestFocus();
            mNeedToSelectFirstItem = false;
        }

        holder.update(settingsEntry);

        // Even positions use the secondary color and odd ones the primary, so rows 0, 2, 4 share
        // one shade and rows 1, 3 the other.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.settings_item_background_secondary_color));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.settings_item_background_color));
        }

        // Tracking applies only once mEnterCount is nonzero, that is from the second list on;
        // binding rows 0, 1, 2 then raises mLastPosition to 2, and rebinding row 1 leaves it at 2.
        if (mEnterCount != 0)
        {
            if (mLastPosition < position)
            {
                mLastPosition = position;
            }
        }
    }

    private void startSlideAnimation(@NonNull View viewToAnimate, long duration)
    {
        Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        animation.setDuration(duration);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemViewType(int position)
    {
        // This value is passed to onCreateViewHolder as viewType, which picks the holder layout
        // for the entry.
        return mSettingsEntries.get(position).getValueType();
    }

    public void setSettingsEntries(@NonNull List<SettingsEntry<?, ?, T, U>> settingEntries, boolean fromGamePad)
    {
        mSettingsEntries = settingEntries;

        // The list is replaced, so position tracking starts over for the new rows.
        mLastPosition = -1;
        mEnterCount++;

        if (fromGamePad)
        {
            mNeedToSelectFirstItem = true;
        }

        // Every row is rebound, which lets row 0 pick up the pending focus request.
        notifyDataSetChanged();
    }
}
