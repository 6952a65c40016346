package com.dranoto.dsg.mmap.api.videoeditor;

/**
 * Chooses how a source image is fitted into the output frame.
 */
public enum MediaAspectRatio {

    MV_MVVE_ASPECT_RATIO_BOX, // Fit the image inside the output picture dimension
    MV_MVVE_ASPECT_RATIO_CROP // Fit the image to fill the size of the output picture dimension and crop out any excess image near the left/right or top/bottom edges depending on the aspect ratio.
}
