// Stand-in for the drone SDK's listener of the decoded command MapperSetExpo.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperSetExpoListener {
    void onMapperSetExpoUpdate(short product, int axis, ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expo);
}
