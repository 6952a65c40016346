/*
 * Shows the information screen for one drone product and delegates almost all behaviour to a
 * DroneInfosUiController that DroneInfosBuilder picks from the product. The product is read first
 * from saved state, then from the starting intent, and otherwise falls back to
 * ARDISCOVERY_PRODUCT_MAX. Each lifecycle step is forwarded to the controller after the framework
 * call; key and motion input goes to the controller first and reaches the framework only if it is
 * not consumed. On Lollipop and later it sets explode and shared-element title transitions. Back
 * replays the shared transition only if neither the orientation nor the drone title changed.
 */
package com.renrinix.freeflight.infos;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.transition.Explode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.TextViewEnterSharedElementCallback;
import com.renrinix.freeflight.util.TransitionUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class DroneInfosActivity extends AppCompatActivity implements GamePadInputListener
{
    private static final String TAG = "DroneInfosActivity";

    /**
     * The same key serves the intent extra and the saved-state entry.
     */
    private static final String KEY_EXTRA_PRODUCT = "product";

    private static final String ORIENTATION = "ScreenOrientation";

    /**
     * Orientation at first opening, carried across rotations through saved state; -1 means not yet
     * known.
     */
    private int mStartOrientation = -1;
    /**
     * Re-read on every creation. For example, opened in portrait and rotated to landscape,
     * mStartOrientation stays portrait while this becomes landscape, so back calls finish().
     */
    private int mEndOrientation;
    private ARDISCOVERY_PRODUCT_ENUM mProduct;

    private DroneInfosUiController mUiController;

    private String mDroneName;
    private String mDroneInfosTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate ");
        super.onCreate(savedInstanceState);

        // Restoring from the bundle keeps the first orientation instead of the one after a
        // rotation.
        if (savedInstanceState != null)
            mStartOrientation = savedInstanceState.getInt(ORIENTATION, -1);

        if (mStartOrientation == -1)
            mStartOrientation = getResources().getConfiguration().orientation;

        mEndOrientation = getResources().getConfiguration().orientation;
        final Intent intent = getIntent();
        mProduct = null;
        if (savedInstanceState != null)
        {
            // onSaveInstanceState always stores a product, because the steps below leave mProduct
            // non-null by the end of onCreate.
            mProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(savedInstanceState.getInt(KEY_EXTRA_PRODUCT));
        }

        if (mProduct == null && intent != null && intent.hasExtra(KEY_EXTRA_PRODUCT))
        {
            // If getFromValue returns null here, the next check falls back to
            // ARDISCOVERY_PRODUCT_MAX.
            mProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(intent.getIntExtra(KEY_EXTRA_PRODUCT, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()));
        }
        if (mProduct == null)
        {
            mProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;
        }

        setContentView(R.layout.activity_drone_infos);
        final TextView titleTextView = (TextView) findViewById(R.id.title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            titleTextView.setTransitionName("DroneName");
            // getStartingIntent does not add this extra, so it stays null unless the caller puts
            // it in the intent. Below Lollipop it is never read, so back always uses finish().
            mDroneName = getIntent().getStringExtra("DroneNameText");
            // Apply activity transition - L+ only
            final Window window = getWindow();
            final Explode transition = new Explode();
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
            window.setEnterTransition(transition);
            window.setExitTransition(transition);

            // set a transition
            window.setSharedElementEnterTransition(TransitionUtils.makeSharedElementTextSizeTransition(this, R.id.title));

            setEnterSharedElementCallback(new TextViewEnterSharedElementCallback(getResources().getDimensionPixelSize(R.dimen.home_tile_text_size),
                    getResources().getDimensionPixelSize(R.dimen.home_title_text_size)));
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Below Lollipop the back icon is tinted here by hand.
            backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        }

        final CoreManager shared = CoreManager.getInstance();
        // The model may be null; the title then stays null, the shared return transition is
        // skipped, and the controller receives null.
        DroneModel droneModel = (DroneModel) shared.getModelStore().getModel();
        if (droneModel != null)
        {
            mDroneInfosTitle = droneModel.getName();
        }

        final GamePadManager gamePadManager = shared.getGamePadManager();
        final DeviceConnector deviceConnector = shared.getDeviceConnector();
        final SmartLocationManager smartLocationManager = shared.getSmartLocationManager();
        mUiController = DroneInfosBuilder.buildUiController(this, droneModel, mProduct, getWindow(), gamePadManager, deviceConnector, smartLocationManager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(ORIENTATION, mStartOrientation);
        outState.putInt(KEY_EXTRA_PRODUCT, mProduct.getValue());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mUiController.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUiController.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUiController.pause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mUiController.stop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mUiController.destroy();
    }

    @Override
    public void onBackPressed()
    {
        // The controller is notified before either exit path, whichever one follows.
        mUiController.onBackPressed();
        // The shared element transition is only used when the orientation and the title did not change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mEndOrientation == mStartOrientation
                && mDroneName != null && mDroneName.equals(mDroneInfosTitle))
        {
            // While the activity is resumed, the default back handling runs; otherwise
            // supportFinishAfterTransition ends the activity after its return transition.
            if (ActivityLifeCycle.isResumed(this))
            {
                super.onBackPressed();
            }
            else
            {
                supportFinishAfterTransition();
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent)
    {
        // The controller gets the first chance; the framework handles only events the controller
        // does not consume. onKeyUp and onGenericMotionEvent follow the same rule.
        return mUiController.onKeyDown(keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent)
    {
        return mUiController.onKeyUp(keyCode, keyEvent) || super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent motionEvent)
    {
        return mUiController.onGenericMotionEvent(motionEvent) || super.onGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY)
    {
        // Gamepad callbacks have no framework fallback; the result is whatever the controller
        // returns.
        return mUiController.onJoystickEvent(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX,
                topRightJoystickY);
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue)
    {
        return mUiController.onTriggerEvent(leftTriggerValue, rightTriggerValue);
    }

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product)
    {
        // Only the product is stored; the DroneNameText extra read in onCreate must be added by
        // the caller.
        Intent intent = new Intent(context, DroneInfosActivity.class);
        intent.putExtra(KEY_EXTRA_PRODUCT, product.getValue());
        return intent;
    }
}
