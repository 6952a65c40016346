/*
 * Lets the user choose a soundtrack for the flight director. It lists tracks from the shared
 * SoundtrackManager in a RecyclerView and writes the chosen track path and sample start time into
 * mParamsBuilder. It also imports new audio picked through a system chooser. Tracks are fetched
 * asynchronously into mMusicList, which belongs to the fragment rather than its view, so
 * onCreateView refetches only when that cache is empty. An imported file is copied to the path
 * getFullMusicPath gives for its base name, registered and selected, and then the list is
 * reloaded. While a fetch runs, a loader replaces the list and the add button.
 */
package com.renrinix.freeflight.flightdirector.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.adapter.MusicAdapter;
import com.renrinix.freeflight.flightdirector.data.MusicItem;
import com.renrinix.freeflight.flightdirector.util.FileUtils;
import com.renrinix.freeflight.flightdirector.util.SoundtrackManager;
import com.renrinix.freeflight.flightdirector.view.ExtendedLinearLayoutManager;
import com.renrinix.freeflight.view.recyclerview.ItemOffsetDecoration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends AFlightDirectorFragment {

    private static final String TAG = MusicFragment.class.getSimpleName();

    /**
     * Links the chooser started by addMusic to the result handled in onActivityResult; results
     * with any other code are ignored there.
     */
    private static final int REQUEST_CODE_MUSIC = 10;

    @NonNull
    private RecyclerView mRecyclerView;

    @NonNull
    private View mLoaderView;

    @NonNull
    private ImageButton mAddMusicButton;

    @NonNull
    private MusicAdapter mMusicAdapter;

    /**
     * Lives as long as the fragment, not its view, so a second onCreateView call can bind it
     * without a new fetch.
     */
    @NonNull
    private List<MusicItem> mMusicList = new ArrayList<>();

    /**
     * Obtained from mFlightDirectorManager in onCreateView and used to fetch, register and reset
     * soundtracks.
     */
    @NonNull
    private SoundtrackManager mSoundtrackManager;

    public MusicFragment() {
    }

    @NonNull
    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_music, container, false);
        mSoundtrackManager = mFlightDirectorManager.getSoundtrackManager();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.music_recycler_view);
        mLoaderView = view.findViewById(R.id.music_loader_layout);
        mAddMusicButton = (ImageButton) view.findViewById(R.id.music_add_button);

        mAddMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMusic();
            }
        });

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final LinearLayoutManager layoutManager = new ExtendedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        final ItemOffsetDecoration itemOffsetDecoration =
                new ItemOffsetDecoration(getActivity(),
                        R.dimen.director_music_separator_height,
                        ItemOffsetDecoration.Orientation.VERTICAL);

        mMusicAdapter = new MusicAdapter(getActivity());
        // Pre-selects the track already stored in the params builder so an earlier choice stays
        // highlighted.
        mMusicAdapter.setSelectedMusic(mParamsBuilder.getMusicPath());
        // The builder's duration is multiplied by 1000 before it reaches the adapter, e.g. a
        // duration of 30 becomes 30000.
        mMusicAdapter.setSampleDuration(mParamsBuilder.getDuration() * 1000);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mMusicAdapter);
        mRecyclerView.addItemDecoration(itemOffsetDecoration);
        // Adapter events write straight into the params builder: moving the sample updates only
        // the start time, while picking a track sets both the path and that track's own start
        // time.
        mMusicAdapter.setOnItemSelectedListener(new MusicAdapter.OnMusicInteractionListener() {
            @Override
            public void onSampleMoved(float startTime) {
                mParamsBuilder.setMusicStartTime(startTime);
            }

            @Override
            public void onMusicSelected(MusicItem selectedMusic) {
                mParamsBuilder.setMusicPath(selectedMusic.getAbsolutePath());
                mParamsBuilder.setMusicStartTime((float) selectedMusic.getStartTime());
            }
        });

        // An empty cache triggers an async fetch; otherwise the cached list is bound at once and
        // the loader hidden.
        if (mMusicList.isEmpty()) {
            updateMusicList();
        } else {
            updateView();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any sample the adapter is playing when the fragment leaves the foreground.
        stopPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the adapter only when the fragment itself is destroyed, not when just its view
        // goes.
        mMusicAdapter.recycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from this fragment's picker is handled; a cancelled pick, null
        // data or a null Uri does nothing.
        if (requestCode == REQUEST_CODE_MUSIC && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();

                if (uri != null) {
                    // Resolves the content Uri to a file path; if none can be resolved, the pick
                    // is dropped.
                    String path = FileUtils.getPath(getContext(), uri);
                    String finalPath = path;
                    if (path != null) {
                        Cursor returnCursor = getActivity().getContentResolver().query(uri, null, null, null, null, null);
                        // The Uri's last segment is the fallback name, replaced by the provider's
                        // DISPLAY_NAME when the query returns a row.
                        String filename = uri.getLastPathSegment();
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            filename = returnCursor.getString(nameIndex);
                            returnCursor.close();
                        }
                        // Copies the picked file to the soundtrack path for its base name; on
                        // IOException the method returns, so nothing is registered or selected.
                        try {
                            FileInputStream inputStream = new FileInputStream(path);
                            finalPath = SoundtrackManager.getFullMusicPath(getBaseName(filename));
                            FileUtils.inputStreamToFile(inputStream, new File(finalPath));
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Registration only happens once the copy has completed.
                        if (!path.isEmpty()) {
                            // Registers the copy, makes it the selected track, resets the
                            // manager's soundtracks and refetches so the new entry shows up in the
                            // list.
                            mSoundtrackManager.addCustomMusic(finalPath);
                            mParamsBuilder.setMusicPath(finalPath);
                            mSoundtrackManager.resetSoundtracks();
                            updateMusicList();
                        }
                    }
                }
            }
        }
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return R.string.flight_director_music_title;
    }

    public void stopPlayer() {
        // Rebinds every row after the adapter's player has stopped.
        mMusicAdapter.stopPlayer();
        mMusicAdapter.notifyDataSetChanged();
    }

    @Nullable
    private static String getBaseName(@Nullable String filename) {
        // Keeps only the last path component, e.g. "a/b/song.mp3" gives "song.mp3"; null stays
        // null.
        return filename == null ? null : new File(filename).getName();
    }

    private void addMusic() {
        // Accepts any audio MIME type; the chooser lets the user pick which app supplies the file.
        Intent intent = FileUtils.createGetContentIntent();
        intent.setType("audio/*");
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                    REQUEST_CODE_MUSIC);
        } catch (android.content.ActivityNotFoundException ex) {
            // No activity can pick a file; ignore the request
        }
    }

    private void updateMusicList() {
        // Fetching requires READ_EXTERNAL_STORAGE; without it nothing happens: no loader is shown
        // and the list keeps its current contents.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showLoader();
            mSoundtrackManager.requestSoundtracks(new SoundtrackManager.MediaRequestListener(this) {
                @Override
                public void onSuccess(@Nullable Object result) {
                    // The result can arrive after the screen has gone away; it is dropped then, so
                    // views of a finishing activity are not touched.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // The cache is replaced, not appended to; a null result leaves it empty.
                    mMusicList.clear();
                    if (result != null) {
                        // The result is cast to an ArrayList of MusicItem; a result of any other
                        // type makes this cast throw.
                        mMusicList.addAll((ArrayList<MusicItem>) result);
                    }
                    updateView();
                }

                @Override
                public void onError(@NonNull String message) {

                    Log.d(TAG, "onError: " + message);
                    // On error the cached list is kept as it was and the list view is shown again.
                    hideLoader();
                }
            });
        }
    }

    private void updateView() {
        // Pushes the cache into the adapter, then swaps the loader for the list.
        mMusicAdapter.setItems(mMusicList);
        hideLoader();
    }

    private void showLoader() {
        // While loading, the add button is hidden with the list, so no import can be started
        // during a fetch.
        mLoaderView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mAddMusicButton.setVisibility(View.GONE);
    }

    private void hideLoader() {
        mLoaderView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mAddMusicButton.setVisibility(View.VISIBLE);
    }
}
