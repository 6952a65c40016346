/*
 * A unit of sync work that reports whether it succeeded.
 */
package com.renrinix.freeflight.util.sync;

import android.content.Context;
import android.support.annotation.NonNull;

public interface ISyncable {

    boolean onPerformSync(@NonNull Context context);
}
