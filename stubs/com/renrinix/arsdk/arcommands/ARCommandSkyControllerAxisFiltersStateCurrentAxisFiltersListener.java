// Stand-in for the drone SDK's listener of the decoded command SkyControllerAxisFiltersStateCurrentAxisFilters.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAxisFiltersStateCurrentAxisFiltersListener {
    void onSkyControllerAxisFiltersStateCurrentAxisFiltersUpdate(int axis_id, String filter_uid_or_builder);
}
