package com.renrinix.freeflight.flightdirector.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dranoto.dsg.mmap.api.videoeditor.OnProgressUpdateListener;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorManager;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorRegistrationManager;

/**
 * Base of the Flight Director screens: gives them the registration manager (whether editing is
 * unlocked) and the export of the movie being made.
 */
public abstract class AFlightDirectorActivity extends AppCompatActivity {

    /** Export states the media engine reports through its progress listener. */
    static final int EXPORT_STARTED = -1;
    /**
     * These must equal the values the media engine sends. onExportProgress treats any state it
     * does not list as a failure.
     */
    static final int EXPORT_SUCCEEDED = -3;
    static final int EXPORT_FAILED = -4;
    static final int EXPORT_PROGRESS = -5;
    static final int EXPORT_CANCELLED = -6;

    private static final int EXPORT_ERROR_REQUEST_CODE = 200;

    @NonNull
    protected FlightDirectorRegistrationManager mRegistrationManager;

    @Nullable
    protected FlightDirectorManager mFlightDirectorManager;

    @Nullable
    private ProgressDialog mExportDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CoreManager coreManager = CoreManager.getInstance();
        mRegistrationManager = coreManager.getFlightDirectorRegistrationManager();
        mFlightDirectorManager = coreManager.getFlightDirectorManager();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        dismissExportDialog();
        super.onDestroy();
    }

    /**
     * Exports the movie of the current settings into the gallery, showing its progress; the user
     * may cancel it.
     */
    protected void launchExport() {
        final FlightDirectorManager manager = mFlightDirectorManager;
        // Only one export runs at a time: while the dialog exists, more taps are ignored. The
        // manager is kept in a local so that the cancel button acts on the manager that started
        // the export.
        if (manager == null || mExportDialog != null) {
            return;
        }

        mExportDialog = new ProgressDialog(this);
        mExportDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mExportDialog.setMessage(getString(R.string.flight_director_exporting));
        mExportDialog.setMax(100);
        // The back key cannot close the dialog, so it stays up until the engine reports an end
        // state. Pressing cancel closes the window, but mExportDialog stays set until
        // EXPORT_CANCELLED arrives.
        mExportDialog.setCancelable(false);
        mExportDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        manager.cancelExport();
                    }
                });
        mExportDialog.show();

        manager.startExport(new OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int state, float progress) {
                onExportProgress(state, progress);
            }
        });
    }

    private void onExportProgress(int state, float progress) {
        switch (state) {
            case EXPORT_STARTED:
                break;
            case EXPORT_PROGRESS:
                if (mExportDialog != null) {
                    // Progress is read as a percentage, since the bar's maximum is 100. The cast
                    // truncates, so 42.7 shows as 42.
                    mExportDialog.setProgress((int) progress);
                }
                break;
            case EXPORT_SUCCEEDED:
                dismissExportDialog();
                Toast.makeText(this, R.string.flight_director_export_done, Toast.LENGTH_LONG).show();
                break;
            case EXPORT_CANCELLED:
                dismissExportDialog();
                break;
            // Any state not listed above, not only EXPORT_FAILED, ends the export and opens the
            // error screen.
            case EXPORT_FAILED:
            default:
                dismissExportDialog();
                startActivityForResult(FlightDirectorErrorActivity.getStartingIntent(this,
                        R.string.flight_director_flight_director_title,
                        R.string.flight_director_error_export), EXPORT_ERROR_REQUEST_CODE);
                break;
        }
    }

    private void dismissExportDialog() {
        if (mExportDialog != null) {
            mExportDialog.dismiss();
            // Clearing the field lets launchExport start a new export.
            mExportDialog = null;
        }
    }
}
