/*
 * Keeps the user's current and previously known drones and remote controllers in a private
 * SharedPreferences file, with in-memory copies for fast access. Each product's description string
 * is stored under its own uid as the key, two string sets list the known uids, and two further
 * keys hold the current uids. Setting, forgetting or updating a current product changes the
 * in-memory fields first, then writes preferences with apply, then notifies the matching
 * listeners. The current product objects are rebuilt lazily from their stored descriptions by
 * getUserDrone and getUserRemoteCtrl. Drone uids ending in "_bridged" are held in memory but are
 * not persisted by setCurrentUserDrone, setCurrentUserDroneUid or saveProduct.
 */
package com.renrinix.freeflight.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.freeflight.update.UpdateSyncable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserSettings
{
    private static final String TAG = UserSettings.class.getSimpleName();

    private static final String PREFERENCE_FILENAME = "user_settings";

    private static final String KEY_KNOWN_DRONE_LIST = "known_drones";
    private static final String KEY_KNOWN_REMOTE_CTRL_LIST = "known_remote_ctrl";

    private static final String KEY_CURRENT_DRONE_ID = "current_drone_id";
    private static final String KEY_CURRENT_REMOTE_CTRL_ID = "current_remote_ctrl_id";

    /**
     * Marker key: when the constructor does not find it, the whole preference file is wiped once
     * and the marker is written, so every stored product from before is dropped on that first run.
     */
    private static final String KEY_CLEARED_TO_GET_PROPER_UIDS = "cleared_to_get_proper_uids";

    /**
     * Carries no data; listeners read the new state back through getUserDrone or
     * getCurrentDroneId.
     */
    public interface OnUserDroneChangeListener
    {
        void onChange ();
    }

    @NonNull
    private final SharedPreferences mSharedPreferences;
    @NonNull
    private final Context mContext;

    /**
     * Mutable copy of the stored uid set; every write persists the whole set again with
     * putStringSet.
     */
    @NonNull
    private final Set<String> mKnownDroneSet;
    /**
     * Can be null while mCurrentUserDrone is set (a "_bridged" drone), and non-null while
     * mCurrentUserDrone is still null (restored by the constructor but not yet loaded by
     * getUserDrone).
     */
    @Nullable
    private String mCurrentDroneId;
    @Nullable
    private UserDrone mCurrentUserDrone;

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners from inside onChange, because
     * the notify loop iterates over a snapshot.
     */
    @NonNull
    private final CopyOnWriteArrayList<OnUserDroneChangeListener> mOnUserDroneChangeListeners;

    public interface OnUserRemoteCtrlChangeListener
    {
        void onChange ();
    }

    @NonNull
    private final Set<String> mKnownRemoteCtrlSet;
    @Nullable
    private String mCurrentRemoteCtrlId;
    @Nullable
    private UserRemoteCtrl mCurrentUserRemoteCtrl;

    @NonNull
    private final CopyOnWriteArrayList<OnUserRemoteCtrlChangeListener> mOnUserRemoteCtrlChangeListeners;

    public UserSettings (@NonNull Context context)
    {
        mContext = context;
        mOnUserDroneChangeListeners = new CopyOnWriteArrayList<>();
        mOnUserRemoteCtrlChangeListeners = new CopyOnWriteArrayList<>();
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);


        // Editor.clear runs before the puts regardless of call order, so the marker written
        // alongside it survives; apply updates the in-memory preferences at once, so the reads
        // below already see the cleared file.
        if (!mSharedPreferences.contains(KEY_CLEARED_TO_GET_PROPER_UIDS))
        {
            Log.i(TAG, "Clearing known drone list to remove unproper uids");
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.clear();
            editor.putBoolean(KEY_CLEARED_TO_GET_PROPER_UIDS, true);
            editor.apply();
        }

        // Drone
        Set<String> droneSet = mSharedPreferences.getStringSet(KEY_KNOWN_DRONE_LIST, new HashSet<String>());
        // The set returned by getStringSet must not be modified, so it is copied before being used
        // as the mutable known set.
        mKnownDroneSet = new HashSet<>(droneSet);
        mCurrentDroneId = mSharedPreferences.getString(KEY_CURRENT_DRONE_ID, null);

        // Remote ctrl
        Set<String> remoteCtrlSet = mSharedPreferences.getStringSet(KEY_KNOWN_REMOTE_CTRL_LIST, new HashSet<String>());
        mKnownRemoteCtrlSet = new HashSet<>(remoteCtrlSet);
        mCurrentRemoteCtrlId = mSharedPreferences.getString(KEY_CURRENT_REMOTE_CTRL_ID, null);
    }

    /**
     * Does nothing when the current drone already reports the same product. Otherwise a new
     * UserDrone is built; a normal uid goes through the private overload, which records and
     * persists it, while a "_bridged" uid is only kept in memory with a null id, so nothing is
     * written but listeners are still notified.
     */
    public void setCurrentUserDrone (@NonNull ARDiscoveryDeviceService deviceService)
    {
        if ((mCurrentUserDrone == null) || !mCurrentUserDrone.isSameProduct(deviceService))
        {
            UserDrone currentUserDrone = new UserDrone(deviceService);
            if (!currentUserDrone.getUid().endsWith("_bridged"))
            {
                setCurrentUserDrone(currentUserDrone);
            }
            else
            {
                mCurrentUserDrone = currentUserDrone;
                mCurrentDroneId = null;
                notifyUserDroneChange();
            }
        }
    }

    /**
     * Order matters: the uid is added to the known set before saveCurrentDrone so the saved set
     * contains it, and listeners run last so they read state that is already stored.
     */
    private void setCurrentUserDrone (@NonNull UserDrone userDrone)
    {
        mCurrentUserDrone = userDrone;
        mCurrentDroneId = mCurrentUserDrone.getUid();

        addToKnownDroneSet(mCurrentDroneId);
        saveCurrentDrone();
        notifyUserDroneChange();
    }

    /**
     * HashSet.add returns true only for a uid not yet present, so the forced update check fires
     * once per newly seen product, not on every reconnection.
     */
    private void addToKnownDroneSet (@Nullable String droneId)
    {
        if (mKnownDroneSet.add(droneId))
        {
            UpdateSyncable.forceNextUpdateCheck(mContext);
        }
    }

    /**
     * Does nothing when no drone object is in memory, even if a current id was restored from
     * preferences. The fields are cleared first and the object kept in a local, so unregistering
     * also drops the drone from the known list and deletes its stored description.
     */
    public void forgetCurrentUserDrone ()
    {
        if (mCurrentUserDrone != null)
        {
            UserDrone userDrone = mCurrentUserDrone;
            mCurrentUserDrone = null;
            mCurrentDroneId = null;

            unregisterUserDrone(userDrone);

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(KEY_CURRENT_DRONE_ID);
            editor.apply();

            notifyUserDroneChange();
        }
    }

    /**
     * Adds the product to the known list and stores its description without touching the current
     * drone; unlike saveProduct, it does not skip "_bridged" uids.
     */
    public void registerUserDrone (@NonNull ARDiscoveryDeviceService deviceService)
    {
        UserDrone drone = new UserDrone(deviceService);
        addToKnownDroneSet(drone.getUid());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(KEY_KNOWN_DRONE_LIST, mKnownDroneSet);
        editor.putString(drone.getUid(), drone.getDescription());
        editor.apply();
    }

    /**
     * Removes the uid from the known set and deletes its description, but leaves the current drone
     * id and field as they are.
     */
    public void unregisterUserDrone (@NonNull UserDrone userDrone)
    {
        mKnownDroneSet.remove(userDrone.getUid());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(KEY_KNOWN_DRONE_LIST, mKnownDroneSet);
        editor.remove(userDrone.getUid());
        editor.apply();
    }

    /**
     * addIfAbsent keeps a listener from being registered twice; the immediate onChange lets the
     * new listener sync with the present state, and it runs even when the listener was already
     * registered.
     */
    public void addOnUserDroneChangeListener (@NonNull OnUserDroneChangeListener listener)
    {
        mOnUserDroneChangeListeners.addIfAbsent(listener);
        listener.onChange();
    }

    public void removeOnUserDroneChangeListener (@NonNull OnUserDroneChangeListener listener)
    {
        mOnUserDroneChangeListeners.remove(listener);
    }

    /**
     * For the same product only the network type is updated in place, with no save and no
     * notification. Any other product becomes current, is added to the known set, is persisted and
     * triggers the listeners; there is no "_bridged" check here.
     */
    public void setCurrentUserRemoteCtrl (@NonNull ARDiscoveryDeviceService deviceService)
    {
        if ((mCurrentUserRemoteCtrl != null) && mCurrentUserRemoteCtrl.isSameProduct(deviceService))
        {
            mCurrentUserRemoteCtrl.setProductNetworkType(deviceService.getNetworkType());
        }
        else
        {
            mCurrentUserRemoteCtrl = new UserRemoteCtrl(deviceService);
            mCurrentRemoteCtrlId = mCurrentUserRemoteCtrl.getUid();

            addToKnownRemoteCtrlSet(mCurrentRemoteCtrlId);
            saveCurrentRemoteCtrl();
            notifyUserRemoteCtrlChange();
        }
    }

    /**
     * HashSet.add returns true only for a new uid, so the forced update check fires once per newly
     * seen controller.
     */
    private void addToKnownRemoteCtrlSet (@Nullable String remoteCtrlId)
    {
        if (mKnownRemoteCtrlSet.add(remoteCtrlId))
        {
            UpdateSyncable.forceNextUpdateCheck(mContext);
        }
    }

    public void registerUserRemoteCtrl (@NonNull ARDiscoveryDeviceService deviceService)
    {
        UserRemoteCtrl remoteCtrl = new UserRemoteCtrl(deviceService);
        addToKnownRemoteCtrlSet(remoteCtrl.getUid());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(KEY_KNOWN_REMOTE_CTRL_LIST, mKnownRemoteCtrlSet);
        editor.putString(remoteCtrl.getUid(), remoteCtrl.getDescription());
        editor.apply();
    }

    public void unregisterUserRemoteCtrl (@NonNull UserRemoteCtrl userRemoteCtrl)
    {
        mKnownRemoteCtrlSet.remove(userRemoteCtrl.getUid());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(KEY_KNOWN_REMOTE_CTRL_LIST, mKnownRemoteCtrlSet);
        editor.remove(userRemoteCtrl.getUid());
        editor.apply();
    }

    /**
     * Unlike forgetCurrentUserDrone, this clears only the current id: the controller stays in the
     * known set and its description stays stored.
     */
    public void forgetCurrentUserRemoteCtrl ()
    {
        if (mCurrentUserRemoteCtrl != null)
        {
            mCurrentUserRemoteCtrl = null;
            mCurrentRemoteCtrlId = null;

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(KEY_CURRENT_REMOTE_CTRL_ID);
            editor.apply();

            notifyUserRemoteCtrlChange();
        }
    }

    /**
     * Dispatches on the runtime type; a UserProduct that is neither a UserDrone nor a
     * UserRemoteCtrl is not saved.
     */
    public void saveProduct (@NonNull UserProduct userProduct)
    {
        if (userProduct instanceof UserDrone)
        {
            saveProduct(userProduct, KEY_KNOWN_DRONE_LIST, mKnownDroneSet);
        }
        else if (userProduct instanceof UserRemoteCtrl)
        {
            saveProduct(userProduct, KEY_KNOWN_REMOTE_CTRL_LIST, mKnownRemoteCtrlSet);
        }
    }

    /**
     * "_bridged" uids are skipped entirely. Otherwise the known set and the description are
     * written in one editor, so both land in the same apply.
     */
    private void saveProduct (@NonNull UserProduct userProduct, @NonNull String knownProductKey,
                              @NonNull Set<String> knownProductSet)
    {
        String productId = userProduct.getUid();
        if (!productId.endsWith("_bridged"))
        {
            if (!knownProductSet.contains(productId))
            {
                knownProductSet.add(productId);
            }
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putStringSet(knownProductKey, knownProductSet);
            editor.putString(productId, userProduct.getDescription());
            editor.apply();
        }
    }

    /**
     * Writes the known set, the current drone's description and the current id together; callers
     * add the uid to mKnownDroneSet beforehand so the saved set includes it.
     */
    private void saveCurrentDrone ()
    {
        if (mCurrentUserDrone != null)
        {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putStringSet(KEY_KNOWN_DRONE_LIST, mKnownDroneSet);
            editor.putString(mCurrentUserDrone.getUid(), mCurrentUserDrone.getDescription());
            editor.putString(KEY_CURRENT_DRONE_ID, mCurrentDroneId);
            editor.apply();
        }
    }

    /**
     * Same as saveCurrentDrone for the controller: known set, description and current id go out in
     * one apply.
     */
    private void saveCurrentRemoteCtrl ()
    {
        if (mCurrentUserRemoteCtrl != null)
        {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putStringSet(KEY_KNOWN_REMOTE_CTRL_LIST, mKnownRemoteCtrlSet);
            editor.putString(mCurrentUserRemoteCtrl.getUid(), mCurrentUserRemoteCtrl.getDescription());
            editor.putString(KEY_CURRENT_REMOTE_CTRL_ID, mCurrentRemoteCtrlId);
            editor.apply();
        }
    }

    public void addOnUserRemoteCtrlChangeListener (@NonNull OnUserRemoteCtrlChangeListener listener)
    {
        mOnUserRemoteCtrlChangeListeners.addIfAbsent(listener);
        listener.onChange();
    }

    public void removeOnUserRemoteCtrlChangeListener (@NonNull OnUserRemoteCtrlChangeListener listener)
    {
        mOnUserRemoteCtrlChangeListeners.remove(listener);
    }

    /**
     * Runs on the caller's thread; each listener is called in registration order.
     */
    private void notifyUserDroneChange ()
    {
        for (OnUserDroneChangeListener listener : mOnUserDroneChangeListeners)
        {
            listener.onChange();
        }
    }

    private void notifyUserRemoteCtrlChange ()
    {
        for (OnUserRemoteCtrlChangeListener listener : mOnUserRemoteCtrlChangeListeners)
        {
            listener.onChange();
        }
    }

    /**
     * Lazy load: after construction only the id is known, so the description stored under that id
     * is parsed by UserDrone.create. A description that fails to parse is deleted together with
     * the current-id key, though mCurrentDroneId stays set in memory; a parsed drone that reports
     * shouldSave has its description rewritten.
     */
    @Nullable
    public UserDrone getUserDrone ()
    {
        if ((mCurrentUserDrone == null) && (mCurrentDroneId != null))
        {
            String droneInfo = mSharedPreferences.getString(mCurrentDroneId, null);
            if (droneInfo != null)
            {
                mCurrentUserDrone = UserDrone.create(droneInfo);
                if (mCurrentUserDrone == null)
                {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.remove(KEY_CURRENT_DRONE_ID);
                    editor.remove(mCurrentDroneId);
                    editor.apply();
                }
                else if (mCurrentUserDrone.shouldSave())
                {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString(mCurrentUserDrone.getUid(), mCurrentUserDrone.getDescription());
                    editor.apply();
                }
            }
        }
        return mCurrentUserDrone;
    }

    @Nullable
    public String getCurrentDroneId ()
    {
        return mCurrentDroneId;
    }

    /**
     * Same lazy load as getUserDrone for the controller, including removal of an unparsable entry
     * and rewriting when shouldSave reports true.
     */
    @Nullable
    public UserRemoteCtrl getUserRemoteCtrl ()
    {
        if ((mCurrentUserRemoteCtrl == null) && (mCurrentRemoteCtrlId != null))
        {
            String remoteCtrlInfo = mSharedPreferences.getString(mCurrentRemoteCtrlId, null);
            if (remoteCtrlInfo != null)
            {
                mCurrentUserRemoteCtrl = UserRemoteCtrl.create(remoteCtrlInfo);
                if (mCurrentUserRemoteCtrl == null)
                {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.remove(KEY_CURRENT_REMOTE_CTRL_ID);
                    editor.remove(mCurrentRemoteCtrlId);
                    editor.apply();
                }
                else if (mCurrentUserRemoteCtrl.shouldSave())
                {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString(mCurrentUserRemoteCtrl.getUid(), mCurrentUserRemoteCtrl.getDescription());
                    editor.apply();
                }
            }
        }
        return mCurrentUserRemoteCtrl;
    }

    /**
     * Maps the legacy integer product codes listed below to ARDISCOVERY_PRODUCT_ENUM; for example
     * 0x5 gives ARDISCOVERY_PRODUCT_BEBOP_2, while an unlisted code such as 0x1 gives null.
     */
    @Nullable
    public static ARDISCOVERY_PRODUCT_ENUM convertOldProductEnum (int oldProductEnumValue)
    {
        ARDISCOVERY_PRODUCT_ENUM product;
        switch (oldProductEnumValue)
        {
            case 0x0:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;
                break;
            case 0x2:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER;
                break;
            case 0x5:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
                break;
            case 0x7:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE;
                break;
            case 0x8:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE;
                break;
            case 0x9:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT;
                break;
            case 0xa:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK;
                break;
            case 0xb:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL;
                break;
            case 0xc:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3;
                break;
            case 0xd:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_WINGX;
                break;
            case 0xe:
                product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2;
                break;
            default:
                product = null;
                break;
        }
        return product;
    }


    /**
     * Works only on stored data: it rebuilds the product from the description under productUid,
     * sets its update state and saves it through saveProduct. A null uid, a missing description or
     * an unparsable one means nothing is written.
     */
    private void setProductUpdateState (@Nullable String productUid, int updateState, int productType)
    {
        if (productUid != null)
        {
            String productDescription = mSharedPreferences.getString(productUid, null);
            if (productDescription != null)
            {
                UserProduct userProduct = UserProductFactory.create(productType, productDescription);
                if (userProduct != null)
                {
                    userProduct.setUpdateState(updateState);
                    if (userProduct.shouldSave())
                    {
                        saveProduct(userProduct);
                    }
                }
            }
        }
    }

    /**
     * TextUtils.equals accepts nulls. The in-memory drone is updated as well; otherwise a later
     * saveCurrentDrone would write its old state back over the one stored here.
     */
    public void setDroneUpdateState (@Nullable String productUid, int updateState)
    {
        if ((mCurrentUserDrone != null) && (TextUtils.equals(mCurrentDroneId, productUid)))
        {
            mCurrentUserDrone.setUpdateState(updateState);
        }
        setProductUpdateState(productUid, updateState, UserProduct.PRODUCT_DRONE);
    }

    /**
     * Same pairing as setDroneUpdateState: the in-memory controller is updated first so a later
     * saveCurrentRemoteCtrl does not write the old state back.
     */
    public void setRemoteCtrlUpdateState (@Nullable String productUid, int updateState)
    {
        if ((mCurrentUserRemoteCtrl != null) && (TextUtils.equals(mCurrentRemoteCtrlId, productUid)))
        {
            mCurrentUserRemoteCtrl.setUpdateState(updateState);
        }
        setProductUpdateState(productUid, updateState, UserProduct.PRODUCT_REMOTE_CTRL);
    }

    /**
     * Persists only when the drone reports shouldSave, and through saveCurrentDrone, so the known
     * set and current id are written again too.
     */
    public void setCurrentUserDroneVersion (@NonNull String softwareVersion)
    {
        if (mCurrentUserDrone != null)
        {
            mCurrentUserDrone.setSoftwareVersion(softwareVersion);
            if (mCurrentUserDrone.shouldSave())
            {
                saveCurrentDrone();
            }
        }
    }

    public void setCurrentUserDroneName (@NonNull String name)
    {
        if (mCurrentUserDrone != null)
        {
            mCurrentUserDrone.setName(name);
            if (mCurrentUserDrone.shouldSave())
            {
                saveCurrentDrone();
            }
        }
    }

    /**
     * Applies only to a current drone that has no id yet (the "_bridged" case) and a non-empty uid
     * that is not "_bridged". The drone is rebuilt with the new uid, keeping product, name,
     * software version and update state, then recorded, persisted and announced by the private
     * setCurrentUserDrone.
     */
    public void setCurrentUserDroneUid (@NonNull String uid)
    {
        if ((mCurrentUserDrone != null) && (mCurrentDroneId == null) && !TextUtils.isEmpty(uid) && !uid.endsWith(
                "_bridged"))
        {
            Log.i(TAG, "setting uid : " + uid + " to user drone with name : " + mCurrentUserDrone.getName());
            UserDrone currentDrone = new UserDrone(mCurrentUserDrone.getProduct(), mCurrentUserDrone.getName(), uid,
                                                   true,
                                                   mCurrentUserDrone.getSoftwareVersion(),
                                                   mCurrentUserDrone.getUpdateState());
            setCurrentUserDrone(currentDrone);
        }
    }

    public void setCurrentUserRemoteCtrlVersion (@NonNull String softwareVersion)
    {
        if (mCurrentUserRemoteCtrl != null)
        {
            mCurrentUserRemoteCtrl.setSoftwareVersion(softwareVersion);
            if (mCurrentUserRemoteCtrl.shouldSave())
            {
                saveCurrentRemoteCtrl();
            }
        }
    }

    /**
     * The current uid is skipped so each caller can append its in-memory current object exactly
     * once. Uids with no stored description or one that fails to parse are dropped silently.
     */
    @NonNull
    private List<UserProduct> getKnownProducts (@NonNull Set<String> mKnownProductsUids, int type,
                                                @Nullable String currentProductId)
    {
        List<UserProduct> knownProducts = new ArrayList<>(mKnownProductsUids.size());
        for (String productUid : mKnownProductsUids)
        {
            if (!TextUtils.equals(productUid, currentProductId))
            {
                String droneDescription = mSharedPreferences.getString(productUid, null);
                if (droneDescription != null)
                {
                    UserProduct userProduct = UserProductFactory.create(type, droneDescription);
                    if (userProduct != null)
                    {
                        knownProducts.add(userProduct);
                    }
                }
            }
        }

        return knownProducts;
    }

    /**
     * Calls getUserDrone so a drone restored only by id is loaded before being appended. Example:
     * known {A, B} with current A gives B parsed from preferences, then A from memory.
     */
    @NonNull
    public List<UserProduct> getKnownDrones ()
    {
        List<UserProduct> knownProducts = getKnownProducts(mKnownDroneSet, UserProduct.PRODUCT_DRONE,
                                                           mCurrentDroneId);
        if (getUserDrone() != null)
        {
            knownProducts.add(mCurrentUserDrone);
        }

        Log.i(TAG, "known drones :");
        for (UserProduct product : knownProducts)
        {
            Log.i(TAG, "\t"+product.getName()+" : "+product.getUid());
        }

        return knownProducts;
    }

    /**
     * Reads mCurrentUserRemoteCtrl directly rather than through getUserRemoteCtrl, so a current
     * controller restored only by id is absent: getKnownProducts skips its uid and the field is
     * still null.
     */
    @NonNull
    public List<UserProduct> getKnownRemoteCtrls ()
    {
        List<UserProduct> knownProducts = getKnownProducts(mKnownRemoteCtrlSet, UserProduct.PRODUCT_REMOTE_CTRL, mCurrentRemoteCtrlId);
        if (mCurrentUserRemoteCtrl != null)
        {
            knownProducts.add(mCurrentUserRemoteCtrl);
        }
        return knownProducts;
    }
}
