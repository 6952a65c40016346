package com.renrinix.freeflight.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manager of an application.
 */
public class ApplicationManager {

    /**
     * Interface definition for a callback to be invoked when the current activity changes.
     */
    public interface OnCurrentActivityChangeListener {

        /**
         * Method call when the current activity changes.
         */
        void onCurrentActivityChange(@Nullable Activity currentActivity);
    }

    /**
     * Interface definition for a callback to be invoked when the application visibility changes.
     */
    public interface OnApplicationVisibilityChangeListener {

        /**
         * Method called when the application visibility changes.
         *
         * @param visibility true if the application is visible, otherwise false.
         */
        void onVisibilityChange(boolean visibility);
    }

    /**
     * Saved reference of the current activity (last activity resumed).
     */
    @Nullable
    private Activity mCurrentActivity;

    /**
     * Counter of started activities (activities which have been started before stopped by system or user action).
     */
    private int mStartedActivity;

    /**
     * List of current activity listeners.
     */
    private final CopyOnWriteArrayList<OnCurrentActivityChangeListener> mCurrentActivityListeners =
            new CopyOnWriteArrayList<>();

    /**
     * List of application visibility listeners.
     */
    private final CopyOnWriteArrayList<OnApplicationVisibilityChangeListener> mApplicationVisibilityListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Constructor.
     *
     * @param application the application.
     */
    protected ApplicationManager(@NonNull Application application) {
        // The callbacks are kept for the life of the application and are never unregistered, so
        // this manager observes every activity of the process from construction onward.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The counter can reach above one while an activity transition is under way,
                // because the next activity starts before the previous one stops, so switching
                // screens never passes through zero.
                mStartedActivity++;
                // Only the transition from zero to one reports visibility; any further started
                // activity leaves listeners unnotified.
                if (mStartedActivity == 1) {
                    // if we start the first activity, notify listeners that the application is visible.
                    notifyVisibilityChange();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The current activity is always the last resumed one, replacing any previous
                // value without notifying a separate clear.
                mCurrentActivity = activity;
                notifyCurrentActivityChange();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // A paused activity clears the reference only if it is still the current one, so a
                // late pause of an older activity cannot erase a newer resumed one.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                    notifyCurrentActivityChange();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivity--;
                // Only reaching zero reports the application as hidden, which relies on each stop
                // being matched by an earlier start.
                if (mStartedActivity == 0) {
                    // if we stop the last activity, notify listeners that the application is not visible.
                    notifyVisibilityChange();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Add a listener to be invoked when current activity changes.
     *
     * @param listener listener to add.
     */
    public void addOnCurrentActivityChangeListener(@NonNull OnCurrentActivityChangeListener listener) {
        // The new listener is immediately called with the current state, which may be null, so it
        // does not have to wait for the next change; adding it twice keeps one entry but calls it
        // again.
        mCurrentActivityListeners.addIfAbsent(listener);
        listener.onCurrentActivityChange(mCurrentActivity);
    }

    /**
     * Remove a listener invoked when current activity changes.
     *
     * @param listener listener to remove.
     */
    public void removeOnCurrentActivityChangeListener(@NonNull OnCurrentActivityChangeListener listener) {
        mCurrentActivityListeners.remove(listener);
    }

    /**
     * Add a listener to be invoked when visibility of application changes.
     *
     * @param listener listener to add.
     */
    public void addOnApplicationVisibilityChangeListener(@NonNull OnApplicationVisibilityChangeListener listener) {
        mApplicationVisibilityListeners.addIfAbsent(listener);
        // Visibility is derived from the counter, so a new listener learns at once whether any
        // activity is started.
        listener.onVisibilityChange(mStartedActivity > 0);
    }

    /**
     * Remove a listener invoked when visibility of application changes.
     *
     * @param listener listener to remove.
     */
    public void removeOnApplicationVisibilityChangeListener(@NonNull OnApplicationVisibilityChangeListener listener) {
        mApplicationVisibilityListeners.remove(listener);
    }

    /**
     * Notify current activity change to registered listeners.
     */
    private void notifyCurrentActivityChange() {
        // Iterating a copy-on-write snapshot lets a listener add or remove listeners during
        // notification without a concurrent modification error.
        for (OnCurrentActivityChangeListener listener : mCurrentActivityListeners) {
            listener.onCurrentActivityChange(mCurrentActivity);
        }
    }

    /**
     * Notify application visibility change to registered listeners.
     */
    private void notifyVisibilityChange() {
        for (OnApplicationVisibilityChangeListener listener : mApplicationVisibilityListeners) {
            listener.onVisibilityChange(mStartedActivity > 0);
        }
    }
}
