/*
 * Decides whether to show the what's-new screens for the running app version, and loads their
 * content from a JSON asset. checkVersionUpdate reads the version names already recorded in
 * private shared preferences and parses the version list through getVersionList. It picks the
 * first entry that matches the app version's leading three characters, and launches the history
 * and detail activities if that entry's name is not recorded yet. getVersionList turns each
 * feature into string and drawable resource ids, looked up by name at runtime. addToKnownVersions
 * records a name under the same preference key, so a version added there is not launched again by
 * checkVersionUpdate.
 */
package com.renrinix.freeflight.whatsnew;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.whatsnew.model.Feature;
import com.renrinix.freeflight.whatsnew.model.Version;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhatsNewManager {

    private static final String SHARED_PREF_NAME = "whatsnew";
    private static final String SHARED_PREF_KNOWN_VERSION_NAMES = "known_version_names";

    private static final String VERSIONS_FILE = "whats_new/versions.json";
    private static final int NO_MATCHING_VERSION = -1;

    /**
     * Launches nothing in four cases: the list is null (missing or unparsable asset), the list is
     * empty, no entry matches, or the matching name is already known.
     */
    public static void checkVersionUpdate(@NonNull Context context) {
        Set<String> knownVersions = getKnownVersionNames(context);
        String appVersion = "5.2.7";
        List<Version> versions = getVersionList(context);
        if (versions != null && versions.size() > 0) {
            int currentVersionIndex = getMatchingVersionIndex(appVersion, versions);
            if (currentVersionIndex != NO_MATCHING_VERSION) {
                if (!knownVersions.contains(versions.get(currentVersionIndex).name)) {
                    // startActivities pushes both intents as one stack with history first, so the
                    // detail screen is on top and backing out of it lands on the history screen.
                    context.startActivities(new Intent[]{
                            WhatsNewHistoryActivity.getStartingIntent(context),
                            WhatsNewActivity.getStartingIntent(context, versions.get(currentVersionIndex))
                    });
                }
            }
        }
    }

    /**
     * Matching is by prefix: "5.2.7" gives "5.2", so the first version named like "5.2" or "5.2.0"
     * wins and list order decides between several. appVersion needs at least three characters, or
     * substring throws.
     */
    private static int getMatchingVersionIndex(@NonNull String appVersion, @NonNull List<Version> versions) {
        String manorVersion = appVersion.substring(0, 3);
        for (int i = 0; i < versions.size(); i++) {
            if (versions.get(i).name.startsWith(manorVersion)) {
                return i;
            }
        }
        return NO_MATCHING_VERSION;
    }

    /**
     * Returns the stored set of version names, or a new empty set when nothing has been stored
     * under the key.
     */
    @NonNull
    public static Set<String> getKnownVersionNames(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getStringSet(SHARED_PREF_KNOWN_VERSION_NAMES, new HashSet<String>());
    }

    public static void addToKnownVersions(@NonNull Context context, @NonNull String version) {
        Set<String> knownVersions = getKnownVersionNames(context);
        // Skips the preference write when the name is already recorded.
        if (knownVersions.contains(version)) return;

        knownVersions.add(version);
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // clear() wipes every key in the "whatsnew" preference file before the set is written
        // back. apply() persists asynchronously.
        prefs.edit().clear().putStringSet(SHARED_PREF_KNOWN_VERSION_NAMES, knownVersions).apply();
    }

    /**
     * Expects an array of objects, each with a "version" name and a "features" array whose items
     * name a title string, a text string and a drawable. A feature is dropped when any of its
     * three ids resolves to 0, but its version is kept even if no features remain. Any exception,
     * such as bad JSON or a missing key, makes the whole call return null and discards versions
     * parsed before it.
     */
    @Nullable
    public static List<Version> getVersionList(@NonNull Context context) {
        try {
            String json = loadString(context, VERSIONS_FILE);
            if (json == null) {
                return null;
            }
            JSONArray root = new JSONArray(json);
            List<Version> versions = new ArrayList<>(root.length());
            for (int i = 0; i < root.length(); i++) {
                JSONObject current = root.getJSONObject(i);
                JSONArray rawFeatures = current.getJSONArray("features");
                List<Feature> features = new ArrayList<>(rawFeatures.length());
                for (int j = 0; j < rawFeatures.length(); j++) {
                    JSONObject rawFeature = rawFeatures.getJSONObject(j);
                    Feature feature = new Feature();
                    feature.titleRes = getStringResByName(context, rawFeature.getString("title_second_identifier"));
                    feature.textRes = getStringResByName(context, rawFeature.getString("text_second_identifier"));
                    feature.imageRes = getDrawableResByName(context, rawFeature.getString("img"));
                    if (feature.titleRes != 0 && feature.textRes != 0 && feature.imageRes != 0) {
                        features.add(feature);
                    }
                }
                Version version = new Version();
                version.name = current.getString("version");
                version.features = features;
                versions.add(version);
            }
            return versions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the asset as UTF-8 and joins its lines with the line terminators removed. Returns null
     * when opening or reading fails. Closing the reader also closes the asset stream under it.
     */
    @Nullable
    private static String loadString(@NonNull Context context, @NonNull String fileName) {
        AssetManager assets = context.getAssets();
        BufferedReader reader = null;

        try {
            InputStream is = assets.open(fileName);

            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * getIdentifier returns 0 when the app package has no resource of that name and type, and
     * getVersionList relies on that 0 to reject a feature.
     */
    private static int getDrawableResByName(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private static int getStringResByName(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
