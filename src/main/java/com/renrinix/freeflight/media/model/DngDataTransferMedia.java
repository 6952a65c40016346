/*
 * Builds a DNG transfer descriptor from a JPG one, keeping its product, date and UUID and swapping
 * the extension in the name, local path and remote path.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;

public class DngDataTransferMedia extends ARDataTransferMedia {

    private static final String EXT_DNG = ".dng";
    private static final String EXT_JPG = ".jpg";

    public DngDataTransferMedia(@NonNull ARDataTransferMedia jpgMedia) {
        // replace swaps every ".jpg" occurrence and is case-sensitive; the last three arguments
        // are null, 0 and null.
        super(jpgMedia.getProductValue(),
                jpgMedia.getName().replace(EXT_JPG, EXT_DNG),
                jpgMedia.getFilePath().replace(EXT_JPG, EXT_DNG),
                jpgMedia.getDate(),
                jpgMedia.getUUID(),
                jpgMedia.getRemotePath().replace(EXT_JPG, EXT_DNG),
                null, 0.f, null);
    }
}
