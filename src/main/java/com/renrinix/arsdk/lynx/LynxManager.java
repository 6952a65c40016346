/*
 * Runs a native tracker on a dedicated worker thread, feeding it decoded YUV frames plus drone and
 * target metadata, and reports each result to a listener. startLynx configures the native manager
 * once and starts the worker. onFrameDecodedReady copies the planes into the shared LynxInput
 * under mLock and signals mFrameAvailable. The worker holds mLock except while waiting; on each
 * wake-up it applies pending target changes flagged by setTarget, setUserTouch, smartBoxing or
 * targetMismatch, then calls nativeProcessFrame. Frames that arrive while the worker is busy are
 * dropped rather than queued. stopLynx sets the stop flag, and the worker then exits and destroys
 * the native manager.
 */
package com.renrinix.arsdk.lynx;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LynxManager {

    static {
        // Passes the input, result and rectangle classes to native code once, when the class
        // loads, before any native manager exists.
        nativeStaticInit(LynxInput.class, LynxResult.class, LynxRectangle.class);
    }

    /**
     * Indexes into the components array given to onFrameDecodedReady; mLynxInput.data uses the
     * same Y, U, V order.
     */
    private static int Y_COMPONENT = 0;
    private static int U_COMPONENT = 1;
    private static int V_COMPONENT = 2;
    private final static String TAG = LynxManager.class.getSimpleName();
    private final int mWidth;
    private final int mHeight;
    /**
     * The strides assume unpadded planes with half-width chroma: a width of 1920 gives a Y stride
     * of 1920 and U and V strides of 960.
     */
    private final int yStride;
    private final int uStride;
    private final int vStride;
    private final Thread mThread;
    /**
     * Becomes true once nativeConfigure succeeds; until then incoming frames are ignored.
     */
    private boolean mInitSuccess = false;
    /**
     * Native manager handle, where 0 means none: either configuration failed or the worker has
     * already destroyed it.
     */
    private long mNativeManager = 0;
    /**
     * Guards the mLynxInput planes and the native calls. The worker holds it except inside await,
     * so a producer that cannot take it drops its frame.
     */
    private Lock mLock = new ReentrantLock();
    private Condition mFrameAvailable = mLock.newCondition();
    private LynxInput mLynxInput;
    private PointF mPointF;
    /**
     * Incremented on every call to onFrameDecodedReady, including rejected frames, and sent as
     * frame_idx, so indices can skip numbers.
     */
    private int mCallCount = 0;
    /**
     * While true, incoming frames are not handed to the worker and results are not reported.
     */
    private boolean mIsStandBy = true;
    private String mDumpPath = "";
    private String mModelNNPath = "";
    private String mPriorsNNPath = "";
    /**
     * Checked by the worker after each wake-up and at each loop turn; once it is true, the worker
     * leaves its loop and destroys the native manager.
     */
    private boolean mLynxstop = false;
    /**
     * Pending target box in left, top, right, bottom form; the worker sends it to native code
     * whenever mResetTarget is set.
     */
    private final RectF mRectToSet;
    private int mDebugLevel;
    private OnLynxProcessFrameListener mOnLynxProcessFrameListener;
    /**
     * A single result object that nativeProcessFrame refills each time; its quality also decides
     * when an awaited target is taken.
     */
    private LynxResult mLynxResult = new LynxResult();
    private boolean mResetTarget = false;
    private boolean mTargetMismatch = false;
    private boolean mUserTouch = false;
    /**
     * Set after a touch point has been sent to native code; the next result with positive quality
     * becomes the new target.
     */
    private boolean mAwaitTarget = false;


    /**
     * @param width  : video's width
     * @param height : video's height
     */
    public LynxManager(String dumpPath, String modelNnPath, String priorsNNPath, int debugLevel, int width, int height,
            float fov_h) {
        Log.d(TAG, "LynxManager ctor");
        mDumpPath = dumpPath;
        mModelNNPath = modelNnPath;
        mPriorsNNPath = priorsNNPath;
        mDebugLevel = debugLevel;
        mNativeManager = nativeCreate();
        mWidth = width;
        mHeight = height;
        mRectToSet = new RectF();
        this.yStride = mWidth;
        this.uStride = mWidth / 2;
        this.vStride = uStride;
        mLynxInput = new LynxInput();
        mLynxInput.fov_h = fov_h;
        mLynxInput.fov_v = 0f;
        // The thread is created here but not started; startLynx starts it only after configuration
        // succeeds.
        mThread = new Thread(mProcessFrameRunnable);
        mThread.setName("LynxManager processFrame");
    }

    public boolean startLynx() {
        Log.d(TAG, "startLynx");
        if (mNativeManager != 0) {
            // Configuration runs only until it first succeeds; later calls reuse that result.
            if(!mInitSuccess) {
                mInitSuccess = nativeConfigure(mNativeManager, mDumpPath, mModelNNPath, mPriorsNNPath, mDebugLevel,
                        yStride, uStride, vStride);
                Log.d(TAG, "startLynx, initSuccess: " + mInitSuccess);
            }
            if (mInitSuccess) {
                // A Java thread can be started only once, so repeated calls only clear the standby
                // and stop flags.
                if (mThread.getState() == Thread.State.NEW) {
                    mThread.start();
                }
                mIsStandBy = false;
                mLynxstop = false;
            } else {
                // On failure the native manager is released and the handle zeroed, so later calls
                // skip configuration and keep returning false.
                nativeDestroy(mNativeManager);
                mNativeManager = 0;
            }
        }
        return mInitSuccess;
    }

    public void stopLynx() {
        Log.d(TAG, "stopLynx");
        mLynxstop = true;
        // Signals only when the lock is free, that is, while the worker is waiting; a busy worker
        // sees the flag when its current turn ends.
        if (mLock.tryLock()) {
            mFrameAvailable.signal();
            mLock.unlock();
        }
    }

    public void standByLynx(){
        mIsStandBy = true;
    }

    /**
     * Copies rect, so the caller may reuse it. The worker sends it before the next processed
     * frame, and any pending mismatch is dropped.
     */
    public void setTarget(@NonNull RectF rect) {
        mRectToSet.set(rect);
        mIsStandBy = false;
        mResetTarget = true;
        mTargetMismatch = false;
    }

    /**
     * Also raises mTargetMismatch, so the worker first reports a mismatch; only a later accepted
     * frame sends the touch (see onFrameDecodedReady).
     */
    public void setUserTouch(float touchX, float touchY) {
        mPointF = new PointF(touchX, touchY);
        mUserTouch = true;
        mIsStandBy = false;
        mTargetMismatch = true;
    }

    /**
     * Asks native code for a box around rectF in the frame last copied into mLynxInput; the lock
     * stops onFrameDecodedReady from overwriting the planes meanwhile. If the returned rectangle
     * is valid, the caller's rectF, not the returned rectangle, becomes the pending target, and
     * any pending touch or mismatch is cleared.
     */
    public boolean smartBoxing(@NonNull RectF rectF) {
        LynxRectangle rectangle;
        mLock.lock();
        try {
            rectangle = nativeSmartBoxing(mNativeManager,
                    mLynxInput.data[0], mLynxInput.data[1], mLynxInput.data[2], mLynxInput,
                    rectF.left, rectF.top, rectF.width(), rectF.height(), LynxRectangle.class);
        } finally {
            mLock.unlock();
        }
        boolean isBoxingDone = rectangle.isValid();
        if (isBoxingDone) {
            mRectToSet.set(rectF);
            mUserTouch = false;
            mResetTarget = true;
            mIsStandBy = false;
            mTargetMismatch = false;
        }
        return isBoxingDone;
    }

    /**
     * Only flags the request; the worker calls nativeTargetMismatch with zero coordinates before
     * processing its next frame.
     */
    public void targetMismatch() {
        mTargetMismatch = true;
    }

    /**
     * Copies a decoded YUV frame into the Lynx input and wakes the processing thread.
     */
    public void onFrameDecodedReady(ARCodecsComponent[] components, long timestamp,
            float quaternionW, float quaternionX, float quaternionY, float quaternionZ,
            int width, double droneLatitude, double droneLongitude,
            double droneAltitude, double targetLatitude, double targetLongitude,
            double targetAltitude) {
        // This height is used only in the error message below.
        int height = width / components[0].getlineSize();
        mCallCount++;
        // Only width and the chroma sizes are checked. For 1920x1080, U and V must each hold
        // 1920*1080/4 = 518400 bytes; the Y plane size is not compared.
        if (width != mWidth || components[U_COMPONENT].getData().length != mWidth * mHeight / 4
                || components[V_COMPONENT].getData().length != mWidth * mHeight / 4) {
            Log.e(TAG,
                    "[LYNX] Image dimension mismatch : excepted (" + mWidth + ", " + mHeight + "), received ("
                            + width + ", " + height + ") (u size is " + components[U_COMPONENT].getData()
                            .length + ", v size is " + components[V_COMPONENT].getData().length
                            + ", expected " + (mWidth * mHeight / 4) + ")");
        } else if (timestamp == -1){
            // A timestamp of -1 marks a frame without metadata; it is logged and dropped.
            Log.e(TAG, "[LYNX] Missing meta data, cannot process lynx.");
        } else if (!mInitSuccess || mIsStandBy || mLynxstop) {
            // do nothing
        } else if (mLock.tryLock()) {
            // Sending a touch waits until the worker has cleared mTargetMismatch. After
            // setUserTouch, the first accepted frame skips this step and the worker reports the
            // mismatch; the next accepted frame sends the touch and sets mAwaitTarget.
            if (mUserTouch && !mTargetMismatch){
                nativeUserTouch(mNativeManager, mPointF.x, mPointF.y);
                mUserTouch = false;
                mAwaitTarget = true;
            }
            int sizeY = components[Y_COMPONENT].getData().length;
            int sizeU = components[U_COMPONENT].getData().length;
            int sizeV = components[V_COMPONENT].getData().length;

            // Plane buffers are reused across frames and reallocated only when a plane's size
            // changes.
            if (mLynxInput.data[0] == null || mLynxInput.data[0].length != sizeY)
                mLynxInput.data[0] = new byte[sizeY];
            if (mLynxInput.data[1] == null || mLynxInput.data[1].length != sizeU)
                mLynxInput.data[1] = new byte[sizeU];
            if (mLynxInput.data[2] == null || mLynxInput.data[2].length != sizeV)
                mLynxInput.data[2] = new byte[sizeV];

            // y component
            System.arraycopy(components[Y_COMPONENT].getData(), 0, mLynxInput.data[0], 0,
                    sizeY);
            // u component
            System.arraycopy(components[U_COMPONENT].getData(), 0, mLynxInput.data[1], 0,
                    sizeU);
            // v component
            System.arraycopy(components[V_COMPONENT].getData(), 0, mLynxInput.data[2], 0,
                    sizeV);

            mLynxInput.frame_ts = timestamp;
            mLynxInput.frame_idx = mCallCount;
            mLynxInput.drone_latitude = droneLatitude;
            mLynxInput.drone_longitude = droneLongitude;
            mLynxInput.drone_altitude = droneAltitude;
            mLynxInput.target_latitude = targetLatitude;
            mLynxInput.target_longitude = targetLongitude;
            mLynxInput.target_altitude = targetAltitude;
            mLynxInput.quaternionW = quaternionW;
            mLynxInput.quaternionX = quaternionX;
            mLynxInput.quaternionY = quaternionY;
            mLynxInput.quaternionZ = quaternionZ;

            // The worker can resume only after the unlock below, so it never sees a partly copied
            // frame.
            mFrameAvailable.signal();
            mLock.unlock();
        }
    }

    public void setLynxResultListener(OnLynxProcessFrameListener listener) {
        this.mOnLynxProcessFrameListener = listener;
    }

    /**
     * Only stops the worker; native cleanup happens on that thread as it exits.
     */
    public void onDestroy() {
        stopLynx();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
    // Runnable that processes each available frame on a dedicated thread.
    private final Runnable mProcessFrameRunnable = new Runnable() {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            mLock.lock();
            while (!mLynxstop) {
                try {
                    System.gc();

                    // await releases mLock so a producer can copy a frame, and takes it back
                    // before returning.
                    mFrameAvailable.await();
                    if (mLynxstop) {
                        break;
                    }
                    // Uses the result of the previously processed frame. After a touch, the first
                    // result with positive quality is converted from left, top, width, height: for
                    // example left 10, top 20, width 100 and height 50 give (10, 20, 110, 70),
                    // which is queued as the target.
                    if (mAwaitTarget && mLynxResult.quality > 0) {
                        mRectToSet.set(mLynxResult.target_left, mLynxResult.target_top,
                                mLynxResult.target_left + mLynxResult.target_width,
                                mLynxResult.target_top + mLynxResult.target_height);
                        mAwaitTarget = false;
                        mResetTarget = true;
                    }

                    if (mResetTarget) {
                        // The native call takes top before left, then width and height: rect (10,
                        // 20, 110, 70) becomes top 20, left 10, width 100, height 50.
                        nativeSetTarget(mNativeManager,
                                mRectToSet.top, mRectToSet.left,
                                mRectToSet.right - mRectToSet.left,
                                mRectToSet.bottom - mRectToSet.top);
                        mResetTarget = false;
                        mIsStandBy = false;
                    }

                    if (mTargetMismatch) {
                        nativeTargetMismatch(mNativeManager, 0, 0, 0);
                        mTargetMismatch = false;
                    }

                    long startTime = System.nanoTime();
                    Log.d(TAG, "LynxManager processFrame");
                    // Processes the planes last copied in onFrameDecodedReady and refills
                    // mLynxResult in place.
                    boolean success = nativeProcessFrame(mNativeManager, mLynxInput.data[0],
                            mLynxInput.data[1], mLynxInput.data[2], mLynxInput, mLynxResult);
                    // Results produced during standby are computed but not reported.
                    if (success && mOnLynxProcessFrameListener != null && !mIsStandBy) {

                        // Elapsed nanoseconds divided by 1000 give microseconds, so 12,500,000 ns
                        // becomes 12500.
                        long processTime = (System.nanoTime() - startTime) / 1000L;
                        mLynxResult.frame_ts = mLynxInput.frame_ts;
                        mLynxResult.processTime = processTime;
                        // The listener runs on this thread with mLock held, so a slow listener
                        // causes more frames to be dropped. It receives the same LynxResult object
                        // every time.
                        mOnLynxProcessFrameListener.onProcessFrameResultUpdate(mLynxResult);
                    }
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only mLynxstop does.
                    e.printStackTrace();
                }
            }
            mLock.unlock();
            // The native manager is destroyed on the worker thread after the lock is released.
            if (mNativeManager != 0) {
                nativeDestroy(mNativeManager);
                mNativeManager = 0;
            }
        }
    };

    /**
     * Native methods
     */
    private native long nativeCreate();

    private native long nativeDestroy(long nativeManager);

    private native boolean nativeConfigure(long nativeManager, String dumpPath, String modelNnPath,
            String priorsNnPath, int debugLevel, int yStride, int uStride, int vStride);

    private native boolean nativeProcessFrame(long nativeManager, byte[] YData, byte[] UData,
            byte[] VData, LynxInput lynxInput, LynxResult lynxResult);

    private native void nativeTargetMismatch(long nativeManager, float lat, float lon, float alt);

    private native void nativeSetTarget(long nativeManager, float top, float left, float width,
            float height);

    private native void nativeUserTouch(long nativeManager, float x, float y);

    private native void nativeReset(long nativeManager);

    private native LynxRectangle nativeSmartBoxing(long nativeManager,
            byte[] YData, byte[] UData, byte[] VData, LynxInput lynxInput,
            float x, float y, float w, float h, @NonNull Class<LynxRectangle> rectangleClass);

    private static native void nativeStaticInit(@NonNull Class<LynxInput> inputClass,
            @NonNull Class<LynxResult> resultClass, @NonNull Class<LynxRectangle> lynxRectangle);

    /**
     * Filled by nativeProcessFrame; frame_ts and processTime are then set from Java.
     */
    public static class LynxResult {
        public long frame_ts;
        public long processTime;
        public int status;
        public int quality;
        public float target_left;
        public float target_top;
        public float target_width;
        public float target_height;
        public float change_of_scale;
        public float target_azimuth;
        public float target_elevation;

        public LynxResult(int status) {
            this.status = status;
        }

        public LynxResult() {
        }
    }

    /**
     * Per-frame input shared by onFrameDecodedReady, smartBoxing and the worker; data holds the Y,
     * U and V planes in that order.
     */
    private static class LynxInput {
        long frame_idx;
        long frame_ts;
        double drone_latitude;
        double drone_longitude;
        double drone_altitude;
        double target_latitude;
        double target_longitude;
        double target_altitude;
        float fov_h;
        float fov_v;

        float quaternionW;
        float quaternionX;
        float quaternionY;
        float quaternionZ;

        byte[][] data = new byte[3][];
    }

    /**
     * Called on the processing thread for each successful frame processed outside standby.
     */
    public interface OnLynxProcessFrameListener {

        void onProcessFrameResultUpdate(LynxResult result);
    }
}
