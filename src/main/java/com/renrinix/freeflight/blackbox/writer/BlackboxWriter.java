package com.renrinix.freeflight.blackbox.writer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renrinix.freeflight.blackbox.BlackboxManager;
import com.renrinix.freeflight.blackbox.LimitedList;
import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.blackbox.recorder.entries.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the entries of one recording session into a JSON file of the blackbox directory: the
 * header, then the entries of each category ("datas", "datas_1Hz", "datas_5Hz"). The file is
 * written on a worker thread; the listener hears of it on the main thread.
 */
public class BlackboxWriter
{
    private static final String TAG = "BlackboxWriter";

    private static final String FILE_EXTENSION = ".json";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public interface WriteListener
    {
        /**
         * @param fileLocation the path of the file written
         */
        void onFileWritten(@NonNull String fileLocation);
    }

    @NonNull
    private final File mDirectory;

    @NonNull
    private final WriteListener mListener;

    /**
     * Posting through the main looper makes the listener always run on the main thread.
     */
    @NonNull
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread writes the files one after another, in call order.
     */
    @NonNull
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public BlackboxWriter(@NonNull Context context, @NonNull WriteListener listener)
    {
        mDirectory = new File(context.getFilesDir(), BlackboxManager.DIRECTORY_NAME);
        mListener = listener;
    }

    /**
     * The entries are read here, on the caller's thread, since the recorder reuses its lists for
     * the next session.
     */
    public void createEntryFile(@NonNull Header header, @NonNull List<BlackboxRecordEntry> normalEntries,
                                @NonNull LimitedList<BlackboxRecordEntry> pacedEntries)
    {
        final JSONObject content = new JSONObject();
        try {
            content.put(BlackboxRecordEntry.TYPE_HEADER, header.getJsonObject());
            // The three category arrays are created up front, so addEntry always finds its array.
            // A category with no entries is written as an empty array.
            content.put(BlackboxRecordEntry.TYPE_DATAS, new JSONArray());
            content.put(BlackboxRecordEntry.TYPE_DATAS_1HZ, new JSONArray());
            content.put(BlackboxRecordEntry.TYPE_DATAS_5HZ, new JSONArray());
            for (BlackboxRecordEntry entry : normalEntries) {
                addEntry(content, entry);
            }
            for (int i = 0; i < pacedEntries.size(); i++) {
                addEntry(content, pacedEntries.get(i));
            }
        }
        catch (JSONException e) {
            // On any JSON error, no file is written and the listener is not called.
            Log.e(TAG, "blackbox entries not written", e);
            return;
        }

        // The name starts with the date, so the files sort by age.
        final String fileName = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS", Locale.US).format(new Date())
                + "_" + header.getProductSerial() + FILE_EXTENSION;
        // The JSON is built completely on the caller's thread and not changed after this point, so
        // the worker is its only reader.
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final File file = new File(mDirectory, fileName);
                // The listener hears only of files written and closed without error. A failed
                // write is logged or ignored, with no callback.
                if (writeFile(file, content.toString())) {
                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mListener.onFileWritten(file.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }

    private static void addEntry(@NonNull JSONObject content, @NonNull BlackboxRecordEntry entry) throws JSONException
    {
        String key;
        // Any category other than 1 Hz and 5 Hz goes into the plain "datas" array.
        switch (entry.getCategory()) {
            case BlackboxRecordEntry.DATAS_1HZ:
                key = BlackboxRecordEntry.TYPE_DATAS_1HZ;
                break;
            case BlackboxRecordEntry.DATAS_5HZ:
                key = BlackboxRecordEntry.TYPE_DATAS_5HZ;
                break;
            default:
                key = BlackboxRecordEntry.TYPE_DATAS;
                break;
        }
        content.getJSONArray(key).put(entry.getJsonObject());
    }

    private boolean writeFile(@NonNull File file, @NonNull String content)
    {
        boolean written = false;
        // If createBlackboxDirectory fails, no file is opened and false is returned.
        if (BlackboxManager.createBlackboxDirectory(mDirectory)) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Encoded explicitly as UTF-8, not with the platform default charset.
                out.write(content.getBytes(UTF_8));
                written = true;
            }
            catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
            }
            finally {
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (IOException e) {
                        // A failed close counts as a failed write, so the listener is not told of
                        // this file.
                        written = false;
                    }
                }
            }
        }
        return written;
    }
}
