/*
 * Asks Android for runtime permissions on behalf of an activity and reports the result to one
 * pending Listener. checkAndAskPermissions collects the permissions not yet granted and either
 * requests them directly or first shows a non-cancelable dialog listing rationale messages. The
 * activity must forward its onRequestPermissionsResult to this object so the stored listener gets
 * the per-permission outcome. That listener is shared by the check, the dialog's negative button
 * and the result handler, and is dropped after either of the last two notifies it.
 */
package com.renrinix.freeflight.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PermissionChecker {

    /**
     * Details are null when no system request was answered (before API 23, nothing missing, or the
     * dialog declined); otherwise each requested permission maps to its grant result.
     */
    public interface Listener {
        void onPermissionsChanged(boolean allPermissionsGranted, @Nullable Map<String, Boolean> permissionsStatusDetails);
    }

    /**
     * Results with any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int        PERMISSION_REQUEST_CODE     = 111;

    /**
     * Weak, so the checker does not keep the activity alive; after collection, checks do nothing
     * and the stored listener is never called.
     */
    @NonNull
    private WeakReference<Activity> mActivityRef;
    @Nullable
    private AlertDialog             mPermissionRequestDialog;
    /**
     * Replaced by every check on API 23 and later and nulled after one notification, so a
     * duplicate result is not delivered twice.
     */
    @Nullable
    private Listener                mListener;

    public PermissionChecker(@NonNull Activity activity)
    {
        this.mActivityRef = new WeakReference<>(activity);
    }

    /**
     * permissionsMessages[i] must be the rationale string for permissionsArray[i], and the
     * messages array must be at least as long.
     */
    public void checkAndAskPermissions(@NonNull final String[] permissionsArray,
                                       @NonNull @StringRes int[] permissionsMessages,
                                       @StringRes int endMessage,
                                       @Nullable Listener listener)
    {
        // Below API 23 there are no runtime grants, so the listener is told everything is granted,
        // with no details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mListener = listener;
            Activity activity = mActivityRef.get();
            if (activity != null) {
                // Compute missing permissions list
                Map<String, Integer> permissionsDenied = new HashMap<>(permissionsArray.length);
                for (int i = 0, max = permissionsArray.length; i < max; i++) {
                    String permission = permissionsArray[i];
                    if (ContextCompat.checkSelfPermission(activity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Duplicate permissions collapse into one key, keeping the message of the
                        // last occurrence.
                        permissionsDenied.put(permission, permissionsMessages[i]);
                    }
                }
                // Check result
                if (!permissionsDenied.isEmpty()) {
                    Resources resources = activity.getResources();
                    // Build permission message
                    StringBuilder permissionMessage = new StringBuilder();
                    for (Map.Entry<String, Integer> entry : permissionsDenied.entrySet()) {
                        String permission = entry.getKey();
                        // True only for permissions the user has already denied; when no missing
                        // permission qualifies, the message stays empty and the system prompt is
                        // shown directly.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            permissionMessage.append("\n  - ").append(activity.getString(entry.getValue()));
                        }
                    }
                    // Built from HashMap keys, so its order may differ from permissionsArray.
                    String permissions[] = permissionsDenied.keySet().toArray(new String[permissionsDenied.size()]);

                    // No rationale to show: request the permissions directly
                    if (permissionMessage.length() == 0) {
                        // The answer reaches the activity's onRequestPermissionsResult, which must
                        // call this object's method of the same name.
                        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
                    } else {
                        // Final text: permission_need, one "\n  - message" line per rationale, a
                        // newline, then endMessage.
                        permissionMessage.insert(0, resources.getString(R.string.permission_need));
                        permissionMessage.append("\n").append(resources.getString(endMessage));
                        showPermissionRequestDialog(activity, permissionMessage.toString(),
                                                    permissions);
                    }
                } else if (listener != null) {
                    // Already checked Permission. So, just let's go...
                    listener.onPermissionsChanged(true, null);
                }
            }
        } else if (listener != null) {
            // Already checked Permission. So, just let's go...
            listener.onPermissionsChanged(true, null);
        }
    }

    /**
     * Empty grantResults is taken as a cancelled request: no callback, and the listener stays
     * stored. Otherwise permissions[i] pairs with grantResults[i], and a single denial makes the
     * overall flag false.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.
                // We use that test to assume that the request has been cancelled...
                if (grantResults.length > 0) {
                    Map<String, Boolean> permissionsStatusDetails = new HashMap<>(permissions.length);
                    boolean allPermissionsGranted = true;
                    for (int i = 0, max = permissions.length; i < max; i++) {
                        String permission = permissions[i];
                        boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        permissionsStatusDetails.put(permission, granted);
                        if (!granted) {
                            allPermissionsGranted = false;
                        }
                    }
                    if (mListener != null) {
                        mListener.onPermissionsChanged(allPermissionsGranted, permissionsStatusDetails);
                        mListener = null;
                    }
                }
            }
        }
    }

    /**
     * Dismisses any previous dialog first so only one is tracked; the dialog cannot be cancelled,
     * so the user must choose yes (system request) or no (listener told false, with null details).
     */
    private void showPermissionRequestDialog(@NonNull final Activity activity,
                                             @NonNull String msg,
                                             @NonNull final String[] permissions)
    {
        closePermissionRequestDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.permission_request);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (mListener != null) {
                    mListener.onPermissionsChanged(false, null);
                    mListener = null;
                }
            }
        });
        mPermissionRequestDialog = builder.create();
        mPermissionRequestDialog.show();
    }

    /**
     * Also clears the field when no dialog exists, so it may be called repeatedly.
     */
    public void closePermissionRequestDialog()
    {
        if (mPermissionRequestDialog != null) {
            mPermissionRequestDialog.dismiss();
        }
        mPermissionRequestDialog = null;
    }

}
