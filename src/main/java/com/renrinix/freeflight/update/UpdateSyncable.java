/*
 * Fetches the newest firmware version for each drone or remote-controller product, plus the
 * blacklisted firmware versions, from an update server, and stores both in the "firmware_checker"
 * preferences. A sync run or a manual request enters checkUpdates, which skips the network while
 * the last full success is recent enough. Otherwise doWork queries one version URL per product
 * type, then the blacklist URL only if every version request succeeded. Each response's first line
 * is split on '|' and handled according to its leading status code. The success timestamp stored
 * in the same preferences gates later runs, and forceNextUpdateCheck clears it.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.user.UserProduct;
import com.renrinix.freeflight.user.UserSettings;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.sync.ISyncable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSyncable implements ISyncable {
    private static final String TAG = "UpdateSyncable";

    // Server responses are fields separated by '|', the first one being the result code
    private static final String RESULT_SEPARATOR = "\\|";
    /**
     * Status codes are compared against the first field; parseVersion accepts all three, while
     * parseBlacklistVersions accepts only RESULT_OK.
     */
    private static final String RESULT_OK = "0";
    private static final String RESULT_UPDATE = "5";
    private static final String RESULT_ERROR_APP_VERSION_OUT_TO_DATE = "3";

    private static final String UPDATE_URL_SCHEME = "https";
    private static final String UPDATE_URL_AUTHORITY = "firmware-updates.example";
    private static final String UPDATE_DRONES_PATH = "Drones";
    private static final String UPDATE_PHP_FILE = "update.php";
    private static final String BLACKLIST_PHP_FILE = "firmware_blacklist.php";

    private static final String PARAM_PRODUCT = "product";
    private static final String PARAM_SERIALNO = "serialNo";
    private static final String PARAM_VERSION = "version";
    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_PLATFORM_NAME = "Android";
    private static final String PARAM_APP_VERSION = "appVersion";

    private static final String DEFAULT_SERIALNO = "0000";

    /**
     * Action of the local broadcast sent after the blacklist has been stored, so receivers can
     * reload it.
     */
    public static final String BLACKLIST_UPDATED_INTENT_FILTER = "com.renrinix.freeflight3.blacklist_updated";

    /**
     * Product types queried when the user settings hold no known drone or remote controller.
     */
    private static final ARDISCOVERY_PRODUCT_ENUM[] PRODUCTS_TO_CHECK = {
            ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE,
            ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2,
            ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA,
            ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE,
            ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER,
            ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2,
            ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS};

    /**
     * Both delays fit in an int: one week is 604,800,000 ms, below the int maximum of about 2.1
     * billion.
     */
    private static final int AUTO_CHECK_DELAY_MILLIS = 7 * 24 * 60 * 60 * 1000; // 1 week
    private static final int MANUAL_CHECK_DELAY_MILLIS = 60 * 60 * 1000; // 1 hour


    @Override
    public boolean onPerformSync(@NonNull Context context) {
        // Sync runs use the one-week automatic delay.
        return checkUpdates(context, false);
    }

    /**
     * Returns true when the check was skipped as too recent or when every request and parse
     * succeeded; false means the run failed and the timestamp was not advanced.
     */
    public boolean checkUpdates(@NonNull Context context, boolean manual) {
        SharedPreferences prefs = context.getSharedPreferences("firmware_checker", Context.MODE_PRIVATE);
        // check if enough time has passed since last check
        long lastSuccessfulVersionUpdateMillis = System.currentTimeMillis() - prefs.getLong("last_successful_versions_update", 0);
        long delay = (manual ? MANUAL_CHECK_DELAY_MILLIS : AUTO_CHECK_DELAY_MILLIS);
        boolean result;
        // Elapsed time must also be positive: if the clock moved back behind the stored time, the
        // value is negative and a check is made. For example, a manual call 30 minutes after a
        // success gives 1,800,000 < 3,600,000, so it returns true without any request.
        if (lastSuccessfulVersionUpdateMillis > 0 && lastSuccessfulVersionUpdateMillis < delay) {
            result = true;
        } else {
            result = doWork(context, prefs);
            Log.d(TAG, "checkUpdates result: " + result);
        }

        return result;
    }

    private boolean doWork(@NonNull Context context, @NonNull SharedPreferences prefs) {
        UserSettings userSettings = CoreManager.getInstance().getUserSettings();
        List<UserProduct> knownProducts = new ArrayList<>();
        // Drones and remote controllers are merged so that one loop handles both.
        knownProducts.addAll(userSettings.getKnownDrones());
        knownProducts.addAll(userSettings.getKnownRemoteCtrls());
        boolean result = true;
        if (knownProducts.isEmpty()) {
            for (ARDISCOVERY_PRODUCT_ENUM product : PRODUCTS_TO_CHECK) {
                // The compound &= still calls getLastVersion for every product after an earlier
                // failure, so each product that does answer still gets its version stored.
                result &= getLastVersion(prefs, product);
            }
        } else {
            // Several known products can share a type; the set makes two drones of the same type
            // produce a single request.
            Set<ARDISCOVERY_PRODUCT_ENUM> alreadyRequestedProducts = new HashSet<>();
            for (UserProduct userProduct : knownProducts) {
                ARDISCOVERY_PRODUCT_ENUM product = userProduct.getProduct();
                if (!alreadyRequestedProducts.contains(product)) {
                    alreadyRequestedProducts.add(product);
                    result &= getLastVersion(prefs, product);
                }
            }
        }

        // The blacklist is fetched only when every version request succeeded.
        if (result) {
            result = getBlacklistedVersions(context, prefs);
        }

        // Only mark it as a success if all products have been checked.
        if (result) {
            prefs.edit().putLong("last_successful_versions_update", System.currentTimeMillis()).apply();
        }

        return result;
    }

    private boolean getBlacklistedVersions(@NonNull Context context, @NonNull SharedPreferences prefs) {
        String url = getBlacklistVersionsUrl();
        BufferedReader bufferedReader = null;
        boolean result = false;
        try {
            URL parseUrl = new URL(url);
            bufferedReader = new BufferedReader(new InputStreamReader(parseUrl.openStream()));
            // Only the first line of the response is read.
            result = parseBlacklistVersions(prefs, bufferedReader.readLine());
            if (result) {
                Intent intent = new Intent(BLACKLIST_UPDATED_INTENT_FILTER);
                // Sent only after the blacklist was parsed and written, so receivers read the new
                // preferences.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (IOException exc) {
            // Ignore exception.
        } finally {
            // Stays null when the URL could not be opened, so there is nothing to close in that
            // case.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException exc) {
                    // Ignore exception.
                }
            }
        }

        return result;
    }

    @NonNull
    private String getBlacklistVersionsUrl() {
        // The freeflight.update.url system property can replace the base URL; otherwise the scheme
        // and authority constants form it, and the path and query are appended to either one.
        Uri uri = Uri.parse(System.getProperty("freeflight.update.url", UPDATE_URL_SCHEME + "://" + UPDATE_URL_AUTHORITY)).buildUpon()
                .appendPath(UPDATE_DRONES_PATH)
                .appendPath(BLACKLIST_PHP_FILE)
                .appendQueryParameter(PARAM_PLATFORM, PARAM_PLATFORM_NAME)
                .appendQueryParameter(PARAM_APP_VERSION, "5.2.7")
                .build();
        return uri.toString();
    }

    private boolean parseBlacklistVersions(@NonNull SharedPreferences prefs, @Nullable String resultStr) {
        boolean result;
        if (resultStr == null) {
            result = false;
        } else {
            // split takes a regular expression, hence the escaped '|'. Trailing empty fields are
            // dropped, so "0|" yields one field and fails the length check.
            String[] resultArray = resultStr.split(RESULT_SEPARATOR);
            if (resultArray.length < 2) {
                result = false;
            } else {
                result = true;

                switch (resultArray[0]) {
                    case RESULT_OK: {
                        try {
                            // The second field is a JSON object keyed by product IDs, each key
                            // mapping to an array of version strings.
                            JSONObject blacklistedVersionsStr = new JSONObject(resultArray[1]);
                            SharedPreferences.Editor editor = prefs.edit();
                            Iterator<String> it = blacklistedVersionsStr.keys();
                            while (it.hasNext()) {
                                String productIdStr = it.next();
                                // Keys are read as base 16, the same form getVersionUrl writes;
                                // for example, key "00ff" gives 255.
                                ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(Integer.parseInt(productIdStr, 16));
                                String prefName = FirmwareVersionChecker.getBlacklistSharedPrefNameFromProduct(product);
                                // Products with no blacklist preference name are skipped.
                                if (prefName != null) {
                                    JSONArray blacklistedVersions = blacklistedVersionsStr.getJSONArray(productIdStr);
                                    HashSet<String> blacklistHashSet = new HashSet<>();
                                    for (int i = 0; i < blacklistedVersions.length(); i++) {
                                        String blacklistVersion = blacklistedVersions.getString(i);
                                        blacklistHashSet.add(blacklistVersion);
                                    }
                                    // Each product's stored set is replaced as a whole, not merged
                                    // with the previous one.
                                    editor.putStringSet(prefName, blacklistHashSet);
                                }
                            }
                            // A single apply after the loop means that a JSON error on any key
                            // leaves all blacklist preferences unchanged, because the catch skips
                            // this line.
                            editor.apply();
                        } catch (JSONException e) {
                            Log.e(TAG, "parseBlacklistVersions.JSONException", e);
                            result = false;
                        }
                        break;
                    }
                    // Any other status counts as failure, and nothing is stored.
                    default: {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    private boolean getLastVersion(@NonNull SharedPreferences prefs, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        boolean result = false;
        // Products without a firmware preference name make no request and return false, which
        // makes the whole doWork run fail.
        String prefName = FirmwareVersionChecker.getFirmwareSharedPrefNameFromProduct(product);
        if (prefName != null) {
            String url = getVersionUrl(product);
            BufferedReader bufferedReader = null;
            try {
                URL parseUrl = new URL(url);
                bufferedReader = new BufferedReader(new InputStreamReader(parseUrl.openStream()));
                result = parseVersion(prefs, prefName, bufferedReader.readLine());
            } catch (IOException exc) {
                // Ignore exception.
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException exc) {
                        // Ignore exception.
                    }
                }
            }
        }

        return result;
    }

    @NonNull
    private String getVersionUrl(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        // Product ID as four lowercase hex digits, zero padded, so 255 becomes "00ff". The same
        // string serves as a path segment and as the product parameter.
        String productId = String.format("%04x", ARDiscoveryService.getProductID(product));

        Uri uri = Uri.parse(System.getProperty("freeflight.update.url", UPDATE_URL_SCHEME + "://" + UPDATE_URL_AUTHORITY)).buildUpon()
                .appendPath(UPDATE_DRONES_PATH)
                .appendPath(productId)
                .appendPath(UPDATE_PHP_FILE)
                .appendQueryParameter(PARAM_PRODUCT, productId)
                .appendQueryParameter(PARAM_SERIALNO, DEFAULT_SERIALNO)
                .appendQueryParameter(PARAM_VERSION, "0.0.0")
                .appendQueryParameter(PARAM_PLATFORM, PARAM_PLATFORM_NAME)
                .appendQueryParameter(PARAM_APP_VERSION, "5.2.7")
                .build();
        return uri.toString();
    }

    private boolean parseVersion(@NonNull SharedPreferences prefs, @NonNull String prefName, @Nullable String resultStr) {
        boolean result;
        if (resultStr == null) {
            result = false;
        } else {
            String[] resultArray = resultStr.split(RESULT_SEPARATOR);
            if (resultArray.length < 2) {
                result = false;
            } else {
                // The result stays true for the three known statuses; only RESULT_UPDATE writes a
                // preference.
                result = true;
                String resultStatus = resultArray[0];
                switch (resultStatus) {
                    // Already up to date: the previously stored version is kept.
                    case RESULT_OK: {
                        break;
                    }
                    // For "5|a|1.2.3" the stored value is "1.2.3"; with exactly two fields, the
                    // second one is stored.
                    case RESULT_UPDATE: {
                        // The last field holds the latest version
                        prefs.edit().putString(prefName, resultArray[resultArray.length - 1]).apply();
                        break;
                    }
                    // An outdated app is not treated as a failure, so it blocks neither the
                    // blacklist fetch nor the success timestamp.
                    case RESULT_ERROR_APP_VERSION_OUT_TO_DATE:
                        break;
                    default: {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Removing the timestamp makes the next checkUpdates measure elapsed time from 0, so it goes
     * to the network whatever the delay.
     */
    public static void forceNextUpdateCheck(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firmware_checker", Context.MODE_PRIVATE);
        prefs.edit().remove("last_successful_versions_update").apply();
    }

}
