/*
 * Posts each pending serial number to the activation endpoint and records the ones the server
 * accepts. onPerformSync reads the pending set from DataCollection. collectSerial skips empty or
 * already-sent serials and hands the rest to postSerialNumber. On success it calls
 * DataCollection.onSerialSent, which moves the serial from the pending set to the sent set. The
 * sync reports success only if every serial was either skipped or answered with HTTP 200 or 201.
 */
package com.renrinix.freeflight.util.dataCollect;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.renrinix.freeflight.util.network.Charsets;
import com.renrinix.freeflight.util.sync.ISyncable;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;

public class DataCollectionSyncable implements ISyncable {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int CONNECTION_TIMEOUT = 2000;
    private static final String KEY_SERIAL = "serial";
    private static final String KEY_DEVICE = "device";
    private static final String BASIC_TOKEN = "Basic";
    private static final String USERNAME = "ff3";
    private static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    private static final String TAG = "DataCollectionSyncable";

    private static final String SERIAL_URL = "https://activation.example/api/ff3/serial/";

    @Override
    public boolean onPerformSync(@NonNull Context context) {
        Set<String> serials = DataCollection.getSerialsToSend(context);
        Log.d(TAG, "collectSerials : " + serials);
        boolean result = true;
        for (String serial : serials) {
            // Non-short-circuit &= so a failure does not stop later serials: if A fails and B
            // succeeds, B is still marked sent but the sync returns false.
            result &= collectSerial(context, serial);
        }
        Log.d(TAG, "onPerformSync result : " + result);
        return result;
    }

    private boolean collectSerial(@NonNull Context context, @NonNull String serial) {
        boolean result = true;
        // Skipped serials leave result true, so they never make the sync fail.
        if (!TextUtils.isEmpty(serial) && !DataCollection.isSerialSent(context, serial)) {
            result = postSerialNumber(context.getPackageName(), serial);
            Log.d(TAG, "Result serial : " + serial + (result ? " OK" : " FAIL"));
            if (result) {
                // The return value is ignored; onSerialSent also drops from the pending set any
                // serial already in the sent set.
                DataCollection.onSerialSent(context, serial);
            }
        }

        return result;
    }

    private static boolean postSerialNumber(@NonNull String appPackage, @NonNull String serialNumber) {
        boolean result = false;
        HttpURLConnection urlConnection = null;
        OutputStream output = null;
        try {
            String deviceName = Build.MANUFACTURER + ' ' + Build.MODEL;
            StringBuilder sb = new StringBuilder();
            // The body is a form string such as serial=X&device=Maker+Model, with each value
            // URL-encoded as UTF-8.
            sb.append(KEY_SERIAL).append('=').append(URLEncoder.encode(serialNumber, Charsets.UTF_8.name()));
            sb.append('&');
            sb.append(KEY_DEVICE).append('=').append(URLEncoder.encode(deviceName, Charsets.UTF_8.name()));
            Log.d(TAG, "postSerialNumber : " + sb);
            byte[] data = sb.toString().getBytes();
            // A system property, when set, replaces the default endpoint.
            URL url = new URL(System.getProperty("freeflight.activation.url", SERIAL_URL));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(CONNECTION_TIMEOUT);
            urlConnection.setRequestProperty("User-Agent", appPackage);
            urlConnection.setRequestProperty("Authorization", BASIC_TOKEN + ' ' + Base64.encodeToString((USERNAME + ':' + PASSWORD).getBytes(), Base64.NO_WRAP));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            // The declared length comes from the same byte array written below, so the two always
            // match.
            urlConnection.setFixedLengthStreamingMode(data.length);
            output = new BufferedOutputStream(urlConnection.getOutputStream());
            output.write(data);
            output.close();
            // Nulled after a successful close so the finally block does not close it again.
            output = null;
            int httpCode = urlConnection.getResponseCode();
            Log.d(TAG, "httpCode : " + httpCode);
            // Any other status, including other 2xx codes, counts as failure; an IOException also
            // leaves result false.
            result = httpCode == 200 || httpCode == 201;
        } catch (IOException e) {
            Log.e(TAG, "post serial ERROR : " + e.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
}
