/*
 * Tracks the game pads the app knows about, which one is selected for piloting, and the activity
 * and dialog that game pad input should target. Known pads live in a uid-keyed map of
 * VirtualInputDevice wrappers. A second map holds pads from the latest discovery scan that are not
 * yet known, and selectGamePad moves a pad from that map into the known one. start() hooks the
 * model store so remote controllers and a drone's built-in RC controller become pads and get
 * selected, and the selected device's change listener falls back to another connected pad when its
 * pad disconnects. Lock reasons are kept as a bitmask so several callers can hold game-pad mode
 * locked at once.
 */
package com.renrinix.freeflight.gamepad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.core.ApplicationManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GamePadManager
{
    /**
     * Each reason is a distinct bit, so reasons can be OR-ed into mLockReasons and cleared
     * independently.
     */
    public static final int LOCK_REASON_REGISTRATION_NEEDED = 0x01;
    public static final int LOCK_REASON_FORCE_UPDATE = 0x02;
    public static final int LOCK_REASON_CALIBRATION = 0x04;
    private static final int LOCK_REASON_NONE = 0x00;

    /**
     * Wrapper of the pad currently in use, or null when nothing is selected; its pad is what
     * selection listeners receive.
     */
    @Nullable
    private VirtualInputDevice mSelectedVirtualInputDevice;
    @NonNull
    private final CopyOnWriteArrayList<SelectedGamePadListener> mSelectedGamePadListeners;
    @Nullable
    private Activity mCurrentActivity;
    @NonNull
    private final CopyOnWriteArrayList<CurrentWindowListener> mCurrentWindowListeners;
    @Nullable
    private Dialog mCurrentDialog;
    @NonNull
    private final GamePadDiscovery mGamePadDiscovery;
    /**
     * Known devices keyed by GamePad uid; adding a pad whose uid is already present replaces the
     * entry, as addVirtualInputDevice shows.
     */
    private final Map<String, VirtualInputDevice> mVirtualInputDeviceMap;
    @NonNull
    private final CopyOnWriteArrayList<GamePadListListener> mGamePadListListeners;
    @NonNull
    private final ModelStore mModelStore;
    /**
     * Devices for pads in the latest scan list whose uid was not in mVirtualInputDeviceMap at that
     * moment; cleared and rebuilt on every list change.
     */
    private final Map<String, VirtualInputDevice> mDiscoveryMap;
    /**
     * Last seen connection state of the built-in RC controller pad, so that only transitions can
     * trigger selection.
     */
    private boolean mRcControllerConnected;
    /**
     * RC controller model that currently backs an RcControllerGamePad; listeners registered on
     * earlier models compare against it and stop acting once they are replaced.
     */
    @Nullable
    private RcControllerModel mRcControllerModel;
    /**
     * Bitmask of active LOCK_REASON_* values; game-pad mode is unlocked only when it returns to
     * LOCK_REASON_NONE.
     */
    private int mLockReasons = LOCK_REASON_NONE;
    @NonNull
    private Context mContext;

    /**
     * Watches pads handed to selectGamePad for being deselected from elsewhere.
     */
    @NonNull
    private final GamePad.SelectedListener mSelectedListener = new GamePad.SelectedListener()
    {
        @Override
        public void onSelectedChange(@NonNull GamePad gamePad, boolean selected)
        {
            if (!selected)
            {
                // The listener is detached before unselectGamePad runs, because that method calls
                // setSelected(false) on the same pad again.
                gamePad.removeSelectedListener(mSelectedListener);
                // The manager's selection is torn down only when the deselected pad is the one it
                // holds; any other pad just loses this listener.
                if (mSelectedVirtualInputDevice != null && mSelectedVirtualInputDevice.getGamePad().equals(gamePad))
                {
                    unselectGamePad(gamePad);
                }
            }
        }
    };
    /**
     * Attached only to the selected device: it is added in selectGamePad and removed whenever that
     * device is released.
     */
    @NonNull
    private final VirtualInputDevice.Listener mVirtualInputDeviceListener = new VirtualInputDevice.Listener()
    {
        @Override
        public void onChange(@NonNull VirtualInputDevice virtualInputDevice)
        {
            if (virtualInputDevice == mSelectedVirtualInputDevice)
            {
                // This is the only place selection listeners are notified, so they hear about the
                // selected pad when its device reports a change.
                notifySelectedVirtualInputDeviceChange();
                if (!mSelectedVirtualInputDevice.getGamePad().isConnected())
                {
                    // Fail over to the first connected pad in the known map; HashMap order decides
                    // among several connected pads, and nothing changes if none is connected.
                    for (VirtualInputDevice inputDevice : mVirtualInputDeviceMap.values())
                    {
                        GamePad gamePad = inputDevice.getGamePad();
                        if (gamePad.isConnected())
                        {
                            selectGamePad(gamePad);
                            return;
                        }
                    }
                }
            }
        }
    };
    /**
     * Receives the full scan result on each change and recomputes the set of discovered pads.
     */
    private final DiscoveryBase.ListListener mDiscoveryListListener = new DiscoveryBase.ListListener()
    {
        @Override
        public void onListChange(@NonNull List<GamePad> list)
        {
            Log.d("FF4.GamePad", "onListChange " + list.size());
            mDiscoveryMap.clear();
            for (GamePad gamepad : list)
            {
                // Pads whose uid is already known are skipped; every other pad gets a fresh
                // VirtualInputDevice, even one that was in the previous list.
                if (!mVirtualInputDeviceMap.containsKey(gamepad.getUid()))
                {
                    VirtualInputDevice virtualInputDevice = new VirtualInputDevice(gamepad, GamePadManager.this);
                    mDiscoveryMap.put(gamepad.getUid(), virtualInputDevice);
                }
            }
            notifyGamePadListListeners();
        }
    };

    /**
     * The activity listener is registered here rather than in start(), so mCurrentActivity is
     * tracked from construction on.
     */
    public GamePadManager(@NonNull ApplicationManager applicationManager, @NonNull ModelStore modelStore, @NonNull Context context)
    {
        mGamePadDiscovery = GamePadDiscoveryFactory.create(context);
        mVirtualInputDeviceMap = new HashMap<>();
        mDiscoveryMap = new HashMap<>();
        mCurrentWindowListeners = new CopyOnWriteArrayList<>();
        mSelectedGamePadListeners = new CopyOnWriteArrayList<>();
        mGamePadListListeners = new CopyOnWriteArrayList<>();
        mModelStore = modelStore;
        mContext = context;
        applicationManager.addOnCurrentActivityChangeListener(new ApplicationManager.OnCurrentActivityChangeListener()
        {
            @Override
            public void onCurrentActivityChange(@Nullable Activity activity)
            {
                mCurrentActivity = activity;
                notifyCurrentActivityChange();
            }
        });
    }

    /**
     * Registers two model-store listeners, one for remote controllers and one for the drone's
     * built-in RC controller; nothing here unregisters them.
     */
    public void start()
    {
        // start listen to rc controller
        mModelStore.addRemoteCtrlListener(new ModelStore.RemoteCtrlListener()
        {
            @Override
            public void onRemoteCtrlModelChange(@Nullable Model model)
            {
                // The argument is replaced by the store's current remote-control model, so the
                // callback acts on the latest value.
                model = mModelStore.getRemoteCtrlModel();
                Log.d("FF4.GamePad", "onRemoteCtrlModelChange " + model);
                if (model != null)
                {
                    GamePad gamePad = GamePadFactory.create(model);
                    if (gamePad != null)
                    {
                        // A remote controller takes over the selection, after its device has
                        // replaced any device with the same uid.
                        addVirtualInputDevice(gamePad);
                        selectGamePad(gamePad);
                    }
                }
            }
        });
        // start listen to internal rc controller
        mModelStore.addListener(new ModelStore.Listener()
        {
            @Override
            public void onModelChange(@Nullable Model model)
            {
                if (model instanceof DroneModel)
                {
                    final RcControllerModel rcControllerModel = ((DroneModel) model).getRcControllerModel();
                    if (rcControllerModel != null && rcControllerModel != mRcControllerModel)
                    {
                        // A new game pad and model listener are created only when a different RC
                        // controller model arrives; the shared uid makes the map keep only the
                        // latest.
                        mRcControllerModel = rcControllerModel;
                        final GamePad gamePad = new RcControllerGamePad(rcControllerModel, mContext);
                        addVirtualInputDevice(gamePad);
                        rcControllerModel.addListener(new Model.Listener()
                        {
                            @Override
                            public void onChange()
                            {
                                // A replaced RC model keeps this listener, so its callbacks are
                                // ignored once a newer model is tracked.
                                if (mRcControllerModel != rcControllerModel)
                                {
                                    return;
                                }
                                boolean connected = gamePad.isConnected();
                                if (mRcControllerConnected != connected)
                                {
                                    mRcControllerConnected = connected;
                                    // The RC pad takes the selection only on a transition to
                                    // connected, and only when no pad is selected or the selected
                                    // pad is disconnected, so a connected pad in use keeps the
                                    // selection.
                                    if (connected && (mSelectedVirtualInputDevice == null || !mSelectedVirtualInputDevice.getGamePad().isConnected()))
                                    {
                                        selectGamePad(gamePad);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The old device under the same uid is closed first, so it is not left open after losing its
     * map entry; list listeners are not notified here.
     */
    private void addVirtualInputDevice(@NonNull GamePad gamePad)
    {
        if (mVirtualInputDeviceMap.containsKey(gamePad.getUid()))
        {
            VirtualInputDevice inputDevice = mVirtualInputDeviceMap.get(gamePad.getUid());
            if (inputDevice != null)
            {
                inputDevice.close();
            }
        }
        VirtualInputDevice virtualInputDevice = new VirtualInputDevice(gamePad, this);
        mVirtualInputDeviceMap.put(gamePad.getUid(), virtualInputDevice);
    }

    /**
     * Stops and unselects the current device, then closes every known device and empties the known
     * map; mDiscoveryMap is left as it is.
     */
    public void close()
    {
        if (mSelectedVirtualInputDevice != null)
        {
            mSelectedVirtualInputDevice.close();
            unselectGamePad(mSelectedVirtualInputDevice.getGamePad());
            mSelectedVirtualInputDevice = null;
        }
        for (VirtualInputDevice inputDevice : mVirtualInputDeviceMap.values())
        {
            inputDevice.close();
        }
        mVirtualInputDeviceMap.clear();
    }

    /**
     * Pads are compared by reference, so selecting the instance that is already selected does
     * nothing.
     */
    public void selectGamePad(@NonNull GamePad gamePad)
    {
        GamePad currentGamePad = mSelectedVirtualInputDevice != null ? mSelectedVirtualInputDevice.getGamePad() : null;
        Log.d("FF4.GamePad", "select new game pad " + gamePad + ", old was " + currentGamePad);
        if (currentGamePad != gamePad)
        {
            if (currentGamePad != null)
            {
                // release old pad
                mSelectedVirtualInputDevice.removeListener(mVirtualInputDeviceListener);
                currentGamePad.setSelected(false);
                // The released pad is unlocked as well as deselected.
                currentGamePad.unlockGamePadMode();
                gamePad.removeSelectedListener(mSelectedListener);
            }
            // look up the virtual input device for new pad
            mSelectedVirtualInputDevice = mVirtualInputDeviceMap.get(gamePad.getUid());
            // connect new pad
            gamePad.setSelected(true);
            gamePad.addSelectedListener(mSelectedListener);
            // A pad that is not yet known but was in the last scan is promoted: its discovered
            // device becomes the known entry for that uid.
            if (mSelectedVirtualInputDevice == null)
            {
                mSelectedVirtualInputDevice = mDiscoveryMap.get(gamePad.getUid());
                if (mSelectedVirtualInputDevice == null)
                {
                    mVirtualInputDeviceMap.remove(gamePad.getUid());
                }
                else
                {
                    mVirtualInputDeviceMap.put(gamePad.getUid(), mSelectedVirtualInputDevice);
                }
            }
            // start newly selected pad
            if (mSelectedVirtualInputDevice == null)
            {
                Log.w("FF4.GamePad", "selected game pad " + gamePad + " but cannot find a virtual input device for it");
            }
            else
            {
                // start() runs before the listener is attached, so the listener sees only changes
                // that follow the device's start.
                mSelectedVirtualInputDevice.start();
                mSelectedVirtualInputDevice.addListener(mVirtualInputDeviceListener);
            }
        }
    }

    /**
     * Picks the first connected pad that is not the built-in RC controller, in HashMap order; if
     * there is none, the selection stays as it is.
     */
    public void selectDefaultGamePad()
    {
        for (VirtualInputDevice virtualInputDevice : mVirtualInputDeviceMap.values())
        {
            GamePad gamePad = virtualInputDevice.getGamePad();
            if (gamePad.isConnected() && !(gamePad instanceof RcControllerGamePad))
            {
                selectGamePad(gamePad);
                break;
            }
        }
    }

    /**
     * Marks the given pad unselected and stops whichever device is currently selected, without
     * comparing the two; selection listeners are not called here.
     */
    public void unselectGamePad(@NonNull GamePad gamePad)
    {
        Log.d("FF4.GamePad", "unselectGamePad: ");
        gamePad.setSelected(false);
        if (mSelectedVirtualInputDevice != null)
        {
            // release old pad
            mSelectedVirtualInputDevice.removeListener(mVirtualInputDeviceListener);
            mSelectedVirtualInputDevice.stop();
            mSelectedVirtualInputDevice = null;
        }
    }

    /**
     * Only the known-map entry is dropped; the pad can then show up in the discovered list on the
     * next scan update.
     */
    public void forget(@NonNull GamePad gamePad)
    {
        mVirtualInputDeviceMap.remove(gamePad.getUid());
    }

    @Nullable
    public GamePad getSelectedGamePad()
    {
        return mSelectedVirtualInputDevice != null ? mSelectedVirtualInputDevice.getGamePad() : null;
    }

    /**
     * A listener that is already registered is not added twice but still receives the current pad,
     * which is null when nothing is selected.
     */
    public void addSelectedGamePadListener(@NonNull SelectedGamePadListener listener)
    {
        mSelectedGamePadListeners.addIfAbsent(listener);
        // notify new listener of current selected pad
        listener.onGamePadChange(mSelectedVirtualInputDevice != null ? mSelectedVirtualInputDevice.getGamePad() : null);
    }

    public void removeSelectedGamePadListener(@NonNull SelectedGamePadListener listener)
    {
        mSelectedGamePadListeners.remove(listener);
    }

    private void notifySelectedVirtualInputDeviceChange()
    {
        for (SelectedGamePadListener listener : mSelectedGamePadListeners)
        {
            listener.onGamePadChange(mSelectedVirtualInputDevice != null ? mSelectedVirtualInputDevice.getGamePad() : null);
        }
    }

    /**
     * New listeners get the current activity and dialog straight away, so they need no separate
     * query.
     */
    public void addCurrentWindowListener(@NonNull CurrentWindowListener listener)
    {
        mCurrentWindowListeners.addIfAbsent(listener);
        // notify new listener of current activity and dialog
        listener.onCurrentActivityChange(mCurrentActivity);
        listener.onCurrentDialogChange(mCurrentDialog);
    }

    public void removeCurrentWindowListener(@NonNull CurrentWindowListener listener)
    {
        mCurrentWindowListeners.remove(listener);
    }

    private void notifyCurrentActivityChange()
    {
        for (CurrentWindowListener listener : mCurrentWindowListeners)
        {
            listener.onCurrentActivityChange(mCurrentActivity);
        }
    }

    private void notifyCurrentDialogChange()
    {
        for (CurrentWindowListener listener : mCurrentWindowListeners)
        {
            listener.onCurrentDialogChange(mCurrentDialog);
        }
    }

    public void addGamePadListListener(@NonNull GamePadListListener listener)
    {
        mGamePadListListeners.addIfAbsent(listener);
        // List listeners get the same immediate replay, with fresh snapshots of both maps.
        listener.onGamePadListChange(getList(mVirtualInputDeviceMap), getList(mDiscoveryMap));
    }

    public void removeGamePadListListener(@NonNull GamePadListListener listener)
    {
        mGamePadListListeners.remove(listener);
    }

    private void notifyGamePadListListeners()
    {
        List<GamePad> knownGamePads = getList(mVirtualInputDeviceMap);
        List<GamePad> discoveredGamePads = getList(mDiscoveryMap);
        for (GamePadListListener listener : mGamePadListListeners)
        {
            listener.onGamePadListChange(knownGamePads, discoveredGamePads);
        }
    }

    /**
     * Builds a new list on each call, so listeners can keep or change it without touching the
     * maps.
     */
    @NonNull
    private List<GamePad> getList(@NonNull Map<String, VirtualInputDevice> inputDeviceMap)
    {
        List<GamePad> list = new ArrayList<>();
        for (VirtualInputDevice virtualInputDevice : inputDeviceMap.values())
        {
            list.add(virtualInputDevice.getGamePad());
        }
        return list;
    }

    /**
     * Scanning starts before the list listener is attached; stopScan undoes both steps in reverse
     * order and leaves mDiscoveryMap as it was.
     */
    public void startScan()
    {
        mGamePadDiscovery.startScan();
        mGamePadDiscovery.addListListener(mDiscoveryListListener);
    }

    public void stopScan()
    {
        mGamePadDiscovery.removeListListener(mDiscoveryListListener);
        mGamePadDiscovery.stopScan();
    }

    /**
     * Activity changes arrive from ApplicationManager, but the dialog is known only through this
     * setter.
     */
    public void setCurrentDialog(@Nullable Dialog dialog)
    {
        mCurrentDialog = dialog;
        notifyCurrentDialogChange();
    }

    private void lockGamePadMode()
    {
        GamePad gamePad = getSelectedGamePad();
        if (gamePad != null)
        {
            gamePad.lockGamePadMode();
        }
    }

    private void unlockGamePadMode()
    {
        GamePad gamePad = getSelectedGamePad();
        if (gamePad != null)
        {
            gamePad.unlockGamePadMode();
        }
    }

    /**
     * Example: locking REGISTRATION_NEEDED (0x01) and then CALIBRATION (0x04) gives 0x05;
     * unlocking CALIBRATION leaves 0x01 and the pad stays locked, and unlocking
     * REGISTRATION_NEEDED as well gives 0x00 and unlocks it. Each lock call is passed on to the
     * selected pad.
     */
    public void lockGamePadMode(@LockReason int reason)
    {
        mLockReasons |= reason;
        lockGamePadMode();
    }

    public void unlockGamePadMode(@LockReason int reason)
    {
        mLockReasons &= ~reason;
        if (mLockReasons == LOCK_REASON_NONE)
        {
            unlockGamePadMode();
        }
    }

    /**
     * Source-only IntDef for lint checks; LOCK_REASON_NONE is left out of the list, so lint flags
     * it if it is passed as a reason.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {LOCK_REASON_REGISTRATION_NEEDED, LOCK_REASON_FORCE_UPDATE, LOCK_REASON_CALIBRATION})
    public @interface LockReason
    {
    }

    /**
     * Called with null when nothing is selected.
     */
    public interface SelectedGamePadListener
    {
        void onGamePadChange(@Nullable GamePad gamePad);
    }

    protected interface CurrentWindowListener
    {
        /**
         * Receives the current activity when it changes, or {@code null} when no activity is
         * available.
         */
        void onCurrentActivityChange(@Nullable Activity activity);

        /**
         * Receives the current dialog when it changes, or {@code null} when no dialog is
         * available.
         */
        void onCurrentDialogChange(@Nullable Dialog dialog);
    }

    public interface GamePadListListener
    {
        /**
         * Receives the known game pads and the game pads found by the current scan.
         *
         * @param gamePads          known game pads
         * @param discoveredGamePad discovered game pads not yet known
         */
        void onGamePadListChange(@NonNull List<GamePad> gamePads, @NonNull List<GamePad> discoveredGamePad);
    }
}
