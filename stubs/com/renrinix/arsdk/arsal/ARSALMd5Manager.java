// Stand-in for the drone SDK's MD5 manager: real MD5 of files, through ARSALMd5.
package com.renrinix.arsdk.arsal;

public class ARSALMd5Manager {
    private ARSALMd5 md5;

    public ARSALMd5Manager() throws ARSALException {
    }

    public void init() throws ARSALException {
        md5 = new ARSALMd5();
    }

    public void close() {
        md5 = null;
    }

    public void dispose() {
        md5 = null;
    }

    /** MD5 of the file at filePath, or null when the file can't be read. Works before init too. */
    public byte[] compute(String filePath) {
        return (md5 != null ? md5 : new ARSALMd5()).compute(filePath);
    }
}
