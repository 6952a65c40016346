/*
 * Plays a loaded battery alert sound once on demand, or every five seconds while repetition is
 * switched on. A Handler re-posts one Runnable to itself while mPlaySound is true.
 * startRepeatSound and stopRepeatSound toggle that flag and clear pending posts, and release frees
 * the SoundPool so later plays do nothing.
 */
package com.renrinix.freeflight.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.R;

public class AlertSound
{
    private static final int SOUND_DELAY_MS = 5000;

    @Nullable
    private SoundPool mSoundPool;
    private int mBatterySoundId;

    private boolean mPlaySound = false;

    @NonNull
    private final Handler mSoundHandler;
    @NonNull
    private final Runnable mSoundRunnable;

    public AlertSound(@NonNull Context context)
    {
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        mBatterySoundId = mSoundPool.load(context, R.raw.battery, 1);

        // The Handler is bound to the Looper of the constructing thread, so the constructor must
        // run on a thread that has one, and the runnable runs there.
        mSoundHandler = new Handler();
        mSoundRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (mPlaySound)
                {
                    playAlertSound();
                    mSoundHandler.postDelayed(this, SOUND_DELAY_MS);
                }
            }
        };
        mSoundHandler.postDelayed(mSoundRunnable, SOUND_DELAY_MS);
    }

    public void playAlertSound()
    {
        if (mSoundPool != null)
        {
            mSoundPool.play(mBatterySoundId, 1, 1, 1, 0, 1f);
        }
    }

    public void startRepeatSound()
    {
        if (!mPlaySound && mSoundPool != null)
        {
            mPlaySound = true;
            // Clearing pending posts before posting leaves a single chain, so the first alert
            // plays at once and the next one 5000 ms later.
            mSoundHandler.removeCallbacksAndMessages(null);
            mSoundHandler.post(mSoundRunnable);
        }
    }

    public void stopRepeatSound()
    {
        if (mPlaySound)
        {
            mPlaySound = false;
            mSoundHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release()
    {
        if (mSoundPool != null)
        {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
