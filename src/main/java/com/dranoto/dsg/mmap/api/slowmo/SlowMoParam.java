/*
 * A save window, given as start plus duration, together with the effects inside it that toExParams
 * flattens.
 */
package com.dranoto.dsg.mmap.api.slowmo;

public class SlowMoParam {
    public int saveStart;
    public int saveDuration;
    public SlowMoEffectParam[] effectParams;
}
