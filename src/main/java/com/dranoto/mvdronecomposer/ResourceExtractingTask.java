/*
 * Runs the unpacking off the main thread. onPreExecute stamps the start time, doInBackground calls
 * extractStyles, and onPostExecute logs the Integer result with the elapsed time. Entries whose
 * target file already exists with the entry's timestamp are skipped, and each written file gets
 * that timestamp, so later runs copy only changed entries. Any exception ends the walk and yields
 * RESULT_EXTRACT_FAILED.
 */
package com.dranoto.mvdronecomposer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks dranoto/styles.zip from the assets into the engine's internal cache folder, reporting
 * progress as a float from 0 to 1.
 */
public class ResourceExtractingTask extends AsyncTask  {
    public static final int RESULT_EXTRACT_FAILED = -1;
    public static final int RESULT_EXTRACT_SUCESS = 1;
    private static  String logTag = ResourceExtractingTask.class.getName();
    private static  final String stylesZipPath = "dranoto" + File.separator + "styles.zip";

    /**
     * Static and shared by all instances. It stays -1 until some task's onPreExecute runs.
     */
    public static long timeStart = -1;
    Context context;

    @Override
    protected Object doInBackground(Object[] objects) {
        return extractStyles(objects);
    }

  @Override
  protected void onPostExecute(Object o) {
    logPostExecute((Integer) o);
  }

    public ResourceExtractingTask(Context context) {
        super();
        this.context = context;
    }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    timeStart = System.currentTimeMillis();
  }

  protected void logPostExecute(Integer o) {
    long timeEnd = System.currentTimeMillis();
    Log.i(logTag, "::onPostExecute: result -> " + o + ", taken time : " + (timeEnd - timeStart) + " milliseconds");
    super.onPostExecute(o);
  }

  /**
   * The arguments are not read. The context comes from the constructor.
   */
  protected Integer extractStyles(Object... objects) {
    try {
        File filesFolder = MVDroneComposerEngine.getInternalAppCacheFolder(context);
        Log.i(logTag, "::ResourceExtractingTask:: filesFolder: " + filesFolder);

        InputStream assetFileInputStream = context.getApplicationContext().getAssets().open(stylesZipPath);
        Log.i(logTag, "::ResourceExtractingTask:: getClass(): " + getClass().toString() + ", open: " + assetFileInputStream);

        InputStream inputStream = new ZipInputStream(new BufferedInputStream(assetFileInputStream));
        Log.i(logTag, "::ResourceExtractingTask:: inputStream: " + inputStream);

        // Starts from the compressed asset size as reported by available(). Each file entry then
        // swaps its compressed size for its real one: a 1000-byte asset holding one entry of 400
        // compressed and 900 real bytes gives 1500.
        long total = assetFileInputStream.available();
        Log.i(logTag, "::ResourceExtractingTask:: total: " + total);

        long progress = 0;

        ZipInputStream zipInput = (ZipInputStream) inputStream;
        ZipEntry zipEntry;
        while ((zipEntry = zipInput.getNextEntry()) != null) {
            File file;
            if (!zipEntry.isDirectory()) {

                file = new File(filesFolder, zipEntry.getName());
                // estimate of the uncompressed total size
                total -= zipEntry.getCompressedSize();
                total += zipEntry.getSize();
                file.getParentFile().mkdirs();
                // Skipped files still add their size to progress but publish nothing.
                if (file.exists() && file.lastModified() == zipEntry.getTime()) {
                    Log.i(logTag, String.format("::doInBackground: SKIP -> path = %s", file.getAbsolutePath()));
                    progress += zipEntry.getSize();
                    continue;
                }
                Log.i(logTag, String.format("::doInBackground: COPY -> path = %s", file.getAbsolutePath()));
                if (!file.getParentFile().exists()) {
                    Log.i(logTag, "::doInBackground: pathNotExist -> " + file.getParentFile().getAbsolutePath());
                }
                byte[] buff = new byte[8192];
                FileOutputStream output = new FileOutputStream(file);
                int flag = 0;
                // The zip stream returns -1 at the end of the current entry, so this loop copies
                // exactly one entry.
                while ((flag = inputStream.read(buff)) > 0) {
                    output.write(buff, 0, flag);
                    progress += flag;
                    // With 750 of 1500 bytes done, this publishes 0.5.
                    publishProgress(new Float[]{1.0F * progress / total});
                }
                output.close();
                file.setLastModified(zipEntry.getTime());
            }
        }

        return RESULT_EXTRACT_SUCESS;
    }
    catch (Exception e) {
        Log.i(logTag, "::doInBackground: Exception");
        e.printStackTrace();
        return RESULT_EXTRACT_FAILED;
    }
  }
}
