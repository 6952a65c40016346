/*
 * Locates the flight-plan storage folder once, when the class loads, and derives plan file paths
 * from it. Each plan uuid has its own subfolder, and cached JSON and mavlink files are used when
 * no uuid is given. Saved plans are read back from either JSON or a mavlink file and handed piece
 * by piece, in file order, to an ISavedPlanParseCallBack. The JSON reader sends general info, map
 * info, POIs, takeoff actions, then each waypoint followed by its actions. The mavlink reader
 * carries speed and view mode from item to item, because MavlinkEditor writes those items only
 * when they change.
 */
package com.renrinix.freeflight.flightplan.model;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.renrinix.arsdk.armavlink.ARMavlinkException;
import com.renrinix.arsdk.armavlink.ARMavlinkFileParser;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItemList;
import com.renrinix.arsdk.armavlink.MAV_VIEW_MODE_TYPE;
import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkCommand;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction;
import com.renrinix.freeflight.flightplan.model.action.TiltAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedPlanParser {

    public static final String JSON_FILE_NAME = "savedPlan.json";
    public static final String MAVLINK_FILE_NAME = "flightplan.mavlink";
    public static final String SCREENSHORT_FILE_NAME = "screenshot.png";
    /**
     * This is assigned in the static initializer, and both cached paths are built from its value
     * at class load.
     */
    public static String SAVEPLAN_LIST_FOLDER;
    public static final String CACHED_JSON_FILE_PATH;
    public static final String CACHED_MAVLINK_FILE_PATH;
    private static final String TAG = "SavedPlanParser";
    /**
     * The chunk size, in chars, for reading JSON files is 4096.
     */
    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * This key holds a waypoint's POI index inside each waypoint object; it has the same text as
     * PROPERTY_POI, which names the plan's POI array.
     */
    private static final String PROPERTY_WP_POIINDEX = "poi";
    private static final String PROPERTY_BUCKLE = "buckled";
    static final String PROPERTY_PLAN      = "plan";
    static final String PROPERTY_POI       = "poi";
    static final String PROPERTY_WAYPOINTS = "wayPoints";
    static final String PROPERTY_TAKEOFF   = "takeoff";
    static final String PROPERTY_WP_ACTIONS  = "actions";

    static {
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FLIGHTPLAN";
        // The external FLIGHTPLAN folder is used only when write permission is already granted and
        // the folder already exists. Otherwise plans live under the app's internal files
        // directory. This runs on first use of the class and calls
        // MainApplication.getAppContext().
        boolean preCondition = ContextCompat.checkSelfPermission(MainApplication.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (preCondition && new File(path).isDirectory()) {
            SAVEPLAN_LIST_FOLDER = path;
        } else {
            SAVEPLAN_LIST_FOLDER = MainApplication.getAppContext().getFilesDir() + File.separator + "FLIGHTPLAN";
        }
        File cacheFloder = new File(SAVEPLAN_LIST_FOLDER);
        // Only the internal fallback can be missing here, since the external folder is chosen only
        // when it already is a directory; mkdir creates just the last path level.
        if (!cacheFloder.isDirectory()) { cacheFloder.mkdir(); }

        // Both cached files sit directly in the plan folder, not in a uuid subfolder, so the
        // folder scan below skips them as plain files.
        CACHED_JSON_FILE_PATH = SAVEPLAN_LIST_FOLDER + File.separator + "cachedJson.txt";
        CACHED_MAVLINK_FILE_PATH = SAVEPLAN_LIST_FOLDER + File.separator + "cachedMavlink.txt";
    }

    @NonNull
    public static String getSavedPlanJsonFilePath(@Nullable String uuid) {
        // A null or empty uuid maps to the cached JSON file; otherwise uuid "abc" gives
        // <folder>/abc/savedPlan.json.
        return TextUtils.isEmpty(uuid) ? CACHED_JSON_FILE_PATH : SAVEPLAN_LIST_FOLDER + File.separator + uuid + File.separator + JSON_FILE_NAME;
    }

    @Nullable
    public static String getSavedPlanMavlinkFilePath(@Nullable String uuid) {
        // Unlike the JSON path, an empty uuid gives null here. MavlinkEditor.commit then falls
        // back to the cached mavlink file, while parseMavlinkFile treats the null path as missing.
        return TextUtils.isEmpty(uuid) ? null : SAVEPLAN_LIST_FOLDER + File.separator + uuid + File.separator + MAVLINK_FILE_NAME;
    }

    @Nullable
    public static String getSavedPlanScreenshotFilePath(@Nullable String uuid) {
        // This follows the same rule as the mavlink path: null for a null or empty uuid.
        return TextUtils.isEmpty(uuid) ? null : SAVEPLAN_LIST_FOLDER + File.separator + uuid + File.separator + SCREENSHORT_FILE_NAME;
    }

    @NonNull
    public static List<SavedPlanGeneralInfo> getAllSavedPlanGeneralInfos() {
        List<SavedPlanGeneralInfo> savedPlans = new ArrayList<>();

        final File savedPlanFolder = new File(SAVEPLAN_LIST_FOLDER);
        if (savedPlanFolder.isDirectory()) {
            String[] childrenFolders = savedPlanFolder.list();
            if (childrenFolders != null && childrenFolders.length > 0) {
                for (String uuid : childrenFolders) {
                    if (new File(SAVEPLAN_LIST_FOLDER, uuid).isDirectory()) {
                        JSONObject jsonData = fileToJsonObject(getSavedPlanJsonFilePath(uuid));
                        if (jsonData != null) {
                            try {
                                SavedPlanGeneralInfo generalInfo = new SavedPlanGeneralInfo();
                                generalInfo.initWithJsonObject(jsonData);
                                generalInfo.setUuid(uuid);
                                savedPlans.add(generalInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return savedPlans;
    }

    /**
     * A null uuid reads the cached JSON, and an empty string ends up there too through
     * getSavedPlanJsonFilePath. Callbacks fire as each piece is parsed, so if a JSONException
     * aborts part way, the earlier pieces have already been delivered and false is returned. True
     * means the whole file was read, even when it has no plan section.
     */
    public static boolean parseJsonFile(@Nullable String uuid, @NonNull ISavedPlanParseCallBack callBack) {
        String jsonFilePath;
        if (uuid == null) {
            jsonFilePath = CACHED_JSON_FILE_PATH;
        } else {
            jsonFilePath = getSavedPlanJsonFilePath(uuid);
        }
        JSONObject jsonData = fileToJsonObject(jsonFilePath);
        if (jsonData != null) {
            try {
                SavedPlanGeneralInfo generalInfo = new SavedPlanGeneralInfo();
                generalInfo.initWithJsonObject(jsonData);
                // General info and map info are both built from the top-level object and sent
                // before any plan content.
                callBack.onSavedPlanFound(generalInfo);

                SavedPlanMapInfo mapInfo = new SavedPlanMapInfo();
                mapInfo.initWithJsonObject(jsonData);
                callBack.onMapInfoFound(mapInfo);

                if (jsonData.has(PROPERTY_PLAN)) {
                    JSONObject planData = jsonData.getJSONObject(PROPERTY_PLAN);
                    if (planData.has(PROPERTY_POI)) {
                        JSONArray poiData = planData.getJSONArray(PROPERTY_POI);
                        for (int i = 0; i < poiData.length(); i++) {
                            FlightPlanPoi poi = new FlightPlanPoi();
                            poi.initWithJsonObject(poiData.getJSONObject(i));
                            callBack.onPoiFound(poi);
                        }
                    }

                    // Takeoff actions are sent after all POIs and before the first waypoint, so no
                    // waypoint has been delivered when they arrive.
                    if (planData.has(PROPERTY_TAKEOFF)) {
                        JSONArray takeOffActionArray = planData.getJSONArray(PROPERTY_TAKEOFF);
                        if (takeOffActionArray.length() > 0) {
                            parseJsonActionArray(takeOffActionArray, callBack);
                        }
                    }

                    if (planData.has(PROPERTY_WAYPOINTS)) {
                        JSONArray wayPointData = planData.getJSONArray(PROPERTY_WAYPOINTS);
                        for (int i = 0; i < wayPointData.length(); i++) {
                            JSONObject wpDate = wayPointData.getJSONObject(i);
                            FlightPlanWayPoint wayPoint = new FlightPlanWayPoint();
                            wayPoint.initWithJsonObject(wpDate);
                            // The index is the waypoint's position in the array, for example 0 for
                            // the first.
                            wayPoint.setIndex(i);
                            // The POI index is -1 when the waypoint object has no "poi" key.
                            callBack.onWayPointFound(wayPoint, wpDate.has(PROPERTY_WP_POIINDEX) ? wpDate.getInt(PROPERTY_WP_POIINDEX) : -1);

                            // A waypoint's actions are sent right after it, before the next
                            // waypoint.
                            if (wpDate.has(PROPERTY_WP_ACTIONS)) {
                                JSONArray actionsArray = wpDate.getJSONArray(PROPERTY_WP_ACTIONS);
                                if (actionsArray.length() > 0) {
                                    parseJsonActionArray(actionsArray, callBack);
                                }
                            }
                        }
                    }
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "parseJsonFile failed, invalid parameter.");
        }
        return false;
    }

    /**
     * A null uuid reads the cached mavlink file, but an empty uuid gives a null path and is
     * reported as missing. This returns true only when the file holds at least one mission item
     * and parsing does not throw, so an empty file returns false. The native parser and item list
     * are disposed in finally whatever the outcome.
     */
    public static boolean parseMavlinkFile(@Nullable String uuid, @NonNull ISavedPlanParseCallBack callBack) {
        String mavlinkFilePath;
        if (uuid == null) {
            mavlinkFilePath = CACHED_MAVLINK_FILE_PATH;
        } else {
            mavlinkFilePath = getSavedPlanMavlinkFilePath(uuid);
        }
        final boolean isFileExist = mavlinkFilePath != null && new File(mavlinkFilePath).isFile();
        if (isFileExist) {
            ARMavlinkFileParser fileParser = null;
            ARMavlinkMissionItemList missionItems = null;
            try {
                fileParser = new ARMavlinkFileParser();
                missionItems = fileParser.parseFile(mavlinkFilePath);

                if (missionItems.getSize() > 0) {
                    // Speed starts at 0, and view mode starts at ABSOLUTE with no POI; all three
                    // values persist across items until a later item changes them.
                    int speed = 0;
                    int poiIndex = 0;
                    MAV_VIEW_MODE_TYPE currentViewMode = MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ABSOLUTE;
                    int attachedPoiIndex = -1;
                    final int size = missionItems.getSize();
                    for (int i = 0; i<size; i++) {
                        ARMavlinkMissionItem missionItem = missionItems.getMissionItem(i);
                        // This loads the item's fields from the native side before its params are
                        // read.
                        missionItem.updateFromNative();

                        MavlinkCommand command = MavlinkCommand.getMissionItemCommandType(missionItem);

                        switch (command) {
                            case MAV_CMD_DO_SET_ROI:
                                // Colors cycle in POI order. With a three-color array, for
                                // example, the fourth POI (poiIndex 3) gets the first color again.
                                final int color = FlightPlanPoi.FLIGHTPLAN_POI_COLORS[poiIndex % FlightPlanPoi.FLIGHTPLAN_POI_COLORS.length];
                                FlightPlanPoi poi = new FlightPlanPoi();
                                poi.initWithMissionItem(missionItem);
                                poi.setColor(color);
                                poiIndex++;
                                callBack.onPoiFound(poi);
                                break;
                            case MAV_CMD_CONDITION_DELAY:
                            case MAV_CMD_PANORAMA_CREATE:
                            case MAV_CMD_VIDEO_STOP_CAPTURE:
                            case MAV_CMD_IMAGE_STOP_CAPTURE:
                            case MAV_CMD_NAV_LAND:
                            case MAV_CMD_NAV_TAKEOFF:
                            case MAV_CMD_VIDEO_START_CAPTURE:
                            case MAV_CMD_IMAGE_START_CAPTURE:
                                FlightPlanAction action = null;
                                // A panorama-create item is split by param3: above 0 it becomes a
                                // PanoramaAction, otherwise a TiltAction. Every other listed
                                // command goes through the factory, and a null result is dropped
                                // without a log.
                                if (command == MavlinkCommand.MAV_CMD_PANORAMA_CREATE) {
                                    if (missionItem.getParam3() > 0) {
                                        action = new PanoramaAction();
                                    } else {
                                        action = new TiltAction();
                                    }
                                } else {
                                    action = FlightPlanActionFactory.createAction(command);
                                }
                                if (action != null) {
                                    action.initWithMissionItem(missionItem);
                                    callBack.onActionFound(action);
                                }
                                break;
                            case MAV_CMD_SET_VIEW_MODE:
                                // This case is reached only for a view-mode item that does not
                                // directly follow a waypoint, since the waypoint case consumes
                                // that one. Param1 is used as the ordinal into MAV_VIEW_MODE_TYPE,
                                // and param2 as the POI index for ROI; both carry over to later
                                // waypoints.
                                currentViewMode = MAV_VIEW_MODE_TYPE.values()[(int) missionItem.getParam1()];
                                if (currentViewMode == MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ROI) {
                                    attachedPoiIndex = (int) missionItem.getParam2();
                                } else {
                                    attachedPoiIndex = -1;
                                }
                                Log.w(TAG, "Why we have Set ViewMode Command here, mavlink file isn't well created !");
                                break;
                            case MAV_CMD_DO_CHANGE_SPEED:
                                // The speed applies to every later waypoint until the next speed
                                // item.
                                speed = (int) missionItem.getParam2();
                                break;
                            case MAV_CMD_NAV_WAYPOINT:
                                FlightPlanWayPoint wayPoint = new FlightPlanWayPoint();
                                wayPoint.initWithMissionItem(missionItem);
                                wayPoint.setSpeed(speed);
                                // get view mode info
                                if (i + 1 < size) {
                                    ARMavlinkMissionItem nextMissionItem = missionItems.getMissionItem(i + 1);
                                    if (MavlinkCommand.getMissionItemCommandType(nextMissionItem) == MavlinkCommand.MAV_CMD_SET_VIEW_MODE) {
                                        nextMissionItem.updateFromNative();
                                        currentViewMode = MAV_VIEW_MODE_TYPE.values()[(int) nextMissionItem.getParam1()];
                                        if (currentViewMode == MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ROI) {
                                            attachedPoiIndex = (int) nextMissionItem.getParam2();
                                        } else {
                                            attachedPoiIndex = -1;
                                        }
                                        i++;
                                    }
                                }
                                // A waypoint with no view-mode item after it inherits the last
                                // mode and POI. Example: items A, ROI(2), B, C, ABSOLUTE give A
                                // and B an attached POI index of 2 and C -1. Only CONTINUE sets
                                // continue mode; other modes leave the flag as the waypoint was
                                // initialised.
                                if (currentViewMode == MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_CONTINUE) {
                                    wayPoint.setContinueMode(true);
                                }
                                callBack.onWayPointFound(wayPoint, attachedPoiIndex);
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }

            } catch (ARMavlinkException e) {
                // Failures are only logged at debug level and give false; callbacks sent before
                // the failure have already been delivered.
                Log.d(TAG, e.toString());
            } finally {
                if (fileParser != null) {
                    fileParser.dispose();
                }
                if (missionItems != null) {
                    missionItems.dispose();
                }
            }
        } else {
            Log.e(TAG, "Mavlink File not exist : " + mavlinkFilePath);
        }
        return false;
    }

    /**
     * Every entry must have a string "type", because a missing one throws JSONException and aborts
     * the whole parseJsonFile call. An unknown type is logged and skipped.
     */
    private static void parseJsonActionArray(@NonNull JSONArray actionArray, @NonNull ISavedPlanParseCallBack callBack) throws JSONException {
        for (int j = 0; j < actionArray.length(); j++) {
            JSONObject actionData = actionArray.getJSONObject(j);
            String type = actionData.getString("type");
            FlightPlanAction action = FlightPlanActionFactory.createAction(type);
            if (action != null) {
                action.initWithJsonObject(actionData);
                callBack.onActionFound(action);
            } else {
                Log.e(TAG, "can't find action for type : " + type);
            }
        }
    }

    @Nullable
    private static JSONObject fileToJsonObject(@NonNull String filePath) {
        final File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            StringBuilder json = new StringBuilder();
            BufferedReader reader = null;
            try {
                char[] buffer = new char[BUFFER_SIZE];
                int length;
                reader = new BufferedReader(new FileReader(file));
                while ((length = reader.read(buffer)) != -1) {
                    json.append(buffer, 0, length);
                }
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

            final String jsonStr = json.toString();
            try {
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "file not exist : " + filePath);
        }
        return null;
    }
}
