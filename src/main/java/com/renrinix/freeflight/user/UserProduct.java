/*
 * Keeps one known product (a drone or a remote controller) as a name, a unique id, a product enum
 * and update status. It can be filled from a live discovery service or from a saved JSON
 * description. getDescription writes that JSON and create reads it back into the matching
 * subclass, accepting both the current product-ID key and an older raw enum key. The live
 * constructor and isSameProduct derive the id the same way for each network type, so a stored
 * product can be matched against one found later. Setters that change persisted values raise
 * mShouldSave, which a caller can read with shouldSave.
 */
package com.renrinix.freeflight.user;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_NETWORK_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryConnection;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceBLEService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceUsbService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProduct {

    /**
     * Type values only choose whether create builds a UserDrone or a UserRemoteCtrl.
     */
    public static final int PRODUCT_DRONE = 0;
    public static final int PRODUCT_REMOTE_CTRL = 1;

    /**
     * These are stored in the description as plain ints. UPDATE_UNKNOWN is what create uses when
     * the key is absent.
     */
    public static final int UPDATE_UNKNOWN = -1;
    public static final int UPDATE_UP_TO_DATE = 0;
    public static final int UPDATE_AVAILABLE_ONLINE = 1;
    public static final int UPDATE_IN_PROGRESS = 2;
    public static final int UPDATE_NEED_INTERNET = 3;
    public static final int UPDATE_NEED_INSTALL = 4;
    public static final int UPDATE_NEED_DOWNLOAD = 5;
    public static final int UPDATE_CONNECT_PRODUCT = 6;
    public static final int UPDATE_SEVERAL_UPDATES_AVAILABLE = 7;
    public static final int UPDATE_CHECKING_SERVER = 8;

    /**
     * getDescription writes only "newProductId", holding the ARDiscoveryService product ID.
     * "productId" holds a raw enum value and is only read, by create, for older descriptions.
     */
    private static final String JSON_NAME_PRODUCT_ID = "newProductId";
    private static final String JSON_NAME_PRODUCT_ENUM = "productId";
    private static final String JSON_NAME_NAME = "name";
    private static final String JSON_NAME_UID = "uid";
    private static final String JSON_NAME_SOFTWARE_VERSION = "softwareVersion";
    private static final String JSON_NAME_UPDATE_STATE = "updateState";

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PRODUCT_DRONE, PRODUCT_REMOTE_CTRL})
    @interface Type {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UPDATE_UNKNOWN, UPDATE_UP_TO_DATE, UPDATE_AVAILABLE_ONLINE, UPDATE_IN_PROGRESS, UPDATE_NEED_INTERNET,
            UPDATE_NEED_INSTALL, UPDATE_NEED_DOWNLOAD, UPDATE_CONNECT_PRODUCT, UPDATE_SEVERAL_UPDATES_AVAILABLE, UPDATE_CHECKING_SERVER})
    @interface UpdateState {}

    @NonNull
    protected final ARDISCOVERY_PRODUCT_ENUM mProduct;
    @NonNull
    private final String mUid;
    @Nullable
    private String mSoftwareVersion;
    @NonNull
    private String mName;
    /**
     * Set to true by the stored-values constructor argument or by a setter that changes a value.
     * Nothing in this class sets it back to false.
     */
    private boolean mShouldSave;
    @UpdateState
    private int mUpdateState;
    /**
     * These four update fields are neither written by getDescription nor raise mShouldSave, so
     * they live only as long as this object.
     */
    private boolean mUpdateMandatory;
    private boolean mNeedTrampolineUpdate;
    @Nullable
    private String mUpdateVersion;
    @Nullable
    private String mAdditionalUpdateVersion;

    /**
     * Stays null for products built by create until setProductNetworkType is called.
     */
    @Nullable
    private ARDISCOVERY_NETWORK_TYPE_ENUM mNetworkType;

    protected UserProduct(@NonNull final ARDiscoveryDeviceService deviceService) {
        mName = deviceService.getName();
        mProduct = ARDiscoveryService.getProductFromProductID(deviceService.getProductID());
        String uId;
        mNetworkType = deviceService.getNetworkType();

        // A net service advertises a txt record. If it parses as JSON with a non-null device id
        // entry, that entry is the uid, otherwise the whole record is.
        if (mNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET) {
            ARDiscoveryDeviceNetService netService = (ARDiscoveryDeviceNetService) deviceService.getDevice();
            uId = netService.getTxtRecord();
            String devID = extractUidFromTxtRecord(uId);
            uId = (devID != null) ? devID : uId;
        } else if (mNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX) {
            ARDiscoveryDeviceUsbService usbService = (ARDiscoveryDeviceUsbService) deviceService.getDevice();
            uId = usbService.getSerial();
        } else {
            // Any type other than NET and USBMUX is taken as Bluetooth LE, so getDevice must then
            // return an ARDiscoveryDeviceBLEService or this cast throws.
            ARDiscoveryDeviceBLEService bleService = (ARDiscoveryDeviceBLEService) deviceService.getDevice();
            uId = bleService.getBluetoothDevice().getAddress();
        }
        mUid = uId;
    }

    protected UserProduct(@NonNull final ARDISCOVERY_PRODUCT_ENUM productType, @NonNull final String name, @NonNull final String uid, final boolean shouldSave, @Nullable String softwareVersion, @UpdateState int updateState) {
        mProduct = productType;
        mName = name;
        // A stored uid may still be a full JSON txt record, so the device id is pulled out here
        // too. A plain serial fails to parse and is kept unchanged.
        String uId = extractUidFromTxtRecord(uid);
        mUid = uId != null ? uId : uid;
        mShouldSave = shouldSave;
        mSoftwareVersion = softwareVersion;
        mUpdateState = updateState;
    }

    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mProduct;
    }

    public void setProductNetworkType(@Nullable ARDISCOVERY_NETWORK_TYPE_ENUM type) {
        mNetworkType = type;
    }

    @Nullable
    public ARDISCOVERY_NETWORK_TYPE_ENUM getNetworkType() {
        return mNetworkType;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public @NonNull String getUid() {
        return mUid;
    }

    /**
     * Writes the fields that create reads back, with two-space indentation. softwareVersion is
     * left out when null, and create then reads it as null again.
     */
    @NonNull
    public String getDescription() {
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(writer);
        jsonWriter.setIndent("  ");

        try {
            jsonWriter.beginObject()
                    .name(JSON_NAME_NAME).value(mName)
                    .name(JSON_NAME_UID).value(mUid)
                    .name(JSON_NAME_PRODUCT_ID).value(ARDiscoveryService.getProductID(mProduct));
            if (mSoftwareVersion != null) {
                jsonWriter.name(JSON_NAME_SOFTWARE_VERSION).value(mSoftwareVersion);
            }
            jsonWriter.name(JSON_NAME_UPDATE_STATE).value(mUpdateState);
            jsonWriter.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                jsonWriter.close();
            } catch (IOException e) {
            }
        }

        return writer.toString();
    }

    public boolean shouldSave() {
        return mShouldSave;
    }

    @Nullable
    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setSoftwareVersion(@Nullable String softwareVersion) {
        if (!TextUtils.equals(mSoftwareVersion, softwareVersion)) {
            mSoftwareVersion = softwareVersion;
            mShouldSave = true;
        }
    }

    public void setName(@Nullable final String name) {
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(mName, name)) {
            mName = name;
            mShouldSave = true;
        }
    }

    /**
     * Returns null unless name, uid and a known product were all found. Unknown keys are skipped,
     * so a description written with extra keys still loads.
     */
    @Nullable
    public static UserProduct create(@Type int type, @NonNull String description) {
        ARDISCOVERY_PRODUCT_ENUM product = null;
        String name = null;
        String uid = null;
        String softwareVersion = null;
        int updateState = UPDATE_UNKNOWN;
        boolean shouldSave = false;
        int oldProductId = -1;

        // If the text is not an object or a value has the wrong type, the IOException is caught
        // and the fields read up to that point are still used.
        JsonReader reader = new JsonReader(new StringReader(description));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                final String name_ = reader.nextName();

                switch (name_) {
                    case JSON_NAME_PRODUCT_ID:
                        oldProductId = reader.nextInt();
                        break;
                    case JSON_NAME_PRODUCT_ENUM:
                        product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(reader.nextInt());
                        break;
                    case JSON_NAME_NAME:
                        name = reader.nextString();
                        break;
                    case JSON_NAME_UID:
                        uid =  reader.nextString();
                        break;
                    case JSON_NAME_SOFTWARE_VERSION:
                        softwareVersion = reader.nextString();
                        break;
                    case JSON_NAME_UPDATE_STATE:
                        // The update state value is consumed here, so the case does not fall into
                        // default, whose skipValue would otherwise consume the following name.
                        updateState = reader.nextInt();
                        break;
                    default:
                        if(reader.hasNext()){
                            reader.skipValue();
                        }
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // After an early failure endObject can throw too. That is caught here, and the result
            // is still built from what was read.
            try {
                reader.endObject();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // "newProductId" wins. For example, with "newProductId": 5 and also "productId": 3, the
        // product comes from getProductFromProductID(5) and the value 3 is ignored.
        if (oldProductId != -1) {
            product = ARDiscoveryService.getProductFromProductID(oldProductId);
        } else if (product != null) {
            // An old enum value is converted with UserSettings.convertOldProductEnum. A successful
            // conversion sets shouldSave, so the product is flagged for writing again.
            product = UserSettings.convertOldProductEnum(product.getValue());
            if (product != null) {
                shouldSave = true;
            }
        }
        // Unknown and MAX enum values count as missing. A valid result is a UserDrone for
        // PRODUCT_DRONE, and a UserRemoteCtrl for any other type value.
        return name == null || uid == null ||
               product == null ||
               product == ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE ||
               product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX ? null : type == PRODUCT_DRONE ? new UserDrone(product, name, uid, shouldSave, softwareVersion, updateState) : new UserRemoteCtrl(product, name, uid, shouldSave, softwareVersion, updateState);
    }

    public @UpdateState int getUpdateState() {
        return mUpdateState;
    }

    public void setUpdateState(@UpdateState int state) {
        if (state != mUpdateState) {
            mUpdateState = state;
            mShouldSave = true;
        }
    }

    /**
     * The product type is compared first, so a different model never matches even with an equal
     * id. The id is then derived as in the live constructor. The same device seen over another
     * network type yields a different id string and does not match.
     */
    public boolean isSameProduct(@NonNull final ARDiscoveryDeviceService productService) {

        // check product IDs first
        ARDISCOVERY_PRODUCT_ENUM productProductType = ARDiscoveryService.getProductFromProductID(productService.getProductID());
        if (productProductType != mProduct)
            return false;

        // fetch uId
        String uId;
        ARDISCOVERY_NETWORK_TYPE_ENUM net_type = productService.getNetworkType();

        if (net_type == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET) {
            ARDiscoveryDeviceNetService netService = (ARDiscoveryDeviceNetService) productService.getDevice();
            uId = netService.getTxtRecord();
            String devID = extractUidFromTxtRecord(uId);
            uId = (devID != null) ? devID : uId;
        } else if (net_type == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX) {
            ARDiscoveryDeviceUsbService usbService = (ARDiscoveryDeviceUsbService) productService.getDevice();
            uId = usbService.getSerial();
        } else {
            ARDiscoveryDeviceBLEService bleService = (ARDiscoveryDeviceBLEService) productService.getDevice();
            uId = bleService.getBluetoothDevice().getAddress();
        }

        return mUid.equals(uId);
    }

    /**
     * Returns null when the text is not a JSON object or lacks a non-null device id. It reads no
     * fields, which is why the constructors can call it before mUid is set.
     */
    @Nullable
    private String extractUidFromTxtRecord(final String txtRecord) {
        String uid = null;

        try {
            JSONObject json = new JSONObject(txtRecord);
            if (!json.isNull(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_DEVICE_ID_KEY)) {
                uid = json.getString(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_DEVICE_ID_KEY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return uid;
    }

    /**
     * Plain accessors for the in-memory update fields. They do not change mShouldSave.
     */
    public boolean isUpdateMandatory() {
        return mUpdateMandatory;
    }

    public void setUpdateMandatory(boolean updateMandatory) {
        mUpdateMandatory = updateMandatory;
    }

    public boolean needTrampolineUpdate() {
        return mNeedTrampolineUpdate;
    }

    public void setNeedTrampolineUpdate(boolean needTrampoline) {
        mNeedTrampolineUpdate = needTrampoline;
    }

    @Nullable
    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setUpdateVersion(@Nullable String updateVersion) {
        mUpdateVersion = updateVersion;
    }

    @Nullable
    public String getAdditionalUpdateVersion() {
        return mAdditionalUpdateVersion;
    }

    public void setAdditionalUpdateVersion(@Nullable String additionalUpdateVersion) {
        mAdditionalUpdateVersion = additionalUpdateVersion;
    }
}
