/*
 * Blocking screen shown when a product's firmware must be updated before use. getStartingIntent
 * stores the product's integer value as an extra, and onCreate reads it back and picks the message
 * by product family. The OK button opens UpdateListActivity for a result. Because back presses are
 * swallowed, the only way out is that list returning, which finishes this screen whatever the
 * result code. Colours are applied whenever ProductColor reports a theme change.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.AutoLaunchManager;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.FontUtils;

public class ForceUpdateActivity extends AppCompatActivity {

    private static final String TAG = "ForceUpdateActivity";

    private static final String KEY_EXTRA_PRODUCT = "KEY_EXTRA_PRODUCT";
    /**
     * Matched in onActivityResult to recognise the return from the update list.
     */
    private static final int UPDATE_REQUEST_CODE = 100;
    /**
     * Inserted into the minidrone message together with the product name.
     */
    private static final String PARROT_SUPPORT_URL = "http://www.vendor.example/support";

    private View mRootView;
    private TextView mUpdateNeededTextView;
    private ImageView mForceUpdateImageView;
    private Button mUpdateOkButton;

    private AutoLaunchManager mAutoLaunchManager;
    private ProductColor mProductColor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_update);

        mAutoLaunchManager = CoreManager.getInstance().getAutoLaunchManager();

        mRootView = findViewById(R.id.layout_force_update);
        mUpdateOkButton = (Button) findViewById(R.id.button_update_ok);
        mUpdateOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivityForResult(UpdateListActivity.getStartingIntent(ForceUpdateActivity.this), UPDATE_REQUEST_CODE);
            }
        });
        mUpdateNeededTextView = (TextView) findViewById(R.id.text_update_required);
        mForceUpdateImageView = (ImageView) findViewById(R.id.image_force_update);

        final Intent callingIntent = getIntent();
        if (callingIntent != null) {
            // A missing extra falls back to the unknown product value, so updateMessage always
            // receives a non-null enum from getFromValue.
            final int product = callingIntent.getIntExtra(KEY_EXTRA_PRODUCT, ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE
                    .getValue());
            updateMessage(ARDISCOVERY_PRODUCT_ENUM.getFromValue(product));
        }

        mProductColor = new ProductColor(this);
        // applyUiTheme runs only from this listener; onCreate does not call it directly.
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });

        FontUtils.applyFont(this, mRootView);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result code finishes this screen, including a cancel from backing out of the list,
        // so the user is never left here after visiting the update list.
        if (requestCode == UPDATE_REQUEST_CODE) {
            finish();
        }
    }

    /**
     * Back is ignored so the user cannot leave this screen without first going through the update
     * list.
     */
    @Override
    public void onBackPressed() {
        // DO NOTHING !!!!
    }

    private void updateMessage(@NonNull final ARDISCOVERY_PRODUCT_ENUM product) {
        final TextView updateMessageTextView = (TextView) findViewById(R.id.text_update_message);

        // The minidrone family message is a format string filled with the product name and the
        // support URL. The skycontroller family gets a fixed remotes message, and any other family
        // gets the default message.
        switch (ARDiscoveryService.getProductFamily(product)) {
            case ARDISCOVERY_PRODUCT_FAMILY_MINIDRONE:
                final String updateMessage = getString(R.string.black_list_rolling_spider);
                updateMessageTextView.setText(String.format(updateMessage, ARDiscoveryService.getProductName(product), PARROT_SUPPORT_URL));
                break;
            case ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER:
                updateMessageTextView.setText(getString(R.string.black_list_remotes));
                break;
            default:
                updateMessageTextView.setText(getString(R.string.black_list_bebop));
                break;
        }
    }

    private void applyUiTheme() {
        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
        mProductColor.apply(mUpdateOkButton);
        mProductColor.apply(mUpdateNeededTextView);
        mProductColor.applyToDrawable(mForceUpdateImageView);
    }

    @NonNull
    public static Intent getStartingIntent(@NonNull final Context context, @NonNull final ARDISCOVERY_PRODUCT_ENUM product) {
        final Intent intent = new Intent(context, ForceUpdateActivity.class);
        intent.putExtra(KEY_EXTRA_PRODUCT, product.getValue());
        // FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }
}
