/*
 * Shows the media stored on the connected drone's mass storage and lets the user select items,
 * delete them or transfer them to the phone. onCreate builds a DroneMemoryInitializationInfo from
 * the model store, then creates or reuses a retained DroneMemoryController fragment and wraps it
 * in a MassStorage that reports back through a weakly held StorageListener. When the loaded list
 * arrives, mediaListUpdated builds a DroneMemoryListAdapter the first time and swaps the list on
 * later loads. The selected paths set is handed to the adapter, and the activity reads its size
 * after each adapter selection call to drive the bottom bar and the select-all label. A connection
 * listener closes the screen once the drone is no longer connected, and intent extras from
 * getStartingIntent can preselect the last run's media once names are loaded.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceBLEService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.connection.ConnectionManager.ConnectionState;
import com.renrinix.freeflight.core.connection.ConnectionManager.IListener;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.media.DroneMemoryInitializationInfoBuilder;
import com.renrinix.freeflight.media.MediaCountCompat;
import com.renrinix.freeflight.media.MediaType;
import com.renrinix.freeflight.media.dronememory.DroneMemoryListAdapter.AdapterListener;
import com.renrinix.freeflight.media.dronememory.DroneMemoryListAdapter.FilterType;
import com.renrinix.freeflight.media.model.DroneMemoryInitializationInfo;
import com.renrinix.freeflight.media.model.MassStorage;
import com.renrinix.freeflight.media.model.MediaItem;
import com.renrinix.freeflight.media.model.MediaItemList;
import com.renrinix.freeflight.media.model.MediaStoreError;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Activity that owns the drone media list screen: it keeps the storage, the adapter, the current
 * selection and the phone free-space checks that gate transfers.
 */
public class DroneMemoryActivity extends AppCompatActivity {

    private static final String TAG = "Media";
    /**
     * Tag of the retained DroneMemoryController fragment; the delete, transfer and confirm
     * fragments look the controller up by this same tag.
     */
    private static final String RETAINED_FRAGMENT_TAG = "RETAINED_FRAGMENT_TAG";
    /**
     * Tag under which onBackPressed looks for an error fragment that may consume the back press.
     */
    public static final String ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT_TAG";

    /**
     * Bundle keys for onSaveInstanceState and onCreate; the stored string values, not the constant
     * names, are what restoration matches, so changing a value loses state saved before a
     * recreation.
     */
    private static final String KEY_SAVED_BUNDLE_USED_SPACE = "freeSpace";
    private static final String KEY_SAVED_BUNDLE_FREE_SPACE_MAX = "freeSpaceMax";
    private static final String KEY_SAVED_BUNDLE_SELECTED_ITEM_PATHS = "selectedPaths";
    private static final String KEY_SAVED_BUNDLE_FILTER_TYPE = "filterType";
    private static final String KEY_SAVED_BUNDLE_SUPPORTED_DEVICE = "mSupportedDevice";

    // OBJECT
    @NonNull
    private final StorageListener mMassStorageListener = new StorageListener(this);
    @Nullable
    private ARDiscoveryDeviceService mDeviceService;
    @Nullable
    private MassStorage mMassStorage;
    private ProductColor mProductColor;
    @Nullable
    private ARDiscoveryDeviceService mSkyDeviceService;
    @NonNull
    private final Set<String> mSelectedItemPath = new HashSet<>();
    /**
     * Computed only on first creation and restored from the bundle afterwards, so the support
     * check is not re-run on rotation.
     */
    private boolean mSupportedDevice = true;
    @Nullable
    private DroneMemoryListAdapter.FilterType filterType = FilterType.NONE;

    // Drone Memory info
    @Nullable
    private DroneMemoryInitializationInfo mDroneMemoryInitializationInfo;

    @NonNull
    private final IListener mConnectionListener = new IListener() {

        @Override
        public void onStateChange(@NonNull final ConnectionState newState, @Nullable final ARDiscoveryDeviceService droneDeviceService, @Nullable final DeviceController droneDeviceController, @Nullable final ARDiscoveryDeviceService remoteCtrlDeviceService, @Nullable final DeviceController remoteCtrlDeviceController) {
            // if the connection has been closed we exit this activity
            if (!newState.isDroneConnected()) {
                finish();
            }
        }
    };

    // Adapter
    @NonNull
    private final AdapterListener mAdapterListener = new AdapterListener() {

        @Override
        public void onReady() {
            // The list view gets its adapter only when the adapter reports ready; a selection
            // restored from the bundle is then reflected at once, e.g. 3 restored paths with 3
            // items shows the deselect-all label.
            if (mListAdapter != null) {
                mListView.setAdapter(mListAdapter);
                mListView.setEmptyView(mEmptyListText);
                mListView.setRecyclerListener(mListAdapter.getRecyclerListener());

                final int nbItemsSelected = mSelectedItemPath.size();
                updateBottomBar(nbItemsSelected);
                updateSelectAllButton(nbItemsSelected == mListAdapter.getCount());
            }
        }

        @Override
        public void onFilterComplete() {
            // Filtering can change the item count, so the all-selected comparison is recomputed
            // against the adapter's current count.
            if (mListAdapter != null) {
                final int nbItemsSelected = mSelectedItemPath.size();
                updateBottomBar(nbItemsSelected);
                updateSelectAllButton(nbItemsSelected == mListAdapter.getCount());
            }
        }

    };

    // BLOCK - Product free space
    private int mFreeSpaceMax = 100;
    private int mUsedSpace = 0;

    // VIEWS
    private ListView mListView;
    private RelativeLayout mRootLayout;
    private DroneMemoryInfoController mDroneMemoryInfoController;
    @Nullable
    private DroneMemoryListAdapter mListAdapter;
    private TextView mSelectedItemCountTextView;
    private TextView mEmptyListText;
    private RelativeLayout mBottomActionBarLayout;
    private Button mSelectAllButton;
    private Button mTransferButton;
    private LinearLayout mLoadingLayout;

    // last run constant
    public final static String KEY_EXTRA_TRANSFER_LAST_RUN_MEDIAS = "KEY_EXTRA_TRANSFER_LAST_RUN_MEDIAS";
    public final static String KEY_EXTRA_TRANSFER_RUN_ID = "KEY_EXTRA_TRANSFER_RUN_ID";
    public final static String KEY_EXTRA_TRANSFER_MEDIAS_NB_TO_TRANSFER = "KEY_EXTRA_TRANSFER_MEDIAS_NB_TO_TRANSFER";


    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, String runId, int mediasCountTakenDuringRun) {
        Intent droneMemoryIntent = new Intent(context, DroneMemoryActivity.class);
        if (runId != null || mediasCountTakenDuringRun > 0) {
            droneMemoryIntent.putExtra(KEY_EXTRA_TRANSFER_LAST_RUN_MEDIAS, true);
            if (runId != null && !runId.isEmpty()) {
                droneMemoryIntent.putExtra(KEY_EXTRA_TRANSFER_RUN_ID, runId);
            } else {
                droneMemoryIntent.putExtra(KEY_EXTRA_TRANSFER_MEDIAS_NB_TO_TRANSFER, mediasCountTakenDuringRun);
            }
        }
        return droneMemoryIntent;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drone_memory);

        // config views
        mRootLayout = (RelativeLayout) findViewById(R.id.base_layout);
        mListView = (ListView) findViewById(R.id.list);
        mEmptyListText = (TextView) findViewById(R.id.empty);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        mSelectedItemCountTextView = (TextView) findViewById(R.id.media_action_center_label);
        mBottomActionBarLayout = (RelativeLayout) findViewById(R.id.bottom_bar);
        mSelectAllButton = (Button) findViewById(R.id.select_all_button);

        // Toggles between selecting and deselecting every item in the adapter.
        mSelectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // select all if not all are already selected & reverse
                if (mListAdapter != null) {
                    // Example: 4 items with 4 selected gives allItemsSelected true, so
                    // selectAll(false) clears them and the button switches back to "select all".
                    final boolean allItemsSelected = mSelectedItemPath.size() == mListAdapter.getCount();
                    mListAdapter.selectAll(!allItemsSelected);

                    // refresh UI
                    mListAdapter.notifyDataSetChanged();
                    updateBottomBar(mSelectedItemPath.size());
                    updateSelectAllButton(!allItemsSelected);
                }
            }
        });

        final Button deleteButton = (Button) findViewById(R.id.button_delete);
        // Opens the delete fragment with the retained controller, the current selection and no end
        // action, through the transfer fragment's addFragment helper.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListAdapter != null) {
                    final Fragment deleteFragment = DroneMemoryDeleteFragment.newInstance(
                            getSupportFragmentManager().findFragmentByTag(RETAINED_FRAGMENT_TAG),
                            mListAdapter.getSelectedMediaItem(),
                            DroneMemoryTransferFragment.ACTION_NONE);
                    DroneMemoryTransferFragment.addFragment(DroneMemoryActivity.this, deleteFragment);
                }
            }
        });

        mTransferButton = (Button) findViewById(R.id.transfer_button);
        // Opens the transfer fragment directly for the current selection; the button is disabled
        // by updateBottomBar when the phone lacks space.
        mTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListAdapter != null) {
                    final DroneMemoryTransferFragment transferFragment = DroneMemoryTransferFragment.newInstance(
                            getSupportFragmentManager().findFragmentByTag(RETAINED_FRAGMENT_TAG),
                            mListAdapter.getSelectedMediaItem(),
                            DroneMemoryTransferFragment.ACTION_NONE);
                    DroneMemoryTransferFragment.addFragment(DroneMemoryActivity.this, transferFragment);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.d("MediaList", "click on position " + position + " " + v);
                // click on checkbox
                final MediaMenuCell mediaMenuCell = (MediaMenuCell) v;
                // Every row view is cast to MediaMenuCell; toggleCheckBox returns the new checked
                // state, which onMediaClick forwards to the adapter.
                final boolean itemSelected = mediaMenuCell.toggleCheckBox();
                onMediaClick(position, itemSelected);
            }
        });

        // Either model may be null; without a drone model the memory info controller and the
        // initialization info are never created.
        final Model model = CoreManager.getInstance().getModelStore().getModel();
        final Model remoteCtrlModel = CoreManager.getInstance().getModelStore().getRemoteCtrlModel();
        if (model != null) {
            // configure memory info controller
            mDroneMemoryInfoController = new DroneMemoryInfoController(this, findViewById(R.id.layout_memory_info), model);
        }

        // product color theme
        mProductColor = new ProductColor(this);
        // Re-applies colours whenever the product theme changes; the listener is cleared in
        // onDestroy.
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });

        // get info from the drone and remote controller models
        if (model != null) {
            // Collects the device services, storage path and storage id key from the drone and
            // remote controller models.
            mDroneMemoryInitializationInfo = DroneMemoryInitializationInfoBuilder.build(model, remoteCtrlModel);
        }
        if (mDroneMemoryInitializationInfo != null) {
            mDeviceService = mDroneMemoryInitializationInfo.getDeviceService();
            mSkyDeviceService = mDroneMemoryInitializationInfo.getSkyDeviceService();
        }

        // set on click back button
        final ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });

        // tint the back icon before Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        // reload bundle state
        if (savedInstanceState != null) {

            // set supported device boolean
            mSupportedDevice = savedInstanceState.getBoolean(KEY_SAVED_BUNDLE_SUPPORTED_DEVICE, true);

            // restore selected paths
            final String[] previouslySelectedPaths = savedInstanceState.getStringArray(KEY_SAVED_BUNDLE_SELECTED_ITEM_PATHS);
            if (previouslySelectedPaths != null) {
                mSelectedItemPath.addAll(Arrays.asList(previouslySelectedPaths));
            }

            // restore filter type
            filterType = FilterType.getFromValue(savedInstanceState.getString(KEY_SAVED_BUNDLE_FILTER_TYPE, FilterType.NONE.value));

            mFreeSpaceMax = savedInstanceState.getInt(KEY_SAVED_BUNDLE_FREE_SPACE_MAX, 100);
            mUsedSpace = savedInstanceState.getInt(KEY_SAVED_BUNDLE_USED_SPACE, 0);

        } else {
            // INITIALIZE
            filterType = FilterType.NONE;
            // First creation only: decide support from the phone model, Android version and
            // connection type.
            mSupportedDevice = isDeviceSupportable(mDeviceService);
        }


        // Must run after restoration because it reads mSupportedDevice to decide whether to load
        // or show the unsupported dialog.
        createControllerAndMassStorage();

        final ConnectionManager connectionManager = CoreManager.getInstance().getConnectionManager();
        connectionManager.registerListener(mConnectionListener);


        FontUtils.applyFont(this, findViewById(R.id.text_toolbar_title));
        FontUtils.applyFont(this, findViewById(R.id.retrieving_textview));
        FontUtils.applyFont(this, mEmptyListText);
        FontUtils.applyFont(this, mSelectAllButton);
        FontUtils.applyFont(this, mSelectedItemCountTextView);
        FontUtils.applyFont(this, deleteButton);
        FontUtils.applyFont(this, mTransferButton);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // save device supported value
        outState.putBoolean(KEY_SAVED_BUNDLE_SUPPORTED_DEVICE, mSupportedDevice);

        // save selected paths
        outState.putStringArray(KEY_SAVED_BUNDLE_SELECTED_ITEM_PATHS, mSelectedItemPath.toArray(new String[mSelectedItemPath.size()]));

        // save filter type
        if (filterType != null) {
            outState.putString(KEY_SAVED_BUNDLE_FILTER_TYPE, filterType.value);
        }

        outState.putInt(KEY_SAVED_BUNDLE_FREE_SPACE_MAX, mFreeSpaceMax);
        outState.putInt(KEY_SAVED_BUNDLE_USED_SPACE, mUsedSpace);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Memory info controller is started and stopped with the visible lifetime, paired with
        // onStop.
        if (mDroneMemoryInfoController != null) {
            mDroneMemoryInfoController.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // update ReadMediaCount.
        if (mListAdapter != null) {
            updateMediasNb(mListAdapter.getMediaItemList());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mDroneMemoryInfoController != null) {
            mDroneMemoryInfoController.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Storage and adapter are closed and cleared so their resources are released; the
        // connection listener and theme listener are removed so they no longer reference this
        // activity.
        super.onDestroy();

        // release massStorage
        if (mMassStorage != null) {
            mMassStorage.close();
            mMassStorage = null;
        }

        // release adapter
        if (mListAdapter != null) {
            mListAdapter.close();
            mListAdapter = null;
        }

        final ConnectionManager connectionManager = CoreManager.getInstance().getConnectionManager();
        connectionManager.unregisterListener(mConnectionListener);

        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    /**
     * Check if the device name is supported :
     * Unsupported devices: GT-I9300, GT-I9305, GT-I9308, C5302, C5303, C5306
     *
     * @param currentService service
     * @return true if device is supported, otherwise false
     */
    private boolean isDeviceSupportable(@Nullable final ARDiscoveryDeviceService currentService) {
        // Returns false only when all of these hold: Build.MODEL matches a listed model ignoring
        // case, the SDK level is from JELLY_BEAN_MR2 to KITKAT inclusive, the service is non-null
        // and its device is a BLE service. E.g. GT-I9300 on KitKat over BLE gives false; the same
        // phone on Lollipop gives true.
        boolean result = false;
        final String[] unSupportDeviceModelNames = {"GT-I9300", "GT-I9305", "GT-I9308", "C5302", "C5303", "C5306"};

        boolean isUnsupportDeviceFound = false;
        for (final String model : unSupportDeviceModelNames) {
            // The loop stops at the first match, so isUnsupportDeviceFound keeps the value true.
            isUnsupportDeviceFound = Build.MODEL.equalsIgnoreCase(model);
            if (isUnsupportDeviceFound) {
                break;
            }
        }

        return !isUnsupportDeviceFound ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ||
                Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ||
                currentService == null ||
                !(currentService.getDevice() instanceof ARDiscoveryDeviceBLEService);
    }

    /**
     * Reuses the retained controller fragment after a configuration change so its loading work is
     * kept; a new one is added only on first creation. The controller is handed straight to
     * MassStorage, so nothing waits on the asynchronous commit.
     */
    private void createControllerAndMassStorage() {

        if (mDroneMemoryInitializationInfo != null) {
            DroneMemoryController controller = (DroneMemoryController) getSupportFragmentManager().findFragmentByTag(RETAINED_FRAGMENT_TAG);

            if (controller == null) {
                controller = DroneMemoryController.newInstance(mDeviceService, mSkyDeviceService,
                        mDroneMemoryInitializationInfo.getMassStoragePath(), mDroneMemoryInitializationInfo.getCurrentMassStorageIdKey());
                getSupportFragmentManager().beginTransaction().add(controller, RETAINED_FRAGMENT_TAG).commit();
            }

            mMassStorage = new MassStorage(controller, mMassStorageListener);
            // Loading is skipped entirely on unsupported devices; only the error dialog is shown.
            if (mSupportedDevice) {
                mMassStorage.loadStorageSizeInfo();
                mMassStorage.loadMediaList();
            } else {
                showDeviceUnsupportedDialog();

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar home item closes the screen; every other item goes to the default handling.
        boolean processed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    /**
     * Implemented by fragments shown under ERROR_FRAGMENT_TAG that want first refusal on the back
     * key.
     */
    public interface OnBackPressedListener {
        /**
         * @return true if backPress has been intercepted, otherwise false
         */
        boolean onBackPressed();
    }

    /**
     * Static so it holds no implicit activity reference; every callback is silently dropped once
     * the weak reference has been cleared.
     */
    private static class StorageListener implements MassStorage.MassStorageListener {

        @NonNull
        private final WeakReference<DroneMemoryActivity> mediaStorageRef;

        public StorageListener(@NonNull final DroneMemoryActivity droneMemoryActivity) {
            mediaStorageRef = new WeakReference<>(droneMemoryActivity);
        }

        @Override
        public void onMediaNamesLoaded() {
            final DroneMemoryActivity droneMemoryActivity = mediaStorageRef.get();
            if (droneMemoryActivity != null) {
                droneMemoryActivity.mediaNamesLoaded();
            }
        }

        @Override
        public void onMediaListLoaded(@Nullable final MediaItemList mediaItemList) {
            final DroneMemoryActivity droneMemoryActivity = mediaStorageRef.get();
            if (droneMemoryActivity != null) {
                droneMemoryActivity.mediaListUpdated(mediaItemList);
            }
        }

        @Override
        public void onError(@Nullable final MediaStoreError mediaStoreError) {
            final DroneMemoryActivity droneMemoryActivity = mediaStorageRef.get();
            if (droneMemoryActivity != null) {
                droneMemoryActivity.showEmptyMessage();
                Log.d(TAG, "error while retrieving medias: " + mediaStoreError);
                droneMemoryActivity.showRetrievingErrorDialog();
            }
        }

        @Override
        public void onSizeInfoChanged(final int sizeInMBytes, final int usedSizeInMBytes) {
            final DroneMemoryActivity droneMemoryActivity = mediaStorageRef.get();
            if (droneMemoryActivity != null) {
                droneMemoryActivity.updateFreeStorageSpace(sizeInMBytes, usedSizeInMBytes);
            }
        }

    }

    /**
     * Select all medias of the last run and ask to confirm their transfer.
     */
    private void confirmTransferLastRunMedias(@NonNull Intent intent) {
        String runId = intent.getStringExtra(KEY_EXTRA_TRANSFER_RUN_ID);
        if (!isFinishing() && mListAdapter != null) {
            List<MediaItem> mediaItems = null;
            if (runId != null && !runId.isEmpty()) {
                mediaItems = mListAdapter.getMediasItemListForRunId(runId);
            } else {
                int nbLastMediasItem = intent.getIntExtra(KEY_EXTRA_TRANSFER_MEDIAS_NB_TO_TRANSFER, 0);
                if (nbLastMediasItem > 0) {
                    mediaItems = mListAdapter.getNbLastMediasItem(nbLastMediasItem);
                }
            }

            if (mediaItems != null) {
                // select this medias for upload
                for (final MediaItem mediaItem : mediaItems) {
                    mListAdapter.selectItem(mediaItem, true);
                }
                updateBottomBar(mSelectedItemPath.size());
                transferLastRunMedias(intent);
            }

        }
    }

    /**
     * Resolves the same media from the intent again, selects them and opens the transfer
     * confirmation fragment for the selection.
     */
    private void transferLastRunMedias(@NonNull Intent intent) {
        String runId = intent.getStringExtra(KEY_EXTRA_TRANSFER_RUN_ID);
        if (!isFinishing() && mListAdapter != null) {
            List<MediaItem> mediaItems = null;
            if (runId != null && !runId.isEmpty()) {
                mediaItems = mListAdapter.getMediasItemListForRunId(runId);
            } else {
                int nbLastMediasItem = intent.getIntExtra(KEY_EXTRA_TRANSFER_MEDIAS_NB_TO_TRANSFER, 0);
                if (nbLastMediasItem > 0) {
                    mediaItems = mListAdapter.getNbLastMediasItem(nbLastMediasItem);
                }
            }

            if (mediaItems != null) {
                // select this medias for upload
                for (final MediaItem mediaItem : mediaItems) {
                    mListAdapter.selectItem(mediaItem, true);
                }
                updateBottomBar(mSelectedItemPath.size());
                startFlightFilesTransfer();
            }
        }
    }

    // show the transfer confirmation for the selected medias
    private void startFlightFilesTransfer() {
        if (mListAdapter != null) {
            final DroneMemoryConfirmTransferFragment droneMemoryConfirmTransferFragment = DroneMemoryConfirmTransferFragment.newInstance(
                    getSupportFragmentManager().findFragmentByTag(RETAINED_FRAGMENT_TAG),
                    mListAdapter.getSelectedMediaItem());
            DroneMemoryConfirmTransferFragment.addFragment(DroneMemoryActivity.this, droneMemoryConfirmTransferFragment);
        }
    }

    /**
     * Opens the transfer fragment for the current selection with the given end action.
     */
    private void startFilesTransfer(final int endAction) {
        if (mListAdapter != null) {
            final DroneMemoryTransferFragment transferFragment = DroneMemoryTransferFragment.newInstance(
                    getSupportFragmentManager().findFragmentByTag(RETAINED_FRAGMENT_TAG),
                    mListAdapter.getSelectedMediaItem(),
                    endAction);
            DroneMemoryTransferFragment.addFragment(DroneMemoryActivity.this, transferFragment);
        }
    }


    @UiThread
    private void onMediaClick(final int position, final boolean checked) {
        if (mListAdapter != null) {
            mListAdapter.checkBoxCheckStateChanged(checked, position);

            // check if bottom bar need to be update
            final int nbSelectedItem = mSelectedItemPath.size();
            updateBottomBar(nbSelectedItem);
            updateSelectAllButton(nbSelectedItem == mListAdapter.getCount());
        }
    }

    @Override
    public void onBackPressed() {
        // check if current visible fragment can intercept back pressed
        final Fragment visibleErrorFragment = getSupportFragmentManager().findFragmentByTag(ERROR_FRAGMENT_TAG);

        boolean backPressIntercepted = false;
        if (visibleErrorFragment instanceof OnBackPressedListener) {
            backPressIntercepted = ((OnBackPressedListener) visibleErrorFragment).onBackPressed();
        }

        // no fragment has intercepted the backPress
        if (!backPressIntercepted) {
            // default back handling only while resumed, otherwise just finish
            if (ActivityLifeCycle.isResumed(this)) {
                super.onBackPressed();
            } else {
                this.supportFinishAfterTransition();
            }
        }
    }

    /**
     * Called when media names are loaded; the launch intent decides whether the last run's media
     * are preselected.
     */
    private void mediaNamesLoaded() {
        // Automatically transfer last run if asked
        final Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_EXTRA_TRANSFER_LAST_RUN_MEDIAS, false)) {
            confirmTransferLastRunMedias(intent);
        }
    }

    /**
     * Null means loading is still in progress. A non-null list updates the media count and
     * switches to the list or the empty view, then either builds the adapter with the saved filter
     * or prunes the selection and swaps the list. Example: selection {a,b,c} and a new list a,c,d
     * keeps {a,c} and the bar shows 2.
     */
    private void mediaListUpdated(@Nullable final MediaItemList mediaItemList) {
        if (mediaItemList == null) {
            showLoading();
        } else {
            if (mDroneMemoryInfoController != null) {
                mDroneMemoryInfoController.updateMediaCount(mediaItemList.size());
            }

            if (mediaItemList.size() == 0) {
                showEmptyMessage();
            } else {
                showList();
            }

            if (mListAdapter == null) {
                mListAdapter = new DroneMemoryListAdapter(getApplicationContext(), mediaItemList, mAdapterListener, mSelectedItemPath, mProductColor);
                if (filterType == FilterType.VIDEO) {
                    mListAdapter.filterVideo();
                } else if (filterType == FilterType.PHOTO) {
                    mListAdapter.filterPhoto();
                } else {
                    mListAdapter.resetFilter();
                }
            } else {
                final ArrayList<String> newPaths = new ArrayList<>();
                // get new path list
                for (int i = 0; i < mediaItemList.size(); i++) {
                    final MediaItem mediaItem = mediaItemList.get(i);
                    if (mediaItem != null) {
                        final String path = mediaItem.getPath();
                        if (path != null) {
                            newPaths.add(path);
                        }
                    }
                }
                // delete old path from selection set
                final boolean modified = mSelectedItemPath.retainAll(newPaths);
                if (modified) {
                    final int nbItemsSelected = mSelectedItemPath.size();
                    updateBottomBar(nbItemsSelected);
                    updateSelectAllButton(nbItemsSelected == mListAdapter.getCount());
                }

                // swap list
                mListAdapter.swapList(mediaItemList);
            }
        }
    }

    @UiThread
    private void updateBottomBar(final int checkedItemCount) {
        if (checkedItemCount > 0) {
            mBottomActionBarLayout.setVisibility(View.VISIBLE);

            if (hasEnoughSpaceToTransfer()) {
                // The format argument is passed only for counts above 1; for a single item null is
                // passed, so the singular text is used as-is.
                final String mediaSelectedText = SafeRes.getQuantityString(getResources(),
                        R.plurals.media_file_selected,
                        checkedItemCount,
                        checkedItemCount > 1 ? Integer.valueOf(checkedItemCount) : null);
                mSelectedItemCountTextView.setText(mediaSelectedText);
                // Opaque white, replacing the warning colour a previous shortage may have set.
                mSelectedItemCountTextView.setTextColor(0xFFFFFFFF);
                mTransferButton.setEnabled(true);
            } else {
                mSelectedItemCountTextView.setText(getString(R.string.media_available_space_on_device, getFormattedFreeSpace()));
                mSelectedItemCountTextView.setTextColor(ContextCompat.getColor(this, R.color.drone_memory_bottom_bar_delete_text));
                mTransferButton.setEnabled(false);
            }
        } else {
            mBottomActionBarLayout.setVisibility(View.GONE);
        }
    }

    @UiThread
    private void updateSelectAllButton(final boolean allItemsSelected) {
        // Label shows "deselect all" when everything is selected and "select all" otherwise.
        mSelectAllButton.setText(allItemsSelected ? R.string.drone_memory_deselect_all : R.string.drone_memory_select_all);
    }

    private void showDeviceUnsupportedDialog() {
        // Dialogs are not added while the activity is finishing; this one reports the phone as
        // unsupported.
        if (!isFinishing()) {
            final DroneMemoryErrorFragment dialog = DroneMemoryErrorFragment.newInstance(
                    true,
                    1,
                    R.drawable.phone_error,
                    getString(R.string.error),
                    getString(R.string.media_not_supported),
                    getString(R.string.ok).toUpperCase(),
                    null,
                    null);
            DroneMemoryTransferFragment.addFragment(DroneMemoryActivity.this, dialog);
        }
    }

    private void showRetrievingErrorDialog() {
        // Same error dialog layout, with the retrieval error message.
        if (!isFinishing()) {
            final DroneMemoryErrorFragment dialog = DroneMemoryErrorFragment.newInstance(
                    true,
                    1,
                    R.drawable.phone_error,
                    getString(R.string.error),
                    getString(R.string.ME003005),
                    getString(R.string.ok).toUpperCase(),
                    null,
                    null);
            DroneMemoryTransferFragment.addFragment(DroneMemoryActivity.this, dialog);
        }
    }

    /**
     * Only stores the values; they are later written to the saved state.
     */
    private void updateFreeStorageSpace(final int sizeInMBytes, final int usedSizeInMBytes) {
        mFreeSpaceMax = sizeInMBytes;
        mUsedSpace = usedSizeInMBytes;
    }

    /**
     * One of three exclusive states: list visible, loading indicator, or empty message; the
     * select-all button is shown only with the list.
     */
    private void showList() {
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyListText.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mSelectAllButton.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mEmptyListText.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mSelectAllButton.setVisibility(View.GONE);
    }

    private void showEmptyMessage() {
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyListText.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mSelectAllButton.setVisibility(View.GONE);
    }

    /**
     * Counts video paths through MediaType.isVideo and counts every other non-null item as a
     * photo, then reports both counts for the drone model.
     */
    private void updateMediasNb(@NonNull final MediaItemList mediaItemList) {
        short photoNumber = 0;
        short videoNumber = 0;

        final int mediasNumber = mediaItemList.size();
        for (int i = 0; i < mediasNumber; i++) {
            final MediaItem mediaItem = mediaItemList.get(i);
            if (mediaItem != null) {
                if (MediaType.isVideo(mediaItem.getPath())) {
                    ++videoNumber;
                } else {
                    ++photoNumber;
                }
            }
        }

        Log.d(TAG, "updateReadMediaCount " + photoNumber + " " + videoNumber);
        final Model model = CoreManager.getInstance().getModelStore().getModel();
        MediaCountCompat.updateReadMediaCount(model, photoNumber, videoNumber);
    }

    /**
     * The progress drawable is mutated before tinting so the colour filter applies to this
     * instance only; the adapter is invalidated and changed so rows are redrawn with the new
     * colours.
     */
    private void applyUiTheme() {
        final ProgressBar loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
        loadingProgressBar.getIndeterminateDrawable().mutate().setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);

        // update background
        mRootLayout.setBackground(mProductColor.getProductBackgroundDrawable());

        // update textView color
        mTransferButton.setTextColor(mProductColor.getProductMainColor());

        // update adapter
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetInvalidated();
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Return true if the user have enough memory on his device to save his selected medias
     */
    private boolean hasEnoughSpaceToTransfer() {
        boolean enoughSpace = false;
        {
            // compute current selected media total size
            double neededSpaceInBytes = 0;
            if (mListAdapter != null) {
                final MediaItem[] selectedMediaItem = mListAdapter.getSelectedMediaItem();
                for (final MediaItem mediaItem : selectedMediaItem) {
                    neededSpaceInBytes += mediaItem.getSize();
                }
            }

            // compute current device free space
            final long freeSpaceInBytes = getFreeSpace();

            // compare both
            enoughSpace = freeSpaceInBytes >= neededSpaceInBytes;
        }
        return enoughSpace;
    }

    /**
     * Free space on the external storage directory is available blocks times block size. Before
     * JELLY_BEAN_MR2 the int results are widened to long before multiplying, e.g. 2,000,000 blocks
     * of 4096 bytes give 8,192,000,000, above the int range.
     */
    private static long getFreeSpace() {
        final File path = Environment.getExternalStorageDirectory();
        final StatFs stats = new StatFs(path.getAbsolutePath());
        long availableSpace;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long availableBlocks = stats.getAvailableBlocks();
            long blockSize = stats.getBlockSize();
            availableSpace = availableBlocks * blockSize;
        } else {
            long availableBlocks = stats.getAvailableBlocksLong();
            long blockSize = stats.getBlockSizeLong();
            availableSpace = availableBlocks * blockSize;
        }
        return availableSpace;
    }

    @NonNull
    private static String getFormattedFreeSpace() {
        long spaceInByte = getFreeSpace();

        final String[] units = new String[]{"bytes", "Kb", "Mb", "Gb", "Tb"};
        int i = 0;
        while (spaceInByte > 1024) {
            spaceInByte = spaceInByte / 1024;
            i++;
        }

        return String.format(Locale.getDefault(), "%d %s", spaceInByte, units[i]);
    }
}
