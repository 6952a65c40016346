/*
 * Exception carrying a detail message and a shouldDismiss flag that is fixed at construction.
 */
package com.renrinix.freeflight.core.academy.job;

public class JobException extends Exception {

    private final boolean mShouldDismiss;

    public JobException(final String detailMessage, boolean shouldDismiss) {
        super(detailMessage);
        mShouldDismiss = shouldDismiss;
    }

    public boolean shouldDismiss() {
        return mShouldDismiss;
    }
}
