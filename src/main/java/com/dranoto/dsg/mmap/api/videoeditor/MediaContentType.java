/*
 * Kinds of timeline content; MediaDescriptor defaults to user content.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public enum MediaContentType {
    MV_MVVE_USER_CONTENT,
    MV_MVVE_THEME_CONTENT,
    MV_MVVE_TITLE_CONTENT,
    MV_MVVE_CREDIT_CONTENT,
    MV_MVVE_INTERTITLE_CONTENT
}
