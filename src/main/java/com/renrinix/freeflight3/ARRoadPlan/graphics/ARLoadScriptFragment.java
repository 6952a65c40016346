package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.freeflight3.ARRoadPlan.network.RoadPlanScriptMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * The list of the road plan scripts kept on the device, the last modified first, shown by name: a
 * click loads a script, a long click removes it.
 */
public class ARLoadScriptFragment extends ARFragment
{
    /** Hears which script the user chose to load or to remove. */
    public interface OnLoadScriptListener
    {
        void onScriptSelected(RoadPlanScriptMetadata metadata);

        void onScriptRemoved(RoadPlanScriptMetadata metadata);
    }

    /**
     * Width of the list in dp. Multiplied by the screen density it gives pixels: 320 dp at density
     * 2 is 640 px, and the cast drops any fraction.
     */
    private static final int LIST_WIDTH_DP = 320;

    private final ArrayList<RoadPlanScriptMetadata> scripts = new ArrayList<RoadPlanScriptMetadata>();
    private ArrayAdapter<String> adapter;
    private OnLoadScriptListener onLoadScriptListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView listView = new ListView(inflater.getContext());
        int width = (int) (LIST_WIDTH_DP * getResources().getDisplayMetrics().density);
        listView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        listView.setBackgroundColor(Color.DKGRAY);

        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (onLoadScriptListener != null)
                {
                    // The position indexes scripts directly because refresh fills the adapter from
                    // scripts in the same order, so both lists stay aligned.
                    onLoadScriptListener.onScriptSelected(scripts.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (onLoadScriptListener != null)
                {
                    onLoadScriptListener.onScriptRemoved(scripts.get(position));
                }
                // Returning true consumes the long click, so the same touch does not also load the
                // script.
                return true;
            }
        });
        // Shows scripts that were set before this view existed.
        refresh();
        return listView;
    }

    @Override
    public void onDestroyView()
    {
        // With no adapter, setScripts only keeps the list, and the next onCreateView shows it.
        adapter = null;
        super.onDestroyView();
    }

    /** Shows these scripts. */
    public void setScripts(Collection<RoadPlanScriptMetadata> scriptList)
    {
        scripts.clear();
        // The collection is copied, so later changes to it show only after another call.
        scripts.addAll(scriptList);
        Collections.sort(scripts, new Comparator<RoadPlanScriptMetadata>()
        {
            @Override
            public int compare(RoadPlanScriptMetadata first, RoadPlanScriptMetadata second)
            {
                // Second before first gives the newest first. Long.compare avoids the overflow a
                // subtraction could hit.
                return Long.compare(second.lastModified, first.lastModified);
            }
        });
        refresh();
    }

    public void setOnLoadScriptListener(OnLoadScriptListener listener)
    {
        this.onLoadScriptListener = listener;
    }

    private void refresh()
    {
        if (adapter != null)
        {
            adapter.clear();
            for (RoadPlanScriptMetadata metadata : scripts)
            {
                adapter.add(metadata.name);
            }
        }
    }
}
