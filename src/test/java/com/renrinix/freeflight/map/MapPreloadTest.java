package com.renrinix.freeflight.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.RelativePositionController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * MP1, the map preload: the home drawer's entry opens the preload screen, with its tutorial the
 * first time only; the preload manager moves the map over the zones of each zoom level, counting
 * a zone once the map has loaded it. The map is the program's own (GoogleMapView over the Maps
 * stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MapPreloadTest {

    /**
     * JUnit makes a new instance per test, so each test starts with empty records.
     */
    private final List<String> mEvents = new ArrayList<>();
    private final List<LatLngBounds> mShownBounds = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void theDrawerEntryOpensThePreloadWithItsTutorialTheFirstTimeOnly() throws Exception {
        // What the phone gives the home screen: the drone discovery service it binds to.
        final Application app = RuntimeEnvironment.getApplication();
        final Intent discovery = new Intent(app, ARDiscoveryService.class);
        // Robolectric does not bind services on its own. The home's bindService gets the binder of
        // a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(discovery,
                new ComponentName(app, ARDiscoveryService.class),
                Robolectric.setupService(ARDiscoveryService.class).onBind(discovery));
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_map_preload, 0);
        final Intent preloadIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MapPreloadActivity.class.getName(), preloadIntent.getComponent().getClassName());
        final MapPreloadActivity preload = Robolectric.buildActivity(MapPreloadActivity.class, preloadIntent).setup().get();

        // The tutorial is started for a result. receiveResult hands its RESULT_OK back to the
        // preload screen, which Robolectric would not do by itself.
        final Intent tutorialIntent = shadowOf(preload).getNextStartedActivityForResult().intent;
        assertEquals(MapPreloadTutoActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        final Activity tutorial = Robolectric.buildActivity(MapPreloadTutoActivity.class, tutorialIntent).setup().get();
        tutorial.findViewById(R.id.button_map_preload_tuto_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        shadowOf(preload).receiveResult(tutorialIntent, Activity.RESULT_OK, null);
        assertFalse(preload.isFinishing());

        // Once accepted, the tutorial doesn't come back.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the screens started so far
        }
        // Built without the first intent, so what hides the tutorial has to outlive the first
        // screen.
        final MapPreloadActivity again = Robolectric.buildActivity(MapPreloadActivity.class).setup().get();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(MapPreloadTutoActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // Its map ready, the screen's button preloads the zones of four zoom levels around the map's centre.
        final View save = again.findViewById(R.id.button_map_preload_ok);
        // The button becomes enabled once the map is ready.
        assertTrue("the preload can start", CoreTestSupport.runUntil(save::isEnabled, 2000));
        save.performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_map_preload_progress).getVisibility());
        final TextView progress = again.findViewById(R.id.text_map_preload_progress);
        // Four levels give one wide view plus four quarters per level: 1 + 4 × 4 = 17 zones.
        assertEquals(again.getString(R.string.map_preload_progress, 1, 17), progress.getText().toString());
        assertTrue("the preload ends", CoreTestSupport.runUntil(() -> save.getVisibility() == View.VISIBLE, 10000));
        // The end is seen when the button shows again. By then the counter reads 17 of 17 and the
        // progress layout is gone.
        assertEquals(again.getString(R.string.map_preload_progress, 17, 17), progress.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.layout_map_preload_progress).getVisibility());
    }

    @Test
    public void thePreloadCountsEachZoneOnceTheMapHasLoadedIt() throws Exception {
        final PreloadMapManager manager = startManager();

        // Two levels give 1 + 4 × 2 = 9 zones, so 9 camera moves.
        manager.startPreload(2);
        assertTrue(CoreTestSupport.runUntil(() -> mEvents.contains("success"), 10000));

        // One wide view, then the four quarters around the centre for each of the two levels.
        assertEquals(9, mShownBounds.size());
        assertEquals("progress 0/9", mEvents.get(0));
        // The last progress event reads 8/9. The ninth zone is reported by the success event that
        // follows.
        assertEquals("progress 8/9", mEvents.get(mEvents.size() - 2));
        assertEquals("success", mEvents.get(mEvents.size() - 1));
        // The second level's quarters are half the size of the first level's.
        assertEquals(width(mShownBounds.get(1)) / 2, width(mShownBounds.get(5)), 1e-6);
    }

    @Test
    public void aCancelledPreloadIgnoresZonesLoadedLater() throws Exception {
        final PreloadMapManager manager = startManager();

        manager.startPreload(1);
        // One level gives 1 + 4 = 5 zones. The cancel comes once the first zone is counted.
        assertTrue(CoreTestSupport.runUntil(() -> mEvents.contains("progress 1/5"), 2000));
        manager.cancelPreload();
        // Leaves 2 s for late map loads, none of which may add an event or move the camera.
        CoreTestSupport.runUntil(() -> false, 2000);

        assertEquals("cancelled", mEvents.get(mEvents.size() - 1));
        // The wide view and one quarter, with no camera move after the cancel.
        assertEquals(2, mShownBounds.size());
    }

    private static double width(LatLngBounds bounds) {
        // Width in degrees of longitude. This only holds for bounds that do not cross the
        // antimeridian.
        return bounds.northeast.longitude - bounds.southwest.longitude;
    }

    /** The preload manager over the program's map in a laid-out layout, its camera on Paris; records the zones the camera shows. */
    @NonNull
    private PreloadMapManager startManager() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final FrameLayout layout = new FrameLayout(context);
        final IMapView mapView = MapViewFactory.create(layout);
        // The map needs a size before it can have bounds. 640 by 360 px matches the w640dp-h360dp
        // mdpi qualifier.
        layout.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 640, 360);
        final PreloadMapManager manager = new PreloadMapManager(context, mapView);
        manager.init(new RelativePositionController(context, CoreManager.getInstance().getSmartLocationManager(),
                new RelativePositionController.Listener() {
                    @Override public void updatePosition(float distanceToDrone, float distanceToHome, float bearing) { }
                    @Override public void updateRotation(float controllerRotation) { }
                }));
        manager.setPreloadListener(new PreloadMapManager.PreloadListener() {
            @Override public void preloadAvailable(boolean available) { }
            @Override public void preloadProgress(int progress, int total) { mEvents.add("progress " + progress + "/" + total); }
            @Override public void preloadSuccess() { mEvents.add("success"); }
            @Override public void preloadCancelled() { mEvents.add("cancelled"); }
        });
        // Short waits let the map's asynchronous callbacks run between the steps.
        CoreTestSupport.runUntil(() -> false, 100);
        manager.centerOnLocation(new LatLng(48.88, 2.36), null);
        CoreTestSupport.runUntil(() -> false, 100);
        // The camera listener is set after the centring, so only the preload's moves are recorded
        // and index 0 is the wide view.
        mapView.getMapAsync(map -> map.setOnCameraMoveListener(() -> mShownBounds.add(map.getBound())));
        CoreTestSupport.runUntil(() -> false, 100);
        return manager;
    }
}
