/*
 * Stores bitmaps of one fixed size and config as fixed-length slots in a single file, used as a
 * ring: each slot is an id header padded with zero bytes followed by the raw pixels. The
 * constructor starts loadIndex on a background thread to rebuild the id-to-slot map from headers
 * already on disk. push scales the bitmap to the slot size if needed and writes it at writeIndex,
 * replacing whatever that slot held, then advances writeIndex and wraps to 0 at slotCount. getSync
 * and getAsync look the id up in slotIndexes and map only the pixel region of that slot into a new
 * bitmap. The slotIndexes lock guards the map, writeIndex and the open file handles.
 */
package com.dranoto.dsg.mams.image.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class ImageCacheFile {
    private String path;
    /**
     * Reused across calls until closed; set to null on close so the next get reopens it.
     */
    private RandomAccessFile readOnlyFile;
    /**
     * Opened fresh on every getRandomAccessFileReadWrite call.
     */
    private RandomAccessFile readWriteFile;
    /**
     * Maps a full id (prefix plus key) to its slot number; push removes a slot's old owner before
     * adding the new one, so each slot appears under at most one id.
     */
    private Map<String, Integer> slotIndexes = new HashMap<String, Integer>();
    private int slotCount;
    private int writeIndex;
    private BitmapInfo bitmapInfo;
    private IdInfo idInfo;

    public ImageCacheFile(String path, int slotCount, BitmapInfo bitmapInfo, IdInfo idInfo) {
        this.path = path;
        this.slotCount = slotCount;
        this.bitmapInfo = bitmapInfo;
        this.idInfo = idInfo;

        loadIndexAsync();
    }

    public RandomAccessFile getRandomAccessFileReadWrite() throws FileNotFoundException {
        // Opening in rw mode creates the file if it is absent, so the first push makes the cache
        // file.
        readWriteFile = new RandomAccessFile(path, "rw");
        return readWriteFile;
    }

    /**
     * Clears the field even if close throws, so the next open is never blocked by a dead handle.
     */
    public void cloaseRandomAccessFileReadWrite() {
        if (readWriteFile != null) {
            try {
                readWriteFile.close();
                readWriteFile = null;
            } catch (IOException e) {
                readWriteFile = null;
            }
        }
    }

    public RandomAccessFile getRandomAccessFileReadOnly() throws FileNotFoundException {
        if (readOnlyFile == null)
            readOnlyFile = new RandomAccessFile(path, "r");
        return readOnlyFile;
    }

    public void cloaseRandomAccessFileReadOnly() {
        if (readOnlyFile != null) {
            try {
                readOnlyFile.close();
                readOnlyFile = null;
            } catch (IOException e) {
                readOnlyFile = null;
            }
        }
    }

    private void loadIndexAsync() {
        // Same thread name as push, so index loading and writes of one instance are posted under
        // one name.
        final String threadName = "com.dranoto.dsg.image.cache.file.thread" + hashCode();

        LooperThread.removeQuit(threadName);

        LooperThread.post(threadName, new Runnable() {
            @Override
            public void run() {
                loadIndex();
                LooperThread.quit(threadName);
            }
        });
    }

    private void loadIndex() {

        synchronized (slotIndexes) {

            try {

                // A missing file means an empty cache: slotIndexes stays empty and writeIndex
                // stays 0.
                if (new File(path).exists()) {
                    final RandomAccessFile randomAccessFileReadOnly = getRandomAccessFileReadOnly();

                    // Each slot is a fixed-size id header followed by the raw pixels.
                    final long slotSize = bitmapInfo.getBitmapSize() + idInfo.idBytesSize;
                    // Headers are read in slot order and the first one without the prefix ends the
                    // scan, so only an unbroken run from slot 0 is indexed and writeIndex lands
                    // one past its end.
                    for (int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
                        // Only the header bytes are mapped. Example: 100x100 ARGB_8888 gives 40000
                        // pixel bytes plus 256, a slot of 40256, so slot 3 starts at byte 120768.
                        final MappedByteBuffer mappedByteBuffer = randomAccessFileReadOnly.getChannel().map(FileChannel.MapMode.READ_ONLY, slotIndex * slotSize, idInfo.idBytesSize);

                        byte[] buf = new byte[idInfo.idBytesSize];
                        mappedByteBuffer.get(buf);
                        // trim drops the zero-byte padding written by push, since it strips
                        // characters up to space.
                        final String id = new String(buf).trim();
                        if (!id.startsWith(idInfo.idPrefix)) {
                            break;
                        } else {
                            slotIndexes.put(id, slotIndex);
                            writeIndex = slotIndex + 1;
                        }
                    }
                }
            } catch (Exception e) {
                // Any error stops the scan and keeps the slots found so far; the finally closes
                // the read-only handle in every case.
                e.printStackTrace();
            } finally {
                cloaseRandomAccessFileReadOnly();
            }

        }
    }

    public String getId() {
        // The file name, not the full path, is the key ImageCache uses in its files map.
        return new File(path).getName();
    }

    public void push(String sourceId, final Bitmap source) {


        final String threadName = "com.dranoto.dsg.image.cache.file.thread" + hashCode();

        LooperThread.removeQuit(threadName);

        LooperThread.post(threadName, new Runnable() {
            @Override
            public void run() {
                // A null or recycled bitmap is dropped without writing.
                if (source == null) {
                    LooperThread.quit(threadName);
                } else if (source.isRecycled()) {
                    LooperThread.quit(threadName);
                } else {
                    Bitmap target = source;

                    int sourceWidth = source.getWidth();
                    int sourceHeight = source.getHeight();


                    // A bitmap that differs from the slot's width, height or config is drawn,
                    // centered, into a new bitmap of the slot size using the crop-to-fill matrix,
                    // so the copied pixels match the slot layout.
                    if (sourceWidth != bitmapInfo.width || sourceHeight != bitmapInfo.height || source.getConfig() != bitmapInfo.getConfig()) {
                        if (bitmapInfo.width <= 0 || bitmapInfo.height <= 0)
                            return;

                        target = Bitmap.createBitmap(bitmapInfo.width, bitmapInfo.height, bitmapInfo.getConfig());

                        Canvas targetCanvas = new Canvas(target);
                        Matrix matrix = ImageCacheUtil.createMatrixForResizeRotateCropOrLetterBox(true, 0, bitmapInfo.width, bitmapInfo.height, sourceWidth, sourceHeight);
                        targetCanvas.drawBitmap(source, matrix, null);

                    }


                    // Readers take the same lock, so they wait until both the bytes and the index
                    // entry are in place.
                    synchronized (slotIndexes) {
                        try {
                            final long slotSize = bitmapInfo.getBitmapSize() + idInfo.idBytesSize;
                            final RandomAccessFile randomAccessFileReadWrite = getRandomAccessFileReadWrite();
                            // Mapping READ_WRITE past the end grows the file, so slots are created
                            // as writeIndex first reaches them.
                            final MappedByteBuffer mappedByteBuffer = randomAccessFileReadWrite.getChannel().map(FileChannel.MapMode.READ_WRITE, writeIndex * slotSize, slotSize);
                            mappedByteBuffer.position(0);
                            String id = buildIdForKey(sourceId);

                            // The zeroed buffer pads ids shorter than idBytesSize, and loadIndex
                            // trims that padding away.
                            byte[] buf = new byte[idInfo.idBytesSize];
                            byte[] idBuf = id.getBytes();
                            System.arraycopy(idBuf, 0, buf, 0, idBuf.length);
                            mappedByteBuffer.put(buf);
                            // Pixels start right after the header; copyPixelsToBuffer writes from
                            // the buffer's position.
                            mappedByteBuffer.position(idInfo.idBytesSize);

                            target.copyPixelsToBuffer(mappedByteBuffer);

                            // Evicts the id that owned this slot before recording the new one; if
                            // the same id was stored in another slot, put moves it here.
                            slotIndexes.values().remove(Integer.valueOf(writeIndex));
                            slotIndexes.put(id, writeIndex);

                            writeIndex++;
                            // Wraps so that once every slot is used the oldest one is overwritten
                            // next.
                            if (writeIndex >= slotCount) {
                                writeIndex = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cloaseRandomAccessFileReadWrite();
                        }
                    }

                    LooperThread.quit(threadName);
                }
            }
        });
    }

    /**
     * Returns true as soon as the id is found in the index, before any pixels are read; the
     * listener is called later with the bitmap, and not at all if the read fails.
     */
    public boolean getAsync(String sourceId, final ImageCache.OnResultListener listener) {
        synchronized (slotIndexes) {
            String id = buildIdForKey(sourceId);
            final Integer slotIndex = slotIndexes.get(id);

            if (slotIndex != null) {
                final String readThreadName = "com.dranoto.dsg.image.cache.file.read.thread" + hashCode();
                LooperThread.removeQuit(readThreadName);

                LooperThread.post(readThreadName, new Runnable() {
                    @Override
                    public void run() {
                        // Holding the index lock keeps push from writing while the pixels are
                        // copied.
                        synchronized (slotIndexes) {
                            final String resultThreadName = "com.dranoto.dsg.image.cache.on.result" + hashCode();
                            try {
                                final Bitmap bitmap = Bitmap.createBitmap(bitmapInfo.width, bitmapInfo.height, bitmapInfo.getConfig());
                                final long size = bitmapInfo.getBitmapSize();
                                final long slotSize = size + idInfo.idBytesSize;
                                RandomAccessFile randomAccessFileReadOnly = getRandomAccessFileReadOnly();
                                // Maps only the pixel region, skipping the id header at the start
                                // of the slot.
                                final MappedByteBuffer mappedByteBuffer = randomAccessFileReadOnly.getChannel()
                                        .map(FileChannel.MapMode.READ_ONLY, slotIndex * slotSize + idInfo.idBytesSize, size);
                                mappedByteBuffer.position(0);
                                bitmap.copyPixelsFromBuffer(mappedByteBuffer);


                                if (listener != null) {
                                    // The listener runs on a separate result thread, not on the
                                    // reading thread or the caller's.
                                    LooperThread.post(resultThreadName, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onResultReady(bitmap);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                cloaseRandomAccessFileReadOnly();
                                LooperThread.quit(resultThreadName);
                            }
                        }
                        LooperThread.quit(readThreadName);
                    }
                });
                return true;
            }
        }
        return false;
    }

    public Bitmap getSync(String sourceId) {
        synchronized (slotIndexes) {
            // Same lookup and read as getAsync but on the caller's thread; a missing id or any
            // read error gives null.
            String id = buildIdForKey(sourceId);
            final Integer slotIndex = slotIndexes.get(id);

            if (slotIndex != null) {
                final Bitmap bitmap = Bitmap.createBitmap(bitmapInfo.width, bitmapInfo.height, bitmapInfo.getConfig());
                try {
                    final long size = bitmapInfo.getBitmapSize();
                    final long slotSize = size + idInfo.idBytesSize;
                    RandomAccessFile randomAccessFileReadOnly = getRandomAccessFileReadOnly();
                    final MappedByteBuffer mappedByteBuffer = randomAccessFileReadOnly.getChannel()
                            .map(FileChannel.MapMode.READ_ONLY, slotIndex * slotSize + idInfo.idBytesSize, size);

                    mappedByteBuffer.position(0);
                    bitmap.copyPixelsFromBuffer(mappedByteBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    cloaseRandomAccessFileReadOnly();
                }
                return bitmap;
            }
        }
        return null;
    }

    private String buildIdForKey(String key) {
        // With the defaults this is 256/2 - 9 = 119 characters; longer keys keep their last 119,
        // so keys that differ only before that map to the same id.
        final int maxKeyLength = idInfo.idBytesSize / 2 - idInfo.idPrefix.length();
        if (key.length() > maxKeyLength)
            key = key.substring(key.length() - maxKeyLength);

        final String id = idInfo.idPrefix + key;
        return id;
    }


    /**
     * Header layout shared by all slots of a file; loadIndex treats a header as valid only if it
     * starts with idPrefix.
     */
    public static class IdInfo {
        public int idBytesSize = 256;
        public String idPrefix = "cache.id:";
    }

    public static class BitmapInfo {
        public int width;
        public int height;
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;
        private int bytesPerPixel = 4;

        /**
         * 1l widens to long before multiplying, so 30000x30000 at 4 bytes gives 3600000000 instead
         * of overflowing int.
         */
        public long getBitmapSize() {
            return 1l * width * height * bytesPerPixel;
        }

        public Bitmap.Config getConfig() {
            return config;
        }

        /**
         * Changing config through this setter keeps bytesPerPixel, and so getBitmapSize and the
         * slot layout, in step.
         */
        public void setConfig(Bitmap.Config config) {
            this.config = config;
            updateBytesPerPixel(config);
        }


        private void updateBytesPerPixel(Bitmap.Config config) {
            switch (config) {
                case ALPHA_8:
                    bytesPerPixel = 1;
                    break;
                case ARGB_8888:
                    bytesPerPixel = 4;
                    break;
                case ARGB_4444:
                    bytesPerPixel = 2;
                    break;
                case RGB_565:
                    bytesPerPixel = 2;
                    break;
                // Any other config is sized at 4 bytes per pixel.
                default:
                    bytesPerPixel = 4;
            }
        }
    }
}
