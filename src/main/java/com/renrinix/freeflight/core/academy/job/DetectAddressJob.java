/*
 * Reverse-geocodes each run's GPS position into one address string and stores it on the run when
 * the string is non-empty. process does the lookup and may throw; onFinish applies the result to
 * the run.
 */
package com.renrinix.freeflight.core.academy.job;

import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.core.academy.RunInformation;

import java.util.List;

public class DetectAddressJob extends SyncJob<RunInformation, String> {


    private static final String TAG = "DetectAddressJob";
    @NonNull private final Geocoder mGeoCoder;

    public DetectAddressJob(@NonNull final IJobHolder<RunInformation> jobHolder, @NonNull final IJobExecutor jobExecutor, @NonNull final IJobExecutor workExecutor) {
        super(jobHolder, jobExecutor, workExecutor);
        mGeoCoder = new Geocoder(MainApplication.getAppContext());
    }

    @Nullable @Override protected String process(@NonNull RunInformation run) throws Exception {
        // Asks for up to four matches, but only the first is used.
        List<Address> addresses = mGeoCoder.getFromLocation(run.getRunSummary().getGpsLatitude(), run.getRunSummary().getGpsLongitude(), 4);
        String addressName = null;
        if (addresses != null && !addresses.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Address address = addresses.get(0);
            // Address lines are read from index 0 until getAddressLine returns null; for example,
            // lines "1 Main St" and "Springfield" give "1 Main St Springfield" once the trailing
            // space is trimmed.
            for (int i = 0; address.getAddressLine(i) != null; i++) {
                builder.append(addresses.get(0).getAddressLine(i)).append(" ");
            }
            addressName = builder.toString().trim();
        }
        return addressName;
    }

    @Override protected void onFinish(@NonNull RunInformation run,
                                      @Nullable String deletedRun,
                                      @Nullable Exception exception) {
        // A null or empty name leaves any address already on the run unchanged.
        if (!TextUtils.isEmpty(deletedRun)) {
            run.setAddress(deletedRun);
        }
        super.onFinish(run, deletedRun, exception);
    }

}
