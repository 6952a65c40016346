/*
 * Full-screen pager that shows a list of media one page at a time, starting at a chosen index,
 * with a back button and a share button for the current page. The list and the start index arrive
 * as intent extras built by getStartingIntent, and both are written to and read back from the
 * instance state, so a recreated activity reopens on the same page. A page-change listener is
 * attached only between onResume and onPause and keeps mPosition in step with the selected page.
 * The share button and the saved state both read mPosition.
 */
package com.renrinix.freeflight.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.media.MediaSharingHelper;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MediaPlayerActivity extends AppCompatActivity
{

    /**
     * Keys shared by the intent extras and the saved instance state bundle.
     */
    public static final String EXTRA_MEDIAS = "medias key";
    public static final String EXTRA_POSITION = "position key";

    private MediaAdapter mMediaAdapter;

    private ViewPager mMediaViewPager;

    /**
     * Null when the extra is absent; the adapter then reports zero pages.
     */
    @Nullable
    private ArrayList<MediaInfos> mMediaInfos;

    /**
     * Index of the selected page; it starts from the extras or the saved state and is then updated
     * by the page listener.
     */
    private int mPosition;
    private Button mUploadButton;

    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // empty on purpose as this is used only to have an updated position
        }


        @Override
        public void onPageSelected(int position)
        {
            mPosition = position;
        }


        @Override
        public void onPageScrollStateChanged(int state)
        {
            // empty on purpose as this is used only to have an updated position
        }
    };

    /**
     * Builds one fragment per media through MediaPlayerFragment.newInstance, which picks the
     * fragment type from the media flags.
     */
    private class MediaAdapter extends FragmentPagerAdapter
    {
        public MediaAdapter(final FragmentManager fm)
        {
            super(fm);
        }


        @Override
        public Fragment getItem(final int position)
        {
            return MediaPlayerFragment.newInstance(mMediaInfos.get(position));
        }


        @Override
        public int getCount()
        {
            return mMediaInfos != null ? mMediaInfos.size() : 0;
        }


        @Override
        public CharSequence getPageTitle(final int position)
        {
            return super.getPageTitle(position);
        }
    }


    public static Intent getStartingIntent(Context context, ArrayList<MediaInfos> mediaInfos, int position)
    {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(EXTRA_MEDIAS, mediaInfos);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }


    /**
     * Single-media variant that wraps the media in a one-element list opened at index 0.
     */
    public static Intent getStartingIntent(Context context, MediaInfos mediaInfos)
    {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(EXTRA_MEDIAS, new ArrayList<>(Collections.singleton(mediaInfos)));
        intent.putExtra(EXTRA_POSITION, 0);
        return intent;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        // Saved state takes priority over the intent, so a recreated activity keeps the page the
        // user reached rather than the initial position.
        if (savedInstanceState != null)
        {
            mMediaInfos = savedInstanceState.getParcelableArrayList(EXTRA_MEDIAS);
            mPosition = savedInstanceState.getInt(EXTRA_POSITION, 0);
        }
        else
        {
            Intent intent = getIntent();
            mMediaInfos = intent.getParcelableArrayListExtra(EXTRA_MEDIAS);
            mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        }


        mMediaViewPager = (ViewPager)findViewById(R.id.pager_media_player);

        mMediaAdapter = new MediaAdapter(getSupportFragmentManager());
        mMediaViewPager.setAdapter(mMediaAdapter);

        ImageButton back = (ImageButton)findViewById(R.id.button_mediaplayer_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                finish();
            }
        });

        mUploadButton = (Button)findViewById(R.id.button_mediaplayer_upload);
        mUploadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Shares the file named by the current media's url; nothing happens when there is
                // no list or the entry is null.
                if(mMediaInfos != null)
                {
                    MediaInfos mediaInfos = mMediaInfos.get(mPosition);
                    if (mediaInfos != null)
                    {
                        MediaSharingHelper.shareVideo(MediaPlayerActivity.this, R.string.my_flights_details_share, new File(mediaInfos.url));
                    }
                }
            }
        });

        // apply a theme dependent tint on the back button drawable
        back.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, back.getDrawable()));

        FontUtils.applyFont(this, mUploadButton);
        // Called after the adapter is set, so the pager has pages to move to when it jumps to the
        // requested or restored index.
        mMediaViewPager.setCurrentItem(mPosition);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered here and removed in onPause, so page changes are tracked only while resumed;
        // onSaveInstanceState writes the last position seen.
        mMediaViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        outState.putParcelableArrayList(EXTRA_MEDIAS, mMediaInfos);
        outState.putInt(EXTRA_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        mMediaViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }
}
