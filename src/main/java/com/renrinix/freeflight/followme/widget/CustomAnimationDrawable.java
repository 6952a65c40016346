/*
 * Wraps a copy of another AnimationDrawable's frames and reports, through a listener, when a set
 * time has passed after start(). start() posts one delayed runnable on a Handler, and stop()
 * removes it. The delay is either the sum of all frame durations, for a one-shot animation with no
 * time limit, or the time limit. The runnable calls the listener only if one is set at the moment
 * it fires.
 */
package com.renrinix.freeflight.followme.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawable extends AnimationDrawable{
    /**
     * Any negative value means no limit. With no limit, a looping animation gets no finish
     * callback at all.
     */
    private int mTimeLimit = -1;
    private Handler mAnimationHandler;
    private Runnable mRunnable;
    private Listener mListener;

    public CustomAnimationDrawable(AnimationDrawable aniDrawable) {
        /* Add each frame to our animation drawable */
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            // Each frame keeps the same drawable and duration it had in the source animation.
            this.addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }

        // A Handler built with no Looper argument uses the constructing thread's Looper, so this
        // must be created on a thread that has one.
        mAnimationHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if(mListener != null){
                    mListener.onAnimationFinish();
                }
            }
        };
    }

    @Override
    public void start(){
        super.start();
        int animDuration = getTotalDuration_2();
        // For example, a one-shot with frames of 100 and 200 ms and no limit waits 300 ms, and a
        // looping one with no limit gets -1. A set limit such as 500 always wins, and zero or
        // negative posts nothing.
        int duration = (isOneShot() && mTimeLimit < 0) ? animDuration : mTimeLimit;
        if(duration > 0){
            mAnimationHandler.postDelayed(mRunnable, duration);
        }
    }

    @Override
    public void stop(){
        super.stop();
        // Cancels any pending finish callback, so a stopped animation does not report that it
        // finished.
        mAnimationHandler.removeCallbacks(mRunnable);
    }

    public int getTotalDuration_2(){
        int iDuration = 0;

        for (int i = 0; i < this.getNumberOfFrames(); i++){
            iDuration += this.getDuration(i);
        }

        return iDuration;
    }

    public void setAnimationListener(Listener listener){
        mListener = listener;
    }

    /**
     *
     * @param time time in milliseconds
     */
    public void setTimeLimit(int time){
        mTimeLimit = time;
    }

    public interface Listener{
        void onAnimationFinish();
    }
}
