/*
 * Displays the selected game pad's picture, connection status, battery, identity, firmware and
 * calibration hints. It also lets the user switch controllers through a drop-down list that scans
 * while it is open. Three sources feed the screen: the game pad manager reports the selected pad
 * and the discovered list, the selected pad reports its own state changes, and the model store and
 * device connector report remote-controller changes. Each redraw goes through updateView, which
 * reads the fields holding the current pad, the remote-controller data and the connector state.
 * Selection, model and connector listeners live from onStart to onStop, while list listeners live
 * from onCreate to onDestroy.
 */
package com.renrinix.freeflight.gamepad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.gamepad.list.GamePadListView;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.settings.CalibrationActivity;
import com.renrinix.freeflight.update.UpdateListActivity;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.user.UserRemoteCtrl;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class GamePadInfosActivity extends AppCompatActivity
{
    private ImageButton mBackButton;
    private TextView mNameTextView;
    private TextView mStatusTextView;
    private TextView mBatteryTextView;
    private TextView mModelTextView;
    private TextView mSerialNumberTextView;
    private TextView mHardwareTextView;
    private TextView mSoftwareTextView;
    private TextView mSoftwareUpdateTextView;
    private Button mMappingButton;
    private Button mCalibrationButton;
    private ImageView mGamePadImageView;
    private View mNoControllerLayout;

    //Drop Down
    private ImageButton mDropDownButton;
    private ProgressBar mProgressBar;
    private GamePadListView mGamePadListView;

    /**
     * Latest remote-controller data from the device connector; it is replaced on every connector
     * callback and passed to updateView on each refresh.
     */
    @Nullable
    private UserRemoteCtrl mUserRemoteCtrl;
    /**
     * Last connector state reported for the remote controller, kept so model and pad callbacks can
     * redraw without a fresh connector event.
     */
    private int mRemoteCtrlConnectorState;

    private ModelStore mModelStore;
    /**
     * SkyController model currently observed; it is kept so its listener can be detached when
     * another model arrives or in onStop.
     */
    @Nullable private SkyControllerModel mSkyControllerModel;
    /**
     * Pad currently shown and observed through mGamePadStateListener; only
     * mSelectedGamePadListener sets it, and onStop clears it.
     */
    @Nullable private GamePad mGamePad;

    private DeviceConnector mDeviceConnector;

    private GamePadManager mGamePadManager;

    /**
     * Redraws on each remote-controller model change and moves the model listener from the
     * previous SkyController model to the new one, so this field tracks at most one observed
     * model.
     */
    private ModelStore.RemoteCtrlListener mRemoteCtrlListener = new ModelStore.RemoteCtrlListener()
    {

        @Override
        public void onRemoteCtrlModelChange(@Nullable Model model)
        {
            // The redraw runs before the listener swap and uses the pad already held, not the
            // model passed in.
            updateView(mUserRemoteCtrl, mRemoteCtrlConnectorState, mGamePad);

            if (model instanceof SkyControllerModel) {
                if (mSkyControllerModel != null) {
                    mSkyControllerModel.removeListener(mSkyControllerModelListener);
                }
                mSkyControllerModel = (SkyControllerModel) model;
                mSkyControllerModel.addListener(mSkyControllerModelListener);
            }
        }
    };

    /**
     * Stores the remote-controller data and its connector state, then redraws; only the
     * remote-controller arguments are kept.
     */
    private final DeviceConnector.IListener mDeviceConnectorListener = new DeviceConnector.IListener() {
        @Override
        public void onStateChanged(int droneConnectorState, @Nullable UserDrone droneData, int remoteCtrlConnectorState, @Nullable UserRemoteCtrl remoteCtrlData)
        {
            mUserRemoteCtrl = remoteCtrlData;
            if (mRemoteCtrlConnectorState!= remoteCtrlConnectorState)
            {
                mRemoteCtrlConnectorState=remoteCtrlConnectorState;

            }

            updateView(mUserRemoteCtrl,mRemoteCtrlConnectorState,mGamePad);
        }
    };

    private GamePad.StateListener mGamePadStateListener = new GamePad.StateListener() {
        @Override
        public void onChange(@NonNull GamePad updatedGamePad)
        {
            // Pads are matched by serial number, so a change reported for any other pad does not
            // redraw the screen; the redraw itself uses the held mGamePad.
            if(mGamePad != null && updatedGamePad.getSerialNumber().equals(mGamePad.getSerialNumber()))
            {
                updateView(mUserRemoteCtrl, mRemoteCtrlConnectorState, mGamePad);
            }
        }
    };

    /**
     * Builds an explicit intent for this screen, for callers to pass to startActivity.
     */
    @NonNull
    public static Intent getStartingIntent(@NonNull Context context)
    {
        return new Intent(context, GamePadInfosActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_info);

        mBackButton = (ImageButton) findViewById(R.id.button_back);
        mNameTextView = (TextView) findViewById(R.id.gamepad_info_name);
        mStatusTextView = (TextView) findViewById(R.id.text_status);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mGamePadListView = (GamePadListView) findViewById(R.id.view_discovery_list);
        mDropDownButton = (ImageButton) findViewById(R.id.button_drop_down);
        mGamePadImageView = (ImageView) findViewById(R.id.gamepad_info_image);
        mBatteryTextView = (TextView) findViewById(R.id.gamepad_info_battery);
        mModelTextView = (TextView) findViewById(R.id.gamepad_info_model_value);
        mSerialNumberTextView = (TextView) findViewById(R.id.gamepad_info_serial_number_value);
        mHardwareTextView = (TextView) findViewById(R.id.gamepad_info_hardware_value);
        mSoftwareTextView = (TextView) findViewById(R.id.gamepad_info_software_value);
        mSoftwareUpdateTextView = (TextView) findViewById(R.id.gamepad_info_software_update);
        mMappingButton = (Button) findViewById(R.id.gamepad_info_mapping_button);
        mCalibrationButton = (Button) findViewById(R.id.gamepad_info_calibration_button);
        mNoControllerLayout = findViewById(R.id.layout_gamepad_no_controller);

        // Shared managers from CoreManager; they must be fetched before the listeners below are
        // registered on them.
        mDeviceConnector = CoreManager.getInstance().getDeviceConnector();
        mGamePadManager = CoreManager.getInstance().getGamePadManager();

        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Below API 21 the back arrow is tinted by hand through ThemeTintDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mBackButton.getDrawable()));
        }

        mDropDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                switchVisibility();
            }
        });
        // Scanning for pads runs only while the drop-down list is open: opening it starts a scan
        // and closing it stops one.
        mGamePadListView.setOnVisibilityChangeListener(new GamePadListView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange() {
                if (mGamePadListView.isOpened())
                {
                    mGamePadManager.startScan();

                }
                else
                {
                    mGamePadManager.stopScan();
                }
            }
        });
        mGamePadListView.setOnDeviceClickListener(new GamePadListView.OnDeviceClickListener()
        {
            @Override
            public void onDeviceClick(@NonNull GamePad gamePad)
            {
                // Closes the list, then asks the manager to make the clicked pad the selected one;
                // the screen follows through mSelectedGamePadListener.
                switchVisibility();
                mGamePadManager.selectGamePad(gamePad);
            }
        });

        mSoftwareUpdateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UpdateListActivity.getStartingIntent(GamePadInfosActivity.this));
            }
        });

        mMappingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GamePadInfosActivity.this, GamePadConfigurationActivity.class);
                startActivity(intent);
            }
        });

        mCalibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The product is read from the SkyController model behind either wrapper type; for
                // any other pad it stays null and no calibration screen is started.
                ARDISCOVERY_PRODUCT_ENUM productEnum = null;
                if (mGamePad instanceof SkyControllerGamePad)
                {
                    SkyControllerModel skyControllerModel = ((SkyControllerGamePad) mGamePad).getSkyControllerModel();
                    productEnum = skyControllerModel.getProduct();
                }

                if (mGamePad instanceof SkyControllerGrabableGamePad)
                {
                    SkyControllerModel skyControllerModel = ((SkyControllerGrabableGamePad) mGamePad).getSkyControllerModel();
                    productEnum = skyControllerModel.getProduct();
                }

                if (productEnum != null)
                {
                    Intent startCalibration = CalibrationActivity.getStartingIntent(GamePadInfosActivity.this, productEnum);
                    startActivity(startCalibration);
                }
            }
        });
        // Two list listeners: one feeds the drop-down entries, the other re-evaluates the
        // no-controller layout; onDestroy removes both.
        mGamePadManager.addGamePadListListener(mGamePadListView.getGamePadListListener());
        mGamePadManager.addGamePadListListener(mGamePadListListener);

        mModelStore = CoreManager.getInstance().getModelStore();

        FontUtils.applyFont(this, mNameTextView);
        FontUtils.applyFont(this, mStatusTextView);
        FontUtils.applyFont(this, mBatteryTextView);
        FontUtils.applyFont(this, mModelTextView);
        FontUtils.applyFont(this, mSerialNumberTextView);
        FontUtils.applyFont(this, mHardwareTextView);
        FontUtils.applyFont(this, mSoftwareTextView);
        FontUtils.applyFont(this, mSoftwareUpdateTextView);
        FontUtils.applyFont(this, mMappingButton);
        FontUtils.applyFont(this, mCalibrationButton);
        FontUtils.applyFont(this, findViewById(R.id.gamepad_info_model_title));
        FontUtils.applyFont(this, findViewById(R.id.gamepad_info_serial_number_title));
        FontUtils.applyFont(this, findViewById(R.id.gamepad_info_hardware_title));
        FontUtils.applyFont(this, findViewById(R.id.gamepad_info_software_title));

        fixPreLollipopTheme();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Registered here and removed in onStop, so these callbacks reach the screen only while it
        // is started.
        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);
        mModelStore.addRemoteCtrlListener(mRemoteCtrlListener);

        mDeviceConnector.registerListener(mDeviceConnectorListener);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);
        // Detaching and clearing the pad and model here means the next onStart begins with no pad
        // until the manager reports one.
        if (mGamePad != null)
        {
            mGamePad.removeStateListener(mGamePadStateListener);
            mGamePad = null;
        }

        if (null != mSkyControllerModel)
        {
            mSkyControllerModel.removeListener(mSkyControllerModelListener);
            mSkyControllerModel = null;
        }

        mModelStore.removeRemoteCtrlListener(mRemoteCtrlListener);

        mDeviceConnector.unregisterListener(mDeviceConnectorListener);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        mGamePadManager.removeGamePadListListener(mGamePadListView.getGamePadListListener());
        mGamePadManager.removeGamePadListListener(mGamePadListListener);
    }

    /**
     * Redraws in two steps: first the layout (image, buttons, status, drop-down icon), then the
     * text details; both steps accept a null pad.
     */
    private void updateView(@Nullable UserRemoteCtrl userRemoteCtrl,int state,@Nullable GamePad gamepad)
    {
        updateLayout(gamepad);
        displayGamePadInfo(gamepad);
    }

    private void updateLayout(GamePad gamePad)
    {
        // With no pad, only the no-controller layout is re-evaluated.
        if (null == gamePad)
        {
            updateNoControllerVisibility(null);
        }
        else
        {
            // The picture is chosen by pad type, and the four SkyController types also show the
            // calibration button.
            switch (gamePad.getType())
            {
                case GamePad.TINOS:
                {
                    mGamePadImageView.setImageResource(R.drawable.img_controller_info_fp);
                    break;
                }
                case GamePad.ANDROID_INPUT_DEVICE:
                {
                    mGamePadImageView.setImageResource(R.drawable.img_controller_info_hid);
                    break;
                }
                case GamePad.SKYCONTROLLER:
                {
                    mGamePadImageView.setImageResource(R.drawable.img_controller_info_nap);
                    mCalibrationButton.setVisibility(View.VISIBLE);
                    break;
                }
                case GamePad.SKYCONTROLLER_NG:
                {
                    mGamePadImageView.setImageResource(R.drawable.img_controller_info_nap);
                    mCalibrationButton.setVisibility(View.VISIBLE);
                    break;
                }
                case GamePad.SKYCONTROLLER_2:
                {
                    mGamePadImageView.setImageResource(R.drawable.img_controller_info_mpp);
                    mCalibrationButton.setVisibility(View.VISIBLE);
                    break;
                }
                case GamePad.SKYCONTROLLER_2P:
                {
                    mGamePadImageView.setImageResource(R.drawable.img_controller_info_mpp);
                    mCalibrationButton.setVisibility(View.VISIBLE);
                    break;
                }
                case GamePad.RC_CONTROLLER:
                {
                    mGamePadImageView.setImageResource(R.drawable.img_controller_info_rc);
                    break;
                }
                default:
                    break;
            }

            // A disconnected pad hides both buttons; a connected one shows mapping, while
            // calibration keeps whatever the type switch set.
            if (gamePad.isConnected())
            {
                mMappingButton.setVisibility(View.VISIBLE);
            }
            else
            {
                mCalibrationButton.setVisibility(View.INVISIBLE);
                mMappingButton.setVisibility(View.INVISIBLE);
            }

            // Unknown or disconnected shows a red not-connected label, connecting shows the
            // spinner, and connected or disconnecting clears the label and swaps the drop-down
            // arrow for a connectivity icon.
            switch (gamePad.getState())
            {
                case GamePad.STATE_UNKNOWN:
                case GamePad.STATE_DISCONNECTED:
                {
                    mStatusTextView.setText(R.string.piloting_cd_not_connected);
                    mStatusTextView.setTextColor(ContextCompat.getColor(this, R.color.red));
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mDropDownButton.setImageResource(R.drawable.drawable_hud_down);
                    break;
                }
                case GamePad.STATE_CONNECTING:
                {
                    mStatusTextView.setText(R.string.connecting);
                    mStatusTextView.setTextColor(ContextCompat.getColor(this, R.color.transparent_white));
                    mProgressBar.setVisibility(View.VISIBLE);
                    mDropDownButton.setImageResource(R.drawable.drawable_hud_down);
                    break;
                }
                case GamePad.STATE_DISCONNECTING:
                case GamePad.STATE_CONNECTED:
                {
                    mStatusTextView.setText("");
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mDropDownButton.setImageResource(getConnectionTypeRes());
                    break;
                }
                default:
                    break;
            }

            // Passing null means only the held pad and the selected pad decide visibility here,
            // not the discovered list.
            updateNoControllerVisibility(null);
        }
    }

    @DrawableRes
    private int getConnectionTypeRes()
    {
        // Stays 0 (no drawable) when no pad is held. For example, a SKYCONTROLLER_NG on WIFI gets
        // the wifi icon and on anything else the USB icon; unlisted types fall back to Bluetooth.
        int res = 0;
        if (mGamePad != null)
        {
            switch (mGamePad.getType())
            {
                case GamePad.SKYCONTROLLER:
                    res = R.drawable.ic_gamepad_connectivity_wifi;
                    break;
                case GamePad.SKYCONTROLLER_2:
                case GamePad.SKYCONTROLLER_2P:
                    res = R.drawable.ic_gamepad_connectivity_usb;
                    break;
                case GamePad.SKYCONTROLLER_NG:
                    // connectivity type 2 is wifi
                    if (mGamePad.getConnectivityType() == GamePad.WIFI)
                    {
                        res = R.drawable.ic_gamepad_connectivity_wifi;
                    }
                    else
                    {
                        res = R.drawable.ic_gamepad_connectivity_usb;
                    }
                    break;
                case GamePad.RC_CONTROLLER:
                    res = R.drawable.ic_gamepad_connectivity_radio;
                    break;
                default:
                    res = R.drawable.ic_gamepad_connectivity_bluetooth;
                    break;
            }
        }
        return res;
    }

    private void displayGamePadInfo(GamePad gamePad)
    {
        if (gamePad != null)
        {
            // Pads that report no battery level have the battery row removed from the layout
            // instead of showing an empty value.
            boolean shouldDisplayBattery = gamePad.hasBatteryLevel();
            if (shouldDisplayBattery)
            {
                int batteryLevel = gamePad.getBatteryLevel();
                // A negative level is shown as charging. Otherwise the colour follows bands of 70
                // and up green, 16 to 69 white, and 0 to 15 red; for example 70 is green, 16 is
                // white and 15 is red.
                if (0 <= batteryLevel)
                {
                    // Formats a level of 42 as "42 %"; the doubled percent sign prints a literal
                    // %.
                    mBatteryTextView.setText(String.format(Locale.getDefault(), "%d %%", gamePad.getBatteryLevel()));

                    if (70 <= batteryLevel)
                    {
                        mBatteryTextView.setTextColor(ContextCompat.getColor(this, R.color.green));
                    }
                    else
                    {
                        if (15 < batteryLevel)
                        {
                            mBatteryTextView.setTextColor(ContextCompat.getColor(this, R.color.transparent_white));
                        }
                        else
                        {
                            mBatteryTextView.setTextColor(ContextCompat.getColor(this, R.color.red));
                        }
                    }
                }
                else
                {
                    mBatteryTextView.setText(getResources().getString(R.string.battery_info_charging));
                    mBatteryTextView.setTextColor(ContextCompat.getColor(this, R.color.transparent_white));
                }

                mBatteryTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mBatteryTextView.setVisibility(View.GONE);
            }

            String name = gamePad.getName();
            mNameTextView.setText(name);
            // The pad name fills both the title and the model row.
            mModelTextView.setText(name);

            mSerialNumberTextView.setText(gamePad.getSerialNumber());
            mHardwareTextView.setText(gamePad.getHardware());
            mSoftwareTextView.setText(gamePad.getSoftwareVersion());

            // Update and calibration hints are computed only for the two SkyController wrapper
            // types; any other pad leaves both false and the product null.
            boolean shouldUpdate = false;
            boolean shouldCalibrate = false;
            ARDISCOVERY_PRODUCT_ENUM productEnum = null;
            if (gamePad instanceof SkyControllerGamePad)
            {
                SkyControllerModel skyControllerModel = ((SkyControllerGamePad) gamePad).getSkyControllerModel();
                // Compares the pad's software version with the version the server lists for this
                // product to decide whether an update is offered.
                shouldUpdate = FirmwareVersionChecker.shouldUpdateProductFromServerVersion(this, skyControllerModel.getProduct(), gamePad.getSoftwareVersion());
                shouldCalibrate = skyControllerModel.needCalibration();
                productEnum = skyControllerModel.getProduct();
            }
            else if (gamePad instanceof SkyControllerGrabableGamePad)
            {
                SkyControllerModel skyControllerModel = ((SkyControllerGrabableGamePad) gamePad).getSkyControllerModel();
                shouldUpdate = FirmwareVersionChecker.shouldUpdateProductFromServerVersion(this,
                        skyControllerModel.getProduct(), gamePad.getSoftwareVersion());
                shouldCalibrate = skyControllerModel.needCalibration();
                productEnum = skyControllerModel.getProduct();
            }
            if (shouldUpdate)
            {
                // The update row shows the server's version string, looked up with the same
                // product enum used for the check.
                EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> serverVersions = FirmwareVersionChecker.getServerFirmwareVersions(this);
                String serverVersion = serverVersions.get(productEnum);
                mSoftwareUpdateTextView.setVisibility(View.VISIBLE);
                mSoftwareUpdateTextView.setText(serverVersion);
            }
            else
            {
                mSoftwareUpdateTextView.setVisibility(View.GONE);
            }

            // A pad that needs calibration gets the warning-styled button; otherwise the normal
            // style and colour are set back, so an earlier warning does not carry over.
            if (shouldCalibrate)
            {
                mCalibrationButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_warning_selector));
                mCalibrationButton.setTextColor(ContextCompat.getColor(this, R.color.btn_warning_stroke_color));
            }
            else
            {
                mCalibrationButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector));
                mCalibrationButton.setTextColor(ContextCompat.getColor(this, R.color.transparent_white));
            }
        }
    }

    private void switchVisibility()
    {
        // Toggles the drop-down list, which in turn drives scanning through its visibility
        // listener.
        mGamePadListView.switchVisibility();
    }

    private void updateNoControllerVisibility(List<GamePad> discoveredGamePads)
    {
        GamePad gamePad = mGamePadManager.getSelectedGamePad();

        // The no-controller layout hides only when a pad is held and either the discovered list is
        // non-empty or the manager has a selected pad. For example, a held pad with a null list
        // and no selection leaves it visible.
        if (mGamePad != null && ((discoveredGamePads != null && discoveredGamePads.size() > 0) || gamePad != null))
        {
            mNoControllerLayout.setVisibility(View.GONE);
        }
        else
        {
            mNoControllerLayout.setVisibility(View.VISIBLE);
        }
    }

    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener()
    {
        @Override
        public void onGamePadChange(@Nullable GamePad gamePad)
        {
            // The state listener moves only on an actual change of pad, so the same pad is never
            // registered twice; this callback does not redraw by itself.
            if (mGamePad != gamePad)
            {
                if (mGamePad != null)
                {
                    mGamePad.removeStateListener(mGamePadStateListener);
                }
                mGamePad = gamePad;
                if (mGamePad != null)
                {
                    mGamePad.addStateListener(mGamePadStateListener);
                }
            }
        }
    };

    private final GamePadManager.GamePadListListener mGamePadListListener = new GamePadManager.GamePadListListener()
    {
        @Override
        public void onGamePadListChange(@NonNull List<GamePad> knownGamePads, @NonNull List<GamePad> discoveredGamePads)
        {
            // Uses the fresh discovered list so the no-controller layout hides as soon as pads are
            // found while one is held.
            updateNoControllerVisibility(discoveredGamePads);
        }
    };

    private final Model.Listener mSkyControllerModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            // Redraws on any change of the observed SkyController model, which refreshes the
            // update and calibration hints read from it.
            updateView(mUserRemoteCtrl, mRemoteCtrlConnectorState,mGamePad);
        }
    };

    private void fixPreLollipopTheme()
    {
        // Same pre-API-21 tint of the back arrow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mBackButton.getDrawable()));
        }
    }
}
