/*
 * Drives native slow-motion processing from a source file to a destination file. The instance
 * methods wrap native init, save, unInit and cancel. init first flattens SlowMoParam segments into
 * one SlowMoExParams per effect through toExParams. The static helpers build or take parameters
 * and run init, save and unInit on a fresh instance in that order. changeFrameRate is a single
 * static native call that needs no instance.
 */
package com.dranoto.dsg.mmap.api.slowmo;

import java.util.ArrayList;
import java.util.List;

public class SlowMo {

    /**
     * Builds one segment holding one effect: the save window comes from saveStartTime and
     * saveDuration, and speedForUniformEffect keeps its default of 100.
     */
    public static void slowMotionEx(String srcFile, String dstFile, MV_SLOW_MOTION_EX effectType, int saveStartTime, int saveDuration, int startTime, int duration, OnProgressUpdateListener listener) {
        SlowMoParam[] sp = new SlowMoParam[1];
        sp[0] = new SlowMoParam();
        sp[0].saveStart = saveStartTime;
        sp[0].saveDuration = saveDuration;
        sp[0].effectParams = new SlowMoEffectParam[1];
        sp[0].effectParams[0] = new SlowMoEffectParam();
        sp[0].effectParams[0].effectType = effectType;
        sp[0].effectParams[0].startTime = startTime;
        sp[0].effectParams[0].duration = duration;

        SlowMo slowMo = new SlowMo();
        slowMo.init(srcFile, dstFile, sp);
        slowMo.save(listener);
        slowMo.unInit();
    }

    /**
     * params goes to native init without toExParams, so the caller must fill each entry's save
     * window itself.
     */
    public static void multiSlowMotionEx(String srcFile, String dstFile, SlowMoExParams[] params, int freq, OnProgressUpdateListener listener) {
        SlowMo slowMo = new SlowMo();
        slowMo.nativeInit(srcFile, dstFile, params, params.length);
        slowMo.save(listener);
        slowMo.unInit();
    }

    public static void changeFrameRate(String srcFile, String dstFile, int newFrameRate, OnProgressUpdateListener listener) {
        nativeChangeFrameRate(srcFile, dstFile, newFrameRate, listener);
    }

    @Deprecated
    public static void multiSlowMotionExSimple(String srcFile, String dstFile, SlowMoExSimpleParams[] params, int freq, OnProgressUpdateListener listener) {
    }

    /**
     * The flattened array's length is passed as nParams, so it counts effects, not segments.
     */
    public void init(String srcFile, String dstFile, SlowMoParam[] params) {
        SlowMoExParams[] exParams = toExParams(params);
        nativeInit(srcFile, dstFile, exParams, exParams.length);
    }

    /**
     * Turns every effect of every segment, in order, into one SlowMoExParams that copies its type,
     * timing and uniform speed.
     */
    private static SlowMoExParams[] toExParams(SlowMoParam[] params) {
        List<SlowMoExParams> list = new ArrayList<SlowMoExParams>();
        for (int i = 0; i < params.length; i++) {
            int saveStart = params[i].saveStart;
            int saveEnd = saveStart + params[i].saveDuration;

            for (int j = 0; j < params[i].effectParams.length; j++) {
                SlowMoExParams ep = new SlowMoExParams();
                ep.effectType = params[i].effectParams[j].effectType;
                ep.startTime = params[i].effectParams[j].startTime;
                ep.duration = params[i].effectParams[j].duration;
                ep.speedForUniformEffect = params[i].effectParams[j].speedForUniformEffect;
                // ep is new, so its save fields start at 0 and both branches always run. The first
                // effect of a segment saves from 0, and each later effect saves from its own
                // startTime.
                if (ep.saveStartTime <= 0) {
                    ep.saveStartTime = 0;
                    if (j > 0) {
                        ep.saveStartTime = params[i].effectParams[j].startTime;
                    }
                }
                // An effect's save window ends at the next effect's start; the last effect's
                // window ends at saveStart + saveDuration. Example: saveStart 1000, saveDuration
                // 5000, effects at 2000 and 4000 give windows 0 for 4000 and 4000 for 2000.
                if (ep.saveDuration <= 0) {
                    ep.saveDuration = -1;
                    if (j < params[i].effectParams.length - 1) {
                        ep.saveDuration = params[i].effectParams[j + 1].startTime - ep.saveStartTime;
                    } else {
                        ep.saveDuration = saveEnd - ep.saveStartTime;
                    }
                }
                list.add(ep);
            }
        }
        // Empty params yields an empty array, so native init is called with nParams 0.
        return list.toArray(new SlowMoExParams[0]);
    }

    public void save(OnProgressUpdateListener listener) {
        nativeSave(listener);
    }

    public void unInit() {
        nativeUnInit();
    }

    public void cancel() {
        nativeCancel();
    }

    private native int nativeInit(String srcFile, String dstFile, SlowMoExParams[] params, int nParams);

    private static native int nativeChangeFrameRate(String srcFile, String dstFile, int newFrameRate, OnProgressUpdateListener listener);

    private native int nativeSave(OnProgressUpdateListener listener);

    private native int nativeUnInit();

    private native int nativeCancel();

}
