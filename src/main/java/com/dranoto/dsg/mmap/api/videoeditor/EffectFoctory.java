/*
 * Declares no members, so nothing in it can be called beyond its default constructor.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class EffectFoctory {
}
