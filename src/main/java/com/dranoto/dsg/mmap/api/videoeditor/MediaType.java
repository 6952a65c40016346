/*
 * Kinds of media a descriptor can hold, including a plain color frame.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public enum MediaType {
    MV_MVVE_MEDIA_VIDEO,
    MV_MVVE_MEDIA_IMAGE,
    MV_MVVE_MEDIA_AUDIO,
    MV_MVVE_MEDIA_COLOR_FRAME
}
