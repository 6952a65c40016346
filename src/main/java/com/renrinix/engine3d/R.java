package com.renrinix.engine3d;

public final class R
{
    public static final class raw
    {
        public static final int texture_fragment_shader = 0x7f10001b;
        public static final int texture_vertex_shader = 0x7f10001c;
    }
}
