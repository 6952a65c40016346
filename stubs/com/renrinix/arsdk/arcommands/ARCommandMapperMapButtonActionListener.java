// Stand-in for the drone SDK's listener of the decoded command MapperMapButtonAction.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperMapButtonActionListener {
    void onMapperMapButtonActionUpdate(short product, ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action, int buttons);
}
