/*
 * Shows a pilot's profile page, inflated from one layout into this FrameLayout: avatar, name,
 * status, biography and total piloting statistics. The constructor looks up every view, applies
 * the font to the whole tree, tints the four statistic icons and installs a default round avatar,
 * so the view is complete before any data arrives. Callers then push data through updateUserInfo,
 * updatePilotInfos and updateAvatar. Each of these ignores null input and leaves the current
 * content in place.
 */
package com.renrinix.freeflight.academy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.model.ARAcademyPilot;
import com.renrinix.freeflight.core.academy.model.ARAcademyPilotStatistics;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.concurrent.TimeUnit;

public class ProfileAboutView extends FrameLayout implements ProfileActivity.ProfileView {

    @NonNull
    private final ImageView mAvatarImage;

    @NonNull
    private final View mAvatarProgress;

    @NonNull
    private final TextView mName;

    @NonNull
    private final TextView mStatus;

    @NonNull
    private final TextView mBiography;

    @NonNull
    private final View mBiographyContainer;

    @NonNull
    private final TextView mDuration;

    @NonNull
    private final TextView mPilotings;

    @NonNull
    private final TextView mCrashes;

    @NonNull
    private final TextView mDrones;

    public ProfileAboutView(final Context context) {
        super(context);

        // Inflating with this as root attaches the layout's views as children of this frame, which
        // is why the findViewById calls below search this view.
        inflate(context, R.layout.activity_profile_about, this);


        mAvatarImage = (ImageView) findViewById(R.id.icon_avatar);
        mAvatarProgress = findViewById(R.id.progress_avatar);

        final View personalInfo = findViewById(R.id.layout_personal_info);
        mName = (TextView) personalInfo.findViewById(R.id.text_name);
        mStatus = (TextView) personalInfo.findViewById(R.id.text_status);
        mBiography = (TextView) personalInfo.findViewById(R.id.text_biography);
        mBiographyContainer = personalInfo.findViewById(R.id.layout_biography);

        final View pilotingInfo = findViewById(R.id.layout_piloting_info);
        mDuration = (TextView) pilotingInfo.findViewById(R.id.text_time);
        mPilotings = (TextView) pilotingInfo.findViewById(R.id.text_pilotings);
        mCrashes = (TextView) pilotingInfo.findViewById(R.id.text_crashes);
        mDrones = (TextView) pilotingInfo.findViewById(R.id.text_drones);

        // font setup
        FontUtils.applyFont(context, this);

        // icons setup
        final ImageView time = (ImageView) pilotingInfo.findViewById(R.id.icon_time);
        final ImageView pilotings = (ImageView) pilotingInfo.findViewById(R.id.icon_pilotings);
        final ImageView crashes = (ImageView) pilotingInfo.findViewById(R.id.icon_crashes);
        final ImageView drones = (ImageView) pilotingInfo.findViewById(R.id.icon_drones);

        time.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, time.getDrawable(), R.color.academy_icon_color));
        pilotings.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, pilotings.getDrawable(), R.color.academy_icon_color));
        crashes.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, crashes.getDrawable(), R.color.academy_icon_color));
        drones.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, drones.getDrawable(), R.color.academy_icon_color));

        // set default drawable
        setDefaultAvatar();
    }

    @Override
    public void updateUserInfo(@Nullable ARAcademyProfile profile) {
        // A null profile leaves every field unchanged. The name comes from the first and last
        // names held by the authentication manager, not from the profile passed in. Status and
        // biography come from the profile.
        if (profile != null) {
            final AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();

            setTextAndRemoveIfEmpty(mName, getContext().getString(R.string.profile_name_format, authenticationManager.getUserProfile().firstName, authenticationManager.getUserProfile().lastName));
            setTextAndRemoveIfEmpty(mStatus, profile.getStatus());
            // An empty biography hides its whole container, so everything inside it disappears
            // with the text.
            setTextAndRemoveIfEmpty(mBiographyContainer, mBiography, profile.getBiography());
        }
    }

    @Override
    public void updateAvatar(@Nullable final RoundedBitmapDrawable avatar) {
        // The one-argument form treats the avatar request as finished and always hides the
        // progress indicator.
        updateAvatar(avatar, true);
    }

    public void updatePilotInfos(@Nullable ARAcademyPilot pilot) {
        if (pilot != null) {
            final ARAcademyPilotStatistics stats = pilot.getStatistics();
            final Resources resources = getResources();

            // Time
            final long timeTotal = (long) stats.getTimeTotal();
            // timeTotal is in milliseconds, and minutes and seconds wrap at 60 while hours do not.
            // 3725000 gives 1 h 2 min 5 s and the hours-minutes-seconds string. 65000 gives 0 h 1
            // min 5 s and the minutes-seconds string. 5000 gives only the seconds string.
            final int hours = (int) TimeUnit.MILLISECONDS.toHours(timeTotal);
            final int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeTotal) % 60;
            final int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeTotal) % 60;
            String durationString;
            if (hours > 0) {
                durationString = resources.getString(R.string.academy_profile_time_hms, hours, minutes, seconds);
            } else if (minutes > 0) {
                durationString = resources.getString(R.string.academy_profile_time_ms, minutes, seconds);
            } else {
                durationString = resources.getString(R.string.academy_profile_time_s, seconds);
            }

            // Runs
            final int runs = stats.getCountRuns();

            // Crashes
            final int crashes = stats.getCountCrash();

            // Drones
            final int drones = stats.getCountDrones();

            // Update profile
            mDuration.setText(durationString);
            // Each count is passed twice: once to choose the plural form and once as the value
            // formatted into it.
            mPilotings.setText(SafeRes.getQuantityString(resources, R.plurals.academy_profile_pilotings, runs, runs));
            mCrashes.setText(SafeRes.getQuantityString(resources, R.plurals.academy_profile_crashes, crashes, crashes));
            mDrones.setText(SafeRes.getQuantityString(resources, R.plurals.academy_profile_drones, drones, drones));
        }
    }

    /**
     * The progress indicator is hidden only when requestDone is true. A null drawable keeps
     * whatever avatar is shown, including the default one.
     */
    public void updateAvatar(@Nullable final RoundedBitmapDrawable roundedBitmapDrawable, final boolean requestDone) {
        if (requestDone) {
            mAvatarProgress.setVisibility(View.GONE);
        }

        if (roundedBitmapDrawable != null) {
            setAvatar(roundedBitmapDrawable);
        }
    }

    /**
     * Null or empty text hides the view. Otherwise the view is made visible again, since an
     * earlier call may have hidden it.
     */
    private void setTextAndRemoveIfEmpty(@NonNull TextView textView, @Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Same rule as above, but the container's visibility is toggled while the text goes into the
     * inner view.
     */
    private void setTextAndRemoveIfEmpty(@NonNull View containerView, @NonNull TextView textView, @Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void setDefaultAvatar() {
        setAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.aracademy_icn_profile_avatar_default));
    }

    private void setAvatar(@Nullable final Bitmap avatarBitmap) {
        final int avatarSizeInt = (int) getResources().getDimension(R.dimen.profile_avatar_size);
        // extractThumbnail scales and center-crops the bitmap to a square whose side is the avatar
        // dimension in pixels, so the circle made below fits it.
        final Bitmap avatar = ThumbnailUtils.extractThumbnail(avatarBitmap, avatarSizeInt, avatarSizeInt);
        final RoundedBitmapDrawable roundedAvatarDrawable = RoundedBitmapDrawableFactory.create(getResources(), avatar);
        setAvatar(roundedAvatarDrawable);
    }

    /**
     * A corner radius of half the avatar size turns a square of that size into a circle. Drawables
     * passed in from outside are not cropped here, so their final shape depends on their own size.
     */
    private void setAvatar(@NonNull final RoundedBitmapDrawable roundedAvatarDrawable) {
        final float avatarSize = getResources().getDimension(R.dimen.profile_avatar_size);
        roundedAvatarDrawable.setCornerRadius(avatarSize / 2);
        roundedAvatarDrawable.setAntiAlias(true);
        roundedAvatarDrawable.setDither(true);
        mAvatarImage.setImageDrawable(roundedAvatarDrawable);
    }
}
