/*
 * Splash screen that waits for three things before leaving: the embedded firmware copy, the
 * expansion-file check with its download and firmware extraction, and either a connected device or
 * a three-second timeout. The copy listener, extraction listener, device listener and
 * TimeoutHandler share the flags mCopying, mDownloadingExpansions, mConnected and mTimeoutPassed.
 * Whichever of them runs last with the others settled calls nextScreen. nextScreen requires both
 * location permissions, looping through a dialog and onRequestPermissionsResult until they are
 * granted or the user exits. It then asks for storage permission and opens the home or
 * legal-mentions screen. The expansion download talks to the downloader service through a stub,
 * which is connected in onResume and disconnected in onPause.
 */
package com.renrinix.freeflight.start;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.about.LegalMentionsActivity;
import com.renrinix.freeflight.core.AutoLaunchManager;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.update.task.EmbeddedFirmwareCopyTask;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.user.UserRemoteCtrl;
import com.renrinix.freeflight.util.PermissionChecker;
import com.renrinix.freeflight.util.sync.SyncAdapter;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.renrinix.freeflight.start.StartLog.TAG;

public class StartActivity extends AppCompatActivity {

    /**
     * Milliseconds before TimeoutHandler sets mTimeoutPassed, so the screen can move on without a
     * device once copying and expansion work are done.
     */
    private static final int TIMEOUT_DURATION = 3000;
    /**
     * Set by the device listener once a drone or remote reaches a qualifying state; together with
     * mTimeoutPassed it is one of the two conditions the completion listeners accept for
     * advancing.
     */
    private boolean mConnected;
    private DeviceConnector mDeviceConnector;

    private boolean mTimeoutPassed;
    /**
     * True from onStart until the copy listener fires; while it is set, neither the timeout nor
     * the device listener can advance.
     */
    private boolean mCopying;
    private CoreManager mCoreManager;
    private AutoLaunchManager mAutoLaunchManager;
    /**
     * Built at field initialisation with a weak reference to this activity; its delayed message is
     * posted in onCreate and removed in nextScreen and onDestroy.
     */
    private final TimeoutHandler mTimeoutHandler = new TimeoutHandler(this);
    private PermissionChecker mPermissionChecker;
    /**
     * Distinguishes the location request in onRequestPermissionsResult; results with any other
     * request code go to the PermissionChecker.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 123;
    private static final int APPLICATION_SETTINGS_REQUEST_CODE = 124;

    /**
     * If the downloader service has not connected within this many milliseconds after the stub is
     * created, the failure layout replaces the progress bar.
     */
    private static final int EXPANSION_DOWNLOAD_START_TIMEOUT_MILLIS = 3000;
    /**
     * True from onCreate until the extraction completes or the download service cannot be started;
     * the error states reported by onDownloadStateChanged leave it true, so the screen then stays
     * put.
     */
    private boolean mDownloadingExpansions;
    private TextView mDownloadingExpansionsTextView;
    private ProgressBar mDownloadingExpansionsProgressBar;
    private TextView mDownloadingExpansionsFailedTextView;
    private View mDownloadingExpansionsFailedLayout;
    @Nullable
    private IDownloaderService mExpansionsDownloaderService;
    @Nullable
    private IStub mExpansionsDownloaderStub;
    /**
     * Activity-private preferences holding FIRST_REQUEST_KEY, which reads true until the first
     * location denial writes false.
     */
    private SharedPreferences mPermissionsPref;
    private static final String FIRST_REQUEST_KEY = "first_request";
    private ProductColor mProductColor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        CoreManager.getInstance().startMux();

        mDownloadingExpansionsTextView = (TextView) findViewById(R.id.text_data_synchronization);
        mDownloadingExpansionsProgressBar = (ProgressBar) findViewById(R.id.progress_data_synchronization);
        mDownloadingExpansionsFailedTextView = (TextView) findViewById(R.id.text_data_synchronization_failed);
        mDownloadingExpansionsFailedLayout = findViewById(R.id.layout_data_synchronization_failed);

        final Button settingsButton = (Button) findViewById(R.id.button_data_synchronization_open_settings);
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The failure layout's button opens Wi-Fi settings so the user can get a
                // connection for the download.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        mProductColor = new ProductColor(this);
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener()
        {
            @Override
            public void onThemeChanged()
            {
                applyUiTheme();
            }
        });

        FontUtils.applyFont(this, mDownloadingExpansionsTextView);
        FontUtils.applyFont(this, mDownloadingExpansionsFailedTextView);
        FontUtils.applyFont(this, mDownloadingExpansionsFailedLayout);

        // Starts the fallback timer; handleMessage ignores the message's what value.
        mTimeoutHandler.sendEmptyMessageDelayed(0, TIMEOUT_DURATION);

        mCoreManager = CoreManager.getInstance();

        mAutoLaunchManager = mCoreManager.getAutoLaunchManager();

        mPermissionsPref = getPreferences(Context.MODE_PRIVATE);
        mPermissionChecker = new PermissionChecker(this);

        mDeviceConnector = mCoreManager.getDeviceConnector();

        SyncAdapter.startSync(getApplicationContext());

        // Set before the permission request so that a device connection or timeout arriving during
        // the dialog cannot advance before the expansion check has run.
        mDownloadingExpansions = true;
        // The expansion check runs whatever the user answers, because the listener ignores
        // allPermissionsGranted.
        mPermissionChecker.checkAndAskPermissions(new String[]{ WRITE_EXTERNAL_STORAGE },
                                                  new int[]{ R.string.permission_write_external_storage },
                                                  R.string.permission_write_external_storage_media_and_flight_explanation,
                                                  new PermissionChecker.Listener()
        {
            @Override
            public void onPermissionsChanged(boolean allPermissionsGranted,
                                             @Nullable Map<String, Boolean> permissionsStatusDetails)
            {
                downloadExpansionFilesIfNeeded();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        mCoreManager.start();

        // Set before the copy starts so that the listener's reset comes after it; each onStart
        // restarts the copy and blocks advancing again.
        mCopying = true;

        mAutoLaunchManager.copyAssetsEmbeddedFirmwares(mEmbeddedFirmwareCopyListener);

        // Paired with the unregistration in onStop, and with the earlier one in nextScreen once
        // the screen moves on.
        mDeviceConnector.registerListener(mDeviceConnectorListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mExpansionsDownloaderStub != null) {
            // Reattaches the downloader stub each time the activity becomes visible, matching the
            // disconnect in onPause.
            mExpansionsDownloaderStub.connect(this);
        }
    }

    @Override
    protected void onPause()
    {
        if (mExpansionsDownloaderStub != null) {
            mExpansionsDownloaderStub.disconnect(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        mDeviceConnector.unregisterListener(mDeviceConnectorListener);
        // Detaching here means a copy that ends while stopped does not clear mCopying; the next
        // onStart sets it again and restarts the copy with the listener attached.
        mAutoLaunchManager.removeAssetsEmbeddedFirmwareCopyListener(mEmbeddedFirmwareCopyListener);

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mPermissionChecker.closePermissionRequestDialog();
        // Drops the pending timeout so it cannot fire after destruction while the weak reference
        // is still set.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mAutoLaunchManager.removeObbEmbeddedFirmwaresExtractionListener(mObbEmbeddedFirmwaresExtractionListener);

        super.onDestroy();
    }

    private void applyUiTheme()
    {
        final int productColor = mProductColor.getProductMainColor();
        // API 21 and later tint through a ColorStateList; older versions put a colour filter on
        // the progress drawable, mutated first so the filter does not change state shared with
        // other drawables from the same resource.
        if (Build.VERSION.SDK_INT >= 21)
        {
            mDownloadingExpansionsProgressBar.setProgressTintList(ColorStateList.valueOf(productColor));
        } else
        {
            final Drawable progressDrawable = mDownloadingExpansionsProgressBar.getProgressDrawable().mutate();
            progressDrawable.setColorFilter(productColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void downloadExpansionFilesIfNeeded()
    {
        mDownloadingExpansionsTextView.setVisibility(View.GONE);
        // Builds the main expansion file name for the given version code, then checks below that
        // the file exists with the given size.
        final String expansionFileName = Helpers.getExpansionAPKFileName(this, true, 50206202);

        if (!Helpers.doesFileExist(this, expansionFileName, 157857932, false))
        {
            final File dir = new File(Helpers.getSaveFilePath(this));

            // Remove stale expansion files left by a previous version
            if (dir.exists() && dir.isDirectory() && dir.listFiles().length != 0)
            {

                // Keeps the part before the first dot, e.g. "main.7.pkg.obb" gives "main", so
                // every file in the save directory whose name starts with "main" is deleted.
                final String extFileHeader = expansionFileName.split("\\.")[0];
                for (File f : dir.listFiles())
                {
                    if (f.getName().startsWith(extFileHeader))
                    {
                        f.delete();
                    }
                }
            }

            // The pending intent lets the download notification bring this activity back;
            // CLEAR_TOP reuses an existing instance instead of stacking another.
            final Intent launchIntent = new Intent(this, StartActivity.class);

            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                          Intent.FLAG_ACTIVITY_CLEAR_TOP);

            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                                                                          PendingIntent.FLAG_UPDATE_CURRENT);

            // Stays -1 if the service lookup throws, so that case takes the same error branch as a
            // negative result.
            int startResult = -1;

            try
            {
                startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                                                                                        pendingIntent,
                                                                                        ExpansionsDownloaderService.class);
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            if (startResult < 0)
            {
                // Clearing the flag lets the device listener or timeout still advance the screen
                // even though the download could not start.
                mDownloadingExpansions = false;
                displayError();
            } else if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
            {
                // A download has been started, so the stub is created to receive the service's
                // state and progress; onResume connects it.
                mExpansionsDownloaderStub = DownloaderClientMarshaller.CreateStub(mExpansionsDownloadListener,
                                                                                  ExpansionsDownloaderService.class);
                // onServiceConnected cancels this; if the service never connects, the progress
                // view is replaced by the failure layout.
                mDownloadExpansionTimeoutHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        displayError();
                    }
                }, EXPANSION_DOWNLOAD_START_TIMEOUT_MILLIS);
                // Shows the bar at 0 of 100, which is 0%.
                displayProgress(0, 100);
            }
            else
            {
                // The service reports nothing to download, so extraction starts just as when the
                // file already exists.
                mAutoLaunchManager.extractObbEmbeddedFirmwares(mObbEmbeddedFirmwaresExtractionListener);
            }
        }
        else
        {
            mAutoLaunchManager.extractObbEmbeddedFirmwares(mObbEmbeddedFirmwaresExtractionListener);
        }
    }

    @NonNull
    private final IDownloaderClient mExpansionsDownloadListener = new IDownloaderClient()
    {
        @Override
        public void onServiceConnected(Messenger m)
        {
            mDownloadExpansionTimeoutHandler.removeCallbacksAndMessages(null);
            mExpansionsDownloaderService = DownloaderServiceMarshaller.CreateProxy(m);
            mExpansionsDownloaderService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
            // Gives the service the stub's messenger so it can send states and progress back;
            // requestDownloadStatus then asks for the current state at once.
            mExpansionsDownloaderService.onClientUpdated(mExpansionsDownloaderStub.getMessenger());
            mExpansionsDownloaderService.requestDownloadStatus();
        }

        @Override
        public void onDownloadStateChanged(int newState)
        {
            switch (newState)
            {
                case IDownloaderClient.STATE_IDLE:
                case IDownloaderClient.STATE_CONNECTING:
                case IDownloaderClient.STATE_FETCHING_URL:
                case IDownloaderClient.STATE_DOWNLOADING:
                    break;
                case IDownloaderClient.STATE_COMPLETED:
                    mAutoLaunchManager.extractObbEmbeddedFirmwares(mObbEmbeddedFirmwaresExtractionListener);
                    break;

                // Any state not listed above, such as paused or failed, leaves
                // mDownloadingExpansions true, so the screen stays on the error layout.
                default:
                    //If the download wasn't successful then report the error
                    displayError();
            }
        }

        @Override
        public void onDownloadProgress(DownloadProgressInfo progress)
        {
            // With 50 bytes done out of 200, displayProgress sets the bar to 25.
            displayProgress(progress.mOverallProgress, progress.mOverallTotal);
        }
    };

    @NonNull
    private final EmbeddedFirmwareCopyTask.OnCompletionListener mObbEmbeddedFirmwaresExtractionListener = new EmbeddedFirmwareCopyTask.OnCompletionListener()
    {
        @Override
        public void onComplete()
        {
            mDownloadingExpansions = false;
            if (!mCopying && (mTimeoutPassed || mConnected))
            {
                nextScreen();
            }
        }
    };

    @NonNull
    private final Handler mDownloadExpansionTimeoutHandler = new Handler();

    //Moves to the next screen as soon as a drone or remote is connected
    private final DeviceConnector.IListener mDeviceConnectorListener = new DeviceConnector.IListener()
    {
        @Override
        public void onStateChanged(final int droneState, @Nullable final UserDrone userDrone,
                final int remoteCtrlState, @Nullable final UserRemoteCtrl userRemoteCtrl)
        {
            // Drone states 0 and 1 are ignored. For any other state the screen advances only if
            // the remote state is at least 5 or the drone state is at least 4: drone 2 with remote
            // 5 qualifies, drone 3 with remote 4 does not.
            if (droneState != 1 &&
                    droneState != 0)
            {
                Log.d(TAG, "Found drone or remote, going to next screen");

                if (remoteCtrlState >= 5 || droneState >= 4)
                {
                    mConnected = true;
                    // A connection during copying or downloading only records mConnected; the
                    // completion listener that finishes last calls nextScreen.
                    if (!mCopying && !mDownloadingExpansions)
                    {
                        nextScreen();
                    }
                }
            }
        }
    };

    /**
     * Mirrors the extraction listener: it clears mCopying and advances only if the expansion work
     * is done and the timeout has passed or a device has connected.
     */
    private final EmbeddedFirmwareCopyTask.OnCompletionListener mEmbeddedFirmwareCopyListener = new EmbeddedFirmwareCopyTask.OnCompletionListener()
    {
        @Override
        public void onComplete()
        {
            mCopying = false;
            if (!mDownloadingExpansions && (mTimeoutPassed || mConnected))
            {
                nextScreen();
            }
        }
    };

    /**
     * Hides the progress views and shows the failure text and the layout with the Wi-Fi settings
     * button.
     */
    private void displayError()
    {
        mDownloadingExpansionsTextView.setVisibility(View.GONE);
        mDownloadingExpansionsProgressBar.setVisibility(View.GONE);
        mDownloadingExpansionsFailedTextView.setVisibility(View.VISIBLE);
        mDownloadingExpansionsFailedLayout.setVisibility(View.VISIBLE);
    }

    private void displayProgress(long progress, long total)
    {
        mDownloadingExpansionsTextView.setVisibility(View.VISIBLE);
        mDownloadingExpansionsProgressBar.setVisibility(View.VISIBLE);
        mDownloadingExpansionsFailedTextView.setVisibility(View.GONE);
        mDownloadingExpansionsFailedLayout.setVisibility(View.GONE);

        // Multiplying before dividing keeps precision in long arithmetic: 50 of 200 gives 5000 /
        // 200 = 25.
        mDownloadingExpansionsProgressBar.setProgress((int) (100 * progress / total));
    }

    /**
     * Static, with a weak reference, so the delayed message does not keep a finished activity
     * alive.
     */
    private static class TimeoutHandler extends Handler
    {

        @NonNull
        private final WeakReference<StartActivity> mActivityRef;

        TimeoutHandler(@NonNull StartActivity activity)
        {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Log.d(TAG, "Cannot find drone or remote before timeout, going to next screen");

            StartActivity activity = mActivityRef.get();
            if (activity != null)
            {
                activity.mTimeoutPassed = true;
                // Records the timeout even while work is pending, so the completion listener that
                // runs later sees mTimeoutPassed and advances.
                if (!activity.mCopying && !activity.mDownloadingExpansions)
                {
                    activity.nextScreen();
                }
            }
        }
    }

    /**
     * Several listeners can reach this method. Unregistering the device listener and dropping the
     * timeout stop those two paths from calling it again. Without both location permissions the
     * dialog takes over, and the flow continues from onRequestPermissionsResult.
     */
    protected void nextScreen()
    {
        mDeviceConnector.unregisterListener(mDeviceConnectorListener);
        mTimeoutHandler.removeCallbacksAndMessages(null);

        if (ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            showPermissionRequestDialog(false);
            return;
        }

        // The next activity starts whatever the storage answer is; the local media update runs
        // only when every requested permission was granted.
        mPermissionChecker.checkAndAskPermissions(new String[]{ WRITE_EXTERNAL_STORAGE },
                new int[]{R.string.permission_write_external_storage},
                R.string.permission_write_external_storage_media_and_flight_explanation,
                new PermissionChecker.Listener()
                {
                    @Override
                    public void onPermissionsChanged(boolean allPermissionsGranted,
                                                     @Nullable Map<String, Boolean> permissionsStatusDetails)
                    {
                        startNextActivity();

                        if(allPermissionsGranted)
                        {
                            mCoreManager.getMediaManager().executeLocalUpdate();
                        }
                    }
                });
    }

    /**
     * Opens home once the legal mentions are stored as accepted, otherwise the legal mentions
     * screen with a flag marking the splash as its origin; finish removes the splash from the back
     * stack.
     */
    private void startNextActivity() {
        final SharedPreferences sharedPreferences = getSharedPreferences("legal_mentions_shared_preferences", MODE_PRIVATE);
        final boolean isLegalMentionsAccepted = sharedPreferences.getBoolean("legal_mentions_accepted_5.2", false);

        if (isLegalMentionsAccepted) {
            final Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            final Intent intent = new Intent(this, LegalMentionsActivity.class);
            intent.putExtra("is_from_splash_screen", true);
            startActivity(intent);
        }
        finish();
    }

    private void showPermissionRequestDialog(final boolean denied) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose OK or exit.
        builder.setCancelable(false);
        final String title;
        final String message;
        // True when the system no longer shows a rationale for coarse location and a denial has
        // already been recorded; that pair usually means the system will not prompt again, so the
        // user is sent to app settings instead.
        final boolean goToAppSettings = (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                ACCESS_COARSE_LOCATION)) && !mPermissionsPref.getBoolean(FIRST_REQUEST_KEY, true);
        if (goToAppSettings)
        {
            title = getString(R.string.permission_denied);
            message = getString(R.string.permission_location_denied_permanently);
        } else if (denied)
        {
            title = getString(R.string.permission_denied);
            message = getString(R.string.permission_location_denied);
        } else
        {
            title = getString(R.string.permission_request);
            message = getString(R.string.permission_location);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (goToAppSettings)
                {
                    final Uri uri = Uri.fromParts("package", getPackageName(), null);
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivityForResult(intent, APPLICATION_SETTINGS_REQUEST_CODE);
                    return;
                }
                    // Asks for coarse and fine location together under
                    // LOCATION_PERMISSION_REQUEST_CODE; the answer arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(StartActivity.this,
                            new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                            LOCATION_PERMISSION_REQUEST_CODE);
            }

        });
        builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Exiting finishes the splash without opening any other screen.
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE)
        {
            // Only the first result, coarse location, is checked; an empty array, as when the
            // request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                mCoreManager.getSmartLocationManager().onPermissionsGranted();
                mPermissionChecker.checkAndAskPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                        new int[]{R.string.permission_write_external_storage},
                        R.string.permission_write_external_storage_media_and_flight_explanation,
                        new PermissionChecker.Listener()
                        {
                            @Override
                            public void onPermissionsChanged(boolean allPermissionsGranted,
                                                             @Nullable Map<String, Boolean> permissionsStatusDetails)
                            {
                                startNextActivity();
                            }
                        });
                return;
            } else
            {
                // Recording the denial lets the next dialog send the user to app settings once the
                // system stops showing a rationale.
                mPermissionsPref.edit().putBoolean(FIRST_REQUEST_KEY, false).apply();
                showPermissionRequestDialog(true);
            }
        }
        else
        {
            // Other request codes belong to the PermissionChecker's own requests, so they are
            // handed back to it.
            mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
