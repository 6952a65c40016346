/*
 * Wraps an AlertView and fills it with the drone's generic alerts while it is connected, or with a
 * single disconnected alert otherwise. The constructor sets the item layout and text view id, then
 * runs a first update.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.piloting.widget.AlertView;

import java.util.ArrayList;
import java.util.List;

public class FpvAlert
{
    @NonNull
    private final AlertView mAlertView;

    public FpvAlert(@NonNull final View rootView, @Nullable final DroneModel droneModel)
    {
        mAlertView = (AlertView) rootView.findViewById(R.id.view_alert);
        mAlertView.setItemLayout(R.layout.fpv_alert_layout);
        mAlertView.setItemTextId(R.id.textview_alert);

        update(droneModel);
    }

    public boolean update(@Nullable final DroneModel droneModel)
    {
        final boolean changed;
        // A null model is handled the same as a disconnected drone.
        if (droneModel != null && droneModel.getConnectionState().isDroneConnected())
        {
            final List<Alert> alerts = droneModel.getAlertContainer().getGenericAlerts(true);
            // The result of refresh is returned so callers can tell whether the shown alerts
            // changed.
            changed = mAlertView.refresh(alerts);
        }
        else
        {
            // Capacity 1 because the list holds only the disconnected alert.
            final List<Alert> alerts = new ArrayList<>(1);
            alerts.add(new Alert(51, R.string.cardboard_drone_disconnected, 1));
            changed = mAlertView.refresh(alerts);
        }

        return changed;
    }

}
