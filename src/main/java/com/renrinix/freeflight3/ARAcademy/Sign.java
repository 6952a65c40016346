package com.renrinix.freeflight3.ARAcademy;

import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class Sign extends Fragment {


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public Sign() {
        // Required empty public constructor
    }

}
