// Stand-in for the APK-expansion zip library (not served by any registry): reads the entries of a real zip
// file; entries of a later (patch) file replace those of the same name in an earlier one.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /**
     * Only the entry name is kept; the library's ZipEntryRO also carries offsets, lengths and an
     * asset file descriptor.
     */
    public static final class ZipEntryRO {
        public final String mFileName;
        private final ZipFile mZipFile;

        ZipEntryRO(ZipFile zipFile, String fileName) {
            mZipFile = zipFile;
            mFileName = fileName;
        }
    }

    private final Map<String, ZipEntryRO> mEntries = new LinkedHashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        final ZipFile zipFile = new ZipFile(zipFileName);
        for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
            if (!entry.isDirectory()) {
                mEntries.put(entry.getName(), new ZipEntryRO(zipFile, entry.getName()));
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries.values().toArray(new ZipEntryRO[0]);
    }

    /** The content of the named entry, or null where no file holds it. */
    public InputStream getInputStream(String assetPath) throws IOException {
        final ZipEntryRO entry = mEntries.get(assetPath);
        if (entry == null) {
            return null;
        }
        return entry.mZipFile.getInputStream(entry.mZipFile.getEntry(assetPath));
    }
}
