package com.renrinix.freeflight.util.dataCollect;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.util.sync.SyncAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks serials in the "activation" preferences under two sets: "serialsNotYetSent" for those
 * still to send and "serialsSent" for those the server accepted.
 */
public class DataCollection {

    public static final String ACTIVATION_SHARED_PREFS_NAME = "activation";
    private static final String ACTIVATION_SERIALS_SENT_KEY = "serialsSent";
    private static final String ACTIVATION_SERIALS_TO_SEND_KEY = "serialsNotYetSent";

    /**
     * Register a serial number to be sent to the activation server
     * @param serialNumber the serial number to send
     * @return <code>true</code> when the serial has been added to the list of serials to send
     */
    public static boolean registerSerial(@NonNull String serialNumber) {
        Context context = MainApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACTIVATION_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> serialsSent = sharedPreferences.getStringSet(ACTIVATION_SERIALS_SENT_KEY, null);
        // A serial already in the sent set is neither queued again nor synced.
        if (serialsSent != null && serialsSent.contains(serialNumber)) {
            return false;
        }
        Set<String> serialsToSend = sharedPreferences.getStringSet(ACTIVATION_SERIALS_TO_SEND_KEY, null);
        // Copies the set because the one returned by getStringSet must not be modified. The copy
        // is what gets written back.
        Set<String> updateSerials = serialsToSend != null ? new HashSet<>(serialsToSend) : new HashSet<String>(1);
        // add returns false for a serial already queued, so duplicates skip the write and the
        // sync.
        if (updateSerials.add(serialNumber)) {
            sharedPreferences.edit().putStringSet(ACTIVATION_SERIALS_TO_SEND_KEY, updateSerials).apply();
            SyncAdapter.startSync(context);
            return true;
        }
        return false;
    }

    /**
     * Mark a serial number as sent to the activation server
     * @param context of the application
     * @param sentSerial the serial number sent
     * @return <code>true</code> if all serial have been sent
     */
    public static boolean onSerialSent(@NonNull Context context, @NonNull String sentSerial) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACTIVATION_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> shsSerialsSent = sharedPreferences.getStringSet(ACTIVATION_SERIALS_SENT_KEY, null);
        Set<String> shsSerialsToSend = sharedPreferences.getStringSet(ACTIVATION_SERIALS_TO_SEND_KEY, null);
        Set<String> serialsSent = shsSerialsSent == null ? new HashSet<String>() : new HashSet<>(shsSerialsSent);
        Set<String> serialsToSend = shsSerialsToSend == null ? new HashSet<String>() : new HashSet<>(shsSerialsToSend);

        // Also drops serials that an earlier call marked sent but never removed from the to-send
        // set.
        boolean toSendModified = serialsToSend.removeAll(serialsSent);
        toSendModified |= serialsToSend.remove(sentSerial);
        boolean sentModified = serialsSent.add(sentSerial);
        // Writes only the sets that changed, and nothing at all when neither did.
        if (toSendModified || sentModified) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (toSendModified) {
                editor.putStringSet(ACTIVATION_SERIALS_TO_SEND_KEY, serialsToSend);
            }
            if (sentModified) {
                editor.putStringSet(ACTIVATION_SERIALS_SENT_KEY, serialsSent);
            }
            editor.apply();
        }
        // True only when nothing is left to send, counting serials other than sentSerial.
        return serialsToSend.isEmpty();
    }

    /**
     * Retrieve all serial number to send to activation server
     * @param context of the application
     * @return a set of serial number to send
     */
    @NonNull
    public static Set<String> getSerialsToSend(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACTIVATION_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> shsSerialsToSend = sharedPreferences.getStringSet(ACTIVATION_SERIALS_TO_SEND_KEY, null);
        // Returns a copy, so callers may change it without touching the stored set.
        return shsSerialsToSend == null ? Collections.<String>emptySet() : new HashSet<>(shsSerialsToSend);
    }

    /**
     * Determine if a serial number has been sent or not to the server
     * @param context of the application
     * @param serial to check
     * @return <code>true</code> if the serial number has already been sent to the server
     */
    public static boolean isSerialSent(@NonNull Context context, @NonNull String serial) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACTIVATION_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> shsSerialsSent = sharedPreferences.getStringSet(ACTIVATION_SERIALS_SENT_KEY, null);
        return shsSerialsSent != null && shsSerialsSent.contains(serial);
    }

}
