/*
 * Runs compute() under this object's monitor and lets other threads block in get() until a run has
 * finished, then returns that run's result.
 */
package com.dranoto.dsg.mmap.api.os.util;

public abstract class LockRunnable<R> implements Runnable {

    private R result;
    private boolean done;

    @Override
    public final void run() {
        synchronized (this) {
            done = false;
            result = null;
            result = compute();
            done = true;
            notifyAll();
        }
    }

    protected abstract R compute();

    public R get() {
        synchronized (this) {
            // If no run has finished, this waits once for run's notifyAll; if interrupted, it
            // prints the trace and returns the current result, which may still be null.
            if (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
