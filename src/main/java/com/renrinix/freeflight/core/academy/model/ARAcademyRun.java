/*
 * Holds one academy run record and converts it between org.json objects and Java fields. The
 * JSONObject constructor copies each key that checkJsonValue accepts into its field and leaves the
 * declared default for the rest. It builds the video and capture lists by handing every array
 * element to the element classes' own constructors. generateRequest goes the other way, reading
 * through the getters to build a flat JSONObject. Both directions share the key constants and the
 * yyyy-MM-dd pattern for the dummy date, while the run date stays a string that parseDate reads
 * with a separate 14-digit pattern.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ARAcademyRun implements Cloneable
{
    private static final String ARACADEMY_RUN_TAG = "ARAcademyRun";

    private static final String ARACADEMY_RUN_DUMMY_DATE = "dummy_date";
    private static final String ARACADEMY_RUN_ID = "id";
    private static final String ARACADEMY_RUN_DATE = "date";
    /**
     * Pattern for the dummy date only, used both when reading and when writing; it has no time
     * part, so a Date written out and read back lands on midnight of the same day in the default
     * time zone.
     */
    private static final String ARACADEMY_RUN_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Pattern parseDate applies to runDate: a four-digit year followed by two digits each of
     * month, day, hour, minute and second, 14 characters in total.
     */
    private static final String ARACADEMY_DATE_FORMAT = "yyyyMMddHHmmss";
    private static final String ARACADEMY_RUN_PRODUCT_ID = "product_id";
    private static final String ARACADEMY_RUN_SERIAL_NUMBER = "serial_number";
    private static final String ARACADEMY_RUN_UUID = "uuid";
    private static final String ARACADEMY_RUN_CONTROLLER_MODEL = "controller_model";
    private static final String ARACADEMY_RUN_CONTROLLER_APPLICATION = "controller_application";
    private static final String ARACADEMY_RUN_PRODUCT_STYLE = "product_style";
    private static final String ARACADEMY_RUN_GPS_AVAILABLE = "gps_available";
    private static final String ARACADEMY_RUN_GPS_LATITUDE = "gps_latitude";
    private static final String ARACADEMY_RUN_GPS_LONGITUDE = "gps_longitude";
    private static final String ARACADEMY_RUN_RUN_TIME = "run_time";
    private static final String ARACADEMY_RUN_TOTAL_RUN_TIME = "total_run_time";
    private static final String ARACADEMY_RUN_RUN_ORIGIN = "run_origin";
    private static final String ARACADEMY_RUN_CRASH = "crash";
    private static final String ARACADEMY_RUN_JUMP = "jump";
    private static final String ARACADEMY_RUN_USER = "user";
    private static final String ARACADEMY_RUN_VIDEOS = "videos";
    private static final String ARACADEMY_RUN_CAPTURES = "captures";
    private static final String ARACADEMY_RUN_VISIBLE = "visible";
    private static final String ARACADEMY_RUN_GRADE = "grade";
    private static final String ARACADEMY_RUN_AVATAR = "avatar";

    /**
     * checkJsonValue treats a value equal to this text the same as a missing key or a JSON null.
     */
    private static final String ARACADEMY_RUN_NULL = "null";

    /**
     * Stays null unless set or read from JSON; generateRequest writes it only when it is non-null.
     */
    @SerializedName(ARACADEMY_RUN_DUMMY_DATE)
    protected Date runDummyDate;

    @SerializedName(ARACADEMY_RUN_ID)
    protected int runId;

    /**
     * Kept as raw text; parseDate turns it into a Date on demand, and the empty default parses to
     * the epoch.
     */
    @SerializedName(ARACADEMY_RUN_DATE)
    protected String runDate = "";

    @SerializedName(ARACADEMY_RUN_PRODUCT_ID)
    protected int runProductId;

    @SerializedName(ARACADEMY_RUN_SERIAL_NUMBER)
    protected String runSerialNumber = "";

    @SerializedName(ARACADEMY_RUN_UUID)
    protected String runUuid = "";

    @SerializedName(ARACADEMY_RUN_CONTROLLER_MODEL)
    protected String runControllerModel = "";

    @SerializedName(ARACADEMY_RUN_CONTROLLER_APPLICATION)
    protected String runControllerApplication = "";

    @SerializedName(ARACADEMY_RUN_PRODUCT_STYLE)
    protected int runProductStyle;

    @SerializedName(ARACADEMY_RUN_GPS_AVAILABLE)
    protected boolean runGpsAvailable;

    @SerializedName(ARACADEMY_RUN_GPS_LATITUDE)
    protected double runGpsLatitude;

    @SerializedName(ARACADEMY_RUN_GPS_LONGITUDE)
    protected double runGpsLongitude;

    @SerializedName(ARACADEMY_RUN_RUN_TIME)
    protected int runRunTime;

    @SerializedName(ARACADEMY_RUN_TOTAL_RUN_TIME)
    protected int runTotalRunTime;

    @SerializedName(ARACADEMY_RUN_RUN_ORIGIN)
    protected int runRunOrigin;

    @SerializedName(ARACADEMY_RUN_CRASH)
    protected int runCrash;

    @SerializedName(ARACADEMY_RUN_JUMP)
    protected int runJump;

    @SerializedName(ARACADEMY_RUN_USER)
    protected String runUser = "";

    /**
     * Null, not empty, when the JSON had no usable videos key; an empty array yields an empty
     * list, so callers of getVideos must handle both.
     */
    @SerializedName(ARACADEMY_RUN_VIDEOS)
    protected List <ARAcademyRunVideo> runVideos;

    /**
     * Same null-versus-empty rule as runVideos: created only when the constructor finds a usable
     * captures key.
     */
    @SerializedName(ARACADEMY_RUN_CAPTURES)
    protected List <ARAcademyRunCapture> runCaptures;

    @SerializedName(ARACADEMY_RUN_VISIBLE)
    protected boolean runVisible;

    @SerializedName(ARACADEMY_RUN_GRADE)
    protected int runGrade;

    @SerializedName(ARACADEMY_RUN_AVATAR)
    protected String runAvatar = "";

    /**
     * Leaves every field at its declared default: empty strings, zero numbers, false flags and
     * null for the dates and lists.
     */
    public ARAcademyRun()
    {
    }

    /**
     * Reads each field independently, so a key that is missing, JSON null or the text "null"
     * leaves that field's default in place. A JSONException from a typed getter on a value of the
     * wrong kind, or a ParseException from a malformed dummy date or capture element, stops
     * construction and propagates to the caller.
     */
    public ARAcademyRun(JSONObject obj) throws JSONException, ParseException
    {
        // retrieve dummy date
        if (checkJsonValue(obj, ARACADEMY_RUN_DUMMY_DATE))
        {
            String date_str = obj.getString(ARACADEMY_RUN_DUMMY_DATE);
            SimpleDateFormat df = new SimpleDateFormat(ARACADEMY_RUN_DATE_FORMAT);
            // Text that does not begin with a yyyy-MM-dd date throws ParseException here; the
            // resulting Date is midnight of that day in the default time zone.
            runDummyDate = df.parse(date_str);
        }
        // retrieve id
        if (checkJsonValue(obj, ARACADEMY_RUN_ID))
        {
            // getInt also accepts numeric strings and truncates non-integer numbers, so 12.9 gives
            // 12; the same holds for every int field below.
            runId = obj.getInt(ARACADEMY_RUN_ID);
        }
        // retrieve date
        if (checkJsonValue(obj, ARACADEMY_RUN_DATE))
        {
            runDate = obj.getString(ARACADEMY_RUN_DATE);
        }
        // retrieve product_id
        if (checkJsonValue(obj, ARACADEMY_RUN_PRODUCT_ID))
        {
            runProductId = obj.getInt(ARACADEMY_RUN_PRODUCT_ID);
        }
        // retrieve serial_number
        if (checkJsonValue(obj, ARACADEMY_RUN_SERIAL_NUMBER))
        {
            runSerialNumber = obj.getString(ARACADEMY_RUN_SERIAL_NUMBER);
        }
        // retrieve uuid
        if (checkJsonValue(obj, ARACADEMY_RUN_UUID))
        {
            runUuid = obj.getString(ARACADEMY_RUN_UUID);
        }
        // retrieve controller_model
        if (checkJsonValue(obj, ARACADEMY_RUN_CONTROLLER_MODEL))
        {
            runControllerModel = obj.getString(ARACADEMY_RUN_CONTROLLER_MODEL);
        }
        // retrieve controller_application
        if (checkJsonValue(obj, ARACADEMY_RUN_CONTROLLER_APPLICATION))
        {
            runControllerApplication = obj.getString(ARACADEMY_RUN_CONTROLLER_APPLICATION);
        }
        // retrieve product_style
        if (checkJsonValue(obj, ARACADEMY_RUN_PRODUCT_STYLE))
        {
            runProductStyle = obj.getInt(ARACADEMY_RUN_PRODUCT_STYLE);
        }
        // retrieve gps_available
        if (checkJsonValue(obj, ARACADEMY_RUN_GPS_AVAILABLE))
        {
            // getBoolean accepts a boolean or the strings true and false in any letter case;
            // anything else throws JSONException.
            runGpsAvailable = obj.getBoolean(ARACADEMY_RUN_GPS_AVAILABLE);
        }
        // retrieve gps_latitude
        if (checkJsonValue(obj, ARACADEMY_RUN_GPS_LATITUDE))
        {
            runGpsLatitude = obj.getDouble(ARACADEMY_RUN_GPS_LATITUDE);
        }
        // retrieve gps_longitude
        if (checkJsonValue(obj, ARACADEMY_RUN_GPS_LONGITUDE))
        {
            runGpsLongitude = obj.getDouble(ARACADEMY_RUN_GPS_LONGITUDE);
        }
        // retrieve run_time
        if (checkJsonValue(obj, ARACADEMY_RUN_RUN_TIME))
        {
            runRunTime = obj.getInt(ARACADEMY_RUN_RUN_TIME);
        }
        // retrieve total_run_time
        if (checkJsonValue(obj, ARACADEMY_RUN_TOTAL_RUN_TIME))
        {
            runTotalRunTime = obj.getInt(ARACADEMY_RUN_TOTAL_RUN_TIME);
        }
        // retrieve run_origin
        if (checkJsonValue(obj, ARACADEMY_RUN_RUN_ORIGIN))
        {
            runRunOrigin = obj.getInt(ARACADEMY_RUN_RUN_ORIGIN);
        }
        // retrieve crash
        if (checkJsonValue(obj, ARACADEMY_RUN_CRASH))
        {
            runCrash = obj.getInt(ARACADEMY_RUN_CRASH);
        }
        // retrieve jump
        if (checkJsonValue(obj, ARACADEMY_RUN_JUMP))
        {
            runJump = obj.getInt(ARACADEMY_RUN_JUMP);
        }
        // retrieve user
        if (checkJsonValue(obj, ARACADEMY_RUN_USER))
        {
            runUser = obj.getString(ARACADEMY_RUN_USER);
        }
        // retrieve videos
        if (checkJsonValue(obj, ARACADEMY_RUN_VIDEOS))
        {
            JSONArray videos = obj.getJSONArray(ARACADEMY_RUN_VIDEOS);
            // The list is created only after the key passes the check, then filled in array order;
            // getJSONObject throws JSONException if an element is not an object.
            runVideos = new ArrayList<ARAcademyRunVideo>();
            for (int index = 0; index < videos.length(); ++index)
            {
                runVideos.add(new ARAcademyRunVideo(videos.getJSONObject(index)));
            }
        }
        // retrieve captures
        if (checkJsonValue(obj, ARACADEMY_RUN_CAPTURES))
        {
            JSONArray captures = obj.getJSONArray(ARACADEMY_RUN_CAPTURES);
            runCaptures = new ArrayList<ARAcademyRunCapture>();
            for (int index = 0; index < captures.length(); ++index)
            {
                // ARAcademyRunCapture's constructor can throw ParseException on a bad modification
                // date, which aborts building this whole run.
                runCaptures.add(new ARAcademyRunCapture(captures.getJSONObject(index)));
            }
        }
        // retrieve visible
        if (checkJsonValue(obj, ARACADEMY_RUN_VISIBLE))
        {
            runVisible = obj.getBoolean(ARACADEMY_RUN_VISIBLE);
        }
        // retrieve grade
        if (checkJsonValue(obj, ARACADEMY_RUN_GRADE))
        {
            runGrade = obj.getInt(ARACADEMY_RUN_GRADE);
        }
        // retrieve avatar
        if (checkJsonValue(obj, ARACADEMY_RUN_AVATAR))
        {
            runAvatar = obj.getString(ARACADEMY_RUN_AVATAR);
        }
    }

    public Date getDummyDate()
    {
        return runDummyDate;
    }

    public void setDummyDate(Date dummyDate)
    {
        this.runDummyDate = dummyDate;
    }

    public int getId()
    {
        return runId;
    }

    public void setId(int id)
    {
        this.runId = id;
    }

    public String getDate()
    {
        return runDate;
    }

    public void setDate(String date)
    {
        this.runDate = date;
    }

    /**
     * Falls back to the epoch, Date(0), when runDate does not parse, the empty default included,
     * instead of returning null. A new formatter is built on each call.
     */
    public Date parseDate()
    {
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat(ARACADEMY_DATE_FORMAT);
        try
        {
            // DateFormat.parse stops once the pattern is satisfied, so characters after the 14
            // digits are ignored rather than rejected.
            date = df.parse(runDate);
        }
        catch (ParseException e)
        {
            date = new Date(0);
        }
        return date;
    }

    public int getProductId()
    {
        return runProductId;
    }

    public void setProductId(int productId)
    {
        this.runProductId = productId;
    }

    public String getSerialNumber()
    {
        return runSerialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.runSerialNumber = serialNumber;
    }

    public String getUuid()
    {
        return runUuid;
    }

    public void setUuid(String uuid)
    {
        this.runUuid = uuid;
    }

    public String getControllerModel()
    {
        return runControllerModel;
    }

    public void setControllerModel(String controllerModel)
    {
        this.runControllerModel = controllerModel;
    }

    public String getControllerApplication()
    {
        return runControllerApplication;
    }

    public void setControllerApplication(String controllerApplication)
    {
        this.runControllerApplication = controllerApplication;
    }

    public int getProductStyle()
    {
        return runProductStyle;
    }

    public void setProductStyle(int productStyle)
    {
        this.runProductStyle = productStyle;
    }

    public boolean getGpsAvailable()
    {
        return runGpsAvailable;
    }

    public void setGpsAvailable(boolean gpsAvailable)
    {
        this.runGpsAvailable = gpsAvailable;
    }

    public double getGpsLatitude()
    {
        return runGpsLatitude;
    }

    public void setGpsLatitude(double gpsLatitude)
    {
        this.runGpsLatitude = gpsLatitude;
    }

    public double getGpsLongitude()
    {
        return runGpsLongitude;
    }

    public void setGpsLongitude(double gpsLongitude)
    {
        this.runGpsLongitude = gpsLongitude;
    }

    public int getRunTime()
    {
        return runRunTime;
    }

    public void setRunTime(int runTime)
    {
        this.runRunTime = runTime;
    }

    public int getTotalRunTime()
    {
        return runTotalRunTime;
    }

    public void setTotalRunTime(int totalRunTime)
    {
        this.runTotalRunTime = totalRunTime;
    }

    public int getRunOrigin()
    {
        return runRunOrigin;
    }

    public void setRunOrigin(int runOrigin)
    {
        this.runRunOrigin = runOrigin;
    }

    public int getCrash()
    {
        return runCrash;
    }

    public void setCrash(int crash)
    {
        this.runCrash = crash;
    }

    public int getJump()
    {
        return runJump;
    }

    public void setJump(int jump)
    {
        this.runJump = jump;
    }

    public String getUser()
    {
        return runUser;
    }

    public void setUser(String user)
    {
        this.runUser = user;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this run; it may be null.
     */
    public List <ARAcademyRunVideo> getVideos()
    {
        return runVideos;
    }

    public void setVideos(ArrayList <ARAcademyRunVideo> videos)
    {
        this.runVideos = videos;
    }

    public List <ARAcademyRunCapture> getCaptures()
    {
        return runCaptures;
    }

    public void setCaptures(ArrayList <ARAcademyRunCapture> captures)
    {
        this.runCaptures = captures;
    }

    public boolean getVisible()
    {
        return runVisible;
    }

    public void setVisible(boolean visible)
    {
        this.runVisible = visible;
    }

    public int getGrade()
    {
        return runGrade;
    }

    public void setGrade(int grade)
    {
        this.runGrade = grade;
    }

    public String getAvatar()
    {
        return runAvatar;
    }

    public void setAvatar(String avatar)
    {
        this.runAvatar = avatar;
    }

    /**
     * Order matters: isNull is true for both an absent key and JSON null and short-circuits before
     * get, which would throw JSONException on an absent key. A non-string value never equals the
     * text, so the second test filters only the literal string "null".
     */
    private static boolean checkJsonValue(final JSONObject obj, final String key) throws JSONException
    {
        return !(obj.isNull(key) || obj.get(key).equals(ARACADEMY_RUN_NULL));
    }

    /**
     * Writes the scalar fields and the optional dummy date; the video and capture lists are not
     * included. A JSONException, such as the one put raises for a NaN or infinite latitude or
     * longitude, is printed, and the object comes back holding only the keys put before it.
     */
    public static JSONObject generateRequest(ARAcademyRun run)
    {
        JSONObject jsonRequest = new JSONObject();

        try
        {
            // add dummy date if set
            if (run.getDummyDate() != null)
            {
                // Same yyyy-MM-dd pattern as the constructor, so any time of day on the dummy date
                // is dropped.
                SimpleDateFormat df = new SimpleDateFormat(ARACADEMY_RUN_DATE_FORMAT);
                jsonRequest.put(ARACADEMY_RUN_DUMMY_DATE, df.format(run.getDummyDate()));
            }
            jsonRequest.put(ARACADEMY_RUN_ID, run.getId());
            // runDate is written back as the stored text; parseDate never changes it.
            jsonRequest.put(ARACADEMY_RUN_DATE, run.getDate());
            jsonRequest.put(ARACADEMY_RUN_PRODUCT_ID, run.getProductId());
            jsonRequest.put(ARACADEMY_RUN_SERIAL_NUMBER, run.getSerialNumber());
            jsonRequest.put(ARACADEMY_RUN_UUID, run.getUuid());
            jsonRequest.put(ARACADEMY_RUN_CONTROLLER_MODEL, run.getControllerModel());
            jsonRequest.put(ARACADEMY_RUN_CONTROLLER_APPLICATION, run.getControllerApplication());
            jsonRequest.put(ARACADEMY_RUN_PRODUCT_STYLE, run.getProductStyle());
            jsonRequest.put(ARACADEMY_RUN_GPS_AVAILABLE, run.getGpsAvailable());
            jsonRequest.put(ARACADEMY_RUN_GPS_LATITUDE, run.getGpsLatitude());
            jsonRequest.put(ARACADEMY_RUN_GPS_LONGITUDE, run.getGpsLongitude());
            jsonRequest.put(ARACADEMY_RUN_RUN_TIME, run.getRunTime());
            jsonRequest.put(ARACADEMY_RUN_TOTAL_RUN_TIME, run.getTotalRunTime());
            jsonRequest.put(ARACADEMY_RUN_RUN_ORIGIN, run.getRunOrigin());
            jsonRequest.put(ARACADEMY_RUN_CRASH, run.getCrash());
            jsonRequest.put(ARACADEMY_RUN_JUMP, run.getJump());
            jsonRequest.put(ARACADEMY_RUN_USER, run.getUser());
            jsonRequest.put(ARACADEMY_RUN_VISIBLE, run.getVisible());
            jsonRequest.put(ARACADEMY_RUN_GRADE, run.getGrade());
            jsonRequest.put(ARACADEMY_RUN_AVATAR, run.getAvatar());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonRequest;
    }
}
