/*
 * Builds one saved plan as a JSON document in memory through the ISavedPlanEditor calls and writes
 * it to disk on commit. General and map info are written straight into the root object. Points of
 * interest, waypoints and takeoff actions go into arrays under a "plan" object that is created
 * when first needed. Call order matters: saveActions appends to the actions of the waypoint saved
 * last, or to "takeoff" when no waypoint has been saved yet. Each JSONException is printed and
 * swallowed, so the failing item is skipped and later calls go on.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEditor implements ISavedPlanEditor {

    private static final String TAG = "JsonEditor";

    /**
     * A null uuid makes commit write to the shared cached JSON path instead of a per-plan folder.
     */
    @Nullable
    private final String mUuid;

    @NonNull
    private final JSONObject mJsonData;

    /**
     * Object of the last waypoint saved; it stays null until the first saveWayPoint succeeds, and
     * while null, actions go to "takeoff".
     */
    @Nullable
    private JSONObject mWayPointJson;

    public JsonEditor(@Nullable String uuid) {
        mUuid = uuid;
        mJsonData = new JSONObject();
    }

    @Override
    public void saveGeneralInfo(@NonNull SavedPlanGeneralInfo generalInfo) {
        try {
            generalInfo.saveToJsonObject(mJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveMapInfo(@NonNull SavedPlanMapInfo mapInfo) {
        try {
            mapInfo.saveToJsonObject(mJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void savePois(@NonNull List<FlightPlanPoi> poiList) {
        try {
            // Each call appends, so saving the same list twice stores every poi twice; if one poi
            // throws, it and the rest of the list are skipped.
            JSONArray jsonArray = getJsonArray("poi");
            for (FlightPlanPoi poi : poiList) {
                JSONObject jsonObject = new JSONObject();
                poi.saveToJsonObject(jsonObject);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveWayPoint(@NonNull FlightPlanWayPoint wayPoint, @Nullable FlightPlanWayPoint next) {
        try {
            JSONArray jsonArray = getJsonArray("wayPoints");
            JSONObject jsonObject = new JSONObject();
            wayPoint.saveToJsonObject(jsonObject);
            jsonArray.put(jsonObject);
            mWayPointJson = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveActions(@NonNull List<FlightPlanAction> actionList) {
        try {
            JSONArray jsonArray;
            // Example: saveActions, saveWayPoint(A), saveActions, saveWayPoint(B), saveActions
            // puts the first list under plan.takeoff, the second under A's actions and the third
            // under B's.
            if (mWayPointJson == null) {
                jsonArray = getJsonArray("takeoff");
            } else {
                jsonArray = getJsonArray(mWayPointJson, "actions");
            }
            for (FlightPlanAction action : actionList) {
                JSONObject jsonObject = new JSONObject();
                action.saveToJsonObject(jsonObject);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void commit() {

        // length() counts root keys, so when nothing was saved, no file is written or overwritten.
        if (mJsonData.length() > 0) {

            String jsonPath;

            if (mUuid == null) {
                jsonPath = SavedPlanParser.CACHED_JSON_FILE_PATH;
            } else {
                String folderPath = SavedPlanParser.SAVEPLAN_LIST_FOLDER + File.separator + mUuid;

                File folder = new File(folderPath);
                if (!folder.isDirectory()) {
                    // mkdir creates only the uuid folder, so SAVEPLAN_LIST_FOLDER must already
                    // exist; its result is not checked, and a failure shows up as an IOException
                    // from FileWriter.
                    folder.mkdir();
                }

                jsonPath = SavedPlanParser.getSavedPlanJsonFilePath(mUuid);
            }

            FileWriter fileWriter = null;
            try {
                // FileWriter replaces any existing file at this path, and toString(2) indents each
                // nested level by two spaces.
                fileWriter = new FileWriter(jsonPath);
                fileWriter.write(mJsonData.toString(2));
                fileWriter.flush();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            Log.d(TAG, "Nothing to save");
        }
    }

    /**
     * Retrieve the {@link JSONArray} related to {@code jsonKey} in the PLAN json object
     * If the array doesn't exist yet, it is created
     *
     * @param jsonKey the key we are looking for
     * @return the array in the PLAN object
     * @throws JSONException if the existing value cannot be read as expected
     */
    @NonNull
    private JSONArray getJsonArray(@NonNull String jsonKey) throws JSONException {

        // "plan" is created on first use; if "plan" exists but is not an object, getJSONObject
        // throws JSONException to the caller.
        JSONObject plan;

        if (mJsonData.has("plan")) {
            plan = mJsonData.getJSONObject("plan");
        } else {
            plan = new JSONObject();
            mJsonData.put("plan", plan);
        }

        return getJsonArray(plan, jsonKey);
    }

    @NonNull
    private JSONArray getJsonArray(@NonNull JSONObject jsonObject, @NonNull String jsonKey) throws JSONException {
        JSONArray jsonArray;

        // Returning the existing array makes repeated calls append to one array; a non-array value
        // under the key makes getJSONArray throw.
        if (jsonObject.has(jsonKey)) {
            jsonArray = jsonObject.getJSONArray(jsonKey);
        } else {
            jsonArray = new JSONArray();
            jsonObject.put(jsonKey, jsonArray);
        }

        return jsonArray;
    }
}
