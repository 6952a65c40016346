/*
 * Shows the app's version and the connected minidrone's software and hardware versions on a
 * settings page, and keeps the drone versions current as new values arrive. onCreateView collects
 * the layout's labels and icons into parallel two-element lists indexed by
 * MINIDRONE_INFOS_SETTINGS_APPLICATION and MINIDRONE_INFOS_SETTINGS_PRODUCT. setupInterface fills
 * every entry with a disabled "-" placeholder and sets the application version. A direct call to
 * onNotificationDictionaryChanged(null) then reads any product versions already held by the device
 * controller. After that, a local broadcast receiver delivers later changes to the same method,
 * and onDestroy unregisters that receiver.
 */
package com.renrinix.freeflight3.settings.minidrone;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.argraphics.ARColorSet;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.arsdk.argraphics.ARImageView;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.devicecontrollers.MiniDroneDeviceController;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiver;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiverDelegate;
import com.renrinix.freeflight3.generic.ARSettingsPageInterface;
import com.renrinix.freeflight3.menusmanager.MainARActivity;
import com.renrinix.freeflight3.piloting.R;
import com.renrinix.freeflight3.utils.ApplicationTheme;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight3.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements NotificationDictionaryReceiverDelegate so the page can be passed as the delegate of
 * the NotificationDictionaryReceiver built in initBroadcastReceivers.
 */
public class MiniDroneInfoSettingsPage extends ARFragment
    implements NotificationDictionaryReceiverDelegate, ARSettingsPageInterface

{
    private static final String             TAG                                   = MiniDroneInfoSettingsPage.class.getSimpleName();

    /**
     * Position of the application row in titleArray and in each version and icon list. It holds
     * only because onCreateView adds the app view before the product view to every list.
     */
    private static final int                MINIDRONE_INFOS_SETTINGS_APPLICATION  = 0;

    /**
     * Position of the product (drone) row in the same lists. Swapping the add order in
     * onCreateView would show drone versions in the app row.
     */
    private static final int                MINIDRONE_INFOS_SETTINGS_PRODUCT      = 1;

    /**
     * Row titles. Index 0 is set from the app_name string and index 1 from the connected product's
     * name.
     */
    ArrayList<ARLabel>                      titleArray;

    /**
     * Software version labels and, in softwareImageViewArray, their icons. Both lists follow the
     * same index order as titleArray.
     */
    ArrayList<ARLabel>                      softwareVersionArray;

    ArrayList<ARImageView>                  softwareImageViewArray;

    /**
     * Hardware version labels and, in hardwareImageViewArray, their icons. Only the product entry
     * ever receives a real value; the application entry keeps "-".
     */
    ArrayList<ARLabel>                      hardwareVersionArray;

    ArrayList<ARImageView>                  hardwareImageViewArray;

    /**
     * Stays null until the first onCreateView. The null check there lets a re-created view
     * unregister the previous receiver before a new one replaces it.
     */
    private NotificationDictionaryReceiver  notificationDictionaryReceiver;
    // views that recursivelyApplyARTheme gives their own theme instead of the page theme
    private final HashMap<View, ARTheme> customTheme = new HashMap<View, ARTheme>();

    private ARLabel                         softwareTitleLabel;

    private ARLabel                         hardwareTitleLabel;

    /**
     * The order matters: the lists must be filled before setupInterface indexes them. The initial
     * pull of versions runs before the receiver is registered, so values already known show at
     * once.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View parentView = inflater.inflate(R.layout.minidroneinfosettingspage, container, false);
        parentView.setBackgroundColor(Color.TRANSPARENT);

        final ARTheme settingsTheme = ApplicationTheme.getPilotingSettingsTheme();

        // Label
        this.softwareTitleLabel = (ARLabel) parentView.findViewById(R.id.mdis_softversiontitle);
        this.hardwareTitleLabel = (ARLabel) parentView.findViewById(R.id.mdis_hardversiontitle);
        final ARLabel mdisappsoftwaretitle = (ARLabel) parentView.findViewById(R.id.mdis_titlearrayapp);
        final ARLabel mdisproductsoftwaretitle = (ARLabel) parentView.findViewById(R.id.mdis_titlearrayproduct);

        this.titleArray = new ArrayList<>();
        this.titleArray.add(mdisappsoftwaretitle);
        this.titleArray.add(mdisproductsoftwaretitle);

        // Label
        final ARLabel mdisappsoftwarename = (ARLabel) parentView.findViewById(R.id.mdis_softversionapp);
        final ARLabel mdisproductsoftwarename = (ARLabel) parentView.findViewById(R.id.mdis_softversionproduct);

        this.softwareVersionArray = new ArrayList<>();
        this.softwareVersionArray.add(mdisappsoftwarename);
        this.softwareVersionArray.add(mdisproductsoftwarename);

        // ImageView (background)
        final ARImageView mdisappsoftwareversion = (ARImageView) parentView.findViewById(R.id.mdis_softversionappimage);
        final ARImageView mdisproductsoftwareversion = (ARImageView) parentView
                .findViewById(R.id.mdis_softversionproductimage);

        this.softwareImageViewArray = new ArrayList<>();
        this.softwareImageViewArray.add(mdisappsoftwareversion);
        this.softwareImageViewArray.add(mdisproductsoftwareversion);

        // ARLabel
        final ARLabel mdisappsoftwarenametext = (ARLabel) parentView.findViewById(R.id.mdis_hardversionapp);
        final ARLabel mdisproductsoftwarenametext = (ARLabel) parentView.findViewById(R.id.mdis_hardversionproduct);

        this.hardwareVersionArray = new ArrayList<>();
        this.hardwareVersionArray.add(mdisappsoftwarenametext);
        this.hardwareVersionArray.add(mdisproductsoftwarenametext);

        // Imageview
        final ARImageView mdisappsoftwarenameimage = (ARImageView) parentView.findViewById(R.id.mdis_hardversionappimage);
        final ARImageView mdisproductsoftwarenameimage = (ARImageView) parentView
                .findViewById(R.id.mdis_hardversionproductimage);

        this.hardwareImageViewArray = new ArrayList<>();
        this.hardwareImageViewArray.add(mdisappsoftwarenameimage);
        this.hardwareImageViewArray.add(mdisproductsoftwarenameimage);

        // The customTheme map is never filled in this class, so every view gets settingsTheme
        // here. setupInterface runs afterwards and sets its own themes on the labels and icons.
        ARTheme.recursivelyApplyARTheme(parentView, settingsTheme, ThemeUtils.getSettingsThemeApplicator(), customTheme);

        // Set custom font typefaces
        FontUtils.applyFont(getActivity(), parentView);

        // Views setup
        setupInterface();

        // Local settings loading
        loadLocalSettings();

        // Notification Dictionary
        this.onNotificationDictionaryChanged(null);

        // Only true when onCreateView runs again on the same fragment instance. Unregistering
        // first keeps the old receiver from staying registered after its field is overwritten.
        if (null != this.notificationDictionaryReceiver)
        {
            unregisterReceivers();
        }
        // Must come before registerReceivers, which registers whatever object the field holds.
        initBroadcastReceivers();
        registerReceivers();

        return parentView;
    }

    /**
     * @return true to display the reset button
     */
    @Override
    public boolean settingsViewPagerShouldDisplayResetButton()
    {
        return true;
    }

    /**
     * Requires the lists built in onCreateView and an activity that is a MainARActivity, since the
     * cast below throws ClassCastException otherwise.
     */
    private void setupInterface()
    {
        // Labels

        this.softwareTitleLabel.setTextAndRefresh(this.getResources().getString(R.string.PI005003).toUpperCase());
        this.softwareTitleLabel.setARTheme(ApplicationTheme.settingsLabelTheme());

        this.hardwareTitleLabel.setTextAndRefresh(this.getResources().getString(R.string.PI005002).toUpperCase());
        this.hardwareTitleLabel.setARTheme(ApplicationTheme.settingsLabelTheme());

        final String applicationName = this.getResources().getString(R.string.app_name);
        final MainARActivity activity = (MainARActivity) this.getARActivity();

        // Labels
        final ARDiscoveryDeviceService service = activity.getMainNavigationController().getCurrentService();

        // With no current service the product title keeps the text from the layout. Only the
        // application title is set in that case.
        if (null != service)
        {
            // Turns the service's numeric product ID into the product enum, then into its display
            // name, which is shown upper-cased.
            final String deviceName = ARDiscoveryService.getProductName(ARDiscoveryService.getProductFromProductID(service
                    .getProductID()));
            this.titleArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT).setTextAndRefresh(deviceName.toUpperCase());
        }

        this.titleArray.get(MINIDRONE_INFOS_SETTINGS_APPLICATION).setTextAndRefresh(applicationName.toUpperCase());

        for (final ARLabel label : this.titleArray)
        {
            label.setARTheme(ApplicationTheme.settingsLabelTheme());
        }

        // Every version label starts as a disabled "-". Entries are enabled only when a real value
        // is written: the application entry below, the product entry in
        // onNotificationDictionaryChanged.
        for (final ARLabel label : this.softwareVersionArray)
        {
            label.setTextAndRefresh("-");
            label.setEnabled(false);
            label.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
        }

        for (final ARImageView imageView : this.softwareImageViewArray)
        {
            imageView.setEnabled(false);
            imageView.setImageResource(R.drawable.common_icn_settings_version);
            imageView.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
        }

        for (final ARLabel label : this.hardwareVersionArray)
        {
            label.setTextAndRefresh("-");
            label.setEnabled(false);
            label.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
        }

        for (final ARImageView imageView : this.hardwareImageViewArray)
        {
            imageView.setEnabled(false);
            imageView.setImageResource(R.drawable.common_icn_settings_version);
            imageView.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
        }

        // Stays "-" if the package lookup throws, so the row still shows a placeholder.
        String appversion = "-";

        final Context context = activity.getApplicationContext();
        PackageInfo pInfo;
        try
        {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appversion = pInfo.versionName;
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Only the application software entry is enabled here; the application hardware entry
        // stays a disabled "-".
        this.softwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_APPLICATION).setTextAndRefresh(appversion);
        this.softwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_APPLICATION).setEnabled(true);
        this.softwareImageViewArray.get(MINIDRONE_INFOS_SETTINGS_APPLICATION).setEnabled(true);
    }

    /**
     * Undoes the registration made in onCreateView so the receiver no longer calls back into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy()
    {
        unregisterReceivers();

        super.onDestroy();
    }

    // ////////////////////////////////////////////////
    // BroadcastReceivers BEGIN
    // ////////////////////////////////////////////////
    private void initBroadcastReceivers()
    {
        this.notificationDictionaryReceiver = new NotificationDictionaryReceiver(this);
    }

    private void registerReceivers()
    {
        // LocalBroadcastManager delivers only within this process; using the application context
        // gives the same shared instance the senders use.
        final LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(this.getARActivity()
                .getApplicationContext());
        // The action string must match exactly what the device controller broadcasts, or no change
        // is ever delivered here.
        localBroadcastMgr.registerReceiver(this.notificationDictionaryReceiver, new IntentFilter(
                "DeviceControllerNotificationDictionaryChanged"));
    }

    private void unregisterReceivers()
    {
        final LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(this.getARActivity()
                .getApplicationContext());
        localBroadcastMgr.unregisterReceiver(this.notificationDictionaryReceiver);
    }

    // ////////////////////////////////////////////////
    // BroadcastReceivers END
    // ////////////////////////////////////////////////

    // ////////////////////////////////////////////////
    // Privates BEGIN
    // ////////////////////////////////////////////////

    private void loadLocalSettings() {}

    // ////////////////////////////////////////////////
    // Privates END
    // ////////////////////////////////////////////////

    // ////////////////////////////////////////////////
    // NotificationDictionaryReceiverDelegate BEGIN
    // ////////////////////////////////////////////////

    @Override
    public void onNotificationDictionaryChanged(final Bundle notificationDictionary)
    {
        // A null dictionary is the initial pull from onCreateView. Otherwise the page refreshes
        // only when the changed dictionary carries the product-version key and ignores all other
        // notifications.
        if ((null == notificationDictionary)
            || notificationDictionary
                    .containsKey("DeviceControllerSettingsStateProductVersionChangedNotification"))
        {
            final Activity activity = this.getActivity();
            // getActivity is null once the fragment is detached; the update is then skipped
            // without error.
            if (null != activity)
            {
                // Assumes the current device controller is a MiniDroneDeviceController; any other
                // type makes this cast throw.
                final MiniDroneDeviceController deviceController = (MiniDroneDeviceController) ((MainARActivity) activity)
                        .getDeviceController();

                Bundle bundle = null;
                if (null != deviceController)
                {
                    bundle = deviceController.getNotificationDictionary().getBundle(
                            "DeviceControllerSettingsStateProductVersionChangedNotification");
                }

                // A null bundle means no version has been received yet, so the product rows keep
                // their "-" placeholders.
                if (null != bundle)
                {
                    final String productSoftwareVersion = bundle
                            .getString("DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey");
                    final String productHardwareVersion = bundle
                            .getString("DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey");

                    // View changes are posted to the UI thread. runOnUiThread runs the task at
                    // once if already on that thread, so the initial call from onCreateView is not
                    // delayed.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MiniDroneInfoSettingsPage.this.softwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                    .setTextAndRefresh(productSoftwareVersion);
                            MiniDroneInfoSettingsPage.this.softwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                    .setEnabled(true);
                            MiniDroneInfoSettingsPage.this.softwareImageViewArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                    .setEnabled(true);

                            // When the checker reports an update for this software version, both
                            // the label and the icon switch to a red theme. Otherwise both return
                            // to the normal info theme, which clears a red state left by an
                            // earlier, older version.
                            if (FirmwareVersionChecker.shouldUpdateProduct(activity.getApplicationContext(), ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE,
                                    productSoftwareVersion))
                            {
                                final int redColor = MiniDroneInfoSettingsPage.this.getResources().getColor(R.color.ar_red);
                                final ARTheme collisionTheme = ApplicationTheme.getPilotingSettingsInfoTheme();
                                // Builds a normal-state color set from the red resource color and
                                // transparent, replacing the normal colors of the fetched info
                                // theme.
                                collisionTheme.setColorSetNormal(new ARColorSet(redColor, Color.TRANSPARENT, redColor));

                                MiniDroneInfoSettingsPage.this.softwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                        .setARTheme(collisionTheme);

                                MiniDroneInfoSettingsPage.this.softwareImageViewArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                        .setARTheme(collisionTheme);
                            }
                            else
                            {
                                MiniDroneInfoSettingsPage.this.softwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                        .setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());

                                MiniDroneInfoSettingsPage.this.softwareImageViewArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                        .setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
                            }

                            // The hardware version gets no update check and always keeps the
                            // normal info theme set in setupInterface.
                            MiniDroneInfoSettingsPage.this.hardwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                    .setTextAndRefresh(productHardwareVersion);
                            MiniDroneInfoSettingsPage.this.hardwareVersionArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                    .setEnabled(true);
                            MiniDroneInfoSettingsPage.this.hardwareImageViewArray.get(MINIDRONE_INFOS_SETTINGS_PRODUCT)
                                    .setEnabled(true);
                        }
                    });
                }
            }
        }
    }

    // ////////////////////////////////////////////////
    // NotificationDictionaryReceiverDelegate END
    // ////////////////////////////////////////////////
}
