package com.renrinix.freeflight.followme;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_MODE_ENUM;

/**
 * Follow-me state of a drone, read from its follow-me notifications: the running mode and
 * behaviour, and for each mode the missing requirements and the suggested improvements.
 * <p>
 * Piloting modes: 0 none, 1 look-at, 2 geographic, 3 relative (the order of
 * {@link ARCOMMANDS_FOLLOW_ME_MODE_ENUM}). Behaviour modes: 0 unknown, then the drone's behaviour
 * plus one: 1 idle, 2 follow, 3 look-at.
 */
public class FollowMeContainer
{
    /**
     * Keys of the state notification. A missing mode key reads as NONE and a missing behaviour key
     * as unknown.
     */
    static final String STATE_MODE_KEY = "FollowMeDeviceControllerStateNotificationModeKey";
    static final String STATE_BEHAVIOR_KEY = "FollowMeDeviceControllerStateNotificationBehaviorKey";

    /**
     * The mode-info notification is a list: one bundle a mode, each holding these three keys.
     */
    static final String MODE_INFO_MODE_KEY = "FollowMeDeviceControllerModeInfoNotificationModeKey";
    static final String MODE_INFO_MISSING_REQUIREMENTS_KEY = "FollowMeDeviceControllerModeInfoNotificationMissingRequirementsKey";
    static final String MODE_INFO_IMPROVEMENTS_KEY = "FollowMeDeviceControllerModeInfoNotificationImprovementsKey";

    private int mPilotingMode;
    private int mBehaviorMode;

    @NonNull
    private final FollowMeDroneRequests mRequirementContainer = new FollowMeDroneRequests();
    @NonNull
    private final FollowMeDroneRequests mImprovementContainer = new FollowMeDroneRequests();

    public int getPilotingMode()
    {
        return mPilotingMode;
    }

    public int getBehaviorMode()
    {
        return mBehaviorMode;
    }

    @NonNull
    public FollowMeDroneRequests getRequirementContainer()
    {
        return mRequirementContainer;
    }

    @NonNull
    public FollowMeDroneRequests getImprovementContainer()
    {
        return mImprovementContainer;
    }

    /**
     * @return true when the state changed the piloting or behaviour mode
     */
    public boolean updateFollowMeState(@NonNull Bundle stateBundle)
    {
        final int pilotingMode = toPilotingMode(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.getFromValue(
                stateBundle.getInt(STATE_MODE_KEY, ARCOMMANDS_FOLLOW_ME_MODE_ENUM.NONE.getValue())));
        // The drone's behaviour is shifted up by one so that 0 stays "unknown" when the key is
        // absent. For example, a reported 1 (follow) is stored as 2.
        final int behaviorMode = stateBundle.containsKey(STATE_BEHAVIOR_KEY) ? stateBundle.getInt(STATE_BEHAVIOR_KEY) + 1 : 0;

        boolean changed = false;
        // Both fields are compared and stored before returning, so a change in one never skips the
        // other.
        if (pilotingMode != mPilotingMode) {
            mPilotingMode = pilotingMode;
            changed = true;
        }
        if (behaviorMode != mBehaviorMode) {
            mBehaviorMode = behaviorMode;
            changed = true;
        }
        return changed;
    }

    /**
     * Reads the requirements and improvements of one mode from the mode-info list.
     *
     * @return true when they changed
     */
    public boolean updateFollowMeModeInfo(@NonNull ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode, @NonNull Bundle modeInfoList)
    {
        final Bundle modeInfo = findModeInfo(mode, modeInfoList);
        // When the mode has no bundle in the list, both containers keep their previous values.
        if (modeInfo == null) {
            return false;
        }
        final int pilotingMode = toPilotingMode(mode);
        // A missing bit-field key reads as 0, which means no requests for the mode.
        boolean changed = mRequirementContainer.update(pilotingMode, modeInfo.getInt(MODE_INFO_MISSING_REQUIREMENTS_KEY));
        // Uses |= rather than || so the improvements are stored even when the requirements already
        // changed.
        changed |= mImprovementContainer.update(pilotingMode, modeInfo.getInt(MODE_INFO_IMPROVEMENTS_KEY));
        return changed;
    }

    @Nullable
    private static Bundle findModeInfo(@NonNull ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode, @NonNull Bundle modeInfoList)
    {
        // The first bundle holding the mode wins. Entries that are not bundles are skipped.
        for (String key : modeInfoList.keySet()) {
            final Object entry = modeInfoList.get(key);
            if (entry instanceof Bundle) {
                final Bundle modeInfo = (Bundle) entry;
                // The containsKey check keeps a bundle without a mode key from matching a mode
                // whose value is 0.
                if (modeInfo.containsKey(MODE_INFO_MODE_KEY) && modeInfo.getInt(MODE_INFO_MODE_KEY) == mode.getValue()) {
                    return modeInfo;
                }
            }
        }
        return null;
    }

    private static int toPilotingMode(@NonNull ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode)
    {
        // NONE, and any mode not listed here, maps to 0.
        switch (mode) {
            case LOOK_AT:
                return 1;
            case GEOGRAPHIC:
                return 2;
            case RELATIVE:
                return 3;
            default:
                return 0;
        }
    }
}
