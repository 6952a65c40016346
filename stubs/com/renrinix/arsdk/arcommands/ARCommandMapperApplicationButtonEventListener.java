// Stand-in for the drone SDK's listener of the decoded command MapperApplicationButtonEvent.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperApplicationButtonEventListener {
    void onMapperApplicationButtonEventUpdate(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action);
}
