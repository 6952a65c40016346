/*
 * Merges several discovery sources into one. Starting or stopping a scan fans out to each source
 * and attaches or detaches a shared listener. Any source's list change re-notifies this
 * discovery's own listeners, and getList rebuilds the combined list on every call.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GamePadDiscovery extends DiscoveryBase {

    private static final String TAG = "GamePadDiscovery";

    /**
     * Sources in constructor order, which is also their order in getList.
     */
    private final DiscoveryBase[] mGamePadDiscoveries;

    @NonNull
    private final DiscoveryBase.ListListener mDiscoveryListListener = new DiscoveryBase.ListListener() {
        @Override
        public void onListChange(@NonNull List<GamePad> knownGamePads) {
            // The source's list is not used because getList rebuilds the full list from all
            // sources.
            notifyListChange();
        }
    };

    GamePadDiscovery(DiscoveryBase... gamePadDiscoveries) {
        mGamePadDiscoveries = gamePadDiscoveries;
    }

    @Override
    public void startScan() {
        Log.d(TAG, "startScan ");
        for (int i = 0; i < mGamePadDiscoveries.length; i++) {
            mGamePadDiscoveries[i].startScan();
            mGamePadDiscoveries[i].addListListener(mDiscoveryListListener);
        }
    }

    @Override
    public void stopScan() {
        for (int i = 0; i < mGamePadDiscoveries.length; i++) {
            mGamePadDiscoveries[i].stopScan();
            mGamePadDiscoveries[i].removeListListener(mDiscoveryListListener);
        }
    }

    @NonNull
    @Override
    public List<GamePad> getList() {
        List<GamePad> gamePads = new ArrayList<>();
        for (int i =0; i < mGamePadDiscoveries.length; i++) {
            // Lists are concatenated without removing duplicates, so a pad reported by two sources
            // appears twice.
            gamePads.addAll(mGamePadDiscoveries[i].getList());
        }
        return gamePads;
    }
}
