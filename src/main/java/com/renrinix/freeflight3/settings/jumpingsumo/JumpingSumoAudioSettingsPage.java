/*
 * Shows and edits two audio settings of the connected device: a master volume slider and a
 * four-way sound theme selector. Both controls start disabled. The page reads the device
 * controller's notification dictionary once when the view is built, and again whenever a local
 * broadcast reports a change; each control is enabled only once its state entry is present. User
 * edits go back to the controller as requests: the volume when the finger lifts off the slider,
 * the theme as soon as a segment is checked. The edited control stays disabled until the device's
 * next state notification turns it back on.
 */
package com.renrinix.freeflight3.settings.jumpingsumo;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM;
import com.renrinix.arsdk.argraphics.ARCircularSlider;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.arsdk.argraphics.ARSegmentedControl;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.R;
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiver;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiverDelegate;
import com.renrinix.freeflight3.generic.ARSettingsPageInterface;
import com.renrinix.freeflight3.menusmanager.MainARActivity;
import com.renrinix.freeflight3.utils.ApplicationTheme;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight3.utils.ThemeUtils;

/**
 * Fragment page that gets dictionary-change callbacks through its own
 * NotificationDictionaryReceiver and asks the settings pager to show a reset button.
 */
public class JumpingSumoAudioSettingsPage extends ARFragment implements NotificationDictionaryReceiverDelegate, ARSettingsPageInterface {

    private static final String TAG = JumpingSumoAudioSettingsPage.class.getSimpleName();

    // Notifications
    private NotificationDictionaryReceiver notificationDictionaryReceiver;

    /**
     * Volume slider limited to 0 to 100; its value comes from device notifications and is sent
     * back only on touch release.
     */
    private ARCircularSlider masterVolumeSlider;
    /**
     * Theme selector whose checked segment position is treated as the theme's numeric value, both
     * when sending a request and when showing a notification.
     */
    private ARSegmentedControl audioThemeSegmentedControl;

    /**
     * Condensed bold face loaded from assets on each view creation and given to the volume slider.
     */
    private Typeface mTypeface;

    public JumpingSumoAudioSettingsPage() {
        super();

    }

    // Override ARFragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/helveticaneue-condensedbold.otf");

        ARTheme theme = ApplicationTheme.getPilotingSettingsTheme();

        // Not attached to the container, because the fragment returns the view itself.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.jumpingsumoaudiosettingspage, container, false);
        view.setBackgroundColor(Color.TRANSPARENT);

        this.masterVolumeSlider = (ARCircularSlider) view.findViewById(R.id.jsas_mastervolumeslider);
        this.audioThemeSegmentedControl = (ARSegmentedControl) view.findViewById(R.id.jsas_audiothemesegmentedcontrol);

        this.masterVolumeSlider.setTypeface(mTypeface);
        this.masterVolumeSlider.setTitle(getResources().getString(R.string.PI006001).toUpperCase());
        // Stays disabled until a volume notification supplies a real device value.
        this.masterVolumeSlider.setEnabled(false);
        this.masterVolumeSlider.setMinimumValue(0f);
        // Same 0 to 100 range that sliderReleased checks before sending.
        this.masterVolumeSlider.setMaximumValue(100f);

        this.getARActivity().getApplicationContext();
        // Four labels, one for each theme branch in valueChanged; their order must match the theme
        // values, because the segment index is compared with them directly.
        String[] segments = {getResources().getString(R.string.PI006002).toUpperCase(), getResources().getString(R.string.PI006003).toUpperCase(), getResources().getString(R.string.PI006004).toUpperCase(), getResources().getString(R.string.PI006005).toUpperCase()};
        this.audioThemeSegmentedControl.setSegments(segments);
        this.audioThemeSegmentedControl.setEnabled(false);

        ARTheme.recursivelyApplyARTheme(view, theme, ThemeUtils.getSettingsThemeApplicator());

        // While dragging, only the label under the slider is refreshed; no command is sent.
        this.masterVolumeSlider.setOnValueChangeListener(new ARCircularSlider.OnValueChangeListener() {
            @Override
            public void onValueChange(ARCircularSlider view, float currentValue) {
                valueChanged(view);
            }
        });
        this.masterVolumeSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    sliderReleased(v);
                // Returning false lets the slider still handle the touch itself, so dragging keeps
                // working.
                return false;
            }
        });

        this.audioThemeSegmentedControl.setSegmentItemCheckedChangeListener(new ARSegmentedControl.OnSegmentItemCheckedChangeListener() {
            @Override
            public void onSegmentItemCheckedChanged(ARSegmentedControl v, int checkedSegmentIndex) {
                // Any check change sends the theme request at once.
                valueChanged(audioThemeSegmentedControl);
            }
        });

        // Load local settings (View)
        loadLocalSettings();

        // Load the remote Settings (Device <- Controller)
        onNotificationDictionaryChanged(null);

        // An earlier view's receiver is dropped; the new one must exist before registration.
        if (this.notificationDictionaryReceiver != null) {
            unregisterReceivers();
        }
        initBroadcastReceivers();
        registerReceivers();

        FontUtils.applyFont(getActivity(), view);
        return view;
    }

    // Override ARFragment
    @Override
    public void onDestroy() {
        // Pairs with the registration done in onCreateView, so the receiver stops calling back
        // into a destroyed page.
        unregisterReceivers();

        super.onDestroy();
    }

    //Pragma - ARSettingsPageInterface
    @Override
    public boolean settingsViewPagerShouldDisplayResetButton() {
        return true;
    }

    // Private methods
    private void initBroadcastReceivers() {
        this.notificationDictionaryReceiver = new NotificationDictionaryReceiver(this);
    }

    private void registerReceivers() {
        // The same application-context manager is used in unregisterReceivers, so unregistering
        // finds this receiver.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this.getARActivity().getApplicationContext());
        // The action name must equal the one the device controller broadcasts, or no refresh ever
        // arrives.
        lbm.registerReceiver(this.notificationDictionaryReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this.getARActivity().getApplicationContext());
        lbm.unregisterReceiver(this.notificationDictionaryReceiver);
    }

    private void loadLocalSettings() {

    }

    // -- Notifications
    // Override NotificationDictionaryReceiverDelegate
    public void onNotificationDictionaryChanged(android.os.Bundle dictionary) {
        // A null dictionary, as passed from onCreateView, refreshes every setting; otherwise only
        // settings whose key is in the changed dictionary are reread. The values always come from
        // the controller's full dictionary, not from the argument.
        if ((dictionary == null) || (dictionary.containsKey("JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification"))) {
            // Runs at once if already on the UI thread; otherwise it is posted there, since the
            // widgets may only be touched from that thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    JumpingSumoDeviceController deviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();
                    Bundle notificationBundle = deviceController.getNotificationDictionary().getBundle("JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification");
                    // With no entry yet, the slider keeps its disabled state.
                    if (notificationBundle != null) {
                        // The byte is widened to int; a stored 42 shows as "42 %".
                        int volume = notificationBundle.getByte("JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotificationVolumeKey");
                        masterVolumeSlider.setValue(volume);
                        masterVolumeSlider.setDisplayValue(String.format("%d %%", volume));
                        // Also re-enables the slider that sliderReleased disabled after sending a
                        // request.
                        masterVolumeSlider.setEnabled(true);
                    }
                }
            });
        }

        if ((dictionary == null) || (dictionary.containsKey("JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification"))) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    JumpingSumoDeviceController deviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();
                    Bundle notificationBundle = deviceController.getNotificationDictionary().getBundle("JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification");
                    if (notificationBundle != null) {
                        // Used directly as the segment position. Enabling here undoes the disable
                        // done in valueChanged.
                        int audioTheme = notificationBundle.getInt("JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotificationThemeKey");
                        audioThemeSegmentedControl.checkSegment(audioTheme);
                        audioThemeSegmentedControl.setEnabled(true);
                    }
                }
            });
        }
    }

    private void valueChanged(View view) {
        if (view == this.masterVolumeSlider) {

            // The float is truncated, so 57.8 shows as "57 %".
            int volume = (int) this.masterVolumeSlider.getCurrentValue();
            this.masterVolumeSlider.setDisplayValue(String.format("%d %%", volume));
        } else if (view == this.audioThemeSegmentedControl) {

            JumpingSumoDeviceController deviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();

            final int index = audioThemeSegmentedControl.getCheckedSegmentIndex();
            // Disabled before sending, so the user cannot queue another theme until the device
            // reports one back.
            audioThemeSegmentedControl.setEnabled(false);
            // Each enum value is checked in turn; an index matching none sends nothing, and the
            // control stays disabled until a later theme notification.
            if (index == ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_DEFAULT.getValue()) {
                //Default
                deviceController.userRequestedSettingsAudioTheme(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_DEFAULT);
            } else if (index == ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ROBOT.getValue()) {
                //Robot
                deviceController.userRequestedSettingsAudioTheme(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ROBOT);
            } else if (index == ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_INSECT.getValue()) {
                //Insect
                deviceController.userRequestedSettingsAudioTheme(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_INSECT);
            } else if (index == ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_MONSTER.getValue()) {
                //Monster
                deviceController.userRequestedSettingsAudioTheme(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_MONSTER);
            }
            // Intentionnal, let the device notification reset the proper value
        }
    }

    private void sliderReleased(View view) {
        if (view == this.masterVolumeSlider) {
            JumpingSumoDeviceController deviceController = (JumpingSumoDeviceController) ((MainARActivity) getActivity()).getDeviceController();
            // The slider range keeps this within a byte: 73.9 becomes int 73, then byte 73, which
            // passes the check and is sent.
            byte volume = (byte) (int) masterVolumeSlider.getCurrentValue();
            if ((volume >= 0) &&
                    (volume <= 100)) {
                deviceController.userRequestedSettingsAudioMasterVolume(volume);
                // Held disabled until the volume notification confirms the new value.
                masterVolumeSlider.setEnabled(false);
            }
            // The label is set whether or not a request was sent, so it always shows the truncated
            // value.
            masterVolumeSlider.setDisplayValue(String.format("%d %%", volume));
        }
    }
}
