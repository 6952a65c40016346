// Stand-in for the SDK widget kit's fragment: a plain support Fragment that knows its ARActivity
// and can take the back key.
package com.renrinix.arsdk.argraphics;

import android.support.v4.app.Fragment;

public class ARFragment extends Fragment
{
    public ARActivity getARActivity()
    {
        return (ARActivity) getActivity();
    }

    /** Returns true when the fragment used the back key; by default it does not. */
    public boolean onBackPressed()
    {
        return false;
    }
}
