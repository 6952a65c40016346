/*
 * Shows a fixed screen: the fragment's view is the aracademyways_screen layout, inflated with the
 * container only for layout parameters and not attached, so the framework can add it itself.
 */
package com.renrinix.freeflight3.ARAcademyWays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.freeflight3.R;

public class ARAcademyWays extends ARFragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.aracademyways_screen, container, false);

        return rootView;
    }
}
