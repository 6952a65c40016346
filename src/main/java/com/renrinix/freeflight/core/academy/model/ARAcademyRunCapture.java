/*
 * Holds one capture entry of a run and maps it to and from an org.json object in the same way as
 * the run model. The constructor copies each key that checkJsonValue accepts into its field, and
 * generateRequest rebuilds a JSONObject from the getters. The modification date is the only value
 * that is converted. It is read and written as yyyy-MM-dd, so any time of day set on it is lost in
 * a round trip.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ARAcademyRunCapture
{
    private static final String ARACADEMY_RUNCAPTURE_TAG = "ARAcademyRunCapture";

    private static final String ARACADEMY_RUNCAPTURE_VISIBLE = "visible";
    private static final String ARACADEMY_RUNCAPTURE_URL = "url";
    private static final String ARACADEMY_RUNCAPTURE_ID = "id";
    private static final String ARACADEMY_RUNCAPTURE_MODIFICATION_DATE = "modification_date";
    private static final String ARACADEMY_RUNCAPTURE_DATE_FORMAT = "yyyy-MM-dd";
    private static final String ARACADEMY_RUNCAPTURE_FILENAME = "filename";

    /**
     * checkJsonValue treats a value equal to this text like a missing key or JSON null.
     */
    private static final String ARACADEMY_RUNCAPTURE_NULL = "null";

    @SerializedName(ARACADEMY_RUNCAPTURE_URL)
    protected String runCaptureUrl = "";

    @SerializedName(ARACADEMY_RUNCAPTURE_ID)
    protected int runCaptureId;

    @SerializedName(ARACADEMY_RUNCAPTURE_VISIBLE)
    protected boolean runCaptureVisible;

    /**
     * Null unless the JSON carries the key or a setter fills it; generateRequest omits the key
     * while it is null.
     */
    @SerializedName(ARACADEMY_RUNCAPTURE_MODIFICATION_DATE)
    protected Date runCaptureModificationDate;

    @SerializedName(ARACADEMY_RUNCAPTURE_FILENAME)
    protected String runCaptureFilename = "";

    /**
     * Fields whose key is missing, null or "null" keep their defaults. A modification date that
     * does not begin with yyyy-MM-dd raises ParseException, which also aborts any ARAcademyRun
     * being built from the enclosing array.
     */
    public ARAcademyRunCapture(JSONObject obj) throws JSONException, ParseException
    {
        // retrieve id
        if (checkJsonValue(obj, ARACADEMY_RUNCAPTURE_ID))
        {
            runCaptureId = obj.getInt(ARACADEMY_RUNCAPTURE_ID);
        }
        // retrieve url
        if (checkJsonValue(obj, ARACADEMY_RUNCAPTURE_URL))
        {
            runCaptureUrl = obj.getString(ARACADEMY_RUNCAPTURE_URL);
        }
        // retrieve visible
        if (checkJsonValue(obj, ARACADEMY_RUNCAPTURE_VISIBLE))
        {
            runCaptureVisible = obj.getBoolean(ARACADEMY_RUNCAPTURE_VISIBLE);
        }
        // retrieve modification_date
        if (checkJsonValue(obj, ARACADEMY_RUNCAPTURE_MODIFICATION_DATE))
        {
            String modificationDateStr = obj.getString(ARACADEMY_RUNCAPTURE_MODIFICATION_DATE);
            SimpleDateFormat df = new SimpleDateFormat(ARACADEMY_RUNCAPTURE_DATE_FORMAT);
            // The parsed Date is midnight of that day in the default time zone.
            runCaptureModificationDate = df.parse(modificationDateStr);
        }
        // retrieve filename
        if (checkJsonValue(obj, ARACADEMY_RUNCAPTURE_FILENAME))
        {
            runCaptureFilename = obj.getString(ARACADEMY_RUNCAPTURE_FILENAME);
        }
    }

    public int getId()
    {
        return runCaptureId;
    }

    public void setId(int id)
    {
        this.runCaptureId = id;
    }

    public String getUrl()
    {
        return runCaptureUrl;
    }

    public void setUrl(String url)
    {
        this.runCaptureUrl = url;
    }

    public boolean getVisible()
    {
        return runCaptureVisible;
    }

    public void setVisible(boolean visible)
    {
        this.runCaptureVisible = visible;
    }

    public Date getModificationDate()
    {
        return runCaptureModificationDate;
    }

    public void setModificationDate(Date modificationDate)
    {
        this.runCaptureModificationDate = modificationDate;
    }

    public String getFilename()
    {
        return runCaptureFilename;
    }

    public void setFilename(String filename)
    {
        this.runCaptureFilename = filename;
    }

    /**
     * Same rule as the run model: an absent key, JSON null and the text "null" all count as no
     * value; isNull must come first because get throws on an absent key.
     */
    private static boolean checkJsonValue(final JSONObject obj, final String key) throws JSONException
    {
        return !(obj.isNull(key) || obj.get(key).equals(ARACADEMY_RUNCAPTURE_NULL));
    }

    /**
     * Id, url, visible and filename are written unconditionally, and the modification date only
     * when non-null. A caught JSONException is printed and the partly filled object returned.
     */
    public static JSONObject generateRequest(ARAcademyRunCapture capture)
    {
        JSONObject jsonRequest = new JSONObject();

        try
        {
            jsonRequest.put(ARACADEMY_RUNCAPTURE_ID, capture.getId());
            jsonRequest.put(ARACADEMY_RUNCAPTURE_URL, capture.getUrl());
            jsonRequest.put(ARACADEMY_RUNCAPTURE_VISIBLE, capture.getVisible());

            // add modification date if set
            if (capture.getModificationDate() != null)
            {
                // Same yyyy-MM-dd pattern as the constructor, so the time of day is dropped on
                // output.
                SimpleDateFormat df = new SimpleDateFormat(ARACADEMY_RUNCAPTURE_DATE_FORMAT);
                jsonRequest.put(ARACADEMY_RUNCAPTURE_MODIFICATION_DATE, df.format(capture.getModificationDate()));
            }
            jsonRequest.put(ARACADEMY_RUNCAPTURE_FILENAME, capture.getFilename());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonRequest;
    }
}
