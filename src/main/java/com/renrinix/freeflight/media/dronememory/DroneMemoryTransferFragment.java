/*
 * Shows the progress of transferring selected media files from the drone, then hands control to a
 * follow-up screen. newInstance packs the file items and an end action into the arguments, and
 * onCreateView reads them back and takes its controller from the target fragment. onStart builds a
 * FileTransferManager and asks for storage write permission; once it is granted the transfer
 * starts. The manager reports the operation list through ManagerListener, and each FileOperation
 * reports its progress through FileOperationObserver; both hold the fragment only weakly. Success
 * opens the ask-keep fragment and failure opens an error fragment, while cancel, back or a refused
 * permission run the end action with best-of lowered to just finishing the activity.
 */
package com.renrinix.freeflight.media.dronememory;

import android.Manifest;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.activity.PreviewActivity;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.media.model.FileItem;
import com.renrinix.freeflight.media.model.FileOperation;
import com.renrinix.freeflight.media.model.FileOperationList;
import com.renrinix.freeflight.media.model.FileTransferManager;
import com.renrinix.freeflight.media.model.MediaItem;
import com.renrinix.freeflight.media.model.MediaStoreError;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.FragmentPermissionChecker;
import com.renrinix.freeflight.util.observer.IObserver;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class DroneMemoryTransferFragment extends Fragment implements DroneMemoryActivity.OnBackPressedListener
{
    /**
     * Bundle key for the current-file progress bar value, written in onSaveInstanceState and read
     * back in onCreateView.
     */
    public static final String KEY_CURRENT_FILE_PROGRESS = "fileProgress";

    /**
     * Argument keys written by newInstance and read in onCreateView, so both sides must use the
     * same constants.
     */
    private static final String ARG_FILE_ITEM_ARRAY = "fileItems";
    private static final String ARG_END_ACTION = "endAction";

    /**
     * If the transfer end to {@link #ACTION_NONE}, this fragment will be removed.
     * A fragment implementation should exist to handle the remove.
     */
    public static final int ACTION_NONE = 0;
    /**
     * If the transfer end to {@link #ACTION_BACK_WELCOME}, this fragment will close its parent activity
     */
    public static final int ACTION_BACK_WELCOME = 1;
    /**
     * If the transfer end to {@link #ACTION_BEST_OF}, this fragment will open the preview screen with the selected videos
     * and close its parent activity
     */
    public static final int ACTION_BEST_OF = 2;

    /**
     * SOURCE retention keeps this annotation only for compile-time and lint checks of int values;
     * it is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTION_NONE, ACTION_BACK_WELCOME, ACTION_BEST_OF})
    public @interface EndAction {}

    /**
     * Replaced in onCreateView by the argument value, then passed on to the error and ask-keep
     * fragments and used by every cancel path.
     */
    @EndAction
    private int mEndAction = ACTION_NONE;

    /**
     * The target fragment cast in onCreateView; it supplies the device service for theming and is
     * handed to each FileTransferManager.
     */
    private DroneMemoryController mController;

    /**
     * Created once per fragment and reused by every FileTransferManager built in onStart.
     */
    @NonNull
    private final ManagerListener mFileManagerListener = new ManagerListener(this);

    /**
     * One observer shared by all operations: registered when the list arrives and unregistered in
     * onStop.
     */
    @NonNull
    private final FileOperationObserver mFileOperationObserver = new FileOperationObserver(this);

    private ProgressBar mFileProgressBar;
    private ProgressBar mTotalProgressBar;
    private TextView mFileProgressTextView;
    private FileItem[] mFileItems;
    private ProductColor mProductColor;
    private TextView mStatusTextView;
    /**
     * A refused permission can be reported while the fragment is not resumed, so mShouldCancel
     * defers the cancel and end action to onResume, which checks mResumed.
     */
    private boolean mResumed;
    private boolean mShouldCancel;
    private View mRootView;
    private FragmentPermissionChecker mPermissionChecker;

    /**
     * Keep track of the transfers states and progress
     */
    @Nullable
    private FileOperationList mFileOperationList;

    /**
     * Transfers the selected files from the drone.
     */
    @Nullable
    private FileTransferManager mFileTransferManager;

    /**
     * Creates a new instance of DroneMemoryTransferFragment.
     *
     * @param targetFragment  target fragment
     * @param mediaItems      medias to transfer
     * @param endAction       the action performed when the transfer ends with success
     *
     * @return a new instance of DroneMemoryTransferFragment with the given parameters
     */
    @NonNull
    public static DroneMemoryTransferFragment newInstance(@NonNull Fragment targetFragment, @NonNull MediaItem[] mediaItems, @EndAction int endAction)
    {
        // Wraps each media item one-to-one in a FileItem so both factory methods share the same
        // argument format.
        FileItem[] fileItems = new FileItem[mediaItems.length];
        for (int i = 0; i < mediaItems.length; i++)
        {
            fileItems[i] = new FileItem(mediaItems[i]);
        }

        return newInstance(targetFragment, fileItems, endAction);
    }

    /**
     * Creates a new instance of DroneMemoryTransferFragment.
     *
     * @param targetFragment  target fragment
     * @param fileItems       files to transfer
     * @param endAction       the action performed when the transfer ends with success
     *
     * @return a new instance of DroneMemoryTransferFragment with the given parameters
     */
    @NonNull
    public static DroneMemoryTransferFragment newInstance(@NonNull Fragment targetFragment, @NonNull FileItem[] fileItems, @EndAction int endAction)
    {
        DroneMemoryTransferFragment fragment = new DroneMemoryTransferFragment();
        // Links this fragment to the controller fragment, which onCreateView later reads back with
        // getTargetFragment.
        fragment.setTargetFragment(targetFragment, 1);

        Bundle args = new Bundle();
        args.putInt(ARG_END_ACTION, endAction);
        // putParcelableArray accepts the FileItem array because FileItem is Parcelable;
        // onCreateView must convert the array back to FileItem[].
        args.putParcelableArray(ARG_FILE_ITEM_ARRAY, fileItems);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Displays the given fragment in the operation container, pushing it up.
     *
     * @param activity  parent activity calling this fragment
     * @param fragment  inner fragment displayed
     */
    public static void addFragment(@NonNull FragmentActivity activity, @NonNull Fragment fragment)
    {
        // Replaces whatever the operation container holds without adding to the back stack, using
        // push-up animations; replaceFragment differs only in its slide animations.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out)
                .replace(R.id.operation_fragment_container, fragment, "ERROR_FRAGMENT_TAG")
                .commit();
    }

    /**
     * Displays the given fragment in the operation container, sliding it in from the right.
     *
     * @param activity  parent activity calling this fragment
     * @param fragment  inner fragment displayed
     */
    public static void replaceFragment(@NonNull FragmentActivity activity, @NonNull Fragment fragment)
    {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.clear_slide_in_right, R.anim.clear_slide_out_left)
                .replace(R.id.operation_fragment_container, fragment, "ERROR_FRAGMENT_TAG")
                .commit();
    }

    /**
     * Any value other than ACTION_BEST_OF or ACTION_BACK_WELCOME, ACTION_NONE included, takes the
     * final branch and just removes currentFragment, leaving the activity open.
     */
    public static void checkAndPerformEndTransferAction(@EndAction int endAction,
                                                        @NonNull FragmentActivity activity,
                                                        @NonNull Fragment currentFragment,
                                                        @Nullable FileItem[] fileItems)
    {
        if (endAction == ACTION_BEST_OF)
        {
            endTransferActionBestOf(activity, fileItems);
        }
        else if (endAction == ACTION_BACK_WELCOME)
        {
            endTransferActionBackWelcome(activity);
        }
        else
        {
            endOperation(currentFragment);
        }
    }

    /**
     * Only video items are kept; for example with two photos and one video selected, only the
     * video's path goes to the preview.
     */
    private static void endTransferActionBestOf(@NonNull FragmentActivity activity, FileItem[] fileItems)
    {
        final ArrayList<String> mediaInfos = new ArrayList<>();

        for (FileItem item : fileItems)
        {
            if (item.getMediaObject().getMediaType() == MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO)
            {
                mediaInfos.add(item.getMediaObject().getFilePath());
            }
        }

        // Open preview screen after completion
        if (mediaInfos.size() > 0)
        {
            // The same path list is stored in the settings singleton and passed in the preview
            // intent.
            SettingsParamsBuilder.getInstance(activity).setDataFilePaths(mediaInfos);
            activity.startActivity(PreviewActivity.newIntent(activity, mediaInfos));
        }

        // Runs whether or not a preview was started, so the transfer screen never stays behind the
        // preview.
        activity.finish();
    }

    private static void endTransferActionBackWelcome(@NonNull FragmentActivity activity)
    {
        activity.finish();
    }

    private static void endOperation(@NonNull Fragment currentFragment)
    {
        // Removes only this fragment, with no back-stack entry, so pressing back cannot bring it
        // back.
        currentFragment.getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out)
                    .remove(currentFragment)
                    .commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();

        // Created here and used again in onStart and onDestroyView, so those callbacks rely on
        // this view having been made.
        mPermissionChecker = new FragmentPermissionChecker(this);
        mRootView = inflater.inflate(R.layout.media_transfert_fragment, container, false);

        Button cancelButton = (Button) mRootView.findViewById(R.id.button_cancel);
        final ImageView droneImageView = (ImageView) mRootView.findViewById(R.id.image_drone);
        mStatusTextView = (TextView) mRootView.findViewById(R.id.text_status);
        mFileProgressTextView = (TextView) mRootView.findViewById(R.id.label1);
        mFileProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar1);
        TextView totalProgressTextView = (TextView) mRootView.findViewById(R.id.label2);
        mTotalProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar2);

        // Only the current-file bar is restored; the total bar and label are rebuilt by
        // updateProgress when the operation list arrives.
        if (savedInstanceState != null)
        {
            int fileProgress = savedInstanceState.getInt(KEY_CURRENT_FILE_PROGRESS);
            mFileProgressBar.setProgress(fileProgress);
        }

        // The target fragment must implement DroneMemoryController or this cast throws.
        mController = (DroneMemoryController) getTargetFragment();
        final ARDISCOVERY_PRODUCT_ENUM themeProduct;
        ARDiscoveryDeviceService service = mController.getDeviceService();
        // With no connected device service the theme falls back to the Bebop 2 product so the
        // drone icon still resolves.
        if (service != null)
        {
            themeProduct = ARDiscoveryService.getProductFromProductID(service.getProductID());
        }
        else
        {
            themeProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
        }

        Bundle arguments = getArguments();
        mEndAction = arguments.getInt(ARG_END_ACTION);
        Parcelable[] parcelables = arguments.getParcelableArray(ARG_FILE_ITEM_ARRAY);
        // getParcelableArray returns Parcelable[], which cannot be cast to FileItem[]; copyOf
        // builds a typed array and throws ArrayStoreException if an element is not a FileItem.
        mFileItems = Arrays.copyOf(parcelables, parcelables.length, FileItem[].class);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
                // Stops the transfer first, then runs the end action with best-of lowered to
                // back-welcome, so a cancelled transfer never opens the preview; other actions
                // pass unchanged.
                checkAndPerformEndTransferAction(mEndAction == ACTION_BEST_OF ? ACTION_BACK_WELCOME : mEndAction, getActivity(), DroneMemoryTransferFragment.this, mFileItems);
            }
        });

        mProductColor = new ProductColor(context);
        // On each theme change this recolors the views and swaps the drone icon for the product
        // worked out above.
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener()
        {
            @Override
            public void onThemeChanged()
            {
                applyUiTheme();
                droneImageView.setImageResource(mProductColor.getProductDrawableIcon(themeProduct));
            }
        });

        FontUtils.applyFont(context, mRootView.findViewById(R.id.text_toolbar_title));
        FontUtils.applyFont(context, cancelButton);
        FontUtils.applyFont(context, mStatusTextView);
        FontUtils.applyFont(context, mFileProgressTextView);
        FontUtils.applyFont(context, totalProgressTextView);

        return mRootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A new manager is made on every start to match the close in onStop; nothing transfers
        // until the permission callback below grants access.
        mFileTransferManager = new FileTransferManager(mController, mFileManagerListener);

        mPermissionChecker.checkAndAskPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            new int[]{R.string.permission_write_external_storage},
            R.string.permission_write_external_storage_explanation,
            new FragmentPermissionChecker.Listener()
            {
                @Override
                public void onPermissionsChanged(boolean allPermissionsGranted,
                    @Nullable Map<String, Boolean> permissionsStatusDetails)
                {
                    // Granted starts the transfer; refused either cancels at once when resumed or
                    // sets mShouldCancel so onResume does it.
                    if (allPermissionsGranted)
                    {
                        mFileTransferManager.transferMedias(mFileItems);
                    }
                    else
                    {
                        if (mResumed)
                        {
                            cancel();
                            checkAndPerformEndTransferAction(
                                mEndAction == ACTION_BEST_OF ? ACTION_BACK_WELCOME
                                    : mEndAction,
                                getActivity(), DroneMemoryTransferFragment.this,
                                mFileItems);
                        }
                        else
                        {
                            mShouldCancel = true;
                        }
                    }
                }
            });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mResumed = true;
        // Runs the deferred cancel from a refused permission once the fragment is resumed, using
        // the same end-action lowering as the cancel button.
        if (mShouldCancel)
        {
            cancel();
            checkAndPerformEndTransferAction(
                mEndAction == ACTION_BEST_OF ? ACTION_BACK_WELCOME
                    : mEndAction,
                getActivity(), DroneMemoryTransferFragment.this,
                mFileItems);
        }
    }

    @Override
    public void onPause()
    {
        mResumed = false;
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Closing and nulling the manager means a later cancel() skips it instead of touching a
        // closed manager.
        if (mFileTransferManager != null)
        {
            mFileTransferManager.close();
            mFileTransferManager = null;
        }

        // Detaches the shared observer from each operation so stopped fragments get no progress
        // callbacks; the list itself is kept.
        if (mFileOperationList != null)
        {
            int fileOperationCount = mFileOperationList.size();
            for (int i = 0; i < fileOperationCount; i++)
            {
                FileOperation fileOperation = mFileOperationList.get(i);
                if (fileOperation != null)
                {
                    fileOperation.unregisterObserver(mFileOperationObserver);
                }
            }
        }
    }

    /**
     * Stops the manager and closes every operation; each field is checked for null, so calling it
     * before a transfer started, or after onStop, does nothing to the missing parts.
     */
    private void cancel()
    {
        if (mFileTransferManager != null)
        {
            mFileTransferManager.cancelTransfer();
        }

        if (mFileOperationList != null)
        {
            int fileOperationCount = mFileOperationList.size();
            for (int i = 0; i < fileOperationCount; i++)
            {
                FileOperation fileOperation = mFileOperationList.get(i);
                if (fileOperation != null)
                {
                    fileOperation.close();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed()
    {
        cancel();
        checkAndPerformEndTransferAction(mEndAction == ACTION_BEST_OF ? ACTION_BACK_WELCOME : mEndAction, getActivity(), this, mFileItems);
        // Returning true tells the activity the back press was handled here.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The view may be gone when state is saved, so the progress bar is checked before being
        // read.
        if (mFileProgressBar != null)
        {
            outState.putInt(KEY_CURRENT_FILE_PROGRESS, mFileProgressBar.getProgress());
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Releases the dialog and theme listener set up in onCreateView so they do not outlive the
        // view.
        mPermissionChecker.closePermissionRequestDialog();
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the checker, which then calls the listener passed in
        // onStart.
        mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the list (null clears it and stops there), registers the shared observer on each
     * operation, then refreshes the totals.
     */
    private void transferListUpdated(@Nullable FileOperationList operationList)
    {
        mFileOperationList = operationList;

        if (mFileOperationList == null)
        {
            return;
        }

        int fileOperationCount = mFileOperationList.size();
        for (int i = 0; i < fileOperationCount; i++)
        {
            FileOperation fileOperation = mFileOperationList.get(i);
            if (fileOperation != null)
            {
                fileOperation.registerObserver(mFileOperationObserver);
            }
        }

        updateProgress();
    }

    private void transferOperationUpdated(FileOperation fileOperation)
    {
        // Progress is a float truncated to int, so 57.8 shows as 57 on the current-file bar.
        mFileProgressBar.setProgress((int) fileOperation.getProgress());

        // Only a finished operation updates the total bar and label; intermediate updates move
        // just the current-file bar.
        if (fileOperation.isSucceeded())
        {
            updateProgress();
        }
    }

    /**
     * An operation counts as done only when it has succeeded and its progress is exactly 100; the
     * total bar is done times 100 divided by the list size, in integer math.
     */
    private void updateProgress()
    {
        if (mFileOperationList != null)
        {
            int totalDownloadableOperations = mFileOperationList.size();
            int totalDownloadedOperations = 0;

            for (int i = 0; i < totalDownloadableOperations; i++)
            {
                FileOperation operation = mFileOperationList.get(i);
                if (operation != null
                    && operation.isSucceeded()
                    && operation.getProgress() == 100.0f)
                {
                    totalDownloadedOperations++;
                }
            }

            // Compute progress
            mTotalProgressBar.setProgress(totalDownloadedOperations * 100 / totalDownloadableOperations);

            // The label shows the file being transferred, so with 2 of 3 done it reads file 3 of
            // 3, and with all 3 done it stays at 3 of 3.
            if (totalDownloadedOperations != totalDownloadableOperations)
            {
                totalDownloadedOperations++;
            }
            mFileProgressTextView.setText(getString(R.string.file_enum,
                totalDownloadedOperations,
                totalDownloadableOperations));
        }
    }

    /**
     * Stops all transfers, then shows an error screen that carries the end action forward.
     */
    private void onTransferError()
    {
        cancel();
        DroneMemoryErrorFragment errorFragment = DroneMemoryErrorFragment.newInstance(
            true,
            mEndAction,
            R.drawable.phone_error,
            getString(R.string.error), null,
            getString(R.string.ok).toUpperCase(),
            null, null);

        replaceFragment(getActivity(), errorFragment);
    }

    /**
     * Stops the manager and operations, then asks whether to keep the files; if no operation list
     * ever arrived nothing further is shown.
     */
    private void onTransferSucceeded()
    {
        cancel();
        if (mFileOperationList != null)
        {
            DroneMemoryAskKeepFragment askKeepFragment = DroneMemoryAskKeepFragment.newInstance(
                    getTargetFragment(), mFileItems, mEndAction);

            replaceFragment(getActivity(), askKeepFragment);
        }
    }

    private void applyUiTheme()
    {
        // The main product color goes to the status text and current-file bar, while the total bar
        // is always white.
        int mainColor = mProductColor.getProductMainColor();
        mStatusTextView.setTextColor(mainColor);
        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
        // Progress tint lists exist from Lollipop on; older versions color the progress drawable
        // with a filter instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mFileProgressBar.setProgressTintList(ColorStateList.valueOf(mainColor));
            mTotalProgressBar.setProgressTintList(ColorStateList.valueOf(0xFFFFFFFF));
        }
        else
        {
            mFileProgressBar.getProgressDrawable().setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
            mTotalProgressBar.getProgressDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * File transfer listener notified when the transfer list is loaded and when the transfer ends.
     */
    private static class ManagerListener implements FileTransferManager.FileManagerListener
    {
        /**
         * A weak reference so the manager holding this listener does not keep a destroyed fragment
         * alive; callbacks arriving after collection are dropped.
         */
        private final WeakReference<DroneMemoryTransferFragment> fragmentRef;

        public ManagerListener(@NonNull DroneMemoryTransferFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTransferListLoaded(@Nullable FileOperationList transferList)
        {
            DroneMemoryTransferFragment fragment = fragmentRef.get();
            if (fragment != null )
            {
                fragment.transferListUpdated(transferList);
            }
        }

        @Override
        public void onResult(@Nullable MediaStoreError result)
        {
            DroneMemoryTransferFragment fragment = fragmentRef.get();

            if (fragment != null)
            {
                // A null result is treated the same as a failed one and opens the error screen.
                if (result != null && result.isSuccess())
                {
                    fragment.onTransferSucceeded();
                }
                else
                {
                    fragment.onTransferError();
                }
            }
        }
    }

    private static class FileOperationObserver implements IObserver<FileOperation>
    {
        private final WeakReference<DroneMemoryTransferFragment> mFragmentRef;

        public FileOperationObserver(@NonNull DroneMemoryTransferFragment
            fragment)
        {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(@Nullable FileOperation object)
        {
            DroneMemoryTransferFragment fragment = mFragmentRef.get();

            // Ignores callbacks after the fragment was collected or when no operation is given.
            if (fragment != null && object != null)
            {
                fragment.transferOperationUpdated(object);
            }
        }
    }

}
