/*
 * Keeps a static registry of named threads, each running its own Looper, and starts a thread the
 * first time its name is requested. The static helpers look the thread up by name, wait for its
 * handler, and then post runnables or send MESSAGE_QUIT. A quit message stops the looper safely
 * and removes the name from the registry, so a later request starts a new thread.
 */
package com.dranoto.dsg.mmap.api.os.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class LooperThread extends Thread {
    /**
     * Created in run() on the looper thread, so the no-argument Handler binds to that thread's
     * Looper, and handleMessage always runs on it.
     */
    private static final class QuitHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            synchronized (threads) {
                switch (msg.what) {
                    case MESSAGE_QUIT:
                        Looper.myLooper().quitSafely();
                        // The current thread's name is the registry key, because getThread sets
                        // the name before start. The removal happens under the registry lock, so a
                        // concurrent getThread either sees the old entry or creates a fresh
                        // thread.
                        threads.remove(Thread.currentThread().getName());
                        break;
                }
            }
        }
    }

    public static final int MESSAGE_QUIT = 100;
    private static Map<String, LooperThread> threads = new HashMap<>();
    /**
     * Assigned only inside run(), so it stays null until the new thread has prepared its Looper.
     */
    private Handler handler;

    private LooperThread() {
    }

    @Override
    public void run() {
        // prepare must come before creating the Handler; a no-argument Handler on a thread without
        // a Looper throws.
        Looper.prepare();
        handler = new QuitHandler();
        Looper.loop();
    }

    public static LooperThread getThread(String threadName) {
        synchronized (threads) {
            LooperThread thread = threads.get(threadName);
            if (thread == null) {
                thread = new LooperThread();
                // The name is set before start so that QuitHandler can find this entry through
                // Thread.currentThread().getName().
                thread.setName(threadName);
                thread.start();
                threads.put(threadName, thread);
            }
            return thread;
        }
    }


    public Handler getHandler() {
        // Polls every 2 ms until run() has assigned the handler. An interruption is printed and
        // the polling continues, so this returns only once a handler exists.
        while (handler == null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return handler;
    }

    public static Handler getHandler(String threadName) {
        LooperThread thread = getThread(threadName);
        return thread.getHandler();
    }

    public static void post(String threadName, Runnable r) {
        Handler handler = getHandler(threadName);
        handler.post(r);
    }

    public static void postAtFrontOfQueue(String threadName, Runnable r) {
        Handler handler = getHandler(threadName);
        handler.postAtFrontOfQueue(r);
    }

    /**
     * getHandler creates and starts a thread for an unknown name, so quitting a name that was
     * never used first starts a thread and then stops it.
     */
    public static void quit(String threadName) {
        Handler handler = getHandler(threadName);
        handler.sendEmptyMessage(MESSAGE_QUIT);
    }


    /**
     * Cancels a MESSAGE_QUIT still waiting in the queue, so the thread keeps running if the quit
     * message has not yet been handled.
     */
    public static void removeQuit(String threadName) {
        Handler handler = getHandler(threadName);
        handler.removeMessages(MESSAGE_QUIT);
    }
}
