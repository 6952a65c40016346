/*
 * Shows the app's local media in two tabs, each backed by its own fragment, and adds a delete mode
 * that removes the selected files. onCreate wires every control and then opens the media tab;
 * selectTab swaps the fragment and records the active tab, which getCurrentFragment reads so every
 * button acts on the visible list. The fragments call back through the listener methods when their
 * selection mode or selection changes, which keeps the delete toggle and bottom bar in step.
 * Deletion goes through the shared MediaManager, after which the current fragment is told to
 * reload.
 */
package com.renrinix.freeflight.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorManager;
import com.renrinix.freeflight.gallery.data.GalleryMedia;
import com.renrinix.freeflight.gallery.fragment.AbsMediaFragment;
import com.renrinix.freeflight.gallery.fragment.MediasFragment;
import com.renrinix.freeflight.gallery.fragment.MyBestOfFragment;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.view.CheckableImageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements the fragment listener so that either tab's fragment can report mode and selection
 * changes back to the shared toolbar and delete bar.
 */
public class GalleryActivity extends AppCompatActivity implements AbsMediaFragment.MediasFragmentListener {

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, GalleryActivity.class);
    }

    @NonNull
    private MediaManager mMediaManager;

    @NonNull
    private ImageButton  mBackButton;

    @NonNull
    private Button mCreateModeButton;

    @NonNull
    private CheckableImageButton mDeleteModeButton;

    @NonNull
    private TextView mBestOfTextView, mMediasTextView, mMediaTitleView, mDeleteMediaCount;

    @NonNull
    private View mDeleteBottomBar;

    /**
     * Stays null until the first selectTab call, so that call always runs its switch branch.
     */
    @NonNull
    private GalleryTab mCurrentTab;

    @NonNull
    private MyBestOfFragment mBestOfFragment;

    @NonNull
    private MediasFragment mMediasFragment;

    private enum GalleryTab{
        MEDIA,
        BEST_OF
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mMediaManager = CoreManager.getInstance().getMediaManager();

        mMediasFragment = MediasFragment.newInstance();
        mBestOfFragment = MyBestOfFragment.newInstance();

        mBestOfTextView = (TextView) findViewById(R.id.gallery_best_of);
        mMediasTextView = (TextView) findViewById(R.id.gallery_media);
        mBackButton = (ImageButton) findViewById(R.id.gallery_back_btn);
        mCreateModeButton = (Button) findViewById(R.id.gallery_create_btn);
        mDeleteModeButton = (CheckableImageButton) findViewById(R.id.gallery_delete_btn);
        mMediaTitleView = (TextView) findViewById(R.id.gallery_media_title);
        mDeleteBottomBar = findViewById(R.id.delete_bottom_bar);
        mDeleteMediaCount = (TextView) findViewById(R.id.delete_media_count);

        Button deleteCancelButton = (Button) findViewById(R.id.delete_cancel_button);
        Button deleteDeleteButton = (Button) findViewById(R.id.delete_button);

        // Without the flight director feature only the media list is reachable: the tab selector
        // and create button are hidden and a plain title is shown in their place.
        if(!FlightDirectorManager.isAvailable()){
            findViewById(R.id.gallery_media_selector).setVisibility(View.INVISIBLE);
            mCreateModeButton.setVisibility(View.GONE);

            mMediaTitleView.setVisibility(View.VISIBLE);

        }

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mCreateModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CreateBestOfActivity.newIntent(GalleryActivity.this));
            }
        });

        mDeleteModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkable button is toggled by hand here, and the fragment is then put in
                // the matching mode so that its list and this toggle agree.
                mDeleteModeButton.setChecked(!mDeleteModeButton.isChecked());

                if (mDeleteModeButton.isChecked()) {
                    getCurrentFragment().setSelectionMode(AbsMediaFragment.DELETE_MODE);
                } else {
                    getCurrentFragment().setSelectionMode(AbsMediaFragment.DEFAULT_MODE);
                }
            }
        });

        mBestOfTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(GalleryTab.BEST_OF);
            }
        });

        mMediasTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(GalleryTab.MEDIA);
            }
        });

        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the toggle at once rather than waiting for the fragment to report the
                // mode change back through onSelectionModeChanged.
                mDeleteModeButton.setChecked(false);
                getCurrentFragment().setSelectionMode(AbsMediaFragment.DEFAULT_MODE);
            }
        });

        deleteDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteModeButton.setChecked(false);
                // The selection is read before the mode is reset, while the fragment is still in
                // delete mode.
                Collection<GalleryMedia> medias = getCurrentFragment().getSelection();
                for (GalleryMedia media : medias) {
                    // Each selected media is removed through the MediaManager by its file path,
                    // one at a time.
                    mMediaManager.removeLocalMedia(new File(media.getPath()));
                }
                getCurrentFragment().setSelectionMode(AbsMediaFragment.DEFAULT_MODE);
                // Reloads the list so deleted files disappear from the grid.
                getCurrentFragment().updateMedias();
            }
        });

        FontUtils.applyFont(this, mBestOfTextView);
        FontUtils.applyFont(this, mMediasTextView);
        FontUtils.applyFont(this, mCreateModeButton);
        FontUtils.applyFont(this, mMediaTitleView);
        FontUtils.applyFont(this, mDeleteMediaCount, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(this, deleteCancelButton);
        FontUtils.applyFont(this, deleteDeleteButton);

        // Opens on the media tab by default.
        selectTab(GalleryTab.MEDIA);
    }

    private void selectTab(GalleryTab galleryTab) {
        // Reselecting the tab already shown does nothing, so its fragment is not replaced and its
        // mode is kept.
        if(mCurrentTab != galleryTab)
        {
            // Leaves the old tab in default mode before switching, so no delete selection carries
            // over to the new tab.
            getCurrentFragment().setSelectionMode(AbsMediaFragment.DEFAULT_MODE);
            mCurrentTab = galleryTab;
            switch(galleryTab)
            {
                case MEDIA:
                    // Only the active tab label gets the highlighted background; the other label's
                    // background is cleared.
                    mMediasTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.gallery_tab_selected_background));
                    mBestOfTextView.setBackground(null);
                    setFragment(mMediasFragment);
                    break;
                case BEST_OF:
                    mBestOfTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.gallery_tab_selected_background));
                    mMediasTextView.setBackground(null);
                    setFragment(mBestOfFragment);
                    break;
            }
        }
    }

    @NonNull
    private AbsMediaFragment getCurrentFragment() {
        AbsMediaFragment fragment;

        if (mCurrentTab == GalleryTab.BEST_OF)
            fragment = mBestOfFragment;
        else
            fragment = mMediasFragment;
        return fragment;
    }

    private void setFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Replaces whatever fragment fills the container and tags the new one with its class's
        // simple name.
        transaction.replace(R.id.gallery_fragment_container, fragment, fragment.getClass().getSimpleName());

        transaction.commit();
    }

    @Override
    public void onSelectionModeChanged(@AbsMediaFragment.SelectionMode int mode) {
        switch (mode)
        {
            case AbsMediaFragment.DEFAULT_MODE:
                hideContextualBar();
                mDeleteModeButton.setChecked(false);
                break;
            case AbsMediaFragment.CREATE_MODE:
                // showContextualBar acts only on DELETE_MODE, so in create mode the delete bar
                // keeps its current visibility.
                showContextualBar(mode);
                break;
            case AbsMediaFragment.DELETE_MODE:
                showContextualBar(mode);
                mDeleteModeButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<GalleryMedia> selection) {
        // Fills the plural string with the selection size; for example, three selected items pass
        // 3 into gallery_media_selected.
        mDeleteMediaCount.setText(getString(R.string.gallery_media_selected, selection.size()));
    }

    private void showContextualBar(int mode) {
        if (mode == AbsMediaFragment.DELETE_MODE)
            mDeleteBottomBar.setVisibility(View.VISIBLE);
    }

    private void hideContextualBar() {
        mDeleteBottomBar.setVisibility(View.GONE);
    }

}
