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
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.FrameLayout;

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
 * a zone once its tiles are loaded. The Google map is played by a flat test map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MapPreloadTest {

    private final List<String> mEvents = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void theDrawerEntryOpensThePreloadWithItsTutorialTheFirstTimeOnly() throws Exception {
        // What the phone gives the home screen: the drone discovery service it binds to.
        final Application app = RuntimeEnvironment.getApplication();
        final Intent discovery = new Intent(app, ARDiscoveryService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(discovery,
                new ComponentName(app, ARDiscoveryService.class),
                Robolectric.setupService(ARDiscoveryService.class).onBind(discovery));
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_map_preload, 0);
        final Intent preloadIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MapPreloadActivity.class.getName(), preloadIntent.getComponent().getClassName());
        final MapPreloadActivity preload = Robolectric.buildActivity(MapPreloadActivity.class, preloadIntent).setup().get();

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
        Robolectric.buildActivity(MapPreloadActivity.class).setup();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(MapPreloadTutoActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void thePreloadCountsEachZoneOnceItsTilesAreLoaded() throws Exception {
        final FlatTestMap map = new FlatTestMap(new LatLng(48.88, 2.36));
        final PreloadMapManager manager = startManager(map);

        manager.startPreload(2);
        int loads = 0;
        while (map.loadTiles()) {
            loads++;
        }

        // One wide view, then the four quarters around the centre for each of the two levels.
        assertEquals(9, loads);
        assertEquals(9, map.getShownBounds().size());
        assertEquals("progress 0/9", mEvents.get(0));
        assertEquals("progress 8/9", mEvents.get(mEvents.size() - 2));
        assertEquals("success", mEvents.get(mEvents.size() - 1));
        // The second level's quarters are half the size of the first level's.
        assertEquals(width(map.getShownBounds().get(1)) / 2, width(map.getShownBounds().get(5)), 1e-5);
    }

    @Test
    public void aCancelledPreloadIgnoresTilesLoadedLater() throws Exception {
        final FlatTestMap map = new FlatTestMap(new LatLng(48.88, 2.36));
        final PreloadMapManager manager = startManager(map);

        manager.startPreload(1);
        map.loadTiles();
        manager.cancelPreload();

        assertFalse(map.loadTiles());
        assertEquals("cancelled", mEvents.get(mEvents.size() - 1));
        assertEquals(2, map.getShownBounds().size());
    }

    private static double width(LatLngBounds bounds) {
        return bounds.northeast.longitude - bounds.southwest.longitude;
    }

    @NonNull
    private PreloadMapManager startManager(@NonNull final FlatTestMap map) {
        final Context context = RuntimeEnvironment.getApplication();
        final View mapView = new FrameLayout(context);
        final PreloadMapManager manager = new PreloadMapManager(context, new IMapView() {
            @Override public void onCreate(@Nullable Bundle savedInstanceState) { }
            @Override public void onResume() { }
            @Override public void onPause() { }
            @Override public void onDestroy() { }
            @Override public void onLowMemory() { }
            @Override public void onSaveInstanceState(@NonNull Bundle outState) { }
            @Override public void getMapAsync(@NonNull IOnMapReadyCallback callback) { callback.onMapReady(map); }
            @NonNull @Override public View getView() { return mapView; }
            @Override public int getLogoVerticalOffset() { return R.dimen.google_map_logo_vertical_offset; }
        });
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
        return manager;
    }
}
