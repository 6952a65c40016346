/*
 * Builds a fresh set of timeline actions for a product, chosen by the product's family. Fixed-wing
 * products get only picture, record and tilt. Every other family gets those three plus take-off,
 * landing, rotate and wait.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineLandingAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRecordAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRotateAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakeOffAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakePictureAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTiltAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineWaitAction;

public class TimelineActionsFactory
{
    @NonNull
    public static TimelineAction[] create(@NonNull ARDISCOVERY_PRODUCT_ENUM product)
    {
        TimelineAction[] actions;
        ARDISCOVERY_PRODUCT_FAMILY_ENUM family = ARDiscoveryService.getProductFamily(product);
        // Each call returns new instances, so changes a caller makes to them, such as the adapter
        // initialising defaults, stay in that caller's array.
        switch (family)
        {
            case ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING:

                actions = new TimelineAction[]{new TimelineTakePictureAction(), new TimelineRecordAction(), new
                        TimelineTiltAction()};
                break;

            default:
                // The array order is the order of the icons in the list and of the positions
                // getActionIndex reports. Picture and record come first for every family, and tilt
                // comes last.
                actions = new TimelineAction[]{
                        new TimelineTakePictureAction(),
                        new TimelineRecordAction(),
                        new TimelineTakeOffAction(),
                        new TimelineLandingAction(),
                        new TimelineRotateAction(),
                        new TimelineWaitAction(), new TimelineTiltAction()};
                break;
        }

        return actions;
    }
}
