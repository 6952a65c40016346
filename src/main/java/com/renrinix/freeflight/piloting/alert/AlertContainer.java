/*
 * Keeps the set of alerts currently active during flight and builds the list to display from it.
 * Active alerts sit in a SparseArray keyed by type, except for two slots with a fixed key: -1
 * holds the single permanent alert and MOTOR_ERROR holds the motor alert, whatever type each
 * carries. Active FPV alerts sit in a second map. Sensor and FPV alerts can only be activated if
 * the constructor put them in its catalogues, and the same prebuilt instances are reused each
 * time. Add and remove methods return whether the active set changed, and getGenericAlerts
 * flattens the active set for display.
 */
package com.renrinix.freeflight.piloting.alert;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.SparseArray;

import com.renrinix.freeflight.R;

import java.util.ArrayList;
import java.util.List;

public class AlertContainer
{
    /**
     * These counts are only initial capacities for the catalogues; SparseArray grows past them
     * when needed.
     */
    private static final int SENSOR_ALERT_COUNT   = 5;
    private static final int FPV_ALERT_COUNT      = 2;
    /**
     * Key for the permanent alert slot. No Alert type code is negative, so this key cannot clash
     * with a type key.
     */
    private static final int PERMANENT_ALERT_TYPE = -1;

    @NonNull
    private final SparseArray<Alert> mCurrentAlerts;
    /**
     * The placeholder type is Alert.NONE, so this alert is left out of getGenericAlerts
     * until it is given another type.
     */
    @NonNull
    private final Alert              mTemporaryAlert = new Alert(Alert.NONE,
                                                                 android.R.string.unknownName,
                                                                 Alert.HIGH_CRITICALITY
    );

    /**
     * Catalogue of the five sensor alerts that addSensorAlert accepts, keyed by type.
     */
    @NonNull
    private final SparseArray<Alert> mSensorAlerts = new SparseArray<>(SENSOR_ALERT_COUNT);

    /**
     * Catalogue of FPV alerts. FPV_DRONE_DISCONNECTED is not in it, so addFpvAlert rejects that
     * type.
     */
    @NonNull
    private final SparseArray<Alert> mFpvAlerts;
    /**
     * Active FPV alerts are kept apart so that getGenericAlerts can leave them out.
     */
    @NonNull
    private final SparseArray<Alert> mCurrentFpvAlerts;

    public AlertContainer()
    {
        putSensorAlert(new Alert(Alert.SENSOR_IMU,
                                 R.string.sensor_alert_IMU,
                                 Alert.HIGH_CRITICALITY
        ));

        putSensorAlert(new Alert(Alert.SENSOR_BAROMETER,
                                 R.string.sensor_alert_barometer,
                                 Alert.HIGH_CRITICALITY
        ));

        putSensorAlert(new Alert(Alert.SENSOR_ULTRASOUND,
                                 R.string.sensor_alert_ultrasound,
                                 Alert.HIGH_CRITICALITY
        ));

        putSensorAlert(new Alert(Alert.SENSOR_GPS,
                                 R.string.sensor_alert_GPS,
                                 Alert.HIGH_CRITICALITY
        ));

        putSensorAlert(new Alert(Alert.SENSOR_MAGNETOMETER,
                                 R.string.sensor_alert_magnetometer,
                                 Alert.HIGH_CRITICALITY
        ));

        mFpvAlerts = new SparseArray<>(FPV_ALERT_COUNT);

        putFpvAlert(new Alert(Alert.FPV_VIDEO_NOT_RECORDING,
                              R.string.cardboard_no_recording,
                              Alert.HIGH_CRITICALITY
        ));
        putFpvAlert(new Alert(Alert.FPV_DRONE_NOT_CALIBRATED,
                              R.string.calibration_needed,
                              Alert.HIGH_CRITICALITY
        ));

        // The capacity is only a starting size; the permanent, video-update and motor entries can
        // push the map beyond it.
        mCurrentAlerts = new SparseArray<>(mSensorAlerts.size()+FPV_ALERT_COUNT);
        mCurrentFpvAlerts = new SparseArray<>(mFpvAlerts.size());
    }

    private void putSensorAlert(@NonNull Alert sensorAlert)
    {
        mSensorAlerts.put(sensorAlert.getType(), sensorAlert);
    }

    private void putFpvAlert(@NonNull Alert alert)
    {
        mFpvAlerts.put(alert.getType(), alert);
    }

    /**
     * Returns true only when the key was present, which tells callers whether the display needs
     * updating.
     */
    private boolean removeAlertMsg(@Alert.Type int alertType)
    {
        boolean removedContains = mCurrentAlerts.indexOfKey(alertType) >= 0;
        if (removedContains)
        {
            mCurrentAlerts.remove(alertType);
        }
        return removedContains;
    }

    private boolean removeFpvAlertMsg(@Alert.Type int alertType)
    {
        boolean removedContains = mCurrentFpvAlerts.indexOfKey(alertType) >= 0;
        if (removedContains)
        {
            mCurrentFpvAlerts.remove(alertType);
        }
        return removedContains;
    }

    @Nullable
    public Alert getPermanentAlert()
    {
        // The returned alert carries its own type; -1 is only the key it is stored under.
        return mCurrentAlerts.get(PERMANENT_ALERT_TYPE);
    }

    @NonNull
    public Alert getTemporaryAlert()
    {
        // The same instance is returned on every call. With no setter here, it is changed through
        // setInfo on this object, and it appears in getGenericAlerts once its type is not NONE.
        return mTemporaryAlert;
    }

    /**
     * Only one permanent alert exists, so a later call updates the current one in place. Returns
     * true when the slot was empty or when any field differed.
     */
    public boolean addPermanentAlert(@Alert.Type int alertType,
                                     @StringRes int resId,
                                     @Alert.CriticalityLevel int criticalityLevel)
    {
        boolean changed;
        Alert curValue = mCurrentAlerts.get(PERMANENT_ALERT_TYPE);
        if (curValue == null)
        {
            mCurrentAlerts.put(PERMANENT_ALERT_TYPE,
                               new Alert(alertType, resId, criticalityLevel)
            );
            changed = true;
        }
        else
        {
            changed = curValue.setInfo(alertType, resId, criticalityLevel);
        }
        return changed;
    }

    public boolean removePermanentAlert()
    {
        return removeAlertMsg(PERMANENT_ALERT_TYPE);
    }

    public boolean addVideoUpdateAlert()
    {
        int resId = R.string.video_needs_update;
        // Despite its name, contains is true when the alert is absent. The alert is added only in
        // that case, so the method returns true only for the first add.
        boolean contains = mCurrentAlerts.indexOfKey(Alert.USES_ARSTREAM_1) < 0;
        if (contains)
        {
            mCurrentAlerts.put(Alert.USES_ARSTREAM_1,
                               new Alert(Alert.USES_ARSTREAM_1,
                                         resId,
                                         Alert.HIGH_CRITICALITY)
            );
        }
        return contains;
    }

    public boolean removeVideoUpdateAlert()
    {
        return removeAlertMsg(Alert.USES_ARSTREAM_1);
    }

    /**
     * A type outside the sensor catalogue returns false and changes nothing; a sensor alert that
     * is already active also returns false.
     */
    public boolean addSensorAlert(@Alert.Type int alertType)
    {
        boolean containsSensor = mSensorAlerts.indexOfKey(alertType) >= 0;
        boolean contains;
        if (containsSensor)
        {
            contains = mCurrentAlerts.indexOfKey(alertType) < 0;
            if (contains)
            {
                mCurrentAlerts.put(alertType, mSensorAlerts.get(alertType));
            }
        }
        else
        {
            contains = false;
        }

        return contains;
    }

    /**
     * Removes whatever active entry has this key, not only sensor alerts.
     */
    public boolean removeSensorAlert(@Alert.Type int alertType)
    {
        return removeAlertMsg(alertType);
    }

    public boolean addFpvAlert(@Alert.Type int alertType)
    {
        boolean containsFpv = mFpvAlerts.indexOfKey(alertType) >= 0;
        boolean contains;
        if (containsFpv)
        {
            contains = mCurrentFpvAlerts.indexOfKey(alertType) < 0;
            if (contains)
            {
                mCurrentFpvAlerts.put(alertType, mFpvAlerts.get(alertType));
            }
        }
        else
        {
            contains = false;
        }

        return contains;
    }

    public boolean removeFpvAlert(@Alert.Type int alertType)
    {
        return removeFpvAlertMsg(alertType);
    }

    /**
     * The alert is stored under MOTOR_ERROR whatever alertType is, so at most one motor alert is
     * active and a second call updates it in place.
     */
    public boolean addMotorAlert(@Alert.Type int alertType,
                                 @StringRes int resId,
                                 int criticalityLevel)
    {
        boolean changed;
        Alert curMotorAlert = mCurrentAlerts.get(Alert.MOTOR_ERROR);
        if (curMotorAlert == null)
        {
            mCurrentAlerts.put(Alert.MOTOR_ERROR,
                               new Alert(alertType, resId, criticalityLevel)
            );
            changed = true;
        }
        else
        {
            changed = curMotorAlert.setInfo(alertType, resId, criticalityLevel);
        }

        return changed;
    }

    public boolean removeMotorAlert()
    {
        return removeAlertMsg(Alert.MOTOR_ERROR);
    }

    /**
     * Returns true at the first match; an empty argument list gives false.
     */
    public boolean hasOneAlert(@Alert.Type int... alertTypes)
    {
        boolean contains = false;

        Alert permanentAlert = mCurrentAlerts.get(PERMANENT_ALERT_TYPE);
        for (@Alert.Type int alertType : alertTypes)
        {
            if (hasAlert(alertType, permanentAlert))
            {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Returns false at the first missing type; an empty argument list gives true.
     */
    public boolean hasAllAlerts(@Alert.Type int... alertTypes)
    {
        boolean contains = false;

        Alert permanentAlert = mCurrentAlerts.get(PERMANENT_ALERT_TYPE);
        for (@Alert.Type int alertType : alertTypes)
        {
            if (!hasAlert(alertType, permanentAlert))
            {
                return contains;
            }
        }

        return true;
    }

    /**
     * A type counts as present if it is the permanent alert's own type or a key in the active map.
     * The motor slot is matched only by the key MOTOR_ERROR, not by the type stored in it, and FPV
     * alerts are not looked at. Example: with a permanent alert of type LOW_BATTERY,
     * hasAlert(LOW_BATTERY) is true even though no LOW_BATTERY key exists.
     */
    private boolean hasAlert(@Alert.Type int alertType, @Nullable Alert permanentAlert)
    {
        return permanentAlert != null && permanentAlert.getType() == alertType
               || mCurrentAlerts.indexOfKey(alertType) >= 0;
    }

    @NonNull
    public List<Alert> getGenericAlerts(boolean addFpvAlerts)
    {
        // The list holds active alerts in ascending key order, so the permanent alert comes first
        // because SparseArray keeps keys sorted. Active FPV alerts follow if requested, then the
        // temporary alert. A new list is built on each call, but it holds the stored Alert objects
        // themselves.
        List<Alert> genericAlerts = new ArrayList<>();

        for (int i = 0, size = mCurrentAlerts.size(); i < size; i++)
        {
            genericAlerts.add(mCurrentAlerts.valueAt(i));
        }

        if (addFpvAlerts)
        {
            for (int i = 0, size = mCurrentFpvAlerts.size(); i < size; i++)
            {
                genericAlerts.add(mCurrentFpvAlerts.valueAt(i));
            }
        }

        if (mTemporaryAlert.getType() != Alert.NONE)
        {
            genericAlerts.add(mTemporaryAlert);
        }

        return genericAlerts;
    }
}
