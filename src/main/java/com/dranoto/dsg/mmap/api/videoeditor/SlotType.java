package com.dranoto.dsg.mmap.api.videoeditor;

public enum SlotType {

    E_MVVE_SLOT_GENERAL, // A General content Slot
    E_MVVE_SLOT_BEGIN,   // A Begin Slot
    E_MVVE_SLOT_END,     // An End Slot
    /**
     * Only for counting. Its ordinal equals the number of real slot types.
     */
    E_MVVE_SLOT_TYPE_MAX // Count marker, not a real slot type
}
