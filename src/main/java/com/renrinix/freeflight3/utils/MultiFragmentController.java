package com.renrinix.freeflight3.utils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrinix.arsdk.argraphics.ARFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A screen made of several fragments, each in a layer of its own that fills the screen, laid one
 * over the other in the order they were inserted (the last one on top). The fragments are child
 * fragments, found again by their tags; a fragment that hides in portrait has its layer hidden
 * while the screen is in portrait.
 */
public class MultiFragmentController extends ARFragment
{
    /**
     * The tags and layer ids are saved and restored together. The two lists must stay the same
     * length and match index for index.
     */
    private static final String TAGS_KEY = "MULTIFRAGMENTCONTROLLER_TAGS_KEY";
    private static final String LAYER_IDS_KEY = "MULTIFRAGMENTCONTROLLER_LAYER_IDS_KEY";

    private ArrayList<String> tags = new ArrayList<String>();
    /**
     * layerIds.get(i) is the view id of the layer of tags.get(i). The index is also the layer's
     * depth, with 0 at the bottom.
     */
    private ArrayList<Integer> layerIds = new ArrayList<Integer>();
    /** The fragments inserted by this instance, by tag; they are added once the layers exist. */
    private final HashMap<String, Fragment> insertedFragments = new HashMap<String, Fragment>();
    /**
     * Tags whose fragments are not yet added. They wait here while there is no view and are added
     * once the layers exist.
     */
    private final ArrayList<String> pendingTags = new ArrayList<String>();
    private FrameLayout layers;

    /**
     * Inserts the fragment in a new layer on top of the others and returns the tag it is found
     * by, which is the tag given.
     */
    public String insertFragment(Fragment fragment, String tag)
    {
        // A tag must be unique. Layers are found by the first index of a tag, so a repeated tag
        // would put its fragment in the earlier layer.
        tags.add(tag);
        // A generated id does not clash with other generated view ids, so a layer is found by its
        // id even among other views.
        layerIds.add(View.generateViewId());
        insertedFragments.put(tag, fragment);
        pendingTags.add(tag);
        // Without a view, the layer and the add wait for onCreateView and onViewCreated.
        if (layers != null)
        {
            // The new tag is the last one, so its layer is added on top.
            addLayer(tags.size() - 1);
            addPendingFragments();
            updateLayers();
        }
        return tag;
    }

    /** Shows or hides the fragment inserted under that tag. */
    public void setFragmentHidden(String tag, boolean hidden)
    {
        // An unknown tag does nothing.
        Fragment fragment = findFragment(tag);
        if (fragment != null)
        {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (hidden)
            {
                transaction.hide(fragment);
            }
            else
            {
                transaction.show(fragment);
            }
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The child fragments come back with the fragment manager; their tags and layers are
        // restored so that each finds its layer again.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(TAGS_KEY) != null)
        {
            tags = savedInstanceState.getStringArrayList(TAGS_KEY);
            layerIds = savedInstanceState.getIntegerArrayList(LAYER_IDS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        layers = new FrameLayout(inflater.getContext());
        // Layers are rebuilt in insertion order with their saved ids before the view is returned,
        // so restored child fragments find their containers.
        for (int index = 0; index < tags.size(); index++)
        {
            addLayer(index);
        }
        return layers;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fragments are added only once their layers are in the view. Visibility is updated
        // afterwards, so the new fragments are included.
        addPendingFragments();
        updateLayers();
    }

    @Override
    public void onDestroyView()
    {
        // While there is no view, insertFragment only records the fragment and updateLayers does
        // nothing.
        layers = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(TAGS_KEY, tags);
        outState.putIntegerArrayList(LAYER_IDS_KEY, layerIds);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        updateLayers();
    }

    private void addLayer(int index)
    {
        FrameLayout layer = new FrameLayout(layers.getContext());
        layer.setId(layerIds.get(index));
        layers.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addPendingFragments()
    {
        if (!pendingTags.isEmpty())
        {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (String tag : pendingTags)
            {
                // The container is found through the tag's index, which relies on tags and
                // layerIds staying aligned.
                transaction.add(layerIds.get(tags.indexOf(tag)), insertedFragments.get(tag), tag);
            }
            pendingTags.clear();
            // commit runs later, so until then findFragment relies on insertedFragments.
            transaction.commit();
        }
    }

    private Fragment findFragment(String tag)
    {
        // insertedFragments answers before the add is committed. After a restore it is empty, and
        // the manager finds the fragment by its tag.
        Fragment fragment = insertedFragments.get(tag);
        return (fragment != null) ? fragment : getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Hides in portrait the layers of the fragments that hide in portrait, and shows the others. */
    private void updateLayers()
    {
        if (layers != null)
        {
            // Only portrait hides layers. Landscape and an undefined orientation show every layer.
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            for (int index = 0; index < tags.size(); index++)
            {
                Fragment fragment = findFragment(tags.get(index));
                // Only an ARFragment can ask to hide in portrait. Other fragments, and tags with
                // no fragment found, stay shown.
                boolean hide = portrait && (fragment instanceof ARFragment) && ((ARFragment) fragment).isHideInPortrait();
                View layer = layers.findViewById(layerIds.get(index));
                if (layer != null)
                {
                    layer.setVisibility(hide ? View.GONE : View.VISIBLE);
                }
            }
        }
    }
}
