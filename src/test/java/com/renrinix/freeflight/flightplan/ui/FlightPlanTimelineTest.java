package com.renrinix.freeflight.flightplan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineWaitAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * F3, the way points' action timeline: the timeline screen opens on the plan with the product's
 * actions in its palette; an action of the palette opens its settings, which become the defaults
 * of the next actions of that kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FlightPlanTimelineTest {

    private static final ARDISCOVERY_PRODUCT_ENUM PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;

    @After
    public void tearDown() throws Exception {
        FlightPlanDataCenter.destroy();
        CoreTestSupport.resetCore();
    }

    @Test
    public void thePaletteActionSetsTheDefaultsOfTheNextActions() {
        final Context context = RuntimeEnvironment.getApplication();
        // What the phone gives the program: the drone discovery service it binds to.
        final Intent discovery = new Intent(context, ARDiscoveryService.class);
        // Without this binding, the timeline's bind to the discovery service would find no
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(discovery,
                new ComponentName(context, ARDiscoveryService.class),
                Robolectric.setupService(ARDiscoveryService.class).onBind(discovery));
        final FlightPlanDataCenter dataCenter = FlightPlanDataCenter.getInstance(context);
        dataCenter.clear();
        final ProductCharacteristics characteristics = ProductCharacteristicsFactory.create(context, PRODUCT);
        dataCenter.setPlanProductInfo(PRODUCT, characteristics);
        dataCenter.getGeneralInfo().setProduct(PRODUCT);
        for (int i = 0; i < 2; i++) {
            // Two way points about 111 m apart, one thousandth of a degree of latitude.
            final FlightPlanWayPoint wayPoint = new FlightPlanWayPoint(new LatLng(48.88 + i * 0.001, 2.36), 20, 4, 0, PRODUCT, characteristics);
            // The index is set before adding, so the list order and the indices agree.
            wayPoint.setIndex(i);
            dataCenter.addWayPoint(wayPoint, false);
        }

        final Activity timeline = Robolectric.buildActivity(FlightPlanTimelineActivity.class,
                FlightPlanTimelineActivity.getStartingIntent(context, 1)).setup().get();
        final RecyclerView palette = (RecyclerView) timeline.findViewById(R.id.recycler_action_list);
        // Photo, video, take off, landing, rotate, wait and tilt for a quadcopter.
        assertEquals(7, palette.getAdapter().getItemCount());

        // The sixth entry, the wait action, in the order listed above.
        final int waitPosition = 5;
        // A 2000-pixel width lays out all seven entries, so position 5 has a view holder; without
        // the layout, the lookup returns null.
        palette.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 2000, 200);
        palette.findViewHolderForAdapterPosition(waitPosition).itemView
                .findViewById(R.id.button_action_icon).performClick();

        final AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // The first text field in the dialog is the wait's duration.
        final EditText duration = findEditText(settings.getWindow().getDecorView());
        duration.setText("7");
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive button run, so the new default is stored before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh action takes up the stored defaults, so its delay must be exactly the 7 entered.
        final TimelineWaitAction next = new TimelineWaitAction();
        next.initDefaultValues(characteristics);
        assertEquals(7.f, next.getDelay(), 0.f);
    }

    /**
     * Depth-first search that returns the first EditText found, or null when there is none.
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
