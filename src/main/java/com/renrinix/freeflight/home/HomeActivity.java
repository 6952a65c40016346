/*
 * Hosts the home screen: it sets up the toolbar and side drawer, then hands the window, views,
 * saved state and a PermissionChecker to a HomeUIController, which receives most lifecycle calls,
 * results, back presses, key events and gamepad input. While started it listens to
 * connection-state changes to start or stop an academy download for the connected device. On the
 * first creation it opens the connect splash if the user is not authenticated, and it stops the
 * core when the user backs out of the screen.
 */
package com.renrinix.freeflight.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.authentication.SplashConnectActivity;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.PermissionChecker;
import com.renrinix.freeflight.whatsnew.WhatsNewManager;

import jonathanfinerty.once.Once;

import static com.renrinix.freeflight.home.HomeLog.TAG;
import static com.renrinix.freeflight.home.HomeLog.TAG_LIFE;

public class HomeActivity extends AppCompatActivity implements GamePadInputListener {

    private static final String ONCE_SHOW_SPLASH_CONNECT = "ONCE_SHOW_SPLASH_CONNECT";

    private CoreManager mCoreManager;

    private PermissionChecker mPermissionChecker;
    private HomeUIController mUIController;

    private final ConnectionManager.IListener mConnectionListener = new ConnectionManager.IListener() {
        @Override
        public void onStateChange(@NonNull ConnectionManager.ConnectionState newState, @Nullable ARDiscoveryDeviceService droneDeviceService, @Nullable DeviceController droneDeviceController, @Nullable ARDiscoveryDeviceService remoteCtrlDeviceService, @Nullable DeviceController remoteCtrlDeviceController) {
            if (newState.isDroneConnected()) {
                // With a drone connected, the download uses the remote controller's service when
                // there is one, else the drone's own; any other state stops it.
                mCoreManager.getAcademyManager().startPudDownload(remoteCtrlDeviceService == null ? droneDeviceService : remoteCtrlDeviceService);
            } else {
                mCoreManager.getAcademyManager().stopPudDownload();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG_LIFE, "onCreate Home");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_container);

        // Fetched before anything below that reaches the core.
        mCoreManager = CoreManager.getInstance();

        // Settings toolbar as action bar and removing default title
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Setting up left menu drawer
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        // Will handle side menu items selection
        final NavigationView navigationView = (NavigationView) findViewById(R.id.home_drawer);

        mPermissionChecker = new PermissionChecker(this);
        // Built only after the drawer and toolbar exist, since it receives them;
        // savedInstanceState lets it restore what it wrote in onSaveInstanceState.
        mUIController = new HomeUIController(this, savedInstanceState, getWindow(), navigationView, toolbar, drawer, mPermissionChecker);

        // Once stores the key persistently, so the splash can open only on the very first
        // creation; the key is marked even when the user is authenticated, so a later sign-out
        // does not show it again.
        if (!Once.beenDone(ONCE_SHOW_SPLASH_CONNECT)) {
            if (!mCoreManager.getAuthenticationManager().isAuthenticated()) {
                startActivity(SplashConnectActivity.getStartingIntent(this));
            }
        }
        Once.markDone(ONCE_SHOW_SPLASH_CONNECT);

        WhatsNewManager.checkVersionUpdate(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUIController.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.v(TAG_LIFE, "onStart Home");
        super.onStart();

        mUIController.start();

        // Registered here and removed in onStop, so connection callbacks arrive only while the
        // screen is started.
        mCoreManager.getConnectionManager().registerListener(mConnectionListener);
    }

    @Override
    protected void onResume() {
        Log.v(TAG_LIFE, "onResume Home");
        super.onResume();

        mUIController.resume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before super, mirroring resume, which runs after super.
        mUIController.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Read before teardown: a configuration change recreates the activity, so the download is
        // left running; any other stop ends it, while the listener is removed in both cases.
        final boolean isChangingConfiguration = this.isChangingConfigurations();
        Log.v(TAG_LIFE, "onStop Home, config change : " + isChangingConfiguration);

        mUIController.stop();

        mCoreManager.getConnectionManager().unregisterListener(mConnectionListener);

        if (!isChangingConfiguration) {
            mCoreManager.getAcademyManager().stopPudDownload();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG_LIFE, "onDestroy Home");

        mUIController.destroy();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the checker sees the user's answer to the requests it made.
        mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller sees the result before the framework handles it.
        mUIController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A true result means the controller handled back itself and the screen stays open.
        if (!mUIController.onBackPressed()) {
            // Back not consumed by the UI: leave the screen and stop the core
            if (ActivityLifeCycle.isResumed(this)) {
                super.onBackPressed();
            } else {
                supportFinishAfterTransition();
            }
            Log.i(TAG, "The user wants to exit the application");
            // The core is stopped after finishing has started, since the user is leaving.
            mCoreManager.stop();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // The controller gets the first chance, and super only sees events it did not consume;
        // onKeyDown below works the same way.
        return mUIController.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return mUIController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
        // Gamepad input goes only to the controller, with no fallback; its result is returned as
        // is.
        return mUIController.onJoystickEvent(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX, topRightJoystickY);
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        return mUIController.onTriggerEvent(leftTriggerValue, rightTriggerValue);
    }
}
