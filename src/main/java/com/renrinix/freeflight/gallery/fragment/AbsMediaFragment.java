package com.renrinix.freeflight.gallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.flightdirector.util.FlightDirectorManager;
import com.renrinix.freeflight.gallery.data.GalleryMedia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Shared base for the gallery tabs: holds the managers, the host listener and the current
 * selection mode. Subclasses own the actual selection storage.
 */
public abstract class AbsMediaFragment extends Fragment {

    public static final int DEFAULT_MODE = 0;
    public static final int CREATE_MODE = 1;
    public static final int DELETE_MODE = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEFAULT_MODE, CREATE_MODE, DELETE_MODE})
    public @interface SelectionMode {}

    @NonNull
    protected FlightDirectorManager mFlightDirectorManager = CoreManager.getInstance().getFlightDirectorManager();
    @NonNull
    protected MediaManager mMediaManager = CoreManager.getInstance().getMediaManager();
    @Nullable
    protected AbsMediaFragment.MediasFragmentListener mMediaFragmentListener;

    @SelectionMode
    protected int mMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is set only when the hosting activity implements MediasFragmentListener;
        // otherwise it stays null and every notification is skipped.
        if (context instanceof MediasFragmentListener) {
            mMediaFragmentListener = (MediasFragmentListener) context;
        }
    }

    /**
     * Sets the selection modes
     * @param mode the new selection mode to use
     */
    @CallSuper
    public void setSelectionMode(@SelectionMode int mode) {
        // Setting the same mode again does nothing, so an existing selection survives; a real mode
        // change always empties the selection first.
        if (mMode != mode) {
            mMode = mode;

            clearSelection();
        }
    }

    /**
     * Clears the current selection
     */
    public abstract void clearSelection();

    /**
     * Provides the current selection of medias
     * @return the selected medias
     */
    public abstract Collection<GalleryMedia> getSelection();

    /**
     * Request for medias update
     */
    public abstract void updateMedias();

    /**
     * Implemented by the host activity to follow selection and mode changes. Each selection
     * callback receives a new list, so the receiver can keep it.
     */
    public interface MediasFragmentListener {
        /**
         * Called when the fragments selection changes
         * @param items the list of selected medias
         */
        void onSelectionChanged(ArrayList<GalleryMedia> items);

        /**
         * Called when the fragments selection mode changes
         * @param selectionMode the new selection mode
         */
        void onSelectionModeChanged(@SelectionMode int selectionMode);
    }
}
