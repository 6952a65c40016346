// Stand-in for the SDK widget kit's fragment: a plain support Fragment that knows its ARActivity,
// can take the back key and says whether it hides in portrait.
package com.renrinix.arsdk.argraphics;

import android.support.v4.app.Fragment;

public class ARFragment extends Fragment
{
    private boolean hideInPortrait;

    public ARActivity getARActivity()
    {
        return (ARActivity) getActivity();
    }

    /** Returns true when the fragment used the back key; by default it does not. */
    public boolean onBackPressed()
    {
        return false;
    }

    /** A fragment that hides in portrait is shown by its host only while the screen is in landscape. */
    public void setHideInPortrait(boolean hideInPortrait)
    {
        this.hideInPortrait = hideInPortrait;
    }

    public boolean isHideInPortrait()
    {
        return hideInPortrait;
    }
}
