package com.renrinix.freeflight3.ARMediaStorage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the media list of the storage and filters it by media type: the mask has the bit
 * (1 << type value) set for each type shown, every type by default. Each change of the list
 * rebuilds the filtered list; the filter bar given by setView shows the center label with the
 * number of media that pass.
 */
public class ARMediaFilterController
{
    /**
     * One bit per type value below MEDIA_TYPE_MAX. With a max of 3, (1 << 3) - 1 gives 0b111.
     */
    private static final int ALL_MEDIA_TYPES_MASK = (1 << MEDIA_TYPE_ENUM.MEDIA_TYPE_MAX.getValue()) - 1;

    private final ArrayList<ARMediaObject> mediaObjects = new ArrayList<ARMediaObject>();
    private final ARLabel centerLabel;
    /**
     * Every type passes until the mask is changed.
     */
    private int mediaTypeFilterMask = ALL_MEDIA_TYPES_MASK;
    private ARMediaFilterListener listener;

    public ARMediaFilterController(Context context)
    {
        centerLabel = new ARLabel(context);
    }

    /** Puts the center label in the filter bar; null takes it out of the current one. */
    public void setView(View view)
    {
        // A view has only one parent and addView throws for a child that still has one, so the
        // label is detached first.
        if (centerLabel.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) centerLabel.getParent()).removeView(centerLabel);
        }
        // Null or a view that is not a ViewGroup leaves the label detached.
        if (view instanceof ViewGroup)
        {
            ((ViewGroup) view).addView(centerLabel);
        }
    }

    public void setListener(ARMediaFilterListener listener)
    {
        this.listener = listener;
    }

    public ARLabel getCenterLabel()
    {
        return centerLabel;
    }

    public int getMediaTypeFilterMask()
    {
        return mediaTypeFilterMask;
    }

    public void setMediaTypeFilterMask(int mediaTypeFilterMask)
    {
        // Does not rebuild the filtered list. Call refreshFilteredList afterwards so that the
        // label and listener see the new mask.
        this.mediaTypeFilterMask = mediaTypeFilterMask;
    }

    public void addMediaObject(ARMediaObject mediaObject)
    {
        mediaObjects.add(mediaObject);
        refreshFilteredList();
    }

    /** Removes the media at that index of the whole list; the later ones move down by one. */
    public void removeMediaObject(int index)
    {
        if (index >= 0 && index < mediaObjects.size())
        {
            mediaObjects.remove(index);
            refreshFilteredList();
        }
    }

    /** The media at that index of the whole list, null when there is none. */
    public ARMediaObject getMediaObject(int index)
    {
        return (index >= 0 && index < mediaObjects.size()) ? mediaObjects.get(index) : null;
    }

    public void clear()
    {
        mediaObjects.clear();
        refreshFilteredList();
    }

    /** Rebuilds the filtered list, shows its size and hands it to the listener. */
    public void refreshFilteredList()
    {
        // Keyed by the index in the whole list, so a filtered media can be found again there, e.g.
        // for removeMediaObject. Removal shifts the indices, which is why every change rebuilds
        // the map.
        HashMap<Integer, ARMediaObject> filtered = new HashMap<Integer, ARMediaObject>();
        for (int i = 0; i < mediaObjects.size(); i++)
        {
            ARMediaObject mediaObject = mediaObjects.get(i);
            MEDIA_TYPE_ENUM type = mediaObject.getMediaType();
            // Media with no type never pass, whatever the mask.
            if (type != null && (mediaTypeFilterMask & (1 << type.getValue())) != 0)
            {
                // With mask 0b010 and types 1, 0, 1, the map holds indices 0 and 2.
                filtered.put(i, mediaObject);
            }
        }
        // The label counts the media that pass, not the whole list.
        centerLabel.setTextAndRefresh(String.valueOf(filtered.size()));
        if (listener != null)
        {
            listener.onUpdateFilteredMediaList(filtered);
        }
    }
}
