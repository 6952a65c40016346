/*
 * Shows a full-screen check of drone GPS, device GPS and barometer state before Follow Me may
 * start. The owner reports results through the three update methods. Each GPS report sets a level
 * on its status icon and recomputes the status button. That button replaces the loading layout
 * once any GPS result arrives, then takes an error or success look. Tapping it reaches the
 * listener only when both GPS sources are reported available, while the close button always calls
 * back. Purchase and trial details come from the registration manager and are set once, at
 * construction.
 */
package com.renrinix.freeflight.piloting.ui.followme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.followme.FollowMeRegistrationManager;
import com.renrinix.freeflight.piloting.preference.FollowMePreference;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class FollowMeCheckingView extends RelativeLayout
{
    /**
     * These values are used as Drawable levels on the status icons, so each icon's image is chosen
     * by level.
     */
    protected static final int PENDING_STATUS = 0;
    protected static final int SUCESS_STATUS = 1;
    protected static final int ERROR_STATUS = 2;
    protected static final int OPTIONAL_ERROR_STATUS = 3;

    /**
     * Each Available flag is paired with an Updated flag, so "not reported yet" can be told apart
     * from "reported unavailable". All four start false.
     */
    private boolean                 mDroneGpsAvailable;
    private boolean                 mDeviceGpsAvailable;
	private boolean                 mDroneGpsUpdated;
    private boolean                 mDeviceGpsUpdated;
    @NonNull
    private final TextView          mCheckingTitle;
    @NonNull
    private final TextView          mDroneStatusText;
    @NonNull
    private final TextView          mDeviceStatusText;
    @NonNull
    private final ImageView         mBarometerStatusImage;
    @NonNull
    private final CheckBox          mShowCheckbox;
    @NonNull
    private final RelativeLayout    mFollowMeStatusLayout;
    @NonNull
    private final ImageView         mFollowMeStatusImage;
    @NonNull
    private final TextView          mFollowMeStatusTextView;
    @NonNull
    private final ImageButton        mFollowMeStatusButton;
    @NonNull
    private FollowMeRegistrationManager mFollowMeRegistrationManager;
    @NonNull
    private final FollowMePreference mFollowMePreference;
    @NonNull
    private final Context mContext;
    @NonNull
    private Button          mBuyButton;
    @NonNull
    private TextView        mFreeTrialTimeLeft;

	/**
	 * Inflates the layout into this view, wires the close, status, checkbox and buy listeners,
	 * sets the buy state, applies fonts, and starts the loading animation.
	 */
	@SuppressWarnings("ConstantConditions") // Lint is not smart enough to understand that views will be non null
    public FollowMeCheckingView(@NonNull final Context context,
			@NonNull FollowMeRegistrationManager followMeRegistrationManager,
			@NonNull final FollowMeCheckingListener listener)
	{
        super(context);

        mContext = context;
        mFollowMeRegistrationManager = followMeRegistrationManager;

        mDroneGpsAvailable = false;
        mDeviceGpsAvailable = false;
        mDroneGpsUpdated = false;
        mDeviceGpsUpdated = false;

        mFollowMePreference = FollowMePreference.getInstance(context);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        inflate(context, R.layout.follow_me_checking_layout, this);

        setBackgroundResource(R.color.transparent_black);

        mCheckingTitle = (TextView) findViewById(R.id.checking_title);
        mDroneStatusText = (TextView) findViewById(R.id.checking_drone_gps_text);
        mDeviceStatusText = (TextView) findViewById(R.id.checking_phone_gps_text);
        mBarometerStatusImage = (ImageView) findViewById(R.id.checking_barometer_status_image);
        mShowCheckbox = (CheckBox) findViewById(R.id.checking_show_once_checkbox);
        mFollowMeStatusLayout = (RelativeLayout) findViewById(R.id.checking_status_layout);
        mFollowMeStatusImage = (ImageView) findViewById(R.id.checking_status_image);
        mFollowMeStatusTextView = (TextView) findViewById(R.id.checking_status_text);
        mFollowMeStatusButton = (ImageButton) findViewById(R.id.checking_status_button);
        mBuyButton = (Button) findViewById(R.id.button_buy_follow_me);
        mFreeTrialTimeLeft = (TextView) findViewById(R.id.text_time_left);

        TextView mBarometerStatusText = (TextView) findViewById(R.id.checking_barometer_text);

        TextView mBarometerStatusSubText = (TextView) findViewById(R.id.checking_barometer_subtext);

        ImageButton closeBtn = (ImageButton) findViewById(R.id.fm_checking_close_button);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackButtonPressed();
            }
        });

        // Below API 21 the close icon is tinted in code; from API 21 on, the icon is left as
        // loaded.
        if (Build.VERSION.SDK_INT < 21) {
            closeBtn.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), closeBtn.getDrawable()));
        }


        mFollowMeStatusButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps are ignored until both GPS sources report available; a source that has not
                // reported yet counts as unavailable.
                if (isAccessible()) {
                    listener.onDisclaimerAgreed();
                }
            }
        });

        // The checkbox starts from the stored preference and writes its new state back on every
        // click.
        mShowCheckbox.setChecked(mFollowMePreference.getShowOnError());
        mShowCheckbox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mFollowMePreference.setShowOnError(mShowCheckbox.isChecked());
            }
        });

        mBuyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Purchasing needs an Activity; any other context gets a generic error snackbar
                // instead.
                if (context instanceof Activity) {
                    mFollowMeRegistrationManager.purchase((Activity) context);
                } else {
                    Snackbar.make(FollowMeCheckingView.this, R.string.generic_error_message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        updateBuyState();
        
        FontUtils.applyFont(context, mCheckingTitle);
        FontUtils.applyFont(context, mDroneStatusText);
        FontUtils.applyFont(context, mDeviceStatusText);
        FontUtils.applyFont(context, mBarometerStatusText);
        FontUtils.applyFont(context, mBarometerStatusSubText);
        FontUtils.applyFont(context, mShowCheckbox);
        FontUtils.applyFont(context, mFollowMeStatusTextView);
        FontUtils.applyFont(context, mBuyButton);
        FontUtils.applyFont(context, mFreeTrialTimeLeft);

        mFollowMeStatusImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.helice_loading_animation));
    }

    /**
     * The buy button and trial text show only when Follow Me is neither purchased nor unlocked by
     * promotion. A negative day count leaves the layout's text in place. A count of 3 picks the
     * plural form for 3 and also formats 3 into it.
     */
    private void updateBuyState() {
        if (!mFollowMeRegistrationManager.isPurchased() && !mFollowMeRegistrationManager.isPromotionActivated()) {
            mBuyButton.setVisibility(View.VISIBLE);
            mFreeTrialTimeLeft.setVisibility(View.VISIBLE);

            int daysLeft = mFollowMeRegistrationManager.getTrialRemainingTime();
            if (daysLeft >= 0) {
                mFreeTrialTimeLeft.setText(SafeRes.getQuantityString(getContext().getResources(), R.plurals.days_left, daysLeft, daysLeft));
            }
        } else {
            mBuyButton.setVisibility(View.GONE);
            mFreeTrialTimeLeft.setVisibility(View.GONE);
        }

    }

	public void updateDroneGpsStatus(boolean available)
	{
        // Uses the start-side compound drawable, which sits at index 0 of the relative drawables.
        // The layout must supply one, or setLevel throws NullPointerException.
        Drawable drawable = mDroneStatusText.getCompoundDrawablesRelative()[0];
        drawable.setLevel((available ? SUCESS_STATUS : ERROR_STATUS));
        mDroneGpsAvailable = available;
        mDroneGpsUpdated = true;
        updateStatusButton();
	}

    public void updateDeviceGpsStatus(boolean available)
    {
        Drawable drawable = mDeviceStatusText.getCompoundDrawablesRelative()[0];
        drawable.setLevel((available ? SUCESS_STATUS : ERROR_STATUS));
        mDeviceGpsAvailable = available;
        mDeviceGpsUpdated = true;
        updateStatusButton();
    }

	public void updateBarometerStatus(boolean available)
	{
		Drawable drawable = mBarometerStatusImage.getDrawable();
        // A missing barometer gets the optional-error level and changes neither the status button
        // nor the access check.
        drawable.setLevel((available ? SUCESS_STATUS: OPTIONAL_ERROR_STATUS));
	}

    /**
     * Example: if only the drone reports available, the button appears with its background
     * unchanged. Once the device also reports available, the success background is set. If either
     * source reports unavailable, the error background wins, even while the other is still
     * pending. A later available report switches back to success only when both are then
     * available.
     */
    private void updateStatusButton()
    {
        if (mDroneGpsUpdated || mDeviceGpsUpdated)
        {
           mFollowMeStatusButton.setVisibility(VISIBLE);
           mFollowMeStatusLayout.setVisibility(GONE);
        }
        if ((mDroneGpsUpdated && !mDroneGpsAvailable) || (mDeviceGpsUpdated && !mDeviceGpsAvailable))
        {
            mFollowMeStatusButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_me_check_error_selector));
        }
        else if (mDroneGpsUpdated && mDeviceGpsUpdated)
        {
            mFollowMeStatusButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.follow_me_check_success_selector));
        }
    }

    private boolean isAccessible()
    {
        return (mDroneGpsAvailable && mDeviceGpsAvailable);
    }

    /**
     * Implemented by the owner: onDisclaimerAgreed fires from the status button once both GPS
     * sources are available, and onBackButtonPressed fires from the close button.
     */
    public interface FollowMeCheckingListener
	{
		void onDisclaimerAgreed();

        void onBackButtonPressed();
	}
}
