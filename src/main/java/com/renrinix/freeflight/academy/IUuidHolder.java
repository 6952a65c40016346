package com.renrinix.freeflight.academy;

import android.support.annotation.Nullable;

/**
 * A screen that shows one flight: its fragments read the run UUID from it.
 */
public interface IUuidHolder
{
    /**
     * May be null, so a fragment must handle a screen that holds no UUID.
     */
    @Nullable
    String getUuid();
}
