/*
 * Application entry point. It loads the native libraries once per process in a static initializer,
 * then on creation sets up the shared core manager and crash reporting. The static block runs
 * before onCreate, so the native code and the supported-product list are in place before
 * CoreManager starts. onCreate stores the context and instance in static fields, which
 * getAppContext and getApp return as null until it has run. Crash reporting is switched on or off
 * from the user's data sharing setting, which is read after the core has started.
 */
package com.renrinix.freeflight;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.arsdk.arsal.ARSAL_PRINT_LEVEL_ENUM;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.jniandroid.AndroidInfos;

import io.fabric.sdk.android.Fabric;

import java.util.EnumSet;

public class MainApplication extends Application {
    private static final String TAG = "MainApplication";
    /**
     * Set in onCreate and read through getAppContext by code with no context of its own.
     */
    private static Context sContext;
    private static MainApplication sApplication;

    static {
        // An Exception from any load is logged and skips every later load in this block, including
        // jnicore_android.
        try {
            /*** ARSDK Native libs ***/
            System.loadLibrary("jniandroid");
            System.loadLibrary("curl");
            System.loadLibrary("arsal");
            System.loadLibrary("arsal_android");
            System.loadLibrary("ulog");
            System.loadLibrary("futils");
            System.loadLibrary("pomp");
            System.loadLibrary("mux");
            System.loadLibrary("mux_android");
            System.loadLibrary("arnetworkal");
            System.loadLibrary("arnetworkal_android");
            System.loadLibrary("arnetwork");
            System.loadLibrary("arnetwork_android");
            System.loadLibrary("arcommands");
            System.loadLibrary("arcommands_android");
            System.loadLibrary("json-c");
            System.loadLibrary("ardiscovery");
            System.loadLibrary("ardiscovery_android");
            System.loadLibrary("armedia");
            System.loadLibrary("armedia_android");
            System.loadLibrary("arstream2");
            System.loadLibrary("arstream2_android");
            System.loadLibrary("arutils");
            System.loadLibrary("arutils_android");
            System.loadLibrary("aracademy");
            System.loadLibrary("aracademy_android");
            System.loadLibrary("ardatatransfer");
            System.loadLibrary("ardatatransfer_android");
            System.loadLibrary("plfng");
            System.loadLibrary("tar");
            System.loadLibrary("puf");
            System.loadLibrary("arupdater");
            System.loadLibrary("arupdater_android");
            System.loadLibrary("armavlink");
            System.loadLibrary("armavlink_android");
            System.loadLibrary("arsync");
            System.loadLibrary("arsync_android");
            System.loadLibrary("frameinfo");
            System.loadLibrary("frameinfo_android");
            System.loadLibrary("mppblackbox");
            long features = AndroidInfos.androidCpuFeatures();
            // ARM family with ARMv7 (bit 0) but without NEON (bit 2)
            if (AndroidInfos.androidCpuFamily() == 1 &&
                (features & 1L) > 0 &&
                (features & 4L) == 0) {
                // On this CPU the OpenCV, Lynx and media codec libraries are not loaded in this
                // process; only this warning is logged.
                Log.w(TAG, "armv7a, ANDROID_CPU_ARM_FEATURE_NEON not supported");
            } else {
                /*** Opencv ***/
                System.loadLibrary("opencv_world");
                /*** Lynx ***/
                System.loadLibrary("lynx");
                System.loadLibrary("lynx_android");
                System.loadLibrary("mediacodecs");
                System.loadLibrary("mediacodecs_android");
            }

            // Loaded last in both branches, after all the libraries above.
            System.loadLibrary("jnicore_android");
        } catch (Exception e) {
            Log.e(TAG, "Oops (LoadLibrary)", e);
        }
        // Outside the try, so it runs even when a library load threw.
        ARSALPrint.setMinimumLogLevel(ARSAL_PRINT_LEVEL_ENUM.ARSAL_PRINT_VERBOSE);
        // Registers these eight product types with the discovery service before any activity
        // starts.
        ARDiscoveryService.setSupportedProducts(EnumSet.of(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ANAFI4K, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P));
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Starting application");
        // Set before CoreManager.create, so any getAppContext or getApp call made while the core
        // starts already sees a value.
        sContext = getApplicationContext();
        sApplication = this;
        CoreManager.create(this);
        // create must come before getInstance; start runs before the data sharing setting is read
        // on the next line.
        CoreManager.getInstance().start();
        initCrashlytics(CoreManager.getInstance().getAuthenticationManager().isDataSharingAllowed());

        // super.onCreate is called last, after the core and crash reporting are set up.
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the secondary dex files are loadable before onCreate
        // and the rest of startup run.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static MainApplication getApp() {
        return sApplication;
    }

    /**
     * When isEnabled is false, the core is built disabled but Fabric is still initialized with it.
     */
    private void initCrashlytics(boolean isEnabled) {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
               .disabled(!isEnabled)
               .build();
        Fabric.with(this, new Crashlytics.Builder().core(core).build());

    }
}
