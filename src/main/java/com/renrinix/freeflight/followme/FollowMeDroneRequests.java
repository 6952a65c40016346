package com.renrinix.freeflight.followme;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.SparseIntArray;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.alert.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * What the drone asks for each follow-me mode, as it reports it: either the requirements still
 * missing for the mode to start, or the improvements it suggests while the mode runs. For each
 * piloting mode (1 look-at, 2 geographic, 3 relative) the drone gives a bit field; request type N
 * is bit N - 1 of it: 1 drone calibrated, 2 drone GPS accuracy, 3 device (target) GPS accuracy,
 * 4 device barometer, 5 distance to the target, 6 drone altitude, 7 image detection, 8 target
 * speed, 9 drone close enough.
 */
public class FollowMeDroneRequests
{
    /** Alert types of the requests: this base plus the request type, apart from the drone's own. */
    static final int FOLLOW_ME_ALERT_TYPE_BASE = 30;

    /** Message of each request type, index = type - 1. */
    @StringRes
    private static final int[] REQUEST_MESSAGES = {
            R.string.follow_me_request_drone_calibration,
            R.string.follow_me_request_drone_gps,
            R.string.follow_me_request_device_gps,
            R.string.follow_me_request_device_barometer,
            R.string.follow_me_request_too_close,
            R.string.follow_me_request_too_low,
            R.string.follow_me_request_target_lost,
            R.string.follow_me_request_target_too_fast,
            R.string.follow_me_request_too_far,
    };

    private final SparseIntArray mRequests = new SparseIntArray();

    /**
     * @return true when the request type is among those the drone gives for this piloting mode
     */
    public boolean hasOneRequestType(int pilotingMode, int requestType)
    {
        // Guards the shift below. Java masks a shift count to five bits, so type 33 would wrap to
        // bit 0, and type 0 would shift by -1 into bit 31.
        if (requestType < 1 || requestType > Integer.SIZE) {
            return false;
        }
        // A mode never updated reads as 0, which means no requests.
        return (mRequests.get(pilotingMode, 0) & (1 << (requestType - 1))) != 0;
    }

    /**
     * @return one warning alert for each request the drone gives for this piloting mode, in the
     * order of the request types
     */
    @NonNull
    public List<Alert> getFollowMeAlerts(int pilotingMode)
    {
        final List<Alert> alerts = new ArrayList<>();
        // Only types that have a message become alerts. Bits above type 9 are ignored here.
        for (int requestType = 1; requestType <= REQUEST_MESSAGES.length; requestType++) {
            if (hasOneRequestType(pilotingMode, requestType)) {
                // For example, request type 7 gives alert type 37.
                alerts.add(new Alert(FOLLOW_ME_ALERT_TYPE_BASE + requestType, REQUEST_MESSAGES[requestType - 1],
                                     Alert.LOW_CRITICALITY));
            }
        }
        return alerts;
    }

    /**
     * @return true when this changed the requests of the mode
     */
    boolean update(int pilotingMode, int requestBitField)
    {
        // The indexOfKey check makes the first report for a mode count as a change even when it is
        // 0. Two reports of 0 in a row return true, then false.
        if (mRequests.get(pilotingMode, 0) != requestBitField || mRequests.indexOfKey(pilotingMode) < 0) {
            mRequests.put(pilotingMode, requestBitField);
            return true;
        }
        return false;
    }
}
