// Stand-in for the "Once" library (not served by any registry): records, per tag, how many times
// it was marked done and when last, in SharedPreferences.
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class Once {

    private static final String PREFERENCES_NAME = "once";
    private static final String COUNT_SUFFIX = ".count";
    private static final String LAST_SUFFIX = ".last";

    private static SharedPreferences sPreferences;

    private Once() {
    }

    public static void initialise(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps only the count and latest time, whereas Once keeps every timestamp per tag.
     */
    public static void markDone(String tag) {
        sPreferences.edit()
                .putInt(tag + COUNT_SUFFIX, count(tag) + 1)
                .putLong(tag + LAST_SUFFIX, System.currentTimeMillis())
                .apply();
    }

    public static boolean beenDone(String tag) {
        return count(tag) > 0;
    }

    public static boolean beenDone(String tag, CountChecker countChecker) {
        return countChecker.check(count(tag));
    }

    /** Whether the tag was last marked done within the given amount of time from now. */
    public static boolean beenDone(TimeUnit timeUnit, long amount, String tag) {
        if (!beenDone(tag)) {
            return false;
        }
        long last = sPreferences.getLong(tag + LAST_SUFFIX, 0L);
        return System.currentTimeMillis() - last <= timeUnit.toMillis(amount);
    }

    private static int count(String tag) {
        return sPreferences.getInt(tag + COUNT_SUFFIX, 0);
    }
}
