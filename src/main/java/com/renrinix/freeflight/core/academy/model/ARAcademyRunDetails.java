package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run detailed infos.
 */
public class ARAcademyRunDetails {
    /**
     * Compared by checkJsonValue so that the string "null" counts as absent, just like JSON null.
     */
    private static final String ARACADEMY_RUNDETAILS_NULL = "null";
    private static final String ARACADEMY_RUNDETAILS_TAG = "ARAcademyRunDetails";

    /**
     * These keys are used both by Gson through SerializedName and by the JSONObject constructor.
     * They must stay identical to the server field names.
     */
    private static final String ARACADEMY_RUNDETAILS_VERSION = "version";
    private static final String ARACADEMY_RUNDETAILS_DATE = "date";
    private static final String ARACADEMY_RUNDETAILS_PRODUCT_ID = "product_id";
    private static final String ARACADEMY_RUNDETAILS_SERIAL_NUMBER = "serial_number";
    private static final String ARACADEMY_RUNDETAILS_PRODUCT_NAME = "product_name";
    private static final String ARACADEMY_RUNDETAILS_UUID = "uuid";
    private static final String ARACADEMY_RUNDETAILS_CONTROLLER_MODEL = "controller_model";
    private static final String ARACADEMY_RUNDETAILS_CONTROLLER_APPLICATION = "controller_application";
    private static final String ARACADEMY_RUNDETAILS_PRODUCT_ACCESSORY = "product_accessory";
    private static final String ARACADEMY_RUNDETAILS_PRODUCT_STYLE = "product_style";
    private static final String ARACADEMY_RUNDETAILS_GPS_AVAILABLE = "gps_available";
    private static final String ARACADEMY_RUNDETAILS_GPS_LATITUDE = "gps_latitude";
    private static final String ARACADEMY_RUNDETAILS_GPS_LONGITUDE = "gps_longitude";
    private static final String ARACADEMY_RUNDETAILS_CRASH = "crash";
    private static final String ARACADEMY_RUNDETAILS_JUMP = "jump";
    private static final String ARACADEMY_RUNDETAILS_RUN_TIME = "run_time";
    private static final String ARACADEMY_RUNDETAILS_TOTAL_RUN_TIME = "total_run_time";
    private static final String ARACADEMY_RUNDETAILS_HARDWARE_VERSION = "hardware_version";
    private static final String ARACADEMY_RUNDETAILS_SOFTWARE_VERSION = "software_version";
    private static final String ARACADEMY_RUNDETAILS_DETAILS_DATA = "details_data";

    /**
     * String fields start as "" so that a missing or null JSON value leaves an empty string rather
     * than null. A setter can still store null.
     */
    @SerializedName(ARACADEMY_RUNDETAILS_VERSION)
    protected String                                                                runDetailsVersion               = "";
    @SerializedName(ARACADEMY_RUNDETAILS_DATE)
    protected String                                                                runDetailsDate                  = "";
    /**
     * Numeric and boolean fields default to 0 or false when the key is missing or null.
     */
    @SerializedName(ARACADEMY_RUNDETAILS_PRODUCT_ID)
    protected int                                                                   runDetailsProductId;
    @SerializedName(ARACADEMY_RUNDETAILS_SERIAL_NUMBER)
    protected String                                                                runDetailsSerialNumber          = "";
    @SerializedName(ARACADEMY_RUNDETAILS_PRODUCT_NAME)
    protected String                                                                runDetailsProductName           = "";
    @SerializedName(ARACADEMY_RUNDETAILS_UUID)
    protected String                                                                runDetailsUuid                  = "";
    @SerializedName(ARACADEMY_RUNDETAILS_CONTROLLER_MODEL)
    protected String                                                                runDetailsControllerModel       = "";
    @SerializedName(ARACADEMY_RUNDETAILS_CONTROLLER_APPLICATION)
    protected String                                                                runDetailsControllerApplication = "";
    @SerializedName(ARACADEMY_RUNDETAILS_PRODUCT_ACCESSORY)
    protected int                                                                   runDetailsProductAccessory;
    @SerializedName(ARACADEMY_RUNDETAILS_PRODUCT_STYLE)
    protected int                                                                   runDetailsProductStyle;
    @SerializedName(ARACADEMY_RUNDETAILS_GPS_AVAILABLE)
    protected boolean                                                               runDetailsGpsAvailable;
    @SerializedName(ARACADEMY_RUNDETAILS_GPS_LATITUDE)
    protected double                                                                runDetailsGpsLatitude;
    @SerializedName(ARACADEMY_RUNDETAILS_GPS_LONGITUDE)
    protected double                                                                runDetailsGpsLongitude;
    @SerializedName(ARACADEMY_RUNDETAILS_CRASH)
    protected int                                                                   runDetailsCrash;
    @SerializedName(ARACADEMY_RUNDETAILS_JUMP)
    protected int                                                                   runDetailsJump;
    @SerializedName(ARACADEMY_RUNDETAILS_RUN_TIME)
    protected int                                                                   runDetailsRunTime;
    @SerializedName(ARACADEMY_RUNDETAILS_TOTAL_RUN_TIME)
    protected int                                                                   runDetailsTotalRunTime;
    @SerializedName(ARACADEMY_RUNDETAILS_HARDWARE_VERSION)
    protected String                                                                runDetailsHardwareVersion       = "";
    @SerializedName(ARACADEMY_RUNDETAILS_SOFTWARE_VERSION)
    protected String                                                                runDetailsSoftwareVersion       = "";
    /**
     * Starts as an empty list, so getDetailsData never returns null unless setDetailsData is given
     * null.
     */
    @SerializedName(ARACADEMY_RUNDETAILS_DETAILS_DATA)
    protected List<ARAcademyRunDetailData>                                          runDetailsDetailsData           = new ArrayList<>();

    /**
     * Empty constructor.
     */
    public ARAcademyRunDetails() {
    }

    /**
     * Constructor from json object.
     * <p>
     * @param jsonObject
     *          The run detailed json object.
     * <p>
     * @throws JSONException
     *          When parse failed
     */
    public ARAcademyRunDetails(JSONObject jsonObject) throws JSONException {

        // Each field is assigned only when checkJsonValue finds a usable value. Otherwise the
        // initializer stays. A present value of the wrong type still throws JSONException from the
        // typed getter.
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_VERSION))
            runDetailsVersion = jsonObject.getString(ARACADEMY_RUNDETAILS_VERSION);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_DATE))
            runDetailsDate = jsonObject.getString(ARACADEMY_RUNDETAILS_DATE);
        // getInt accepts numeric strings and truncates decimals. A non-numeric value throws and
        // aborts the whole construction.
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_PRODUCT_ID))
            runDetailsProductId = jsonObject.getInt(ARACADEMY_RUNDETAILS_PRODUCT_ID);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_SERIAL_NUMBER))
            runDetailsSerialNumber = jsonObject.getString(ARACADEMY_RUNDETAILS_SERIAL_NUMBER);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_PRODUCT_NAME))
            runDetailsProductName = jsonObject.getString(ARACADEMY_RUNDETAILS_PRODUCT_NAME);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_UUID))
            runDetailsUuid = jsonObject.getString(ARACADEMY_RUNDETAILS_UUID);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_CONTROLLER_MODEL))
            runDetailsControllerModel = jsonObject.getString(ARACADEMY_RUNDETAILS_CONTROLLER_MODEL);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_CONTROLLER_APPLICATION))
            runDetailsControllerApplication = jsonObject.getString(ARACADEMY_RUNDETAILS_CONTROLLER_APPLICATION);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_PRODUCT_ACCESSORY))
            runDetailsProductAccessory = jsonObject.getInt(ARACADEMY_RUNDETAILS_PRODUCT_ACCESSORY);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_PRODUCT_STYLE))
            runDetailsProductStyle = jsonObject.getInt(ARACADEMY_RUNDETAILS_PRODUCT_STYLE);
        // getBoolean accepts true, false, or the strings "true" and "false". Anything else throws.
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_GPS_AVAILABLE))
            runDetailsGpsAvailable = jsonObject.getBoolean(ARACADEMY_RUNDETAILS_GPS_AVAILABLE);
        // getDouble accepts numeric strings. When gps_available is false, latitude and longitude
        // are still read if present.
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_GPS_LATITUDE))
            runDetailsGpsLatitude = jsonObject.getDouble(ARACADEMY_RUNDETAILS_GPS_LATITUDE);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_GPS_LONGITUDE))
            runDetailsGpsLongitude = jsonObject.getDouble(ARACADEMY_RUNDETAILS_GPS_LONGITUDE);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_CRASH))
            runDetailsCrash = jsonObject.getInt(ARACADEMY_RUNDETAILS_CRASH);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_JUMP))
            runDetailsJump = jsonObject.getInt(ARACADEMY_RUNDETAILS_JUMP);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_RUN_TIME))
            runDetailsRunTime = jsonObject.getInt(ARACADEMY_RUNDETAILS_RUN_TIME);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_TOTAL_RUN_TIME))
            runDetailsTotalRunTime = jsonObject.getInt(ARACADEMY_RUNDETAILS_TOTAL_RUN_TIME);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_HARDWARE_VERSION))
            runDetailsHardwareVersion = jsonObject.getString(ARACADEMY_RUNDETAILS_HARDWARE_VERSION);
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_SOFTWARE_VERSION))
            runDetailsSoftwareVersion = jsonObject.getString(ARACADEMY_RUNDETAILS_SOFTWARE_VERSION);
        // Rows are only read when details_data holds a value. The headers are looked up only
        // inside this branch, so a missing details_headers is never noticed without data.
        if (checkJsonValue(jsonObject, ARACADEMY_RUNDETAILS_DETAILS_DATA)) {
            // The key "details_headers" is required once details_data is present. getJSONArray
            // throws JSONException when it is absent or not an array.
            JSONArray jsonEvolHeadersArray = jsonObject.getJSONArray("details_headers");
            JSONArray jsonEvolDataArray = jsonObject.getJSONArray(ARACADEMY_RUNDETAILS_DETAILS_DATA);
            // Replaces the default list, so rows are never appended to an earlier list.
            runDetailsDetailsData = new ArrayList<ARAcademyRunDetailData>();
            // An empty details_data array yields an empty list. Each element must itself be an
            // array or getJSONArray throws.
            for (int dataIndex = 0; dataIndex < jsonEvolDataArray.length(); dataIndex++) {
                JSONArray jsonDataData = jsonEvolDataArray.getJSONArray(dataIndex);
                // Every row is paired with the same header array. Row order in the list follows
                // the JSON order, and a bad row aborts the whole object.
                runDetailsDetailsData.add(new ARAcademyRunDetailData(jsonEvolHeadersArray, jsonDataData));
            }
        }
    }

    /**
     * Get the run detail version.
     * <p>
     * @return run detail version.
     */
    public String getVersion() {
        // Returns "" when the JSON had no usable version.
        return runDetailsVersion;
    }

    /**
     * Set the run detail version.
     * <p>
     * @param version
     *          The run detail version.
     */
    public void setVersion(String version) {
        this.runDetailsVersion = version;
    }

    /**
     * Get the run detail date.
     * <p>
     * @return run detail date.
     */
    public String getDate() {
        return runDetailsDate;
    }

    /**
     * Set the run detail date.
     * <p>
     * @param date
     *          The run detail date.
     */
    public void setDate(String date) {
        this.runDetailsDate = date;
    }

    /**
     * Get the run detail product id.
     * <p>
     * @return run detail product id.
     */
    public int getProductId() {
        return runDetailsProductId;
    }

    /**
     * Set the run detail product id.
     * <p>
     * @param productId
     *          The run detail product id.
     */
    public void setProductId(int productId) {
        this.runDetailsProductId = productId;
    }

    /**
     * Get the run detail product serial number.
     * <p>
     * @return run detail product serial number.
     */
    public String getSerialNumber() {
        // Returns "" when the serial number was missing or null.
        return runDetailsSerialNumber;
    }

    /**
     * Set the run detail product serial number.
     * <p>
     * @param serialNumber
     *          The run detail product serial number.
     */
    public void setSerialNumber(String serialNumber) {
        this.runDetailsSerialNumber = serialNumber;
    }

    /**
     * Get the run detail product name.
     * <p>
     * @return run detail product name.
     */
    public String getProductName() {
        return runDetailsProductName;
    }

    /**
     * Set the run detail product name.
     * <p>
     * @param productName
     *          The run detail product name.
     */
    public void setProductName(String productName) {
        this.runDetailsProductName = productName;
    }

    /**
     * Get the run detail uuid.
     * <p>
     * @return run detail uuid.
     */
    public String getUuid() {
        return runDetailsUuid;
    }

    /**
     * Set the run detail uuid.
     * <p>
     * @param uuid
     *          The run detail uuid.
     */
    public void setUuid(String uuid) {
        this.runDetailsUuid = uuid;
    }


    /**
     * Get the run detail controller model.
     * <p>
     * @return run detail controller model.
     */
    public String getControllerModel() {
        return runDetailsControllerModel;
    }

    /**
     * Set the run detail controller model.
     * <p>
     * @param controllerModel
     *          The run detail controller model.
     */
    public void setControllerModel(String controllerModel) {
        this.runDetailsControllerModel = controllerModel;
    }

    /**
     * Get the run detail controller application.
     * <p>
     * @return run detail controller application.
     */
    public String getControllerApplication() {
        return runDetailsControllerApplication;
    }

    /**
     * Set the run detail controller application.
     * <p>
     * @param controllerApplication
     *          The run detail controller application.
     */
    public void setControllerApplication(String controllerApplication) {
        this.runDetailsControllerApplication = controllerApplication;
    }

    /**
     * Get the run detail product accessory.
     * <p>
     * @return run detail product accessory.
     */
    public int getProductAccessory() {
        return runDetailsProductAccessory;
    }

    /**
     * Set the run detail product accessory.
     * <p>
     * @param productAccessory
     *          The run detail product accessory.
     */
    public void setProductAccessory(int productAccessory) {
        this.runDetailsProductAccessory = productAccessory;
    }

    /**
     * Get the run detail product style.
     * <p>
     * @return run detail product style.
     */
    public int getProductStyle() {
        return runDetailsProductStyle;
    }

    /**
     * Set the run detail product style.
     * <p>
     * @param productStyle
     *          The run detail product style.
     */
    public void setProductStyle(int productStyle) {
        this.runDetailsProductStyle = productStyle;
    }

    /**
     * Get the run detail gps availability.
     * <p>
     * @return run detail gps availability.
     */
    public boolean getGpsAvailable() {
        return runDetailsGpsAvailable;
    }

    /**
     * Set the run detail gps availability.
     * <p>
     * @param gpsAvailable
     *          The run detail gps availability.
     */
    public void setGpsAvailable(boolean gpsAvailable) {
        this.runDetailsGpsAvailable = gpsAvailable;
    }

    /**
     * Get the run detail gps latitude.
     * <p>
     * @return run detail gps latitude.
     */
    public double getGpsLatitude() {
        return runDetailsGpsLatitude;
    }

    /**
     * Set the run detail gps latitude.
     * <p>
     * @param gpsLatitude
     *          The run detail gps latitude.
     */
    public void setGpsLatitude(double gpsLatitude) {
        this.runDetailsGpsLatitude = gpsLatitude;
    }

    /**
     * Get the run detail gps longitude.
     * <p>
     * @return run detail gps longitude.
     */
    public double getGpsLongitude() {
        return runDetailsGpsLongitude;
    }

    /**
     * Set the run detail gps longitude.
     * <p>
     * @param gpsLongitude
     *          The run detail gps longitude.
     */
    public void setGpsLongitude(double gpsLongitude) {
        this.runDetailsGpsLongitude = gpsLongitude;
    }

    /**
     * Get the run detail crash count.
     * <p>
     * @return run detail crash count.
     */
    public int getCrash() {
        // Returns 0 when the crash key was missing or null.
        return runDetailsCrash;
    }

    /**
     * Set the run detail crash count.
     * <p>
     * @param crash
     *          The run detail crash count.
     */
    public void setCrash(int crash) {
        this.runDetailsCrash = crash;
    }

    /**
     * Get the run detail jump count.
     * <p>
     * @return run detail jump count.
     */
    public int getJump() {
        return runDetailsJump;
    }

    /**
     * Set the run detail jump count.
     * <p>
     * @param jump
     *          The run detail jump count.
     */
    public void setJump(int jump) {
        this.runDetailsJump = jump;
    }

    /**
     * Get the run detail run time.
     * <p>
     * @return run detail run time.
     */
    public int getRunTime() {
        return runDetailsRunTime;
    }

    /**
     * Set the run detail run time.
     * <p>
     * @param runTime
     *          The run detail run time.
     */
    public void setRunTime(int runTime) {
        this.runDetailsRunTime = runTime;
    }

    /**
     * Get the run detail total run time.
     * <p>
     * @return run detail total run time.
     */
    public int getTotalRunTime() {
        // Returns 0 when total_run_time was missing or null.
        return runDetailsTotalRunTime;
    }

    /**
     * Set the run detail total run time.
     * <p>
     * @param totalRunTime
     *          The run detail total run time.
     */
    public void setTotalRunTime(int totalRunTime) {
        this.runDetailsTotalRunTime = totalRunTime;
    }

    /**
     * Get the run detail hardware version.
     * <p>
     * @return run detail hardware version.
     */
    public String getHardwareVersion() {
        return runDetailsHardwareVersion;
    }

    /**
     * Set the run detail hardware version.
     * <p>
     * @param hardwareVersion
     *          The run detail hardware version.
     */
    public void setHardwareVersion(String hardwareVersion) {
        this.runDetailsHardwareVersion = hardwareVersion;
    }

    /**
     * Get the run detail software version.
     * <p>
     * @return run detail software version.
     */
    public String getSoftwareVersion() {
        return runDetailsSoftwareVersion;
    }

    /**
     * Set the run detail software version.
     * <p>
     * @param softwareVersion
     *          The run detail software version.
     */
    public void setSoftwareVersion(String softwareVersion) {
        this.runDetailsSoftwareVersion = softwareVersion;
    }

    /**
     * Get the run detail run data.
     * <p>
     * @return run detail run data.
     */
    public List<ARAcademyRunDetailData> getDetailsData() {
        // Returns the stored list itself, not a copy. Changes by the caller are seen by this
        // object.
        return runDetailsDetailsData;
    }

    /**
     * Set the run detail run data.
     * <p>
     * @param detailData
     *          The run detail run data.
     */
    public void setDetailsData(ArrayList<ARAcademyRunDetailData> detailData) {
        // Stores the given list reference as is. Later changes to that list show through
        // getDetailsData, and null is kept as null.
        this.runDetailsDetailsData = detailData;
    }

    /**
     * Check json tag.
     * <p>
     * @param jsonObject
     *          The run detailed json object.
     * @param tag
     *          The json tag name.
     * <p>
     * @return true if the tag holds a value other than null or "null".
     * <p>
     * @throws JSONException
     *          When parse failed
     */
    private static boolean checkJsonValue(JSONObject jsonObject, String tag) throws JSONException {

        // isNull is true for a missing key and for JSON null. The second test also rejects the
        // string "null", so "crash": "null" leaves the default. get cannot throw here because
        // isNull already confirmed the key exists.
        return !jsonObject.isNull(tag) && !jsonObject.get(tag).equals(ARACADEMY_RUNDETAILS_NULL);
    }
}
