package com.renrinix.freeflight.flightplan.mavlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * F4, the saved plans: the plan list screen saves the plan being edited under a title, lists it,
 * and hands back the saved plan the user picks; the plan's data then loads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedPlansTest {

    private static final ARDISCOVERY_PRODUCT_ENUM PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;

    @After
    public void tearDown() throws Exception {
        // The data center is one per process; destroying it keeps the saved plan from leaking into
        // other tests.
        FlightPlanDataCenter.destroy();
        CoreTestSupport.resetCore();
    }

    @Test
    public void aPlanSavedUnderATitleIsListedAndLoadsBack() {
        final Context context = RuntimeEnvironment.getApplication();
        // What the phone gives the program: the drone discovery service it binds to.
        final Intent discovery = new Intent(context, ARDiscoveryService.class);
        // Robolectric does not start bound services by itself. This maps the discovery intent to
        // the binder of a service set up here, so the list screen's bind gets an answer.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(discovery,
                new ComponentName(context, ARDiscoveryService.class),
                Robolectric.setupService(ARDiscoveryService.class).onBind(discovery));
        final FlightPlanDataCenter dataCenter = FlightPlanDataCenter.getInstance(context);
        dataCenter.clear();
        final ProductCharacteristics characteristics = ProductCharacteristicsFactory.create(context, PRODUCT);
        dataCenter.setPlanProductInfo(PRODUCT, characteristics);
        for (int i = 0; i < 2; i++) {
            // The altitude is 20 + i * 5, so the second way point is at 25, the value checked
            // after loading.
            final FlightPlanWayPoint wayPoint = new FlightPlanWayPoint(new LatLng(48.88 + i * 0.001, 2.36), 20 + i * 5, 4, 0, PRODUCT, characteristics);
            wayPoint.setIndex(i);
            dataCenter.addWayPoint(wayPoint, false);
        }
        // The same intent starts both list screens.
        final Intent intent = MavlinkFileListActivity.getStartingIntent(context, PRODUCT, new SavedPlanMapInfo());

        final Activity listScreen = Robolectric.buildActivity(MavlinkFileListActivity.class, intent).setup().get();
        listScreen.findViewById(R.id.button_save_as).performClick();
        // The save-as click opens the title dialog, which is the latest dialog shown.
        final AlertDialog titleDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(titleDialog.getWindow().getDecorView()).setText("Around the park");
        titleDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dataCenter.isPlanSaved());

        // A new plan, then the list again: the saved plan is there, and loading it hands back its id.
        dataCenter.clear();
        final Activity secondListScreen = Robolectric.buildActivity(MavlinkFileListActivity.class, intent).setup().get();
        final GridView grid = (GridView) secondListScreen.findViewById(R.id.gridview);
        // A single entry: the plan saved above.
        assertEquals(1, grid.getAdapter().getCount());
        // An item must be selected before load; no view is needed for the click.
        grid.performItemClick(null, 0, 0);
        secondListScreen.findViewById(R.id.button_load).performClick();
        // Load may or may not ask about the unsaved plan. If the latest dialog is still the title
        // dialog, or is not showing, nothing was asked.
        final Dialog unsavedDialog = ShadowDialog.getLatestDialog();
        if (unsavedDialog != titleDialog && unsavedDialog.isShowing()) {
            // The emptied plan counts as unsaved: don't save it.
            ((AlertDialog) unsavedDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs the main looper so the answer to the dialog, and the load it leads to, finish
            // before the result is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MavlinkFileListActivity.RESULT_LOAD, shadowOf(secondListScreen).getResultCode());
        // The result carries the picked plan's id under KEY_EXTRA_UUID.
        final String uuid = shadowOf(secondListScreen).getResultIntent().getStringExtra("KEY_EXTRA_UUID");
        assertNotNull(uuid);

        // Loading by id replaces the plan cleared above.
        assertTrue(dataCenter.refreshPlanWithSavedPlan(uuid));
        assertEquals(2, dataCenter.getNbWayPoints());
        assertEquals(25.f, dataCenter.getWayPoint(1).getAltitude(), 0.01f);
        assertEquals("Around the park", dataCenter.getGeneralInfo().getTitle());
        assertEquals(PRODUCT, dataCenter.getGeneralInfo().getProduct());
    }

    /**
     * Returns the first EditText in depth-first child order, or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
