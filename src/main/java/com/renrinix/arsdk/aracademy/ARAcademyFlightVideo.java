package com.renrinix.arsdk.aracademy;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video data from a flight
 */
public class ARAcademyFlightVideo implements Cloneable {
    /**
     * Log tag
     */
    private static final String ARACADEMY_FLIGHTVIDEO_TAG  = "ARAcademyFlightVideo";

    /**
     * JSON keys shared by the constructor and both generateRequest methods, so renaming one
     * changes both parsing and the request output.
     */
    private static final String ARACADEMY_FLIGHTVIDEO_ID = "id"; //$NON-NLS-1$
    private static final String ARACADEMY_FLIGHTVIDEO_URL = "url"; //$NON-NLS-1$
    private static final String ARACADEMY_FLIGHTVIDEO_VISIBLE = "visible"; //$NON-NLS-1$
    private static final String ARACADEMY_FLIGHTVIDEO_MODIFICATION_DATE = "modification_date"; //$NON-NLS-1$

    /**
     * A value equal to the text "null" counts as absent, like JSON null, so the field keeps its
     * default.
     */
    private static final String ARACADEMY_FLIGHTVIDEO_NULL = "null"; //$NON-NLS-1$

    /**
     * timestamp format
     */
    private final static String ARACADEMY_FLIGHTVIDEO_DATE_FORMAT = "yyyy-MM-dd";  //$NON-NLS-1$

    /**
     * Id of the video
     */
    protected int flightVideoId;

    /**
     * Url of the video
     */
    protected String flightVideoUrl = "";   //$NON-NLS-1$

    /**
     * Is the video visible
     */
    protected boolean flightVideoVisible;

    /**
     * Modification date
     */
    protected Date flightVideoModificationDate;

    /**
     * default constructor
     */
    public ARAcademyFlightVideo() {

    }

    /**
     * constructor from Json data
     * @param flightVideoJson
     * @throws JSONException
     * @throws MalformedURLException
     * @throws ParseException
     */
    public ARAcademyFlightVideo(JSONObject flightVideoJson) throws JSONException, MalformedURLException, ParseException {
        super();

        // Each field is read only when present and not null; otherwise it keeps its default: id 0,
        // url "", visible false, date null.
        if(checkJsonValue(flightVideoJson, ARACADEMY_FLIGHTVIDEO_ID))
            flightVideoId = flightVideoJson.getInt(ARACADEMY_FLIGHTVIDEO_ID);

        if(checkJsonValue(flightVideoJson, ARACADEMY_FLIGHTVIDEO_URL))
            flightVideoUrl = flightVideoJson.getString(ARACADEMY_FLIGHTVIDEO_URL);

        // getBoolean accepts a boolean or the strings "true" or "false"; any other value throws
        // JSONException and aborts construction.
        if(checkJsonValue(flightVideoJson, ARACADEMY_FLIGHTVIDEO_VISIBLE))
            flightVideoVisible = flightVideoJson.getBoolean(ARACADEMY_FLIGHTVIDEO_VISIBLE);

        if(checkJsonValue(flightVideoJson, ARACADEMY_FLIGHTVIDEO_MODIFICATION_DATE)) {
            String dateString = flightVideoJson.getString(ARACADEMY_FLIGHTVIDEO_MODIFICATION_DATE);
            // A new SimpleDateFormat per call, as instances are not thread-safe. Parsing is day
            // precision in the default time zone, e.g. "2014-03-05" becomes midnight local time.
            // Unparsable text throws ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat(ARACADEMY_FLIGHTVIDEO_DATE_FORMAT);
            flightVideoModificationDate = sdf.parse(dateString);
        }
    }

    /**
     * get flight video id
     */
    public int getId() {
        return flightVideoId;
    }

    /**
     * set flight video id
     */
    public void setId(int id) {
        flightVideoId = id;
    }

    /**
     * get flight video url
     */
    public String getUrl() {
        return flightVideoUrl;
    }

    /**
     * set flight video Url
     */
    public void setUrl(String url) {
        flightVideoUrl = url;
    }

    /**
     * get flight video if this video is visible
     */
    public boolean getVisible() {
        return flightVideoVisible;
    }

    /**
     * set flight video visible
     */
    public void setVisible(boolean visible) {
        flightVideoVisible = visible;
    }

    /**
     * get flight video ModificationDate
     */
    public Date getModificationDate() {
        return flightVideoModificationDate;
    }

    /**
     * set flight video ModificationDate
     */
    public void setModificationDate(Date flightVideoModificationDate) {
        this.flightVideoModificationDate = flightVideoModificationDate;
    }

    /**
     * Check that the jsonValue[key] is valid
     * @param jsonValue
     * @param key
     * @return true if the jsonValue[key] is valid
     * @throws JSONException
     */
    private static boolean checkJsonValue(JSONObject jsonValue, String key) throws JSONException {
        // isNull must come first: it is true for a missing key, so get never runs on a missing key
        // and never throws.
        return !jsonValue.isNull(key) && !jsonValue.get(key).equals(null) && !jsonValue.get(key).equals(ARACADEMY_FLIGHTVIDEO_NULL);
    }

    @Override
    public String toString() {
        return "ARAcademyFlightVideo{" +
                "Id: " + flightVideoId +
                ", Url: " + flightVideoUrl +
                ", Visible: " + flightVideoVisible +
                ", ModificationDate: " + flightVideoModificationDate +
                "}";
    }

    /**
     * Shallow copy: the clone shares the same Date object. Since this class implements Cloneable,
     * super.clone does not throw here.
     */
    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean equals(Object o) {

        if ((o == null) || (o instanceof ARAcademyFlightVideo == false))
            return false;

        // If the object is compared with itself then return true
        if (o == this) {
            return true;
        }

        ARAcademyFlightVideo aracademyFlightVideo = (ARAcademyFlightVideo) o;

        boolean result = true;

        if (aracademyFlightVideo.getId() != flightVideoId)
            result = false;

        if (aracademyFlightVideo.getUrl() == null ? flightVideoUrl != null : !aracademyFlightVideo.getUrl().equals(flightVideoUrl))
            result = false;

        if (aracademyFlightVideo.getVisible() != flightVideoVisible)
            result = false;

        if (aracademyFlightVideo.getModificationDate() == null ? flightVideoModificationDate != null : !aracademyFlightVideo.getModificationDate().equals(flightVideoModificationDate))
            result = false;

        return result;
    }

    /**
     * Generate a JSONObject to request the update of the flight video
     * @param flightVideo new flight video to generate into Json
     * @param oldFlightVideo old flight video
     * @return the generated Json Object
     */
    public static JSONObject generateRequest(ARAcademyFlightVideo flightVideo, ARAcademyFlightVideo oldFlightVideo) {

        // flightVideo must not be null. A null oldFlightVideo puts every field, like the creation
        // request.
        JSONObject json = new JSONObject();
        try {
            if(oldFlightVideo == null || flightVideo.getId() != oldFlightVideo.getId())
                json.put(ARACADEMY_FLIGHTVIDEO_ID, flightVideo.getId());
            if(oldFlightVideo == null || (flightVideo.getUrl() == null ? oldFlightVideo.getUrl() != null : !flightVideo.getUrl().equals(oldFlightVideo.getUrl())))
                json.put(ARACADEMY_FLIGHTVIDEO_URL, flightVideo.getUrl());
            if(oldFlightVideo == null || flightVideo.getVisible() != oldFlightVideo.getVisible())
                json.put(ARACADEMY_FLIGHTVIDEO_VISIBLE, flightVideo.getVisible());
            if(oldFlightVideo == null || (flightVideo.getModificationDate() == null ? oldFlightVideo.getModificationDate() != null : !flightVideo.getModificationDate().equals(oldFlightVideo.getModificationDate())))
                json.put(ARACADEMY_FLIGHTVIDEO_MODIFICATION_DATE, flightVideo.getModificationDate() == null ? null
                        : new SimpleDateFormat(ARACADEMY_FLIGHTVIDEO_DATE_FORMAT).format(flightVideo.getModificationDate()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Generate a JSONObject to request the creation of the flight video
     * @param flightVideo flight video to generate into Json
     * @return the generated Json Object
     */

    public static JSONObject generateRequest(ARAcademyFlightVideo flightVideo) {

        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null url or date leaves
            // that field out of the request.
            json.put(ARACADEMY_FLIGHTVIDEO_ID, flightVideo.getId());
            json.put(ARACADEMY_FLIGHTVIDEO_URL, flightVideo.getUrl());
            json.put(ARACADEMY_FLIGHTVIDEO_VISIBLE, flightVideo.getVisible());
            json.put(ARACADEMY_FLIGHTVIDEO_MODIFICATION_DATE, flightVideo.getModificationDate() == null ? null
                    : new SimpleDateFormat(ARACADEMY_FLIGHTVIDEO_DATE_FORMAT).format(flightVideo.getModificationDate()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
