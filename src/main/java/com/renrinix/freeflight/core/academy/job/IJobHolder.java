/*
 * Source of pending jobs: getOne takes a job and rollBack returns one.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface IJobHolder<J> {

    int getJobCount();

    @Nullable J getOne();

    void rollBack(@NonNull final J job);

}
