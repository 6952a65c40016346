package com.renrinix.freeflight.flightplan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.map.GLMapLayout;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.MapGLRenderingView;
import com.renrinix.freeflight.map.MapTouches;
import com.renrinix.freeflight.map.MapViewFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * F1, drawing and editing a plan on the map: taps on the map go through the map layout to the
 * plan's action controller, which edits the plan's data and its GL scene and keeps the history.
 * The map is the program's own (GoogleMapView over the Maps stand-in), touched by a finger.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightPlanEditionTest {

    /**
     * Set by the getMapAsync callback, so it stays null until the main looper has been idled in
     * setUp.
     */
    private IMap mMap;
    private MapView mMapView;
    private GLMapLayout mMapLayout;
    private FlightPlanDataCenter mDataCenter;
    private FlightPlanGlScene mScene;
    private FlightPlanMapActionController mController;
    /**
     * Records only the undo and redo button states the controller pushes as its history changes;
     * every other call is ignored.
     */
    private final Buttons mButtons = new Buttons();

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        // The plan's data is one per process: this test's is made for this test's application.
        FlightPlanDataCenter.destroy();
        mDataCenter = FlightPlanDataCenter.getInstance(context);
        // The assertions count way points from zero, so the plan starts cleared.
        mDataCenter.clear();
        final ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
        final ProductCharacteristics characteristics = ProductCharacteristicsFactory.create(context, product);
        mDataCenter.setPlanProductInfo(product, characteristics);

        final MapGLRenderingView glView = new MapGLRenderingView(context);
        mScene = new FlightPlanGlScene(context, glView, 1.f, glView.getGLExtensionsSupport(), false);
        // The scene gets the same product and characteristics as the data center, so both sides of
        // the plan agree.
        mScene.setPlanProductInfos(product, characteristics);
        mMapLayout = new GLMapLayout(context);
        final IMapView mapView = MapViewFactory.create(mMapLayout);
        mMapView = (MapView) mapView.getView();
        mapView.getMapAsync(map -> mMap = map);
        // The map arrives through a callback; idling the main looper lets it run before mMap is
        // used on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed camera at zoom 18 gives each screen pixel a fixed position, which is what lets
        // at() predict where a tap lands.
        mMap.moveCamera(new CameraPosition(new LatLng(48.88, 2.36), 18.f, 0.f, 0.f), false);
        mMapLayout.setIMap(mMap);
        mController = new FlightPlanMapActionController(context, glView, mScene, mMapLayout, mMap, mDataCenter,
                product, characteristics, mButtons);
        mController.start();
        // The layout is given a 1000 x 800 size so the taps at x 200 to 600, y 100 to 300 fall
        // inside it.
        mMapLayout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mMapLayout.layout(0, 0, 1000, 800);
        // Gives the scene the map's projection before the first tap, so its lines and points sit
        // where the taps are.
        mScene.onMapCameraChanged(mMap.getProjection(), mMap.getCameraPosition());
    }

    @After
    public void tearDown() throws Exception {
        // The controller is stopped before the data center it edits is destroyed.
        mController.stop();
        FlightPlanDataCenter.destroy();
        CoreTestSupport.resetCore();
    }

    @Test
    public void tapsAddWayPointsThatUndoAndRedoTakeBackAndGiveAgain() {
        tap(200, 300);
        tap(600, 300);

        assertEquals(2, mDataCenter.getNbWayPoints());
        // The tapped pixel, turned into a position by the map view's projection, must be the way
        // point's exact position.
        assertEquals(at(600, 300), mDataCenter.getWayPoint(1).getLatLng());
        assertEquals(2, mScene.getNbWayPoints());
        // Two way points give one line between them.
        assertEquals(1, mScene.getNbLines());
        assertTrue(mButtons.mUndo);

        // Undo takes back the last tap: one way point and its line go, and redo becomes possible.
        mController.undo();
        assertEquals(1, mDataCenter.getNbWayPoints());
        assertEquals(0, mScene.getNbLines());
        assertTrue(mButtons.mRedo);

        mController.redo();
        assertEquals(2, mDataCenter.getNbWayPoints());
        assertEquals(at(600, 300), mDataCenter.getWayPoint(1).getLatLng());
        assertEquals(1, mScene.getNbLines());
        // After redoing the only step that was undone, there is nothing left to redo.
        assertFalse(mButtons.mRedo);
    }

    @Test
    public void removingAWayPointRenumbersTheOthersAndUndoPutsItBack() {
        tap(200, 300);
        tap(400, 300);
        tap(600, 300);
        // Kept so the undo below can be checked to give back this same object.
        final FlightPlanWayPoint middle = mDataCenter.getWayPoint(1);

        mController.removeWayPoint(1);
        assertEquals(2, mDataCenter.getNbWayPoints());
        // Indices are renumbered: the former third point is now at index 1.
        assertEquals(1, mDataCenter.getWayPoint(1).getIndex());
        assertEquals(at(600, 300), mDataCenter.getWayPoint(1).getLatLng());

        mController.undo();
        assertEquals(3, mDataCenter.getNbWayPoints());
        assertSame(middle, mDataCenter.getWayPoint(1));
        assertEquals(2, mDataCenter.getWayPoint(2).getIndex());
        assertEquals(2, mScene.getNbLines());
    }

    @Test
    public void aPoiEditionIsOneHistoryStepAndCancellingItTakesItsChangesBack() {
        tap(200, 300);
        tap(600, 300);
        // Adding the POI is its own history step and starts its edition.
        mController.addPoi(at(400, 100));
        final FlightPlanPoi poi = mDataCenter.getPoi(0);
        assertEquals(1, mScene.getPois().size());

        // While the POI is edited, a tap on a way point makes it look at the POI.
        tap(200, 300);
        assertSame(poi, mDataCenter.getWayPoint(0).getPoi());
        mController.validatePoi();

        // The first undo takes back the link made during the edition; the second takes back the
        // POI's creation.
        mController.undo();
        assertNull(mDataCenter.getWayPoint(0).getPoi());
        assertEquals(1, mDataCenter.getPois().size());
        mController.undo();
        assertTrue(mDataCenter.getPois().isEmpty());
        assertTrue(mScene.getPois().isEmpty());

        mController.redo();
        // Redo gives the POI back; selecting it with true opens its edition again.
        mController.selectPoi(0, true);
        tap(600, 300);
        assertSame(mDataCenter.getPoi(0), mDataCenter.getWayPoint(1).getPoi());
        // Cancelling the edition drops the link made during it.
        mController.invalidatePoi();
        assertNull(mDataCenter.getWayPoint(1).getPoi());
    }

    private void tap(int x, int y) {
        MapTouches.tap(mMapLayout, x, y);
    }

    private LatLng at(int x, int y) {
        return MapTouches.at(mMapView, x, y);
    }

    /**
     * The plan screen's buttons and sliders, as the plan controller sees them.
     */
    private static final class Buttons implements MapUIController.UiLayerUpdater {
        boolean mUndo;
        boolean mRedo;

        @Override public void showPoiEditionStarted(@NonNull FlightPlanPoi poi) { }
        @Override public void showPoiEditionEnded() { }
        @Override public void setSeekBarEnabled(boolean altitudeSeekBar, boolean speedSeekBar) { }
        @Override public void setAltitudeSeekBarEnabled(boolean enabled) { }
        @Override public void setAltitudeProgressBarValue(int type, int index, int height) { }
        @Override public void setSpeedSeekBarEnabled(boolean enabled) { }
        @Override public void setSpeedProgressBarValue(int index, int speed) { }
        @Override public void updatePlayButton(boolean enabled) { }
        @Override public void updateLayerButtons(boolean enabled) { }
        @Override public boolean isUndoButtonEnabled() { return mUndo; }
        @Override public void setUndoButtonEnabled(boolean b) { mUndo = b; }
        @Override public boolean isRedoButtonEnabled() { return mRedo; }
        @Override public void setRedoButtonEnabled(boolean b) { mRedo = b; }
        @Override public void showButtons() { }
        @Override public void hideButtons() { }
        @Override public boolean isEditionEnabled() { return true; }
        @Override public boolean checkGeofenceAlert(int type, @Nullable LatLng position) { return false; }
        @Override public void updateGeofenceAlert(int type, boolean geofenceAlert) { }
    }
}
