package com.renrinix.freeflight3.ARRoadPlan.network;

import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hears that the list of road plan scripts changed. It may be called from any thread.
 */
public interface OnMetaDataListChangedListener
{
    /** The metadata and the timeline of each script, by uuid; the maps are the live ones. */
    void onMetadataListChanged(ConcurrentHashMap<String, RoadPlanScriptMetadata> metadata, ConcurrentHashMap<String, ArrayList<ARTimelineAction>> timelineActions);
}
