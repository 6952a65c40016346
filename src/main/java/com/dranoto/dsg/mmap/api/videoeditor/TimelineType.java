package com.dranoto.dsg.mmap.api.videoeditor;

/**
 * E_MVVE_TIMELINE_TEMPLATE has no description. Its meaning depends on the consumer.
 */
public enum TimelineType {

    E_MVVE_TIMELINE_MANUAL,       // Manual Mode i.e with no template
    E_MVVE_TIMELINE_AUTO,         // Automatic Mode i.e with a template
	E_MVVE_TIMELINE_TEMPLATE

}
