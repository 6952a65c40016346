/*
 * Holds the local state of one recorded run and saves it as a summary JSON file. That state is an
 * ARAcademyRun summary plus local flags, an address and a battery-drop value. The file lives in
 * the summary directory, and the matching detail file in the details directory has the same file
 * name. An instance is built from a summary JSON through create, from a summary object, or from a
 * parsed detail that is turned into a summary. Mutators rewrite the whole file through
 * writeSummaryToJson, and the need* predicates turn the flags into pending sync work that either
 * removal flag suppresses.
 */
package com.renrinix.freeflight.core.academy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunCapture;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetailData;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunVideo;
import com.renrinix.freeflight.core.academy.utils.FileUtils;
import com.renrinix.freeflight.util.Limit;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunInformation {

    private static final String TAG = "RunInformation";

    /**
     * Keys that writeSummaryToJson adds to the summary JSON on top of the fields written by
     * ARAcademyRun.generateRequest, and that create reads back.
     */
    private static final String RUN_ADDRESS = "address";
    private static final String RUN_BATTERY = "battery";
    private static final String RUN_TO_LOCALLY_REMOVE = "to_locally_remove";
    private static final String RUN_TO_DELETE = "to_delete";
    private static final String RUN_NEED_UPDATE_GRADE = "need_update_grade";
    private static final String RUN_VIDEOS = "videos";
    private static final String RUN_CAPTURES = "captures";
    /**
     * The summary pattern has no separators, while the detail pattern has dashes and a literal T;
     * fillRunSummary converts detail dates into the summary pattern.
     */
    public static final String RUN_SUMMARY_DATE_FORMAT = "yyyyMMddHHmmss";
    public static final String RUN_DETAIL_DATE_FORMAT = "yyyy-MM-dd'T'HHmmss";

    /* run parameters */
    @NonNull
    private final String mFileName;
    @NonNull
    private ARAcademyRun mRunSummary;
    @Nullable
    private ARAcademyRunDetails mRunDetails;
    @Nullable
    private String mAddress;
    /**
     * A value of -1 means the battery drop is not yet known; writeSummaryToJson skips the key
     * while it is negative, so create reloads it as -1.
     */
    private int mBattery = -1;

    /**
     * When either removal flag is true, every need* predicate except needToLocallyRemove and
     * needToDelete returns false.
     */
    private boolean mNeedToLocallyRemove = false;
    private boolean mNeedToDelete = false;
    private boolean mNeedUpdateGrade = false;

    /**
     * Used when a summary already exists; the battery stays -1 until create reads a stored value
     * or getRunDetail computes one.
     */
    public RunInformation(@NonNull String closeSessionFilePath, @NonNull ARAcademyRun runSummary) {
        mFileName = closeSessionFilePath;
        mRunSummary = runSummary;
    }

    /**
     * Used for a run known only from its detail data: the summary fields and the battery drop are
     * derived from the detail at once, but nothing is written to disk here.
     */
    public RunInformation(@NonNull String noCloseSessionFilePath, @NonNull ARAcademyRunDetails runDetails) {
        mFileName = noCloseSessionFilePath;
        mRunSummary = new ARAcademyRun();
        fillRunSummary(mRunSummary, runDetails);
        mBattery = getBattery(runDetails);
    }

    @Nullable
    public static RunInformation create(@NonNull File summaryJsonFile) {
        JSONObject jsonObject = FileUtils.fileToJsonObject(summaryJsonFile);
        if (jsonObject != null) {
            try {
                ARAcademyRun runSummary = new ARAcademyRun(jsonObject);
                RunInformation runInformation = new RunInformation(summaryJsonFile.getName(), runSummary);
                if (jsonObject.has(RUN_ADDRESS)) {
                    runInformation.mAddress = jsonObject.getString(RUN_ADDRESS);
                }
                if (jsonObject.has(RUN_BATTERY)) {
                    runInformation.mBattery = jsonObject.getInt(RUN_BATTERY);
                }
                if (jsonObject.has(RUN_TO_LOCALLY_REMOVE)) {
                    runInformation.mNeedToLocallyRemove = jsonObject.getBoolean(RUN_TO_LOCALLY_REMOVE);
                }
                if (jsonObject.has(RUN_TO_DELETE)) {
                    runInformation.mNeedToDelete = jsonObject.getBoolean(RUN_TO_DELETE);
                }
                if (jsonObject.has(RUN_NEED_UPDATE_GRADE)) {
                    runInformation.mNeedUpdateGrade = jsonObject.getBoolean(RUN_NEED_UPDATE_GRADE);
                }
                return runInformation;
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @NonNull
    public ARAcademyRun getRunSummary() {
        return mRunSummary;
    }

    /**
     * Loads the detail lazily on first call and caches it. An unreadable detail file is deleted
     * and null is returned, so needDownload then reports true. If the battery was unknown, it is
     * computed from the loaded detail and persisted once.
     */
    @Nullable
    public ARAcademyRunDetails getRunDetail() {
        if (mRunDetails == null) {
            File detailJson = new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, mFileName);
            mRunDetails = FileUtils.fileToRunDetails(detailJson);
            if (mRunDetails == null) {
                detailJson.delete();
            } else if (mBattery < 0) {
                mBattery = getBattery(mRunDetails);
                writeSummaryToJson();
            }
        }
        return mRunDetails;
    }

    /**
     * Only the battery value is taken from the given details and saved; the cached mRunDetails is
     * left as it was.
     */
    public void setRunDetails(@NonNull ARAcademyRunDetails runDetails) {
        mBattery = getBattery(runDetails);
        writeSummaryToJson();
    }

    @NonNull
    public String getUuid() {
        return mRunSummary.getUuid();
    }

    public int getRunId() {
        return mRunSummary.getId();
    }

    public void setRunId(int id) {
        mRunSummary.setId(id);
        writeSummaryToJson();
    }

    @NonNull
    public String getFileName() {
        return mFileName;
    }

    public void setAddress(@NonNull String address) {
        mAddress = address;
        writeSummaryToJson();
    }

    public int getBattery() {
        return mBattery;
    }

    @Nullable
    public String getAddress() {
        return mAddress;
    }

    /**
     * File.delete returns false rather than throwing when a file is missing, so removing a run
     * that has no detail file still succeeds.
     */
    public void removeSelf() {
        File summaryJson = new File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, mFileName);
        summaryJson.delete();
        removeRunDetail();
    }

    private void removeRunDetail() {
        File detailJson = new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, mFileName);
        detailJson.delete();
        mRunDetails = null;
    }

    public boolean needToLocallyRemove() {
        return mNeedToLocallyRemove;
    }

    public boolean needToDelete() {
        return mNeedToDelete;
    }

    /**
     * A run counts as not uploaded while its id is zero or negative; setRunId with a positive id
     * clears this.
     */
    public boolean needUpload() {
        return !mNeedToLocallyRemove && !mNeedToDelete && mRunSummary.getId() <= 0;
    }

    public boolean needDownload() {
        return !mNeedToLocallyRemove && !mNeedToDelete && !new File(getRunDetailFilePath()).isFile();
    }

    /**
     * An address is looked up only when neither coordinate equals 500 and no non-empty address has
     * been stored yet.
     */
    public boolean needDetectAddress() {
        return !mNeedToLocallyRemove && !mNeedToDelete && mRunSummary.getGpsLongitude() != 500. && mRunSummary.getGpsLatitude() != 500. && TextUtils.isEmpty(mAddress);
    }

    public boolean needUpdateGrade() {
        return !mNeedToLocallyRemove && !mNeedToDelete && mNeedUpdateGrade;
    }

    /**
     * Writes to disk only when the value actually changes, so repeated calls with the same flag
     * cost nothing.
     */
    public void updateNeedToLocallyRemove(boolean needToLocallyRemove) {
        if (mNeedToLocallyRemove != needToLocallyRemove) {
            mNeedToLocallyRemove = needToLocallyRemove;
            writeSummaryToJson();
        }
    }

    public void updateNeedToDelete(boolean needToDelete) {
        if (mNeedToDelete != needToDelete) {
            mNeedToDelete = needToDelete;
            writeSummaryToJson();
        }
    }

    /**
     * Sets the pending-grade flag, so refreshWithAcademyRun will not overwrite this local grade
     * and visibility until markGradeUpdated clears the flag.
     */
    public void updateGrade(int grade, boolean visible) {
        mRunSummary.setGrade(grade);
        mRunSummary.setVisible(visible);
        mNeedUpdateGrade = true;
        writeSummaryToJson();
    }

    public void markGradeUpdated() {
        mNeedUpdateGrade = false;
        writeSummaryToJson();
    }

    /**
     * Uses the summary file's modification time; File.lastModified returns 0 for a missing file,
     * which gives the epoch date.
     */
    Date getLastModifyDate() {
        File summaryJson = new File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, mFileName);
        return new Date(summaryJson.lastModified());
    }

    /**
     * Merges fields from another copy of the same run, matched by UUID ignoring case, and returns
     * whether anything changed. Passing the same object or a different UUID changes nothing. The
     * file is written once at the end, only when something changed.
     */
    boolean refreshWithAcademyRun(@NonNull ARAcademyRun academyRun) {
        boolean hasChange = false;
        if (academyRun != mRunSummary) {
            // no need to refresh self
            if (mRunSummary.getUuid().equalsIgnoreCase(academyRun.getUuid())) {
                // refresh run summary
                if (academyRun.getId() != mRunSummary.getId()) {
                    mRunSummary.setId(academyRun.getId());
                    hasChange = true;
                }
                if (!academyRun.getUser().equals(mRunSummary.getUser())) {
                    mRunSummary.setUser(academyRun.getUser());
                    hasChange = true;
                }
                if (!academyRun.getVideos().equals(mRunSummary.getVideos())) {
                    mRunSummary.setVideos((ArrayList<ARAcademyRunVideo>) academyRun.getVideos());
                    hasChange = true;
                }
                if (!academyRun.getCaptures().equals(mRunSummary.getCaptures())) {
                    mRunSummary.setCaptures((ArrayList<ARAcademyRunCapture>) academyRun.getCaptures());
                    hasChange = true;
                }
                // While a local grade change is still waiting to be pushed, the incoming grade and
                // visibility are ignored so they cannot undo it.
                if (!mNeedUpdateGrade) {
                    if (academyRun.getVisible() != mRunSummary.getVisible()) {
                        mRunSummary.setVisible(academyRun.getVisible());
                        hasChange = true;
                    }
                    if (academyRun.getGrade() != mRunSummary.getGrade()) {
                        mRunSummary.setGrade(academyRun.getGrade());
                        hasChange = true;
                    }
                }
                if (!academyRun.getAvatar().equals(mRunSummary.getAvatar())) {
                    mRunSummary.setAvatar(academyRun.getAvatar());
                    hasChange = true;
                }
            }
        }

        if (hasChange) {
            writeSummaryToJson();
        }
        return hasChange;
    }

    @NonNull
    public String getRunDetailFilePath() {
        return RunOfflineManager.RUN_DETAILS_FILES_PATH + mFileName;
    }

    /**
     * Rebuilds the full JSON from memory and overwrites the file. The flags are always written,
     * the address only when non-empty, and the battery only when it is zero or more. A
     * JSONException stops the remaining puts in this block, but the file is still written.
     */
    void writeSummaryToJson() {
        JSONObject jsonObject = ARAcademyRun.generateRequest(mRunSummary);

        writeVideosToJson(jsonObject);
        writeCapturesToJson(jsonObject);

        try {
            jsonObject.put(RUN_TO_LOCALLY_REMOVE, mNeedToLocallyRemove);
            jsonObject.put(RUN_TO_DELETE, mNeedToDelete);
            jsonObject.put(RUN_NEED_UPDATE_GRADE, mNeedUpdateGrade);

            if (!TextUtils.isEmpty(mAddress)) {
                jsonObject.put(RUN_ADDRESS, mAddress);
            }
            if (mBattery >= 0) {
                jsonObject.put(RUN_BATTERY, mBattery);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtils.jsonObjectToFile(jsonObject, RunOfflineManager.RUN_SUMMARY_FILES_PATH + mFileName);
    }

    /**
     * An empty array is still written when the summary has no videos, so the key is always
     * present.
     */
    private void writeVideosToJson(@NonNull JSONObject jsonObject) {
        JSONArray videosJsonArray = new JSONArray();
        List<ARAcademyRunVideo> videos = mRunSummary.getVideos();
        if (videos != null) {
            for (ARAcademyRunVideo video : videos) {
                JSONObject videoRequest = ARAcademyRunVideo.generateRequest(video);
                videosJsonArray.put(videoRequest);
            }
        }

        try {
            jsonObject.put(RUN_VIDEOS, videosJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as writeVideosToJson, but for captures under the captures key.
     */
    private void writeCapturesToJson(@NonNull JSONObject jsonObject) {
        JSONArray captureJsonArray = new JSONArray();
        List<ARAcademyRunCapture> captures = mRunSummary.getCaptures();
        if (captures != null) {
            for (ARAcademyRunCapture capture : captures) {
                JSONObject videoRequest = ARAcademyRunCapture.generateRequest(capture);
                captureJsonArray.put(videoRequest);
            }
        }

        try {
            jsonObject.put(RUN_CAPTURES, captureJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fields of the detail object into the summary object. The date is parsed with the
     * detail pattern and then formatted with the summary pattern. If parsing fails, the summary
     * date stays unset and the other fields are still copied.
     */
    private void fillRunSummary(@NonNull ARAcademyRun runSummary, @NonNull ARAcademyRunDetails runDetail) {
        runSummary.setUuid(runDetail.getUuid());
        DateFormat summaryFormat = new SimpleDateFormat(RUN_SUMMARY_DATE_FORMAT, Locale.getDefault());
        DateFormat detailFormat = new SimpleDateFormat(RUN_DETAIL_DATE_FORMAT, Locale.getDefault());

        try {
            Date date = detailFormat.parse(runDetail.getDate());
            runSummary.setDate(summaryFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        runSummary.setProductId(runDetail.getProductId());
        runSummary.setSerialNumber(runDetail.getSerialNumber());
        runSummary.setControllerModel(runDetail.getControllerModel());
        runSummary.setControllerApplication(runDetail.getControllerApplication());
        runSummary.setProductStyle(runDetail.getProductStyle());
        runSummary.setGpsAvailable(runDetail.getGpsAvailable());
        runSummary.setGpsLatitude(runDetail.getGpsLatitude());
        runSummary.setGpsLongitude(runDetail.getGpsLongitude());
        runSummary.setRunTime(runDetail.getRunTime());
        runSummary.setTotalRunTime(runDetail.getTotalRunTime());
        runSummary.setCrash(runDetail.getCrash());
        runSummary.setJump(runDetail.getJump());
    }

    /**
     * Returns the absolute difference between the first non-zero battery level, scanned forward
     * from index 0, and the last non-zero level, scanned backward down to index 1 only. Both
     * levels are passed through Limit.getLimitedValue with bounds 0 and 100. For levels 0, 80, 75,
     * 0 this gives start 80 and end 75, so 5. A single entry of 90 gives start 90 and end 0, so
     * 90.
     */
    private int getBattery(@NonNull ARAcademyRunDetails runDetail) {
        int startBattery = 0;
        int endBattery = 0;
        if (runDetail.getDetailsData() != null) {
            // get start battery level
            for (ARAcademyRunDetailData detailData : runDetail.getDetailsData()) {
                if (detailData.getBatteryLevel() != 0) {
                    startBattery = detailData.getBatteryLevel();
                    break;
                }
            }
            // limit battery level
            startBattery = Limit.getLimitedValue(startBattery, 0, 100);

            // get end battery level
            for (int i = runDetail.getDetailsData().size() - 1; i > 0; i--) {
                ARAcademyRunDetailData detailData = runDetail.getDetailsData().get(i);
                if (detailData.getBatteryLevel() != 0) {
                    endBattery = detailData.getBatteryLevel();
                    break;
                }
            }
            // limit battery level
            endBattery = Limit.getLimitedValue(endBattery, 0, 100);
        }
        // With no detail data, both levels stay 0 and the result is 0.
        return Math.abs(startBattery - endBattery);
    }
}
