/*
 * Checked exception with a message, thrown when native creation returns zero.
 */
package com.renrinix.jnicore.mppblackbox;

import android.support.annotation.NonNull;

public class MppBlackBoxManagerException extends Exception {

    public MppBlackBoxManagerException(@NonNull String message) {
        super(message);
    }

}
