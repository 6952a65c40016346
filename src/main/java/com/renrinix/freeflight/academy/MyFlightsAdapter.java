/*
 * Binds a list of academy flight runs to rows showing date, time, duration, crash count, capture
 * and video counts, drone icon, GPS marker and rating. getView inflates a row only when no
 * recycled view is given and caches its child views in a ViewHolder stored as the view's tag. On
 * every call it then fills each field from the run at that position. Media counts come from the
 * MediaManager fetched from CoreManager at construction. A tap on the delete button is reported to
 * the OnDeleteListener with the row position, and the listener does the removal.
 */
package com.renrinix.freeflight.academy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.home.DroneImageSelector;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFlightsAdapter extends ArrayAdapter<ARAcademyRun>
{
    @NonNull
    private final OnDeleteListener mDeleteListener;

    @NonNull
    private final MediaManager mMediaManager;

    /**
     * Parses the raw date string of a run, which must be 14 digits: four for the year, then two
     * each for month, day, hour, minute and second.
     */
    @NonNull
    private final SimpleDateFormat mFlightDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Renders the parsed date in the device locale's long date form for the date view.
     */
    @NonNull
    private final DateFormat mDateInstanceFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

    @NonNull
    private final DateFormat mTimeInstanceFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    @NonNull
    private final SimpleDateFormat mSecondFormat = new SimpleDateFormat("s 's'");

    /**
     * The layout resource is 0 because getView inflates its own row layout and never relies on
     * ArrayAdapter's default view creation.
     */
    public MyFlightsAdapter(@NonNull Context context, @NonNull OnDeleteListener listener) {
        super(context, 0);
        mDeleteListener = listener;
        mMediaManager = CoreManager.getInstance().getMediaManager();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // This block runs once per row view: lookups, fonts and tinting of the fixed icons stay on
        // the recycled view, so later binds only change content.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_flights_list_item, parent, false);

            final Button deleteButton = (Button) convertView.findViewById(R.id.button_delete_flight);
            final ImageView iconPilotingTypeImageView = (ImageView) convertView.findViewById(R.id.imageview_icon_piloting_type);
            final TextView flightDateTextView = (TextView) convertView.findViewById(R.id.textview_flight_date);
            final TextView flightTimeTextView = (TextView) convertView.findViewById(R.id.textview_flight_time);
            final ImageView flightDurationImageView = (ImageView) convertView.findViewById(R.id.imageview_flight_duration);
            final TextView flightDurationTextView = (TextView) convertView.findViewById(R.id.textview_flight_duration);
            final ImageView flightCrashesImageView = (ImageView) convertView.findViewById(R.id.imageview_flight_crashes);
            final TextView flightCrashesTextView = (TextView) convertView.findViewById(R.id.textview_flight_crashes);
            final ImageView flightCapturesImageView = (ImageView) convertView.findViewById(R.id.imageview_flight_captures);
            final TextView flightCapturesTextView = (TextView) convertView.findViewById(R.id.textview_flight_captures);
            final ImageView flightVideosImageView = (ImageView) convertView.findViewById(R.id.imageview_flight_videos);
            final TextView flightVideosTextView = (TextView) convertView.findViewById(R.id.textview_flight_videos);
            final ImageView flightGpsImageView = (ImageView) convertView.findViewById(R.id.imageview_flight_gps);
            final RatingBar flightRatingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_my_flights_details_note);

            ThemeTintDrawable.tintRatingBar(flightRatingBar, ContextCompat.getColor(getContext(), R.color.white));

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.deleteButton = deleteButton;
            viewHolder.iconPilotingTypeImageView = iconPilotingTypeImageView;
            viewHolder.flightDateTextView = flightDateTextView;
            viewHolder.flightTimeTextView = flightTimeTextView;
            viewHolder.flightDurationTextView = flightDurationTextView;
            viewHolder.flightCrashesTextView = flightCrashesTextView;
            viewHolder.flightCapturesTextView = flightCapturesTextView;
            viewHolder.flightVideosTextView = flightVideosTextView;
            viewHolder.flightGpsImageView = flightGpsImageView;
            viewHolder.flightRatingBar = flightRatingBar;

            FontUtils.applyFont(getContext(), viewHolder.deleteButton);
            FontUtils.applyFont(getContext(), viewHolder.flightDateTextView);
            FontUtils.applyFont(getContext(), viewHolder.flightTimeTextView);
            FontUtils.applyFont(getContext(), viewHolder.flightDurationTextView);
            FontUtils.applyFont(getContext(), viewHolder.flightCrashesTextView);
            FontUtils.applyFont(getContext(), viewHolder.flightCapturesTextView);
            FontUtils.applyFont(getContext(), viewHolder.flightVideosTextView);

            // These five icons come from the layout and never change, so tinting them once here
            // lasts for every reuse of the row.
            flightDurationImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), flightDurationImageView.getDrawable(), R.color.academy_icon_color));
            flightCrashesImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), flightCrashesImageView.getDrawable(), R.color.academy_icon_color));
            flightCapturesImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), flightCapturesImageView.getDrawable(), R.color.academy_icon_color));
            flightVideosImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), flightVideosImageView.getDrawable(), R.color.academy_icon_color));
            flightGpsImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), flightGpsImageView.getDrawable(), R.color.academy_icon_color));

            // Later binds read this holder back from the tag, so it must be set before the row is
            // reused.
            convertView.setTag(viewHolder);
        }

        final ARAcademyRun item = getItem(position);
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // The listener is replaced on every bind because a recycled row still holds the listener
        // built for its previous position.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteListener.onItemDelete(position);
            }
        });

        // A date that does not match the 14-digit pattern throws ParseException, and both date and
        // time then show the unknown-value string instead of stale text from a recycled row.
        try {
            final Date flightDate = mFlightDateFormat.parse(item.getDate());
            viewHolder.flightDateTextView.setText(mDateInstanceFormat.format(flightDate));
            viewHolder.flightTimeTextView.setText(mTimeInstanceFormat.format(flightDate));
        } catch (ParseException e) {
            viewHolder.flightDateTextView.setText(R.string.my_flights_unknown_value);
            viewHolder.flightTimeTextView.setText(R.string.my_flights_unknown_value);
            e.printStackTrace();
        }

        // Total run time is in milliseconds, and minutes are not wrapped at 60: 125000 gives "2 m
        // 5 s" and 3905000 gives "65 m 5 s".
        final int flightDuration = item.getTotalRunTime();
        final String durationString = String.format(Locale.getDefault(), "%d m %d s", flightDuration / 60000, (flightDuration / 1000) % 60);

        viewHolder.flightDurationTextView.setText(durationString);
        viewHolder.flightCrashesTextView.setText(Integer.toString(item.getCrash()));


        // Capture and video counts are written only when storage can be read. Otherwise both
        // views show a question mark.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            final int captureNumber = mMediaManager.getNumberOfCaptures(item.getUuid(), item.getCaptures());

            // A negative count from the media manager means the number is not known, and it is
            // shown as a question mark.
            if (captureNumber < 0) {
                viewHolder.flightCapturesTextView.setText(R.string.question_mark);
            } else {
                viewHolder.flightCapturesTextView.setText(Integer.toString(captureNumber));
            }

            final int videoNumber = mMediaManager.getNumberOfVideos(item.getUuid(), item.getVideos());

            if (videoNumber < 0) {
                viewHolder.flightVideosTextView.setText(R.string.question_mark);
            } else {
                viewHolder.flightVideosTextView.setText(Integer.toString(videoNumber));
            }
        } else {
            viewHolder.flightCapturesTextView.setText(R.string.question_mark);
            viewHolder.flightVideosTextView.setText(R.string.question_mark);
        }

        final ARDISCOVERY_PRODUCT_ENUM productType = ARDiscoveryService.getProductFromProductID(item.getProductId());
        final int productTypeResource;
        // The three JS product values share one sidebar icon, and every other product gets its
        // image id from DroneImageSelector.
        switch (productType) {
            case ARDISCOVERY_PRODUCT_JS:
            case ARDISCOVERY_PRODUCT_JS_EVO_LIGHT:
            case ARDISCOVERY_PRODUCT_JS_EVO_RACE:
                productTypeResource = R.drawable.sidebar_icn_product_0902;
                break;

            default:
                productTypeResource = DroneImageSelector.getMyFlightsImageId(productType);
                break;
        }
        // The resource must be set before the next line, which reads it back with getDrawable,
        // tints it white and sets the tinted copy.
        viewHolder.iconPilotingTypeImageView.setImageResource(productTypeResource);
        viewHolder.iconPilotingTypeImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), viewHolder.iconPilotingTypeImageView.getDrawable(), R.color.white));
        // GONE removes the GPS icon from the layout when the run has no GPS.
        viewHolder.flightGpsImageView.setVisibility(item.getGpsAvailable() ? View.VISIBLE : View.GONE);

        // For the minidrone family the bar is made INVISIBLE rather than GONE, so it keeps its
        // space. Each branch sets visibility explicitly because a recycled row may carry the other
        // state.
        if (!shouldHideDisplayRatingBar(productType)) {
            viewHolder.flightRatingBar.setVisibility(View.VISIBLE);
            viewHolder.flightRatingBar.setRating(item.getGrade());
        } else {
            viewHolder.flightRatingBar.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * True for the six minidrone product values listed. All others, the JS ones included, show a
     * rating.
     */
    private boolean shouldHideDisplayRatingBar(@NonNull ARDISCOVERY_PRODUCT_ENUM productEnum) {
        return productEnum == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE ||
                productEnum == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL ||
                productEnum == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK ||
                productEnum == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT ||
                productEnum == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3 ||
                productEnum == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_WINGX;
    }

    /**
     * Holds the child views found at inflation so that a bind needs no findViewById calls.
     */
    private static class ViewHolder
    {
        public Button deleteButton;
        public ImageView iconPilotingTypeImageView;
        public TextView flightDateTextView;
        public TextView flightTimeTextView;
        public TextView flightDurationTextView;
        public TextView flightCrashesTextView;
        public TextView flightCapturesTextView;
        public TextView flightVideosTextView;
        public ImageView flightGpsImageView;
        public RatingBar flightRatingBar;
    }

    /**
     * Implemented by the list's owner. It receives the position of the row whose delete button was
     * pressed, as captured at that row's last bind.
     */
    public interface OnDeleteListener
    {
        void onItemDelete(int position);
    }
}
