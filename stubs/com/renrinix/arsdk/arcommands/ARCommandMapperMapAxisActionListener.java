// Stand-in for the drone SDK's listener of the decoded command MapperMapAxisAction.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperMapAxisActionListener {
    void onMapperMapAxisActionUpdate(short product, ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action, int axis, int buttons);
}
