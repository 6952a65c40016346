package com.renrinix.freeflight.core.registration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.ui.FontUtils;

/**
 * Free-trial screen of a feature: the feature is unlocked by a purchase, a promotion code or a
 * free trial (one a drone), all checked by the registration manager. The screen gives RESULT_OK
 * only once the feature is unlocked; closing it otherwise gives RESULT_CANCELED. A subclass gives
 * the feature's registration manager, title and description.
 */
public abstract class FeatureFreeTrialActivity extends AppCompatActivity {

    /**
     * Set by the subclass constructor. The system creates activities with a no-argument
     * constructor, so a subclass needs one that passes its title and description here.
     */
    @StringRes
    private final int mTitle;
    @StringRes
    private final int mDescription;

    /**
     * Set in onCreate; the view fields below are null before it too.
     */
    @NonNull
    private RegistrationManager mRegistrationManager;

    @NonNull
    private TextView mStatusView;
    @NonNull
    private View mContinueButton;
    @NonNull
    private View mStartTrialButton;
    @NonNull
    private View mBuyButton;
    @NonNull
    private EditText mPromoCodeView;

    @NonNull
    private final RegistrationManager.RegistrationListener mRegistrationListener = new RegistrationManager.RegistrationListener() {
        @Override
        public void onPurchaseInformationChanged() {
            updateView();
        }

        @Override
        public void onRegistrationInformationChanged() {
            updateView();
        }

        @Override
        public void onPromotionStartEnded(int promotionStartResult) {
            // When the feature is still locked, a failed promotion shows why: no connection or a
            // refused code.
            if (!finishIfActivated()) {
                showStatus(promotionStartResult == RegistrationManager.PROMOTION_NOT_STARTED_NO_CONNECTION ?
                        R.string.free_trial_no_connection : R.string.free_trial_promo_failed);
            }
        }

        @Override
        public void onTrialStartEnded(int trialStartResult) {
            if (!finishIfActivated()) {
                showStatus(trialStartResult == RegistrationManager.TRIAL_NOT_STARTED_NO_CONNECTION ?
                        R.string.free_trial_no_connection : R.string.free_trial_start_failed);
            }
        }
    };

    protected FeatureFreeTrialActivity(@StringRes int title, @StringRes int description) {
        mTitle = title;
        mDescription = description;
    }

    @NonNull
    protected abstract RegistrationManager getRegistrationManager();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_free_trial);
        // Set first, so the close button, back, or any finish other than finishIfActivated returns
        // cancelled.
        setResult(RESULT_CANCELED);

        mRegistrationManager = getRegistrationManager();

        final TextView titleView = (TextView) findViewById(R.id.free_trial_title);
        titleView.setText(mTitle);
        ((TextView) findViewById(R.id.free_trial_description)).setText(mDescription);
        mStatusView = (TextView) findViewById(R.id.free_trial_status);
        mContinueButton = findViewById(R.id.free_trial_continue_button);
        mStartTrialButton = findViewById(R.id.free_trial_start_button);
        mBuyButton = findViewById(R.id.free_trial_buy_button);
        mPromoCodeView = (EditText) findViewById(R.id.free_trial_promo_code);

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIfActivated();
            }
        });
        mStartTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second start while one runs; showStatus and updateView enable it again.
                mStartTrialButton.setEnabled(false);
                mRegistrationManager.startTrial();
            }
        });
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegistrationManager.purchase(FeatureFreeTrialActivity.this);
            }
        });
        findViewById(R.id.free_trial_promo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed; a blank code sends nothing and shows nothing.
                final String promoCode = mPromoCodeView.getText().toString().trim();
                if (!TextUtils.isEmpty(promoCode)) {
                    mRegistrationManager.startPromotion(promoCode);
                }
            }
        });
        findViewById(R.id.free_trial_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FontUtils.applyFont(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager holds a single listener: this screen takes it while shown.
        mRegistrationManager.addListener(mRegistrationListener);
        updateView();
    }

    @Override
    protected void onPause() {
        // Results that arrive while paused are not heard; updateView in onResume shows the state
        // they left.
        mRegistrationManager.removeListener(mRegistrationListener);
        super.onPause();
    }

    /**
     * @return true when the feature is unlocked: the screen then finishes with RESULT_OK
     */
    private boolean finishIfActivated() {
        // A valid trial also counts, so Continue and the end of a trial start finish with
        // RESULT_OK.
        if (mRegistrationManager.isPurchased() || mRegistrationManager.isPromotionActivated()
                || mRegistrationManager.isTrialValid()) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    private void updateView() {
        // A purchase or promotion closes the screen at once, even from onResume. A valid trial
        // does not: the user sees the days left and presses Continue.
        if (mRegistrationManager.isPurchased() || mRegistrationManager.isPromotionActivated()) {
            finishIfActivated();
            return;
        }
        final boolean trialValid = mRegistrationManager.isTrialValid();
        mContinueButton.setVisibility(trialValid ? View.VISIBLE : View.GONE);
        mStartTrialButton.setVisibility(!trialValid && mRegistrationManager.isTrialAvailable() ? View.VISIBLE : View.GONE);
        // Enabled on every update, even one that arrives while a trial start runs.
        mStartTrialButton.setEnabled(true);
        if (trialValid) {
            final int daysLeft = mRegistrationManager.getTrialRemainingTime();
            // A negative count leaves the status as it was. The count is passed twice: once to
            // choose the plural form, once as the number shown.
            if (daysLeft >= 0) {
                mStatusView.setText(SafeRes.getQuantityString(getResources(), R.plurals.days_left, daysLeft, daysLeft));
                mStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showStatus(int message) {
        // After a failure the trial can be started again.
        mStartTrialButton.setEnabled(true);
        mStatusView.setText(message);
        mStatusView.setVisibility(View.VISIBLE);
    }
}
