/*
 * Inflates the profile identity layout into a fragment and adds no behaviour of its own.
 */
package com.renrinix.freeflight3.ARAcademyProfil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.freeflight3.R;

public class InfosID extends ARFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        final View rootView = inflater.inflate(R.layout.aracademyprofilinfosid_screen, container, false);

        return rootView;
    }
}
