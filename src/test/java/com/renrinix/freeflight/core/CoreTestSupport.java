package com.renrinix.freeflight.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests that start the program share.
 */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /**
     * The core is one per process, made by MainApplication. Each test starts a new application:
     * stopping the core at the end of a test lets the next test's application make its own.
     */
    public static void resetCore() throws Exception {
        CoreManager core = CoreManager.getInstance();
        if (core != null) {
            core.stop();
        }
        Field instance = CoreManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the main looper, letting the clock go by steps, until the condition holds or the time
     * is over; work on other threads (servers, the stand-in devices) gets real time meanwhile.
     */
    public static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long waited = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (waited >= timeoutMillis) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waited += 100;
        }
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static File screenshot(Activity activity, File dir, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
