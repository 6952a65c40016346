/*
 * Shows a Jumping Sumo settings page where the user picks the Wi-Fi country from a drop-down and
 * toggles an outdoor switch, keeping both in step with the device controller. On view creation it
 * builds the country list, applies the state already stored in the controller's notification
 * dictionary, registers a local broadcast receiver for dictionary changes and asks the controller
 * to load state. Each notification name is routed to one listener, run on the UI thread, which
 * updates the shared mode flags and current country code and then calls updateShownCountry to
 * redraw. The page starts in a fallback mode driven by the Wi-Fi selection notification and
 * switches once, for good, to a regular mode with an extra AUTO row when an auto-country
 * notification arrives. User choices flow the other way, through the controller's request methods.
 */
package com.renrinix.freeflight3.settings.jumpingsumo;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.argraphics.ARArrayAdapter;
import com.renrinix.arsdk.argraphics.ARCheckBox;
import com.renrinix.arsdk.argraphics.ARDropDownList;
import com.renrinix.arsdk.argraphics.ARFontUtils;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.arsdk.argraphics.OnARCheckBoxCheckedChangedListener;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.freeflight3.R;
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiver;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiverDelegate;
import com.renrinix.freeflight3.generic.ARSettingsPageInterface;
import com.renrinix.freeflight3.menusmanager.MainARActivity;
import com.renrinix.freeflight3.utils.ApplicationTheme;
import com.renrinix.freeflight3.utils.ThemeUtils;
import com.renrinix.freeflight3.utils.WifiChannelUtils;
import com.renrinix.freeflight3.utils.WifiChannelUtils.WifiCountry;

import java.util.List;

/**
 * Acts as its own receiver delegate, checkbox listener and drop-down listener, so every callback
 * reads and writes the same fields below.
 */
public class JumpingSumoNetworkRegionSettingsPage extends ARFragment implements NotificationDictionaryReceiverDelegate, ARSettingsPageInterface, OnARCheckBoxCheckedChangedListener, AdapterView.OnItemSelectedListener
{
    private static final String TAG = JumpingSumoNetworkRegionSettingsPage.class.getSimpleName();

    private ARDropDownList countryListBox;
    private ARCheckBox outdoorCheckbox;
    private LocalCountryAdapter dropdownAdapter;

    /**
     * Without this flag the initial event, whatever its position, would be sent to the device as
     * if the user had chosen that country.
     */
    private boolean firstDropdownSelection = true;  // the first selection event fired after setup is ignored

    /**
     * Backing list handed to the adapter; replaced by a list with the AUTO row at index 0 when
     * regular mode starts.
     */
    private List<WifiCountry> countryList;

    // Used for firmware without automatic region settings to be fully bypassed
    private boolean fallbackAutoCountryMode = true;
    /**
     * Set only by the Wi-Fi selection notification and read only while in fallback mode.
     */
    private boolean isWifiAuto = false;
    /**
     * Device's automatic-country flag; also set locally when the user chooses AUTO or a manual
     * country, ahead of any confirmation from the device.
     */
    private boolean isAutoCountry = false;
    /**
     * Last code reported by the device or sent by the user; while null no row is selected and the
     * blocking check in updateShownCountry is skipped.
     */
    private String currentCountryCode = null;

    /**
     * Code of the extra first row added in regular mode; onItemSelected matches it to send
     * automatic mode instead of a country.
     */
    private static final String AUTO_COUNTRY_CODE = "AUTO";

    /**
     * List of DISABLED countries.
     */
    private static final String[] DISABLED_COUNTRIES = { "US", "CA" };

    /**********************************
     * Broadcast receiver management
     **********************************/

    /**
     * Private broadcast receiver to obtain device controller notifications.
     */
    private NotificationDictionaryReceiver notificationDictionaryReceiver;

    /**
     * Value change handler -----
     */

    private OnNotificationBundleChangedListener autoCountryChangedNotificationListener = new OnNotificationBundleChangedListener()
    {

        // The arrival of this notification is what marks regular mode, so the list switch happens
        // before the flag is stored and redrawn; any nonzero byte counts as automatic.
        @Override
        public void onNotificationBundleChanged(Bundle dict, String inNotification, JumpingSumoDeviceController controller)
        {
            switchToRegularMode();

            byte autocountry = dict.getByte("DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey");

            boolean isAuto = (autocountry != 0);
            setAutoCountry(isAuto);
        }

    };

    private OnNotificationBundleChangedListener countryChangedNotificationListener = new OnNotificationBundleChangedListener()
    {
        @Override
        public void onNotificationBundleChanged(Bundle dict, String inNotification, JumpingSumoDeviceController controller)
        {
            String newCountryCode = dict.getString("DeviceControllerSettingsStateCountryChangedNotificationCodeKey");

            // Only stores the code and redraws; nothing is sent back to the device.
            setCountry(newCountryCode);
        }

    };

    // Fallback for manual country mode on firmware without automatic country support
    private OnNotificationBundleChangedListener wifiSelectionChangedNotificationListener = new OnNotificationBundleChangedListener()
    {
        @Override
        public void onNotificationBundleChanged(Bundle dict, String inNotification, JumpingSumoDeviceController controller)
        {
            // Ignored once regular mode is active, because the auto-country notification then
            // decides the mode; any type other than MANUAL is treated as automatic.
            if (fallbackAutoCountryMode)
            {
                int wifitype = dict.getInt("JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey");

                ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM typeEnum = ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM
                        .getFromValue(wifitype);

                if (typeEnum == ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_MANUAL)
                {
                    isWifiAuto = false;
                    setFallbackAutoCountry(false);
                }
                else
                {
                    isWifiAuto = true;
                    setFallbackAutoCountry(true);
                }
            }
        }
    };

    private OnNotificationBundleChangedListener outdoorChangedNotificationListener = new OnNotificationBundleChangedListener()
    {
        @Override
        public void onNotificationBundleChanged(Bundle dict, String inNotification, JumpingSumoDeviceController controller)
        {
            byte outdoor = dict.getByte("JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotificationOutdoorKey");

            boolean isOutdoor = (outdoor != 0);

            Log.v(TAG, "Setting outdoor " + (isOutdoor ? "ON" : "OFF"));
            outdoorCheckbox.setChecked(isOutdoor);

            // The checkbox follows the drop-down's enabled state, which re-enables it after
            // onCheckedChanged disabled it, while a blocked country keeps both disabled.
            if (countryListBox.isEnabled())
            {
                outdoorCheckbox.setEnabled(true);
            }
            else
            {
                outdoorCheckbox.setEnabled(false);
            }
        }

    };

    /**********************************
     * Activity lifecycle management
     **********************************/

    /**
     * On create view, do the job.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.jumpingsumonetworkregionsettingspage, container, false);

        // Reset so that the first selection event of each newly created view is skipped as well.
        firstDropdownSelection = true;

        countryListBox = (ARDropDownList) view.findViewById(R.id.jsns_countrydropdown);
        outdoorCheckbox = (ARCheckBox) view.findViewById(R.id.jsns_outdoorcheckbox);

        outdoorCheckbox.setText(getResources().getString(R.string.PI003067).toUpperCase());
        outdoorCheckbox.setCheckedImage(getResources().getDrawable(R.drawable.common_icn_switch_on));
        outdoorCheckbox.setUncheckedImage(getResources().getDrawable(R.drawable.common_icn_switch_off));

        // Fallback mode has no AUTO row; switchToRegularMode adds it later.
        countryList = getCountryList(false);

        dropdownAdapter = new LocalCountryAdapter(getActivity(), R.layout.ardropdownlist_item, countryList);

        countryListBox.setAdapter(dropdownAdapter);
        countryListBox.setOnItemSelectedListener(this);

        outdoorCheckbox.setOnCheckedChangeListener(this);

        ARTheme theme = ApplicationTheme.getPilotingSettingsTheme();
        ARTheme.recursivelyApplyARTheme(view, theme, ThemeUtils.getSettingsThemeApplicator());

        ARFontUtils.applyFont(getActivity(), view);

        Log.v(TAG, "Init on fallback mode");

        // Apply the notification state already known by the device controller
        onNotificationDictionaryChanged(null);

        // Connect to device controller notification and update accordingly
        if (notificationDictionaryReceiver != null)
        {
            // A receiver left from an earlier view would otherwise stay registered alongside the
            // new one and deliver each change twice.
            unregisterReceivers();
        }
        initBroadcastReceivers();
        registerReceivers();

        // The activity must be a MainARActivity whose controller is a JumpingSumoDeviceController,
        // or these casts throw ClassCastException.
        JumpingSumoDeviceController mDeviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();

        mDeviceController.userRequestedJumpLoad();

        return view;
    }

    @Override
    public boolean settingsViewPagerShouldDisplayResetButton()
    {
        return false;
    }

    /**
     * On destroy, unregister the broadcast receivers.
     */
    @Override
    public void onDestroy()
    {
        // Stops delivery of dictionary changes to this page, since the listeners touch its views.
        unregisterReceivers();

        super.onDestroy();
    }


    private List<WifiCountry> getCountryList(boolean includeAuto)
    {
        // With includeAuto true the localized automatic entry is inserted at index 0 with code
        // AUTO, so in regular mode position 0 always means automatic.
        List<WifiCountry> resultList = WifiChannelUtils.getFullCountryList(getActivity());

        if (includeAuto)
        {
            resultList.add(0, new WifiCountry(getResources().getString(R.string.PI003005), AUTO_COUNTRY_CODE));
        }

        return resultList;
    }

    /**********************************
     * Device controller management
     **********************************/

    /**
     * Initialize all broadcast receivers.
     */
    private void initBroadcastReceivers()
    {
        notificationDictionaryReceiver = new NotificationDictionaryReceiver(this);
    }

    /**
     * Register all broadcast receivers.
     */
    private void registerReceivers()
    {
        // getInstance returns one manager per application, so registering and unregistering act on
        // the same manager.
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(this.getARActivity().getApplicationContext());

        // Only the dictionary-changed action is listened for; onNotificationDictionaryChanged then
        // filters by notification name.
        localBroadcastMgr.registerReceiver(notificationDictionaryReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));

    }

    /**
     * Unregister all broadcast receivers.
     */
    private void unregisterReceivers()
    {
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(this.getARActivity().getApplicationContext());
        localBroadcastMgr.unregisterReceiver(notificationDictionaryReceiver);
    }

    /***********************************
     * Region settings management
     ***********************************/

    private void switchToRegularMode()
    {
        // One-way switch: the flag is never set back to true, so the list is rebuilt at most once
        // per page instance.
        if (fallbackAutoCountryMode)
        {
            Log.v(TAG, "Correct FW detected; switching to regular behavior");
            fallbackAutoCountryMode = false;

            // Add the auto country adapter
            countryList = getCountryList(true);

            // Refilling the adapter and then redrawing keeps the selection right, because the AUTO
            // row shifts every country down by one position.
            dropdownAdapter.clear();
            dropdownAdapter.addAll(countryList);

            // Update the current display
            updateShownCountry();
        }

    }

    /**
     * Linear scan returning the first row whose code matches, or -1 when none does or the code is
     * null. Example: in regular mode a country at index 4 of the plain list is found at 5.
     */
    private int findCountryPosition(String countryCode)
    {
        int retval = -1;
        for (int i = 0; i < dropdownAdapter.getCount(); i++)
        {
            WifiCountry itemref = dropdownAdapter.getItem(i);
            if (itemref != null)
            {
                if (itemref.code.equals(countryCode))
                {
                    retval = i;
                    break;
                }
            }
        }
        return retval;
    }

    /**
     * Same scan as findCountryPosition, returning the row's display name, or null when no row
     * matches.
     */
    private String findCountryName(String countryCode)
    {
        String retval = null;
        for (int i = 0; i < dropdownAdapter.getCount(); i++)
        {
            WifiCountry itemref = dropdownAdapter.getItem(i);
            if (itemref != null)
            {
                if (itemref.code.equals(countryCode))
                {
                    retval = itemref.name;
                    break;
                }
            }
        }
        return retval;
    }


    private void setCountry(String countryCode)
    {
        Log.v(TAG, "Setting country code " + countryCode);
        currentCountryCode = countryCode;
        updateShownCountry();
    }

    /**
     * Redraws from the shared flags: fallback automatic selects row 0 with forced text, fallback
     * or regular manual selects the current country's row if any, and regular automatic selects
     * the AUTO row labelled with the detected country.
     */
    private void updateShownCountry()
    {
        if (fallbackAutoCountryMode)
        {
            if (isWifiAuto)
            {
                countryListBox.setSelection(0);
                // In fallback no AUTO row exists, so row 0 is a real country and only forcing the
                // custom text makes it read as automatic.
                dropdownAdapter.setAutomaticCountryText(getResources().getString(R.string.PI003005));
                dropdownAdapter.setForceCustomText(true);
            }
            else
            {
                dropdownAdapter.setForceCustomText(false);
                dropdownAdapter.setAutomaticCountryText(null);

                int pos = findCountryPosition(currentCountryCode);
                if (pos != -1)
                {
                    countryListBox.setSelection(pos);
                }
            }
        }
        else
        {
            dropdownAdapter.setForceCustomText(false);
            if (isAutoCountry)
            {
                countryListBox.setSelection(0);
                // Example: in automatic mode with a detected code whose row is named France, the
                // AUTO row shows France followed by a space and the localized suffix.
                dropdownAdapter.setAutomaticCountryText(findCountryName(currentCountryCode) + " "
                        + getResources().getString(R.string.PI003072));
            }
            else
            {
                int pos = findCountryPosition(currentCountryCode);
                if (pos != -1)
                {
                    countryListBox.setSelection(pos);
                }
            }
        }

        // Only in automatic mode: a code listed in DISABLED_COUNTRIES disables both controls, any
        // other enables both. Example: code US disables them, code FR re-enables them; in manual
        // mode the enabled states are left as they were.
        if (isAutoCountry && currentCountryCode != null)
        {
            boolean countryBlocked = false;
            for (String bcode : DISABLED_COUNTRIES)
            {
                if (currentCountryCode.equals(bcode))
                {
                    countryBlocked = true;
                    break;
                }
            }

            if (countryBlocked)
            {
                countryListBox.setEnabled(false);
                outdoorCheckbox.setEnabled(false);
            }
            else
            {
                countryListBox.setEnabled(true);
                outdoorCheckbox.setEnabled(true);
            }
        }
    }

    /**
     * Does nothing once regular mode has started. In fallback, automatic Wi-Fi selection locks the
     * drop-down and manual unlocks it, then both paths redraw.
     */
    private void setFallbackAutoCountry(boolean autoCountry)
    {
        if (fallbackAutoCountryMode)
        {
            Log.v(TAG, "Setting fallback automatic mode " + (autoCountry ? "ON" : "OFF"));

            if (autoCountry)
            {
                countryListBox.setEnabled(false);

                updateShownCountry();
            }
            else
            {
                countryListBox.setEnabled(true);

                updateShownCountry();
            }
        }
    }

    private void setAutoCountry(boolean autoCountry)
    {
        // Stored in either mode, but the redraw happens only in regular mode; in fallback the
        // Wi-Fi selection notification drives the display.
        isAutoCountry = autoCountry;

        if (!fallbackAutoCountryMode)
        {
            Log.v(TAG, "Setting automatic country mode " + (autoCountry ? "ON" : "OFF"));

            // Simply update the shown country code
            updateShownCountry();
        }
    }

    private void userSetManualCountry(String countryCode)
    {
        JumpingSumoDeviceController mDeviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();

        // Since we risk getting the country set event, track if we already sent the code in a first place
        if (currentCountryCode == null || !currentCountryCode.equals(countryCode) || isAutoCountry)
        {
            Log.v(TAG, "Sending manual country code " + countryCode);
            currentCountryCode = countryCode;

            // Automatic mode is turned off before the country is sent, so the manual code is the
            // last request the device receives.
            if (isAutoCountry)
            {
                // Switch back to manual mode
                mDeviceController.userRequestedSettingsAutoCountry(false);
                isAutoCountry = false;
            }
            mDeviceController.userRequestedSettingsCountry(countryCode);

            updateShownCountry();
        }

    }

    private void userSetAutoCountry()
    {
        // Sends automatic mode without a country; the AUTO row label uses the current code until
        // the device reports another.
        JumpingSumoDeviceController mDeviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();

        Log.v(TAG, "Sending automatic country mode");
        mDeviceController.userRequestedSettingsAutoCountry(true);
        // Set locally right away so the redraw shows the AUTO row without waiting for the device's
        // notification.
        isAutoCountry = true;

        updateShownCountry();
    }

    /******************************************
     * Device controller connection management
     ******************************************/

    private void checkAndProcessIncomingNotification(final Bundle notificationDictionary, final String nameToCheck,
                                                     final OnNotificationBundleChangedListener listener)
    {
        // A null dictionary, as passed from onCreateView, means every name is processed; otherwise
        // only names the change contains.
        if ((notificationDictionary == null) || notificationDictionary.containsKey(nameToCheck))
        {
            // Skipped when the fragment is not attached, since the listeners update its views.
            if (isAdded() && (getActivity() != null))
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JumpingSumoDeviceController deviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();

                        // Reads the latest bundle from the controller's own dictionary rather than
                        // from the broadcast, so the initial load and live updates take the same
                        // path.
                        ARBundle dict = deviceController.getNotificationDictionary();

                        Bundle notificationBundle = dict.getBundle(nameToCheck);
                        // it may be null if the notification has not been received yet
                        if (notificationBundle != null)
                        {
                            listener.onNotificationBundleChanged(notificationBundle, nameToCheck, deviceController);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onNotificationDictionaryChanged(Bundle dict)
    {
        checkAndProcessIncomingNotification(dict, "DeviceControllerSettingsStateAutoCountryChangedNotification", autoCountryChangedNotificationListener);
        checkAndProcessIncomingNotification(dict, "DeviceControllerSettingsStateCountryChangedNotification", countryChangedNotificationListener);
        checkAndProcessIncomingNotification(dict, "JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification", wifiSelectionChangedNotificationListener);
        checkAndProcessIncomingNotification(dict, "JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification", outdoorChangedNotificationListener);
    }

    /**********************************
     * ARCheckBoxListener implementation
     **********************************/

    @Override
    public void onCheckedChanged(View v, boolean isChecked)
    {
        // outdoor
        JumpingSumoDeviceController mDeviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();

        // Stays disabled until the outdoor notification re-enables it, so the switch cannot be
        // toggled again before the device reports the previous request.
        outdoorCheckbox.setEnabled(false);

        mDeviceController.userRequestedSettingsOutdoor(isChecked);
    }

    /******************************************
     * OnItemSelectedListener implementation
     ******************************************/

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (!firstDropdownSelection)
        {
            // The position indexes the adapter's current rows; the AUTO row triggers automatic
            // mode and any other row sends its code.
            WifiCountry selectedCountry = dropdownAdapter.getItem(position);

            String codeToSend = selectedCountry.code;

            if (codeToSend.equals(AUTO_COUNTRY_CODE))
            {
                userSetAutoCountry();
            }
            else
            {
                userSetManualCountry(codeToSend);
            }
        }
        else
        {
            firstDropdownSelection = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /******************************
     * Class definitions
     ******************************/

    private static class LocalCountryAdapter extends ARArrayAdapter<WifiCountry>
    {
        /**
         * Replacement text for the AUTO row, or for every row when forced; null turns replacement
         * off.
         */
        private String autoCountryText;
        private boolean forceCustomText;

        private static final String AUTO_COUNTRY_CODE = "AUTO";

        public LocalCountryAdapter(Context context, int resource,
                                   List<WifiCountry> objects)
        {
            super(context, resource, objects);
        }

        public void setAutomaticCountryText(String autoCountryText)
        {
            this.autoCountryText = autoCountryText;
            notifyDataSetChanged();
        }

        public void setForceCustomText(boolean forceCustomText)
        {
            // Notifies only on an actual change, while setAutomaticCountryText notifies on every
            // call.
            if (this.forceCustomText != forceCustomText)
            {
                this.forceCustomText = forceCustomText;
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds the base view through getDropDownView; the result must be an ARLabel or the
            // cast below throws.
            View v = super.getDropDownView(position, convertView, parent);

            final ARLabel label = (ARLabel) v;

            String shownString = label.getText().toString();

            final WifiCountry country = getItem(position);

            if (autoCountryText != null)
            {
                // With forcing on, any row shows autoCountryText; without it, only the row whose
                // code is AUTO does.
                if (forceCustomText || (country.code != null && country.code.equals(AUTO_COUNTRY_CODE)))
                {
                    shownString = autoCountryText;
                }
            }

            // All shown text is upper-cased, including the replacement text.
            label.setText(shownString.toUpperCase());

            return v;
        }
    }

    /**
     * One implementation per notification name, called on the UI thread with that notification's
     * bundle from the controller's dictionary.
     */
    public interface OnNotificationBundleChangedListener
    {
        public void onNotificationBundleChanged(Bundle dict, String inNotification, JumpingSumoDeviceController controller);
    }



}
