/*
 * Hosts the calibration screen for one product. The product is taken from the saved state first,
 * then from the starting intent, then from a fallback value. It selects the layout and the UI
 * controller through CalibrationBuilder. The activity then forwards its lifecycle callbacks, back
 * presses and state saving to that controller when one exists. The product is written back into
 * the saved state, so a recreated activity calibrates the same product.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.util.ActivityLifeCycle;

public class CalibrationActivity extends AppCompatActivity {

    /**
     * One key serves both the intent extra and the saved-state entry, and both hold the product's
     * int value.
     */
    private static final String KEY_EXTRA_PRODUCT = "product";

    /**
     * This is null whenever CalibrationBuilder returns no controller, for example for a drone
     * product with no drone model in the store. Every use is therefore null-checked.
     */
    @Nullable
    private UIController mUIController;
    private ARDISCOVERY_PRODUCT_ENUM mProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        ARDISCOVERY_PRODUCT_ENUM product = null;

        // Saved state is checked before the intent, so a recreated activity keeps the product it
        // saved.
        if (savedInstanceState != null) {
            product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(savedInstanceState.getInt(KEY_EXTRA_PRODUCT));
        }

        if (product == null && intent != null && intent.hasExtra(KEY_EXTRA_PRODUCT)) {
            // hasExtra has already confirmed the extra exists, so the default argument only
            // matters if the stored value is not an int.
            product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(intent.getIntExtra(KEY_EXTRA_PRODUCT, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()));
        }

        if (product == null) {
            // This is the fallback when neither source yields a known product. For it,
            // CalibrationBuilder returns the drone layout and a null controller.
            product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;
        }

        mProduct = product;

        setContentView(CalibrationBuilder.getLayoutResId(product));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mUIController = CalibrationBuilder.buildUIController(this, product, getWindow(), savedInstanceState, new UIController.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                // The controller's own back button goes through the same back handling as the
                // system button.
                CalibrationActivity.this.onBackPressed();
            }
        });
    }

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        final Intent intent = new Intent(context, CalibrationActivity.class);
        intent.putExtra(KEY_EXTRA_PRODUCT, product.getValue());
        return intent;
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;

        if (mUIController != null) {
            // The controller is asked first, and the activity leaves only when the controller
            // returns false or is absent.
            handled = mUIController.onBackPressed();
        }

        if (!handled) {
            // The default back handling is used only while resumed. Otherwise the activity
            // finishes with supportFinishAfterTransition.
            if (ActivityLifeCycle.isResumed(this)) {
                super.onBackPressed();
            } else {
                supportFinishAfterTransition();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle callback forwards to the controller before calling the superclass, and
        // each does so only when a controller exists.
        if (mUIController != null) {
            mUIController.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        if (mUIController != null) {
            mUIController.start();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (mUIController != null) {
            mUIController.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mUIController != null) {
            mUIController.stop();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (mUIController != null) {
            mUIController.pause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mUIController != null) {
            mUIController.onSaveInstanceState(outState);
        }
        // mProduct is always set in onCreate, so it is non-null here. It is saved after the
        // controller has written its own state.
        outState.putInt(KEY_EXTRA_PRODUCT, mProduct.getValue());
        super.onSaveInstanceState(outState);
    }

}
