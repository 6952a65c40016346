/*
 * Resizes imgSrc into imgDst through one static native call, discarding its int return code.
 */
package com.dranoto.dsg.mmap.api.resizetools;

public class ResizeTools {
    private static native int nativeResize(ResizeFrameParam imgSrc, ResizeFrameParam imgDst);

    public static void resize(ResizeFrameParam imgSrc, ResizeFrameParam imgDst) {
        nativeResize(imgSrc, imgDst);
    }

}
