package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Run detail data.
 */
public class ARAcademyRunDetailData {
    /**
     * Unlike ARAcademyRunDetails, this class never compares against "null" itself. A JSON null
     * cell fails in the typed getter instead.
     */
    private static final String ARACADEMY_RUNDETAILDATA_NULL = "null";
    private static final String ARACADEMY_RUNDETAILDATA_TAG = "ARAcademyRunDetailData";

    /**
     * These strings must match the column header names sent in details_headers exactly, including
     * case, because matching uses equals.
     */
    private static final String ARACADEMY_RUNDETAILDATA_TIME = "time";
    private static final String ARACADEMY_RUNDETAILDATA_BATTERY_LEVEL = "battery_level";
    private static final String ARACADEMY_RUNDETAILDATA_CONTROLLER_GPS_LONGITUDE = "controller_gps_longitude";
    private static final String ARACADEMY_RUNDETAILDATA_CONTROLLER_GPS_LATITUDE = "controller_gps_latitude";
    private static final String ARACADEMY_RUNDETAILDATA_FLYING_STATE = "flying_state";
    private static final String ARACADEMY_RUNDETAILDATA_ALERT_STATE = "alert_state";
    private static final String ARACADEMY_RUNDETAILDATA_WIFI_SIGNAL = "wifi_signal";
    private static final String ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_AVAILABLE = "product_gps_available";
    private static final String ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_LONGITUDE = "product_gps_longitude";
    private static final String ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_LATITUDE = "product_gps_latitude";
    private static final String ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_POSITION_ERROR = "product_gps_position_error";
    private static final String ARACADEMY_RUNDETAILDATA_SPEED_VX = "speed_vx";
    private static final String ARACADEMY_RUNDETAILDATA_SPEED_VY = "speed_vy";
    private static final String ARACADEMY_RUNDETAILDATA_SPEED_VZ = "speed_vz";
    private static final String ARACADEMY_RUNDETAILDATA_ANGLE_PHI = "angle_phi";
    private static final String ARACADEMY_RUNDETAILDATA_ANGLE_THETA = "angle_theta";
    private static final String ARACADEMY_RUNDETAILDATA_ANGLE_PSI  = "angle_psi";
    private static final String ARACADEMY_RUNDETAILDATA_ALTITUDE = "altitude";
    private static final String ARACADEMY_RUNDETAILDATA_FLIP_TYPE = "flip_type";
    private static final String ARACADEMY_RUNDETAILDATA_SPEED = "speed";
    /**
     * The jump and flip columns are optional in each row like every other column. A row without
     * them leaves 0.
     */
    private static final String ARACADEMY_RUNDETAILDATA_JUMP_TYPE = "jump_type";

    /**
     * Each SerializedName key equals the header string that the JSONArray constructor matches.
     * Gson and the array parser therefore read the same names, and renaming one side without the
     * other splits them.
     */
    @SerializedName(ARACADEMY_RUNDETAILDATA_TIME)
    protected int                                               runDetailDataTime;
    @SerializedName(ARACADEMY_RUNDETAILDATA_BATTERY_LEVEL)
    protected int                                               runDetailDataBatteryLevel;
    @SerializedName(ARACADEMY_RUNDETAILDATA_CONTROLLER_GPS_LONGITUDE)
    protected double                                            runDetailDataControllerGpsLongitude;
    @SerializedName(ARACADEMY_RUNDETAILDATA_CONTROLLER_GPS_LATITUDE)
    protected double                                            runDetailDataControllerGpsLatitude;
    @SerializedName(ARACADEMY_RUNDETAILDATA_FLYING_STATE)
    protected int                                               runDetailDataFlyingState;
    @SerializedName(ARACADEMY_RUNDETAILDATA_ALERT_STATE)
    protected int                                               runDetailDataAlertState;
    @SerializedName(ARACADEMY_RUNDETAILDATA_WIFI_SIGNAL)
    protected int                                               runDetailDataWifiSignal;
    @SerializedName(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_AVAILABLE)
    protected boolean                                           runDetailDataProductGpsAvailable;
    @SerializedName(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_LONGITUDE)
    protected double                                            runDetailDataProductGpsLongitude;
    @SerializedName(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_LATITUDE)
    protected double                                            runDetailDataProductGpsLatitude;
    @SerializedName(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_POSITION_ERROR)
    protected int                                               runDetailDataProductGpsPositionError;
    @SerializedName(ARACADEMY_RUNDETAILDATA_SPEED_VX)
    protected double                                            runDetailDataSpeedVx;
    @SerializedName(ARACADEMY_RUNDETAILDATA_SPEED_VY)
    protected double                                            runDetailDataSpeedVy;
    @SerializedName(ARACADEMY_RUNDETAILDATA_SPEED_VZ)
    protected double                                            runDetailDataSpeedVz;
    @SerializedName(ARACADEMY_RUNDETAILDATA_ANGLE_PHI)
    protected double                                            runDetailDataAnglePhi;
    @SerializedName(ARACADEMY_RUNDETAILDATA_ANGLE_THETA)
    protected double                                            runDetailDataAngleTheta;
    @SerializedName(ARACADEMY_RUNDETAILDATA_ANGLE_PSI)
    protected double                                            runDetailDataAnglePsi;
    @SerializedName(ARACADEMY_RUNDETAILDATA_ALTITUDE)
    protected int                                               runDetailDataAltitude;
    @SerializedName(ARACADEMY_RUNDETAILDATA_FLIP_TYPE)
    protected int                                               runDetailDataFlipType;
    @SerializedName(ARACADEMY_RUNDETAILDATA_SPEED)
    protected double                                            runDetailDataSpeed;
    @SerializedName(ARACADEMY_RUNDETAILDATA_JUMP_TYPE)
    protected int                                               runDetailDataJumpType;


    /**
     * Constructor from json array.
     * <p>
     * @param jsonEvolHeadersArray
     *          The evol headers json array.
     * <p>
     * @param jsonEvolDataArray
     *          The evol data json array.
     * <p>
     * @throws JSONException
     *          When parse failed
     */
    public ARAcademyRunDetailData(JSONArray jsonEvolHeadersArray, JSONArray jsonEvolDataArray)
            throws JSONException {

        // Headers and data are parallel arrays. The header at index i names the value at index i
        // of this row. For example, headers ["time","altitude"] with row [12, 30] give time 12 and
        // altitude 30.
        for (int i = 0; i < jsonEvolHeadersArray.length(); i++) {
            // getString throws JSONException when the header array holds no value at i. A header
            // element that is not a string is returned as its string form.
            String jsonKey = jsonEvolHeadersArray.getString(i);
            // Headers that match no known key are skipped, so extra columns are harmless. Fields
            // with no header keep the Java default of 0 or false. If a header repeats, the later
            // column overwrites the earlier one.
            if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_TIME)) {
                // getInt throws JSONException when the row is shorter than the header array or
                // holds JSON null at i. It accepts numeric strings and truncates decimals, so 12.9
                // becomes 12.
                runDetailDataTime = jsonEvolDataArray.getInt(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_BATTERY_LEVEL)) {
                runDetailDataBatteryLevel = jsonEvolDataArray.getInt(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_CONTROLLER_GPS_LONGITUDE)) {
                // getDouble also accepts numeric strings. A value that cannot be read as a number
                // throws JSONException and aborts the whole row.
                runDetailDataControllerGpsLongitude = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_CONTROLLER_GPS_LATITUDE)) {
                runDetailDataControllerGpsLatitude = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_FLYING_STATE)) {
                runDetailDataFlyingState = jsonEvolDataArray.getInt(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_ALERT_STATE)) {
                runDetailDataAlertState = jsonEvolDataArray.getInt(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_WIFI_SIGNAL)) {
                runDetailDataWifiSignal = jsonEvolDataArray.getInt(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_AVAILABLE)) {
                // getBoolean accepts JSON true and false and the strings "true" and "false" in any
                // case. Any other value throws JSONException.
                runDetailDataProductGpsAvailable = jsonEvolDataArray.getBoolean(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_LONGITUDE)) {
                runDetailDataProductGpsLongitude = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_LATITUDE)) {
                runDetailDataProductGpsLatitude = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_PRODUCT_GPS_POSITION_ERROR)) {
                runDetailDataProductGpsPositionError = jsonEvolDataArray.getInt(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_SPEED_VX)) {
                runDetailDataSpeedVx = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_SPEED_VY)) {
                runDetailDataSpeedVy = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_SPEED_VZ)) {
                runDetailDataSpeedVz = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_ANGLE_PHI)) {
                runDetailDataAnglePhi = jsonEvolDataArray.getDouble(i);
            } else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_ANGLE_THETA)) {
                runDetailDataAngleTheta = jsonEvolDataArray.getDouble(i);
            }  else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_ANGLE_PSI)) {
                runDetailDataAnglePsi = jsonEvolDataArray.getDouble(i);
            }  else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_ALTITUDE)) {
                runDetailDataAltitude = jsonEvolDataArray.getInt(i);
            }  else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_FLIP_TYPE)) {
                runDetailDataFlipType = jsonEvolDataArray.getInt(i);
            }  else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_SPEED)) {
                runDetailDataSpeed = jsonEvolDataArray.getDouble(i);
            }  else if (jsonKey.equals(ARACADEMY_RUNDETAILDATA_JUMP_TYPE)) {
                runDetailDataJumpType = jsonEvolDataArray.getInt(i);
            }
        }
    }

    /**
     * Get the run date time.
     * <p>
     * @return run date time.
     */
    public int getTime() {
        // Returns 0 when the row had no time column.
        return runDetailDataTime;
    }

    /**
     * Set the run date time.
     * <p>
     * @param time
     *          The run date time.
     */
    public void setTime(int time) {
        this.runDetailDataTime = time;
    }

    /**
     * Get the run battery level.
     * <p>
     * @return run battery level.
     */
    public int getBatteryLevel() {
        // Returns 0 when the row had no battery_level column.
        return runDetailDataBatteryLevel;
    }

    /**
     * Set the run battery level.
     * <p>
     * @param batteryLevel
     *          The run battery level.
     */
    public void setBatteryLevel(int batteryLevel) {
        this.runDetailDataBatteryLevel = batteryLevel;
    }

    /**
     * Get run controller gps longitude.
     * <p>
     * @return run controller gps longitude.
     */
    public double getControllerGpsLongitude() {
        return runDetailDataControllerGpsLongitude;
    }

    /**
     * Set run controller gps longitude.
     * <p>
     * @param controllerGpsLongitude
     *          The run controller gps longitude.
     */
    public void setControllerGpsLongitude(double controllerGpsLongitude) {
        this.runDetailDataControllerGpsLongitude = controllerGpsLongitude;
    }

    /**
     * Get run controller gps latitude.
     * <p>
     * @return run controller gps latitude.
     */
    public double getControllerGpsLatitude() {
        return runDetailDataControllerGpsLatitude;
    }

    /**
     * Set run controller gps latitude.
     * <p>
     * @param controllerGpsLatitude
     *          The run controller gps latitude.
     */
    public void setControllerGpsLatitude(double controllerGpsLatitude) {
        this.runDetailDataControllerGpsLatitude = controllerGpsLatitude;
    }

    /**
     * Get run flying state.
     * <p>
     * @return run flying state.
     */
    public int getFlyingState() {
        return runDetailDataFlyingState;
    }

    /**
     * Set run flying state.
     * <p>
     * @param flyingState
     *          The run flying state.
     */
    public void setFlyingState(int flyingState) {
        this.runDetailDataFlyingState = flyingState;
    }

    /**
     * Get run alert state.
     * <p>
     * @return run alert state.
     */
    public int getAlertState() {
        return runDetailDataAlertState;
    }

    /**
     * Set run alert state.
     * <p>
     * @param alertState
     *          The run alert state.
     */
    public void setAlertState(int alertState) {
        this.runDetailDataAlertState = alertState;
    }


    /**
     * Get run wifi signal.
     * <p>
     * @return run wifi signal.
     */
    public int getWifiSignal() {
        return runDetailDataWifiSignal;
    }

    /**
     * Set run wifi signal.
     * <p>
     * @param wifiSignal
     *          The run wifi signal.
     */
    public void setWifiSignal(int wifiSignal) {
        this.runDetailDataWifiSignal = wifiSignal;
    }

    /**
     * Get run product gps availability.
     * <p>
     * @return true if the product gps is available, false otherwise.
     */
    public boolean getProductGpsAvailable() {
        // Returns false when the row had no product_gps_available column.
        return runDetailDataProductGpsAvailable;
    }

    /**
     * Set run product gps availability.
     * <p>
     * @param productGpsAvailable
     *          The run product gps availability.
     */
    public void setProductGpsAvailable(boolean productGpsAvailable) {
        this.runDetailDataProductGpsAvailable = productGpsAvailable;
    }

    /**
     * Get run product gps longitude.
     * <p>
     * @return run product gps longitude.
     */
    public double getProductGpsLongitude() {
        // Returns 0.0 when the row had no product_gps_longitude column.
        return runDetailDataProductGpsLongitude;
    }

    /**
     * Set run product gps longitude.
     * <p>
     * @param productGpsLongitude
     *          The run product gps longitude.
     */
    public void setProductGpsLongitude(double productGpsLongitude) {
        this.runDetailDataProductGpsLongitude = productGpsLongitude;
    }

    /**
     * Get run product gps latitude.
     * <p>
     * @return run product gps latitude.
     */
    public double getProductGpsLatitude() {
        return runDetailDataProductGpsLatitude;
    }

    /**
     * Set run product gps latitude.
     * <p>
     * @param productGpsLatitude
     *          The run product gps latitude.
     */
    public void setProductGpsLatitude(double productGpsLatitude) {
        this.runDetailDataProductGpsLatitude = productGpsLatitude;
    }

    /**
     * Get run product gps position error.
     * <p>
     * @return run product gps position error.
     */
    public int getProductGpsPositionError() {
        return runDetailDataProductGpsPositionError;
    }

    /**
     * Set run product gps position error.
     * <p>
     * @param productGpsPositionError
     *          The run product gps position error.
     */
    public void setProductGpsPositionError(int productGpsPositionError) {
        this.runDetailDataProductGpsPositionError = productGpsPositionError;
    }

    /**
     * Get run speed vx.
     * <p>
     * @return run speed vx.
     */
    public double getSpeedVx() {
        return runDetailDataSpeedVx;
    }

    /**
     * Set run speed vx.
     * <p>
     * @param speedVx
     *          The run speed vx.
     */
    public void setSpeedVx(double speedVx) {
        this.runDetailDataSpeedVx = speedVx;
    }

    /**
     * Get run speed vy.
     * <p>
     * @return run speed vy.
     */
    public double getSpeedVy() {
        return runDetailDataSpeedVy;
    }

    /**
     * Set run speed vy.
     * <p>
     * @param speedVy
     *          The run speed vy.
     */
    public void setSpeedVy(double speedVy) {
        this.runDetailDataSpeedVy = speedVy;
    }

    /**
     * Get run speed vz.
     * <p>
     * @return run speed vz.
     */
    public double getSpeedVz() {
        return runDetailDataSpeedVz;
    }

    /**
     * Set run speed vz.
     * <p>
     * @param speedVz
     *          The run speed vz.
     */
    public void setSpeedVz(double speedVz) {
        this.runDetailDataSpeedVz = speedVz;
    }

    /**
     * Get run angle phi.
     * <p>
     * @return run angle phi.
     */
    public double getAnglePhi() {
        return runDetailDataAnglePhi;
    }

    /**
     * Set run angle phi.
     * <p>
     * @param anglePhi
     *          The run angle phi.
     */
    public void setAnglePhi(double anglePhi) {
        this.runDetailDataAnglePhi = anglePhi;
    }

    /**
     * Get run angle theta.
     * <p>
     * @return run angle theta.
     */
    public double getAngleTheta() {
        return runDetailDataAngleTheta;
    }

    /**
     * Set run angle theta.
     * <p>
     * @param angleTheta
     *          The run angle theta.
     */
    public void setAngleTheta(double angleTheta) {
        this.runDetailDataAngleTheta = angleTheta;
    }

    /**
     * Get run angle psi.
     * <p>
     * @return run angle psi.
     */
    public double getAnglePsi() {
        return runDetailDataAnglePsi;
    }

    /**
     * Set run angle psi.
     * <p>
     * @param anglePsi
     *          The run angle psi.
     */
    public void setAnglePsi(double anglePsi) {
        this.runDetailDataAnglePsi = anglePsi;
    }

    /**
     * Get run altitude.
     * <p>
     * @return run altitude.
     */
    public int getAltitude() {
        // Stored as int. A decimal altitude from the row is truncated by getInt.
        return runDetailDataAltitude;
    }

    /**
     * Set run altitude.
     * <p>
     * @param altitude
     *          The run altitude.
     */
    public void setAltitude(int altitude) {
        this.runDetailDataAltitude = altitude;
    }

    /**
     * Get run flip type.
     * <p>
     * @return run flip type.
     */
    public int getFlipType() {
        return runDetailDataFlipType;
    }

    /**
     * Set run flip type.
     * <p>
     * @param flipType
     *          The run flip type.
     */
    public void setFlipType(int flipType) {
        this.runDetailDataFlipType = flipType;
    }

    /**
     * Get run speed.
     * <p>
     * @return run speed.
     */
    public double getSpeed() {
        // Returns 0.0 when the row had no speed column.
        return runDetailDataSpeed;
    }

    /**
     * Set run speed.
     * <p>
     * @param speed
     *          The run speed.
     */
    public void setSpeed(double speed) {
        this.runDetailDataSpeed = speed;
    }

    /**
     * Get run jump type.
     * <p>
     * @return run jump type.
     */
    public int getJumpType() {
        // Returns 0 when the row had no jump_type column.
        return runDetailDataJumpType;
    }

    /**
     * Set run jump type.
     * <p>
     * @param jumpType
     *          The run jump type.
     */
    public void setJumpType(int jumpType) {
        this.runDetailDataJumpType = jumpType;
    }
}
