/*
 * Shows the mapping screen for the controller that the shared GamePadManager currently has
 * selected. The selected pad decides which of the two configuration views is shown:
 * RcControllerGamePad instances get the RC view and anything else gets the generic view. The pad's
 * state controls whether the configuration layout, the reset button and the "no controller" layout
 * are visible. The selected-pad listener is added in onStart and dropped in onStop, while the list
 * listener lives from onCreate to onDestroy. Results from child screens save joystick parameters,
 * confirm leaving, or confirm a pending pad change.
 */
package com.renrinix.freeflight.gamepad;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.gamepad.configuration.ConfigurationView;
import com.renrinix.freeflight.gamepad.configuration.GamePadConfigurationView;
import com.renrinix.freeflight.gamepad.configuration.RcControllerConfigurationView;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.gamepad.preferences.GamePadJoystickParams;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.List;

public class GamePadConfigurationActivity extends AppCompatActivity implements GamePadInputListener {

    private static final String TAG = "GamePadConfigActivity";

    /**
     * Request codes that onActivityResult uses to tell the two confirmation results apart.
     */
    private static final int CONFIRM_EXIT_REQUEST_CODE = 164;
    private static final int CONFIRM_CHANGE_REQUEST_CODE = 165;

    private ImageButton mBackButton;
    private View mNoControllerLayout;
    private View mRemoteConfigurationLayout;
    private Button mResetButton;
    private GamePadConfigurationView mGamePadConfigurationView;
    private RcControllerConfigurationView mRcControllerConfigurationView;
    /**
     * Last state applied by updateConnectedStatus; -1 means none yet, so the next real state
     * always counts as a change and refreshes the layouts.
     */
    private int mGamePadState = -1;

    @NonNull
    private GamePadManager mGamePadManager;
    @Nullable
    private GamePad mGamePad;
    @NonNull
    private ProductColor mProductColor;
    @Nullable
    private GamePad mGamePadToSelect;

    /**
     * Either the generic or the RC view; the reset button and the start/stop/terminate calls
     * always target whichever one this holds.
     */
    private ConfigurationView mCurrentConfigurationView;

    @NonNull
    private final GamePadManager.GamePadListListener mGamePadListListener = new GamePadManager.GamePadListListener() {
        @Override
        public void onGamePadListChange(@NonNull List<GamePad> knownGamePads, @NonNull List<GamePad> discoveredGamePads) {
            updateNoControllerVisibility(discoveredGamePads);
        }
    };
    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener() {
        @Override
        public void onGamePadChange(@Nullable GamePad selectedGamePad) {
            Log.d(TAG, "onGamePadChange " + selectedGamePad);
            // Repeated notifications for the same pad are ignored; only a real switch moves the
            // state listener and rebuilds the view.
            if (mGamePad != selectedGamePad) {
                if (mGamePad != null) {
                    mGamePad.removeStateListener(mGamePadStateListener);
                }

                mGamePad = selectedGamePad;
                // Reset so that the new pad's first reported state is applied even if it equals
                // the old pad's last state.
                mGamePadState = -1;

                setGamePad();
                updateResetButtonVisibility();

                if (mGamePad != null) {
                    mGamePad.addStateListener(mGamePadStateListener);
                }
            }
        }
    };
    private final GamePad.StateListener mGamePadStateListener = new GamePad.StateListener() {
        @Override
        public void onChange(@NonNull GamePad gamePad) {
            Log.d(TAG, "onChange " + gamePad.getState());
            // Late callbacks from a pad that is no longer selected are dropped.
            if (mGamePad == gamePad) {
                updateConnectedStatus(gamePad.getState());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_mapping);

        mGamePadManager = CoreManager.getInstance().getGamePadManager();

        mBackButton = (ImageButton) findViewById(R.id.button_back);
        mNoControllerLayout = findViewById(R.id.layout_gamepad_no_controller);
        mRemoteConfigurationLayout = findViewById(R.id.layout_remote_configuration);

        mGamePadConfigurationView = (GamePadConfigurationView) findViewById(R.id.game_pad_configuration);
        mRcControllerConfigurationView = (RcControllerConfigurationView) findViewById(R.id.rc_controller_configuration);
        mResetButton = (Button) findViewById(R.id.button_reset);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePadConfigurationActivity.this.onBackPressed();
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mBackButton.getDrawable()));
        }

        // The generic view is current until a selected RC controller switches it, so onStart's
        // first start() always goes to it.
        mGamePadConfigurationView.setActivity(this);
        mCurrentConfigurationView = mGamePadConfigurationView;
        mGamePadConfigurationView.setVisibility(View.VISIBLE);
        mRcControllerConfigurationView.setVisibility(View.GONE);

        // mGamePadState is still -1 here, so this call always passes the change check and sets the
        // initial visibility of every layout.
        updateConnectedStatus(1);

        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentConfigurationView.resetPreferences();
            }
        });

        // Registered for the whole activity lifetime, including across a rotation of this
        // instance, and removed in onDestroy.
        mGamePadManager.addGamePadListListener(mGamePadListListener);

        fixPreLollipopTheme();
        mProductColor = new ProductColor(this.getApplicationContext());
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });

        FontUtils.applyFont(this, mResetButton);
        FontUtils.applyFont(this, findViewById(R.id.gamepad_title));
        FontUtils.applyFont(this, findViewById(R.id.text_no_controller_detected));
        FontUtils.applyFont(this, findViewById(R.id.text_no_controller_detected_description));

        if (savedInstanceState != null) {
            updateResetButtonVisibility();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);
        mCurrentConfigurationView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // mGamePad is cleared so that, after the next onStart, the selected-pad callback sees a
        // different pad and calls setGamePad again.
        mCurrentConfigurationView.stop();
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);

        if (mGamePad != null) {
            mGamePad.removeStateListener(mGamePadStateListener);
            mGamePad = null;
        }

        // On a rotation the scan keeps running for the recreated activity.
        if (!isChangingConfigurations()) {
            mGamePadManager.stopScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // On a rotation the configuration view is kept and the default pad is not restored.
        // Otherwise the default pad is selected again and put in MODE_NAVIGATION.
        if (!isChangingConfigurations()) {
            mCurrentConfigurationView.terminate();

            mGamePadManager.selectDefaultGamePad();
            GamePad gamePad = mGamePadManager.getSelectedGamePad();
            if (gamePad != null) {
                gamePad.setMode(GamePad.MODE_NAVIGATION);
            }
        }

        mGamePadManager.removeGamePadListListener(mGamePadListListener);

        // The callback is cleared first so that applyUiTheme can no longer be reached on a
        // destroyed activity.
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 returns a GamePadJoystickParams parcel under "JOYSTICK_PARAMS_EXTRA" for the
        // generic view. An exit confirmation leaves through ActivityLifeCycle, and a change
        // confirmation selects the pending pad.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    GamePadJoystickParams gamePadJoystickParams = (GamePadJoystickParams) data.getParcelableExtra("JOYSTICK_PARAMS_EXTRA");
                    mGamePadConfigurationView.saveGamePadPreferences(gamePadJoystickParams);
                    break;
                case CONFIRM_EXIT_REQUEST_CODE:
                    ActivityLifeCycle.onBackPressed(this);
                    break;
                case CONFIRM_CHANGE_REQUEST_CODE:
                    mGamePadManager.selectGamePad(mGamePadToSelect);
                    mGamePadToSelect = null;
                    break;
            }

        } else if (requestCode == CONFIRM_CHANGE_REQUEST_CODE) {
            mGamePadToSelect = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the RC view while its pad is connected first asks for confirmation; the OK
        // result then completes the back navigation in onActivityResult.
        if (mCurrentConfigurationView == mRcControllerConfigurationView && mGamePadState == GamePad.STATE_CONNECTED) {
            startActivityForResult(new Intent(this, ConfirmRcConfigurationExitActivity.class), CONFIRM_EXIT_REQUEST_CODE);
        } else {
            super.onBackPressed();
        }
    }

    private void updateGamePadConnected(boolean isConnected) {
        mRemoteConfigurationLayout.setVisibility(isConnected ? View.VISIBLE : View.GONE);
    }

    private void updateResetButtonVisibility() {
        if (mGamePadState == GamePad.STATE_CONNECTED) {
            mResetButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mResetButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateNoControllerVisibility(List<GamePad> discoveredGamePads) {
        GamePad gamePad = mGamePadManager.getSelectedGamePad();
        // Either a discovered pad or a connected selected pad hides the layout. When called with
        // null from updateConnectedStatus, only the selected pad's connection decides; for
        // example, no selection gives VISIBLE.
        if ((discoveredGamePads != null && discoveredGamePads.size() > 0) || (gamePad != null && gamePad.isConnected())) {
            mNoControllerLayout.setVisibility(View.GONE);
        } else {
            mNoControllerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateConnectedStatus(int newState) {
        // A repeated state does nothing. A state outside the three listed cases leaves the
        // configuration layout unchanged but still refreshes the reset button and the "no
        // controller" layout.
        if (mGamePadState != newState) {
            Log.d(TAG, "updateConnectedStatus " + newState);
            mGamePadState = newState;

            switch (mGamePadState) {
                case GamePad.STATE_DISCONNECTED:
                case GamePad.STATE_CONNECTING:
                    updateGamePadConnected(false);
                    break;
                case GamePad.STATE_CONNECTED:
                    updateGamePadConnected(true);
                    break;
            }

            updateResetButtonVisibility();
            updateNoControllerVisibility(null);
        }
    }

    private void setGamePad() {
        // A null pad takes the generic branch. Without a user drone, the generic view gets
        // ARDISCOVERY_PRODUCT_MAX as its product.
        if (mGamePad instanceof RcControllerGamePad) {
            switchConfigurationView(mRcControllerConfigurationView);
            mRcControllerConfigurationView.setGamePad((RcControllerGamePad) mGamePad);
        } else {
            switchConfigurationView(mGamePadConfigurationView);
            UserDrone userDrone = CoreManager.getInstance().getUserSettings().getUserDrone();
            ARDISCOVERY_PRODUCT_ENUM product = (userDrone != null) ? userDrone.getProduct() : ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;
            mGamePadConfigurationView.setGamePad(mGamePad, product);
        }
    }

    private void switchConfigurationView(@NonNull ConfigurationView newView) {
        // The old view is hidden, stopped and terminated before the new one becomes visible.
        if (mCurrentConfigurationView != newView) {
            mCurrentConfigurationView.setVisible(false);
            mCurrentConfigurationView.stop();
            mCurrentConfigurationView.terminate();
            mCurrentConfigurationView = newView;
            mCurrentConfigurationView.setVisible(true);
        }
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
        // Joystick input goes only to the generic view and only while it is visible; otherwise
        // false reports the event as not handled.
        return mGamePadConfigurationView.getVisibility() == View.VISIBLE ? mGamePadConfigurationView.onJoystickEvent(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX, topRightJoystickY) : false;
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        return mGamePadConfigurationView.getVisibility() == View.VISIBLE ? mGamePadConfigurationView.onTriggerEvent(leftTriggerValue, rightTriggerValue) : false;
    }

    private void fixPreLollipopTheme() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mBackButton.getDrawable()));
        }
    }

    private void applyUiTheme() {
        // Theme changes are applied only to the generic view.
        mGamePadConfigurationView.applyUiTheme(mProductColor);
    }
}
