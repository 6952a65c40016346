/*
 * Creates a Google Maps MapView that fills its parent, wraps it in GoogleMapView as an IMapView
 * and adds it to the given layout at the requested position. The caller must still forward the
 * activity lifecycle to the returned view.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.renrinix.freeflight.map.google.GoogleMapView;

public class MapViewFactory
{
	@NonNull
	public static IMapView create(@NonNull ViewGroup mapViewLayout)
	{
		// An index of -1 makes addView append the map as the last child.
		return create(mapViewLayout, -1);
	}

	@NonNull
	public static IMapView create(@NonNull ViewGroup mapViewLayout, int index)
	{
		Context context = mapViewLayout.getContext();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		MapView mapView = new MapView(context);
		mapView.setLayoutParams(lp);
		IMapView retVal = new GoogleMapView(mapView);
		mapViewLayout.addView(retVal.getView(), index);
		return retVal;
	}
}
