// Stand-in for the drone SDK's listener of the decoded command SkyControllerAxisFiltersDefaultAxisFilters.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAxisFiltersDefaultAxisFiltersListener {
    void onSkyControllerAxisFiltersDefaultAxisFiltersUpdate();
}
