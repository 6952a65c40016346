/*
 * Shows Best Of videos in a four-column grid under one full-width videos header, using the same
 * adapter, span rules and name-keyed selection as the local media gallery. The list comes from the
 * flight director manager, which is given preview pixel sizes from dimension resources and answers
 * through onUpdate with ready-made GalleryMedia items. Loading starts when a view is created while
 * no list is stored; later view creations reuse the stored list.
 */
package com.renrinix.freeflight.gallery.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorManager;
import com.renrinix.freeflight.gallery.adapter.GalleryMediaAdapter;
import com.renrinix.freeflight.gallery.data.GalleryElement;
import com.renrinix.freeflight.gallery.data.GalleryHeader;
import com.renrinix.freeflight.gallery.data.GalleryMedia;
import com.renrinix.freeflight.mediaplayer.MediaPlayerActivity;
import com.renrinix.freeflight.view.recyclerview.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBestOfFragment extends AbsMediaFragment {

    @NonNull
    private GalleryMediaAdapter mMediaAdapter;

    @NonNull
    private RecyclerView mRecyclerView;
    @NonNull
    private View mLoaderView;

    @Nullable
    private List<GalleryMedia> mVideoList;
    /**
     * Keyed by media name and, unlike the local media gallery, not reset in onCreateView, so a
     * selection survives view recreation.
     */
    @NonNull
    private Map<String, GalleryMedia> mSelectedMediaList = new HashMap<>();

    public static MyBestOfFragment newInstance() {
        return new MyBestOfFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment and set on each new RecyclerView; setSelectionMode uses it
        // without a null check, so that call must come after onCreate.
        mMediaAdapter = new GalleryMediaAdapter(getActivity());
        mMediaAdapter.setListener(mMediaListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_best_of, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.bestof_recycler_view);
        mLoaderView = view.findViewById(R.id.bestof_loader_layout);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers fill all 4 columns and media take one each; -1 is returned only for
                // another type.
                int spanSize = -1;

                switch (mMediaAdapter.getItemViewType(position)) {
                    case GalleryElement.TYPE_HEADER:
                        spanSize = 4;
                        break;
                    case GalleryElement.TYPE_MEDIA:
                        spanSize = 1;
                        break;
                }

                return spanSize;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.gallery_media_item_spacing, ItemOffsetDecoration.Orientation.BOTH);
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setAdapter(mMediaAdapter);

        // Loads here rather than in onStart: a null list means nothing has arrived yet, including
        // after a denied permission, so each new view retries.
        if (mVideoList == null) {
            updateMedias();
        } else {
            updateView();
        }

        return view;
    }

    /**
     * Rebuild the gallery views.
     */
    private void updateView() {
        // Only a videos header and the videos; with no list yet the grid shows just a header with
        // count 0.
        List<GalleryElement> galleryElements = new ArrayList<>();

        int series = 0;

        if (mVideoList != null) {
            series = mVideoList.size();
        }

        galleryElements.add(new GalleryHeader(getString(R.string.my_gallery_gallery_videos), series));

        if (mVideoList != null) {
            galleryElements.addAll(mVideoList);
        }

        mMediaAdapter.setItems(galleryElements);
    }

    @Override
    public void setSelectionMode(@SelectionMode int mode) {
        // The parent clears the selection only on a real mode change, but the adapter and listener
        // are updated every time.
        super.setSelectionMode(mode);

        mMediaAdapter.setSelectionMode(mode);

        if (mMediaFragmentListener != null) {
            mMediaFragmentListener.onSelectionModeChanged(mode);
        }
    }

    @Override
    public void clearSelection() {
        mSelectedMediaList.clear();

        if (mMediaFragmentListener != null) {
            mMediaFragmentListener.onSelectionChanged(new ArrayList<>(mSelectedMediaList.values()));
        }
    }

    @Override
    public Collection<GalleryMedia> getSelection() {
        // Live values view of the map, not a copy.
        return mSelectedMediaList.values();
    }

    @Nullable
    public List<GalleryMedia> getVideos() {
        return mVideoList;
    }

    @Override
    public void updateMedias() {
        // Without storage permission the grid is rebuilt from the current list instead of
        // requesting one.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            updateView();
        } else {
            mLoaderView.setVisibility(View.VISIBLE);

            // Ask FD library to retrieve Best Of galleries and thumbs
            mFlightDirectorManager.loadBestOfGalleryMedia(
                    getContext().getResources().getDimensionPixelSize(R.dimen.gallery_media_preview_width),
                    getContext().getResources().getDimensionPixelSize(R.dimen.gallery_media_preview_height),
                    new FlightDirectorManager.BestOfRequestListener() {
                        @Override
                        public void onUpdate(List<GalleryMedia> mediaList) {
                            // Updates that arrive after the activity is gone or finishing are
                            // ignored, so no view is touched.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            mLoaderView.setVisibility(View.GONE);

                            // The list from the manager is stored as given, not copied; each
                            // onUpdate call replaces it and rebuilds the grid.
                            mVideoList = mediaList;

                            updateView();
                        }
                    });
        }
    }

    /**
     * Gallery click events listener.
     */
    @NonNull
    private GalleryMediaAdapter.OnClickMediaListener mMediaListener = new GalleryMediaAdapter.OnClickMediaListener() {
        @Override
        public void onMediaClicked(@NonNull GalleryMedia item) {
            Intent intent = MediaPlayerActivity.getStartingIntent(getContext(), item.getMediaInfo());
            startActivity(intent);
        }

        @Override
        public void addSelection(@NonNull GalleryMedia item) {
            // Re-adding a selected name overwrites its entry; the listener always gets a fresh
            // list copy.
            mSelectedMediaList.put(item.getName(), item);

            if (mMediaFragmentListener != null) {
                mMediaFragmentListener.onSelectionChanged(new ArrayList<>(mSelectedMediaList.values()));
            }
        }

        @Override
        public void removeSelection(@NonNull String itemName) {
            // Removing a name that is not selected changes nothing but still notifies the
            // listener.
            mSelectedMediaList.remove(itemName);

            if (mMediaFragmentListener != null) {
                mMediaFragmentListener.onSelectionChanged(new ArrayList<>(mSelectedMediaList.values()));
            }
        }

        @Override
        public boolean isMediaSelected(@NonNull String itemName) {
            // Matched by name, the same key addSelection stores under.
            return mSelectedMediaList.containsKey(itemName);
        }
    };
}
