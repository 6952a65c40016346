/*
 * Drives the firmware update screen. It binds the window's title, back button, three step
 * checkboxes and a circular progress slider, then sets them up from the launch Bundle in either
 * download or upload mode. After that it reacts to UpdaterController callbacks. Each state change
 * goes through updateView, which either advances the step rows and slider title or replaces the
 * single tracked dialog. The progress callbacks map every phase onto one 0–100 scale: download
 * fills the whole scale, upload covers 0–50, product reset 50–75 and install 75–100. All listeners
 * share mState and mCurrentProgress, and onBackPressed is the only path that reports an exit to
 * the host.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.update.UpdaterController.State;
import com.renrinix.freeflight.update.task.AvailableUpdate;
import com.renrinix.freeflight.update.view.CircularSlider;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdaterUiController {

    private static final int PERCENT_100 = 100;
    /**
     * Integer arithmetic gives 100 * 3 / 4 = 75 and 100 * 1 / 2 = 50, which are where the install
     * and reset phases start on the slider.
     */
    private static final int PERCENT_75 = PERCENT_100 * 3 / 4;
    private static final int PERCENT_50 = PERCENT_100 * 1 / 2;

    private final @NonNull Context mContext;
    private final @Nullable OnBackButtonClickListener mOnBackButtonClickListener;

    private final @NonNull ImageButton mBackButton;

    private final @NonNull CheckBox mSendingVersionCheckBox;
    private final @NonNull TextView mSendingVersionTextView;

    private final @NonNull CheckBox mProductResetCheckBox;
    private final @NonNull TextView mProductResetTextView;

    private final @NonNull CheckBox mFirmwareInstallCheckBox;
    private final @NonNull TextView mFirmwareInstallTextView;

    private final @NonNull CircularSlider mCircularSlider;

    /**
     * Holds the last state received from the controller; it starts as STATE_UNKNOWN, so any other
     * first state triggers updateView.
     */
    private @NonNull State mState = State.STATE_UNKNOWN;

    /**
     * Holds the last value used to skip repeated progress callbacks; depending on which listener
     * wrote it, it is either raw download or upload progress or the already mapped reset or
     * install percentage.
     */
    private float mCurrentProgress;
    /**
     * The one dialog currently shown, if any; every show*Dialog method dismisses it before
     * replacing it, and STATE_UPLOADING clears it.
     */
    private @Nullable AlertDialog mDialog;
    private @NonNull final UpdaterController mController;
    /**
     * Set only when the screen is launched for an upload; it stays null in download mode, and
     * updateSlider checks for that before switching on it.
     */
    private @Nullable ARDISCOVERY_PRODUCT_FAMILY_ENUM mProductFamily;
    /**
     * The target version from the launch Bundle, appended to the slider and step titles; it stays
     * null when the Bundle has no event key.
     */
    private @Nullable String mProductVersion;

    /**
     * The host's exit hook; success is true after a finished download or install and for some
     * informational OK buttons, and false for cancels.
     */
    public interface OnBackButtonClickListener {
        void onBackButtonClick(boolean success);
    }

    /**
     * Looks up views in the activity window, so the update layout must already be set on it. The
     * controller listeners are registered last, after the views, mProductFamily and
     * mProductVersion are ready.
     */
    public UpdaterUiController(@NonNull Context context, @NonNull Window activityWindow,
            @NonNull UpdaterController controller, @NonNull Bundle arguments,
            @Nullable OnBackButtonClickListener backButtonClickListener) {
        mContext = context;
        mOnBackButtonClickListener = backButtonClickListener;

        TextView titleTextView = (TextView) activityWindow.findViewById(R.id.text_title);
        mBackButton = (ImageButton) activityWindow.findViewById(R.id.button_back);

        mSendingVersionCheckBox = (CheckBox) activityWindow.findViewById(R.id.checkbox_progress_1);
        mSendingVersionTextView = (TextView) activityWindow.findViewById(R.id.text_sending_version);

        mProductResetCheckBox = (CheckBox) activityWindow.findViewById(R.id.checkbox_progress_2);
        mProductResetTextView = (TextView) activityWindow.findViewById(R.id.text_product_reset);

        mFirmwareInstallCheckBox = (CheckBox) activityWindow.findViewById(R.id.checkbox_progress_3);
        mFirmwareInstallTextView = (TextView) activityWindow.findViewById(R.id.text_firmware_install);

        mCircularSlider = (CircularSlider) activityWindow.findViewById(R.id.slider_update_progress);
        // The slider only displays progress; disabling it keeps touches from changing its value.
        mCircularSlider.setFocusable(false);
        mCircularSlider.setEnabled(false);

        // Forces '.' as the decimal separator in every locale, so a value of 0.425 shows as "42.5
        // %".
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        final DecimalFormat df = new DecimalFormat("#0.0", otherSymbols);

        mCircularSlider.setOnValueChangeListener(new CircularSlider.OnValueChangeListener() {
            @Override
            public void onValueChange(CircularSlider view, double currentValue) {
                // Disable contradicting display
                if (mState != State.STATE_PRODUCT_RESET) {
                    // During product reset, onDroneResetProgressChange writes its own whole-number
                    // text, and this listener leaves it alone.
                    view.setDisplayValue(df.format(PERCENT_100 * currentValue) + " %");
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button always reports failure, and onBackPressed still drops
                // it during product reset.
                onBackPressed(false);
            }
        });

        LinearLayout checkBoxLayout = (LinearLayout) activityWindow.findViewById(R.id.checkbox_layout);

        // If launched with an update event
        if (arguments.containsKey("UPDATE_EVENT_KEY")) {
            // valueOf throws on any string that is not an Event constant name, so the launcher
            // must use the names UpdaterEventArgsFactory writes.
            UpdaterController.Event launchEvent = UpdaterController.Event
                    .valueOf(arguments.getString("UPDATE_EVENT_KEY"));

            mProductVersion = arguments.getString("UPDATE_TARGET_VERSION_KEY");
            switch (launchEvent) {
                case EVENT_DOWNLOADING_UPDATED:
                    titleTextView.setText(R.string.download_firmwares_step);
                    // Download mode hides the three upload step rows and shows progress only on
                    // the slider.
                    checkBoxLayout.setVisibility(View.GONE);

                    mCircularSlider.setTitle(mContext.getString(R.string.download) + " " + mProductVersion);

                    break;
                case EVENT_START_UPLOAD:
                // Any launch event other than a download is set up as an upload.
                default:
                    titleTextView.setText(R.string.update_firmware);
                    checkBoxLayout.setVisibility(View.VISIBLE);

                    mCircularSlider.setTitle(mContext.getString(R.string.sending_step) + " " + mProductVersion);

                    mSendingVersionTextView.setText(mContext.getString(R.string.sending_step) + " " + mProductVersion);

                    ARDISCOVERY_PRODUCT_ENUM product =
                            ARDISCOVERY_PRODUCT_ENUM.getFromValue(arguments.getInt("UPDATE_PRODUCT_KEY"));
                    // The product family only chooses the reset label: SkyController and gamepad
                    // families get the remote-control text, and every other family gets the drone
                    // text.
                    mProductFamily = ARDiscoveryService.getProductFamily(product);
                    switch (mProductFamily) {
                        case ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER:
                        case ARDISCOVERY_PRODUCT_FAMILY_GAMEPAD:
                            mProductResetTextView.setText(R.string.remote_control_reset);
                            break;
                        default:
                            mProductResetTextView.setText(R.string.drone_reset);
                            break;
                    }
                    break;
            }
        }

        mCircularSlider.setTypeface(FontUtils.TYPEFACE.getFont(mContext));

        FontUtils.applyFont(mContext, titleTextView);
        FontUtils.applyFont(mContext, mSendingVersionTextView);
        FontUtils.applyFont(mContext, mProductResetTextView);
        FontUtils.applyFont(mContext, mFirmwareInstallTextView);

        fixPreLollipopTheme(mContext);

        mController = controller;
        // Only an actual change of state reaches updateView, so repeating the same state does not
        // rebuild a dialog that is already shown.
        mController.setStateListener(new UpdaterController.StateListener() {
            @Override
            public void onStateChange(@NonNull State state, @Nullable Model model) {
                if (mState != state) {
                    mState = state;
                    updateView();
                }
            }
        });
        mController.setProgressListener(new UpdaterController.ProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                if (mCurrentProgress != progress) {
                    mCurrentProgress = progress;
                    // Progress is treated as a percentage. Downloading maps it straight onto the
                    // slider (42 becomes 0.42); in any state other than downloading or uploading,
                    // the value is recorded but the slider does not change.
                    if (mState.equals(State.STATE_DOWNLOADING)) {
                        mCircularSlider.setValue(progress / PERCENT_100);
                    } else if (mState.equals(State.STATE_UPLOADING)) { // Upload fills the first half
                        // Upload fills the first half: progress 60 becomes 30 %, so the slider is
                        // set to 0.3.
                        float percentValue = progress / 2f;
                        mCircularSlider.setValue(percentValue / PERCENT_100);
                    }
                }
            }
        });
        mController.setProcessingListener(new UpdaterController.ProcessingListener() {
            @Override
            public void onDroneResetProgressChange(float progress) {
                // Reset covers 50–75 %: progress 40 gives 50 + 10 = 60, so the slider is set to
                // 0.6 and the text reads "60 %".
                float percentValue = PERCENT_50 + progress / 4f;
                if (mCurrentProgress != percentValue) {
                    mCurrentProgress = percentValue;
                    mCircularSlider.setValue(percentValue / PERCENT_100);
                    // %.0f rounds to a whole percent in the default locale, unlike the slider
                    // listener's one-decimal format with a fixed '.'.
                    mCircularSlider.setDisplayValue(String.format(Locale.getDefault(), "%.0f %%", percentValue));
                }
            }

            @Override
            public void onInstallProgressChange(float progress) {
                // Install covers 75–100 %: progress 100 gives 75 + 25 = 100, so the slider is set
                // to 1.0.
                float percentValue = PERCENT_75 + progress / 4f;
                if (mCurrentProgress != percentValue) {
                    mCurrentProgress = percentValue;
                    mCircularSlider.setValue(percentValue / PERCENT_100);
                    mCircularSlider.setDisplayValue(String.format(Locale.getDefault(), "%.0f %%", percentValue));
                }
            }
        });
    }

    /**
     * Call this when the screen goes away; it closes any open dialog and detaches the state
     * listener, so later state changes no longer reach updateView.
     */
    public void destroy() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mController.setStateListener(null);
    }

    /**
     * Maps each state to one screen change. Failure and prompt states replace the dialog, and
     * progress states update the step rows and slider title. Download success and install done
     * exit with success; states without a case here change nothing.
     */
    private void updateView() {
        switch (mState) {
            case STATE_NO_DRONE:
                showNoDroneDialog();
                break;
            case STATE_NO_INTERNET:
                showNoInternetDialog();
                break;
            case STATE_DOWNLOADING:
                updateSlider();
                break;
            case STATE_DOWNLOAD_FAILED:
                showDownloadingFailedDialog();
                break;
            case STATE_DOWNLOAD_SUCCESS:
                onBackPressed(true);
                break;
            case STATE_PREPARING_UPLOAD:
                showAskingUploadingDialog();
                break;
            case STATE_UPLOADING:
                updateStep();

                // Reaching STATE_UPLOADING means the user has already confirmed in the upload
                // choice or erase warning, so that dialog is closed and forgotten.
                if (null != mDialog) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                updateSlider();
                break;
            case STATE_WAITING_PAIRING:
                showWaitingPairingDialog();
                break;
            case STATE_UPLOAD_FAILED:
                showUploadingFailedDialog();
                break;
            case STATE_PRODUCT_RESET:
                updateStep();
                updateSlider();
                // The back button is hidden during reset and install, and nothing in this class
                // makes it visible again.
                mBackButton.setVisibility(View.INVISIBLE);
                break;
            case STATE_INSTALLING:
                updateStep();
                updateSlider();
                mBackButton.setVisibility(View.INVISIBLE);
                break;
            case STATE_INSTALL_DONE:
                // The step rows are refreshed before success is reported; the install checkbox
                // itself is never checked.
                updateStep();
                onBackPressed(true);
                break;
            default:
                break;
        }
    }

    /**
     * The single exit path for the back button and for dialogs; it does nothing while the product
     * is resetting or when no listener was given.
     */
    public void onBackPressed(boolean success) {
        if (mOnBackButtonClickListener != null && mState != State.STATE_PRODUCT_RESET) {
            mOnBackButtonClickListener.onBackButtonClick(success);
        }
    }

    private void fixPreLollipopTheme(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21 the back icon is tinted by hand through ThemeTintDrawable.
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mBackButton.getDrawable()));
        }
    }

    /**
     * Sets the slider title for the current phase. The reset title follows the product family and
     * is skipped when the family is unknown (download launch); other states leave the title
     * unchanged.
     */
    private void updateSlider() {
        switch (mState) {
            case STATE_DOWNLOADING:
                mCircularSlider.setTitle(mContext.getString(R.string.download) + " " + mProductVersion);
                break;
            case STATE_UPLOADING:
                mCircularSlider.setTitle(mContext.getString(R.string.sending_step) + " " + mProductVersion);
                break;
            case STATE_PRODUCT_RESET:
                if (mProductFamily != null) {
                    switch (mProductFamily) {
                        case ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER:
                        case ARDISCOVERY_PRODUCT_FAMILY_GAMEPAD:
                            mCircularSlider.setTitle(mContext.getString(R.string.remote_control_reset));
                            break;
                        default:
                            mCircularSlider.setTitle(mContext.getString(R.string.drone_reset));
                            break;
                    }
                }
                break;
            case STATE_INSTALLING:
                mCircularSlider.setTitle(mContext.getString(R.string.install_button));
                break;
            default:
                break;
        }
    }

    /**
     * Enables and checks the step rows by comparing State ordinals, so it depends on the enum's
     * declaration order. A row is enabled once its phase is reached and checked once the next
     * phase is reached. If uploading, reset and installing are declared in that order, then in
     * STATE_PRODUCT_RESET the sending row is checked, the reset row is enabled but unchecked, and
     * the install row is disabled.
     */
    private void updateStep() {
        if (mState != State.STATE_CLOSED) {
            int stateOrdinal = mState.ordinal();

            boolean sendingVersionEnabled = stateOrdinal >= State.STATE_UPLOADING.ordinal();
            boolean productResetEnabled = stateOrdinal >= State.STATE_PRODUCT_RESET.ordinal();
            boolean firmwareInstallEnabled = stateOrdinal >= State.STATE_INSTALLING.ordinal();

            mSendingVersionTextView.setEnabled(sendingVersionEnabled);
            mSendingVersionCheckBox.setEnabled(sendingVersionEnabled);
            mSendingVersionCheckBox.setChecked(productResetEnabled);

            mProductResetTextView.setEnabled(productResetEnabled);
            mProductResetCheckBox.setEnabled(productResetEnabled);
            mProductResetCheckBox.setChecked(firmwareInstallEnabled);

            mFirmwareInstallTextView.setEnabled(firmwareInstallEnabled);
            mFirmwareInstallCheckBox.setEnabled(firmwareInstallEnabled);
            mFirmwareInstallCheckBox.setChecked(false);
        }
    }

    /**
     * OK leaves the screen with success false.
     */
    private void showNoInternetDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update)
                .setCancelable(false)
                .setMessage(R.string.connect_to_internet)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed(false);
                    }
                });
        mDialog = builder.show();
    }

    /**
     * Shown for STATE_NO_DRONE with the no-update message; its OK button exits with success true.
     */
    private void showNoDroneDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update)
                .setCancelable(false)
                .setMessage(R.string.no_update_found)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed(true);
                    }
                });
        mDialog = builder.show();
    }

    /**
     * OK asks the controller to retry, and the state changes that follow drive the screen from
     * there; Cancel exits with failure.
     */
    private void showDownloadingFailedDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update)
                .setCancelable(false)
                .setMessage(R.string.download_failed_retry)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mController.retryDownload();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed(false);
                    }
                });
        mDialog = builder.show();
    }

    /**
     * Reached only when a retry finds the device not ready; its OK button exits with success true.
     */
    private void showAskingConnectDroneDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update)
                .setCancelable(false)
                .setMessage(R.string.connect_to_your_drone)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed(true);
                    }
                });
        mDialog = builder.show();
    }

    /**
     * Lets the user pick one of the controller's available updates, each listed as the product
     * name over "old -> new". The list needs at least one entry, because index 0 is preselected
     * and read unconditionally.
     */
    private void showAskingUploadingDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        final List<AvailableUpdate> availableUpdateList = mController.getAvailableUpdateList();
        final String[] items = new String[availableUpdateList.size()];

        int size = items.length;
        for (int i = 0; i < size; i++) {
            AvailableUpdate update = availableUpdateList.get(i);
            items[i] = String.format("%s\n%s -> %s",
                    ARDiscoveryService.getProductName(update.product), update.originalVersion, update.version);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);

        // Always holds exactly one element, the current choice; it is seeded with entry 0 to match
        // the preselected item, and each click swaps it.
        final List<AvailableUpdate> productToUpdateList = new ArrayList<>();
        productToUpdateList.add(availableUpdateList.get(0));
        builder.setTitle(R.string.update_device)
                .setCancelable(false)
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        productToUpdateList.clear();
                        productToUpdateList.add(availableUpdateList.get(which));
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final AvailableUpdate update = productToUpdateList.get(0);
                        // An update flagged trampolineUpdate first goes through the erase-data
                        // warning; any other update starts uploading at once.
                        if (!update.trampolineUpdate) {
                            mController.startUpload(update);
                        } else {
                            showWarningEraseDataDialog(update);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed(false);
                    }
                });
        mDialog = builder.show();
    }

    /**
     * A second confirmation before a trampoline upload: Update starts that upload, and Cancel
     * exits with failure.
     */
    private void showWarningEraseDataDialog(@NonNull final AvailableUpdate update) {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update)
                .setCancelable(false)
                .setMessage(R.string.warning_your_media_on_the_drone_will_be_lost_do_you_wish_to_update_your_drone_version)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mController.startUpload(update);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed(false);
                    }
                });
        mDialog = builder.show();
    }

    /**
     * Has only a Cancel button; it stays open until another dialog replaces it, STATE_UPLOADING
     * closes it or the user cancels.
     */
    private void showWaitingPairingDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update)
                .setCancelable(false)
                .setMessage(R.string.please_allow_pairing)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed(false);
                    }
                });
        mDialog = builder.show();
    }

    private void showUploadingFailedDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);

        // Readiness is checked here to choose between the retry and reconnect wording, and checked
        // again on OK because the device can disconnect while the dialog is open.
        boolean deviceConnected = mController.isDeviceReadyForUpload();
        if (deviceConnected) {
            builder.setTitle(R.string.update)
                    .setCancelable(false)
                    .setMessage(R.string.upload_failed_retry)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (mController.isDeviceReadyForUpload()) {
                                mController.retryUpload();
                            } else {
                                // If the device is no longer ready when OK is pressed, the connect
                                // prompt replaces this dialog instead of a retry.
                                showAskingConnectDroneDialog();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed(false);
                        }
                    });
        } else {
            builder.setTitle(R.string.update)
                    .setCancelable(false)
                    .setMessage(R.string.connect_to_your_drone)
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The device is not ready, so the only button exits and reports
                            // success true.
                            onBackPressed(true);
                        }
                    });
        }

        mDialog = builder.show();
    }

}
