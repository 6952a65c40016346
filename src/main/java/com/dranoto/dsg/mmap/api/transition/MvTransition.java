/*
 * The constructor passes length to native init and discards its status; isTransitionPossible maps
 * any nonzero native result for the given bitmap paths to true.
 */
package com.dranoto.dsg.mmap.api.transition;

public class MvTransition {

    public MvTransition(int length) {
        nativeInit(length);
    }

    public boolean isTransitionPossible(String[] transBmpPathList) {

        return nativeIsTPossible(transBmpPathList) != 0;

    }

    public native int nativeInit(int length);

    public native int nativeIsTPossible(String[] transBitmapPath);


}
