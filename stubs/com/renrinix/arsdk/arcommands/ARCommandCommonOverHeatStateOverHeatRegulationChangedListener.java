// Stand-in for the drone SDK's listener of the decoded command CommonOverHeatStateOverHeatRegulationChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonOverHeatStateOverHeatRegulationChangedListener {
    void onCommonOverHeatStateOverHeatRegulationChangedUpdate(byte regulationType);
}
