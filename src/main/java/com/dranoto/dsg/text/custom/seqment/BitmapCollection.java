/*
 * Keeps the bitmaps a render draws from: source images by index, resource images by file name, and
 * pre-rendered text bitmaps by TextSegment. Loading happens in two phases. First, loadSources
 * decodes each listed path on its own background thread, shrinks it toward the collection's width
 * and height, writes the raw pixels into a memory-mapped file under a cache directory, and records
 * the size in a SourceCacheEntry. Later, init maps those files back into ARGB_8888 bitmaps.
 * getBitmap and getSourceDescription then serve lookups during drawing, and clearSources frees the
 * bitmaps and deletes the cache files.
 */
package com.dranoto.dsg.text.custom.seqment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranoto.dsg.mmap.api.os.util.LockRunnable;
import com.dranoto.dsg.mmap.api.os.util.ThreadFactory;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapCollection {

    private static final String LOG_TAG = BitmapCollection.class.getSimpleName();
    /**
     * The source lists run parallel by index: sourcePaths gives the order, sourceCaches gets one
     * entry per path in that order, and init fills sourceBitmaps by walking those entries.
     */
    private List<Bitmap> sourceBitmaps = new ArrayList<>();
    private List<String> sourcePaths = new ArrayList<>();
    private List<SourceCacheEntry> sourceCaches = new ArrayList<>();
    /**
     * Resource bitmaps and cache entries are keyed by bare file name, so two resource paths with
     * the same name share one slot and the later one wins.
     */
    private Map<String, Bitmap> resourceBitmaps = new HashMap<>();
    private List<String> resourcePaths = new ArrayList<>();
    private Map<String, SourceCacheEntry> resourceCaches = new HashMap<>();
    private Map<TextSegment, Bitmap> textBitmapMap = new HashMap<>();
    private Map<String, String> textMap = new HashMap<>();
    private Map<String, String> fontFilePathMap = new HashMap<>();
    private List<String> fontFilePathList = new ArrayList<>();
    private Map<String, SourceDescription> sourceDescriptionMap = new HashMap<>();
    /**
     * Bounds used to pick the decode sample size in cacheBitmap.
     */
    private int width;
    private int height;

    /**
     * Records where one decoded image's raw pixels sit on disk and their size; byteCount is the
     * mapped length that init reads back.
     */
    private class SourceCacheEntry {
        private String filePath;
        private int width;
        private int height;
        private int byteCount;
    }


    public BitmapCollection(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Recycles every source, resource and text bitmap and deletes every cache file. Paths, text
     * and font maps are kept, so running loadSources and then init can rebuild the bitmaps.
     */
    public void clearSources() {
        for (Bitmap bitmap : sourceBitmaps) {
            bitmap.recycle();
        }
        sourceBitmaps.clear();

        for (Bitmap bitmap : resourceBitmaps.values()) {
            bitmap.recycle();
        }
        resourceBitmaps.clear();

        for (SourceCacheEntry entry : sourceCaches) {
            new File(entry.filePath).delete();
        }
        sourceCaches.clear();

        for (SourceCacheEntry entry : resourceCaches.values()) {
            new File(entry.filePath).delete();
        }
        resourceCaches.clear();

        for (Bitmap bitmap : textBitmapMap.values()) {
            bitmap.recycle();
        }
        textBitmapMap.clear();
    }

    public int getSourcesSize() {
        return sourceBitmaps.size();
    }

    /**
     * An in-range sourceId wins over the resource name, which is looked up only when the id is out
     * of range; null comes back when neither matches.
     */
    private Bitmap findBitmap(int sourceId, String resource) {
        Bitmap bitmap = null;
        if (sourceId >= 0 && sourceId < sourceBitmaps.size()) {
            bitmap = sourceBitmaps.get(sourceId);
        }  else if (resource != null) {
            bitmap = resourceBitmaps.get(resource);
        }
        return bitmap;
    }

    public Bitmap getBitmap(Seqment seqment) {

        Bitmap b;

        // Text segments are looked up by the segment object itself, not by source id or resource
        // name.
        if (seqment instanceof TextSegment) {
            TextSegment textSegment = ( TextSegment )seqment;
            b = textBitmapMap.get(textSegment);
        }
        else {
            b = findBitmap(seqment.getSourceId(), seqment.getResourceId());
        }

        return b;
    }

    /**
     * Rebuilds bitmaps from the cache files written by cacheBitmap, so each entry needs its width,
     * height and byteCount set; a failing entry is printed and skipped. Bitmaps are created as
     * ARGB_8888 to match the pixel layout BitmapFactory decodes to by default.
     */
    public void init() {
        long start = System.currentTimeMillis();

        for (SourceCacheEntry entry : sourceCaches) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(entry.width, entry.height, Bitmap.Config.ARGB_8888);
                RandomAccessFile file = new RandomAccessFile(entry.filePath, "rw");
                bitmap.copyPixelsFromBuffer( file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, entry.byteCount));
                file.close();
                sourceBitmaps.add(bitmap);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Resources go back in under the same file-name key used in resourceCaches.
        for (String key : resourceCaches.keySet()) {
            try {
                SourceCacheEntry entry = resourceCaches.get(key);
                Bitmap bitmap = Bitmap.createBitmap(entry.width, entry.height, Bitmap.Config.ARGB_8888);
                RandomAccessFile file = new RandomAccessFile(entry.filePath, "rw");
                bitmap.copyPixelsFromBuffer( file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, entry.byteCount));
                file.close();
                resourceBitmaps.put(key, bitmap);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }

        long end = System.currentTimeMillis();
        Log.i(LOG_TAG, String.format("::init: TimeTaken=%d", end - start));
    }


    /**
     * Each source path, and each resource whose file name is in resourceNames, gets a task posted
     * under its own thread name; the task caches the image and then quits its thread. Entries are
     * stored before their task runs, so their fields are set only after that task finishes.
     */
    public void loadSources(final String directory, List<String> resourceNames) {
        new File(directory).mkdirs();

        List<LockRunnable> tasks = new ArrayList<>();
        for (final String sourcePath : sourcePaths) {
            final SourceCacheEntry entry = new SourceCacheEntry();
            // The clock-based id names both the worker thread and the cache file inside the
            // directory.
            final String taskId = "" + System.currentTimeMillis();
            LockRunnable lockRunnable = new LockRunnable() {
                @Override
                protected Object compute() {
                    return load();
                }

                protected Void load() {
                    cacheBitmap(directory, sourcePath, taskId, entry);
                    ThreadFactory.quit("LOAD_SOURCE_" + taskId);
                    return null;
                }
            };
            ThreadFactory.post("LOAD_SOURCE_" + taskId, lockRunnable);
            sourceCaches.add(entry);
        }
        for (LockRunnable task : tasks) {
            task.get();
        }

        // Resources
        for (final String resourcePath : resourcePaths) {
            File resourceFile = new File(resourcePath);

            // Only resources named in resourceNames are cached; others stay unloaded.
            if (resourceNames.contains(resourceFile.getName())) {
                final SourceCacheEntry entry = new SourceCacheEntry();
                final String taskId = "" + System.currentTimeMillis();
                LockRunnable lockRunnable = new LockRunnable() {
                    @Override
                    protected Object compute() {
                        return load();
                    }

                    protected Void load() {
                        cacheBitmap(directory, resourcePath, taskId, entry);
                        ThreadFactory.quit("LOAD_SOURCE_" + taskId);
                        return null;
                    }
                };
                ThreadFactory.post("LOAD_SOURCE_" + taskId, lockRunnable);
                resourceCaches.put(resourceFile.getName(), entry);
            }
        }

        // Fonts are only indexed here, mapping file name to absolute path; nothing is decoded.
        for(String fontPath : fontFilePathList){
            File file = new File(fontPath);
            fontFilePathMap.put(file.getName(),file.getAbsolutePath());
        }

    }

    /**
     * Reads only the bounds first, then doubles the sample size while halving once more would
     * still leave a side above the collection bound. For example, 4000x3000 into 1080x1920: 2000 >
     * 1080 gives 2, then 1000 and 750 both fit, so the image decodes at 2000x1500. The pixels are
     * copied into a mapped file and the bitmap is recycled; on failure the error is printed and
     * the entry keeps its default fields.
     */
    private void cacheBitmap(String directory, String sourcePath, String taskId, SourceCacheEntry entry) {
        Bitmap bitmap;
        try {
            int sampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            Log.i(LOG_TAG, String.format("::width=%d height=%d", options.outWidth, options.outHeight));
            while (options.outWidth / (sampleSize * 2) > this.width || options.outHeight / (sampleSize * 2) > this.height) {
                sampleSize = sampleSize * 2;
                Log.i(LOG_TAG, String.format("::sampleSize=%d ", sampleSize));
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(sourcePath, options);

            File dest = new File(directory, taskId);
            RandomAccessFile file = new RandomAccessFile(dest, "rw");
            bitmap.copyPixelsToBuffer(file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, bitmap.getByteCount()));
            file.close();
            entry.filePath = dest.getAbsolutePath();
            entry.width = bitmap.getWidth();
            entry.height = bitmap.getHeight();
            entry.byteCount = bitmap.getByteCount();
            bitmap.recycle();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public int getWidth() {
        return width;
    }

    public BitmapCollection setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public BitmapCollection setHeight(int height) {
        this.height = height;
        return this;
    }

    public List<String> getSourcePaths() {
        return sourcePaths;
    }

    public List<String> getResourcePaths() {
        return resourcePaths;
    }

    public Map<String, String> getTextMap() {
        return textMap;
    }

    public BitmapCollection setTextMap(Map<String, String> textMap) {
        this.textMap = textMap;
        return this;
    }

    public Map<TextSegment, Bitmap> getTextBitmapMap() {
        return textBitmapMap;
    }

    public BitmapCollection setTextBitmapMap(Map<TextSegment, Bitmap> textBitmapMap) {
        this.textBitmapMap = textBitmapMap;
        return this;
    }

    public Map<String, String>  getFontFilePathMap() {return fontFilePathMap;}

    public List<String> getFontFilePathList(){ return fontFilePathList;}

    public Map<String, SourceDescription> getSourceDescriptionMap() {
        return sourceDescriptionMap;
    }

    public SourceDescription getSourceDescription( Seqment seqment ) {
        SourceDescription sd = null;
        // Descriptions are keyed by the source path at the segment's index, so a segment without a
        // valid source id gets null.
        if (seqment.getSourceId() >= 0 && seqment.getSourceId() < sourcePaths.size()) {
            String id = sourcePaths.get(seqment.getSourceId());
            sd = sourceDescriptionMap.get(id);
        }
        return sd;
    }

    /**
     * Fractions of the bitmap's size: a focus point for cropping and the size of the region to
     * keep, read by Utils.drawBitmap. The defaults center on the middle and keep the whole image.
     */
    public static class SourceDescription {


        private float centerX = .5f;
        private float centerY = .5f;
        private float width = 1f;
        private float height = 1f;

        public float getCenterX() {
            return centerX;
        }

        public SourceDescription setCenterX(float centerX) {
            this.centerX = centerX;
            return this;
        }

        public float getCenterY() {
            return centerY;
        }

        public SourceDescription setCenterY(float centerY) {
            this.centerY = centerY;
            return this;
        }


        public float getWidth() {
            return width;
        }

        public SourceDescription setWidth(float width) {
            this.width = width;
            return this;
        }

        public float getHeight() {
            return height;
        }

        public SourceDescription setHeight(float height) {
            this.height = height;
            return this;
        }
    }




}
