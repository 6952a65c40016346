/*
 * Holds the fixed descriptive fields of a black-box record: app and device info, product
 * identifiers and firmware versions, and optional remote-controller details. All of them are
 * supplied once, through the constructor. The entry ignores drone-model updates, and its clear()
 * leaves these fields untouched, so getJsonObject() reports the same values for the life of the
 * object. getJsonObject() flattens the fields into one JSON object, nesting the remote-controller
 * details under their own key or writing 0 there when none were given.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Header's black-box record entry.
 * After clear or initialization, this entry is never updated.
 *
 */

public class Header extends BlackboxRecordEntry {

    /**
     * Passed to the base constructor; it is zero here, while the data entries in this package pass
     * 1.
     */
    private static final int MINIMUM_NOTIFY_COUNT = 0;

    private static final String BLACKBOX_VERSION = "blackbox_version";

    private static final String DATE = "date";
    private static final String FREEFLIGHT = "freeflight";
    private static final String DEVICE_OS = "device_os";
    private static final String DEVICE_MODEL = "device_model";
    private static final String ACADEMY_ID = "academy_id";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_FW_SOFT = "product_fw_soft";
    private static final String PRODUCT_FW_HARD = "product_fw_hard";
    private static final String PRODUCT_GPS_VERSION = "product_gps_version";
    private static final String PRODUCT_MOTOR_VERSION = "product_motor_version";
    private static final String PRODUCT_SERIAL = "product_serial";

    /**
     * Key for the nested remote-controller object; the four keys after it are used only inside
     * that nested object, never at the top level.
     */
    private static final String REMOTE_CONTROLLER = "remote_controller";
    private static final String REMOTE_CONTROLLER_TYPE = "Model";
    private static final String REMOTE_CONTROLLER_SERIAL = "PI";
    private static final String REMOTE_CONTROLLER_SOFTWARE_VERSION = "software_version";
    private static final String REMOTE_CONTROLLER_HARDWARE_VERSION = "hardware_version";

    @NonNull
    private String mBlackboxVersion;

    @NonNull
    private String mDate;

    @NonNull
    private String mFfVersion;

    @NonNull
    private String mDeviceModel;

    @NonNull
    private String mDeviceOs;

    @NonNull
    private String mAcademyId;

    @NonNull
    private String mProductId;

    @NonNull
    private String mProductFirm;

    @NonNull
    private String mProductHard;

    @NonNull
    private String mProductGpsVersion;

    @NonNull
    private String mProductMotorVersion;

    @NonNull
    private String mProductSerial;

    /**
     * Null when no remote controller is known; getJsonObject() then writes the number 0 under the
     * remote_controller key instead of an object.
     */
    @Nullable
    private RemoteControllerInformation mRemoteControllerInformation;

    public Header(@NonNull String blackboxVersion, @NonNull String date, @NonNull String ffVersion, @NonNull String deviceOs,
                  @NonNull String deviceModel, @NonNull String academyId, @NonNull String productId, @NonNull String productFirm, @NonNull String productHard,
                  @NonNull String productGpsVersion, @NonNull String productMotorVersion, @NonNull String productSerial,
                  @Nullable RemoteControllerInformation remoteControllerInformation) {
        // Uses the two-argument base constructor, unlike the data entries, which also pass a
        // subtype, and does not call clear() afterwards.
        super(HEADER, MINIMUM_NOTIFY_COUNT);

        mBlackboxVersion = blackboxVersion;
        // The inherited timestamp is fixed at 0 here, and nothing in this class sets it again.
        mTimestamp = 0;
        mDate = date;
        mFfVersion = ffVersion;
        mDeviceOs = deviceOs;
        mDeviceModel = deviceModel;
        mAcademyId = academyId;
        mProductId = productId;
        mProductFirm = productFirm;
        mProductHard = productHard;
        mProductGpsVersion = productGpsVersion;
        mProductMotorVersion = productMotorVersion;
        mProductSerial = productSerial;
        mRemoteControllerInformation = remoteControllerInformation;

    }

    @Override
    public void clear() {
        // Only base-class state is reset; the header fields are kept, so a cleared header still
        // serialises the constructor's values.
        super.clear();
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {}

    @NonNull
    public String getProductSerial() {
        // This is the only accessor; the other fields leave this object only through
        // getJsonObject().
        return mProductSerial;
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        // A new object is built on each call; a JSONException from any put is logged, and the
        // partly filled object is still returned, holding only the keys put before the failure.
        JSONObject jsonHeaderDatas = new JSONObject();
        try {
            jsonHeaderDatas.put(BLACKBOX_VERSION, mBlackboxVersion);
            jsonHeaderDatas.put(PRODUCT_GPS_VERSION, mProductGpsVersion);
            jsonHeaderDatas.put(PRODUCT_FW_SOFT, mProductFirm);
            jsonHeaderDatas.put(DEVICE_OS, mDeviceOs);
            jsonHeaderDatas.put(PRODUCT_SERIAL, mProductSerial);
            jsonHeaderDatas.put(DATE, mDate);
            jsonHeaderDatas.put(FREEFLIGHT, mFfVersion);
            jsonHeaderDatas.put(PRODUCT_FW_HARD, mProductHard);
            // Writing 0 rather than omitting the key keeps remote_controller present whether or
            // not a controller is known, but its JSON type differs: a number when absent, an
            // object when present.
            if (mRemoteControllerInformation == null) {
                jsonHeaderDatas.put(REMOTE_CONTROLLER, 0);
            } else {
                JSONObject remoteJsonObject = new JSONObject();
                remoteJsonObject.put(REMOTE_CONTROLLER_SERIAL, mRemoteControllerInformation.serial);
                remoteJsonObject.put(REMOTE_CONTROLLER_SOFTWARE_VERSION, mRemoteControllerInformation.softwareVersion);
                remoteJsonObject.put(REMOTE_CONTROLLER_HARDWARE_VERSION, mRemoteControllerInformation.hardwareVersion);

                String remoteControllerType;
                // Maps the stored type constant to a product name through the discovery service;
                // any value other than the first three SkyControllerModel constants, for example
                // an unrecognised integer, falls through to the SKYCONTROLLER_NG name.
                if (mRemoteControllerInformation.type == SkyControllerModel.SKYCONTROLLER) {
                    remoteControllerType = ARDiscoveryService.getProductName(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER);
                } else if (mRemoteControllerInformation.type == SkyControllerModel.SKYCONTROLLER_2) {
                    remoteControllerType = ARDiscoveryService.getProductName(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2);
                } else if (mRemoteControllerInformation.type == SkyControllerModel.SKYCONTROLLER_2P) {
                    remoteControllerType = ARDiscoveryService.getProductName(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P);
                } else {
                    remoteControllerType = ARDiscoveryService.getProductName(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG);
                }
                remoteJsonObject.put(REMOTE_CONTROLLER_TYPE, remoteControllerType);

                jsonHeaderDatas.put(REMOTE_CONTROLLER, remoteJsonObject);
            }

            jsonHeaderDatas.put(DEVICE_MODEL, mDeviceModel);
            jsonHeaderDatas.put(PRODUCT_MOTOR_VERSION, mProductMotorVersion);
            jsonHeaderDatas.put(ACADEMY_ID, mAcademyId);
            jsonHeaderDatas.put(PRODUCT_ID, mProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonHeaderDatas;
    }

    /**
     * Immutable snapshot of the connected remote controller; type is matched against
     * SkyControllerModel constants in getJsonObject() to choose the reported model name.
     */
    public static class RemoteControllerInformation {

        public final String serial;
        public final String softwareVersion;
        public final String hardwareVersion;
        public final int type;

        public RemoteControllerInformation(@NonNull String serial, @NonNull String softwareVersion, @NonNull String hardwareVersion, int rcType) {
            super();
            this.serial = serial;
            this.softwareVersion = softwareVersion;
            this.hardwareVersion = hardwareVersion;
            this.type = rcType;
        }
    }
}
