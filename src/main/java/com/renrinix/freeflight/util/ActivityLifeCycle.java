/*
 * Reports whether a FragmentActivity is resumed by reading its private mResumed flag through
 * reflection, and uses that answer to choose how a back press is handled. The field lookup runs
 * once, in the static initializer, and both methods share the resulting Field.
 */
package com.renrinix.freeflight.util;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Field;

public class ActivityLifeCycle
{
    /**
     * Null when the field lookup failed, which makes isResumed answer true for every activity.
     */
    private static Field sResumeField;

    static
    {
        try
        {
            sResumeField = FragmentActivity.class.getDeclaredField("mResumed");
            sResumeField.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
            sResumeField = null;
        }
    }

    public static boolean isResumed(@NonNull FragmentActivity activity)
    {
        if (sResumeField != null)
        {
            try
            {
                return sResumeField.getBoolean(activity);
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return true; // fall back to "resumed" when the field can't be read
    }

    public static void onBackPressed(@NonNull FragmentActivity activity)
    {
        if (isResumed(activity))
        {
            activity.onBackPressed();
        }
        else
        {
            activity.supportFinishAfterTransition();
        }
    }
}
