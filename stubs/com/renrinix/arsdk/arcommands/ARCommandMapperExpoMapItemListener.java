// Stand-in for the drone SDK's listener of the decoded command MapperExpoMapItem.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperExpoMapItemListener {
    void onMapperExpoMapItemUpdate(int uid, short product, int axis, ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expo);
}
