/*
 * Two-level bitmap cache: weak in-memory references keyed by source id and size, backed by one
 * ImageCacheFile per width-height pair that stores pixels on disk. push records the bitmap in
 * memory and hands it to the file for that size, creating the file on first use. getAsync and
 * getSync try memory first, then the file, and put any file hit back into memory. On construction,
 * matching files already in the cache directory are registered, so earlier writes can be read
 * back. The files map and the bitmapRefs map are each guarded by synchronizing on the map itself.
 */
package com.dranoto.dsg.mams.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    /**
     * Slot count passed to each ImageCacheFile; the one-argument constructor uses 1000.
     */
    private int                    maxEntries;
    private String                 cacheDir;
    /**
     * Keyed by file name as returned by ImageCacheFile.getId, which equals buildFileName for the
     * same size, so push and the getters find one file per width-height pair.
     */
    private Map<String, ImageCacheFile> files = new HashMap<String, ImageCacheFile>();
    /**
     * Weak values let the garbage collector reclaim bitmaps, so an entry may hold a cleared or
     * recycled bitmap, and every read checks both.
     */
    private Map<String, WeakReference<Bitmap>> bitmapRefs = new HashMap<String, WeakReference<Bitmap>>();

    public interface OnResultListener {
        public void onResultReady(final Bitmap bitmap);
    }


    public ImageCache(String cacheDir) {
        this.cacheDir = cacheDir;
        maxEntries = 1000;
        loadExistingFiles();
    }

    public ImageCache(String cacheDir, int maxEntries) {
        this.cacheDir = cacheDir;
        this.maxEntries = maxEntries;
        loadExistingFiles();
    }

    private void loadExistingFiles() {


        final String threadName = "com.dranoto.dsg.image.cache.thread" + hashCode();

        // The directory scan is posted to a LooperThread named with this instance's hash code, and
        // it puts into files under its lock because it runs apart from the caller.
        LooperThread.post(threadName, new Runnable() {
            @Override
            public void run() {


                if (cacheDir != null) {
                    File cacheDirFile = new File(cacheDir);
                    if (cacheDirFile.exists()) {
                        File[] existingFiles = cacheDirFile.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.startsWith("com.dranoto.dsg.image.cache.file");
                            }
                        });

                        if (existingFiles != null && existingFiles.length > 0) {
                            for (File f : existingFiles) {
                                // Files whose names split into too few dot-separated parts yield
                                // null and are skipped.
                                ImageCacheFile.BitmapInfo bitmapInfo = parseBitmapInfo(f.getName());
                                if (bitmapInfo != null) {
                                    ImageCacheFile file = new ImageCacheFile(f.getAbsolutePath(), maxEntries, bitmapInfo, new ImageCacheFile.IdInfo());
                                    synchronized (files) {
                                        files.put(file.getId(), file);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        });

        LooperThread.quit(threadName);
    }

    /**
     * Reads the size from the name built by buildFileName:
     * com.dranoto.dsg.image.cache.file.640.480.tmp splits on dots into nine parts, with 640 at
     * index 6 and 480 at index 7.
     */
    private ImageCacheFile.BitmapInfo parseBitmapInfo(String filename) {
        String[] split = filename.split("\\.");
        ImageCacheFile.BitmapInfo bitmapInfo = new ImageCacheFile.BitmapInfo();
        if (split.length > 6) {
            bitmapInfo.width = Integer.valueOf(split[6]);
            bitmapInfo.height = Integer.valueOf(split[7]);
        } else {
            bitmapInfo = null;
        }
        return bitmapInfo;
    }

    public void push(String sourceId, final int width, final int height, Bitmap bitmap) {
        // Bad input (null id or bitmap, non-positive size, recycled bitmap) is ignored without
        // error.
        if (sourceId != null && width > 0 && height > 0 && bitmap != null && !bitmap.isRecycled()) {
            synchronized (bitmapRefs) {
                final String memoryKey = buildMemoryKey(sourceId, width, height);
                bitmapRefs.put(memoryKey, new WeakReference<Bitmap>(bitmap));
            }
            synchronized (files) {
                String filename = buildFileName(width, height);
                ImageCacheFile file = files.get(filename);
                if (file == null) {
                    ImageCacheFile.BitmapInfo bitmapInfo = new ImageCacheFile.BitmapInfo();
                    bitmapInfo.width = width;
                    bitmapInfo.height = height;
                    if (bitmapInfo != null) {

                        File f = new File(cacheDir, filename);
                        file = new ImageCacheFile(f.getAbsolutePath(), maxEntries, bitmapInfo, new ImageCacheFile.IdInfo());
                        files.put(file.getId(), file);
                    }
                }
                // The file writes on its own thread, so push returns before the pixels reach disk;
                // the memory entry above serves reads until then.
                file.push(sourceId, bitmap);
            }
        }
    }

    private String buildMemoryKey(final String sourceId, final int width, final int height) {
        // Separators keep the size apart from the id, so "a1" with 23x4 and "a12" with 3x4 give
        // different keys. Long keys keep their last 128 characters.
        String key = sourceId + "." + width + "x" + height;
        if (key.length() > 128)
            key = key.substring(key.length() - 128);
        return key;
    }

    private String buildFileName(final int width, final int height) {
        String filename = "com.dranoto.dsg.image.cache.file." + width + "." + height + ".tmp";
        return filename;
    }

    public boolean getAsync(final String sourceId, final int width, final int height, final OnResultListener listener) {


        final String memoryKey = buildMemoryKey(sourceId, width, height);

        synchronized (bitmapRefs) {
            WeakReference<Bitmap> ref = bitmapRefs.get(memoryKey);
            // A memory hit calls the listener at once on the caller's thread and returns true.
            if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
                if (listener != null) {
                    listener.onResultReady(ref.get());
                }
                return true;
            }
        }

        synchronized (files) {
            String filename = buildFileName(width, height);
            ImageCacheFile file = files.get(filename);
            if (file != null) {
                // Returns the file's answer, which is false when the id is not stored; on a hit
                // the wrapper passes the bitmap on and caches it in memory so later calls skip the
                // disk.
                return file.getAsync(sourceId, new OnResultListener() {
                    @Override
                    public void onResultReady(Bitmap bitmap) {
                        if (listener != null) {
                            listener.onResultReady(bitmap);
                        }
                        synchronized (bitmapRefs) {
                            bitmapRefs.put(memoryKey, new WeakReference<Bitmap>(bitmap));
                        }
                    }
                });
            }
            // False here means no file exists for this size and the listener will not be called.
            return false;
        }

    }

    public Bitmap getSync(final String sourceId, final int width, final int height) {

        final String memoryKey = buildMemoryKey(sourceId, width, height);

        synchronized (bitmapRefs) {
            WeakReference<Bitmap> ref = bitmapRefs.get(memoryKey);
            if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
                return ref.get();
            }
        }

        synchronized (files) {
            String filename = buildFileName(width, height);
            ImageCacheFile file = files.get(filename);
            if (file != null) {
                // Reads from disk on the caller's thread while holding the files lock.
                Bitmap bitmap = file.getSync(sourceId);
                synchronized (bitmapRefs) {
                    bitmapRefs.put(memoryKey, new WeakReference<Bitmap>(bitmap));
                }
                return bitmap;
            }
            return null;
        }
    }

    /**
     * The id joins path, byte length and modification time, so an edited file at the same path
     * gets a new id; e.g. /a.jpg with 1200 bytes and time 5 gives /a.jpg12005-1.
     */
    public static String createIdForFile(final String origFilePath) {
        File origFile = new File(origFilePath);
        String origFileId = origFile.getAbsolutePath() + origFile.length() + origFile.lastModified() + "-1";
        return origFileId;
    }

    /**
     * Picks the largest power-of-two sample size whose next halving still keeps at least
     * reqWidth*reqHeight*occupancyFactor pixels.
     */
    public static int getInSampleSize(final String filename, final int reqWidth, final int reqHeight, final float occupancyFactor) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = 1;
        Log.i(TAG, "getInSampleSize:: options.Width: " + options.outWidth + " options.Height: " + options.outHeight);
        // Example: a 4000x3000 file with request 1000x750 and factor 1 needs 750000 pixels; at 1
        // the halved 2000x1500 has 3000000 so it becomes 2, at 2 the halved 1000x750 has 750000 so
        // it becomes 4, at 4 the halved 500x375 has 187500 and the loop stops with 4.
        while (((options.outWidth / (options.inSampleSize * 2)) * (options.outHeight / (options.inSampleSize * 2))) >= (reqWidth * reqHeight * occupancyFactor)) {
            options.inSampleSize *= 2;
            Log.i(TAG, "getInSampleSize:: options.inSampleSize: " + options.inSampleSize);
        }
        return options.inSampleSize;
    }


}
