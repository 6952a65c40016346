/*
 * Fills the summary page of one flight run: location, duration, drone type and icon, crash count,
 * controller model, battery used, a star grade and a public/private choice. onCreateView binds and
 * styles the views and wires the rating bar and radio group so that edits go through
 * updateRunGrade. onResume then calls displayRunDetails, which reads the run summary and optional
 * details and writes every field. Nothing is filled while the run summary is null. A ProductColor
 * instance recolors the radio buttons and status bar on theme changes and is destroyed in
 * onDestroy.
 */
package com.renrinix.freeflight.academy.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.text.MessageFormat;

public class MyFlightsDetailsSummaryFragment extends MyFlightsDetailsFragment
{
    /**
     * Each view field is assigned in onCreateView and read later by displayRunDetails and
     * applyUiTheme, which therefore depend on the view having been created.
     */
    @NonNull
    private TextView mLocationTextView;
    @NonNull
    private TextView mTimeTextView;
    @NonNull
    private TextView mDroneTypeTextView;
    @NonNull
    private TextView mBatteryTextView;
    @NonNull
    private TextView mCrashTextView;
    @NonNull
    private TextView mDeviceTextView;

    @NonNull
    private ImageView mDroneTypeImageView;

    @NonNull
    private RatingBar mRatingBar;

    @NonNull
    private RadioGroup mRunTypeRadioGroup;
    @NonNull
    private RadioButton mRunTypePublic;
    @NonNull
    private RadioButton mRunTypePrivate;

    @NonNull
    private View mStatusBarLayout;

    @NonNull
    private ProductColor mProductColor;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.my_flights_details_summary_fragment, container, false);

        mStatusBarLayout = rootView.findViewById(R.id.layout_flight_details_status_bar);
        mRunTypeRadioGroup = (RadioGroup)rootView.findViewById(R.id.radiogroup_my_flights_details_run_type);
        mRunTypePublic = (RadioButton)rootView.findViewById(R.id.radiogroup_my_flights_details_run_type_public);
        mRunTypePrivate = (RadioButton)rootView.findViewById(R.id.radiogroup_my_flights_details_run_type_private);
        mLocationTextView = (TextView)rootView.findViewById(R.id.text_my_flights_details_location);
        mTimeTextView = (TextView)rootView.findViewById(R.id.text_my_flights_details_time);
        mDroneTypeTextView = (TextView)rootView.findViewById(R.id.text_my_flights_details_drone_type);
        mBatteryTextView = (TextView)rootView.findViewById(R.id.text_my_flights_details_battery);
        mCrashTextView = (TextView)rootView.findViewById(R.id.text_my_flights_details_crash);
        mDeviceTextView = (TextView)rootView.findViewById(R.id.text_my_flights_details_device);
        mRatingBar = (RatingBar)rootView.findViewById(R.id.ratingbar_my_flights_details_note);

        ImageView locationImageView= (ImageView)rootView.findViewById(R.id.image_my_flights_details_location);
        ImageView timeImageView= (ImageView)rootView.findViewById(R.id.image_my_flights_details_time);
        // The drone image is not tinted here, because displayRunDetails replaces its drawable with
        // a product icon and tints that one.
        mDroneTypeImageView= (ImageView)rootView.findViewById(R.id.image_my_flights_details_drone_type);
        ImageView batteryImageView= (ImageView)rootView.findViewById(R.id.image_my_flights_details_battery);
        ImageView crashImageView= (ImageView)rootView.findViewById(R.id.image_my_flights_details_crash);
        ImageView deviceImageView= (ImageView)rootView.findViewById(R.id.image_my_flights_details_device);

        applyFonts();

        // The cast truncates the float rating, so 3.5 stars becomes grade 3. Comparing with the
        // stored grade stops a rating equal to the run's own grade from being sent again, such as
        // the one displayRunDetails sets through setRating.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                ARAcademyRun run = getRunSummary();
                if (run != null && ((int)rating) != run.getGrade())
                {
                    updateRunGrade((int)rating);
                }
            }
        });

        Activity activity = getActivity();
        // The rating bar gets a fixed yellow tint, while the icons below get the theme tint.
        ThemeTintDrawable.tintRatingBar(mRatingBar, ContextCompat.getColor(activity, R.color.yellow));

        locationImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(activity, locationImageView.getDrawable()));
        timeImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(activity, timeImageView.getDrawable()));
        batteryImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(activity, batteryImageView.getDrawable()));
        crashImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(activity, crashImageView.getDrawable()));
        deviceImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(activity, deviceImageView.getDrawable()));

        // Public sends true and private sends false to the boolean overload of updateRunGrade, and
        // any other id is ignored. The check call in displayRunDetails also fires this listener.
        mRunTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id)
            {
                ARAcademyRun run = getRunSummary();
                if (run != null)
                {
                    switch (id)
                    {
                        case R.id.radiogroup_my_flights_details_run_type_public:
                            updateRunGrade(true);
                            break;
                        case R.id.radiogroup_my_flights_details_run_type_private:
                            updateRunGrade(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Recolors the radio buttons and status bar through applyUiTheme whenever the theme
        // changes. The instance is released in onDestroy.
        mProductColor = new ProductColor(getContext());
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener()
        {
            @Override
            public void onThemeChanged()
            {
                applyUiTheme();
            }
        });

        // The radio buttons get their font here because applyFonts covers only the six text views.
        FontUtils.applyFont(getContext(), mRunTypePrivate);
        FontUtils.applyFont(getContext(), mRunTypePublic);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-reads the run on every resume rather than once at creation, so the fields reflect the
        // run as it is when the page returns.
        displayRunDetails();
    }

    /**
     * Only the summary decides whether anything is shown. With a null summary no field is touched
     * and the layout defaults remain. The details object is used only to decide whether to compute
     * battery used.
     */
    private void displayRunDetails()
    {
        ARAcademyRun run = getRunSummary();
        ARAcademyRunDetails runDetails = getRunDetails();
        if (run != null)
        {
            mRunTypeRadioGroup.check(run.getVisible() ? R.id.radiogroup_my_flights_details_run_type_public :
                                             R.id.radiogroup_my_flights_details_run_type_private);

            // The product resolved from the id decides the icon, the rating bar visibility and the
            // displayed name. Products not listed in the switch fall to the default icon.
            ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(run.getProductId());
            int droneDrawable;
            switch (product)
            {
                case ARDISCOVERY_PRODUCT_BEBOP_2:
                case ARDISCOVERY_PRODUCT_ANAFI4K:
                    droneDrawable =  R.drawable.sidebar_icn_product_090c;
                    break;
                case ARDISCOVERY_PRODUCT_JS:
                case ARDISCOVERY_PRODUCT_JS_EVO_LIGHT:
                case ARDISCOVERY_PRODUCT_JS_EVO_RACE:
                    droneDrawable = R.drawable.sidebar_icn_product_0902;
                    break;
                case ARDISCOVERY_PRODUCT_EVINRUDE:
                    droneDrawable = R.drawable.sidebar_icn_product_090e;
                    break;
                case ARDISCOVERY_PRODUCT_MINIDRONE:
                case ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3:
                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK:
                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT:
                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL:
                case ARDISCOVERY_PRODUCT_MINIDRONE_WINGX:
                    droneDrawable =  R.drawable.sidebar_icn_product_0900;
                    break;
                case ARDISCOVERY_PRODUCT_CHIMERA:
                    droneDrawable = R.drawable.sidebar_icn_product_0916;
                    break;
                default:
                    droneDrawable =  R.drawable.sidebar_icn_product_0901;
                    break;
            }

            Context context = getContext();
            Drawable drawable = ContextCompat.getDrawable(context, droneDrawable);
            mDroneTypeImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, drawable));

            // getAddress is used only when the run recorded GPS; otherwise a fixed unavailable
            // string is shown.
            if (run.getGpsAvailable())
            {
                mLocationTextView.setText(getAddress());
            }
            else
            {
                mLocationTextView.setText(R.string.my_flights_details_gps_unavailable);
            }

            if (!shouldHideDisplayRatingBar(product))
            {
                mRatingBar.setVisibility(View.VISIBLE);
                mRatingBar.setRating(run.getGrade());
            }
            else
            {
                // INVISIBLE rather than GONE keeps the rating bar's space, so the layout does not
                // shift between product families.
                mRatingBar.setVisibility(View.INVISIBLE);
            }

            // The total run time is treated as milliseconds and split into minutes and seconds.
            // For example, 125500 becomes 125 s, then 2 minutes and 5 seconds; leftover
            // milliseconds are dropped.
            int timeS = run.getTotalRunTime() / 1000;
            int timeM = timeS / 60;
            timeS = timeS % 60;
            mTimeTextView.setText(MessageFormat.format(getString(R.string.my_flights_time_minute_second), timeM, timeS));

            mDroneTypeTextView.setText(ARDiscoveryService.getProductName(ARDiscoveryService.getProductFromProductID(run.getProductId())));

            mCrashTextView.setText(MessageFormat.format(getString(R.string.my_flights_crashes), run.getCrash()));

            String displayedControllerModel = extractDisplayedControllerModel(run);
            mDeviceTextView.setText(displayedControllerModel);

            // Stays 0 when the run has no details, so the text shows zero battery used rather than
            // staying blank.
            int batteryUsed = 0;
            if (runDetails != null)
            {
                batteryUsed = getBatteryUsed();
            }

            mBatteryTextView.setText(MessageFormat.format(getString(R.string.my_flights_battery_used), batteryUsed));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the ProductColor whose theme listener was set in onCreateView.
        mProductColor.destroy();
    }

    private void applyUiTheme()
    {
        mProductColor.apply(mRunTypePublic);
        mProductColor.apply(mRunTypePrivate);
        mStatusBarLayout.setBackgroundColor(mProductColor.getProductTileColor());
    }

    private void applyFonts()
    {
        Context context = getContext();
        FontUtils.applyFont(context, mLocationTextView);
        FontUtils.applyFont(context, mTimeTextView);
        FontUtils.applyFont(context, mDroneTypeTextView);
        FontUtils.applyFont(context, mBatteryTextView);
        FontUtils.applyFont(context, mCrashTextView);
        FontUtils.applyFont(context, mDeviceTextView);
    }

    /**
     * Returns true for the six minidrone products, for which displayRunDetails hides the rating
     * bar.
     */
    private boolean shouldHideDisplayRatingBar(@NonNull ARDISCOVERY_PRODUCT_ENUM product)
    {
        return product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE ||
               product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL ||
               product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK ||
               product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT ||
               product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3 ||
               product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_WINGX;
    }

    /**
     * Picks a short model name from a comma-separated controller description. With three or more
     * tokens it returns the third, trimmed, so "a, b, c, d" gives "c". With two tokens it returns
     * the second, trimmed, so "a, b" gives "b". With one token it returns the whole string
     * untrimmed. split drops trailing empty tokens, so "a,b," counts as two tokens and gives "b".
     */
    private @NonNull String extractDisplayedControllerModel(ARAcademyRun run)
    {
        String displayedControllerModel;
        String controllerModel = run.getControllerModel();
        if (controllerModel != null)
        {
            String[] controllerModelTokens = controllerModel.split(",");
            if (controllerModelTokens.length >= 3)
            {
                // use the third comma-separated token as model name
                displayedControllerModel = controllerModelTokens[2].trim();
            }
            else if (controllerModelTokens.length == 2)
            {
                // only two tokens: pick the second one
                displayedControllerModel = controllerModelTokens[1].trim();
            }
            else
            {
                // worst case use all device description
                displayedControllerModel = controllerModel;
            }
        }
        else
        {
            // A null description yields an empty string, keeping the @NonNull return and leaving
            // the device text blank.
            displayedControllerModel = "";
        }

        return displayedControllerModel;
    }
}
