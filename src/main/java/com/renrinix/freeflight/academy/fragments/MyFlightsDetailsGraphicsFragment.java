package com.renrinix.freeflight.academy.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.academy.widget.RunDetailsGraphicsView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * A {@link android.support.v4.app.Fragment} that displays the details of
 * a {@link com.renrinix.freeflight.core.academy.model.ARAcademyRun} using
 * graphics.
 */
public class MyFlightsDetailsGraphicsFragment extends MyFlightsDetailsFragment
{
    /**
     * Set in onCreateView; onResume and createScreenshot use it without a null check.
     */
    private RunDetailsGraphicsView mGraphicsView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.my_flights_details_graphics_fragment, container, false);

        mGraphicsView = (RunDetailsGraphicsView) view.findViewById(R.id.graphicsview_my_flights_details_graphics);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-read on every resume. Either value may be null when no run was found for the uuid.
        mGraphicsView.setRunAndRunDetails(getRunSummary(), getRunDetails());
    }

    /**
     * Capture current (visible) content of this fragment's view and save in a Bitmap.
     * Then, save it as JPG in the given file.
     *
     * @param screenshotFile File object where the JPG screenshot will be saved.
     *
     * @return true on successful screenshot creation, false in case of error.
     */
    public boolean createScreenshot(@NonNull File screenshotFile)
    {
        // Generate the graphics in a Bitmap
        final Bitmap bitmap = Bitmap.createBitmap(mGraphicsView.getMeasuredWidth(), mGraphicsView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The view must already be measured, since a zero measured width or height makes
        // createBitmap above throw. The current bounds are applied again before drawing into the
        // off-screen canvas.
        mGraphicsView.layout(mGraphicsView.getLeft(), mGraphicsView.getTop(), mGraphicsView.getRight(),mGraphicsView.getBottom());
        mGraphicsView.draw(canvas);

        // Delete any previously existing file.
        if (screenshotFile.exists())
        {
            // Any earlier screenshot at this path is removed before writing.
            screenshotFile.delete();
        }

        // Save it as JPG
        FileOutputStream fileOutputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(screenshotFile);
            // Quality 100 is the highest JPEG quality, giving the largest file. True is returned
            // once compress has been called.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            return true;
        }
        catch (FileNotFoundException e)
        {
            // Only a failure to open the file leads to returning false.
            e.printStackTrace();
        }
        finally
        {
            if (fileOutputStream != null)
            {
                try
                {
                    // Close errors are ignored because the return value has already been decided.
                    fileOutputStream.close();
                }
                catch (Exception e)
                {
                    // Ignore
                }
            }
        }

        return false;
    }
}
