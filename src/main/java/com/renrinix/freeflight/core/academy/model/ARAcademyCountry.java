package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Academy Country
 */
public class ARAcademyCountry
{
    private static final String ARACADEMY_COUNTRY_TAG = "ARAcademyCountry";
    private static final String ARACADEMY_COUNTRY_NULL = "null";

    // JSON Tags
    private static final String ARACADEMY_COUNTRY_LEVEL = "level";
    private static final String ARACADEMY_COUNTRY_NUMCODE = "numcode";
    private static final String ARACADEMY_COUNTRY_NAME = "name";
    private static final String ARACADEMY_COUNTRY_PRINTABLE_NAME = "printable_name";
    private static final String ARACADEMY_COUNTRY_ISO = "iso";
    private static final String ARACADEMY_COUNTRY_ISO3 = "iso3";

    /**
     * name of the country
     */
    @SerializedName(ARACADEMY_COUNTRY_NAME)
    protected String countryName = "";

    /**
     * level of the country
     */
    @SerializedName(ARACADEMY_COUNTRY_LEVEL)
    protected int countryLevel = 0;

    /**
     * Printable name of the country
     */
    @SerializedName(ARACADEMY_COUNTRY_PRINTABLE_NAME)
    protected String countryPrintableName = "";

    /**
     * Numeric code of the country
     */
    @SerializedName(ARACADEMY_COUNTRY_NUMCODE)
    protected int countryNumcode = 0;

    /**
     * 3 letters ISO code of the country
     */
    @SerializedName(ARACADEMY_COUNTRY_ISO3)
    protected String countryIso3 = "";

    /**
     * 2 letters ISO code of the country
     */
    @SerializedName(ARACADEMY_COUNTRY_ISO)
    protected String countryIso = "";

    /**
     * Gson calls this no-argument constructor, so the initializers are the defaults for keys
     * missing from a response: empty strings and zeros.
     */
    public ARAcademyCountry()
    {
    }

    /**
     * Get name
     *
     * @return name
     */
    public String getName()
    {
        return this.countryName;
    }

    /**
     * Set name
     *
     * @param name The new name
     */
    public void setName(String name)
    {
        // Stores the value without checks; a null replaces the empty-string default.
        this.countryName = name;
    }

    /**
     * Get level
     *
     * @return level
     */
    public int getLevel()
    {
        // A primitive int, so a missing or null level reads as 0 rather than as unknown.
        return this.countryLevel;
    }

    /**
     * Set level
     *
     * @param level The new level
     */
    public void setLevel(int level)
    {
        this.countryLevel = level;
    }

    /**
     * Get printableName
     *
     * @return printableName
     */
    public String getPrintableName()
    {
        return this.countryPrintableName;
    }

    /**
     * Set printableName
     *
     * @param printableName The new printable name
     */
    public void setPrintableName(String printableName)
    {
        this.countryPrintableName = printableName;
    }

    /**
     * Get numcode
     *
     * @return numcode
     */
    public int getNumcode()
    {
        return this.countryNumcode;
    }

    /**
     * Set numcode
     *
     * @param numcode The new numcode
     */
    public void setNumcode(int numcode)
    {
        this.countryNumcode = numcode;
    }

    /**
     * Get countryIso3
     *
     * @return countryIso3
     */
    public String getIso3()
    {
        return this.countryIso3;
    }

    /**
     * Set countryIso3
     *
     * @param iso3 The new iso3
     */
    public void setIso3(String iso3)
    {
        this.countryIso3 = iso3;
    }

    /**
     * Get countryIso
     *
     * @return countryIso
     */
    public String getIso()
    {
        return this.countryIso;
    }

    /**
     * Set countryIso
     *
     * @param iso The new iso
     */
    public void setIso(String iso)
    {
        this.countryIso = iso;
    }
}
