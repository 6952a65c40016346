/*
 * Prepares the soundtracks offered for flight videos. Construction copies every bundled raw track
 * into an external-storage folder when any of them is missing, then loads the user-added file
 * paths from shared preferences. requestSoundtracks builds one item per bundled track and per
 * custom path that still exists, then decodes each item on a worker thread with CheapSoundFile to
 * fill in its duration and its start and end times. The decoded list is cached under one fixed
 * key. Requests made while decoding runs join the pending task's listener list, and every listener
 * is called on the main thread.
 */
package com.renrinix.freeflight.flightdirector.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.WorkerThread;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.data.MusicItem;
import com.rallelio.waveformandroid.waveform.soundfile.CheapSoundFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

public class SoundtrackManager {
    private static final int[] DEFAULT_MUSICS = new int[] {
        R.raw.cinematic_sentimental,
        R.raw.ponder,
        R.raw.thanksgiving
    };

    /**
     * Every request uses this one key for both the cache and the task map, so a manager runs at
     * most one decoding task at a time.
     */
    private static final String ALL_SOUNDTRACK_UUID = "AllSoundtrackUUID";
    private static final String AUDIO_FORMAT_SUFFIX = ".mp3";
    /**
     * Serves as both the preferences file name and the key of the string set stored in it.
     */
    private static final String PREF_KEY_CUSTOM_MUSIC = "PREF_KEY_CUSTOM_MUSIC";

    private static final int REQUEST_SOUNDTRACK = 1;

    @NonNull
    private final Context mContext;
    @NonNull
    private final SharedPreferences mSharedPreferences;
    @NonNull
    private Map<String, List<MusicItem>> mMusicItems;
    @NonNull
    private Map<String, DownloadSoundtrackTask> mDownloadSoundtrackTasks;

    /**
     * Custom file paths, copied into a new sorted TreeSet on each load because the set returned by
     * getStringSet must not be modified.
     */
    private Set<String> mCustomSoundtracks;

    /**
     * Runs on the main looper, so a cache hit reaches the listener after requestSoundtracks has
     * returned, just as a task result does.
     */
    @SuppressLint("HandlerLeak")
    @NonNull
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandlerHolder holder = (HandlerHolder) msg.obj;
            if (holder.message != null) {
                holder.listener.onError(holder.message);
            } else {
                holder.listener.onSuccess(holder.result);
            }
        }
    };

    /**
     * Only a weak reference to the given object is held, so a pending callback does not keep that
     * object alive; subclasses read it through mWeakReference.
     */
    public static abstract class MediaRequestListener {
        @NonNull
        protected final WeakReference<Object> mWeakReference;

        public MediaRequestListener(@NonNull Object ref) {
            mWeakReference = new WeakReference<>(ref);
        }

        public abstract void onSuccess(@Nullable Object object);

        public abstract void onError(String message);
    }

    private static class HandlerHolder {
        @Nullable
        public Object result;
        @Nullable
        public String message;
        @NonNull
        public final MediaRequestListener listener;

        public HandlerHolder(@NonNull MediaRequestListener listener) {
            this.listener = listener;
        }
    }

    /**
     * init does file copying and preference reads on the calling thread.
     */
    SoundtrackManager(@NonNull Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREF_KEY_CUSTOM_MUSIC, 0);
        mMusicItems = new HashMap<>();
        mDownloadSoundtrackTasks = new HashMap<>();
        init(context);
    }

    /**
     * Returns path to random music
     * @return path to music for default bundle
     */
    static String randomSoundtrack(@NonNull Context context) {
        // Math.random() is in [0, 1), so with three tracks the truncated index is 0, 1 or 2 and
        // never runs past the array.
        int randomIndex = (int) (Math.random() * DEFAULT_MUSICS.length);
        return getFullMusicPath(context.getResources().getResourceEntryName(DEFAULT_MUSICS[randomIndex]));
    }

    /**
     * Accepts either a path to an existing file, which is returned unchanged, or a bare resource
     * entry name; for example "ponder" becomes the music directory plus "/ponder.mp3".
     */
    public static String getFullMusicPath(String musicOriginName){
        File testFile = new File(musicOriginName);
        return testFile.exists()? musicOriginName : getMusicDirectory() + File.separator + musicOriginName + AUDIO_FORMAT_SUFFIX;
    }

    public static File getMusicDirectory(){
        return new File(Environment.getExternalStorageDirectory() + File.separator + "parrot");
    }

    /**
     * Copies in 1024-byte chunks and returns null if opening or copying throws; errors while
     * closing the streams are ignored.
     */
    private static File copyResToFile(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        byte[] buff = new byte[1024];
        int read = 0;
        FileOutputStream out = null;
        String fileName = context.getResources().getResourceEntryName(resId);
        File fullPath = new File(getMusicDirectory(), fileName + AUDIO_FORMAT_SUFFIX);
        try {
            out = new FileOutputStream(fullPath);
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (Exception e) {
            fullPath = null;
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }
        return fullPath;
    }

    public void init(Context context){
        unpackDefaultAudio(context);
        loadCustomMusicList();
    }

    private void unpackDefaultAudio(Context context) {
        // Same folder as getMusicDirectory; the result of mkdirs is not checked, so a failed
        // creation only shows up as a null from copyResToFile.
        File parrotDir = new File(Environment.getExternalStorageDirectory() + File.separator + "parrot" + File.separator);
        if (!parrotDir.exists()) {
            parrotDir.mkdirs();
        }
        if (!isAudioFilesExists(context))
            insertAudioFiles(context);
    }

    private void insertAudioFiles(Context context){
        for (int res : DEFAULT_MUSICS) {
            copyResToFile(context, res);
        }
    }

    /**
     * With bundled tracks, this is true only when each one's "<entry name>.mp3" is listed in the
     * folder; with an empty table, any .mp3 file counts.
     */
    private boolean isAudioFilesExists(Context context){
        File parrotDir = new File(Environment.getExternalStorageDirectory() + File.separator + "parrot" + File.separator);
        if(!parrotDir.exists() || !parrotDir.isDirectory() || parrotDir.list() == null ||
                parrotDir.list().length <= 0)
            return false;
        if(DEFAULT_MUSICS.length > 0){
            boolean isExists;
            for (int resID : DEFAULT_MUSICS) {
                isExists = false;
                String fileName = context.getResources().getResourceEntryName(resID);
                String fullName = fileName + AUDIO_FORMAT_SUFFIX;
                for (String filename: parrotDir.list()) {
                    if(filename.equals(fullName)){
                        isExists = true;
                        break;
                    }
                }
                if (!isExists)
                    return false;
            }
            return true;
        }else{
            for (String name: parrotDir.list()) {
                if (name.endsWith(AUDIO_FORMAT_SUFFIX)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void resetSoundtracks() {
        // Does not cancel a running task, so a request made before that task finishes still joins
        // it and gets its result.
        mMusicItems.clear();
    }

    @MainThread
    @RequiresPermission(anyOf = "android.permission.READ_EXTERNAL_STORAGE")
    public void requestSoundtracks(MediaRequestListener listener) {
        // Reloaded from preferences on every request, so paths saved since the last load are
        // picked up.
        loadCustomMusicList();
        HandlerHolder holder = new HandlerHolder(listener);
        String runUuid = ALL_SOUNDTRACK_UUID;
        if (mMusicItems.containsKey(runUuid)) {
            // The cached list instance itself is handed out, so every caller shares the same
            // MusicItem objects.
            holder.result = mMusicItems.get(runUuid);
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_SOUNDTRACK, holder));
        } else if (mDownloadSoundtrackTasks.containsKey(runUuid)) {
            mDownloadSoundtrackTasks.get(runUuid).addListener(listener);
        } else {
            // Bundled tracks are pushed in order and each custom item is inserted at index 0, so
            // custom tracks come first in reverse sorted order; custom {"/a.mp3", "/b.mp3"} with
            // bundled X, Y, Z gives [b, a, X, Y, Z].
            Stack<MusicItem> musics = new Stack<>();
            for (int resId : DEFAULT_MUSICS) {
                String originName = mContext.getResources().getResourceEntryName(resId);
                // Upper-cases the first letter and turns underscores into spaces:
                // "cinematic_sentimental" becomes "Cinematic sentimental".
                String fieldName = originName.substring(0, 1).toUpperCase() + originName.substring(1);
                String musicName = fieldName.replace("_", " ");

                MusicItem item = new MusicItem();
                item.setName(musicName);

                item.setAbsolutePath(getFullMusicPath(originName));
                musics.push(item);
            }
            // Iterates over a copy because removeCustomMusic changes mCustomSoundtracks inside
            // this loop, which would otherwise throw ConcurrentModificationException.
            List<String> customSoundtracks = new ArrayList<>(mCustomSoundtracks);
            for (String musicPath : customSoundtracks) {
                File musicFile = new File(musicPath);
                if (musicFile.exists()) {
                    String musicName = parseMusicPath(musicPath);

                    MusicItem item = new MusicItem();
                    item.setName(musicName);

                    item.setAbsolutePath(musicPath);

                    musics.add(0, item);
                } else {
                    // A path whose file no longer exists is dropped from the stored list as a side
                    // effect of the request.
                    removeCustomMusic(musicPath);
                }
            }

            DownloadSoundtrackTask task = new DownloadSoundtrackTask(runUuid, listener);
            // Registered before execution so that any request arriving before completion is added
            // as a listener instead of starting a second task.
            mDownloadSoundtrackTasks.put(runUuid, task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<>(musics));
        }
    }

    private String parseMusicPath(String musicPath) {
        // Keeps the text after the last '/', strips the extension, replaces underscores only when
        // an extension exists, and upper-cases the first letter: "/sdcard/my_song.mp3" gives "My
        // song".
        String fileName = musicPath.substring(musicPath.lastIndexOf('/') + 1, musicPath.length());
        String audioName = fileName;
        int iExt = fileName.lastIndexOf('.');
        if ( iExt >= 0 ) {
            audioName = fileName.substring(0, iExt).replaceAll("_", " ");
        }
        return audioName.substring(0, 1).toUpperCase() + audioName.substring(1);
    }

    /**
     * The set ignores duplicates; each change is written back with apply, which commits
     * asynchronously.
     */
    public void addCustomMusic(String path){
        mCustomSoundtracks.add(path);
        saveCustomMusicList();
    }

    public void removeCustomMusic(String path){
        mCustomSoundtracks.remove(path);
        saveCustomMusicList();
    }

    private void saveCustomMusicList(){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(PREF_KEY_CUSTOM_MUSIC, mCustomSoundtracks);
        editor.apply();
    }

    private void loadCustomMusicList(){
        Set<String> data = mSharedPreferences.getStringSet(PREF_KEY_CUSTOM_MUSIC,new TreeSet<String>());
        mCustomSoundtracks = new TreeSet<>(data);
    }

    /**
     * Fills in the given items in place and returns the same list; listeners registered through
     * addListener share one result.
     */
    private class DownloadSoundtrackTask extends AsyncTask<List<MusicItem>, Void, List<MusicItem>> {

        @NonNull
        private final String mRunUuid;

        @NonNull
        private final List<MediaRequestListener> mListeners;

        public DownloadSoundtrackTask(@NonNull String runUuid, @NonNull MediaRequestListener listener) {
            mRunUuid = runUuid;
            mListeners = new ArrayList<>();
            addListener(listener);
        }

        @MainThread
        public void addListener(@NonNull MediaRequestListener listener) {
            mListeners.add(listener);
        }

        @SafeVarargs
        @WorkerThread
        @NonNull
        @Override
        protected final List<MusicItem> doInBackground(List<MusicItem>... mediaList) {
            for (MusicItem item : mediaList[0]) {
                // Item paths are already absolute, so this returns them unchanged when the file
                // exists.
                String fullMusicPath = getFullMusicPath(item.getAbsolutePath());
                try {
                    // Any failure to decode marks just that item as errored and moves on; the item
                    // keeps its name and path and stays in the list.
                    CheapSoundFile cheapSoundFile = CheapSoundFile.create(fullMusicPath, null);
                    item.setCheapSoundFile(cheapSoundFile);
                    // Duration in ms is frames × samples per frame / sample rate × 1000; for
                    // example, 1000 frames × 1152 / 44100 × 1000 ≈ 26122 ms. The double cast keeps
                    // the division in floating point.
                    item.setDuration((double) cheapSoundFile.getNumFrames() * cheapSoundFile.getSamplesPerFrame() / cheapSoundFile.getSampleRate() * 1000);
                    item.setStartTime(0);
                    // The end time comes from the settings duration × 1000, not from the track's
                    // own length.
                    item.setEndTime(SettingsParamsBuilder.getInstance(mContext).getDuration() * 1000);

                } catch (Exception e) {
                    item.setOnError(true);
                }
            }

            return mediaList[0];
        }

        @MainThread
        @Override
        protected void onPostExecute(List<MusicItem> musicItems) {
            // The result is cached before listeners are called and the task is removed afterwards,
            // so any later request is served from the cache.
            mMusicItems.put(mRunUuid, musicItems);
            for (MediaRequestListener listener : mListeners) {
                listener.onSuccess(musicItems);
            }
            mListeners.clear();
            mDownloadSoundtrackTasks.remove(mRunUuid);
        }

        @MainThread
        @Override
        protected void onCancelled() {
            super.onCancelled();
            for (MediaRequestListener listener : mListeners) {
                // Cancellation reports an empty message and leaves the cache empty, so the next
                // request starts a new task.
                listener.onError("");
            }
            mListeners.clear();
            mDownloadSoundtrackTasks.remove(mRunUuid);
        }
    }
}
