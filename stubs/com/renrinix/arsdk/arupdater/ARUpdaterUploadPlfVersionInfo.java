// Stand-in for the drone SDK's comparison of a downloaded firmware with a version: the downloaded
// firmware's version, and whether the version compared is at least as new.
package com.renrinix.arsdk.arupdater;

public class ARUpdaterUploadPlfVersionInfo
{
    private final String localVersion;
    private final boolean upToDate;

    public ARUpdaterUploadPlfVersionInfo(String localVersion, boolean upToDate)
    {
        this.localVersion = localVersion;
        this.upToDate = upToDate;
    }

    /** The version of the downloaded firmware file. */
    public String getLocalVersion()
    {
        return localVersion;
    }

    /** True when the version compared is the same as or newer than the downloaded firmware. */
    public boolean isUpToDate()
    {
        return upToDate;
    }
}
