/*
 * Asks Android for runtime permissions on behalf of a fragment and reports the outcome to one
 * pending Listener. checkAndAskPermissions finds the permissions not yet granted, then either
 * requests them at once or first shows a non-cancelable dialog built from rationale messages. The
 * fragment's onRequestPermissionsResult must be passed on to this object so the stored listener
 * gets per-permission results. The listener field is shared by the check, the dialog's negative
 * button and the result handler, and is cleared once either of the last two has notified it.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FragmentPermissionChecker {

    /**
     * permissionsStatusDetails is null when no system request was answered (before API 23, all
     * already granted, or the dialog declined); otherwise it maps each requested permission to
     * whether it was granted.
     */
    public interface Listener {
        void onPermissionsChanged(boolean allPermissionsGranted, @Nullable Map<String, Boolean> permissionsStatusDetails);
    }

    /**
     * Tags requests made here, so onRequestPermissionsResult ignores results carrying any other
     * code.
     */
    private static final int        PERMISSION_REQUEST_CODE     = 111;

    /**
     * Held weakly so the checker does not keep the fragment alive; once it is cleared,
     * checkAndAskPermissions does nothing.
     */
    @NonNull
    private WeakReference<Fragment> mFragmentRef;
    @Nullable
    private AlertDialog             mPermissionRequestDialog;
    /**
     * Set by each check on API 23 and later, and nulled after one notification, so a repeated
     * result with the same code reaches no one.
     */
    @Nullable
    private Listener                mListener;

    public FragmentPermissionChecker(@NonNull Fragment fragment)
    {
        this.mFragmentRef = new WeakReference<>(fragment);
    }

    /**
     * permissionsMessages is read by index alongside permissionsArray, so entry i must be the
     * rationale string for permission i and the array must be at least as long; endMessage closes
     * the dialog text.
     */
    public void checkAndAskPermissions(@NonNull final String[] permissionsArray,
                                       @NonNull @StringRes int[] permissionsMessages,
                                       @StringRes int endMessage,
                                       @Nullable Listener listener)
    {
        // Before API 23 permissions are granted at install time, so the listener is told all are
        // granted, with no details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mListener = listener;
            Fragment fragment = mFragmentRef.get();
            // getActivity returns null once the fragment is detached; then nothing is requested
            // and the stored listener is not called.
            Activity activity = (fragment != null) ? fragment.getActivity() : null;
            if (fragment != null && activity != null) {
                // Compute missing permissions list
                Map<String, Integer> permissionsDenied = new HashMap<>(permissionsArray.length);
                // A permission listed twice becomes one map key, keeping the message of its last
                // occurrence.
                for (int i = 0, max = permissionsArray.length; i < max; i++) {
                    String permission = permissionsArray[i];
                    if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                        permissionsDenied.put(permission, permissionsMessages[i]);
                    }
                }
                // Check result
                if (!permissionsDenied.isEmpty()) {
                    Resources resources = fragment.getResources();
                    // Build permission message
                    StringBuilder permissionMessage = new StringBuilder();
                    for (Map.Entry<String, Integer> entry : permissionsDenied.entrySet()) {
                        String permission = entry.getKey();
                        // Only permissions the user has denied before add a rationale line; if
                        // none qualifies, the message stays empty and the request goes straight to
                        // the system.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            permissionMessage.append("\n  - ").append(fragment.getString(entry.getValue()));
                        }
                    }
                    // The array follows HashMap order, which can differ from the order of
                    // permissionsArray.
                    String permissions[] = permissionsDenied.keySet().toArray(new String[permissionsDenied.size()]);

                    // No rationale to show: request the permissions directly
                    if (permissionMessage.length() == 0) {
                        fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                    } else {
                        // Example: rationales A and B give the permission_need text + "\n  - A\n
                        // - B\n" + the endMessage text.
                        permissionMessage.insert(0, resources.getString(R.string.permission_need));
                        permissionMessage.append("\n").append(resources.getString(endMessage));
                        showPermissionRequestDialog(activity, fragment, permissionMessage.toString(),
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
     * An empty grantResults counts as cancelled: no callback is made and the listener stays
     * stored. Otherwise permissions[i] is paired with grantResults[i], and any single denial makes
     * allPermissionsGranted false.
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
     * Closes any earlier dialog first so only one is tracked; being non-cancelable, it must be
     * answered: yes sends the system request, no reports false with null details.
     */
    private void showPermissionRequestDialog(@NonNull final Activity activity,
                                             @NonNull final Fragment fragment,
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
                fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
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
     * Clears the field even when nothing is tracked, so repeated calls have no further effect.
     */
    public void closePermissionRequestDialog()
    {
        if (mPermissionRequestDialog != null) {
            mPermissionRequestDialog.dismiss();
        }
        mPermissionRequestDialog = null;
    }

}
