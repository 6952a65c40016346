/*
 * Base for the media player pages. newInstance chooses the concrete fragment from the media flags
 * and stores the media in the fragment arguments, and onCreate reads it back into mMediaInfos for
 * subclasses to use. Subclasses also share the media manager taken from the core manager when the
 * fragment is constructed.
 */
package com.renrinix.freeflight.mediaplayer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.core.academy.MediaManager;

public class MediaPlayerFragment extends Fragment
{
    public static final String MEDIA_INFO_ARG = "MediaInfoArg";

    protected MediaInfos mMediaInfos;
    @NonNull
    protected final MediaManager mMediaManager = CoreManager.getInstance().getMediaManager();


    @NonNull
    public static Fragment newInstance(@NonNull MediaInfos mediaInfos)
    {
        Fragment result;
        // Local videos get MediaPlayerVideoFragment, other videos MediaPlayerYoutubeVideoFragment,
        // and anything not flagged as a video the image fragment.
        if(mediaInfos.isAVideo)
        {
            if(mediaInfos.isLocal)
            {
               result = new MediaPlayerVideoFragment();
            }else
            {
                result = new MediaPlayerYoutubeVideoFragment();
            }
        }else
        {
            result = new MediaPlayerImageFragment();
        }
        Bundle args = new Bundle();
        args.putParcelable(MEDIA_INFO_ARG, mediaInfos);
        result.setArguments(args);
        return result;
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Read from the arguments, which the framework keeps when it recreates a fragment, so the
        // media survives recreation.
        mMediaInfos = args.getParcelable(MEDIA_INFO_ARG);
    }
}
