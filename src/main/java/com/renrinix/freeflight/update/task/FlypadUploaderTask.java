/*
 * Updates a gamepad's firmware over Bluetooth in two stages, CSR then MCU. onPreExecute finds the
 * product's .plf package, extracts a CSR image and an MCU binary from it, detaches the gamepad
 * from the gamepad manager and builds one update manager per image. doInBackground only starts the
 * CSR connection; from there the shared mUpdateListener drives the task, mapping each stage's
 * progress onto one 0–100 scale and starting the MCU stage one second after the CSR stage
 * finishes. mStep is the shared state that tells the listener which stage is reporting. Any error,
 * or the end of the MCU stage, goes through notifyOnFinish, which deletes the extracted files,
 * releases both managers and posts onFinish to the main thread.
 */
package com.renrinix.freeflight.update.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM;
import com.renrinix.arsdk.arupdater.ARUpdaterException;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.model.TinosGamePad;
import com.renrinix.freeflight3.update.CsrUpdateManager;
import com.renrinix.freeflight3.update.McuUpdateManager;
import com.renrinix.freeflight3.update.OnRemoteUpdateListener;
import com.renrinix.freeflight3.update.UpdateState;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FlypadUploaderTask extends UploaderTask {

    private static final String TAG = "FlypadUploaderTask";

    /**
     * Share of the combined progress scale given to the CSR stage; the MCU stage fills the
     * remaining 20, from 80 to 100.
     */
    private static final int CSR_UPDATE_POURCENT = 80;

    private static final String CSR_TMP_FILE_NAME = "CSR_Application_update.img";
    private static final String MCU_TMP_FILE_NAME = "MCU_Application_BLE_update.bin";
    public static final int STEP_CSR = 0;
    public static final int STEP_MCU = 1;

    @IntDef({STEP_CSR, STEP_MCU})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Step {}

    /**
     * Read by the update listener both to scale progress and to decide whether FINISH ends the CSR
     * stage or the whole task.
     */
    @Step
    private int mStep = STEP_CSR;

    @NonNull
    private final Context mContext;
    @NonNull
    private final TinosGamePad mCurrentFlypad;
    @NonNull
    private final Listener mListener;
    @NonNull
    private final Handler mHandler;
    @NonNull
    private final GamePadManager mGamePadManager;
    @NonNull
    private final String mExternalDirectory;
    @Nullable
    private ARUpdaterManager mUpdaterManager;
    @Nullable
    private String mCsrFilePath;
    @Nullable
    private String mMcuFilePath;

    @Nullable
    private CsrUpdateManager mCsrUpdateManager;
    @Nullable
    private McuUpdateManager mMcuUpdateManager;

    public FlypadUploaderTask(@NonNull Context context, @NonNull TinosGamePad flypad, @NonNull Listener listener) {
        super();
        mContext = context;
        mCurrentFlypad = flypad;
        mListener = listener;
        mGamePadManager = CoreManager.getInstance().getGamePadManager();
        // Bound to the main looper, so listener callbacks and the delayed MCU connection run on
        // the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Despite the field name, this is the app's internal files directory; the extracted images
        // are written here.
        mExternalDirectory = context.getFilesDir().getAbsolutePath();
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute: ");
        mUpdaterManager = createUpdaterManager();

        // Only the first .plf file found in the product folder is used. If none exists, nothing is
        // uploaded and the listener gets onFinish(false).
        final File plfFile = getPlfFile(mContext, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS);

        Log.d(TAG, "onPreExecute: plfFile " + plfFile);

        if (plfFile != null) {
            Log.d(TAG, "onPreExecute: plfFile " + plfFile.getAbsolutePath());
            // The MCU image is extracted only if the CSR extraction succeeded, so ret at the next
            // check holds the first failure.
            ARUPDATER_ERROR_ENUM ret = ARUpdaterManager.extractUnixFileFromPlf(plfFile.getAbsolutePath(), mExternalDirectory, CSR_TMP_FILE_NAME);
            if (ret == ARUPDATER_ERROR_ENUM.ARUPDATER_OK) {
                // Each path is set only after its extraction succeeds, so clean() deletes only
                // files that were actually written.
                mCsrFilePath = mExternalDirectory + File.separator + CSR_TMP_FILE_NAME;
                ret = ARUpdaterManager.extractUnixFileFromPlf(plfFile.getAbsolutePath(), mExternalDirectory, MCU_TMP_FILE_NAME);
            }

            if (ret == ARUPDATER_ERROR_ENUM.ARUPDATER_OK) {
                mMcuFilePath = mExternalDirectory + File.separator + MCU_TMP_FILE_NAME;

                // Prepare the updater managers
                mCurrentFlypad.setSelected(false);
                // The gamepad is deselected, forgotten and closed before the update managers are
                // built; those managers connect to its Bluetooth device later.
                mGamePadManager.forget(mCurrentFlypad);
                mCurrentFlypad.close();

                // Both managers report through the same mUpdateListener; only the CSR manager also
                // gets the raw key database resource.
                mCsrUpdateManager = new CsrUpdateManager(mContext, mCsrFilePath, R.raw.flypad_update_cskey_db, mUpdateListener);
                mMcuUpdateManager = new McuUpdateManager(mContext, mMcuFilePath, mUpdateListener);

            } else {
                cancel(true);
                notifyOnFinish(false);

            }
        } else {
            // Both managers stay null here, so doInBackground connects nothing.
            notifyOnFinish(false);
        }

    }

    /**
     * Returns null when the constructor throws ARUpdaterException; the exception is only printed.
     */
    @Nullable
    private ARUpdaterManager createUpdaterManager() {
        ARUpdaterManager updaterManager = null;
        try {
            updaterManager = new ARUpdaterManager();
        } catch (ARUpdaterException e) {
            e.printStackTrace();
        }

        return updaterManager;
    }

    @Override
    protected ARUPDATER_ERROR_ENUM doInBackground(Void... params) {
        // After a successful onPreExecute both managers exist, so the CSR stage always runs first;
        // this returns at once and the rest happens in the listener.
        if (mCsrUpdateManager != null) {
            mStep = STEP_CSR;
            mCsrUpdateManager.connect(mCurrentFlypad.getBluetoothDevice());

        } else if (mMcuUpdateManager != null) {
            mStep = STEP_MCU;
            mMcuUpdateManager.connect(mCurrentFlypad.getBluetoothDevice());

        }

        return null;
    }

    @Override
    protected void onProgressUpdate(ProgressResult... values) {

    }

    @Override
    protected void onCancelled(ARUPDATER_ERROR_ENUM result) {

    }

    @Override
    public void cancelTask() {
        // Cancels first, then deletes the extracted files and releases the managers.
        cancel(true);
        clean();
    }

    /**
     * Nulls each manager after release, so calling it again from cancelTask or notifyOnFinish does
     * no second release.
     */
    private void clean() {
        if (mCsrFilePath != null) {
            File csrFile = new File(mCsrFilePath);
            if (csrFile.exists()) {
                csrFile.delete();
            }
        }

        if (mMcuFilePath != null) {
            File mcuFile = new File(mMcuFilePath);
            if (mcuFile.exists()) {
                mcuFile.delete();
            }
        }

        if (mCsrUpdateManager != null) {
            mCsrUpdateManager.release();
            mCsrUpdateManager = null;
        }

        if (mMcuUpdateManager != null) {
            mMcuUpdateManager.release();
            mMcuUpdateManager = null;
        }
    }

    @Nullable
    private static File getPlfFile(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        File plfFileTmp = null;
        // plf folder in the application files directory
        File fileDir = new File(context.getFilesDir(), "plfFolder");
        if (fileDir.exists() && fileDir.isDirectory()) {
            // The subfolder is the product ID as four lowercase hex digits; for example ID 2305
            // gives "0901".
            File deviceDir = new File(fileDir, String.format("%04x", ARDiscoveryService.getProductID(product)));
            if (deviceDir.exists() && deviceDir.isDirectory()) {
                File[] files = deviceDir.listFiles();
                // Takes the first .plf name in listFiles order and ignores any others.
                for (File file : files) {
                    if (file.getName().endsWith(".plf")) {
                        plfFileTmp = file;
                        break;
                    }
                }
            }
        }

        return plfFileTmp;
    }

    private final OnRemoteUpdateListener mUpdateListener = new OnRemoteUpdateListener() {

        @Override
        public void onProgress(final int progress) {
            Log.d(TAG, "onProgress() called with: progress = [" + progress + "]");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStep == STEP_CSR) {
                        // Integer arithmetic: CSR progress 50 gives 50 * 80 / 100 = 40; in the MCU
                        // stage 50 gives 50 * 20 / 100 + 80 = 90.
                        mListener.onProgressChange((progress * CSR_UPDATE_POURCENT) / 100);
                    } else {
                        mListener.onProgressChange(((progress * (100 - CSR_UPDATE_POURCENT)) / 100) + CSR_UPDATE_POURCENT);

                    }
                }
            });
        }

        @Override
        public void onStateChanged(@NonNull UpdateState state) {
            Log.d(TAG, "onStateChanged: state " + state);
            // An ERROR in either stage ends the whole task with failure.
            if (state == UpdateState.ERROR) {
                notifyOnFinish(false);
            } else if (state == UpdateState.FINISH) {
                if (mStep == STEP_CSR) {
                    mCsrUpdateManager.release();
                    mCsrUpdateManager = null;

                    if (mMcuUpdateManager != null) {
                        // Wait one second before connecting to the MCU
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final McuUpdateManager mcuUpdateManager = mMcuUpdateManager;
                                if (mcuUpdateManager != null) {
                                    mcuUpdateManager.connect(mCurrentFlypad.getBluetoothDevice());
                                    // mStep switches only once the MCU connection is started, so
                                    // progress arriving during the delay is still scaled as CSR.
                                    mStep = STEP_MCU;
                                }
                            }
                        }, 1000);

                    } else {
                        notifyOnFinish(true);
                    }

                } else {
                    mMcuUpdateManager.release();
                    mMcuUpdateManager = null;

                    notifyOnFinish(true);

                }
            }
        }
    };

    /**
     * clean() runs on the calling thread before the listener is notified on the main thread.
     */
    private void notifyOnFinish(final boolean success) {
        clean();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFinish(success);
            }
        });
    }

}
