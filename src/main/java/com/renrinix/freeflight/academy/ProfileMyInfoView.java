/*
 * Provides the "My infos" page: it shows the user's first and last name, email and a round avatar,
 * plus an edit-photo button. The button only calls the listener that the hosting activity sets.
 * The activity drives the page through ProfileView: updateUserInfo fills the text fields and
 * updateAvatar replaces the picture. The view starts with a default avatar, which stays until a
 * non-null drawable arrives.
 */
package com.renrinix.freeflight.academy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.academy.model.ARAcademyUser;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.util.ui.FontUtils;

public class ProfileMyInfoView extends FrameLayout implements ProfileActivity.ProfileView
{
    public interface OnEditAvatarClickedListener
    {
        void onEditAvatarClicked();
    }

    @Nullable
    private OnEditAvatarClickedListener mListener;

    @NonNull
    private final ImageView mAvatarImage;
    @NonNull
    private final TextView mFirstName;
    @NonNull
    private final TextView mLastName;
    @NonNull
    private final TextView mEmail;

    private final AuthenticationManager mAuthentificationManager;

    public ProfileMyInfoView(Context context)
    {
        super(context);

        inflate(context, R.layout.activity_profile_my_infos, this);

        mAvatarImage = (ImageView) findViewById(R.id.myparrot_profile_avatar);
        mFirstName = (TextView) findViewById(R.id.myparrot_profile_firstname_text);
        mLastName = (TextView) findViewById(R.id.myparrot_profile_lastname_text);
        mEmail = (TextView) findViewById(R.id.myparrot_profile_mail_text);

        mAuthentificationManager = CoreManager.getInstance().getAuthenticationManager();

        setDefaultAvatar();

        View editAvatarButton = findViewById(R.id.myparrot_profile_editphoto_button);
        editAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Clicks are ignored until setOnEditAvatarClickedListener has supplied a listener.
                if (mListener != null) {
                    mListener.onEditAvatarClicked();
                }
            }
        });

        FontUtils.applyFont(context, this);
    }

    public void setOnEditAvatarClickedListener(OnEditAvatarClickedListener listener)
    {
        mListener = listener;
    }

    @Override
    public void updateUserInfo(@Nullable ARAcademyProfile academyProfile)
    {
        // Nothing changes when the profile is null. The names come from the authentication
        // manager's user profile, while the email comes from the Academy profile's user when there
        // is one.
        if (academyProfile != null) {
            mFirstName.setText(mAuthentificationManager.getUserProfile().firstName);
            mLastName.setText(mAuthentificationManager.getUserProfile().lastName);

            ARAcademyUser user = academyProfile.getUser();
            if (user != null) {
                mEmail.setText(user.getEmail());
            }
        }
    }

    @Override
    public void updateAvatar(@Nullable RoundedBitmapDrawable bitmapDrawable)
    {
        // A null drawable leaves the current picture, such as the default avatar, in place.
        if (bitmapDrawable != null) {
            setAvatar(bitmapDrawable);
        }
    }

    private void setDefaultAvatar()
    {
        setAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.aracademy_icn_profile_avatar_default));
    }

    private void setAvatar(@Nullable Bitmap bitmap)
    {
        int bitmapSize = (int) getResources().getDimension(R.dimen.profile_avatar_size);
        // Center-crops the bitmap to a square the size of the avatar dimension before it is
        // wrapped as a rounded drawable.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bitmapSize, bitmapSize);
        setAvatar(RoundedBitmapDrawableFactory.create(getResources(), thumbnail));
    }

    private void setAvatar(@NonNull RoundedBitmapDrawable avatar)
    {
        // A corner radius of half the side turns the square into a circle. For example, a 96 px
        // avatar gets a radius of 48 px.
        avatar.setCornerRadius(getResources().getDimension(R.dimen.profile_avatar_size) / 2.0f);
        avatar.setAntiAlias(true);
        avatar.setDither(true);
        mAvatarImage.setImageDrawable(avatar);
    }

}
