/*
 * Holds the general metadata of a saved flight plan (title, identifier, drone product, date,
 * modified flag and format version) and converts it to and from a JSON object. saveToJsonObject
 * and initWithJsonObject form the round trip: the product is written both as a name and as an id,
 * and reading prefers the id, then the name, then a fixed default. A protected constructor
 * restores fields from a Parcel, and clone, equals and hashCode all cover the same six fields.
 */
package com.renrinix.freeflight.flightplan.model.plan;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.flightplan.model.IJsonAble;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedPlanGeneralInfo implements IJsonAble, Cloneable {

    /**
     * Format version that saveToJsonObject writes whatever mVersion holds; a newly constructed
     * object also starts at this value.
     */
    private static final int CURRENT_JSON_VERSION = 1;

    private static final String PROPERTY_TITLE = "title";
    private static final String PROPERTY_PRODUCT = "product";
    private static final String PROPERTY_DATE = "date";
    private static final String PROPERTY_PRODUCT_ID = "productId";
    private static final String UUID = "uuid";
    private static final String VERSION = "version";
    private static final String DIRTY = "dirty";


    /**
     * Version of the data this object was loaded from; initWithJsonObject sets it to -1 when the
     * JSON has no version key.
     */
    private int mVersion = CURRENT_JSON_VERSION;

    @Nullable
    private String mTitle;
    @Nullable
    private String mUuid;
    @NonNull
    private ARDISCOVERY_PRODUCT_ENUM mProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;
    @NonNull
    private Date mDate = new Date();

    /**
     * Dirty flag, saved under the DIRTY key and read back as false when that key is absent.
     */
    private boolean mIsModified;

    public SavedPlanGeneralInfo() {
        // Empty
    }

    /**
     * Reads version, title, uuid, product value and modified byte in this order, so the writer
     * must use the same order; the date is not read and keeps the construction time from its field
     * initialiser.
     */
    protected SavedPlanGeneralInfo(Parcel in) {
        mVersion = in.readInt();
        mTitle = in.readString();
        mUuid = in.readString();
        mProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(in.readInt());
        mIsModified = in.readByte() != 0;
    }

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        // Writes the current version rather than mVersion, so a plan loaded with version -1 is
        // saved as version 1.
        jsonData.put(VERSION, CURRENT_JSON_VERSION);

        if (mTitle != null) {
            jsonData.put(PROPERTY_TITLE, mTitle);
        }

        // Both name and id are stored; initWithJsonObject uses the id when present and falls back
        // to the name.
        jsonData.put(PROPERTY_PRODUCT, ARDiscoveryService.getProductName(mProduct));
        jsonData.put(PROPERTY_PRODUCT_ID, ARDiscoveryService.getProductID(mProduct));
        if (mUuid != null) {
            jsonData.put(UUID, mUuid);
        }

        jsonData.put(PROPERTY_DATE, mDate.getTime());
        jsonData.put(DIRTY, mIsModified);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        mTitle = jsonData.has(PROPERTY_TITLE) ? jsonData.getString(PROPERTY_TITLE) : null;
        // The date is stored as epoch milliseconds; a missing date becomes the time of loading.
        mDate = jsonData.has(PROPERTY_DATE) ? new Date(jsonData.getLong(PROPERTY_DATE)) : new Date();
        if (jsonData.has(PROPERTY_PRODUCT_ID)) {
            mProduct = ARDiscoveryService.getProductFromProductID(jsonData.getInt(PROPERTY_PRODUCT_ID));
        } else if (jsonData.has(PROPERTY_PRODUCT)) {
            mProduct = ARDiscoveryService.getProductFromName(jsonData.getString(PROPERTY_PRODUCT));
        } else {
            mProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;
        }
        mUuid = jsonData.has(UUID) ? jsonData.getString(UUID) : null;
        mVersion = jsonData.has(VERSION) ? jsonData.getInt(VERSION) : -1;
        mIsModified = jsonData.has(DIRTY) && jsonData.getBoolean(DIRTY);
    }

    /**
     * Returns the fields to their constructor defaults with a new current date; mVersion is left
     * unchanged.
     */
    public void reset() {
        mTitle = null;
        mUuid = null;
        mProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;
        mDate = new Date();
        mIsModified = false;
    }

    @Override
    public SavedPlanGeneralInfo clone() {
        SavedPlanGeneralInfo newlyCreatedClone = null;
        try {
            // super.clone copies every field; the Date is then replaced by a copy so changing the
            // clone's date leaves this object's date alone, while the strings and enum are
            // immutable and can be shared.
            newlyCreatedClone = (SavedPlanGeneralInfo) super.clone();
            newlyCreatedClone.mVersion = mVersion;
            newlyCreatedClone.mTitle = mTitle;
            newlyCreatedClone.mDate = new Date(mDate.getTime());
            newlyCreatedClone.mIsModified = mIsModified;
            newlyCreatedClone.mUuid = mUuid;
            newlyCreatedClone.mProduct = mProduct;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newlyCreatedClone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SavedPlanGeneralInfo that = (SavedPlanGeneralInfo) o;

        // Compares all six fields, including version and dirty flag, so two plans with the same
        // content but a different modified state are not equal; hashCode uses the same fields.
        return mVersion == that.mVersion &&
                mIsModified == that.mIsModified &&
                (mTitle != null ? mTitle.equals(that.mTitle) : that.mTitle == null) &&
                (mUuid != null ? mUuid.equals(that.mUuid) : that.mUuid == null) &&
                mProduct == that.mProduct &&
                mDate.equals(that.mDate);
    }

    @Override
    public int hashCode() {
        int result = mVersion;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mUuid != null ? mUuid.hashCode() : 0);
        result = 31 * result + mProduct.hashCode();
        result = 31 * result + mDate.hashCode();
        result = 31 * result + (mIsModified ? 1 : 0);
        return result;
    }

    @NonNull
    public String getDateFormatted() {
        // Medium date followed by the time, both in the formats of the application context's
        // locale and its 12/24-hour setting.
        return DateFormat.getMediumDateFormat(MainApplication.getAppContext()).format(mDate) +
                " " + DateFormat.getTimeFormat(MainApplication.getAppContext()).format(mDate);
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(@Nullable String title) {
        mTitle = title;
    }

    @Nullable
    public String getUuid() {
        return mUuid;
    }

    public void setUuid(@Nullable String uuid) {
        mUuid = uuid;
    }

    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mProduct;
    }

    public void setProduct(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        mProduct = product;
    }

    @NonNull
    public Date getDate() {
        // Returns the stored Date itself, so a caller that mutates it changes this object and its
        // hash.
        return mDate;
    }

    public void setDate(@NonNull Date date) {
        mDate = date;
    }

    public boolean isModified() {
        return mIsModified;
    }

    public void markModified(boolean isModified) {
        mIsModified = isModified;
    }
}
