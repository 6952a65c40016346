/*
 * Screen for editing the sensitivity (expo) curves of one gamepad stick's two axes. The intent
 * supplies the product, the joystick type and the title. Once the activity is started, the
 * selected-gamepad listener binds a pad and reads its preferences for that product. If those
 * preferences own axis expos, their two values fill the X and Y curve views and the pad's state is
 * watched. Edits in either view are written back under the axis id that matches the view and the
 * stick. The screen closes if the pad is lost or swapped, its preferences lack expos, or its state
 * is anything other than connected.
 */
package com.renrinix.freeflight.gamepad.configuration;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.preferences.GamePadPreferences;
import com.renrinix.freeflight.gamepad.preferences.GamePadRemotePreferences;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class PresetJoystickSensibility extends AppCompatActivity implements CurveGridView.OnCurveChangeListener {
    private static final String TAG = "PresetJoystickSensibility";

    @Nullable
    private View mRootView;

    public static final String PRODUCT_EXTRA ="PRODUCT_EXTRA";

    /**
     * Keys into the SparseArray returned by getAxisExpo and passed to updateAxisExpo: 0 and 1 are
     * the left stick, 2 and 3 the right stick.
     */
    public static final int AXIS_LEFT_LR_ID = 0;
    public static final int AXIS_LEFT_UD_ID = 1;
    public static final int AXIS_RIGHT_LR_ID = 2;
    public static final int AXIS_RIGHT_UD_ID = 3;


    /**
     * Null until preferences are loaded, or when the SparseArray has no entry for the key; a null
     * type leaves its curve view untouched.
     */
    @Nullable
    private ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM mXExpoType;
    @Nullable
    private ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM mYExpoType;

    @Nullable
    private ARDISCOVERY_PRODUCT_ENUM mProduct;

    /* CurveView */
    private CurveGridView mJsXCurveView;
    private CurveGridView mJsYCurveView;

    /* Gamepad */
    private GamePad mGamePad;
    private GamePadManager mGamePadManager;
    private GamePadRemotePreferences.AxisExpoOwner mAxisExpoOwner;

    private ProductColor mProductColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration_preset_joystick_sensibility_view);

        mRootView = findViewById(R.id.layout_preset_joystick_sensibility);

        ImageButton mBackButton = findViewById(R.id.button_back);
        if (mBackButton != null) {
            // Below Lollipop the back icon is tinted in code with ThemeTintDrawable; from Lollipop
            // on the drawable is used as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable backDrawable = mBackButton.getDrawable();
                backDrawable = ThemeTintDrawable.getTintedDrawable(this, backDrawable);
                mBackButton.setImageDrawable(backDrawable);
            }
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mJsXCurveView = findViewById(R.id.first_curve_view);
        if (mJsXCurveView != null)
            mJsXCurveView.addListener(this);

        mJsYCurveView = findViewById(R.id.second_curve_view);
        if (mJsYCurveView != null)
            mJsYCurveView.addListener(this);

        // The intent is read here, before any listener is registered in onStart, so mJsType is
        // already set when updateAxisExpo or onCurveChange first run.
        getProduct(getIntent());
        getJoystickType(getIntent());
        getJoystickName(getIntent());

        mProductColor = new ProductColor(this);
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });
        mGamePadManager = CoreManager.getInstance().getGamePadManager();

        FontUtils.applyFont(this, mRootView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);
    }

    @Override
    protected void onStop() {
        // Both listeners are removed so a stopped activity gets no callbacks; mGamePad is kept, so
        // on restart the same pad still passes the identity check in onGamePadChange.
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);
        if (mGamePad != null)
            mGamePad.removeStateListener(mGamePadStateListener);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Every closing path runs through here, and detaching the state listener first stops any
        // further onChange calls.
        if (mGamePad != null)
            mGamePad.removeStateListener(mGamePadStateListener);
        // Outside the resumed state the activity finishes through supportFinishAfterTransition
        // instead of the default back handling.
        if (ActivityLifeCycle.isResumed(this)) {
            super.onBackPressed();
        } else {
            supportFinishAfterTransition();
        }
    }

    private void refreshCurveGridViews() {
        if (mXExpoType != null)
            mJsXCurveView.refreshCurveWithExpoType(mXExpoType);
        if (mYExpoType != null)
            mJsYCurveView.refreshCurveWithExpoType(mYExpoType);
    }

    /**
     * Relies on mAxisExpoOwner, which doPreferencesSupportPreset sets before its first call; the
     * state listener that also calls this is only added after that. Example: mJsType 1 reads keys
     * 0 and 1, while mJsType 0 or 2 reads keys 2 and 3.
     */
    private void updateAxisExpo() {
        SparseArray<ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM> axisExpos = mAxisExpoOwner.getAxisExpo();
        // joystick type 1 edits the left stick axes, any other type the right stick axes
        if (mJsType == 1) {
            mXExpoType = axisExpos.get(AXIS_LEFT_LR_ID);
            mYExpoType = axisExpos.get(AXIS_LEFT_UD_ID);
        } else {
            mXExpoType = axisExpos.get(AXIS_RIGHT_LR_ID);
            mYExpoType = axisExpos.get(AXIS_RIGHT_UD_ID);
        }
        refreshCurveGridViews();
    }

    @Override
    public void onCurveChange(@NonNull final CurveGridView updating,
                              @NonNull final ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM curveType) {
        // Any view other than the X view maps to the vertical axis. Example: with mJsType 1, an
        // event from mJsYCurveView gives axisId 1 (AXIS_LEFT_UD_ID).
        int axisId;
        if (mJsType == 1) {
            axisId = updating == mJsXCurveView ? AXIS_LEFT_LR_ID : AXIS_LEFT_UD_ID;
        } else {
            axisId = updating == mJsXCurveView ? AXIS_RIGHT_LR_ID : AXIS_RIGHT_UD_ID;
        }
        mAxisExpoOwner.updateAxisExpo(axisId, curveType);
    }

    /**
     * The cast is safe only because onGamePadChange checks instanceof RemotePreferencesOwner
     * before calling this. When supported, it also stores the owner and loads the curves as a side
     * effect.
     */
    private boolean doPreferencesSupportPreset() {
        boolean supportSensibilityPreset = true;
        // Check if preference support preset
        final GamePad.RemotePreferencesOwner gamePadPreferences = (GamePad.RemotePreferencesOwner) mGamePad;
        final GamePadPreferences preferences = gamePadPreferences.getPreferences(mProduct);
        if (preferences instanceof GamePadRemotePreferences.AxisExpoOwner) {
            mAxisExpoOwner = (GamePadRemotePreferences.AxisExpoOwner) preferences;
            updateAxisExpo();
        } else {
            supportSensibilityPreset = false;
        }
        return supportSensibilityPreset;
    }

    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener() {
        @Override
        public void onGamePadChange(@Nullable GamePad gamePad) {
            // Closes when no pad is selected, when the pad differs from the one already bound, or
            // when it has no remote preferences. While mGamePad is still null, the first
            // qualifying pad is accepted.
            if (gamePad == null ||
                    (mGamePad != null && mGamePad != gamePad) ||
                    !(gamePad instanceof GamePad.RemotePreferencesOwner)) {
                onBackPressed();
                return;
            }

            mGamePad = gamePad;
            // After onBackPressed here, the state listener below is not added to the pad.
            if (!doPreferencesSupportPreset()) {
                onBackPressed();
                return;
            }

            if (mGamePad != null) {
                mGamePad.addStateListener(mGamePadStateListener);
            }
        }
    };

    private final GamePad.StateListener mGamePadStateListener = new GamePad.StateListener() {
        @Override
        public void onChange(@NonNull GamePad gamePad) {
            // Only STATE_CONNECTED keeps the screen open and reloads the curves. Any other state closes
            // it.
            if (gamePad.getState() == GamePad.STATE_CONNECTED) {
                updateAxisExpo();
            } else {
                onBackPressed();
            }
        }
    };


    /* UI Update */
    private void getProduct(@NonNull final Intent intent) {

        // A missing extra falls back to ARDISCOVERY_PRODUCT_MAX's value before mapping back to the
        // enum; the result chooses which product's preferences are read.
        final int product = intent.getIntExtra(PRODUCT_EXTRA, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue());
        mProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(product);
    }

    /**
     * 0 by default; any value other than 1 selects the right stick.
     */
    private int mJsType = 0;

    private void getJoystickType(@NonNull final Intent intent) {
        final int stickType = intent.getIntExtra("JOYSTICK_TYPE_EXTRA", 0);
        mJsType = stickType;
    }

    private void getJoystickName(@NonNull final Intent intent) {

        // With no name extra, the title keeps whatever text the layout gives it.
        final String name = intent.getStringExtra("JOYSTICK_NAME_EXTRA");

        if (name != null) {
            TextView mTitle = findViewById(R.id.text_joystick_name);
            if (mTitle != null)
                mTitle.setText(name);
        }
    }

    /* UI Theme */
    private void applyUiTheme() {

        // Runs on each ProductColor theme change and applies the product background and main line
        // color to the root view and both curves.
        if (mRootView != null)
            mRootView.setBackground(mProductColor.getProductBackgroundDrawable());

        //curves color
        if (mJsXCurveView != null)
            mJsXCurveView.setLineColor(mProductColor.getProductMainColor());
        if (mJsYCurveView != null)
            mJsYCurveView.setLineColor(mProductColor.getProductMainColor());
    }
}
