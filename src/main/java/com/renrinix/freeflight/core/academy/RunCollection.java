/*
 * Keeps one user's academy runs in memory, keyed by uuid, and tracks which of them still need
 * local removal, server deletion, upload, download, address detection or a grade update. Each of
 * those queues is a RunJobHolder holding only uuids, with a predicate that re-checks the run's
 * flags whenever a job is taken or rolled back. loadLocalData rebuilds the map and queues from the
 * summary files on disk, and mergeServerRunList reconciles them with the server's list. Workers
 * then pull runs through getOne and report results through the onXxx callbacks, which clear flags
 * or drop runs from the map.
 */
package com.renrinix.freeflight.core.academy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.renrinix.freeflight.core.academy.job.IJobHolder;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RunCollection
{
    private static final String TAG = "RunCollection";
    private static final String DUMMY_USER = "";

    /** key is run uuid */
    @NonNull
    private final Map<String, RunInformation> mRunsMap;
    /**
     * Six job queues share mRunsMap: each stores uuids only, so a queued uuid whose run has left
     * the map yields nothing when it is taken.
     */
    @NonNull
    private final RunJobHolder mLocallyRemoveHolder;
    @NonNull
    private final RunJobHolder mDeleteHolder;
    @NonNull
    private final RunJobHolder mUploadHolder;
    @NonNull
    private final RunJobHolder mDownloadHolder;
    @NonNull
    private final RunJobHolder mDetectAddressHolder;
    @NonNull
    private final RunJobHolder mUpdateGradeHolder;

    /**
     * Orders summaries newest first by parsing their "yyyyMMddHHmmss" date strings; a run dated
     * one day later than another sorts ahead of it.
     */
    @NonNull
    private final Comparator<ARAcademyRun> mRunSummaryComparator = new Comparator<ARAcademyRun>()
    {
        @NonNull
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());


        @Override
        public int compare(final ARAcademyRun lhs, final ARAcademyRun rhs)
        {
            // Stays 0 when either date fails to parse, so a malformed date makes that pair compare
            // as equal instead of throwing.
            int retVal = 0;

            final String dateLhsStr = lhs.getDate();
            final String dateRhsStr = rhs.getDate();
            Date dateLhs;
            Date dateRhs;
            try
            {
                dateLhs = mDateFormat.parse(dateLhsStr);
                dateRhs = mDateFormat.parse(dateRhsStr);
                // Arguments are swapped (rhs against lhs) to get descending order.
                retVal = dateRhs.compareTo(dateLhs);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            return retVal;
        }
    };

    @NonNull
    private String mUserName;
    /**
     * Set only at the end of loadLocalData; cleared by setUserName and clear, so false means the
     * map and queues may not match the current user's files.
     */
    private boolean mInited;

    public RunCollection()
    {
        this(DUMMY_USER);
    }

    /**
     * Each holder receives a predicate on the run's persisted flags; getOne and rollBack re-check
     * it, so a run queued earlier is skipped if its flags have changed since.
     */
    public RunCollection(@NonNull String username)
    {
        Log.d(TAG, "Collection for : " + username);
        mUserName = username;
        mRunsMap = new HashMap<>();
        // Local removal waits until the server delete flag is cleared (by onDeleteSuccess or a
        // bad-request failure), so a file is not dropped while its server copy still needs
        // deleting.
        mLocallyRemoveHolder = new RunJobHolder(new IRunChecker()
        {
            @Override
            public boolean checkRun(@NonNull final RunInformation run)
            {
                return run.needToLocallyRemove() && !run.needToDelete();
            }
        });
        mDeleteHolder = new RunJobHolder(new IRunChecker()
        {
            @Override
            public boolean checkRun(@NonNull final RunInformation run)
            {
                return run.needToDelete();
            }
        });
        mUploadHolder = new RunJobHolder(new IRunChecker()
        {
            @Override
            public boolean checkRun(@NonNull final RunInformation run)
            {
                return run.needUpload();
            }
        });
        mDownloadHolder = new RunJobHolder(new IRunChecker()
        {
            @Override
            public boolean checkRun(@NonNull final RunInformation run)
            {
                return run.needDownload();
            }
        });
        mDetectAddressHolder = new RunJobHolder(new IRunChecker()
        {
            @Override
            public boolean checkRun(@NonNull final RunInformation run)
            {
                return run.needDetectAddress();
            }
        });
        mUpdateGradeHolder = new RunJobHolder(new IRunChecker()
        {
            @Override
            public boolean checkRun(@NonNull final RunInformation run)
            {
                return run.needUpdateGrade();
            }
        });

        mInited = false;
    }

    public boolean isInited()
    {
        return mInited;
    }

    /**
     * Only swaps the name and marks the collection uninitialised; the map and queues keep the
     * previous user's data until loadLocalData or clear runs.
     */
    public void setUserName(@NonNull final String username)
    {
        mUserName = username;
        mInited = false;
    }

    @WorkerThread
    public void onLocallyRemoveSuccess(@NonNull final RunInformation run)
    {
        // Final step of a removal: the run leaves the map, so any uuid still sitting in another
        // queue now resolves to null in getOneRunInSet.
        mRunsMap.remove(run.getUuid());
    }

    @WorkerThread
    public void onDeleteSuccess(@NonNull final RunInformation run)
    {
        // Clearing the flag lets the locally-remove predicate pass for this run.
        run.updateNeedToDelete(false);
    }

    @WorkerThread
    public void onDeleteFailed(@NonNull final RunInformation run, @Nullable final Exception error)
    {
        // Only a bad-request error gives up on the server delete; other failures leave the flag
        // set.
        if ((error != null) && (error instanceof ARAcademyException))
        {
            final ARAcademyException e = (ARAcademyException) error;
            if (e.getError() == ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_BAD_REQUEST)
            {
                run.updateNeedToDelete(false);
            }
        }
    }

    @Nullable
    public RunInformation getRunByUuid(@NonNull final String uuid)
    {
        return mRunsMap.get(uuid);
    }

    /**
     * Returns the map's live values view, not a copy, so later puts and removes show through it.
     */
    @NonNull
    public Collection<RunInformation> getAllRun()
    {
        return mRunsMap.values();
    }

    @WorkerThread
    public void removeRun(@NonNull final String uuid)
    {
        final RunInformation runInformation = getRunByUuid(uuid);
        if (runInformation != null)
        {
            removeRun(runInformation);
        }
    }

    /**
     * removeRun changes only flags and queue sets, never the map, so iterating the live values
     * view here does not alter the map during the loop.
     */
    @WorkerThread
    public void removeAllRun()
    {
        final Collection<RunInformation> runInformationCollection = getAllRun();
        for (RunInformation runInfo : runInformationCollection)
        {
            removeRun(runInfo);
        }
    }

    @WorkerThread
    public void removeRunBeforeDate(@Nullable final Date date)
    {
        if (date != null)
        {
            final Collection<RunInformation> runInformationCollection = getAllRun();
            for (RunInformation runInfo : runInformationCollection)
            {
                // Compares the summary's parsed date with the cut-off; runs exactly at the cut-off
                // are kept because before is strict.
                if (runInfo.getRunSummary().parseDate().before(date))
                {
                    removeRun(runInfo);
                }
            }
        }
    }

    /**
     * Marks a run for removal and moves it out of the grade, upload and download queues; the
     * address-detection queue is left as is.
     */
    private void removeRun(@NonNull final RunInformation run)
    {
        run.updateNeedToLocallyRemove(true);
        mLocallyRemoveHolder.add(run);
        // A positive run id is treated as the run existing on the server, so it also needs a
        // server delete.
        if (run.getRunId() > 0)
        {
            run.updateNeedToDelete(true);
            // The delete flag is set for any user's run, but only the current user's runs are
            // queued for the actual delete.
            if (isCurrentUserRun(run))
            {
                mDeleteHolder.add(run);
            }
        }
        mUpdateGradeHolder.remove(run);
        mUploadHolder.remove(run);
        mDownloadHolder.remove(run);
    }

    /**
     * Queues a grade change only when the run is not waiting to be removed, deleted or uploaded,
     * and belongs to the current user.
     */
    @WorkerThread
    public void updateGrade(@NonNull final RunInformation run)
    {
        final String uuid = run.getUuid();
        if (!mLocallyRemoveHolder.mUuids.contains(uuid) &&
                !mDeleteHolder.mUuids.contains(uuid) &&
                !mUploadHolder.mUuids.contains(uuid))
        {
            // Ok no need to upload this run before changing grade
            if (isCurrentUserRun(run))
            {
                mUpdateGradeHolder.add(run);
            }
        }
    }

    /**
     * Attaches downloaded details to a known run; an unknown uuid with a file name becomes a new
     * local run that is written to disk and queued for upload.
     */
    @WorkerThread
    public void addRunDetail(@Nullable final String fileName, @NonNull final ARAcademyRunDetails runDetail)
    {
        final String uuid = runDetail.getUuid();
        final RunInformation run = getRunByUuid(uuid);
        if (run != null)
        {
            run.setRunDetails(runDetail);
        }
        else if (fileName != null)
        {
            RunInformation newRun = new RunInformation(fileName, runDetail);
            newRun.writeSummaryToJson();
            mRunsMap.put(uuid, newRun);
            mUploadHolder.add(newRun);
        }
        // Runs in every case, even when nothing was attached or created, so the uuid never stays
        // in the download queue after this call.
        mDownloadHolder.remove(uuid);
    }

    /**
     * Reconciles local runs with the server list fetched at requestDate; an empty list returns at
     * once and leaves everything local untouched.
     */
    @WorkerThread
    public void mergeServerRunList(@NonNull final Date requestDate, @NonNull final List<ARAcademyRun> serverRunList)
    {
        if (!serverRunList.isEmpty())
        {
            // List all local run : remove detete run
            Set<String> localKey = new HashSet<>(mRunsMap.keySet());
            // Runs already pending server delete are excluded, so the server's absence of them is
            // not treated as a remote deletion.
            localKey.removeAll(mDeleteHolder.mUuids);

            // Setup or upload queue from server data
            Set<String> deleteBackup = new HashSet<>(mDeleteHolder.mUuids);
            // Snapshots taken before the loop: uuids the server still lists are struck off,
            // leaving only pending deletes and downloads the server no longer has; downloads
            // queued during this loop are not in the snapshot.
            Set<String> downloadBackup = new HashSet<>(mDownloadHolder.mUuids);
            for (ARAcademyRun run : serverRunList)
            {
                // Stamps every server run with the current user name before it is stored or
                // compared.
                run.setUser(mUserName);
                final String uuid = run.getUuid();
                if (!mDeleteHolder.mUuids.contains(uuid))
                {
                    // If already existing update summary otherwise add to download queue
                    addRunSummary(run);
                    localKey.remove(uuid);
                }

                // if already uploaded we can update from server
                if(mUploadHolder.remove(uuid))
                {
                    // A run still queued for upload but already on the server is dropped from the
                    // upload queue and refreshed from the server copy.
                    RunInformation info = getRunByUuid(uuid);
                    if(info != null)
                    {
                        info.refreshWithAcademyRun(run);
                    }
                }

                // we have this run on the server there is no need to delete
                deleteBackup.remove(uuid);
                downloadBackup.remove(uuid);
            }

            // Anything which left in the local key was deleted on server (webapp)
            if (localKey.size() > 0)
            {
                for (String key : localKey)
                {
                    // A leftover local run is removed only if it has a server id, its user matches
                    // exactly (case-sensitive, unlike isCurrentUserRun), and either its file name
                    // starts with the uuid, as for runs created from server summaries, or it was
                    // last modified before the request.
                    final RunInformation infor = getRunByUuid(key);
                    // Remove only if it is a run for this user and not a local run (key is not an uuid in this case)
                    if (infor != null &&
                            (infor.getRunId() > 0) &&
                            infor.getRunSummary().getUser().equals(mUserName) &&
                            (infor.getFileName().startsWith(key) || requestDate.compareTo(infor.getLastModifyDate()) > 0))
                    {
                        removeRun(infor);
                    }
                }
            }

            // Clean remaining delete queue list (those run was locally removed)
            for (String id : deleteBackup)
            {
                // Pending deletes the server no longer lists are re-marked for local removal.
                final RunInformation info = getRunByUuid(id);
                if (info != null)
                {
                    removeRun(info);
                }
                // Done after removeRun, which may re-add the uuid to the delete queue, so the
                // entry does not survive.
                mDeleteHolder.remove(id);
            }

            if (!downloadBackup.isEmpty())
            {
                // Downloads the server no longer lists are dropped.
                mDownloadHolder.mUuids.removeAll(downloadBackup);
            }

            // Debug
            Log.d(TAG, "synchronizeWithServer finish, server count : " + serverRunList.size() + ", local count : " + mRunsMap.size());
            Log.d(TAG, "runsToDownload count : " + mDownloadHolder.size());
            Log.d(TAG, "runsToUpload count : " + mUploadHolder.size());
            Log.d(TAG, "runsToLocallyRemove count : " + mLocallyRemoveHolder.size());
            Log.d(TAG, "runsToDelete count : " + mDeleteHolder.size());
            Log.d(TAG, "runsToDetectAddress count : " + mDetectAddressHolder.size());
            Log.d(TAG, "runsToUpdateGrade count : " + mUpdateGradeHolder.size());
        }
    }

    /**
     * False when the run has no user name; otherwise a case-insensitive match, so "Pilot" and
     * "pilot" count as the same user.
     */
    private boolean isCurrentUserRun(@NonNull final RunInformation run)
    {
        boolean retVal = false;
        String runUserName = run.getRunSummary().getUser();
        if (!TextUtils.isEmpty(runUserName))
        {
            retVal = mUserName.equalsIgnoreCase(runUserName);
        }
        return retVal;
    }

    /**
     * Clears the map and all six queues, then rebuilds them from the summary files and sets
     * mInited at the end.
     */
    @WorkerThread
    public void loadLocalData()
    {
        Log.d(TAG, "load local data for  user : " + mUserName);

        // Reset collection
        mRunsMap.clear();
        mLocallyRemoveHolder.clear();
        mDeleteHolder.clear();
        mUploadHolder.clear();
        mDownloadHolder.clear();
        mDetectAddressHolder.clear();
        mUpdateGradeHolder.clear();

        File directory = new File(RunOfflineManager.RUN_SUMMARY_FILES_PATH);
        // listFiles returns null when the path is missing or unreadable, which is handled the same
        // as an empty directory.
        File[] fileArray = directory.listFiles();
        if (fileArray != null && fileArray.length > 0)
        {
            for (File file : fileArray)
            {
                // A file that cannot be turned into a run yields null and is deleted below.
                RunInformation run = RunInformation.create(file);

                if (run != null)
                {
                    mRunsMap.put(run.getUuid(), run);

                    if (run.needToLocallyRemove())
                    {
                        mLocallyRemoveHolder.add(run);
                    }
                    // Exactly one of the delete, download or upload queues is chosen per run, in
                    // that order of precedence; local removal, address detection and grade update
                    // are decided on their own.
                    if (run.needToDelete())
                    {
                        // The delete job has a priority on the other job.
                        // For example, we never upload a summary and details of a run which need to be delete
                        if (isCurrentUserRun(run))
                        {
                            mDeleteHolder.add(run);
                        }
                    }
                    else
                    {
                        if (run.needDownload())
                        {
                            // The download job has a priority on the other job.
                            // For example, we never upload a summary and details of a run which need download details
                            mDownloadHolder.add(run);
                        }
                        else
                        {
                            if (run.needUpload())
                            {
                                mUploadHolder.add(run);
                            }
                        }
                    }

                    if (run.needDetectAddress())
                    {
                        mDetectAddressHolder.add(run);
                    }
                    if (run.needUpdateGrade())
                    {
                        if (isCurrentUserRun(run))
                        {
                            mUpdateGradeHolder.add(run);
                        }
                    }

                }
                else
                {
                    // Bad file ... remove it to avoid failure at each loading
                    file.delete();
                }
            }
        }
        else
        {
            Log.d(TAG, "No local summary runs found ...");
        }

        // Debug
        Log.d(TAG, mRunsMap.size() + " local runs found");
        Log.d(TAG, "runsToDownload count : " + mDownloadHolder.size());
        Log.d(TAG, "runsToUpload count : " + mUploadHolder.size());
        Log.d(TAG, "runsToDelete count : " + mDeleteHolder.size());
        Log.d(TAG, "runsToLocallyRemove count : " + mLocallyRemoveHolder.size());
        Log.d(TAG, "runsToDetectAddress count : " + mDetectAddressHolder.size());
        Log.d(TAG, "runsToUpdateGrade count : " + mUpdateGradeHolder.size());

        mInited = true;
    }

    /**
     * Create run internally if it is missing
     *
     * @param runSummary
     */
    private void addRunSummary(@NonNull final ARAcademyRun runSummary)
    {
        final String uuid = runSummary.getUuid();

        RunInformation run = getRunByUuid(uuid);
        if (run != null)
        {
            run.refreshWithAcademyRun(runSummary);
        }
        else
        {
            // Runs first seen on the server get a file name of uuid plus ".txt", which
            // mergeServerRunList later recognises through startsWith, and are queued for download
            // of their details.
            RunInformation newRun = new RunInformation(uuid + ".txt", runSummary);
            newRun.writeSummaryToJson();
            mRunsMap.put(newRun.getUuid(), newRun);
            mDownloadHolder.add(newRun);

            if (newRun.needDetectAddress())
            {
                mDetectAddressHolder.add(newRun);
            }
        }
    }

    /**
     * Builds a fresh list of summaries for runs not pending local removal or delete, sorted newest
     * first.
     */
    @NonNull
    @WorkerThread
    public List<ARAcademyRun> getRunSummaryList()
    {
        List<ARAcademyRun> retVal = new ArrayList<>(mRunsMap.size());
        for (final Map.Entry<String, RunInformation> element : mRunsMap.entrySet())
        {
            if (!element.getValue().needToLocallyRemove() &&
                    !element.getValue().needToDelete())
            {
                retVal.add(element.getValue().getRunSummary());
            }
        }
        // Lists of zero or one entry are already ordered, so sorting is skipped.
        if (retVal.size() > 1)
        {
            Collections.sort(retVal, mRunSummaryComparator);
        }
        return retVal;
    }

    /**
     * Same reset as the start of loadLocalData, but leaves the collection uninitialised and reads
     * no files.
     */
    @WorkerThread
    public void clear()
    {
        mRunsMap.clear();
        mLocallyRemoveHolder.clear();
        mDeleteHolder.clear();
        mDetectAddressHolder.clear();
        mDownloadHolder.clear();
        mUploadHolder.clear();
        mUpdateGradeHolder.clear();

        mInited = false;
    }

    @NonNull
    public RunJobHolder getLocallyRemoveRunHolder()
    {
        return mLocallyRemoveHolder;
    }

    @NonNull
    public RunJobHolder getDeleteRunHolder()
    {
        return mDeleteHolder;
    }

    @NonNull
    public RunJobHolder getUploadHolder()
    {
        return mUploadHolder;
    }

    @NonNull
    public RunJobHolder getDownloadHolder()
    {
        return mDownloadHolder;
    }

    @NonNull
    public RunJobHolder getDetectAddressHolder()
    {
        return mDetectAddressHolder;
    }

    @NonNull
    public RunJobHolder getUpdateGradeHolder()
    {
        return mUpdateGradeHolder;
    }

    /**
     * Inner (non-static) class, so each queue reads its owning collection's mRunsMap to turn uuids
     * into runs.
     */
    public class RunJobHolder implements IJobHolder<RunInformation>
    {
        /**
         * Read and changed directly by RunCollection as well as through the methods below.
         */
        @NonNull
        private Set<String> mUuids;
        @NonNull
        IRunChecker mRunChecker;

        public RunJobHolder(@NonNull final IRunChecker runChecker)
        {
            mUuids = new HashSet<>();
            mRunChecker = runChecker;
        }

        public int getJobCount()
        {
            return mUuids.size();
        }

        /**
         * Get one job of any run from queue. The uuid is removed from set, this method extract a run from HashMap
         *
         * @return a {@link RunInformation}
         */
        @Nullable
        @WorkerThread
        public RunInformation getOne()
        {
            // Returns null both when the taken uuid has no run in the map and when the run no
            // longer passes the predicate; in both cases the uuid has already left the set, so a
            // null result does not mean the queue is empty.
            RunInformation retVal = null;
            retVal = getOneRunInSet();
            if (retVal == null || !mRunChecker.checkRun(retVal))
            {
                retVal = null;
            }
            return retVal;
        }

        /**
         * Puts a taken run back only if it still passes the predicate and is still in the map, so
         * a run removed meanwhile is not re-queued.
         */
        @WorkerThread
        public void rollBack(@NonNull final RunInformation run)
        {
            if (mRunChecker.checkRun(run) && mRunsMap.containsKey(run.getUuid()))
            {
                add(run);
            }
        }

        public RunCollection getCollection()
        {
            return RunCollection.this;
        }

        private void add(@NonNull final RunInformation run)
        {
            mUuids.add(run.getUuid());
        }

        private boolean remove(@NonNull final RunInformation run)
        {
            return mUuids.remove(run.getUuid());
        }

        private boolean remove(@NonNull final String uuid)
        {
            return mUuids.remove(uuid);
        }

        private int size()
        {
            return mUuids.size();
        }

        private void clear()
        {
            mUuids.clear();
        }

        @Nullable
        private RunInformation getOneRunInSet()
        {
            RunInformation retVal = null;
            if (mUuids.size() > 0)
            {
                Iterator<String> it = mUuids.iterator();
                // HashSet iteration order is unspecified, so which queued run comes out is
                // arbitrary.
                final String uuid = it.next();
                it.remove();
                retVal = mRunsMap.get(uuid);
            }

            return retVal;
        }
    }

    /**
     * Predicate over a run's flags, one per queue, supplied by the RunCollection constructor.
     */
    private interface IRunChecker
    {
        boolean checkRun(@NonNull final RunInformation run);
    }

}
