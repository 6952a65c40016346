package com.renrinix.freeflight.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.SettingsCategory;

import java.util.List;

/**
 * Rows of the settings category list: each shows the category icon above its short title, the
 * selected row in its selected state.
 */
public class SettingsCategoryAdapter<T extends Model, U extends Model> extends BaseAdapter
{
    @NonNull
    private final Context mContext;
    @NonNull
    private final List<SettingsCategory<T, U>> mCategories;

    /**
     * -1 means no row is selected, since no position matches it.
     */
    private int mSelection = -1;

    public SettingsCategoryAdapter(@NonNull Context context, @NonNull List<SettingsCategory<T, U>> categories)
    {
        mContext = context;
        mCategories = categories;
    }

    public void setSelection(int position)
    {
        mSelection = position;
        // The rows are redrawn so the previously selected row loses its state.
        notifyDataSetChanged();
    }

    /**
     * The rows are drawn again when a gamepad comes or goes.
     */
    public void updateGamePadSelection(boolean hasGamePad)
    {
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mCategories.size();
    }

    @Override
    public SettingsCategory<T, U> getItem(int position)
    {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return mCategories.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row must be a TextView made here, because of this cast.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            // Gravity is set only on creation; recycled rows keep it.
            row.setGravity(Gravity.CENTER);
        }
        SettingsCategory<T, U> category = mCategories.get(position);
        row.setText(category.getShortDescription());
        // Zeros mean no drawable on the left, right or bottom, so only the icon shows, above the
        // text.
        row.setCompoundDrawablesWithIntrinsicBounds(0, category.getIconResId(), 0, 0);
        row.setSelected(position == mSelection);
        // Both states are set, so a background keyed on either one shows the selection.
        row.setActivated(position == mSelection);
        return row;
    }
}
