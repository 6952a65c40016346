// Stand-in for the drone SDK's listener of the decoded command MapperResetMapping.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperResetMappingListener {
    void onMapperResetMappingUpdate(short product);
}
