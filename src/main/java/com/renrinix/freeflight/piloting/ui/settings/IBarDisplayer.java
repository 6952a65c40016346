/*
 * Lets settings code show a text info bar, or hide it with null.
 */
package com.renrinix.freeflight.piloting.ui.settings;

import android.support.annotation.Nullable;

public interface IBarDisplayer {
    void showBar(@Nullable String info);
}
