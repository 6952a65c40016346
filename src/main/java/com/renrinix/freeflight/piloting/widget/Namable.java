package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Interface which needs to be implemented by a class in order to be able to show a localized
 * version of their names.
 */
public interface Namable {

    /**
     * @param context a context.
     * @return the translated name of the object. This can be used to show the name to the user.
     * Never {@code null}.
     */
    @NonNull
    String getName(@NonNull Context context);
}
