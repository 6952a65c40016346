package com.renrinix.controller.stream;

import android.support.annotation.Nullable;

/**
 * Implement this interface in user code to build a UserMetadata
 * from the user data attached to each decoded frame.
 */
public interface UserMetadataDeserializer
{
    /**
     * Returning null adds nothing to the user metadata queue for this frame.
     */
    @Nullable
    UserMetadata extract(long userData, int userDataSize);
}
