package com.renrinix.freeflight.settings.widget;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi channel tables.
 */
public final class WifiChannelUtils {

    private static final int[] CHANNELS_2_4_GHZ = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
    /**
     * Both arrays are ascending, and 2.4 GHz is added first, so the built table is already in
     * compareTo order.
     */
    private static final int[] CHANNELS_5_GHZ = { 36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128, 132,
            136, 140, 149, 153, 157, 161, 165 };

    private WifiChannelUtils() {
    }

    /**
     * Every channel of the 2.4 GHz band (band 0) then of the 5 GHz band (band 1), allowed indoors
     * and outdoors; a product's own list replaces it once known.
     */
    @NonNull
    public static List<WifiChannelInfo> getChannelTable() {
        // A new list of new entries on every call, so a caller may change the list or its flags
        // without touching later tables.
        List<WifiChannelInfo> table = new ArrayList<>();
        for (int channel : CHANNELS_2_4_GHZ) {
            table.add(allowed(new WifiChannelInfo(0, channel)));
        }
        for (int channel : CHANNELS_5_GHZ) {
            table.add(allowed(new WifiChannelInfo(1, channel)));
        }
        return table;
    }

    @NonNull
    private static WifiChannelInfo allowed(@NonNull WifiChannelInfo info) {
        info.indoorAllowed = true;
        info.outdoorAllowed = true;
        return info;
    }
}
