/*
 * A view that can toggle clipping and supplies its clip Path.
 */
package com.renrinix.freeflight.util.ui;

import android.graphics.Path;
import android.support.annotation.NonNull;

public interface ICircularRevealable {

    void clipView(boolean clip);

    @NonNull
    Path getPath();
}
