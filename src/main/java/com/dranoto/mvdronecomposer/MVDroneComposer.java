/*
 * Public front for the composer. Each instance method forwards straight to the
 * MVDroneComposerEngine instance, so any working state lives in the engine, and this class holds
 * only its own singleton. The methods group into lifecycle (init, close), flight analysis,
 * highlights, preview and export. No call order is checked here, so any such rule comes from the
 * engine.
 */
package com.dranoto.mvdronecomposer;

import android.content.Context;
import android.util.Log;

import com.dranoto.dsg.mmap.api.videoeditor.OnProgressUpdateListener;
import com.dranoto.dsg.mmap.api.videoeditor.PreviewParam;
import com.dranoto.dsg.mmap.api.videoeditor.SaveParam;
import com.dranoto.studio.view.MmsaGLSurfaceView;

import java.util.ArrayList;

public class MVDroneComposer {

    private static String TAG = MVDroneComposer.class.getName();

    /**
     * Errors run from 100 to 110, the warning is 201 and statuses are below zero, so the three
     * sets never collide.
     */
    public static final int ERROR_INVALID_VIDEO = 100;
    public static final int ERROR_INVALID_MUSIC = 101;
    public static final int ERROR_INVALID_STYLE_INDEX = 102;
    public static final int ERROR_INVALID_TARGET_DURATION = 103;
    public static final int ERROR_INVALID_HIGHLIGHT = 104;
    public static final int ERROR_INVALID_FLIGHT_DATA = 105;
    public static final int ERROR_NOT_ENOUGH_SEGMENTS_FOR_TARGET_DURATION = 106;
    public static final int ERROR_ANALYSIS_CANCELLED = 107;
    public static final int ERROR_INVALID_THEME_INDEX = 108;
    public static final int ERROR_UNSUPPORTED_DRONE_TYPE = 109;
    public static final int ERROR_TARGET_DURATION_LONGER_THAN_SOURCE_DURATION = 110;

    public static final int WARNING_HIGHLIGHTS_DROPPED = 201;


    public static final int STATUS_PRE_EXECUTE = -1;
    public static final int STATUS_PRE_PREVIEW = -2;
    public static final int STATUS_SUCCESS = -3;
    public static final int STATUS_ERROR = -4;
    public static final int STATUS_PROGRESSING = -5;
    public static final int STATUS_CANCEL = -6;


    private static MVDroneComposer INSTANCE = null;

    /**
     * Lazily creates the shared instance on the first call and returns that same one afterwards.
     * The public constructor still allows separate instances.
     */
    public static MVDroneComposer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MVDroneComposer();
        }
        return INSTANCE;
    }

    public MVDroneComposer() {
        Log.i(TAG, "::MVDroneComposer:: ");
    }

    public void init(Context context) {
        MVDroneComposerEngine.getInstance().init(context);
    }

    public void close(){
        MVDroneComposerEngine.getInstance().close();
    }

    /**
     * Stops flight analysis, not an export, which cancelExport handles.
     */
    public void cancel(){
        MVDroneComposerEngine.getInstance().cancelAnalysis();
    }

    public void setPreviewParam(PreviewParam previewParam) {
        MVDroneComposerEngine.getInstance().setPreviewParam(previewParam);
    }

    public void setSaveParam(SaveParam saveParam) {
        MVDroneComposerEngine.getInstance().setSaveParam(saveParam);
    }


    public void startPreview(int previewTypeFlag, MmsaGLSurfaceView surfaceView, OnProgressUpdateListener onProgressUpdateListener) {
        MVDroneComposerEngine.getInstance().startPreview(previewTypeFlag,surfaceView,onProgressUpdateListener);
    }

    public void pausePreview(){
        MVDroneComposerEngine.getInstance().pausePreview();
    }

    /**
     * Position is in milliseconds. The view and listener are handed to the engine unchanged.
     */
    public void seekTo(long timeMs,MmsaGLSurfaceView surfaceView, OnProgressUpdateListener onProgressUpdateListener){
        MVDroneComposerEngine.getInstance().seekTo(timeMs, surfaceView, onProgressUpdateListener);
    }


    /**
     * Export takes its own Context, separate from the one given to init.
     */
    public void startExport(Context context, OnProgressUpdateListener onProgressUpdateListener) {
        MVDroneComposerEngine.getInstance().startExport(context, onProgressUpdateListener);
    }

    public void cancelExport() {
        MVDroneComposerEngine.getInstance().cancelExport();
    }

    /**
     * Progress and outcome come back through callBack rather than as a return value.
     */
    public void startMvFlightAnalyser(Context context, SettingsParam settingsParam, MVFlightAnalyserCallBack callBack) {
        MVDroneComposerEngine.getInstance().startMvFlightAnalyser(context, settingsParam, callBack);
    }

    public void setHighlights(ArrayList<HighlightSegment> highlights) {
        MVDroneComposerEngine.getInstance().setHighlights(highlights);
    }


    public String getExportFileName() {
        return MVDroneComposerEngine.getInstance().getExportFileName();
    }


    /**
     * The duration comes from a static engine method. The getInstance result just before it is
     * discarded.
     */
    public long getTargetDurationMs() {
        MVDroneComposerEngine.getInstance();
        return MVDroneComposerEngine.getTargetDurationMs();
    }

    public long getAvailableTotalDurationMs() {
        return MVDroneComposerEngine.getInstance().getAvailableTotalDurationMs();
    }

    public int getNumberOfHighlightsDropped() {
        return MVDroneComposerEngine.getInstance().getNumberOfHighlightsDropped();
    }

    /**
     * Static and answered by the engine class itself, with no instance involved.
     */
    public static boolean isVideoDroneTypeSupported(String droneType) {
        return MVDroneComposerEngine.isVideoDroneTypeSupported(droneType);
    }
}
