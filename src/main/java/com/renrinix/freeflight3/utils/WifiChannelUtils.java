package com.renrinix.freeflight3.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi countries a product can be set to, taken from the application's country table
 * (piloting.model.WifiCountry) less its automatic and unknown entries.
 */
public class WifiChannelUtils
{
    /** One country: its shown name and its ISO code. */
    public static class WifiCountry
    {
        public final String name;
        public final String code;

        public WifiCountry(String name, String code)
        {
            this.name = name;
            this.code = code;
        }

        /**
         * ArrayAdapter and similar adapters show items by toString, so a list of these shows the
         * country names and not the codes.
         */
        @Override
        public String toString()
        {
            return name;
        }
    }

    /** A new list on each call, in the order of the country table. */
    public static List<WifiCountry> getFullCountryList(Context context)
    {
        List<WifiCountry> countries = new ArrayList<WifiCountry>();
        for (com.renrinix.freeflight.piloting.model.WifiCountry country : com.renrinix.freeflight.piloting.model.WifiCountry.values())
        {
            // Enum constants are compared by identity, which is exact for enums.
            if (country != com.renrinix.freeflight.piloting.model.WifiCountry.WIFI_COUNTRY_AUTO
                    && country != com.renrinix.freeflight.piloting.model.WifiCountry.WIFI_COUNTRY_UNKNOWN)
            {
                // The name is resolved with the given context on each call, so it follows that
                // context's language.
                countries.add(new WifiCountry(country.getName(context), country.getCode()));
            }
        }
        return countries;
    }
}
