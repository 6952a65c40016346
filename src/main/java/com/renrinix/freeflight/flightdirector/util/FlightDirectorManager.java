/*
 * Wraps the shared MVDroneComposer instance to run flight analysis, preview and export of a
 * highlight video, and lists the exported videos for the gallery. Highlight segments are kept per
 * data file path. They are flattened into one list and pushed to the composer before each
 * analysis, preview start and export, so changes made through setHighlights take effect only at
 * the next such call. start() initializes the composer and stop() closes it. Exports go to an
 * export subfolder under a static base directory, which the constructor sets and every instance
 * shares. loadBestOfGalleryMedia lists that folder, builds thumbnails on a background task and
 * then notifies its listener on the main thread.
 */
package com.renrinix.freeflight.flightdirector.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.dranoto.dsg.mmap.api.videoeditor.OnProgressUpdateListener;
import com.dranoto.dsg.mmap.api.videoeditor.SaveParam;
import com.dranoto.mvdronecomposer.HighlightSegment;
import com.dranoto.mvdronecomposer.MVDroneComposer;
import com.dranoto.mvdronecomposer.MVFlightAnalyserCallBack;
import com.dranoto.mvdronecomposer.SettingsParam;
import com.dranoto.studio.view.MmsaGLSurfaceView;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armedia.ARMediaManager;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.gallery.MediaHelper;
import com.renrinix.freeflight.gallery.data.GalleryMedia;

import java.io.File;
import java.io.IOException;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightDirectorManager {
    public interface BestOfRequestListener {
        void onUpdate(List<GalleryMedia> result);
    }

    @NonNull
    private Context mContext;
    @NonNull
    private MVDroneComposer mMVDroneComposer;
    @NonNull
    private SoundtrackManager mSoundtrackManager;
    /**
     * Thumbnails keyed by video path. preparePreviewThumbs refills this map and returns it to
     * callers as this same object, so a later call changes what earlier callers hold.
     */
    @NonNull
    private HashMap<String, Bitmap> mPreviewThumb = new HashMap<>();

    /**
     * Segments per data file path; each value is a private copy made in setHighlights.
     */
    @NonNull
    private HashMap<String, List<HighlightSegment>> mHighlights;

    /**
     * Null until setDefaultSaveParam runs; getExportedFilePath reads its path.
     */
    @Nullable
    private SaveParam mSaveParam;
    /**
     * Static, so the last setBaseDir call, including the one in any new instance's constructor,
     * decides the folder for every instance.
     */
    private static String BASE_DIR;
    private static final String DRANOTO_EXPORT_DIR = "export" + File.separator;
    /**
     * Sum in milliseconds of the durations read by the last preparePreviewThumbs call.
     */
    private int totalVideoLength;

    public FlightDirectorManager(@NonNull Context context) {
        mContext = context;
        mMVDroneComposer = MVDroneComposer.getInstance();
        mSoundtrackManager = new SoundtrackManager(context);
        mHighlights = new HashMap<>();
        setBaseDir(ARMediaManager.LOCAL_MEDIA_MASS_STORAGE_PATH);
    }

    public void start() {
        mMVDroneComposer.init(mContext);
    }

    public void stop() {
        mMVDroneComposer.close();
    }

    /**
     * Reports support only for an arm64-v8a or armeabi-v7a primary ABI on API 19 or higher. Below
     * API 21 the ABI is read from CPU_ABI, because SUPPORTED_ABIS exists only from API 21.
     */
    public static boolean isAvailable() {
        String abi;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.CPU_ABI;
        } else {
            abi = Build.SUPPORTED_ABIS[0];
        }
        boolean isSupported = abi.equals("arm64-v8a") || abi.equals("armeabi-v7a");
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) && isSupported;
    }

    public void startFlightAnalyser(@NonNull SettingsParam params, @NonNull MVFlightAnalyserCallBack callBack) {
        // Pushes the flattened highlights first so the analyser works on the current segments.
        mMVDroneComposer.setHighlights(squashHightlights());
        mMVDroneComposer.startMvFlightAnalyser(mContext, params, callBack);
    }

    public void stopFlightAnalyser() {
        mMVDroneComposer.cancel();
    }

    public void startPreview(@NonNull MmsaGLSurfaceView view, @NonNull OnProgressUpdateListener listener) {
        mMVDroneComposer.setHighlights(squashHightlights());
        // Starts playback at position 0. resumePreview uses the same composer call with a given
        // position but does not push highlights again.
        mMVDroneComposer.startPreview(0, view, listener);

    }

    public void pausePreview(){
        mMVDroneComposer.pausePreview();
    }

    public void seekTo(long seekTimeMS,MmsaGLSurfaceView surfaceView, OnProgressUpdateListener listener){
        mMVDroneComposer.seekTo((int) seekTimeMS,surfaceView,listener);
    }

    public void resumePreview(long seekTimeMS, @NonNull MmsaGLSurfaceView view, @NonNull OnProgressUpdateListener listener) {
        mMVDroneComposer.startPreview((int)seekTimeMS,view,listener);
    }

    public int getTotalVideoLength(){
        return totalVideoLength;
    }

    public HashMap<String, Bitmap> preparePreviewThumbs(@NonNull List<String> dataFilePaths) {
        // Previous results are cleared first, so the returned map and getTotalVideoLength cover
        // only this list; e.g. two clips of 12000 and 8000 ms give a total of 20000.
        mPreviewThumb.clear();
        totalVideoLength = 0;
        // A failure, such as a missing duration (parseInt on null) or a bad path, skips only that
        // file's length; the other files still get their thumbnail and length.
        for (String filePath : dataFilePaths) {
            try {
                Bitmap bitmap=ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Video.Thumbnails.MINI_KIND);
                mPreviewThumb.put(filePath,bitmap);

                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(filePath);
                String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int timeInMillisec = Integer.parseInt(time);
                totalVideoLength+=timeInMillisec;
            }catch (Exception ex){

            }
        }
        return mPreviewThumb;
    }

    public void startExport(OnProgressUpdateListener listener) {
        // The save path must be set before export starts; afterwards getExportedFilePath returns
        // it.
        setDefaultSaveParam();
        mMVDroneComposer.setHighlights(squashHightlights());
        mMVDroneComposer.startExport(mContext, listener);
    }

    public void cancelExport() {
        mMVDroneComposer.cancelExport();
    }

    public void setDefaultSaveParam() {
        Date date = new Date();
        // The name carries the current time in milliseconds, so exports started in different
        // milliseconds get different files.
        String filename = "BestOf_" + date.getTime() + ".mp4";
        // mkdirs creates the export folder when it is missing; the resulting absolute path is the
        // same whether or not it reports creating it.
        String outputPath = new File(BASE_DIR + DRANOTO_EXPORT_DIR, filename).getParentFile().mkdirs() ?
                new File(BASE_DIR + DRANOTO_EXPORT_DIR, filename).getAbsolutePath() :
                new File(BASE_DIR + DRANOTO_EXPORT_DIR, filename).getAbsolutePath();
        mSaveParam = new SaveParam();
        mSaveParam.setSavePath(outputPath);
        mMVDroneComposer.setSaveParam(mSaveParam);
    }

    @NonNull
    public SoundtrackManager getSoundtrackManager() {
        return mSoundtrackManager;
    }

    @NonNull
    public void loadDefaultSoundtracks() {
        mSoundtrackManager.init(mContext);
    }

    @Nullable
    public List<HighlightSegment> getHighlights(@NonNull String dataFilePath) {
        return mHighlights.get(dataFilePath);
    }

    public void setHighlights(@Nullable String dataFilePath, @NonNull List<HighlightSegment> segments) {
        if (dataFilePath != null) {
            // A copy is stored, so later edits to the caller's list don't change the stored
            // segments. A second call for the same path replaces its segments, and a null path is
            // ignored.
            mHighlights.put(dataFilePath, new ArrayList<>(segments));
        }
    }

    public int getSegmentsCount() {
        // Counts segments across all files, e.g. two files with 3 and 4 segments give 7.
        return squashHightlights().size();
    }

    @NonNull
    private ArrayList<HighlightSegment> squashHightlights() {
        ArrayList<HighlightSegment> highlightList = new ArrayList<>();
        // Order follows HashMap iteration, so segments stay grouped by file but the order of the
        // files is not defined.
        for (List<HighlightSegment> list : mHighlights.values()) {
            highlightList.addAll(list);
        }

        return highlightList;
    }

    public void clearHighlights() {
        mHighlights.clear();
    }

    /***
     * Asynchronously load all the bestOf Files and create the list of MediaInfos
     */

    public void loadBestOfGalleryMedia(int thumbnailWidth, int thumbnailHeight, @Nullable BestOfRequestListener listener) {
        //Get all local bestOf files
        Map<String, File> localFiles = getBestOfFiles();
        // The directory listing and entry building run on the caller's thread; only thumbnail
        // creation moves to the background task.
        List<MediaInfos> media_list = new ArrayList<>();
        for (String key : localFiles.keySet()) {
            File file = localFiles.get(key);
            String name = file.getName();

            // Each entry is marked local, with its size taken from File.length() and its
            // modification time given as Date.toString() text.
            MediaInfos mediaInfo = new MediaInfos("", key, "", name, ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE, (new Date(file.lastModified())).toString(), true);
            mediaInfo.size = file.length();
            mediaInfo.isLocal = true;

            media_list.add(mediaInfo);

        }

        CreateThumbnailsTask thumbnailsTask = new CreateThumbnailsTask(thumbnailWidth, thumbnailHeight, listener);
        // Each call starts a new task, and its listener, if any, is called once on the main thread
        // when all thumbnails are done.
        thumbnailsTask.execute(media_list.toArray(new MediaInfos[media_list.size()]));

    }

    /**
     * Creates thumbnails off the main thread. Then, on the main thread, it reads each video's
     * duration and wraps the entries as GalleryMedia for the listener.
     */
    private class CreateThumbnailsTask extends AsyncTask<MediaInfos, Void, List<MediaInfos>> {

        private final int mWidth;
        private final int mHeight;
        private BestOfRequestListener mListener;

        CreateThumbnailsTask(int thumbnailWidth, int thumbnailHeight, @Nullable BestOfRequestListener listener) {
            mWidth = thumbnailWidth;
            mHeight = thumbnailHeight;
            mListener = listener;

        }

        @Override
        @WorkerThread
        @NonNull
        protected List<MediaInfos> doInBackground(MediaInfos... mediaInfos) {
            List<MediaInfos> thumbMediaInfos = new ArrayList<>();

            if (mediaInfos != null) {
                for (int i = 0; i < mediaInfos.length; i++) {
                    MediaInfos mediaInfo = mediaInfos[i];

                    //Load video thumbnail
                    Bitmap thumb = loadVideoThumbnail(mediaInfo.url, mWidth, mHeight);
                    // A video whose frame can't be read gets no thumbnail but is still returned in
                    // the list.
                    if (thumb != null) {
                        mediaInfo.thumbnail = new BitmapDrawable(mContext.getResources(), thumb);
                    }

                    //Add video data into the list and return it
                    thumbMediaInfos.add(mediaInfo);
                }
            }

            return thumbMediaInfos;
        }

        @Override
        @MainThread
        protected void onPostExecute(List<MediaInfos> mediaInfos) {
            super.onPostExecute(mediaInfos);

            List<GalleryMedia> media_list = new ArrayList<>();
            for (MediaInfos mediaInfo : mediaInfos) {
                // Durations are read here, on the main thread, after the background work has
                // finished.
                long timeInMillisec = MediaHelper.getMediaDuration(mContext,mediaInfo);
                GalleryMedia media = new GalleryMedia(mediaInfo,timeInMillisec);
                media_list.add(media);
            }

            if (mListener != null) {
                mListener.onUpdate(media_list);
            }
        }
    }

    /**
     * Lists the bestOf video files of the export directory
     *
     * @return a map : bestOF AbsolutePath : bestOf File
     */
    @NonNull
    private Map<String, File> getBestOfFiles() {
        Map<String, File> fileMap = new HashMap<>();
        //Get all files data
        FileFilter fileFilter = new FileFilter() {

            @Override
            public boolean accept(File file) {
                String name = file.getName();
                // The suffix match is case-sensitive, so only lowercase .mov and .mp4 files are
                // listed.
                return file.isFile() && (name.endsWith(".mov") || name.endsWith(".mp4"));
            }
        };

        File bestOfDirectory = new File(BASE_DIR + DRANOTO_EXPORT_DIR);

        // listFiles returns null when the folder is missing or can't be read; the result is then
        // an empty map.
        File[] files = bestOfDirectory.listFiles(fileFilter);
        if (files != null) {
            for (File inFile : files) {
                if (!inFile.isDirectory()) {
                    fileMap.put(inFile.getAbsolutePath(), inFile);
                }
            }
        }
        return fileMap;
    }

    /**
     * Get a thumbnail of a video in the best resolution according to thumbnail size
     *
     * @param path   the path of the video source
     * @param width  the thumb max width
     * @param height the thumb max height
     * @return the thumbnail bitmap
     */
    @Nullable
    private Bitmap loadVideoThumbnail(@NonNull String path, int width, int height) {
        Bitmap bitmap = null;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            // Without a time argument, getFrameAtTime returns a representative frame at full size;
            // any scaling happens below.
            bitmap = mediaMetadataRetriever.getFrameAtTime();

        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file
        } finally {
            try {
                // release sits in finally so the retriever is freed even when reading the source
                // fails.
                mediaMetadataRetriever.release();

            } catch (IOException | RuntimeException ex) {
                // Ignore failures while cleaning up
            }
        }

        if (bitmap != null) {
            int inWidth = bitmap.getWidth();
            int inHeight = bitmap.getHeight();

            if (inWidth > width || inHeight > height) {
                float scaleFactor;
                // Matches the shorter side to its target and keeps the aspect ratio; e.g.
                // 1920x1080 into 200x200 gives a factor of 200/1080 ≈ 0.185 and a 356x200 result,
                // so the longer side can exceed its limit.
                if (inWidth > inHeight) {
                    scaleFactor = (float) height / inHeight;

                } else {
                    scaleFactor = (float) width / inWidth;
                }

                int finalWidth = Math.round(inWidth * scaleFactor);
                int finalHeight = Math.round(inHeight * scaleFactor);

                bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
            }
        }
        return bitmap;
    }

    public static String getBaseDir() {
        return BASE_DIR;
    }

    public static void setBaseDir(String strStorage) {
        // The folder name is appended without a separator in front, so strStorage must end with
        // one; the folder is created if it is missing.
        BASE_DIR = strStorage + "parrot" + File.separator;
        File dir = new File(BASE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public String getExportedFileName() {
        return mMVDroneComposer.getExportFileName();
    }

    public String getExportedFilePath() {
        String strPath = "";
        // Empty string until setDefaultSaveParam has run at least once.
        if (mSaveParam != null) {
            strPath = mSaveParam.savePath;
        }
        return strPath;
    }
}
