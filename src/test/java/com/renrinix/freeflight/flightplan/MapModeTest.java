package com.renrinix.freeflight.flightplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.map.FlatTestMap;
import com.renrinix.freeflight.map.GLMapLayout;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.IOnMapReadyCallback;
import com.renrinix.freeflight.map.MapGLRenderingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Q7, the map mode: the map controller puts the home and the user on the map's marker scene as
 * their locations come and goes, and shows a saved plan on the plan's scene. The Google map is
 * played by a flat test map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapModeTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void homeUserAndPlanShowOnTheMapAndGoWhenTheyAreGone() {
        final Context context = RuntimeEnvironment.getApplication();
        final FlatTestMap map = new FlatTestMap(new LatLng(48.88, 2.36));
        final MapGLRenderingView glView = new MapGLRenderingView(context);
        final GLMapLayout mapLayout = new GLMapLayout(context);
        mapLayout.setIMap(map);
        final MapController controller = new MapController(context, mapLayout, glView, null, false);
        controller.setMap(map, new IMapView() {
            @Override public void onCreate(@Nullable Bundle savedInstanceState) { }
            @Override public void onResume() { }
            @Override public void onPause() { }
            @Override public void onDestroy() { }
            @Override public void onLowMemory() { }
            @Override public void onSaveInstanceState(@NonNull Bundle outState) { }
            @Override public void getMapAsync(@NonNull IOnMapReadyCallback callback) { callback.onMapReady(map); }
            @NonNull @Override public View getView() { return new FrameLayout(context); }
            @Override public int getLogoVerticalOffset() { return R.dimen.google_map_logo_vertical_offset; }
        });
        controller.initMapParams();

        controller.setHomeLocation(location(map.at(300, 200)));
        controller.setUserLocation(location(map.at(320, 260)));
        assertTrue(controller.getDronesInfosGlScene().hasHome());
        assertTrue(controller.getDronesInfosGlScene().hasUser());

        final ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
        final ProductCharacteristics characteristics = ProductCharacteristicsFactory.create(context, product);
        controller.setPlanProductInfos(product, characteristics);
        final List<FlightPlanWayPoint> wayPoints = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            final FlightPlanWayPoint wayPoint = new FlightPlanWayPoint(map.at(100 + 200 * i, 300), 20, 4, 0, product, characteristics);
            wayPoint.setIndex(i);
            wayPoints.add(wayPoint);
        }
        final FlightPlanPoi poi = new FlightPlanPoi(0, 10, map.at(300, 100));
        controller.displayFlightPlan(wayPoints, Collections.singletonList(poi), false);
        assertEquals(3, controller.getFlightPlanGlScene().getNbWayPoints());
        assertEquals(2, controller.getFlightPlanGlScene().getNbLines());
        assertEquals(1, controller.getFlightPlanGlScene().getPois().size());

        controller.setHomeLocation(null);
        controller.setUserLocation(null);
        assertFalse(controller.getDronesInfosGlScene().hasHome());
        assertFalse(controller.getDronesInfosGlScene().hasUser());
        controller.clear();
        assertEquals(0, controller.getFlightPlanGlScene().getNbWayPoints());
    }

    private static Location location(LatLng latLng) {
        final Location location = new Location("test");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }
}
