package com.dranoto.dsg.mmap.api.videoeditor;

/**
 *
 * Identifiers for each effect
 */

public enum TemplateEffectID {
    /**
     * Has no constants, so the only value a TemplateEffectID field can hold is null.
     */
    ;
}
