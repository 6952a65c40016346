package com.dranoto.dsg.mmaputils;

/**
 * Named to the native media library through JNIUtil.javaClass("Timer"); no Java code calls a
 * member of it.
 */
public class Timer {
}
