/*
 * Decides whether a product's firmware needs an update, or must be updated, by comparing the
 * version the product reports with versions held in two SharedPreferences files and with small
 * built-in tables. The "firmware_checker" file holds one latest-version string per product, one
 * set of banned versions per product and a last-update timestamp; the "embedded_firmware" file
 * holds the same per-product version keys. Key helpers map an ARDISCOVERY_PRODUCT_ENUM to those
 * keys, the readers build a map or a single value from them, and the public checks combine the
 * readers, the static blacklist and trampoline tables and a downloaded-PLF comparison. Every
 * method is static and reads preferences afresh on each call, so nothing is cached here and stored
 * values change the answers from the next call on.
 */
package com.renrinix.freeflight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.arsdk.arupdater.ARUpdaterUploadPlfVersionInfo;
import com.renrinix.freeflight.update.UpdateFolderProvider;
import com.renrinix.freeflight.update.task.DeviceVersion;
import com.renrinix.freeflight.update.task.PlfChecker;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirmwareVersionChecker
{
    /**
     * Preferences file read for server versions, blacklist sets and the last-update timestamp;
     * embedded versions are read from the separate "embedded_firmware" file named inline in two
     * readers below.
     */
    public static final String SHARED_PREF_NAME                          = "firmware_checker";
    /**
     * Version keys, one per product; the same key strings are looked up in both preferences files,
     * and each must appear both in getFirmwareSharedPrefNameFromProduct and in getFirmwareVersions
     * or the two lookups disagree.
     */
    private static final String  SHARED_PREF_FIRMWARE_VERSION_BEBOP      = "firmware_version_bebop";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_BEBOP2     = "firmware_version_bebop2";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_CHIMERA    = "firmware_version_chimera";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_RS         = "firmware_version_rs";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_ANAFI4K    = "firmware_version_anafi4k";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_SC         = "firmware_version_sc";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_SC2        = "firmware_version_sc2";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_SC2P       = "firmware_version_sc2p";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_FLYPAD     = "firmware_version_flypad";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_DELOS3      = "firmware_version_delos3";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_EVINRUDE    = "firmware_version_evinrude";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_SCNG       = "firmware_version_scng";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_RS_LIGHT   = "firmware_version_rs_light";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_RS_BRICK   = "firmware_version_rs_brick";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_RS_HYDROFOIL = "firmware_version_rs_hydrofoil";
    private static final String  SHARED_PREF_FIRMWARE_VERSION_WINGX         = "firmware_version_wingx";
    /**
     * Blacklist keys, each naming a string set of banned versions; there is no flypad entry, so
     * the TINOS product never has a server blacklist.
     */
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_BEBOP        = "blacklisted_firmware_versions_bebop";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_BEBOP2       = "blacklisted_firmware_versions_bebop2";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_CHIMERA      = "blacklisted_firmware_versions_chimera";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS           = "blacklisted_firmware_versions_rs";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_ANAFI4K      = "blacklisted_firmware_versions_anafi4k";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SC           = "blacklisted_firmware_versions_sc";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SC2          = "blacklisted_firmware_versions_sc2";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SC2P         = "blacklisted_firmware_versions_sc2p";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_DELOS3       = "blacklisted_firmware_versions_delos3";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_EVINRUDE     = "blacklisted_firmware_versions_evinrude";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SCNG         = "blacklisted_firmware_versions_scng";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS_LIGHT     = "blacklisted_firmware_versions_rs_light";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS_BRICK     = "blacklisted_firmware_versions_rs_brick";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS_HYDROFOIL = "blacklisted_firmware_versions_rs_hydrofoil";
    private static final String  SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_WINGX        = "blacklisted_firmware_versions_wingx";
    /**
     * Built-in blacklist consulted without any Context or preferences; products missing from it
     * are simply never locally blacklisted.
     */
    private static final Map<ARDISCOVERY_PRODUCT_ENUM, String[]> LOCAL_BLACKLISTED_FIRMWARES = initLocalBlacklistedFirmwares();
    /**
     * DISCO_TRAMPOLINE_VERSION is declared after this field but is a compile-time constant, so its
     * value is already set when initLocalTrampolineFirmwares runs; if it stopped being a constant
     * expression, this map would receive null.
     */
    private static final Map<ARDISCOVERY_PRODUCT_ENUM, String>   LOCAL_TRAMPOLINE_FIRMWARES = initLocalTrampolineFirmwares();
    /**
     * Intermediate version that EVINRUDE devices must reach before a regular update; devices below
     * it are pointed at the trampoline folder by isLocalUpdateAvailable.
     */
    private static final String DISCO_TRAMPOLINE_VERSION = "1.0.5";


    /**
     * Key in the "firmware_checker" file holding a long timestamp, read by
     * getLastSuccessfulVersionUpdate.
     */
    public static final String LAST_SUCCESSFUL_VERSIONS_UPDATE = "last_successful_versions_update";

    /**
     * Returned when no timestamp has been stored yet.
     */
    public static final int TIMESTAMP_NONE = 0;

    /**
     * Production versions are exactly three dot-separated digit groups: "4.7.1" matches, while
     * "4.7", "4.7.1-rc" or "v4.7.1" do not.
     */
    private static final String OK_PROD_SOFTWARE_VERSION_FORMAT = "^\\d+\\.\\d+\\.\\d+$";

    public static final String PLF_EXTENSION = ".plf";
    public static final String TAR_GZ_EXTENSION = ".tar.gz";
    public static final String TGZ_EXTENSION = ".tgz";
    public static final String TAR_EXTENSION = ".tar";

    /**
     * Only three products get entries; get() on any other product returns null, which
     * isProductVersionLocallyBlacklisted treats as "not blacklisted".
     */
    private static Map<ARDISCOVERY_PRODUCT_ENUM, String[]> initLocalBlacklistedFirmwares()
    {
        Map<ARDISCOVERY_PRODUCT_ENUM, String[]> firmwares = new HashMap<>();
        firmwares.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2, new String[]{"0.9.1", "1.0.0"});
        firmwares.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE, new String[]{"1.0.0", "1.0.2", "1.0.3"});
        firmwares.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2, new String[]{"3.4.0"});
        return firmwares;
    }

    /**
     * EVINRUDE is the only product with a trampoline version, so getTrampolineVersion returns null
     * and isTrampolineVersion returns false for every other product.
     */
    private static Map<ARDISCOVERY_PRODUCT_ENUM, String> initLocalTrampolineFirmwares()
    {
        Map<ARDISCOVERY_PRODUCT_ENUM, String> firmwares = new HashMap<>();
        firmwares.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE, DISCO_TRAMPOLINE_VERSION);
        return firmwares;
    }

    /**
     * Gives the version key used in both preferences files; null for any product not listed, which
     * getFirmwareVersion turns into "no stored version". TINOS is stored under the flypad key.
     */
    @Nullable
    public static String getFirmwareSharedPrefNameFromProduct(@NonNull final ARDISCOVERY_PRODUCT_ENUM product)
    {
        String sharedPrefName;
        switch (product)
        {
            case ARDISCOVERY_PRODUCT_MINIDRONE:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_RS;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_RS_LIGHT;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_RS_BRICK;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_RS_HYDROFOIL;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_DELOS3;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_WINGX:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_WINGX;
                break;

            case ARDISCOVERY_PRODUCT_ARDRONE:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_BEBOP;
                break;

            case ARDISCOVERY_PRODUCT_BEBOP_2:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_BEBOP2;
                break;

            case ARDISCOVERY_PRODUCT_CHIMERA:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_CHIMERA;
                break;

            case ARDISCOVERY_PRODUCT_EVINRUDE:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_EVINRUDE;
                break;

            case ARDISCOVERY_PRODUCT_ANAFI4K:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_ANAFI4K;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_SC;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_SC2;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_SC2P;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_SCNG;
                break;

            case ARDISCOVERY_PRODUCT_TINOS:
                sharedPrefName = SHARED_PREF_FIRMWARE_VERSION_FLYPAD;
                break;

            // Unlisted products get no key, so no version can be stored or read for them.
            default:
                sharedPrefName = null;
                break;
        }

        return sharedPrefName;
    }

    /**
     * Gives the key of the product's banned-version set in the "firmware_checker" file; TINOS and
     * any unlisted product return null, so isProductVersionServerBlacklisted answers false for
     * them without a lookup.
     */
    @Nullable
    public static String getBlacklistSharedPrefNameFromProduct(@NonNull final ARDISCOVERY_PRODUCT_ENUM product)
    {
        String sharedPrefName;
        switch (product)
        {
            case ARDISCOVERY_PRODUCT_MINIDRONE:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS_LIGHT;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS_BRICK;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_RS_HYDROFOIL;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_DELOS3;
                break;

            case ARDISCOVERY_PRODUCT_MINIDRONE_WINGX:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_WINGX;
                break;

            case ARDISCOVERY_PRODUCT_ARDRONE:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_BEBOP;
                break;

            case ARDISCOVERY_PRODUCT_BEBOP_2:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_BEBOP2;
                break;

            case ARDISCOVERY_PRODUCT_CHIMERA:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_CHIMERA;
                break;

            case ARDISCOVERY_PRODUCT_EVINRUDE:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_EVINRUDE;
                break;

            case ARDISCOVERY_PRODUCT_ANAFI4K:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_ANAFI4K;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SC;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SC2;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SC2P;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                sharedPrefName = SHARED_PREF_BLACKLISTED_FIRMWARE_VERSIONS_SCNG;
                break;

            default:
                sharedPrefName = null;
                break;
        }

        return sharedPrefName;
    }

    /**
     * Shared by the embedded and server checks: a missing (null) or empty stored version never
     * triggers an update; otherwise an update is needed only when comparePlfVersions(stored,
     * reported) is positive, so equal versions give false.
     */
    private static boolean shouldUpdateProductFromVersions(@NonNull EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> versions,
                                                           @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                           @NonNull final String productSoftwareVersion)
    {
        // EnumMap.get returns null both for a product absent from the map and for a key never
        // written to preferences.
        String versionString = versions.get(product);
        return !TextUtils.isEmpty(versionString) && ARUpdaterManager.comparePlfVersions(versionString, productSoftwareVersion) > 0;
    }

    public static boolean shouldUpdateProductFromEmbeddedVersion(@NonNull Context applicationContext,
                                                         @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                         @NonNull final String productSoftwareVersion)
    {
        // Builds the full 16-entry map although only the requested product's entry is used.
        EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> embeddedFirmwareVersions = getEmbeddedFirmwareVersions(applicationContext);
        return shouldUpdateProductFromVersions(embeddedFirmwareVersions, product, productSoftwareVersion);
    }

    public static boolean shouldUpdateProductFromServerVersion(@NonNull Context applicationContext,
                                                                 @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                                 @NonNull final String productSoftwareVersion)
    {
        EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> serverFirmwareVersions = getServerFirmwareVersions(applicationContext);
        return shouldUpdateProductFromVersions(serverFirmwareVersions, product, productSoftwareVersion);
    }

    /**
     * Embedded versions are checked first and the server file is read only when they report
     * nothing newer; the result is true if either stored version is ahead of the reported one.
     */
    public static boolean shouldUpdateProduct(@NonNull Context applicationContext,
                                              @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                              @NonNull final String productSoftwareVersion)
    {
        return shouldUpdateProductFromEmbeddedVersion(applicationContext, product, productSoftwareVersion)
               || shouldUpdateProductFromServerVersion(applicationContext, product, productSoftwareVersion);
    }

    /**
     * Exact string match against the built-in table: BEBOP_2 reporting "3.4.0" is blacklisted,
     * "3.4.1" or "3.4.0 " is not, and products with no table entry always give false.
     */
    private static boolean isProductVersionLocallyBlacklisted(@NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                              @NonNull final String productSoftwareVersion)
    {
        final String[] localBlacklistedVersions = LOCAL_BLACKLISTED_FIRMWARES.get(product);
        if (localBlacklistedVersions != null) {
            for (String firm : localBlacklistedVersions)
            {
                if (productSoftwareVersion.equals(firm))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks for the reported version in the product's stored string set; an absent key makes
     * getStringSet return the null default, which counts as not blacklisted.
     */
    private static boolean isProductVersionServerBlacklisted(@NonNull Context applicationContext,
                                                             @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                             @NonNull final String productSoftwareVersion)
    {
        boolean res = false;
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null means the product has no blacklist key, so the result stays false.
        String sharedPrefName = getBlacklistSharedPrefNameFromProduct(product);
        if (sharedPrefName != null)
        {
            Set<String> blacklistedVersions = sharedPreferences.getStringSet(sharedPrefName, null);

            // contains() is exact string equality, so the stored entries must be written in the
            // same format the product reports.
            if (blacklistedVersions != null && blacklistedVersions.contains(productSoftwareVersion))
            {
                res = true;
            }
        }

        return res;
    }

    /**
     * True only when a downloaded PLF in the relevant SDK folder carries a version ranked above
     * the reported one; development versions always give false.
     */
    private static boolean isLocalUpdateAvailable(@NonNull Context applicationContext,
                                                  @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                  @NonNull final String productSoftwareVersion)
    {
        // Development builds (see isDevelopmentVersion) are never offered a local update, whatever
        // files are present.
        if (isDevelopmentVersion(productSoftwareVersion))
        {
            return false;
        }
        boolean updateAvailable = false;

        DeviceVersion productVersion = new DeviceVersion(productSoftwareVersion, product);
        // Null for every product but EVINRUDE; with EVINRUDE reporting "1.0.3" the comparison with
        // "1.0.5" is negative and the trampoline folder is used, while at "1.0.5" or above the
        // regular SDK folder is used.
        Version trampolineVersion = getTrampolineVersion(productVersion);
        // Devices below the trampoline version are checked against the trampoline folder
        boolean needTrampolineUpdate = (trampolineVersion != null)
                    && (productVersion.version.compareTo(trampolineVersion) < 0);

        String folder = needTrampolineUpdate
                    ? UpdateFolderProvider.getSdkTrampolineFolderPath(applicationContext)
                    : UpdateFolderProvider.getSdkFolderPath(applicationContext);

        // A null result leaves updateAvailable false; otherwise the file's local version must
        // compare strictly above the reported version, so a file of the same version is no update.
        ARUpdaterUploadPlfVersionInfo deviceVersion = PlfChecker.compareDownloadedPlfToVersion(product, folder, productSoftwareVersion);
        if (deviceVersion != null)
        {
            if (ARUpdaterManager.comparePlfVersions(deviceVersion.getLocalVersion(), productSoftwareVersion) > 0)
            {
                updateAvailable = true;
            }
        }

        return updateAvailable;
    }

    /**
     * Mandatory means the reported version is banned locally, banned by the server set, or older
     * than a downloaded PLF. The checks run in that order and stop at the first true, so
     * preferences and the folder are not read when the built-in table already matches.
     */
    public static boolean isProductUpdateMandatory(@NonNull Context applicationContext,
                                                   @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                   @NonNull final String productSoftwareVersion)
    {
        return isProductVersionLocallyBlacklisted(product, productSoftwareVersion)
               || isProductVersionServerBlacklisted(applicationContext, product, productSoftwareVersion)
               || isLocalUpdateAvailable(applicationContext, product, productSoftwareVersion);
    }

    /**
     * Same two blacklist checks as isProductUpdateMandatory but without the downloaded-file check,
     * so a newer PLF alone makes an update mandatory without marking the version blacklisted.
     */
    public static boolean isProductVersionBlacklisted(@NonNull Context appContext,
                                                   @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                   @NonNull final String productSoftwareVersion)
    {
        return isProductVersionLocallyBlacklisted(product, productSoftwareVersion)
            || isProductVersionServerBlacklisted(appContext, product, productSoftwareVersion);
    }

    /**
     * True only when both files hold a version for the product and the server's is not ahead of
     * the embedded one; equal versions count as up to date (result 0), and a missing value in
     * either file gives false.
     */
    public static boolean embeddedVersionUpToDateFromServer(@NonNull Context appContext,
                                                  @NonNull final ARDISCOVERY_PRODUCT_ENUM product)
    {
        String serverVersion = getServerFirmwareVersion(appContext, product);
        String embeddedVersion = getEmbeddedFirmwareVersion(appContext, product);
        // Only null is rejected here, unlike shouldUpdateProductFromVersions, which also treats an
        // empty string as missing.
        return (serverVersion != null)
               && (embeddedVersion != null)
               && (ARUpdaterManager.comparePlfVersions(serverVersion, embeddedVersion) <= 0);
    }

    /**
     * Treats "0.0.0" and any string not matching OK_PROD_SOFTWARE_VERSION_FORMAT as a development
     * build: "1.2.3" gives false, while "0.0.0", "1.2.3-rc1", "1.2" and the empty string give
     * true.
     */
    @VisibleForTesting
    public static boolean isDevelopmentVersion(@NonNull String version) {
        // String.matches must cover the whole input, so the anchors in the pattern add no further
        // restriction.
        return version.equals("0.0.0") || !version.matches(FirmwareVersionChecker.OK_PROD_SOFTWARE_VERSION_FORMAT);
    }

    /**
     * Reads one key per product into an EnumMap; every one of the 16 products is always present as
     * a map key, with a null value when nothing is stored. The product list must match
     * getFirmwareSharedPrefNameFromProduct, since single lookups go through that switch instead.
     */
    @NonNull
    private static EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> getFirmwareVersions(@NonNull SharedPreferences sharedPreferences) {
        final EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> maps = new EnumMap<>(ARDISCOVERY_PRODUCT_ENUM.class);
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_RS, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_RS_LIGHT, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_RS_BRICK, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_RS_HYDROFOIL, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_DELOS3, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_WINGX, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_WINGX, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_BEBOP, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_BEBOP2, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_CHIMERA, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ANAFI4K, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_ANAFI4K, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_EVINRUDE, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_SC, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_SC2, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_SC2P, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_SCNG, null));
        maps.put(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS, sharedPreferences.getString(SHARED_PREF_FIRMWARE_VERSION_FLYPAD, null));
        return maps;
    }

    @NonNull
    public static EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> getServerFirmwareVersions(@NonNull Context appContext) {
        final SharedPreferences sharedPreferences = appContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return getFirmwareVersions(sharedPreferences);
    }


    @NonNull
    public static EnumMap<ARDISCOVERY_PRODUCT_ENUM, String> getEmbeddedFirmwareVersions(@NonNull Context appContext) {
        final SharedPreferences sharedPreferences = appContext.getSharedPreferences("embedded_firmware", Context.MODE_PRIVATE);
        return getFirmwareVersions(sharedPreferences);
    }

    /**
     * Single-product form of getFirmwareVersions; a product with no key gives null without
     * touching preferences.
     */
    @Nullable
    private static String getFirmwareVersion(@NonNull SharedPreferences sharedPreferences, @NonNull final ARDISCOVERY_PRODUCT_ENUM product) {
        String sharedPrefName = getFirmwareSharedPrefNameFromProduct(product);
        if (sharedPrefName != null) {
           return sharedPreferences.getString(sharedPrefName, null);
        } else {
            return null;
        }
    }

    @Nullable
    public static String getServerFirmwareVersion(@NonNull Context appContext, @NonNull final ARDISCOVERY_PRODUCT_ENUM product) {
        final SharedPreferences sharedPreferences = appContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return getFirmwareVersion(sharedPreferences, product);
    }


    @Nullable
    public static String getEmbeddedFirmwareVersion(@NonNull Context appContext, @NonNull final ARDISCOVERY_PRODUCT_ENUM product) {
        final SharedPreferences sharedPreferences = appContext.getSharedPreferences("embedded_firmware", Context.MODE_PRIVATE);
        return getFirmwareVersion(sharedPreferences, product);
    }

    /**
     * Looks up the product carried by the DeviceVersion; for EVINRUDE a new Version built from
     * "1.0.5" is returned on each call, for every other product null.
     */
    @Nullable
    public static Version getTrampolineVersion(@NonNull DeviceVersion deviceVersion) {
        final String stringVersion = LOCAL_TRAMPOLINE_FIRMWARES.get(deviceVersion.product);
        return (stringVersion != null) ? new Version(stringVersion) : null;
    }

    /**
     * Exact string comparison with the product's trampoline version: EVINRUDE with "1.0.5" gives
     * true; products without one look up null, and equals(null) is false.
     */
    public static boolean isTrampolineVersion(@NonNull String stringVersion, @NonNull final ARDISCOVERY_PRODUCT_ENUM product) {
        final String trampolineVersion = LOCAL_TRAMPOLINE_FIRMWARES.get(product);
        return stringVersion.equals(trampolineVersion);
    }

    /**
     * Timestamp stored under LAST_SUCCESSFUL_VERSIONS_UPDATE in the "firmware_checker" file, or
     * TIMESTAMP_NONE (0) when it was never written.
     */
    public static long getLastSuccessfulVersionUpdate(@NonNull Context appContext) {
        final SharedPreferences sharedPreferences = appContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(LAST_SUCCESSFUL_VERSIONS_UPDATE, FirmwareVersionChecker.TIMESTAMP_NONE);
    }
}
