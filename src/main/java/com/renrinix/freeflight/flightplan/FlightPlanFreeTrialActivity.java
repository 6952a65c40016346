package com.renrinix.freeflight.flightplan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.registration.RegistrationManager;

/**
 * The flight plan's purchase and trial screen, shown before the plan when the feature is neither
 * bought nor unlocked by a promotion. It offers to buy the feature, to enter a promotion code or to
 * start the free trial, says why a code or a trial start failed, and lets the user go on
 * (RESULT_OK) only while the feature is activated: bought, promoted or in a valid trial.
 */
public class FlightPlanFreeTrialActivity extends AppCompatActivity {

    @NonNull
    private FlightPlanRegistrationManager mRegistrationManager;

    private TextView mMessageView;
    private Button mStartTrialButton;
    private Button mContinueButton;

    /**
     * Every event first refreshes the screen, which may finish it. Start-result events then show
     * why a start failed.
     */
    private final RegistrationManager.RegistrationListener mRegistrationListener = new RegistrationManager.RegistrationListener() {
        @Override
        public void onPurchaseInformationChanged() {
            onRegistrationChanged();
        }

        @Override
        public void onRegistrationInformationChanged() {
            onRegistrationChanged();
        }

        @Override
        public void onPromotionStartEnded(int promotionStartResult) {
            onRegistrationChanged();
            // Runs after the refresh, so the failure text replaces the message the refresh has
            // just set.
            showFailure(promotionStartResult, R.string.free_trial_promo_failed);
        }

        @Override
        public void onTrialStartEnded(int trialStartResult) {
            onRegistrationChanged();
            showFailure(trialStartResult, R.string.free_trial_start_failed);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_plan_free_trial);
        mRegistrationManager = CoreManager.getInstance().getFlightPlanRegistrationManager();

        mMessageView = (TextView) findViewById(R.id.text_flightplan_free_trial_message);
        mStartTrialButton = (Button) findViewById(R.id.button_flightplan_free_trial_start);
        mContinueButton = (Button) findViewById(R.id.button_flightplan_free_trial_continue);

        findViewById(R.id.button_flightplan_free_trial_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegistrationManager.purchase(FlightPlanFreeTrialActivity.this);
            }
        });
        mStartTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the next refresh turns it back on, so further taps
                // meanwhile do not call startTrial again.
                mStartTrialButton.setEnabled(false);
                mRegistrationManager.startTrial();
            }
        });
        final EditText promoCodeView = (EditText) findViewById(R.id.edit_flightplan_free_trial_promo_code);
        findViewById(R.id.button_flightplan_free_trial_promo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a code of spaces only counts as empty and is not sent.
                final String promoCode = promoCodeView.getText().toString().trim();
                if (!TextUtils.isEmpty(promoCode)) {
                    mRegistrationManager.startPromotion(promoCode);
                }
            }
        });
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time, since the trial may have run out after the button was
                // shown.
                if (mRegistrationManager.isActivated()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only between onResume and onPause. The refresh right after picks up any change
        // made while not listening.
        mRegistrationManager.addListener(mRegistrationListener);
        onRegistrationChanged();
    }

    @Override
    protected void onPause() {
        mRegistrationManager.removeListener(mRegistrationListener);
        super.onPause();
    }

    /**
     * A purchase or promotion closes the screen at once. A valid trial only shows Continue, so the
     * user still sees the offer until tapping it.
     */
    private void onRegistrationChanged() {
        if (mRegistrationManager.isPurchased() || mRegistrationManager.isPromotionActivated()) {
            // Nothing left to offer: go on to the plan.
            setResult(RESULT_OK);
            finish();
            return;
        }
        final boolean trialValid = mRegistrationManager.isTrialValid();
        if (trialValid) {
            mMessageView.setText(getString(R.string.flightplan_free_trial_remaining, mRegistrationManager.getTrialRemainingTime()));
        } else {
            mMessageView.setText(R.string.flightplan_free_trial_message);
        }
        // Start is offered only when no trial is running and one is still available. Continue is
        // shown only while the trial is valid.
        mStartTrialButton.setVisibility(!trialValid && mRegistrationManager.isTrialAvailable() ? View.VISIBLE : View.GONE);
        // Turns the button back on after a tap disabled it, whatever the start's outcome.
        mStartTrialButton.setEnabled(true);
        mContinueButton.setVisibility(trialValid ? View.VISIBLE : View.GONE);
    }

    private void showFailure(int startResult, int failedMessage) {
        // Any result other than TRIAL_STARTED counts as a failure. Nothing is shown once
        // finishing, as the refresh may just have closed the screen. No connection gets its own
        // text; every other failure gets the given one.
        if (startResult != RegistrationManager.TRIAL_STARTED && !isFinishing()) {
            mMessageView.setText(startResult == RegistrationManager.TRIAL_NOT_STARTED_NO_CONNECTION ?
                    R.string.free_trial_no_connection : failedMessage);
        }
    }
}
