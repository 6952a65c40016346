package com.renrinix.freeflight3.utils;

import android.os.Bundle;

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
        return null;
    }
}
