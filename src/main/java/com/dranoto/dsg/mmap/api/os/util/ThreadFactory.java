/*
 * Keeps one HandlerThread per name in a static map, created and started on the first getHandeler
 * call, with a Handler bound to that thread's Looper. post, postDelayed, removeCallbacks and
 * postAtFrontOfQueue all go through getHandeler, so each of them creates the thread when it is
 * missing. quit stops the thread and drops its entry, so the next call for that name starts a new
 * one.
 */
package com.dranoto.dsg.mmap.api.os.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public class ThreadFactory {
    private static Map<String, ThreadEntry> entries = new HashMap<>();

    public static Handler getHandeler(String name) {
        synchronized (entries) {
            ThreadEntry entry = entries.get(name);
            if (entry == null) {
                entry = new ThreadEntry(name);
                entries.put(name, entry);
            }
            return entry.handler;
        }
    }

    public static void quit(String name) {
        synchronized (entries) {
            ThreadEntry entry = entries.get(name);
            if (null != entry) {
                // HandlerThread.quit stops the Looper without running the messages still pending
                // in its queue.
                entry.thread.quit();
                entries.remove(name);
            }
        }
    }

    public static void post(String name, Runnable r) {
        getHandeler(name).post(r);
    }

    public static void postDelayed(String name, Runnable r, long delay) {
        getHandeler(name).postDelayed(r, delay);
    }

    /**
     * Like the other helpers, this creates and starts a thread if the name has no entry yet.
     */
    public static void removeCallbacks(String name, Runnable r) {
        getHandeler(name).removeCallbacks(r);
    }

    public static void postAtFrontOfQueue(String name, Runnable r) {
        getHandeler(name).postAtFrontOfQueue(r);

    }

    private static class ThreadEntry {
        private String name;
        private HandlerThread thread;
        private Handler handler;

        public ThreadEntry(String name) {
            this.name = name;
            // start must precede getLooper, which waits until the new thread has prepared its
            // Looper.
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }
}
