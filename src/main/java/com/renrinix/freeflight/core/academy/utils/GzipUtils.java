package com.renrinix.freeflight.core.academy.utils;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The text, encoded in UTF-8, compressed in the gzip format.
     */
    @NonNull
    public static byte[] compress(@NonNull String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        try {
            gzip.write(content.getBytes(UTF_8));
        } finally {
            gzip.close();
        }
        // Read only after close, which finishes the compressed data and writes the gzip trailer;
        // before it the bytes are incomplete.
        return bytes.toByteArray();
    }
}
