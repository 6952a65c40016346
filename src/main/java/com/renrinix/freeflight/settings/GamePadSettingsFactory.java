package com.renrinix.freeflight.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadConfigurationActivity;
import com.renrinix.freeflight.gamepad.SkyController2GamePad;
import com.renrinix.freeflight.gamepad.SkyController2PGamePad;
import com.renrinix.freeflight.gamepad.SkyControllerGamePad;
import com.renrinix.freeflight.gamepad.SkyControllerNGGamePad;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.util.WifiChannelState;
import com.renrinix.freeflight.settings.model.EditTextSettingsEntry;
import com.renrinix.freeflight.settings.model.ImageTextSettingsEntry;
import com.renrinix.freeflight.settings.model.SettingsCategory;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.settings.model.TextButtonSettingsEntry;
import com.renrinix.freeflight.settings.model.TextSettingsEntry;
import com.renrinix.freeflight.settings.model.WifiChannelSettingsEntry;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.update.UpdateListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the controller settings category for a connected gamepad. The entries and their order
 * depend on the gamepad type reported by getType().
 */
public class GamePadSettingsFactory
{
    /**
     * Initial list capacity for the type 2 branch, which adds six entries.
     */
    private static final int SKYCONTROLLER_SETTINGS_ENTRIES_NUMBER = 6;

    /**
     * Initial list capacity for the type 4 branch, which adds eight entries. This is the only
     * branch with hardware version, firmware, SSID and Wi-Fi channel together.
     */
    private static final int SKYCONTROLLER_NG_SETTINGS_ENTRIES_NUMBER = 8;

    /**
     * Initial list capacity for the type 3 branch, which adds six entries.
     */
    private static final int SKYCONTROLLER_2_SETTINGS_ENTRIES_NUMBER = 6;

    /**
     * Initial list capacity for the type 6 branch, which adds six entries.
     */
    private static final int SKYCONTROLLER_2P_SETTINGS_ENTRIES_NUMBER = 6;

    /**
     * Create the settings category which contains settings relative to the GamePad Parameter
     * 
     * @param <T> the type of the model to which the settings belong.
     * @param <U> the type of the settings' model in which theses settings
     *            are stored.
     * @param context the Android {@link Context}.
     * @param gamePad the {@link GamePad} from which settings are generated.
     * @return the {@link SettingsCategory}.
     */
    @Nullable
    public static <T extends Model, U extends Model>
    SettingsCategory<T, U> create(@NonNull Context context, @Nullable GamePad gamePad)
    {
        // Stays null when the gamepad is null, disconnected or of a type not handled below, so
        // create returns null rather than an empty category.
        List<SettingsEntry<?, ?, T, U>> categories = null;
        Resources res = context.getResources();

        if (gamePad != null && gamePad.isConnected()) {
            // Each cast assumes the gamepad's class matches the type it reports; a mismatch throws
            // ClassCastException here.
            if (gamePad.getType() == GamePad.SKYCONTROLLER) {
                SkyControllerGamePad    skyControllerGamePad = (SkyControllerGamePad) gamePad;
                SkyControllerModel      skyControllerModel = skyControllerGamePad.getSkyControllerModel();

                // Only the branches that add a Wi-Fi channel entry issue this request. That entry
                // reads the channel state each time it is displayed, so a later answer can still
                // show.
                skyControllerModel.requestWifiAuthChannel();

                categories = new ArrayList<>(SKYCONTROLLER_SETTINGS_ENTRIES_NUMBER);

                // Name and version are joined once, when the entry is built. For example, name "X"
                // and version "1.0" give "X ( 1.0 )". Later changes are not reflected.
                addGeneralInformation(categories, res, R.drawable.nap_black, skyControllerModel.getName() +
                        " ( " + skyControllerModel.getSoftwareVersion() + " )" );
                addSerial(categories, res, skyControllerModel.getSerial());
                addNetworkSsid(categories, res, skyControllerModel);
                addWifiChannel(categories, res, skyControllerModel);
                addMagnetometer(categories, res, skyControllerModel, context);
                addMapping(categories, res, context);
            } else if (gamePad.getType() == GamePad.SKYCONTROLLER_2) {
                SkyController2GamePad   skyControllerGamePad = (SkyController2GamePad) gamePad;
                SkyControllerModel      skyControllerModel = skyControllerGamePad.getSkyControllerModel();

                categories = new ArrayList<>(SKYCONTROLLER_2_SETTINGS_ENTRIES_NUMBER);

                // Types SKYCONTROLLER_2 and SKYCONTROLLER_2P take the displayed name from the gamepad, while SKYCONTROLLER takes it
                // from the model.
                addGeneralInformation(categories, res, R.drawable.icn_mpp, skyControllerGamePad.getName() );
                addSerial(categories, res, skyControllerModel.getSerial());
                addHardwareVersion(categories, res, skyControllerModel.getHardwareVersion());
                addFirmware(categories, res, context, skyControllerGamePad.getVersion());
                addMagnetometer(categories, res, skyControllerModel, context);
                addMapping(categories, res, context);
            } else if (gamePad.getType() == GamePad.SKYCONTROLLER_2P) {
                SkyController2PGamePad  skyControllerGamePad = (SkyController2PGamePad) gamePad;
                SkyControllerModel      skyControllerModel = skyControllerGamePad.getSkyControllerModel();

                categories = new ArrayList<>(SKYCONTROLLER_2P_SETTINGS_ENTRIES_NUMBER);

                addGeneralInformation(categories, res, R.drawable.icn_mpp, skyControllerGamePad.getName() );
                addSerial(categories, res, skyControllerModel.getSerial());
                addHardwareVersion(categories, res, skyControllerModel.getHardwareVersion());
                addFirmware(categories, res, context, skyControllerGamePad.getVersion());
                addMagnetometer(categories, res, skyControllerModel, context);
                addMapping(categories, res, context);
            } else if (gamePad.getType() == GamePad.SKYCONTROLLER_NG) {
                SkyControllerNGGamePad   skyControllerNgGamePad = (SkyControllerNGGamePad) gamePad;
                SkyControllerModel       skyControllerModel = skyControllerNgGamePad.getSkyControllerModel();

                skyControllerModel.requestWifiAuthChannel();

                categories = new ArrayList<>(SKYCONTROLLER_NG_SETTINGS_ENTRIES_NUMBER);

                addGeneralInformation(categories, res, R.drawable.nap_black, skyControllerNgGamePad.getName() );
                addSerial(categories, res, skyControllerModel.getSerial());
                addHardwareVersion(categories, res, skyControllerModel.getHardwareVersion());
                addFirmware(categories, res, context, skyControllerNgGamePad.getVersion());
                addNetworkSsid(categories, res, skyControllerModel);
                addWifiChannel(categories, res, skyControllerModel);
                addMagnetometer(categories, res, skyControllerModel, context);
                addMapping(categories, res, context);
            }
        }

        // Callers must handle null, which is returned whenever no type branch ran.
        return categories == null ? null : new SettingsCategory<>(
                5,
                R.drawable.settings_controller,
                res.getString(R.string.controller_settings_short_title),
                res.getString(R.string.controller_settings), categories,
                false, true);
    }

    /**
     * Add a "general information" setting to the setting list.
     *
     * @param entries list to which setting is added.
     * @param res     application resources holder.
     * @param imageId Id of the image to display
     * @param value   value that the setting displays.
     */
    private static <T extends Model, U extends Model> void addGeneralInformation(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @DrawableRes final int imageId, @NonNull final String value)
    {
        // The value is captured at build time; readValue ignores both models and always returns
        // it.
        entries.add(new ImageTextSettingsEntry<T, U>(res.getString(R.string.general_information), imageId) {
            @Override
            @NonNull
            protected String readValue(@NonNull T model, @NonNull U settingsModel)
            {
                return value;
            }
        });
    }

    /**
     * Add a "serial" setting to the setting list.
     *
     * @param entries list to which setting is added.
     * @param res     application resources holder.
     * @param value   value that the setting displays.
     */
    private static <T extends Model, U extends Model> void addSerial(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @NonNull final String value)
    {
        // The serial is captured at build time and is not re-read from the model.
        entries.add(new TextSettingsEntry<T, U>(res.getString(R.string.serial_number)) {
            @Override
            @NonNull
            protected String readValue(@NonNull T model, @NonNull U settingsModel)
            {
                return value;
            }
        });
    }

    /**
     * Add a "hardware version" setting to the setting list.
     *
     * @param entries list to which setting is added.
     * @param res     application resources holder.
     * @param value   value that the setting displays.
     */
    private static <T extends Model, U extends Model> void addHardwareVersion(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @NonNull final String value)
    {
        // The hardware version is captured at build time and is not re-read from the model.
        entries.add(new TextSettingsEntry<T, U>(res.getString(R.string.hardware_version)) {
            @Override
            @NonNull
            protected String readValue(@NonNull T model, @NonNull U settingsModel)
            {
                return value;
            }
        });
    }

    /**
     * Add a "firmware" setting to the setting list.
     *
     * @param entries list to which setting is added.
     * @param res     application resources holder.
     * @param context the context
     * @param value   value that the setting displays.
     */
    private static <T extends Model, U extends Model> void addFirmware(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @NonNull final Context context, @NonNull String value)
    {
        // The displayed version is fixed at build time. The button always opens the update list,
        // whatever the current model.
        entries.add(new TextButtonSettingsEntry<T, U>(
                res.getString(R.string.firmware),
                res.getString(R.string.ask_checking_for_updates)) {

            @Override
            public void onButtonClicked()
            {
                context.startActivity(UpdateListActivity.getStartingIntent(context));
            }

            @Override
            @NonNull
            protected String readValue(@NonNull T model, @NonNull U settingsModel)
            {
                return value;
            }
        });
    }

    /**
     * Add a "SSID network" setting to the setting list.
     *
     * @param entries       list to which setting is added.
     * @param res           application resources holder.
     * @param remoteModel   remote model
     */
    private static <T extends Model, U extends Model> void addNetworkSsid(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @NonNull final SkyControllerModel remoteModel)
    {
        entries.add(new EditTextSettingsEntry<T, U>(res.getString(R.string.piloting_settings_network))
        {
            @Override
            @NonNull
            protected String readValue(@NonNull T model, @NonNull U settingsModel)
            {
                // Read from the remote model on every display, so an SSID changed on the
                // controller appears without rebuilding the entry.
                return remoteModel.getSsid();
            }

            @Override
            public void sendValue(@NonNull String newValue)
            {
                // A request is sent only when the text differs from the current SSID. equals is
                // called on the current value, so a null SSID from the model throws here.
                if (!remoteModel.getSsid().equals(newValue))
                {
                    remoteModel.requestSetSsid(newValue);
                }
            }
        });
    }

    /**
     * Add a "channel frequency" setting to the setting list.
     *
     * @param entries       list to which setting is added.
     * @param res           application resources holder.
     * @param remoteModel   remote model
     */
    private static <T extends Model, U extends Model> void addWifiChannel(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @NonNull final SkyControllerModel remoteModel)
    {
        entries.add(new WifiChannelSettingsEntry<T, U>(res.getString(R.string.wifi_channel)) {
            @Override
            @NonNull
            protected WifiChannelState readValue(@NonNull T model, @NonNull U settingsModel)
            {
                // Reads the live channel state, which the requestWifiAuthChannel call in create is
                // meant to fill.
                return remoteModel.getWifiChannelState();
            }

            @Override
            public void sendValue(@NonNull WifiChannelInfo newValue)
            {
                // Forwards the selected channel unchanged; no comparison with the current channel
                // is made.
                remoteModel.selectWifiChannel(newValue);
            }
        });
    }

    /**
     * Add a "magnetometer" setting to the setting list.
     *
     * @param entries       list to which setting is added.
     * @param res           application resources holder.
     * @param remoteModel   remote model
     * @param context the context
     */
    private static <T extends Model, U extends Model> void addMagnetometer(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @NonNull final SkyControllerModel remoteModel, @NonNull final Context context)
    {
        entries.add(new TextButtonSettingsEntry<T, U>(
                res.getString(R.string.magnetometer),
                res.getString(R.string.calibration_calibrate)) {
            @Override
            public void onButtonClicked()
            {
                // Calibration is started for the product of this remote model.
                context.startActivity(CalibrationActivity.getStartingIntent(context,
                        remoteModel.getProduct()));
            }

            @Override
            @NonNull
            protected String readValue(@NonNull T model, @NonNull U settingsModel)
            {
                // Calibration status is read live. Line breaks in the "calibration needed" text
                // become spaces so the value shows on one line.
                return remoteModel.isCalibrated() ?
                        (res.getString(R.string.piloting_settings_calibration) + " " + res.getString(R.string.ok)) :
                        res.getString(R.string.calibration_needed).replace("\n", " ");
            }

            @Override
            public boolean shouldWarn()
            {
                // Uses the same flag as readValue, so the warning state always matches the
                // displayed text.
                return !remoteModel.isCalibrated();
            }
        });
    }

    /**
     * Add a "controller mapping" setting to the setting list.
     *
     * @param entries list to which setting is added.
     * @param res     application resources holder.
     * @param context the context
     */
    private static <T extends Model, U extends Model> void addMapping(
            @NonNull List<SettingsEntry<?, ?, T, U>> entries, @NonNull Resources res,
            @NonNull final Context context)
    {
        entries.add(new TextButtonSettingsEntry<T, U>(
                res.getString(R.string.mapping),
                res.getString(R.string.controller_mapping)) {

            @Override
            @NonNull
            protected String readValue(@NonNull T model, @NonNull U settingsModel)
            {
                // This entry shows no value; only its button is meaningful.
                return "";
            }

            @Override
            public void onButtonClicked()
            {
                context.startActivity(new Intent(context, GamePadConfigurationActivity.class));
            }
        });
    }
}
