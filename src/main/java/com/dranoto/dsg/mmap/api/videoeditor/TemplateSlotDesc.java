/*
 * One template slot: its interval, duration, order, slot type, content, effect id and speed.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class TemplateSlotDesc {
	public Interval slotInterval;
	public int duration;
	public int order;
	public SlotType type;
	public SlotContent slotContent;
	public TemplateEffectID effectID;
	public float speed;
}
