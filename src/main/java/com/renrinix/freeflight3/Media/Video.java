/*
 * Shows the video screen. When the fragment builds its view, it inflates the video_screen layout
 * against the given container without attaching it, and returns that view unchanged.
 */
package com.renrinix.freeflight3.Media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.freeflight3.R;

public class Video extends ARFragment {
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_screen, container, false);

        return rootView;
    }
}
