package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Academy Drone
 */
public class ARAcademyDrone
{
    private static final String ARACADEMY_DRONE_TAG = "ARAcademyDrone";
    private static final String ARACADEMY_DRONE_NULL = "null";

    // JSON Tags
    private static final String ARACADEMY_DRONE_SERIAL = "serial";
    private static final String ARACADEMY_DRONE_PRODUCT_ID = "product_id";
    private static final String ARACADEMY_DRONE_PRODUCT_STYLE = "product_style";
    private static final String ARACADEMY_DRONE_NICKNAME = "nickname";
    private static final String ARACADEMY_DRONE_DEVICE = "device";
    private static final String ARACADEMY_DRONE_OPTIN = "optin";
    private static final String ARACADEMY_DRONE_TOTAL_RUNS_TIME = "total_runs_time";
    private static final String ARACADEMY_DRONE_TOTAL_PICTURES = "total_pictures";
    private static final String ARACADEMY_DRONE_TOTAL_VIDEOS = "total_videos";
    private static final String ARACADEMY_DRONE_TOTAL_RUNS = "total_runs";

    /**
     * Serial of the drone
     */
    @SerializedName(ARACADEMY_DRONE_SERIAL)
    protected String droneSerial = "";

    /**
     * ID of the product
     */
    @SerializedName(ARACADEMY_DRONE_PRODUCT_ID)
    protected int droneProductId = 0;

    /**
     * Style of the product
     */
    @SerializedName(ARACADEMY_DRONE_PRODUCT_STYLE)
    protected int droneProductStyle = 0;

    /**
     * Nickname of the drone
     */
    @SerializedName(ARACADEMY_DRONE_NICKNAME)
    protected String droneNickname = "";

    /**
     * Device of the drone
     */
    @SerializedName(ARACADEMY_DRONE_DEVICE)
    protected String droneDevice = "";

    /**
     * Opt-in flag of the drone
     */
    @SerializedName(ARACADEMY_DRONE_OPTIN)
    protected boolean droneOptin = false;

    /**
     * Total time of run for the drone
     */
    @SerializedName(ARACADEMY_DRONE_TOTAL_RUNS_TIME)
    protected double droneTotalRunsTime = 0.0;

    /**
     * Total pictures on the drone
     */
    @SerializedName(ARACADEMY_DRONE_TOTAL_PICTURES)
    protected int droneTotalPictures = 0;

    /**
     * Total videos on the drone
     */
    @SerializedName(ARACADEMY_DRONE_TOTAL_VIDEOS)
    protected int droneTotalVideos = 0;

    /**
     * Total runs on the drone
     */
    @SerializedName(ARACADEMY_DRONE_TOTAL_RUNS)
    protected int droneTotalRuns = 0;

    /**
     * Gson calls this no-argument constructor, so the initializers are the defaults for keys
     * missing from a response: empty strings, zero counts, optin false and run time 0.0.
     */
    public ARAcademyDrone()
    {
    }

    /**
     * Get serial
     *
     * @return serial
     */
    public String getSerial()
    {
        return this.droneSerial;
    }

    /**
     * Set serial
     *
     * @param serial The new serial
     */
    public void setSerial(String serial)
    {
        // Setters store the given value without checks; a null replaces the empty-string default.
        this.droneSerial = serial;
    }

    /**
     * Get productId
     *
     * @return productId
     */
    public int getProductId()
    {
    	return this.droneProductId;
    }

    /**
     * Set productid
     *
     * @param productId The new product ID
     */
    public void setProductId(int productId)
    {
        this.droneProductId = productId;
    }

    /**
     * Get nickname
     *
     * @return nickname
     */
    public String getNickname()
    {
        return this.droneNickname;
    }

    /**
     * Set nickname
     *
     * @param nickname The new nickname
     */
    public void setNickname(String nickname)
    {
        this.droneNickname = nickname;
    }

    /**
     * Get device
     *
     * @return device
     */
    public String getDevice()
    {
        return this.droneDevice;
    }

    /**
     * Set device
     *
     * @param device The new device
     */
    public void setDevice(String device)
    {
        this.droneDevice = device;
    }

    /**
     * Get optin
     *
     * @return optin
     */
    public boolean getOptin()
    {
        // A primitive boolean, so a missing or null "optin" key reads as false, not as unknown.
        return this.droneOptin;
    }

    /**
     * Set optin
     *
     * @param optin The new optin
     */
    public void setOptin(boolean optin)
    {
        this.droneOptin = optin;
    }

    /**
     * Get totalRunsTime
     *
     * @return totalRunsTime
     */
    public double getTotalRunsTime()
    {
        // The only non-integer total. A fractional value such as 12.5 is kept here, whereas a
        // fraction sent for one of the int counts fails Gson parsing.
        return this.droneTotalRunsTime;
    }

    /**
     * Set totalRunsTime
     *
     * @param totalRunsTime The new total run time
     */
    public void setTotalRunsTime(double totalRunsTime)
    {
        this.droneTotalRunsTime = totalRunsTime;
    }

    /**
     * Get totalPictures
     *
     * @return totalPictures
     */
    public int getTotalPictures()
    {
        return this.droneTotalPictures;
    }

    /**
     * Set totalPictures
     *
     * @param totalPictures The new total picture
     */
    public void setTotalPictures(int totalPictures)
    {
        this.droneTotalPictures = totalPictures;
    }

    /**
     * Get totalVideos
     *
     * @return totalVideos
     */
    public int getTotalVideos()
    {
        return this.droneTotalVideos;
    }

    /**
     * Set totalVideos
     *
     * @param totalVideos The new total video
     */
    public void setTotalVideos(int totalVideos)
    {
        this.droneTotalVideos = totalVideos;
    }

    /**
     * Get totalRuns
     *
     * @return totalRuns
     */
    public int getTotalRuns()
    {
        return this.droneTotalRuns;
    }

    /**
     * Set totalRuns
     *
     * @param totalRuns The new total run
     */
    public void setTotalRuns(int totalRuns)
    {
        this.droneTotalRuns = totalRuns;
    }

    /**
     * get ProductStyle
     *
     * @return ProductStyle
     */
	public int getProductStyle()
	{
		// Product style is an integer separate from the product ID. Neither is checked against any
		// range here.
		return droneProductStyle;
	}

	/**
	 * Set ProductStyle
	 *
	 * @param productStyle The new product style
	 */
	public void setProductStyle(int productStyle)
	{
		this.droneProductStyle = productStyle;
	}
}
