// Stand-in for the drone SDK's MD5 helper: real MD5 through java.security.MessageDigest.
package com.renrinix.arsdk.arsal;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ARSALMd5 {
    public static final int MD5_LENGTH = 16;

    /** MD5 of the file at filePath, or null when the file can't be read. */
    public byte[] compute(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            return null;
        }
    }

    /** Lower-case hex text of len bytes of digest from offset. */
    public String getTextDigest(byte[] digest, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            sb.append(String.format("%02x", digest[i] & 0xff));
        }
        return sb.toString();
    }
}
