/*
 * Shows an information page of version numbers for three subjects (the application, the connected
 * product and its GPS), each with a software and a hardware label plus an icon. onCreateView
 * collects the views into parallel lists indexed by the three constants, resets every entry to a
 * disabled "-", fills the titles and the application version, then reads the product and GPS
 * versions the device controller already holds. It then registers a local broadcast receiver so
 * that later notification-dictionary changes refresh the product and GPS entries on the UI thread.
 * The receiver is unregistered when the view or the fragment is destroyed.
 */
package com.renrinix.freeflight3.settings.jumpingsumo;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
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
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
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

public class JumpingSumoInfoSettingsPage extends ARFragment implements
        NotificationDictionaryReceiverDelegate,
        ARSettingsPageInterface {

    private static final String TAG = JumpingSumoInfoSettingsPage.class.getSimpleName();

    /**
     * Positions in titleArray and in the four version lists. They only line up because
     * onCreateView adds each list's views in application, product, GPS order, so reordering those
     * add calls would move values to the wrong row.
     */
    private static final int JUMPING_SUMO_INFOS_SETTINGS_APPLICATION = 0;
    private static final int JUMPING_SUMO_INFOS_SETTINGS_PRODUCT = 1;
    private static final int JUMPING_SUMO_INFOS_SETTINGS_GPS = 2;

    // software version titles
    private ARLabel softwareTitleLabel;
    // hardware version titles
    private ARLabel hardwareTitleLabel;

    //Product name labels
    ArrayList<ARLabel> titleArray;
    // software version array
    ArrayList<ARLabel> softwareVersionArray;
    // hardware version array
    ArrayList<ARLabel> hardwareVersionArray;

    // software version images
    ArrayList<ARImageView> softwareImageViewArray;
    // hardware version images
    ArrayList<ARImageView> hardwareImageViewArray;

    // receivers declaration
    private NotificationDictionaryReceiver notificationDictionaryReceiver;
    // views that recursivelyApplyARTheme gives their own theme instead of the page theme
    private final HashMap<View, ARTheme> customTheme = new HashMap<View, ARTheme>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.jumpingsumoinfosettingspage, container, false);
        view.setBackgroundColor(Color.TRANSPARENT);
        // Applied below to the whole inflated tree, after every view has been looked up; the info
        // labels and icons then get a different theme of their own.
        ARTheme theme = ApplicationTheme.getPilotingSettingsTheme();

        // get the interface elements
        softwareTitleLabel = (ARLabel)view.findViewById(R.id.jsis_softversiontitle);
        hardwareTitleLabel = (ARLabel)view.findViewById(R.id.jsis_hardversiontitle);

        // get the subcontent titles
        ARLabel subcontentTitle1 = (ARLabel)view.findViewById(R.id.jsis_titlearrayapp);
        ARLabel subcontentTitle2 = (ARLabel)view.findViewById(R.id.jsis_titlearrayproduct);
        ARLabel subcontentTitle3 = (ARLabel)view.findViewById(R.id.jsis_titlearraygps);
        // Adding in this order gives index 0 to the application, 1 to the product and 2 to the
        // GPS, matching the constants.
        titleArray = new ArrayList<ARLabel>();
        titleArray.add(subcontentTitle1);
        titleArray.add(subcontentTitle2);
        titleArray.add(subcontentTitle3);

        // software app : version
        ARLabel softVersionApp = (ARLabel)view.findViewById(R.id.jsis_softversionapp);
        ARLabel softVersionProduct = (ARLabel)view.findViewById(R.id.jsis_softversionproduct);
        ARLabel softVersionGPS = (ARLabel)view.findViewById(R.id.jsis_softversiongps);
        softwareVersionArray = new ArrayList<ARLabel>();
        softwareVersionArray.add(softVersionApp);
        softwareVersionArray.add(softVersionProduct);
        softwareVersionArray.add(softVersionGPS);
        // software app : logo
        ARImageView softVersionAppImg = (ARImageView)view.findViewById(R.id.jsis_softversionappimage);
        ARImageView softVersionProductImg = (ARImageView)view.findViewById(R.id.jsis_softversionproductimage);
        ARImageView softVersionGPSImg = (ARImageView)view.findViewById(R.id.jsis_softversiongpsimage);
        softwareImageViewArray = new ArrayList<ARImageView>();
        softwareImageViewArray.add(softVersionAppImg);
        softwareImageViewArray.add(softVersionProductImg);
        softwareImageViewArray.add(softVersionGPSImg);

        // hardware app : version
        ARLabel hardVersionApp = (ARLabel)view.findViewById(R.id.jsis_hardversionapp);
        ARLabel hardVersionProduct = (ARLabel)view.findViewById(R.id.jsis_hardversionproduct);
        ARLabel hardVersionGPS = (ARLabel)view.findViewById(R.id.jsis_hardversiongps);
        hardwareVersionArray = new ArrayList<ARLabel>();
        hardwareVersionArray.add(hardVersionApp);
        hardwareVersionArray.add(hardVersionProduct);
        hardwareVersionArray.add(hardVersionGPS);
        // hardware app : logo
        ARImageView hardVersionAppImg = (ARImageView)view.findViewById(R.id.jsis_hardversionappimage);
        ARImageView hardVersionProductImg = (ARImageView)view.findViewById(R.id.jsis_hardversionproductimage);
        ARImageView hardVersionGPSImg = (ARImageView)view.findViewById(R.id.jsis_hardversiongpsimage);
        hardwareImageViewArray = new ArrayList<ARImageView>();
        hardwareImageViewArray.add(hardVersionAppImg);
        hardwareImageViewArray.add(hardVersionProductImg);
        hardwareImageViewArray.add(hardVersionGPSImg);

        // setup theme
        ARTheme.recursivelyApplyARTheme(view, theme, ThemeUtils.getSettingsThemeApplicator(), customTheme);
        
        FontUtils.applyFont(getActivity(), view);

        //Reset values to default
        for (ARLabel infoLabel : softwareVersionArray) {
            // Every version value starts as a disabled "-" until real data arrives. The
            // application hardware entry is never written later, so it keeps this state.
            infoLabel.setTextAndRefresh("-");
            infoLabel.setEnabled(false);
            infoLabel.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
        }

        for (ARImageView infoIcon : softwareImageViewArray) {
            infoIcon.setEnabled(false);
            infoIcon.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
            infoIcon.setImageResource(R.drawable.common_icn_settings_version);
        }

        for (ARLabel infoLabel : hardwareVersionArray) {
            infoLabel.setTextAndRefresh("-");
            infoLabel.setEnabled(false);
            infoLabel.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
        }

        for (ARImageView infoIcon : hardwareImageViewArray) {
            infoIcon.setEnabled(false);
            infoIcon.setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
            infoIcon.setImageResource(R.drawable.common_icn_settings_version);
        }

        // The order matters: setupInterface fills the titles and the application version, then the
        // call with a null dictionary loads the product and GPS versions already known, because a
        // null dictionary passes both key checks.
        setupInterface();

        loadLocalSettings();

        onNotificationDictionaryChanged(null);

        // The receiver must exist before registerReceivers runs, or registration would receive a
        // null receiver.
        initBroadcastReceivers();

        // Registration comes after the initial read, so the displayed values start from the
        // controller's current dictionary and are then kept current by broadcasts.
        registerReceivers();

        return view;
    }

    @Override
    public boolean settingsViewPagerShouldDisplayResetButton() {
        return true;
    }

    /**
     * Sets the section headings and the three row titles, then the application software version,
     * which needs no device data.
     */
    private void setupInterface()
    {
        // app titles
        softwareTitleLabel.setTextAndRefresh(getResources().getString(R.string.PI005003).toUpperCase());
        softwareTitleLabel.setARTheme(ApplicationTheme.settingsLabelTheme());
        hardwareTitleLabel.setTextAndRefresh(getResources().getString(R.string.PI005002).toUpperCase());
        hardwareTitleLabel.setARTheme(ApplicationTheme.settingsLabelTheme());

        // app subcontent titles
        String applicationTitle = getResources().getString(R.string.app_name);
        // Retrieve the currently connected device service
        ARDiscoveryDeviceService service = ((MainARActivity) getARActivity()).getMainNavigationController().getCurrentService();
        // Stays empty when no device service is current, so the product row title is blank.
        // Otherwise the name comes from mapping the service's product ID to a product enum.
        String productTitle = "";
        if (service != null)
        {
            ARDISCOVERY_PRODUCT_ENUM productEnum = ARDiscoveryService.getProductFromProductID(service.getProductID());
            productTitle = ARDiscoveryService.getProductName(productEnum);
        }
        titleArray.get(JUMPING_SUMO_INFOS_SETTINGS_APPLICATION).setTextAndRefresh(applicationTitle.toUpperCase());
        titleArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setTextAndRefresh(productTitle.toUpperCase());
        titleArray.get(JUMPING_SUMO_INFOS_SETTINGS_GPS).setTextAndRefresh(getResources().getString(R.string.PI005004).toUpperCase());

        // application values
        String appVersionName = "-";
        // The package manager lookup below uses this context's own package name, so it reads this
        // application's installed version.
        Context context = ((MainARActivity) this.getARActivity()).getApplicationContext();
        try {
            // If the package is not found, the stack trace is printed and the label keeps "-".
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // no reference to be compared => enable
        softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_APPLICATION).setTextAndRefresh(appVersionName);
        // The application row is enabled without any firmware comparison, unlike the product row.
        softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_APPLICATION).setEnabled(true);
        softwareImageViewArray.get(JUMPING_SUMO_INFOS_SETTINGS_APPLICATION).setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // onCreateView registers a new receiver each time the view is created
        unregisterReceivers();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        //Unregisters broadcast receivers for all the valid intents
        unregisterReceivers();
        // onDestroyView has usually unregistered the same receiver already. LocalBroadcastManager
        // does nothing when asked to unregister a receiver it does not hold.
        super.onDestroy();
    }

    /**
     * Create broadcast receivers for all the valid intents
     */
    private void initBroadcastReceivers() {
        // A new receiver is created each time the view is built, holding this page as its
        // delegate. The field always points at the most recent one, which is the one later
        // unregistered.
        notificationDictionaryReceiver = new NotificationDictionaryReceiver(this);
    }

    /**
     * Register broadcast receivers for all the valid intents
     */
    private void registerReceivers() {

        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(getARActivity().getApplicationContext());
        // Only intents with exactly this action reach the receiver.
        localBroadcastMgr.registerReceiver(notificationDictionaryReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
    }

    /**
     * Unregisters broadcast receivers for all the valid intents
     */
    private void unregisterReceivers() {
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(getARActivity().getApplicationContext());
        // This removes the receiver that the field currently holds, from the same application-wide
        // LocalBroadcastManager instance used for registration.
        localBroadcastMgr.unregisterReceiver(notificationDictionaryReceiver);
    }

    private void loadLocalSettings()
    {
    }

    @Override
    public void onNotificationDictionaryChanged(Bundle dictionary)
    {
        // The activity is null when the fragment is not attached, for example after a late
        // broadcast. The whole update is then skipped.
        final Activity activity = getActivity();
        if (activity != null)
        {
            // product versions
            if ((dictionary == null) || (dictionary.containsKey("DeviceControllerSettingsStateProductVersionChangedNotification"))) 
            {
                // A null dictionary means "refresh everything". A non-null one only triggers this
                // block if it contains the product-version key. The values themselves are always
                // read from the controller's own notification dictionary, not from the passed
                // bundle.
                JumpingSumoDeviceController controller = (JumpingSumoDeviceController) ((MainARActivity)activity).getDeviceController();

                Bundle arg = null;
                // With no controller, or no product-version bundle in its dictionary, arg stays
                // null and the row keeps its previous text.
                if (controller != null)
                {
                    arg = controller.getNotificationDictionary().getBundle("DeviceControllerSettingsStateProductVersionChangedNotification");
                }

                if (arg != null)
                {
                    final String productSoftwareVersion = arg.getString("DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey");
                    final String productHardwareVersion = arg.getString("DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey");
                    // The view changes are posted to the UI thread, so the method can be called
                    // from any thread. The version strings are copied into final locals for the
                    // Runnable.
                    activity.runOnUiThread(new Runnable() 
                    {   public void run() 
                        {  
                            // product : version
                            softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setTextAndRefresh(productSoftwareVersion);
                            softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setEnabled(true);
                            softwareImageViewArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setEnabled(true);
                            // When the checker reports that the product software version needs an
                            // update, the product software label and icon are given an info theme
                            // whose normal colour set is built from the red colour resource.
                            if (FirmwareVersionChecker.shouldUpdateProduct(activity.getApplicationContext(), ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS, productSoftwareVersion)) {
                                int redColor = JumpingSumoInfoSettingsPage.this.getResources().getColor(R.color.ar_red);
                                ARTheme theme = ApplicationTheme.getPilotingSettingsInfoTheme();
                                ARColorSet colorSet = new ARColorSet(redColor, 0, redColor);
                                theme.setColorSetNormal(colorSet);
                                softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setARTheme(theme);
                                softwareImageViewArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setARTheme(theme);                    		
                            } else {
                                // Otherwise the plain info theme is set again. This clears a red
                                // marking from an earlier notification once the version no longer
                                // calls for an update.
                                softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
                                softwareImageViewArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setARTheme(ApplicationTheme.getPilotingSettingsInfoTheme());
                            }
                            // The hardware version is shown without any comparison.
                            hardwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setTextAndRefresh(productHardwareVersion);
                            hardwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setEnabled(true);
                            hardwareImageViewArray.get(JUMPING_SUMO_INFOS_SETTINGS_PRODUCT).setEnabled(true);
                        } 
                    });

                }
            }

            // Same pattern as the product block, keyed on the GPS-version notification. A null
            // dictionary again refreshes it unconditionally.
            if ((dictionary == null) || (dictionary.containsKey("JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification"))) 
            {
                JumpingSumoDeviceController controller = (JumpingSumoDeviceController) ((MainARActivity)activity).getDeviceController();

                Bundle arg = null;
                if (controller != null)
                {
                    // As above, a missing controller or a missing GPS bundle leaves the GPS row
                    // unchanged.
                    arg = controller.getNotificationDictionary().getBundle("JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification");
                }

                if (arg != null)
                {
                    final String productSoftwareGpsVersion = arg.getString("JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey");
                    final String productHardwareGpsVersion = arg.getString("JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey");
                    activity.runOnUiThread(new Runnable() 
                    {   public void run() 
                        {  
                            // gps : version
                            hardwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_GPS).setTextAndRefresh(productHardwareGpsVersion);
                            hardwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_GPS).setEnabled(true);
                            hardwareImageViewArray.get(JUMPING_SUMO_INFOS_SETTINGS_GPS).setEnabled(true);
                            softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_GPS).setTextAndRefresh(productSoftwareGpsVersion);
                            softwareVersionArray.get(JUMPING_SUMO_INFOS_SETTINGS_GPS).setEnabled(true);
                            softwareImageViewArray.get(JUMPING_SUMO_INFOS_SETTINGS_GPS).setEnabled(true);
                        } 
                    });
                }
            }
        }
    }
}
