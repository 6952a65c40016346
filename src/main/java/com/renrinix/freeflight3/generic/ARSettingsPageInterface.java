package com.renrinix.freeflight3.generic;

/**
 * A page of the settings view pager.
 */
public interface ARSettingsPageInterface
{
    /** True when the pager shows its reset button while this page is displayed. */
    boolean settingsViewPagerShouldDisplayResetButton();
}
