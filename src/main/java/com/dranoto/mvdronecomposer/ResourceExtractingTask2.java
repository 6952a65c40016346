/*
 * Copies the style assets bundled under the dranoto asset folder into an app-private directory,
 * and skips the copy when the cached version.txt already matches the bundled one. The AsyncTask
 * path runs extractAssets on a background thread, publishes a fraction after each copied file, and
 * then calls handleResult, which notifies the listener. copyAsset performs the same steps on the
 * caller's thread. Both paths share the same static helpers: isNeedToExtract decides whether to
 * copy, deleteDir clears the old styles folder, copyAssetToFile writes each entry of
 * BuildConfig.STYLE_RESOURCE_LIST, and copyVersionFile writes the version marker last.
 */
package com.dranoto.mvdronecomposer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The Object arguments given to execute are ignored, progress values are fractions of the resource
 * list, and the Integer result is one of the RESULT_EXTRACT_ constants.
 */
public class ResourceExtractingTask2 extends AsyncTask<Object,Float,Integer> {
    private static String logTag = ResourceExtractingTask2.class.getSimpleName();
    private ResourceExtractingListener listener;
    private Context context;

    public static final int BYTE_BUFFER_SIZE = 8192;
    public static final int RESULT_EXTRACT_SUCESS = 1;
    public static final int RESULT_EXTRACT_FAILED = -1;
    /**
     * This field is static, so every task instance and copyAsset share it; it only feeds the
     * logged durations and is reset to -1 in handleResult.
     */
    public static long timeStart = -1;

    public ResourceExtractingTask2(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        timeStart = System.currentTimeMillis();
    }

    @Override
    protected Integer doInBackground(Object... objs) {
        return extractAssets(objs);
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected Integer extractAssets(Object... objs) {
        Integer res;
        File dranotoAssetsDir;
        try {
            dranotoAssetsDir = getInternalAppCacheFolder(context);
            // This is true when the bundled and cached version texts differ, when the cached one
            // is absent, or when reading either one throws an IOException.
            boolean needToOverride = isNeedToExtract(context, dranotoAssetsDir);
            Log.i(logTag,String.format("::doInBackground: needToOverride -> " + needToOverride));
            if (needToOverride == false) {
                Log.i(logTag, "::doInBackground: Already extracted!! timeTaken -> " + (System.currentTimeMillis()-timeStart) + " Ms");
                res = RESULT_EXTRACT_SUCESS;
            } else {
                // delete old files
                File fileStyleFolder = new File(getInternalAppCacheFolder(context),"/styles");
                // Old styles are removed first so that files dropped from the new resource list do
                // not linger; an absent or empty folder is left alone.
                if (fileStyleFolder.exists() && fileStyleFolder.list().length > 0) {
                    Log.i(logTag, "::doInBackground: DELETE fileStyleFolder!! length: " + fileStyleFolder.list().length);
                    deleteDir(fileStyleFolder);
                    Log.i(logTag, "::doInBackground: DELETE timeTaken -> " + (System.currentTimeMillis()-timeStart) + " Ms");
                }

                for (int i=0;i < BuildConfig.STYLE_RESOURCE_LIST.length;i++) {
                    // Only the first "dranoto" in the asset path is stripped, so "dranoto/styles/a"
                    // lands at cacheDir + "/styles/a".
                    File outFile = new File(dranotoAssetsDir,BuildConfig.STYLE_RESOURCE_LIST[i].replaceFirst("dranoto",""));
                    copyAssetToFile(context, BuildConfig.STYLE_RESOURCE_LIST[i], outFile);
                    // The value is i divided by the list length, published after each copy, so
                    // with 4 entries the values are 0, 0.25, 0.5 and 0.75; completion of the last
                    // file shows only through onPostExecute.
                    publishProgress(1.0f * i / BuildConfig.STYLE_RESOURCE_LIST.length);
                }

                // Cancellation is checked only after the loop, so every file is still copied; a
                // cancelled run returns FAILED and skips the version marker.
                if (this.isCancelled()) {
                    Log.i(logTag,"::doInBackground: RESULT_EXTRACT_FAILED!!");
                    res = RESULT_EXTRACT_FAILED;
                } else {
                    // The version file is written only after every style is copied, so a run that
                    // throws midway leaves the cached version mismatched or missing, and the next
                    // isNeedToExtract call returns true.
                    copyVersionFile(context, dranotoAssetsDir);
                    Log.i(logTag,"::doInBackground: RESULT_EXTRACT_SUCESS!!");
                    res = RESULT_EXTRACT_SUCESS;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a listed asset that cannot be opened, ends the run with
            // RESULT_EXTRACT_FAILED instead of propagating.
            Log.i(logTag,"::doInBackground: Exception");
            e.printStackTrace();
            res = RESULT_EXTRACT_FAILED;
        }
        return res;
    }

    protected void updateProgress(Float... objs) {
        super.onProgressUpdate(objs);
    }

    protected void handleResult(Integer result) {
        Log.i(logTag,"::onPostExecute: result -> " + result + ", timeTaken -> " + (System.currentTimeMillis()-timeStart) + " Ms");
        timeStart = -1;
        // The listener gets no result value, so it is called the same way on success and on
        // failure.
        if (listener != null) listener.onExtractingCompleted();
        super.onPostExecute(result);
    }

    public ResourceExtractingListener getResourceExtractingListener() {
        return listener;
    }

    public void setResourceExtractingListener(ResourceExtractingListener listener) {
        this.listener = listener;
    }

    public interface ResourceExtractingListener {
        public void onExtractingCompleted();
    }

    /**
     * Compares the full text of both version files with exact string equality, so even a differing
     * trailing newline counts as a new version.
     */
    public static boolean isNeedToExtract(Context context, File filePath) {
        try {
            InputStream assetInputStream = context.getAssets().open("dranoto/version.txt");
            InputStreamReader isReader = new InputStreamReader(assetInputStream);
            String assetsVersion = readVersion(isReader);
            Log.i(logTag,"::isNeedToExtract:: assetsVersion(new): " + assetsVersion);
            assetInputStream.close();

            File fileVersion = new File(filePath,"version.txt");
            if (fileVersion.exists()) {
                FileInputStream fileInputStream = new FileInputStream(fileVersion);
                isReader = new InputStreamReader(fileInputStream);
                String filesVersion = readVersion(isReader);
                Log.i(logTag,"::isNeedToExtract:: filesVersion(current): " + filesVersion);
                fileInputStream.close();
                return !assetsVersion.equals(filesVersion);
            }

            return true;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Walks the asset tree depth first and adds a path when listing it yields nothing, so a
     * "dranoto" folder holding styles/a adds "dranoto/styles/a"; an empty asset directory is added
     * the same way.
     */
    public static void getListOfFiles(Context context, String path, List<String> outList) throws IOException {
        String[] list = context.getAssets().list(path);
        if (list != null && list.length > 0) {
            for (String file : list) {
                getListOfFiles(context,path + "/" + file,outList);
            }
        } else {
            // This is a file
            outList.add(path);
        }
    }

    /**
     * Reads the stream in 64-char chunks until read returns -1 and returns the text verbatim,
     * whitespace included; callers close the underlying stream.
     */
    public static String readVersion(InputStreamReader isReader) throws IOException {
        char[] buf = new char[64];
        int got;

        StringBuilder sb = new StringBuilder();

        while ((got = isReader.read(buf)) > 0) {
            sb.append(buf, 0, got);
        }

        return sb.toString();

    }

    public static void copyVersionFile(Context context, File dranotoAsssetsDir) throws IOException {
        copyAssetToFile(context,"dranoto/version.txt",new File(dranotoAsssetsDir,"version.txt"));
    }

    /**
     * Creates missing parent directories, then overwrites out in 8192-byte chunks; both streams
     * are closed in finally, and an IOException such as an unknown asset name reaches the caller.
     */
    public static void copyAssetToFile(Context context,String name,File out) throws IOException {
        Log.i(logTag,"::copyAssetToFile: COPY -> name: " + name);

        InputStream resStream = null;
        FileOutputStream fileOutstream = null;
        try {
            resStream = context.getAssets().open(name);
            if (!out.getParentFile().exists())
                out.getParentFile().mkdirs();

            fileOutstream = new FileOutputStream(out);

            byte[] buf = new byte[BYTE_BUFFER_SIZE];
            int got;

            while ((got = resStream.read(buf)) > 0) {
                fileOutstream.write(buf,0,got);
            }
        } finally {
            if (resStream != null) resStream.close();
            if (fileOutstream != null) fileOutstream.close();
        }
    }

    /**
     * Deletes children depth first before the directory itself, while a plain file skips the loop;
     * the first child that fails to delete stops the walk and returns false, leaving the rest in
     * place.
     */
    public static boolean deleteDir(File dir) {
        boolean res = false;

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir,children[i]));
                if (success == false) {
                    return res;
                }
            }
        }

        Log.i(logTag,"::deleteDir: DELETE -> name: " + dir.getName());
        // The directory is now empty so delete it
        res = dir.delete();
        return res;
    }

    /**
     * Context.getDir creates the private directory named cache if needed; it is a different
     * directory from Context.getCacheDir.
     */
    public static File getInternalAppCacheFolder(Context context) {
        File dranotoAssetsDir = context.getDir("cache",Context.MODE_PRIVATE);
        Log.i(logTag,"::getInternalAppCacheFolder: path -> " + dranotoAssetsDir.getAbsolutePath());
        return dranotoAssetsDir;
    }

    /**
     * Runs the same check, delete, copy and version-marker sequence as extractAssets, without
     * progress or cancellation; failures are only logged, so the caller cannot tell success from
     * failure.
     */
    public static void copyAsset(Context context) {
        Log.i(logTag,"::copyAsset: ++");
        try {
            timeStart = System.currentTimeMillis();

            File dranotoAssetsDir = getInternalAppCacheFolder(context);

            boolean needToOverride = isNeedToExtract(context, dranotoAssetsDir);
            Log.i(logTag,String.format("::copyAsset: needToOverride -> " + needToOverride));
            if (needToOverride == false) {
                Log.i(logTag, "::copyAsset: Already copyed!! time taken -> " + (System.currentTimeMillis() - timeStart) + " Ms");
                return;
            }

            File fileStyleFolder = new File(getInternalAppCacheFolder(context),"/styles");
            if (fileStyleFolder.exists() && fileStyleFolder.list().length > 0) {
                Log.i(logTag, "::copyAsset: DELETE fileStyleFolder!! length: " + fileStyleFolder.list().length);
                deleteDir(fileStyleFolder);
                Log.i(logTag, "::copyAsset: DELETE timeTaken -> " + (System.currentTimeMillis()-timeStart) + " Ms");
            }

            for (int i=0;i < BuildConfig.STYLE_RESOURCE_LIST.length;i++) {
                File outFile = new File(dranotoAssetsDir,BuildConfig.STYLE_RESOURCE_LIST[i].replaceFirst("dranoto",""));
                copyAssetToFile(context, BuildConfig.STYLE_RESOURCE_LIST[i], outFile);
            }

            copyVersionFile(context, dranotoAssetsDir);
            long timeTaken = System.currentTimeMillis() - timeStart;
            Log.i(logTag,"::copyAsset: done !! time taken -> " + timeTaken + " Ms");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag,"::copyAsset: --");
        }
    }
}
