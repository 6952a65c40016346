/*
 * Asks the user to confirm deleting a set of drone media, then runs and tracks that deletion. A
 * confirm click sets mDeleting, switches the view to its progress state and starts a
 * FileDeleteManager on the target DroneMemoryController. The manager reports the list of per-file
 * operations, each of which is observed so the progress bar and file counter update, and then a
 * success or error result. Success leaves after a one-second pause through
 * DroneMemoryTransferFragment's end-action handling, while an error swaps in an error screen.
 * mDeleting is kept in saved state and onStart restarts the deletion whenever it is set, while
 * onStop closes the manager and detaches the observers.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.media.model.FileDeleteManager;
import com.renrinix.freeflight.media.model.FileItem;
import com.renrinix.freeflight.media.model.FileOperation;
import com.renrinix.freeflight.media.model.FileOperationList;
import com.renrinix.freeflight.media.model.MediaItem;
import com.renrinix.freeflight.media.model.MediaStoreError;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.observer.IObserver;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class DroneMemoryDeleteFragment extends Fragment implements DroneMemoryActivity.OnBackPressedListener
{
    /**
     * Argument keys: the end action performed when the screen finishes, and the FileItem array to
     * delete.
     */
    private static final String ARG_END_ACTION = "endAction";
    private static final String ARG_FILE_ITEM_ARRAY = "fileItems";

    private Button mCancelDeletingButton;
    private TextView mDescriptionStatusTextView;
    /**
     * The target fragment, cast in onCreateView; onStart hands it to a new FileDeleteManager.
     */
    private DroneMemoryController mController;
    private Button mNegativeButton;
    private Button mPositiveButton;

    /**
     * Created at each start of deletion (confirm click, or onStart while mDeleting); closed in
     * onStop and asked to cancel in cancel().
     */
    @Nullable
    private FileDeleteManager mFileDeleteManager;

    /**
     * Per-file operations reported by the manager; null until onDeleteListLoaded arrives.
     */
    @Nullable
    private FileOperationList mFileOperationList;

    private ProductColor mProductColor;
    private ProgressBar mProgressBar;
    private TextView mProgressTextView;
    private View mProgressLayout;
    private View mRootView;
    private ImageView mStatusImageView;
    private TextView mStatusTextView;

    /**
     * True between onSaveInstanceState and the next onViewStateRestored or onStart. While it is true, the
     * delayed success step skips its fragment transaction.
     */
    private boolean mInstanceSaved;

    /**
     * Replaced in onCreateView by the value from the arguments, where Bundle.getInt yields 0 if
     * the key is absent.
     */
    private int mEndAction = DroneMemoryTransferFragment.ACTION_NONE;

    /**
     * Saved-state key for mDeleting.
     */
    private static final String STATE_DELETING = "deleting";
    /**
     * Set by the confirm click or restored from saved state; while true, onStart starts a deletion
     * and back presses cancel it.
     */
    private boolean mDeleting;
    private FileItem[] mFileItems;
    /**
     * Both listeners reach the fragment only through a WeakReference, so a manager or operation
     * that outlives the fragment does not keep it in memory.
     */
    private final ManagerListener mFileManagerListener;
    private final FileOperationObserver mFileOperationObserver = new FileOperationObserver(this);

    public DroneMemoryDeleteFragment()
    {
        mFileManagerListener = new ManagerListener(this);
    }

    /**
     * Wraps each MediaItem in a FileItem and delegates to the FileItem overload.
     */
    @NonNull
    public static DroneMemoryDeleteFragment newInstance(@NonNull Fragment targetFragment, @NonNull MediaItem[] mediaItems, int endAction)
    {
        FileItem[] fileItems = new FileItem[mediaItems.length];
        for (int i = 0; i < mediaItems.length; i++)
        {
            fileItems[i] = new FileItem(mediaItems[i]);

        }
        return newInstance(targetFragment, fileItems, endAction);
    }

    /**
     * Stores endAction and the FileItem array in the arguments and sets the target with request
     * code 1; the target must be a DroneMemoryController, since onCreateView casts it.
     */
    @NonNull
    public static DroneMemoryDeleteFragment newInstance(@NonNull Fragment targetFragment, @NonNull FileItem[] fileItems,
                                                        int endAction)
    {
        DroneMemoryDeleteFragment fragment = new DroneMemoryDeleteFragment();
        fragment.setTargetFragment(targetFragment, 1);

        Bundle args = new Bundle();
        args.putInt(ARG_END_ACTION, endAction);
        args.putParcelableArray(ARG_FILE_ITEM_ARRAY, fileItems);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        mRootView = inflater.inflate(R.layout.media_transfert_deleting_fragment, container, false);
        mCancelDeletingButton = (Button) mRootView.findViewById(R.id.button_cancel_deleting);
        mStatusImageView = (ImageView) mRootView.findViewById(R.id.image_status);
        mStatusTextView = (TextView) mRootView.findViewById(R.id.text_status);
        mDescriptionStatusTextView = (TextView) mRootView.findViewById(R.id.text_description_status);
        mPositiveButton = (Button) mRootView.findViewById(R.id.button_delete);
        mNegativeButton = (Button) mRootView.findViewById(R.id.button_cancel);
        mProgressLayout = mRootView.findViewById(R.id.layout_progress);
        mProgressTextView = (TextView) mRootView.findViewById(R.id.label1);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar1);

        final Fragment targetFragment = getTargetFragment();
        mController = (DroneMemoryController) targetFragment;

        // Restores whether a deletion was running, so both updateView below and onStart pick up
        // the deleting state after recreation.
        if (savedInstanceState != null)
            mDeleting = savedInstanceState.getBoolean(STATE_DELETING);

        Bundle bundleFragment = getArguments();
        mEndAction = bundleFragment.getInt(ARG_END_ACTION);

        Parcelable[] parcelables = bundleFragment.getParcelableArray(ARG_FILE_ITEM_ARRAY);
        // copyOf turns the bundle's Parcelable[] into a FileItem[].
        mFileItems = Arrays.copyOf(parcelables, parcelables.length, FileItem[].class);

        Resources resources = getResources();
        final int itemsCount = mFileItems.length;

        // The title takes the plural form matching itemsCount.
        mStatusTextView.setText(resources.getQuantityText(R.plurals.delete_files, itemsCount));

        // Cancelling a running deletion stops the manager and closes every operation, then runs
        // the end action at once instead of waiting for a result.
        mCancelDeletingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
                DroneMemoryTransferFragment.checkAndPerformEndTransferAction(mEndAction, getActivity(),
                                DroneMemoryDeleteFragment.this, mFileItems);
            }
        });

        mPositiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mDeleting is set before the view update so updateView shows the progress layout
                // and the cancel-deleting button; it also makes a later stop and start call
                // deleteMedias again from onStart.
                mDeleting = true;
                updateView();

                mFileDeleteManager = new FileDeleteManager((DroneMemoryController) targetFragment, mFileManagerListener);
                mFileDeleteManager.deleteMedias(mFileItems);
            }
        });

        // Declining performs the end action without deleting anything.
        mNegativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DroneMemoryTransferFragment.checkAndPerformEndTransferAction(mEndAction, getActivity(),
                                DroneMemoryDeleteFragment.this, mFileItems);
            }
        });

        mProductColor = new ProductColor(context);
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener()
        {
            @Override
            public void onThemeChanged()
            {
                applyUiTheme();
            }
        });

        FontUtils.applyFont(context, mRootView.findViewById(R.id.text_toolbar_title));
        FontUtils.applyFont(context, mCancelDeletingButton);
        FontUtils.applyFont(context, mStatusTextView);
        FontUtils.applyFont(context, mDescriptionStatusTextView);
        FontUtils.applyFont(context, mPositiveButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mNegativeButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mProgressTextView);

        // Initial visibility follows mDeleting, which may already be true after recreation.
        updateView();

        return mRootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Clears the flag set in onSaveInstanceState, since fragment transactions may be committed
        // again once started.
        mInstanceSaved = false;

        // Resumes an interrupted deletion with a fresh manager, onStop having closed the previous
        // one; the whole FileItem array is passed again.
        if (mDeleting)
        {
            mFileDeleteManager = new FileDeleteManager(mController, mFileManagerListener);
            mFileDeleteManager.deleteMedias(mFileItems);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Back is always consumed; while not deleting it does nothing, so the screen is left only
        // through its buttons.
        if (mDeleting)
        {
            cancel();
            DroneMemoryTransferFragment.checkAndPerformEndTransferAction(mEndAction, getActivity(), this, mFileItems);
        }
        return true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        mInstanceSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_DELETING, mDeleting);
        mInstanceSaved = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Closes the manager and detaches the observer from each operation so no progress
        // callbacks reach a stopped fragment; mFileOperationList itself is kept until the next
        // list arrives.
        if (mFileDeleteManager != null)
            mFileDeleteManager.close();

        if (mFileOperationList != null)
        {
            for (int i = 0; i < mFileOperationList.size(); i++)
            {
                FileOperation fileOperation = mFileOperationList.get(i);
                if (fileOperation != null)
                    fileOperation.unregisterObserver(mFileOperationObserver);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Removes the theme listener before destroying ProductColor so applyUiTheme cannot run
        // against a destroyed view hierarchy.
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    /**
     * Stops the manager's work and closes each known operation; a null manager, a null list and
     * null entries are skipped, so it can be called before any deletion started.
     */
    private void cancel()
    {
        if (mFileDeleteManager != null)
            mFileDeleteManager.cancelDelete();

        if (mFileOperationList != null)
        {
            for (int i = 0; i < mFileOperationList.size(); i++)
            {
                FileOperation fileOperation = mFileOperationList.get(i);
                if (fileOperation != null)
                    fileOperation.close();
            }
        }
    }

    private void applyUiTheme()
    {
        int color = mProductColor.getProductMainColor();

        mStatusImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        mProductColor.apply(mStatusTextView);

        mPositiveButton.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mPositiveButton.setTextColor(color);
        mPositiveButton.setTextColor(color);

        int redColor = ContextCompat.getColor(getContext(), R.color.dark_red);

        mNegativeButton.getBackground().mutate().setColorFilter(redColor, PorterDuff.Mode.SRC_IN);
        mNegativeButton.setTextColor(redColor);

        // Lollipop and later tint the progress bar through a tint list; older versions mutate the
        // progress drawable first so the colour filter stays local to this bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mProgressBar.setProgressTintList(ColorStateList.valueOf(color));
        else
        {
            final Drawable progressDrawable = mProgressBar.getProgressDrawable().mutate();
            progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
    }

    private void updateView()
    {
        if (mDeleting)
        {
            mCancelDeletingButton.setVisibility(View.VISIBLE);
            mDescriptionStatusTextView.setText(R.string.media_transfer_deleting);
            mPositiveButton.setVisibility(View.GONE);
            mNegativeButton.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mCancelDeletingButton.setVisibility(View.GONE);
            mDescriptionStatusTextView.setText(SafeRes.getQuantityString(getResources(),
                            R.plurals.media_transfer_ask_delete, mFileItems.length));
            mPositiveButton.setVisibility(View.VISIBLE);
            mNegativeButton.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called through ManagerListener once the manager has built its operations: keeps the list,
     * observes each non-null operation for changes and draws the first progress; a null list
     * leaves the field null and draws nothing.
     */
    private void deleteListUpdated(@Nullable FileOperationList deleteList)
    {
        mFileOperationList = deleteList;
        if (mFileOperationList != null)
        {
            for (int i = 0; i < mFileOperationList.size(); i++)
            {
                FileOperation fileOperation = mFileOperationList.get(i);
                if (fileOperation != null)
                    fileOperation.registerObserver(mFileOperationObserver);
            }
            updateProgress();
        }
    }

    private void deleteOperationUpdated()
    {
        updateProgress();
    }

    /**
     * Counts operations that both report success and sit at exactly 100 progress. Example: 4
     * operations with 1 done set the bar to 1*100/4 = 25 and the label to file 2 of 4, the one
     * being handled; with all 4 done the label reads 4 of 4, not 5. Integer division rounds down,
     * so 1 of 3 gives 33.
     */
    private void updateProgress()
    {
        if (mFileOperationList != null)
        {
            final int mediaCount = mFileOperationList.size();
            // An empty list returns early, avoiding a division by zero.
            if (mediaCount == 0) return;

            int done = 0;

            FileOperation fileOperation;
            for (int i = 0; i < mediaCount; i++)
            {
                fileOperation = mFileOperationList.get(i);
                if (fileOperation == null) continue;

                if (fileOperation.isSucceeded() && fileOperation.getProgress() == 100.0f) done++;
            }

            mProgressBar.setProgress((done * 100) / mediaCount);

            mProgressTextView.setText(getString(R.string.file_enum, done == mediaCount ? done : done + 1, mediaCount));
        }
    }

    /**
     * Stops everything still running, then replaces this screen with an error fragment, passing
     * mEndAction along to it.
     */
    private void onDeleteError()
    {
        cancel();

        DroneMemoryErrorFragment nextFragment = DroneMemoryErrorFragment.newInstance(true, mEndAction,
                        R.drawable.phone_error, getString(R.string.error), null,
                        getString(R.string.ok).toUpperCase(), null, null);
        DroneMemoryTransferFragment.replaceFragment(getActivity(), nextFragment);
    }

    /**
     * Hides the cancel button since nothing is left to cancel, and closes the finished operations
     * through cancel().
     */
    private void onDeleteSucceeded()
    {
        mCancelDeletingButton.setVisibility(View.GONE);

        cancel();

        // Waits one second before leaving; the callback skips the transaction when the fragment
        // has lost its activity or its state is already saved, where a commit would throw
        // IllegalStateException.
        mRootView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActivity() != null && !mInstanceSaved)
                    DroneMemoryTransferFragment.checkAndPerformEndTransferAction(mEndAction, getActivity(),
                                    DroneMemoryDeleteFragment.this, mFileItems);
            }
        }, 1000);
    }

    private static class FileOperationObserver implements IObserver<FileOperation>
    {
        @NonNull private final WeakReference<DroneMemoryDeleteFragment> fragmentRef;

        public FileOperationObserver(@NonNull DroneMemoryDeleteFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(@Nullable FileOperation object)
        {
            DroneMemoryDeleteFragment fragment = fragmentRef.get();
            // Ignores callbacks once the fragment is gone or for a null operation; progress is
            // recomputed over the whole list rather than from the object passed in.
            if (fragment == null || object == null) return;
            fragment.deleteOperationUpdated();
        }
    }

    private static class ManagerListener implements FileDeleteManager.FileDeleteManagerListener
    {
        @NonNull private final WeakReference<DroneMemoryDeleteFragment> fragmentRef;

        public ManagerListener(@NonNull DroneMemoryDeleteFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDeleteListLoaded(@Nullable FileOperationList deleteList)
        {
            DroneMemoryDeleteFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.deleteListUpdated(deleteList);
        }

        @Override
        public void onResult(@Nullable MediaStoreError result)
        {
            DroneMemoryDeleteFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Only a non-null result that reports success counts as success; a null result is
            // handled as an error.
            if (result != null && result.isSuccess()) fragment.onDeleteSucceeded();
            else fragment.onDeleteError();
        }
    }
}
