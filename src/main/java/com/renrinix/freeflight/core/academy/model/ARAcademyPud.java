package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the JSON part of a flight log (.pud) file: the product and controller that
 * flew, and the headers describing the columns of the binary part that follows.
 */
public class ARAcademyPud {

    /**
     * Strings stay null and numbers 0 for keys missing from the JSON.
     */
    @SerializedName("version")
    private String version;
    @SerializedName("software_version")
    private String softwareVersion;
    @SerializedName("hardware_version")
    private String hardwareVersion;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("run_origin")
    private int runOrigin;
    @SerializedName("controller_model")
    private String controllerModel;
    @SerializedName("controller_application")
    private String controllerApplication;
    @SerializedName("product_style")
    private int productStyle;
    @SerializedName("product_accessory")
    private int productAccessory;
    @SerializedName("serial_number")
    private String serialNumber;
    @SerializedName("product_id")
    private int productId;
    @SerializedName("date")
    private String date;
    /**
     * Starts empty, so a file without this key gives an empty list rather than null; the order is
     * that of the JSON array.
     */
    @SerializedName("details_headers")
    private List<ARAcademyPudHeader> detailsHeaders = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public int getRunOrigin() {
        return runOrigin;
    }

    public String getControllerModel() {
        return controllerModel;
    }

    public String getControllerApplication() {
        return controllerApplication;
    }

    public int getProductStyle() {
        return productStyle;
    }

    public int getProductAccessory() {
        return productAccessory;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getProductId() {
        return productId;
    }

    public String getDate() {
        return date;
    }

    /**
     * The model's own list, not a copy: changes to it change this model.
     */
    public List<ARAcademyPudHeader> getDetailsHeaders() {
        return detailsHeaders;
    }
}
