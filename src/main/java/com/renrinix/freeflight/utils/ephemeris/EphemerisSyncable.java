/*
 * Sync step that downloads GPS ephemeris only when EphemerisUtils reports it is due; it returns
 * true when no download is needed, else the download's success.
 */
package com.renrinix.freeflight.utils.ephemeris;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.util.sync.ISyncable;

public class EphemerisSyncable implements ISyncable
{
    @Override
    public boolean onPerformSync(@NonNull Context context)
    {
        boolean result = true;

        if(EphemerisUtils.isEphemerisDownloadNeeded(context))
        {
            result = EphemerisUtils.downloadGPSEphemeris(context);
        }

        return result;
    }
}
