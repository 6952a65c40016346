/*
 * Records flight data by handing snapshots of drone, device location, gamepad and piloting input
 * to a background HandlerThread, where a fixed list of record entries is updated in turn. The
 * caller first starts the thread; once its looper is ready, onLooperPrepared creates the handler,
 * and each call to update wraps its arguments in a pooled RecordMessage and queues it. On the
 * background thread the handler feeds every entry, clones each entry that asks to notify, and
 * posts the clone to the listener on the main thread. Calling quit posts an end notification,
 * which later clears all entries on the main thread, and then stops the looper.
 */
package com.renrinix.freeflight.blackbox.recorder;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;

import com.renrinix.freeflight.blackbox.recorder.entries.AlertState;
import com.renrinix.freeflight.blackbox.recorder.entries.AppCommand;
import com.renrinix.freeflight.blackbox.recorder.entries.Datas1Hz;
import com.renrinix.freeflight.blackbox.recorder.entries.Datas5Hz;
import com.renrinix.freeflight.blackbox.recorder.entries.FlightPlanState;
import com.renrinix.freeflight.blackbox.recorder.entries.FlyingState;
import com.renrinix.freeflight.blackbox.recorder.entries.FollowMeMode;
import com.renrinix.freeflight.blackbox.recorder.entries.GpsFix;
import com.renrinix.freeflight.blackbox.recorder.entries.GpsTakingOff;
import com.renrinix.freeflight.blackbox.recorder.entries.MppButton;
import com.renrinix.freeflight.blackbox.recorder.entries.ProductBattery;
import com.renrinix.freeflight.blackbox.recorder.entries.ProductHome;
import com.renrinix.freeflight.blackbox.recorder.entries.RemoteState;
import com.renrinix.freeflight.blackbox.recorder.entries.ReturnHomeState;
import com.renrinix.freeflight.blackbox.recorder.entries.RunId;
import com.renrinix.freeflight.blackbox.recorder.entries.WifiBand;
import com.renrinix.freeflight.blackbox.recorder.entries.WifiChannel;
import com.renrinix.freeflight.blackbox.recorder.entries.WifiCountry;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runs the recording loop; the handler only exists after the looper is prepared, so calls made
 * before then are dropped.
 */
public class BlackboxRecordEntryThread extends HandlerThread {

    /**
     * Message code for a queued RecordMessage; the only code this class sends.
     */
    public static final int UPDATE = 0;

    public static final int END = 1;

    /**
     * Receives entry updates and the end signal, always on the main thread.
     */
    @NonNull
    private final RecordUpdateListener mRecordUpdateListener;

    /**
     * Null until onLooperPrepared runs and again after quit, which makes update and obtainMppPcmd
     * do nothing or return null.
     */
    @Nullable
    private BlackboxRecordEntryHandler mRecordEntryHandler;

    public BlackboxRecordEntryThread(@NonNull String name, @NonNull RecordUpdateListener recordUpdateListener) {
        super(name);
        mRecordUpdateListener = recordUpdateListener;
    }

    /**
     * Takes a pooled RecordMessage and queues it for the handler thread; if the handler does not
     * exist yet or has been released by quit, the sample is silently lost. The date is divided by
     * 1000 before storing, so 2500 reaches the entries as 2.5.
     */
    public void update(double date, @Nullable DroneModel droneModel, @Nullable Location deviceLocation,
                       @Nullable GamePad gamePad, int mppButtonAction,
                       @Nullable BlackboxRecordEntry.MppPcmd mppPcmd,
                       int appCommand) {
        if (mRecordEntryHandler != null) {
            final Message message = mRecordEntryHandler.obtainMessage();
            message.what = UPDATE;
            message.obj = mRecordEntryHandler.getRecordMessagePool()
                    .obtain(date / 1000, droneModel, deviceLocation, gamePad, mppButtonAction, mppPcmd, appCommand);
            mRecordEntryHandler.sendMessage(message);
        }
    }

    /**
     * Called on the new thread once its looper exists, so the handler is bound to this thread's
     * queue rather than the caller's.
     */
    @Override
    public void onLooperPrepared() {
        mRecordEntryHandler = new BlackboxRecordEntryHandler(getLooper(), mRecordUpdateListener);
    }

    /**
     * Posts the end notification before clearing the handler field, so later update calls are
     * ignored. Looper.quit then discards any UPDATE messages still queued without handling them.
     */
    @Override
    public boolean quit() {
        if (mRecordEntryHandler != null) {
            mRecordEntryHandler.notifyRecordEnded();
            mRecordEntryHandler = null;
        }
        return super.quit();
    }

    /**
     * Hands out a pooled MppPcmd that is later passed to update; the handler returns it to the
     * pool after processing the message. Returns null when no handler exists.
     */
    @Nullable
    public BlackboxRecordEntry.MppPcmd obtainMppPcmd(byte pitch, byte roll, byte yaw, byte gaz, byte source) {
        return mRecordEntryHandler != null ?
                mRecordEntryHandler.getMppPcmdPool().obtain(pitch, roll, yaw, gaz, source) :
                null;
    }

    /**
     * Does the per-sample work on the recording thread and owns both object pools and the entry
     * list.
     */
    public static class BlackboxRecordEntryHandler extends Handler {

        private final static String TAG = "BlackboxRecordEntryHandler";

        /**
         * Every entry is visited in this order on each update, so notifications for one sample are
         * posted in this same order.
         */
        @NonNull
        private final BlackboxRecordEntry[] mRecordEntries = new BlackboxRecordEntry[] {
                new WifiCountry(),
                new WifiChannel(),
                new WifiBand(),
                new ProductBattery(),
                new FlyingState(),
                new RunId(),
                new FlightPlanState(),
                new ProductHome(),
                new AlertState(),
                new ReturnHomeState(),
                new FollowMeMode(),
                new GpsFix(),
                new GpsTakingOff(),
                new RemoteState(),
                new MppButton(),
                new AppCommand(),
                new Datas1Hz(),
                new Datas5Hz()
        };

        @NonNull
        private final RecordUpdateListener mRecordUpdateListener;

        /**
         * Bound to the main looper so listener callbacks and clearAllData run on the main thread.
         */
        @NonNull
        private final Handler mMainHandler;

        @NonNull
        private RecordMessagePool mRecordMessagePool = new RecordMessagePool();

        @NonNull
        private BlackboxRecordEntry.MppPcmdPool mMppPcmdPool = new BlackboxRecordEntry.MppPcmdPool();

        public BlackboxRecordEntryHandler(@NonNull Looper looper, @NonNull RecordUpdateListener recordUpdateListener) {
            super(looper);
            mRecordUpdateListener = recordUpdateListener;
            mMainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Reads the MppPcmd before clear, because clear nulls it, then recycles it and the
         * message. msg.obj is set to null so the framework Message does not keep a pooled object
         * reachable.
         */
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            final RecordMessage recordMessage = (RecordMessage) msg.obj;
            switch (what) {
                case UPDATE:
                    update(recordMessage);
                    break;

                case END:
                    notifyRecordEnded();
                    break;

                default:
                    break;
            }
            final BlackboxRecordEntry.MppPcmd mppPcmd = recordMessage.getMppPcmd();
            recordMessage.clear();
            if (mppPcmd != null) {
                mMppPcmdPool.recycle(mppPcmd);
            }
            msg.obj = null;
            mRecordMessagePool.recycle(recordMessage);
        }

        /**
         * Applies every source available in the sample to each entry before that entry's
         * shouldNotify check, so a notification reflects the complete sample. The drone model goes
         * to every entry. Location, gamepad, button action, piloting command and app command go
         * only to entries that implement the matching interface, and only when the value is
         * present.
         */
        private void update(@NonNull RecordMessage recordMessage) {
            final double date = recordMessage.getTimestamp();
            final DroneModel droneModel = recordMessage.getDroneModel();
            final Location deviceLocation = recordMessage.getDeviceLocation();
            final GamePad gamePad = recordMessage.getGamePad();
            final int mppButonAction = recordMessage.getMppButonAction();
            final BlackboxRecordEntry.MppPcmd mppPcmd = recordMessage.getMppPcmd();
            final int appCommand = recordMessage.getAppCommand();
            for (int i = 0, length = mRecordEntries.length; i < length; i++) {
                if (droneModel != null) {
                    mRecordEntries[i].update(date, droneModel);
                }
                if (mRecordEntries[i] instanceof BlackboxRecordEntry.DeviceLocationUpdatable &&
                        deviceLocation != null) {
                    final BlackboxRecordEntry.DeviceLocationUpdatable deviceLocationUpdatable =
                            (BlackboxRecordEntry.DeviceLocationUpdatable) mRecordEntries[i];
                    deviceLocationUpdatable.updateDeviceLocation(date, deviceLocation);
                }
                if (mRecordEntries[i] instanceof BlackboxRecordEntry.GamePadUpdatable && gamePad != null) {
                    final BlackboxRecordEntry.GamePadUpdatable gamePadUpdatable =
                            (BlackboxRecordEntry.GamePadUpdatable) mRecordEntries[i];
                    gamePadUpdatable.updateGamePad(date, gamePad);
                }
                // -1 means no button action
                if (mRecordEntries[i] instanceof BlackboxRecordEntry.MppButtonActionUpdatable
                        && mppButonAction != BlackboxRecordEntry.MPP_BUTTON_ACTION_UNKNOWN) {
                    final BlackboxRecordEntry.MppButtonActionUpdatable mppButtonActionUpdatable =
                            (BlackboxRecordEntry.MppButtonActionUpdatable) mRecordEntries[i];
                    mppButtonActionUpdatable.updateMppButtonAction(date, mppButonAction);
                }
                if (mRecordEntries[i] instanceof BlackboxRecordEntry.MppPilotingInfoUpdatable
                        && mppPcmd != null) {
                    final BlackboxRecordEntry.MppPilotingInfoUpdatable mppButtonPilotingInfoUpdatable =
                            (BlackboxRecordEntry.MppPilotingInfoUpdatable) mRecordEntries[i];
                    mppButtonPilotingInfoUpdatable.updateMppPilotingInfo(date, mppPcmd);
                }
                // -1 means no app command
                if (mRecordEntries[i] instanceof BlackboxRecordEntry.AppCommandUpdatable
                        && appCommand != DroneModel.CMD_UNKNOWN) {
                    final BlackboxRecordEntry.AppCommandUpdatable appCommandUpdatable =
                            (BlackboxRecordEntry.AppCommandUpdatable) mRecordEntries[i];
                    appCommandUpdatable.updateAppCommand(date, appCommand);
                }
                // The entry keeps being changed by later samples on this thread, so the listener
                // gets a clone posted to the main thread; a null clone means nothing is sent.
                if (mRecordEntries[i].shouldNotify()) {
                    final BlackboxRecordEntry recordEntryCopy = mRecordEntries[i].clone();
                    if (recordEntryCopy != null) {
                        notifyRecordUpdated(recordEntryCopy);
                    }
                }
            }
        }

        private void notifyRecordUpdated(@NonNull final BlackboxRecordEntry recordEntry) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRecordUpdateListener.onRecordUpdated(recordEntry);
                }
            });
        }

        /**
         * Runs on the main thread after the listener has been told, and then resets the entries
         * there.
         */
        private void notifyRecordEnded() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRecordUpdateListener.onRecordEnded();
                    clearAllData();
                }
            });
        }

        /**
         * Resets each entry so that a later recording starts from empty entry state.
         */
        private void clearAllData() {
            for (int i = 0, length = mRecordEntries.length; i < length; i++) {
                mRecordEntries[i].clear();
            }
        }

        @NonNull
        public RecordMessagePool getRecordMessagePool() {
            return mRecordMessagePool;
        }

        @NonNull
        public BlackboxRecordEntry.MppPcmdPool getMppPcmdPool() {
            return mMppPcmdPool;
        }

        /**
         * Reuses RecordMessage objects between the caller thread, which acquires them, and the
         * handler thread, which releases them; the synchronized pool makes this cross-thread use
         * possible.
         */
        private static class RecordMessagePool {

            /**
             * The pool keeps at most 60 released messages; extra ones are not kept and are left to
             * garbage collection.
             */
            private static final int POOL_SIZE = 60;

            @NonNull
            private final Pools.SynchronizedPool<RecordMessage>  mPool =
                    new Pools.SynchronizedPool<>(POOL_SIZE);

            /**
             * Every field is overwritten on a reused instance, so values left by clear never reach
             * a new sample. When the pool is empty, acquire returns null and a new message is
             * built.
             */
            @NonNull
            public RecordMessage obtain(double timestamp, @Nullable DroneModel droneModel,
                                        @Nullable Location deviceLocation, @Nullable GamePad gamePad,
                                        int mppButonAction,
                                        @Nullable BlackboxRecordEntry.MppPcmd mppPcmd,
                                        int appCommand) {

                RecordMessage recordMessage = mPool.acquire();
                if (recordMessage != null) {
                    recordMessage.setTimestamp(timestamp);
                    recordMessage.setDroneModel(droneModel);
                    recordMessage.setDeviceLocation(deviceLocation);
                    recordMessage.setGamePad(gamePad);
                    recordMessage.setMppButonAction(mppButonAction);
                    recordMessage.setMppPcmd(mppPcmd);
                    recordMessage.setAppCommand(appCommand);
                } else {
                    recordMessage = new RecordMessage(timestamp, droneModel, deviceLocation, gamePad, mppButonAction,
                            mppPcmd, appCommand);
                }
                return recordMessage;
            }

            public void recycle(@NonNull RecordMessage recordMessage) {
                mPool.release(recordMessage);
            }
        }
    }

    /**
     * Carries one sample across threads; fields may be null when a source was not available for
     * that sample.
     */
    private static class RecordMessage {

        private double mTimestamp;

        @Nullable
        private DroneModel mDroneModel;

        @Nullable
        private Location mDeviceLocation;

        @Nullable
        private GamePad mGamePad;

        private int mMppButonAction;

        @Nullable
        private BlackboxRecordEntry.MppPcmd mMppPcmd;

        private int mAppCommand;

        public RecordMessage(double timestamp, @Nullable DroneModel droneModel, @Nullable Location deviceLocation,
                             @Nullable GamePad gamePad,
                             int mppButonAction,
                             @Nullable BlackboxRecordEntry.MppPcmd mppPcmd,
                             int appCommand) {

            mTimestamp = timestamp;
            mDroneModel = droneModel;
            mDeviceLocation = deviceLocation;
            mGamePad = gamePad;
            mMppButonAction = mppButonAction;
            mMppPcmd = mppPcmd;
            mAppCommand = appCommand;
        }

        /**
         * Drops references so recycled messages do not keep models, locations or gamepads alive;
         * obtain sets every field again before reuse.
         */
        public void clear() {
            mTimestamp = 0;
            mDroneModel = null;
            mDeviceLocation = null;
            mGamePad = null;
            mMppButonAction = 0;
            mMppPcmd = null;
            // CMD_UNKNOWN is the value update treats as no app command.
            mAppCommand = DroneModel.CMD_UNKNOWN;
        }

        public double getTimestamp() {
            return mTimestamp;
        }

        @Nullable
        public DroneModel getDroneModel() {
            return mDroneModel;
        }

        @Nullable
        public Location getDeviceLocation() {
            return mDeviceLocation;
        }

        @Nullable
        public GamePad getGamePad() {
            return mGamePad;
        }

        public int getMppButonAction() {
            return mMppButonAction;
        }

        @Nullable
        public BlackboxRecordEntry.MppPcmd getMppPcmd() {
            return mMppPcmd;
        }

        public int getAppCommand() {
            return mAppCommand;
        }

        public void setTimestamp(double timestamp) {
            mTimestamp = timestamp;
        }

        public void setDroneModel(@Nullable DroneModel droneModel) {
            mDroneModel = droneModel;
        }

        public void setDeviceLocation(@Nullable Location deviceLocation) {
            mDeviceLocation = deviceLocation;
        }

        public void setGamePad(@Nullable GamePad gamePad) {
            mGamePad = gamePad;
        }

        public void setMppButonAction(int mppButonAction) {
            mMppButonAction = mppButonAction;
        }

        public void setMppPcmd(@Nullable BlackboxRecordEntry.MppPcmd mppPcmd) {
            mMppPcmd = mppPcmd;
        }

        public void setAppCommand(int appCommand) {
            mAppCommand = appCommand;
        }
    }

    /**
     * Source-only marker that lets lint restrict an int to UPDATE or END.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UPDATE, END})
    public @interface MessageType {

    }

    /**
     * Both callbacks are delivered on the main thread, through the handler's main-looper Handler.
     */
    public interface RecordUpdateListener {

        /**
         * Receives a clone, not the live entry, so the listener may keep it while recording
         * continues.
         */
        void onRecordUpdated(@NonNull BlackboxRecordEntry recordEntry);

        /**
         * Called once per quit while a handler exists; the entries are cleared immediately after
         * this returns.
         */
        void onRecordEnded();
    }
}
