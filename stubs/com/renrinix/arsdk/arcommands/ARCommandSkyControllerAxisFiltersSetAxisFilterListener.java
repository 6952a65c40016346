// Stand-in for the drone SDK's listener of the decoded command SkyControllerAxisFiltersSetAxisFilter.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAxisFiltersSetAxisFilterListener {
    void onSkyControllerAxisFiltersSetAxisFilterUpdate(int axis_id, String filter_uid_or_builder);
}
