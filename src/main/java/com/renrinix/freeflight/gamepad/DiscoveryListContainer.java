/*
 * Keeps two gamepad lists: the published one returned by getList and the one being filled during
 * the current discovery round. add writes to both, so a new pad appears at once. swapCurrentList
 * ends a round by promoting the round's list when its contents differ, then empties the other
 * list.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class DiscoveryListContainer {

    private static final String TAG = "DiscoveryListContainer";

    private List<GamePad> mCurrentDiscoveredRemotes = new ArrayList<>();
    private List<GamePad> mNewDiscoveredRemotes = new ArrayList<>();

    boolean swapCurrentList() {
        boolean hasChanged = false;
        // Equal sizes prove nothing, so each new entry is looked up in the current list, while a
        // different size counts as a change outright. Example: current {A,B} and new {A,C}; C is
        // missing, so the lists have changed.
        if (mCurrentDiscoveredRemotes.size() == mNewDiscoveredRemotes.size()) {
            for (int i = 0; i < mCurrentDiscoveredRemotes.size(); ++i) {
                if (!mCurrentDiscoveredRemotes.contains(mNewDiscoveredRemotes.get(i))) {
                    hasChanged = true;
                    break;
                }
            }
        } else {
            hasChanged = true;
        }

        if (hasChanged) {
            // Swapping references reuses the old published list as the next scratch list, and it
            // is emptied so the next round starts clean.
            final List<GamePad> tmpList = mCurrentDiscoveredRemotes;
            mCurrentDiscoveredRemotes = mNewDiscoveredRemotes;
            mNewDiscoveredRemotes = tmpList;
            mNewDiscoveredRemotes.clear();
        } else {
            mNewDiscoveredRemotes.clear();
        }
        Log.d(TAG, "swapCurrentList hasChanged " + hasChanged);
        return hasChanged;
    }

    @NonNull List<GamePad> getList() {
        return mCurrentDiscoveredRemotes;
    }

    boolean add(@NonNull GamePad remote) {
        // Duplicates are decided by contains, so GamePad equality defines what counts as the same
        // remote.
        if (!mNewDiscoveredRemotes.contains(remote)) {
            mNewDiscoveredRemotes.add(remote);
        }

        boolean added = false;
        // Returns true only for a pad not already published, which callers use to notify straight
        // away.
        if (!mCurrentDiscoveredRemotes.contains(remote)) {
            mCurrentDiscoveredRemotes.add(remote);
            added = true;
        }
        return added;
    }

    public void clear() {
        mCurrentDiscoveredRemotes.clear();
        mNewDiscoveredRemotes.clear();
    }

}
