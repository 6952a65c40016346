/*
 * Inflates the academy maps layout into a fragment with no further wiring, and answers a back
 * press by showing a short "Back !" toast.
 */
package com.renrinix.freeflight3.ARAcademyMaps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.freeflight3.R;

public class ARAcademyMaps extends ARFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.aracademymaps_screen, container, false);

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        Toast.makeText(getActivity(), "Back !",Toast.LENGTH_SHORT).show();
        // The press is always answered with true, whatever state the screen is in.
        return true;
    }
}
