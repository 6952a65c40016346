// Stand-in for the drone SDK's listener of the decoded command CommonOverHeatVentilate.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonOverHeatVentilateListener {
    void onCommonOverHeatVentilateUpdate();
}
