// Stand-in for the SDK widget kit's array adapter: a plain ArrayAdapter whose rows are ARLabels.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ARArrayAdapter<T> extends ArrayAdapter<T>
{
    public ARArrayAdapter(Context context, int resource, List<T> objects)
    {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return label(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return label(position, convertView, parent);
    }

    private View label(int position, View convertView, ViewGroup parent)
    {
        ARLabel label = convertView instanceof ARLabel ? (ARLabel) convertView : new ARLabel(parent.getContext());
        T item = getItem(position);
        label.setText(item == null ? "" : item.toString());
        return label;
    }
}
