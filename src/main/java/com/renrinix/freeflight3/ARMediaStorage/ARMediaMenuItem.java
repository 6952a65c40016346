/*
 * Wraps one media object and a theme as a row entry for a table view, storing both as given,
 * always reporting itself as shown and as not a device.
 */
package com.renrinix.freeflight3.ARMediaStorage;

import com.renrinix.arsdk.argraphics.ARTableViewData;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.arsdk.armedia.ARMediaObject;

public class ARMediaMenuItem implements ARTableViewData {

    private ARMediaObject media;
    private ARTheme theme;

    public ARMediaMenuItem (ARMediaObject media, ARTheme theme)
    {
        this.media = media;
        this.theme = theme;
    }

    public ARMediaObject getMedia ()
    {
        return this.media;
    }

    public ARTheme getTheme ()
    {
        return this.theme;
    }

    @Override
    public String getName() {
        // Every instance returns the same class name, so the name cannot tell two items apart.
        return ARMediaMenuItem.class.getSimpleName();
    }

    @Override
    public boolean shouldBeDisplayed() {
        return true;
    }

    @Override
    public boolean isDevice() {
        return false;
    }
}
