/*
 * Base sync adapter that fills a protected list with three syncables when it is built, so
 * subclasses inherit the same set of work items.
 */
package com.renrinix.freeflight.utils;

import android.content.AbstractThreadedSyncAdapter;
import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.update.UpdateSyncable;
import com.renrinix.freeflight.util.dataCollect.DataCollectionSyncable;
import com.renrinix.freeflight.util.sync.ISyncable;
import com.renrinix.freeflight.utils.ephemeris.EphemerisSyncable;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericSyncAdapter extends AbstractThreadedSyncAdapter {
    @NonNull
    protected final List<ISyncable> mSyncables = new ArrayList<>(5);

    public GenericSyncAdapter(final Context context) {
        // Passes autoInitialize true and allowParallelSyncs false, so the framework runs only one
        // sync at a time for this adapter.
        super(context, true, false);

        // List order follows these adds: update first, then data collection, then ephemeris.
        mSyncables.add(new UpdateSyncable());
        mSyncables.add(new DataCollectionSyncable());
        mSyncables.add(new EphemerisSyncable());
    }
}
