/*
 * Shows local videos and photos in a four-column grid, split into a videos section and a photos
 * section, each led by a full-width header with its count. When storage permission is granted,
 * media are loaded asynchronously from the media manager and sorted into a video list and a photo
 * list, and the adapter items are rebuilt from them. While the fragment is resumed, local media
 * updates trigger a reload. Selections made through the adapter are kept in a map keyed by media
 * name, and each add, remove or clear sends the listener a fresh list.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.arsdk.armedia.ARMEDIA_ERROR_ENUM;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.gallery.MediaHelper;
import com.renrinix.freeflight.gallery.adapter.GalleryMediaAdapter;
import com.renrinix.freeflight.gallery.data.GalleryElement;
import com.renrinix.freeflight.gallery.data.GalleryHeader;
import com.renrinix.freeflight.gallery.data.GalleryMedia;
import com.renrinix.freeflight.mediaplayer.MediaPlayerActivity;
import com.renrinix.freeflight.utils.ProductsUtils;
import com.renrinix.freeflight.view.recyclerview.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediasFragment extends AbsMediaFragment {

    private static final String TAG = "MediasFragment";

    @NonNull
    private GalleryMediaAdapter mMediaAdapter;

    @NonNull
    private RecyclerView mRecyclerView;
    @NonNull
    private View mLoaderView;

    @Nullable
    private List<GalleryMedia> mPhotoList;
    @Nullable
    private ArrayList<GalleryMedia> mVideoList;
    /**
     * Selection keyed by media name: two media with the same name cannot both be selected, the
     * later one replaces the earlier.
     */
    @NonNull
    private Map<String, GalleryMedia> mSelectedMediaList = new HashMap<>();

    public static MediasFragment newInstance() {
        return new MediasFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment and set on each new RecyclerView, so it keeps
        // its items across view recreation.
        mMediaAdapter = new GalleryMediaAdapter(getActivity());
        mMediaAdapter.setListener(mMediaListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medias, container, false);

        // Each new view starts with an empty selection, and the listener is not told about this
        // reset.
        mSelectedMediaList = new HashMap<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.medias_recycler_view);
        mLoaderView = view.findViewById(R.id.media_loader_layout);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span all 4 columns and media take 1, so a header with 6 videos gives a
                // header row, a row of 4 and a row of 2; -1 is returned only for a type outside
                // these two.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads only while neither list exists; later starts just rebuild the items from the
        // stored lists. If permission was denied both lists stay null, so each start tries again.
        if (mVideoList == null && mPhotoList == null) {
            updateMedias();
        } else {
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The update listener is registered only between onResume and onPause, so media changes
        // while paused are not reported to it.
        mMediaManager.registerListener(mMediaUpdateListener);
    }

    @Override
    public void onPause() {
        mMediaManager.unregisterListener(mMediaUpdateListener);

        super.onPause();
    }

    /**
     * Rebuild the gallery views.
     */
    private void updateView() {
        // Builds one flat list: videos header, videos, photos header, photos. A header is added
        // even when its list is null, with count 0; for example 3 videos and 2 photos give 7
        // elements.
        List<GalleryElement> galleryElements = new ArrayList<>();

        int series = 0;

        if (mVideoList != null) {
            series = mVideoList.size();
        }

        galleryElements.add(new GalleryHeader(getString(R.string.my_gallery_gallery_videos), series));

        if (mVideoList != null) {
            galleryElements.addAll(mVideoList);
        }


        series = 0;

        if (mPhotoList != null) {
            series = mPhotoList.size();
        }

        galleryElements.add(new GalleryHeader(getString(R.string.my_gallery_gallery_photos), series));

        if (mPhotoList != null) {
            galleryElements.addAll(mPhotoList);
        }

        mMediaAdapter.setItems(galleryElements);
    }

    @Override
    public void setSelectionMode(@AbsMediaFragment.SelectionMode int mode) {
        // The parent updates mMode and clears the selection only when the mode really changes; the
        // adapter and listener below are told in every case.
        super.setSelectionMode(mode);

        // The adapter is still null if this runs before onCreate.
        if (mMediaAdapter != null) {
            mMediaAdapter.setSelectionMode(mode);
        }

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
        // Returns the live values view of the map, not a copy, so it follows later selection
        // changes.
        return mSelectedMediaList.values();
    }

    @Nullable
    public ArrayList<GalleryMedia> getVideos() {
        return mVideoList;
    }

    @Override
    public void updateMedias() {
        // Without storage permission nothing is requested; the grid is rebuilt from whatever lists
        // exist, which may be just two headers with count 0.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            updateView();
        } else {
            // The loader is hidden in onSuccess; onError only logs.
            mLoaderView.setVisibility(View.VISIBLE);

            mMediaManager.requestAllLocalMediasForProducts(
                    new MediaManager.MediaRequestListener(this) {
                        @Override
                        public void onSuccess(@Nullable Object obj) {
                            // Results that arrive after the activity is gone or finishing are
                            // dropped before any view is touched.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            // A null result keeps the previous lists but still hides the loader
                            // and rebuilds; otherwise both lists are replaced, so media removed
                            // since the last load disappear.
                            if (obj != null) {
                                ArrayList<MediaInfos> medias = (ArrayList<MediaInfos>) obj;
                                mVideoList = new ArrayList<>();
                                mPhotoList = new ArrayList<>();

                                for (MediaInfos media : medias) {
                                    if (media.isAVideo) {
                                        // Only videos get a duration read through MediaHelper;
                                        // photos use 0.
                                        long timeInMillisec = MediaHelper.getMediaDuration(getContext(), media);
                                        mVideoList.add(new GalleryMedia(media, timeInMillisec));
                                    } else {
                                        mPhotoList.add(new GalleryMedia(media, 0));
                                    }
                                }
                            }

                            mLoaderView.setVisibility(View.GONE);

                            updateView();
                        }

                        @Override
                        public void onError(@NonNull ARMEDIA_ERROR_ENUM error) {
                            Log.d(TAG, "onError: " + error.toString());
                        }
                    },
                    ProductsUtils.getSupportedProductList(),
                    Arrays.asList(new MEDIA_TYPE_ENUM[] { MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO, MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO }));
        }
    }

    @NonNull
    private MediaManager.IListener mMediaUpdateListener = new MediaManager.IListener() {
        @Override
        public void localMediaUpdated() {
            // Any local media change triggers a full reload, under the same permission check.
            updateMedias();
        }
    };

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
            // Adding a name that is already selected replaces its entry, so the count stays the
            // same.
            mSelectedMediaList.put(item.getName(), item);

            if (mMediaFragmentListener != null) {
                // The listener gets a fresh copy, so changing it does not touch the selection map.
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
            // The adapter asks this to draw each item's selection state, matched by name.
            return mSelectedMediaList.containsKey(itemName);
        }
    };
}
