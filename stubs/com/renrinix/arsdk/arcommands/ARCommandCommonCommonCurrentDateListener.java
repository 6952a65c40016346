// Stand-in for the drone SDK's listener of the decoded command CommonCommonCurrentDate.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonCurrentDateListener {
    void onCommonCommonCurrentDateUpdate(String date);
}
