/*
 * Shows the signed-in user's Academy profile as two swipeable pages, "About" and "My infos", with
 * tabs, a back button, an options menu for account deletion and logout, and an avatar that the
 * user can replace from the device gallery. onCreate starts three requests: the stored avatar, the
 * pilot record for the user's public name, and the profile if none is cached. Each request has an
 * AcademyListener that routes its result back to a handler here. The handlers store the data in
 * fields and push it into whichever pages the adapter currently holds. Pages created later read
 * those same fields when the pager builds them. Manager change events refresh the pages only
 * between onStart and onStop.
 */
package com.renrinix.freeflight.academy;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renrinix.arsdk.armedia.Exif2Interface;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyPilot;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.myparrot.personaldata.ConfirmDeleteAccountActivity;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class ProfileActivity extends AppCompatActivity
{
    /**
     * Result code that ConfirmDeleteAccountActivity can return so that this screen closes too; the
     * value 1 is the same as Activity.RESULT_FIRST_USER.
     */
    public static final int RESULT_FINISH = 1;

    private static final int REQUEST_CODE_LOAD_IMAGE = 2;
    private static final int REQUEST_CODE_DELETE_ACCOUNT = 1;

    private static final int MENU_DELETE_ACCOUNT = 1;
    private static final int MENU_LOGOUT = 2;

    /**
     * Each listener carries a type tag, so one listener class can send each kind of response to
     * its own handler.
     */
    private final AcademyListener mAvatarUpdateListener = new AcademyListener(this, AcademyListener.TYPE_AVATAR_UPDATE);
    @NonNull
    private final AcademyListener mAvatarRequestListener = new AcademyListener(this, AcademyListener.TYPE_AVATAR_REQUEST);

    @NonNull
    private final AcademyListener mPilotRequestListener = new AcademyListener(this, AcademyListener.TYPE_PILOT_REQUEST);

    @NonNull
    private final AcademyManager.Listener mAcademyManagerListener = new AcademyManager.Listener() {
        @Override
        public void onChange()
        {
            mPagerAdapter.updateUserInfos();
        }
    };

    @NonNull
    private ProfilePagerAdapter mPagerAdapter;
    private AcademyManager mAcademyManager;
    private AuthenticationManager mAuthenticationManager;

    @Nullable
    private RoundedBitmapDrawable mAvatarBitmap;

    /**
     * Set to true after the avatar request has answered, whether it succeeded or failed. This lets
     * the About page tell "no avatar" apart from "still loading" when it is created late.
     */
    private boolean mAvatarRequestDone;

    @Nullable
    private ARAcademyPilot mPilot;

    @NonNull
    private View mRootLayout;

    @NonNull
    private ProductColor mProductColor;

    private TabLayout mTabLayout;



    /*****************************************************************
     *
     * ACTIVITY LIFE CYCLE
     *
     *****************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mRootLayout = findViewById(R.id.layout_root_profile);

        CoreManager coreManager = CoreManager.getInstance();
        mAcademyManager = coreManager.getAcademyManager();
        mAuthenticationManager = coreManager.getAuthenticationManager();

        // The avatar request is sent first. Its answer, or a null on error, always sets
        // mAvatarRequestDone.
        mAcademyManager.requestAvatar(mAvatarRequestListener);

        ARAcademyProfile profile = mAcademyManager.getProfile();
        // Asks for the profile only when none is cached. The change listener registered in onStart
        // then fills the pages once it arrives.
        if (profile == null) {
            mAcademyManager.requestProfile();
        }

        mAcademyManager.requestPilotByUsername(mAuthenticationManager.getUserProfile().publicName,
                mPilotRequestListener);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ProfilePagerAdapter();
        pager.setAdapter(mPagerAdapter);

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(pager);

        ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));

        FontUtils.applyFont(this, findViewById(R.id.text_title));

        mProductColor = new ProductColor(getApplicationContext());
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged()
            {
                applyUiTheme();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Registering here and unregistering in onStop keeps manager change events from reaching
        // the pages while the screen is not visible.
        mAcademyManager.registerListener(mAcademyManagerListener);
    }

    @Override
    protected void onStop()
    {
        mAcademyManager.unregisterListener(mAcademyManagerListener);

        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Pending Academy requests are dropped first, so their callbacks do not fire into a screen
        // that is closing.
        mAcademyManager.cancelAllRequests();
        // The normal back handling runs only while the activity is resumed. In any other state it
        // finishes through supportFinishAfterTransition instead.
        if (ActivityLifeCycle.isResumed(this)) {
            super.onBackPressed();
        } else {
            supportFinishAfterTransition();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The theme listener is cleared before destroy so that applyUiTheme cannot run on views
        // that are being torn down.
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    /*****************************************************************
     *
     * MENU
     *
     *****************************************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DELETE_ACCOUNT, Menu.NONE, R.string.profile_edit_delete_account_button);
        menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, R.string.profile_logout);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Returning false for unknown item ids lets the framework handle them, for example the
        // toolbar's own items.
        switch (item.getItemId()) {
            case MENU_DELETE_ACCOUNT: {
                Intent intent = new Intent(ProfileActivity.this, ConfirmDeleteAccountActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DELETE_ACCOUNT);
            }
                break;
            case MENU_LOGOUT: {
                // Logout disconnects authentication and the media manager, then closes this
                // screen.
                mAuthenticationManager.disconnect();
                CoreManager.getInstance().getMediaManager().disconnect();
                finish();
            }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }


    /*****************************************************************
     *
     * AVATAR
     *
     *****************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Deletion confirmed in the child screen means the account is gone, so this screen closes
        // as well.
        if (requestCode ==  REQUEST_CODE_DELETE_ACCOUNT && resultCode == RESULT_FINISH) {
            finish();
        }

        // Handles the gallery pick started from the My infos page. The picked content Uri is
        // turned into a file path through the MediaStore DATA column, and that path is decoded
        // locally.
        if (requestCode == REQUEST_CODE_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            if (null != selectedImage) {
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (null != cursor) {

                    // Reads the first row only, and only when there is a row with a file path
                    // column.
                    String picturePath = null;
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }

                    // Passes null through when no path was found; updateAvatarFromPath then does
                    // nothing.
                    updateAvatarFromPath(picturePath);

                    cursor.close();

                    if (picturePath != null) {
                        setNewAvatar(picturePath);
                    }
                }
            }
        }
    }

    /**
     * Starts the server upload of the new picture and shows it locally right away. The uploaded
     * bitmap is handed to the manager only when onAvatarUpdateSuccess runs.
     */
    private void updateAvatarFromPath(@Nullable String avatarPicturePath)
    {
        if (null != avatarPicturePath) {
            mAcademyManager.updateAvatar(avatarPicturePath, mAvatarUpdateListener);
            setNewAvatar(avatarPicturePath);
        }
    }

    private void setNewAvatar(@NonNull String picturePath)
    {
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        // Decodes at half the width and half the height, so a 4000x3000 photo becomes 2000x1500
        // and uses a quarter of the memory.
        factoryOptions.inSampleSize = 2;
        // decodeFile returns null for a missing or unreadable file, and that case takes the log
        // branch.
        Bitmap profileImageBitmap = BitmapFactory.decodeFile(picturePath, factoryOptions);
        if (profileImageBitmap != null) {
            // Rotates the bitmap to match the photo's EXIF orientation before it is cropped to a
            // square.
            profileImageBitmap = Exif2Interface.handleOrientation(profileImageBitmap, picturePath);
            setAvatar(profileImageBitmap);
            // Refreshes the page text only. The page images change later, through updateUserAvatar
            // after the upload succeeds.
            mPagerAdapter.updateUserInfos();
        } else {
            Log.e("Avatar", "Error, can't set photo as avatar");
        }
    }

    private void setAvatar(@Nullable Bitmap bitmap)
    {
        int bitmapSize = (int) getResources().getDimension(R.dimen.profile_avatar_size);
        // extractThumbnail center-crops to a square of the avatar dimension. A 2000x1500 bitmap
        // loses 250 px from each side and is then scaled to that size.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bitmapSize, bitmapSize);
        setAvatar(RoundedBitmapDrawableFactory.create(getResources(), thumbnail));
    }

    private void setAvatar(@Nullable RoundedBitmapDrawable avatar)
    {
        mAvatarBitmap = avatar;
    }

    @Nullable
    private RoundedBitmapDrawable getAvatar()
    {
        return mAvatarBitmap;
    }


    /*****************************************************************
     *
     * UI
     *
     *****************************************************************/

    @Nullable
    public ProfileAboutView getAboutView()
    {
        // Returns null while the pager has not built the About page or has destroyed it, so
        // callers must check for null.
        return (ProfileAboutView) mPagerAdapter.mItems[0];
    }


    @Nullable
    public ProfileMyInfoView getMyInfoView()
    {
        return (ProfileMyInfoView) mPagerAdapter.mItems[1];
    }

    private void onAvatarUpdateSuccess(@Nullable Object result)
    {
        // Passes the locally built avatar to the manager. updateUserAvatar then reads it back from
        // there for every live page.
        mAcademyManager.setAvatar(mAvatarBitmap);
        mPagerAdapter.updateUserAvatar();
    }

    private void onAvatarRequestResponse(@Nullable Object object)
    {
        // The response object is cast straight to the drawable type. On error it is null, and
        // mAvatarRequestDone still becomes true.
        mAvatarBitmap = (RoundedBitmapDrawable) object;
        mAvatarRequestDone = true;
        mPagerAdapter.updateUserAvatar();
    }


    private void onPilotRequestSucceed(@Nullable Object result)
    {
        mPilot = (ARAcademyPilot) result;
        // The pilot record is kept in mPilot so that an About page created later can still show it
        // through instantiateItem.
        if (getAboutView() != null) {
            getAboutView().updatePilotInfos(mPilot);
        }
    }

    private void applyUiTheme()
    {
        mRootLayout.setBackground(mProductColor.getProductBackgroundDrawable());
        mTabLayout.setSelectedTabIndicatorColor(mProductColor.getProductMainColor());
        // check if the ColorStateList has actually changed
        if (!mTabLayout.getTabTextColors().equals(mProductColor.getColorStateList())) {
            mTabLayout.setTabTextColors(mProductColor.getColorStateList());
            // apply the font again after changing the text colors
            FontUtils.applyFont(this, mTabLayout);
        }
    }


    public interface ProfileView
    {
        void updateUserInfo(@Nullable ARAcademyProfile academyProfile);
        void updateAvatar(@Nullable RoundedBitmapDrawable bitmapDrawable);
    }

    /**
     * mItems holds the pages that currently exist, indexed by position. An entry is null before
     * instantiateItem or after destroyItem, and both update methods skip null entries.
     */
    private class ProfilePagerAdapter extends PagerAdapter
    {
        private static final int POSITION_ABOUT = 0;
        private static final int POSITION_MY_INFOS = 1;

        private final ProfileView[] mItems = new ProfileView[2];

        @Override
        public int getCount()
        {
            // The count must stay at 2 to match mItems and the two positions handled in
            // instantiateItem and getPageTitle.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return (view == o);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position)
        {
            switch(position) {
                case POSITION_ABOUT:
                    final ProfileAboutView aboutView = new ProfileAboutView(ProfileActivity.this);
                    // A new page is filled from the state kept in the activity, because responses
                    // that arrived earlier were delivered only to pages that existed then.
                    aboutView.updateAvatar(mAvatarBitmap, mAvatarRequestDone);
                    aboutView.updatePilotInfos(mPilot);
                    mItems[position] = aboutView;
                    break;
                case POSITION_MY_INFOS:
                    final ProfileMyInfoView myInfoView = new ProfileMyInfoView(ProfileActivity.this);
                    myInfoView.setOnEditAvatarClickedListener(new ProfileMyInfoView.OnEditAvatarClickedListener() {
                        public void onEditAvatarClicked()
                        {
                            // ACTION_PICK on the external images collection opens a gallery
                            // chooser. Its result comes back in onActivityResult with
                            // REQUEST_CODE_LOAD_IMAGE.
                            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_CODE_LOAD_IMAGE, null);
                        }
                    });
                    mItems[position] = myInfoView;
                    break;
            }

            // The shared steps for both positions: fill in the user info, attach the page to the
            // container, and return the view itself as the key. isViewFromObject relies on that
            // key.
            mItems[position].updateUserInfo(mAcademyManager.getProfile());
            container.addView((View) mItems[position]);
            return mItems[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            mItems[position] = null;
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            String title = "";
            switch (position) {
                case POSITION_ABOUT:
                    title = getResources().getString(R.string.profile_tab_about);
                    break;
                case POSITION_MY_INFOS:
                    title = getResources().getString(R.string.profile_tab_my_infos);
                    break;
            }
            return title;
        }

        public void updateUserInfos()
        {
            for (ProfileView profileView : mItems) {
                if (profileView != null) {
                    profileView.updateUserInfo(mAcademyManager.getProfile());
                }
            }
        }

        public void updateUserAvatar()
        {
            for (ProfileView profileView : mItems) {
                if (profileView != null) {
                    // Pages receive the manager's avatar, not mAvatarBitmap, so what they show
                    // depends on what the manager holds at this moment.
                    profileView.updateAvatar(mAcademyManager.getAvatar());
                }
            }
        }
    }

    /*****************************************************************
     *
     * LISTENERS
     *
     *****************************************************************/

    private static class AcademyListener extends AcademyManager.AcademyRequestListener<ProfileActivity, Object>
    {
        static final int TYPE_AVATAR_REQUEST = 0;
        static final int TYPE_AVATAR_UPDATE = 1;
        static final int TYPE_PILOT_REQUEST = 2;

        private final int mType;

        AcademyListener(@NonNull ProfileActivity context, int type) {
            // The base class keeps the activity reference. Each callback reads it through
            // mWeakReference.get() and drops the result when that returns null.
            super(context);
            mType = type;
        }

        @Override
        public void onSuccess(@Nullable Object result)
        {
            ProfileActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (mType) {
                    case TYPE_AVATAR_REQUEST:
                        activity.onAvatarRequestResponse(result);
                        break;
                    case TYPE_AVATAR_UPDATE:
                        activity.onAvatarUpdateSuccess(result);
                        break;
                    case TYPE_PILOT_REQUEST:
                        activity.onPilotRequestSucceed(result);
                        break;
                }
            }
        }

        @Override
        public void onError(@NonNull ARACADEMY_ERROR_ENUM error_enum, @Nullable Object object)
        {
            ProfileActivity activity = mWeakReference.get();
            if (activity != null) {
                // Only the avatar request reacts to errors: it reports a null avatar so that
                // loading can end. Errors from the upload and pilot requests are ignored.
                switch (mType) {
                    case TYPE_AVATAR_REQUEST:
                        activity.onAvatarRequestResponse(null);
                        break;
                    default:
                }
            }
        }
    }
}
