// Stand-in for the SDK widget kit's activity: a plain AppCompatActivity whose center fragment is the
// visible ARFragment it holds.
package com.renrinix.arsdk.argraphics;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class ARActivity extends AppCompatActivity
{
    public ARFragment getCenterFragment()
    {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
        {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ARFragment && fragment.isVisible())
            {
                return (ARFragment) fragment;
            }
        }
        return null;
    }

    public void setARRequestedOrientation(int requestedOrientation)
    {
        setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onBackPressed()
    {
        ARFragment center = getCenterFragment();
        if (center == null || !center.onBackPressed())
        {
            super.onBackPressed();
        }
    }
}
