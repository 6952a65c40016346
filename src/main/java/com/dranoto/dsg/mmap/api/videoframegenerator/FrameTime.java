/*
 * Strategies that decide which samples of a MediaExtractor become output frames. createIterator
 * seeks the extractor and returns an Iterator; the caller loops while hasNext is true, passing the
 * same extractor to next, which reads the current sample (advancing on calls after the first) and
 * returns its time in microseconds to keep it or -1 to skip it. SingleFrameTime yields one frame
 * near a target, ConsecutiveFrameTime yields up to maxFrames frames from a target on, and
 * FrameCountFrameTime spreads a fixed count over a time range. Iteration state lives in each
 * strategy's fields, so one instance serves one iteration at a time.
 */
package com.dranoto.dsg.mmap.api.videoframegenerator;

import android.media.MediaExtractor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameTime {
    private static final String TAG = FrameTime.class.getSimpleName();

    /**
     * Target time in milliseconds plus a selection mode; the defaults are 0 ms and CLOSEST_SYNC.
     */
    public static class Time {
        public Time(){}
        public Time(long timeStampMs){
            this.timeStampMs = timeStampMs;
        }

        public Time(long timeStampMs, Mode mode){
            this.timeStampMs = timeStampMs;
            this.mode = mode;
        }

        /**
         * The SYNC modes are settled by the seek in prepare; CLOSEST, NEXT and PREVIOUS seek to
         * the previous sync sample and then decode forward in next.
         */
        public enum Mode{
            CLOSEST,
            NEXT,
            PREVIOUS,
            CLOSEST_SYNC,
            NEXT_SYNC,
            PREVIOUS_SYNC
        }
        private long timeStampMs = 0;
        private Mode mode = Mode.CLOSEST_SYNC;

        public long getTimeStampMs() {
            return timeStampMs;
        }

        public Mode getMode() {
            return mode;
        }
    }

    /**
     * Same target-and-mode pair, limited to the sync-frame modes.
     */
    public static class SyncFrameTime{
        public SyncFrameTime() {
        }
        public SyncFrameTime(long timeStampMs){
            this.timeStampMs = timeStampMs;
        }
        public SyncFrameTime(long timeStampMs, Mode mode){
            this.timeStampMs = timeStampMs;
            this.mode = mode;
        }
        public enum Mode{
            CLOSEST_SYNC,
            NEXT_SYNC,
            PREVIOUS_SYNC
        }
        private long timeStampMs = 0;
        private Mode mode = Mode.CLOSEST_SYNC;

        public long getTimeStampMs() {
            return timeStampMs;
        }

        public Mode getMode() {
            return mode;
        }
    }
    public static class SingleFrameTime extends FrameTime {

        public SingleFrameTime(){}
        public SingleFrameTime(Time time){
            this.time = time;
        }
        private Time time = new Time();
        /**
         * Latest sample seen before the target, first seeded with the sample the seek landed on.
         */
        private long lastTimeStamp;
        /**
         * Makes the first next read the seeked sample without advancing past it.
         */
        private boolean firstFrame = false;
        /**
         * Set false once the chosen frame is returned, which ends the iteration.
         */
        private boolean hasPending = false;

        public boolean hasNext() {
            return hasPending;
        }

        /**
         * Example with target 1000 ms and samples 960,000 then 1,020,000 us: 960,000 is before the
         * target, so it is stored and -1 is returned; for 1,020,000, CLOSEST compares 20,000 with
         * 40,000 and returns 1,020,000, PREVIOUS returns 960,000 and NEXT returns 1,020,000. A
         * negative sample time, meaning end of stream, also ends the search.
         */
        public long next(MediaExtractor extractor) {
            if (firstFrame){
                firstFrame = false;
            }else {
                extractor.advance();
            }
            final long sampleTime = extractor.getSampleTime();
            // Milliseconds to microseconds, the unit of the extractor's sample times.
            final long timeStamp = time.timeStampMs*1000;
            switch (time.mode){
                case PREVIOUS: {
                    if (sampleTime >= 0 && sampleTime < timeStamp){
                        hasPending = true;
                        lastTimeStamp = sampleTime;
                        return -1L;
                    }else {
                        hasPending = false;
                        return  lastTimeStamp ;
                    }
                }
                case CLOSEST:{
                    if (sampleTime >= 0 && sampleTime < timeStamp){
                        hasPending = true;
                        lastTimeStamp = sampleTime;
                        return -1L;
                    }else {
                        hasPending = false;
                        return  sampleTime >= 0 && (sampleTime-timeStamp)<(timeStamp- lastTimeStamp) ? sampleTime : lastTimeStamp ;
                    }
                }
                case NEXT:{
                    if (sampleTime >= 0 && sampleTime < timeStamp){
                        hasPending = true;
                        return -1L;
                    }else {
                        hasPending = false;
                        return  sampleTime;
                    }
                }
                // Sync modes return the sample the seek landed on and stop.
                default:{
                    hasPending = false;
                    return sampleTime;
                }
            }
        }

        public void prepare(MediaExtractor extractor) {
            final long timeStamp = time.timeStampMs*1000;
            // seek modes: 0 = previous sync, 1 = next sync, 2 = closest sync
            switch (time.mode){
                case CLOSEST_SYNC:
                    extractor.seekTo(timeStamp, 2);
                    break;
                case NEXT_SYNC:
                    extractor.seekTo(timeStamp, 1);
                    break;
                // CLOSEST, NEXT, PREVIOUS and PREVIOUS_SYNC all seek to the sync sample at or
                // before the target so that next can decode forward to it.
                default:
                    extractor.seekTo(timeStamp, 0);
                    break;
            }
            // Seeds the fallback that PREVIOUS and CLOSEST return when the first sample read is
            // already at or past the target.
            lastTimeStamp = extractor.getSampleTime();
            Log.i(TAG, String.format("::prepare: lastFrameTimeStamp=%d",lastTimeStamp));

            firstFrame = true;
            // Lets hasNext allow the first call to next.
            hasPending = true;
        }

        public long getInTimeMs() {
            return time.timeStampMs;
        }

        @Override
        public Iterator createIterator(final MediaExtractor extractor, long videoDuration) {
            prepare(extractor);
            return new Iterator() {
                @Override
                public boolean hasNext() {
                    return SingleFrameTime.this.hasNext();
                }

                @Override
                public long next(MediaExtractor extractor) {
                    return SingleFrameTime.this.next(extractor);
                }

                @Override
                public long getInTimeMs() {
                    return SingleFrameTime.this.getInTimeMs();
                }

            };
        }
    }

    public static class ConsecutiveFrameTime extends FrameTime {
        public ConsecutiveFrameTime() {
        }

        public ConsecutiveFrameTime(Time time) {
            this.time = time;
        }

        private Time time = new Time();
        /**
         * At most 8 frames by default.
         */
        private int maxFrames = 8;
        private long lastTimeStamp;
        private boolean firstFrame = false;
        private boolean endOfStream = false;

        /**
         * Counts samples at or past the target that reached selection, including the ones
         * frameStep skips.
         */
        private int emittedCount = 0;
        /**
         * Keeps every frameStep-th counted sample; it must be at least 1 because it is used as a
         * divisor.
         */
        private int frameStep = 1;
        /**
         * 0 until the first counted sample decides; 1 means that sample was nearer than the one
         * before the target, -1 means the earlier one was nearer.
         */
        private int closestState;
        public ConsecutiveFrameTime(Time time, int maxFrames) {
            this.time = time;
            this.maxFrames = maxFrames;
        }
        public ConsecutiveFrameTime(Time time, int maxFrames, int frameStep) {
            this.time = time;
            this.maxFrames = maxFrames;
            this.frameStep = frameStep;
        }

        public boolean hasNext() {
            // Integer division counts kept frames: with maxFrames 3 and frameStep 2, frames come
            // out at counts 1, 3 and 5 and iteration stops once the count reaches 6.
            return !endOfStream && emittedCount / frameStep < maxFrames;
        }

        public long next(MediaExtractor extractor) {
            if (firstFrame){
                firstFrame = false;
            }else {
                extractor.advance();
            }
            final long sampleTime = extractor.getSampleTime();
            final long timeStamp = time.timeStampMs*1000;
            // A negative sample time means the stream has ended, which makes hasNext false.
            if (sampleTime < 0){
                endOfStream = true;
                return -1L;
            }
            switch (time.mode){
                case PREVIOUS: {
                    // Skips samples before the target and a repeat of the stored time; each later
                    // sample emits the one before it, so output lags by one. With the seek at
                    // 900,000, target 1,000,000 and samples 960,000, 1,000,000, 1,040,000, the
                    // results are -1, -1, 960,000, then 1,000,000.
                    if (sampleTime < timeStamp || sampleTime == lastTimeStamp){
                        lastTimeStamp = sampleTime;
                        return -1L;
                    }else {
                        ++emittedCount;
                        long result = lastTimeStamp;
                        lastTimeStamp = sampleTime;
                        return (emittedCount - 1) % frameStep ==0? result:-1;
                    }
                }
                case CLOSEST:{
                    // Same skipping as PREVIOUS; the first counted sample settles closestState,
                    // after which state 1 emits each sample directly and state -1 keeps lagging by
                    // one sample like PREVIOUS.
                    if (sampleTime < timeStamp || sampleTime == lastTimeStamp){
                        lastTimeStamp = sampleTime;
                        return -1L;
                    }else {
                        ++emittedCount;
                        switch (closestState){
                            case 1:{
                                return (emittedCount - 1) % frameStep ==0? sampleTime:-1;
                            }
                            case 0:{
                                // Example with target 1,000,000, stored 960,000 and current
                                // 1,020,000: 20,000 < 40,000, so the current sample wins and state
                                // becomes 1.
                                if (sampleTime-timeStamp<timeStamp- lastTimeStamp){
                                    closestState = 1;
                                    return sampleTime;
                                }else {
                                    closestState = -1;
                                    long result = lastTimeStamp;
                                    lastTimeStamp = sampleTime;
                                    return result ;
                                }
                            }
                            case -1:{
                                long result = lastTimeStamp;
                                lastTimeStamp = sampleTime;
                                return (emittedCount - 1) % frameStep ==0? result:-1;
                            }
                        }
                    }
                }
                case NEXT:{
                    // Samples before the target are skipped; from the target on each sample is
                    // counted.
                    if (sampleTime < timeStamp){
                        return -1L;
                    }else {
                        ++emittedCount;
                        return (emittedCount - 1) % frameStep ==0? sampleTime:-1;
                    }
                }
                // Sync modes count every sample from the seek point.
                default:{
                    ++emittedCount;
                    return (emittedCount - 1) % frameStep ==0? sampleTime:-1;
                }
            }
        }

        /**
         * Resets the counters and closest state so the same instance can be iterated again.
         */
        public void prepare(MediaExtractor extractor) {
            final long timeStamp = time.timeStampMs*1000;
            closestState = 0;
            emittedCount = 0;
            endOfStream = false;
            // seek modes: 0 = previous sync, 1 = next sync, 2 = closest sync
            switch (time.mode){
                case CLOSEST_SYNC:
                    extractor.seekTo(timeStamp, 2);
                    break;
                case NEXT_SYNC:
                    extractor.seekTo(timeStamp, 1);
                    break;
                default:
                    extractor.seekTo(timeStamp, 0);
                    break;
            }
            lastTimeStamp = extractor.getSampleTime();
            Log.i(TAG, String.format("::prepare: lastFrameTimeStamp=%d",lastTimeStamp));
            firstFrame = true;
        }

        public long getInTimeMs() {
            return time.timeStampMs;
        }

        @Override
        public Iterator createIterator(final MediaExtractor extractor, long videoDuration) {
            prepare(extractor);
            return new Iterator() {
                @Override
                public boolean hasNext() {
                    return ConsecutiveFrameTime.this.hasNext();
                }

                @Override
                public long next(MediaExtractor extractor) {
                    return ConsecutiveFrameTime.this.next(extractor);
                }

                @Override
                public long getInTimeMs() {
                    return ConsecutiveFrameTime.this.getInTimeMs();
                }

            };
        }
    }

    public static class FrameCountFrameTime extends FrameTime {
        public FrameCountFrameTime() {
        }
        public FrameCountFrameTime(int frameCount) {
            this.frameCount = frameCount;
        }
        public FrameCountFrameTime(int frameCount, long startTime, long endTime) {
            this.frameCount = frameCount;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        private int frameIndex = 0;
        private long lastSeekTime = 0;
        private int frameCount = 10;
        private List<Long> seekTimes = new ArrayList<>();
        private boolean advancePending;
        private long startTime = 0;
        /**
         * -1 means the end of the video; it is used only when positive and before videoDuration.
         */
        private long endTime = -1;
        /**
         * Turns false once advance reports no further sample.
         */
        boolean hasMore = true;

        @Override
        public Iterator createIterator(final MediaExtractor extractor, long videoDuration) {
            // All times here are microseconds, since they are compared with and passed as
            // extractor times. Example: videoDuration 10,000,000 with start 0 and 10 frames gives
            // slots at 0, 1,000,000, up to 9,000,000.
            long duration = videoDuration - startTime;
            if (endTime > 0 && endTime < videoDuration) {
                duration = endTime-startTime;
            }
            frameIndex = 0;
            extractor.seekTo(startTime, 0);
            seekTimes.clear();
            for (int i = 0; i < frameCount; i++) {
                // Records the sync sample at or before each slot start plus one, so slots that
                // share a sync frame get the same entry.
                extractor.seekTo(startTime+i*duration/frameCount+1, 0);
                seekTimes.add(extractor.getSampleTime());
            }
            // -1 forces a seek on the first call to next.
            lastSeekTime = -1;
            hasMore = true;
            final long durationTime = duration;
            return new Iterator() {
                @Override
                public boolean hasNext() {
                    return hasMore && frameIndex < frameCount;
                }

                @Override
                public long next(MediaExtractor extractor) {
                    // A new sync time triggers a seek there and clears the pending advance so the
                    // landed sample is checked first; a repeated one keeps decoding forward from
                    // the current position.
                    if (lastSeekTime!=seekTimes.get(frameIndex)){
                        lastSeekTime = seekTimes.get(frameIndex);
                        extractor.seekTo(lastSeekTime, 2);
                        advancePending = false;
                    }
                    if (advancePending){
                        hasMore = extractor.advance();
                    }
                    final long sampleTime = extractor.getSampleTime();
                    // Emits the first sample at or after the slot start, e.g. slot 3 of the
                    // example needs 3,000,000 or later even if its sync frame is at 2,500,000.
                    boolean emitFrame = sampleTime >= startTime+durationTime*frameIndex/frameCount;
                    if (emitFrame){
                        frameIndex++;
                    }else {
                        // A skipped sample makes the next call advance by one before reading.
                        advancePending = true;
                    }
                    return emitFrame ? sampleTime : -1;
                }

                @Override
                public long getInTimeMs() {
                    // This strategy has no single target time.
                    return 0;
                }

            };
        }
    }
    /**
     * next returns a sample time in microseconds to keep or -1 to skip.
     */
    public interface Iterator {
        boolean hasNext();
        long next(MediaExtractor extractor);
        long getInTimeMs();
    }

    /**
     * Only FrameCountFrameTime reads videoDuration.
     */
    public abstract Iterator createIterator(MediaExtractor extractor, long videoDuration);

}
