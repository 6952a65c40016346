package com.renrinix.freeflight3.ARMediaStorage;

import com.renrinix.arsdk.armedia.ARMediaObject;

import java.util.HashMap;

/**
 * Told each time the filtered media list of an ARMediaFilterController is rebuilt.
 */
public interface ARMediaFilterListener
{
    /** The media that pass the filter, keyed by their index in the whole media list. */
    void onUpdateFilteredMediaList(HashMap<Integer, ARMediaObject> filteredMediaListDictionary);
}
