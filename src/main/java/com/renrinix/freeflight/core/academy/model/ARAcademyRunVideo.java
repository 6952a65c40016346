/*
 * Maps one run-video JSON record to and from a plain model: the constructor reads id, url,
 * visibility, a day-precision modification date and filename from a JSONObject, and
 * generateRequest writes the same keys back out. Each key is read only when checkJsonValue finds a
 * real value. An absent key, a JSON null or the literal string "null" leaves the field at its
 * default. The key constants also feed the @SerializedName annotations, so Gson and the manual
 * JSONObject path use the same names.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ARAcademyRunVideo {
    //-------------------------------------------------------------------
    // # region Class attributes
    //-------------------------------------------------------------------

    private static final String                         ARACADEMY_RUNVIDEO_TAG                              = "ARAcademyRunVideo";

    /**
     * Key strings shared by the Gson annotations, the constructor and generateRequest; renaming
     * one changes the wire name on all three paths.
     */
    private static final String                         ARACADEMY_RUNVIDEO_FILENAME                         = "filename";
    private static final String                         ARACADEMY_RUNVIDEO_ID                               = "id";
    private static final String                         ARACADEMY_RUNVIDEO_MODIFICATION_DATE                = "modification_date";
    /**
     * checkJsonValue treats a value equal to this string as missing, the same as a JSON null.
     */
    private static final String                         ARACADEMY_RUNVIDEO_NULL                             = "null";
    private static final String                         ARACADEMY_RUNVIDEO_URL                              = "url";
    private static final String                         ARACADEMY_RUNVIDEO_VISIBLE                          = "visible";

    /**
     * Day-only pattern used for both parsing and formatting, so the time of day is lost on a round
     * trip through JSON.
     */
    private static final String                         ARACADEMY_RUNVIDEO_DATE_FORMAT                      = "yyyy-MM-dd";

    // # endregion Class attributes

    //-------------------------------------------------------------------
    // # region Class members
    //-------------------------------------------------------------------

    @SerializedName(ARACADEMY_RUNVIDEO_URL)                                     protected String                runVideoUrl                                             = "";

    @SerializedName(ARACADEMY_RUNVIDEO_FILENAME)                                protected String                runVideoFilename                                        = "";
    /**
     * Stays 0 when the key is missing, just as the visible flag below stays false and the date
     * stays null.
     */
    @SerializedName(ARACADEMY_RUNVIDEO_ID)                                      protected int                   runVideoId;
    @SerializedName(ARACADEMY_RUNVIDEO_VISIBLE)                                 protected boolean               runVideoVisible;
    @SerializedName(ARACADEMY_RUNVIDEO_MODIFICATION_DATE)                       protected Date                  runVideoModificationDate;

    // # endregion Class members

    //-------------------------------------------------------------------
    // # region constructor
    //-------------------------------------------------------------------

    public ARAcademyRunVideo (JSONObject obj) throws JSONException, ParseException
    {
        super();

        // Each field is assigned only when its key holds a usable value; otherwise the initializer
        // default remains, for example an empty url.
        if (checkJsonValue(obj, ARACADEMY_RUNVIDEO_ID))                         {
            runVideoId                  = obj.getInt(ARACADEMY_RUNVIDEO_ID);
        }
        if (checkJsonValue(obj, ARACADEMY_RUNVIDEO_URL))                        {
            runVideoUrl                 = obj.getString(ARACADEMY_RUNVIDEO_URL);
        }
        if (checkJsonValue(obj, ARACADEMY_RUNVIDEO_VISIBLE))                    {
            runVideoVisible             = obj.getBoolean(ARACADEMY_RUNVIDEO_VISIBLE);
        }

        if (checkJsonValue(obj, ARACADEMY_RUNVIDEO_MODIFICATION_DATE))
        {
            // The text must start with a four-digit year, two-digit month and two-digit day joined
            // by hyphens. Text that SimpleDateFormat cannot parse throws ParseException out of the
            // constructor. A parsed value is midnight of that day in the default time zone.
            String dateString           = obj.getString(ARACADEMY_RUNVIDEO_MODIFICATION_DATE);
            SimpleDateFormat sdf        = new SimpleDateFormat(ARACADEMY_RUNVIDEO_DATE_FORMAT);
            runVideoModificationDate    = sdf.parse(dateString);
        }

        if (checkJsonValue(obj, ARACADEMY_RUNVIDEO_FILENAME))                   {
            runVideoFilename            = obj.getString(ARACADEMY_RUNVIDEO_FILENAME);
        }
    }

    // # endregion constructor

    //-------------------------------------------------------------------
    // # region Getters & Setters
    //-------------------------------------------------------------------

    public int getId()
    {
        return runVideoId;
    }
    public void setId (int id)
    {
        runVideoId = id;
    }

    public String getUrl()
    {
        return runVideoUrl;
    }
    public void setUrl (String url)
    {
        runVideoUrl = url;
    }

    public boolean getVisible()
    {
        return runVideoVisible;
    }
    public void setVisible (boolean visible)
    {
        runVideoVisible = visible;
    }

    public Date getModificationDate()
    {
        return runVideoModificationDate;
    }
    public void setModificationDate (Date modificationDate)
    {
        runVideoModificationDate = modificationDate;
    }

    public String getFilename()
    {
        return runVideoFilename;
    }
    public void setFilename (String filename)
    {
        runVideoFilename = filename;
    }

    // # endregion Getters & Setters

    //-------------------------------------------------------------------
    // # region static Methods
    //-------------------------------------------------------------------

    private static boolean checkJsonValue(JSONObject obj, String val) throws JSONException
    {
        // True only when the key exists, is not JSON null (org.json's isNull covers both cases),
        // and its value does not equal the string "null". For example {"url":"null"} leaves
        // runVideoUrl as an empty string.
        return true && !obj.isNull(val) && !obj.get(val).equals(ARACADEMY_RUNVIDEO_NULL);
    }

    // # endregion static Methods

    //-------------------------------------------------------------------
    // # region JSON request generator
    //-------------------------------------------------------------------

    public static JSONObject generateRequest(ARAcademyRunVideo newModel)
    {
        // Builds a fresh object on each call; a JSONException is printed and the partly filled
        // object is still returned.
        JSONObject json = new JSONObject();
        try
        {
            json.put(ARACADEMY_RUNVIDEO_ID, newModel.getId());
            // org.json's put removes the key for a null value, so a null url or filename is left
            // out of the request rather than sent.
            json.put(ARACADEMY_RUNVIDEO_URL, newModel.getUrl());
            json.put(ARACADEMY_RUNVIDEO_VISIBLE, newModel.getVisible());

            Date modDate = newModel.getModificationDate();
            // The date key is written only when a date is set, so a model read from JSON without
            // one produces a request without it.
            if (modDate != null)
            {
                SimpleDateFormat sdf          = new SimpleDateFormat(ARACADEMY_RUNVIDEO_DATE_FORMAT);
                String           dateString   = sdf.format(newModel.getModificationDate());
                json.put(ARACADEMY_RUNVIDEO_MODIFICATION_DATE, dateString);
            }

            json.put(ARACADEMY_RUNVIDEO_FILENAME, newModel.getFilename());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    // # endregion JSON request generator

}
