/*
 * Gson-mapped pair of a pilot's profile details and statistics, filled from the JSON keys
 * "profile" and "statistics". It is the payload handed to both pilot lookup listeners.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Academy Pilot
 */
public class ARAcademyPilot
{
    private static final String ARACADEMY_PILOT_TAG = "ARAcademyPilot";
    private static final String ARACADEMY_PILOT_NULL = "null";

    // JSON Tags
    private static final String ARACADEMY_PILOT_PROFILE = "profile";
    private static final String ARACADEMY_PILOT_STATISTICS = "statistics";

    /*
     * Pilot profile
     */
    @SerializedName(ARACADEMY_PILOT_PROFILE)
    protected ARAcademyPilotDetails pilotProfile;

    /*
     * Pilot statistics
     */
    @SerializedName(ARACADEMY_PILOT_STATISTICS)
    protected ARAcademyPilotStatistics pilotStatistics;

    public ARAcademyPilot()
    {
    }

    /**
     * No initializer, so this stays null when no "profile" value was set or mapped.
     */
    public ARAcademyPilotDetails getProfile()
    {
        return pilotProfile;
    }

    public void setProfile(ARAcademyPilotDetails profile)
    {
        this.pilotProfile = profile;
    }

    /**
     * Like the profile, this is null unless "statistics" was mapped or set, so callers must check
     * it.
     */
    public ARAcademyPilotStatistics getStatistics()
    {
        return pilotStatistics;
    }

    public void setStatistics(ARAcademyPilotStatistics statistics)
    {
        this.pilotStatistics = statistics;
    }
}
