// Stand-in for the drone SDK's listener of the decoded command CommonOverHeatStateOverHeatChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonOverHeatStateOverHeatChangedListener {
    void onCommonOverHeatStateOverHeatChangedUpdate();
}
