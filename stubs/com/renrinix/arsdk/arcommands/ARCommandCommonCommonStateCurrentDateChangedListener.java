// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateCurrentDateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateCurrentDateChangedListener {
    void onCommonCommonStateCurrentDateChangedUpdate(String date);
}
