package com.renrinix.freeflight3.menusmanager;

import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

/**
 * Navigation of MainARActivity: the device service the screens work with and the pages of its
 * menu.
 */
public class MainNavigationController
{
    private static final String TAG = MainNavigationController.class.getSimpleName();

    /** Key of the device service in a screen's arguments and in MainARActivity's intent. */
    public static final String DEVICE_SERVICE_KEY = "com.renrinix.freeflight3.menumanager.MainNavigationController.deviceServiceKey";

    private final ARMenusManager menusManager;
    private final ARDiscoveryDeviceService currentService;

    /**
     * currentService may be null when MainARActivity was started with none. menusManager is read
     * again on each selection, so pages added to the menu later are seen.
     */
    public MainNavigationController(ARMenusManager menusManager, ARDiscoveryDeviceService currentService)
    {
        this.menusManager = menusManager;
        this.currentService = currentService;
    }

    /** The device service given to MainARActivity, null when it was started with none. */
    public ARDiscoveryDeviceService getCurrentService()
    {
        return currentService;
    }

    /**
     * Selects a page of a section. A page is built by its factory, so false comes for a page the
     * menu lacks and for one without a factory.
     */
    public boolean selectPageInSection(int page, int section)
    {
        ARMenusManager.ARMenuSection menuSection = menusManager.getaRMenuApplication().getSections().get(section);
        // A missing section gives a null page here, so the page lookup is never made on null.
        ARMenusManager.ARMenuPage menuPage = (menuSection == null) ? null : menuSection.getPages().get(page);
        if (menuPage == null || menuPage.getFactoryClass() == null)
        {
            Log.w(TAG, "no page to show for page " + page + " of section " + section);
            return false;
        }
        return true;
    }
}
