/*
 * Process-wide singleton holding the registered preview settings and media descriptors. It turns a
 * media index and a timestamp into a frame interval in microseconds, scaled by the speed
 * percentage of any motion effect that covers the timestamp.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

import android.util.Log;

public class MediaRegistry {

    private static final MediaRegistry instance = new MediaRegistry();
    private MediaDescriptor[] mediaDescriptors;
    private PreviewParam previewParam;

    private MediaRegistry() {

    }

    public static MediaRegistry getInstance() {
        return instance;
    }

    public void register(PreviewParam previewParam){
        this.previewParam = previewParam;
    }

    public void register(MediaDescriptor[] mediaDescriptors){
        synchronized (this) {
            this.mediaDescriptors = mediaDescriptors;
        }
    }

    public long getIntervalAt(final int idx, final long timeStamp, final int frameRate) {
        int fps = frameRate;
        synchronized (this) {
            // A registered preview frame rate above zero overrides the caller's frameRate.
            if (previewParam != null && previewParam.frameRate > 0) {
                fps = previewParam.frameRate;
            }

            if (mediaDescriptors[idx].motionEffects != null) {
                for (final MotionEffectsDescriptor meDesc : mediaDescriptors[idx].motionEffects) {
                    // Effect bounds are in milliseconds and are scaled to match the timestamp's
                    // microseconds; both ends are inclusive, and the first match wins.
                    if (timeStamp >= meDesc.effectInterval.startTimeMSec * 1000L &&
                            timeStamp <= meDesc.effectInterval.endTimeMSec * 1000L) {
                        final int speedPercentage = getSpeedValue(meDesc);
                        Log.i(MediaRegistry.class.getName(),
                                String.format("::getIntervalAt: speedValue=%d", speedPercentage));
                        // Example: speed 50 at 30 fps gives 50,000,000 / 100 / 30 = 16,666, half
                        // of the default 33,333.
                        return speedPercentage * 1000L * 1000L / 100 / fps;
                    }
                }
            }
        }

        // Default interval when no motion effect covers the timestamp
        return 1000L * 1000L / fps;
    }

	private int getSpeedValue(final MotionEffectsDescriptor meDesc) {
		if (meDesc.paramList != null) {
			for (EffectParam p : meDesc.paramList) {
				// The first param matching the uniform speed id supplies its first segment value
				// as the percentage.
				if (p.paramId == ParamIds.MVVEMotionEffects_Uniform.EUniform_Speed.ordinal()) {
					return p.seg[0].value;
				}
			}
		}
        // A speed of 100 percent yields the same result as the default interval.
        return 100;
    }

}
