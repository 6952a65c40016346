package com.calterex.uenergy.ota.model;

/**
 * One configuration (CS) key of the radio chip: its id, name, and where it is merged into an update
 * image, with a value buffer of its length in bytes.
 */
public class CskeyItem {

    public final String name;

    public final int id;

    /**
     * Byte offset of the key in the update image.
     */
    public final int offset;

    /**
     * Length of the key in bytes.
     */
    public final int length;

    public final byte[] value;

    public CskeyItem(String name, int id, int offset, int length) {
        this.name = name;
        this.id = id;
        this.offset = offset;
        this.length = length;
        // Starts as zeros. setImageData copies exactly length bytes of it into the image.
        this.value = new byte[length];
    }
}
