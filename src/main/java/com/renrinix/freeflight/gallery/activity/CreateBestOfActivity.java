/*
 * Lets the user pick local videos and sends their paths to PreviewActivity. onCreate resets shared
 * flight-director state and settings, builds a four-column grid whose adapter runs in selection
 * mode, and then loads media. The chosen items live in a map from media name to path, changed only
 * through the adapter's listener callbacks, and each change refreshes the confirm button colour
 * and the count. Media loads only with storage-read permission, and reloads whenever the media
 * manager reports local changes while the screen is resumed. Only videos that pass
 * MVDroneComposer's type check are listed, each with its duration read as it is added.
 */
package com.renrinix.freeflight.gallery.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranoto.mvdronecomposer.MVDroneComposer;
import com.renrinix.arsdk.armedia.ARMEDIA_ERROR_ENUM;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.flightdirector.activity.PreviewActivity;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.gallery.MediaHelper;
import com.renrinix.freeflight.gallery.adapter.GalleryMediaAdapter;
import com.renrinix.freeflight.gallery.data.GalleryElement;
import com.renrinix.freeflight.gallery.data.GalleryMedia;
import com.renrinix.freeflight.gallery.fragment.AbsMediaFragment;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.utils.ProductsUtils;
import com.renrinix.freeflight.view.recyclerview.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateBestOfActivity extends AppCompatActivity {
    private static final String TAG = "CreateBestOfActivity";

    @NonNull
    protected MediaManager mMediaManager;

    @NonNull
    private List<GalleryElement> mMediaList  ;

    @NonNull
    private Map<String, String> mSelectedList;

    @NonNull
    private TextView mTitleView;
    @NonNull
    private TextView mDescriptionView;
    @NonNull
    private RecyclerView mRecyclerView;
    @NonNull
    private GalleryMediaAdapter mMediaAdapter;
    @NonNull
    private GalleryMediaAdapter.OnClickMediaListener mMediaListener = new GalleryMediaAdapter.OnClickMediaListener() {
        @Override
        public void onMediaClicked(@NonNull GalleryMedia mediaInfos) {
            // empty as selection only
        }

        @Override
        public void addSelection(@NonNull GalleryMedia item) {
            mSelectedList.put(item.getName(), item.getPath());
            updateView();
        }

        @Override
        public void removeSelection(@NonNull String id) {
            mSelectedList.remove(id);
            updateView();
        }

        @Override
        public boolean isMediaSelected(@NonNull String id) {
            return mSelectedList.containsKey(id);
        }
    };
    @NonNull
    private Button mCancelButton;
    @NonNull
    private TextView mCountView;
    @NonNull
    private Button mBestOfButton;
    @NonNull
    private View mLoaderView;

    @NonNull
    private MediaManager.IListener mMediaUpdateListener = new MediaManager.IListener() {
        @Override
        public void localMediaUpdated() {
            updateMedias();
        }
    };


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CreateBestOfActivity.class);
        // With NO_HISTORY the activity is not kept in the back stack once the user leaves it, for
        // example for the preview.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_best_of);
        // The highlights, soundtracks and settings params are reset each time this screen is
        // created.
        CoreManager.getInstance().getFlightDirectorManager().clearHighlights();
        CoreManager.getInstance().getFlightDirectorManager().loadDefaultSoundtracks();
        SettingsParamsBuilder.getInstance(this).resetParam(this);

        this.mMediaManager = CoreManager.getInstance()
                .getMediaManager();

        mMediaList = new ArrayList<>();
        mSelectedList = new HashMap<>();


        mTitleView = (TextView) findViewById(R.id.create_title);
        mDescriptionView = (TextView)  findViewById(R.id.create_description);
        mRecyclerView = (RecyclerView)  findViewById(R.id.create_media_recycler_view);
        mCancelButton = (Button)  findViewById(R.id.create_cancel_button);
        mCountView = (TextView)  findViewById(R.id.create_media_count);
        mBestOfButton = (Button)  findViewById(R.id.create_best_of_button);
        mLoaderView = findViewById(R.id.create_loader_layout);

        // Four columns; a media item takes one of them.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                switch (mMediaAdapter.getItemViewType(position)) {
                    case GalleryElement.TYPE_MEDIA:
                        spanSize = 1;
                        break;
                    default:
                        spanSize = -1;
                        break;
                }
                return spanSize;
            }
        });


        // The span lookup reads mMediaAdapter only during layout, which happens after this
        // assignment.
        this.mMediaAdapter = new GalleryMediaAdapter(this);
        this.mMediaAdapter.setListener(mMediaListener);
        this.mMediaAdapter.setSelectionMode(AbsMediaFragment.CREATE_MODE);

        this.mRecyclerView.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.gallery_media_item_spacing, ItemOffsetDecoration.Orientation.BOTH);
        this.mRecyclerView.addItemDecoration(itemOffsetDecoration);
        this.mRecyclerView.setAdapter(this.mMediaAdapter);


        FontUtils.applyFont(this, mTitleView);
        FontUtils.applyFont(this, mDescriptionView, Typeface.BOLD);
        FontUtils.applyFont(this, mCancelButton);
        FontUtils.applyFont(this, mCountView, Typeface.BOLD);
        FontUtils.applyFont(this, mBestOfButton);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mBestOfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks with nothing selected do nothing. Otherwise the paths are passed in
                // HashMap iteration order, not in selection order.
                if (!mSelectedList.isEmpty()) {
                    final ArrayList<String> mediaInfos = new ArrayList<>(mSelectedList.values());
                    CreateBestOfActivity.this.startActivity(PreviewActivity.newIntent(CreateBestOfActivity.this, mediaInfos));
                }
            }
        });

        // Starts the load, then shows the initial count and dimmed button for the empty selection.
        updateMedias();
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause.
        this.mMediaManager.registerListener(mMediaUpdateListener);
    }

    @Override
    public void onPause() {
        this.mMediaManager.unregisterListener(mMediaUpdateListener);
        super.onPause();

    }

    private void updateView() {
        if (mSelectedList.isEmpty()) {
            // The dim colour only signals an empty selection; the click handler does the actual
            // check.
            mBestOfButton.setTextColor(ContextCompat.getColor(this, R.color.transparent_dark_green));
        } else {
            mBestOfButton.setTextColor(ContextCompat.getColor(this, R.color.green));
        }
        // The format string receives the number of selected entries.
        mCountView.setText(String.format(getString(R.string.create_best_of_media_selected), mSelectedList.size()));
    }

    public void updateMedias() {

        // Without the permission nothing is requested, and the list stays as it was.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Hidden again on error or on a non-null result.
            mLoaderView.setVisibility(View.VISIBLE);
            mMediaManager.requestAllLocalMediasForProducts(new MediaManager.MediaRequestListener(this) {
                @Override
                public void onSuccess(@Nullable Object result) {
                    // Skips UI work when the result arrives after the activity has begun
                    // finishing.
                    if(CreateBestOfActivity.this.isFinishing()) return;
                    if (result != null) {
                        // The manager's result is cast on the assumption that it holds MediaInfos
                        // items.
                        ArrayList<MediaInfos> medias = (ArrayList<MediaInfos>) result;
                        mMediaList.clear();
                        for (MediaInfos mediaInfo : medias) {
                            // Photos are requested too, but only videos that pass the composer's
                            // check are kept.
                            if(mediaInfo.isAVideo && MVDroneComposer.isVideoDroneTypeSupported(mediaInfo.url)){
                                // Each duration is read with its own retriever, one video at a
                                // time, as the list is built.
                                long mediaDuration = MediaHelper.getMediaDuration(CreateBestOfActivity.this, mediaInfo) ;
                                mMediaList.add(new GalleryMedia(mediaInfo, mediaDuration));
                            }
                        }

                        mLoaderView.setVisibility(View.GONE);
                        // The adapter receives the same list instance that the next load clears.
                        mMediaAdapter.setItems(mMediaList);
                    }
                }

                @Override
                public void onError(@NonNull ARMEDIA_ERROR_ENUM error) {
                    Log.d(TAG, "onError: " + error.toString());
                    if(CreateBestOfActivity.this.isFinishing()) return;
                    mLoaderView.setVisibility(View.GONE);
                }
            }, ProductsUtils.getSupportedProductList(), Arrays.asList(MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO , MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO));

        }
    }
}
