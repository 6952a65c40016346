/*
 * Declares no members; AudioEffect keeps an array of these as its parameters.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

public class AudioEffectParam {

}
