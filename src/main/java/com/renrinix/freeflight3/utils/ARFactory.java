package com.renrinix.freeflight3.utils;

import android.os.Bundle;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

/**
 * Builds the screen of one menu page. The menu creates a factory from its class with the no
 * argument constructor.
 */
public abstract class ARFactory
{
    /**
     * The name of the string resource that titles the page for the device service found in extra,
     * or null when the factory gives no title.
     */
    public String LangId(Bundle extra)
    {
        // The default gives no title. Factories that title their page override this method.
        return null;
    }

    /** A new screen of the page, its fragments inserted; extra becomes its arguments. */
    public abstract MultiFragmentController instantiateMultiLayerFragment(Bundle extra);

    /** Whether the page exists for that device service. */
    public abstract boolean isPresent(ARDiscoveryDeviceService service);

    /** Whether the page is shown in the menu. */
    public abstract boolean shouldVisible(Bundle extra);

    /**
     * Sets up again a screen of the page that was restored with its fragments, inserting the ones
     * it lacks.
     */
    public abstract void configureMFC(MultiFragmentController mfc);
}
