// Stand-in for the SDK widget kit's check box listener.
package com.renrinix.arsdk.argraphics;

import android.view.View;

public interface OnARCheckBoxCheckedChangedListener
{
    void onCheckedChanged(View v, boolean isChecked);
}
