/*
 * Holds a shared UTF-8 Charset constant in a non-instantiable class.
 */
package com.renrinix.freeflight.util.network;

import java.nio.charset.Charset;

public final class Charsets {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    // To prevent instantiation
    private Charsets() {}
}
