package com.renrinix.freeflight.util;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteStreams {

    private static final int BUFFER_SIZE = 8192;

    private ByteStreams() {
    }

    /**
     * Reads the stream to its end; the stream is left open.
     */
    @NonNull
    public static byte[] toByteArray(@NonNull InputStream in) throws IOException {
        // The output grows as needed. An empty stream gives an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // Only -1, the end of the stream, stops the loop. An IOException leaves the method and
        // discards what was read.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
