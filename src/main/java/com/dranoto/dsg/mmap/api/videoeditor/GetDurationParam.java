/*
 * Wraps a single mutable long duration field in an object.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class GetDurationParam {
    public long duration;
}
