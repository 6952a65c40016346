/*
 * Empty type referenced by TemplateSlotDesc.slotContent; it declares no members.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class SlotContent {
}
