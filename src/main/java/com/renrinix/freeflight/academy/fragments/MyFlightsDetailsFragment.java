/*
 * Base for the run-detail fragments. When attached, it reads a run uuid from the hosting activity
 * and asks the academy manager for that run's information. Subclasses then read the summary,
 * details, battery and address through null-tolerant getters. Changes to grade or visibility go
 * back to the manager only when a value actually changes.
 */
package com.renrinix.freeflight.academy.fragments;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.renrinix.freeflight.academy.IUuidHolder;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.RunInformation;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;

/**
 * Base Fragment for the fragments displaying the details of a run.
 */
public class MyFlightsDetailsFragment extends Fragment
{
    @Nullable
    private RunInformation mRun;
    @NonNull
    private AcademyManager mAcademyManager;

    public MyFlightsDetailsFragment()
    {
        super();

        // The manager is fetched at construction, so it is non-null before onAttach runs and
        // before any getter is called.
        mAcademyManager = CoreManager.getInstance().getAcademyManager();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host must implement IUuidHolder; any other host makes attach throw.
        if (context instanceof IUuidHolder)
        {
            String uuid = ((IUuidHolder) context).getUuid();

            // A null uuid leaves mRun null, so every getter returns null or 0.
            if (uuid != null)
            {
                mRun = mAcademyManager.getRunInformation(uuid);
            }
        }
        else
        {
            throw new RuntimeException("Activity Created NOT implement IUuidHolder interface");
        }
    }

    protected @Nullable ARAcademyRun getRunSummary()
    {
        if (mRun != null)
        {
            return mRun.getRunSummary();
        }
        return null;
    }

    protected @Nullable ARAcademyRunDetails getRunDetails()
    {
        if (mRun != null)
        {
            return mRun.getRunDetail();
        }
        return null;
    }

    protected int getBatteryUsed()
    {
        int batteryUsed = 0;
        if (mRun != null)
        {
            batteryUsed  = mRun.getBattery();
        }
        return batteryUsed;
    }

    protected @Nullable
    String getAddress()
    {
        String address = null;
        if (mRun != null)
        {
            address  = mRun.getAddress();
        }
        return address;
    }

    protected @NonNull AcademyManager getAcademyManager()
    {
        return mAcademyManager;
    }

    protected void updateRunGrade(int grade)
    {
        if (mRun != null)
        {
            ARAcademyRun runSummary = mRun.getRunSummary();

            // Calls the manager only when the grade differs, passing the current visibility so
            // that it stays unchanged.
            if (runSummary.getGrade() != grade)
            {
                updateRunGrade(mRun.getUuid(), grade, runSummary.getVisible());
            }
        }
    }

    protected void updateRunGrade(boolean visible)
    {
        if (mRun != null)
        {
            ARAcademyRun runSummary = mRun.getRunSummary();

            // Calls the manager only when visibility differs, passing the current grade so that it
            // stays unchanged.
            if (runSummary.getVisible() != visible)
            {
                updateRunGrade(mRun.getUuid(), runSummary.getGrade(), visible);
            }
        }
    }

    /**
     * Both overloads end here; the manager always receives grade and visibility together.
     */
    private void updateRunGrade(@NonNull String runUuid, int grade, boolean visible)
    {
        mAcademyManager.updateRunGrade(runUuid, grade, visible);
    }
}
