/*
 * Shows the media of one flight run as a grid of thumbnails and reports taps to the hosting
 * context. While the fragment is resumed, it listens to MediaManager for local media changes. Each
 * change, and each resume, asks MediaManager for the run's media infos at thumbnail size, but only
 * when a run summary exists and read-external-storage permission is granted. The asynchronous
 * result replaces mMedias and refills MediaAdapter, whose cells show the thumbnail plus video and
 * uploaded badges. A tap forwards mMedias and the tapped position to the host through
 * MyFlightsDetailsMediaFragmentListener.
 */
package com.renrinix.freeflight.academy.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renrinix.arsdk.armedia.ARMEDIA_ERROR_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.ArrayList;

public class MyFlightsDetailsMediasFragment extends MyFlightsDetailsFragment
{
    /**
     * Must be implemented by the hosting context; onAttach throws otherwise.
     */
    public interface MyFlightsDetailsMediaFragmentListener
    {
        /**
         * medias is the whole list backing the grid and position indexes into it, so the receiver
         * can reach every media of the run.
         */
        void onMediaClicked(@NonNull ArrayList<MediaInfos> medias, int position);
    }

    @NonNull
    private MyFlightsDetailsMediaFragmentListener mListener;

    private MediaAdapter mMediaAdapter;
    private MediaManager mMediaManager;

    /**
     * Registered in onResume and removed in onPause, so local media changes only trigger a reload
     * while the fragment is resumed.
     */
    @NonNull
    private MediaManager.IListener mMediaUpdateListener = new MediaManager.IListener()
    {
        @Override
        public void localMediaUpdated()
        {
            requestMediasThumbnails();
        }
    };

    @NonNull
    private final MediaManager.MediaRequestListener mMediaListener = new MediaListener(this);
    /**
     * Thumbnail edge in pixels, read in onCreateView and passed as both width and height, so
     * thumbnails are requested square.
     */
    private int mItemSize;

    /**
     * Caches the three image views of one grid cell in the cell's tag, so recycled cells skip
     * findViewById.
     */
    private static class ViewHolder
    {
        @NonNull
        ImageView thumbnailImageView;
        @NonNull
        ImageView thumbnailVideoIndicator;
        @NonNull
        ImageView thumbnailUploadedIndicator;
    }

    private static class MediaAdapter extends ArrayAdapter<MediaInfos>
    {
        public MediaAdapter(Context context)
        {
            super(context, 0);
        }

        /**
         * A cell is inflated only when the grid has none to recycle, and the badge tints are
         * applied once at that point. Both visibility branches below must run on every bind,
         * because a recycled cell still carries the previous media's badges.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final MediaInfos mediaInfos = getItem(position);
            ViewHolder holder;

            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_flights_details_medias_item,
                                                                        parent,
                                                                        false);
                holder.thumbnailImageView =
                        (ImageView)convertView.findViewById(R.id.imageview_my_flights_details_medias_thumbnail);
                holder.thumbnailVideoIndicator =
                        (ImageView)convertView.findViewById(R.id.imageview_my_flights_details_medias_thumbnail_video);
                holder.thumbnailUploadedIndicator =
                        (ImageView)convertView.findViewById(R.id.imageview_my_flights_details_medias_thumbnail_uploaded);

                holder.thumbnailVideoIndicator.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(),
                                                                                                    holder.thumbnailVideoIndicator
                                                                                                            .getDrawable()));
                holder.thumbnailUploadedIndicator.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(),
                                                                                                    holder.thumbnailUploadedIndicator
                                                                                                            .getDrawable()));

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.thumbnailImageView.setImageDrawable(mediaInfos.thumbnail);

            //video indicator
            if (mediaInfos.isAVideo)
            {
                holder.thumbnailVideoIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.thumbnailVideoIndicator.setVisibility(View.GONE);
            }
            //uploaded indicator
            if (mediaInfos.isUploaded)
            {
                holder.thumbnailUploadedIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.thumbnailUploadedIndicator.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * After each successful load this is the same list the adapter was filled from, so a click
     * position maps to the right media. It is empty until the first result arrives.
     */
    @NonNull
    private ArrayList<MediaInfos> mMedias = new ArrayList<>();

    private class MediaListener extends MediaManager.MediaRequestListener
    {

        public MediaListener(@NonNull Object ref)
        {
            super(ref);
        }

        @Override
        public void onSuccess(@Nullable Object result)
        {
            // A null result leaves the grid showing what it had.
            if (result != null)
            {
                mMedias = (ArrayList<MediaInfos>)result;

                // Clearing before addAll keeps a reload from appending a second copy of the media
                // to the grid.
                mMediaAdapter.clear();
                mMediaAdapter.addAll(mMedias);
                mMediaAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(@NonNull ARMEDIA_ERROR_ENUM error)
        {

        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast happens at attach time, so a host without the listener fails immediately with a
        // RuntimeException instead of on the first click.
        try
        {
            mListener = (MyFlightsDetailsMediaFragmentListener)context;
        }
        catch (ClassCastException e)
        {
            throw new RuntimeException("Contexts using MyFlightsDetailsMediaFragment should implement MyFlightsDetailsMediaFragmentListener");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.my_flights_details_medias_fragment, container, false);
        CoreManager manager = CoreManager.getInstance();
        mMediaManager = manager.getMediaManager();
        // getDimension returns a float pixel size; the int cast truncates it, e.g. 120.75 becomes
        // 120.
        mItemSize = (int)getResources().getDimension(R.dimen.my_flights_details_media_thumbnail_size);

        GridView mediasGridView = (GridView)rootView.findViewById(R.id.gridview_my_flights_medias);
        mMediaAdapter = new MediaAdapter(getContext());
        mediasGridView.setAdapter(mMediaAdapter);
        mediasGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Passes mMedias rather than reading from the adapter, so the host receives the
                // most recently loaded list.
                mListener.onMediaClicked(mMedias, position);
            }
        });
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering before the request means an update that arrives during the load still
        // triggers another request.
        mMediaManager.registerListener(mMediaUpdateListener);
        requestMediasThumbnails();
    }

    @Override
    public void onPause()
    {
        // Unregistered before super.onPause, mirroring the registration that follows
        // super.onResume.
        mMediaManager.unregisterListener(mMediaUpdateListener);
        super.onPause();
    }

    /**
     * Does nothing without a run summary or without read-external-storage permission. No
     * permission prompt is made here, so the grid stays empty until permission is granted.
     */
    private void requestMediasThumbnails()
    {
        ARAcademyRun runSummary = getRunSummary();
        if (runSummary != null)
        {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                mMediaManager.requestMediasInfos(runSummary, mMediaListener, mItemSize, mItemSize);
            }
        }
    }
}
