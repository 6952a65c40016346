// Stand-in for the drone SDK's firmware updater. A firmware file (.plf) here is a zip archive with
// a "version" entry holding its version and the firmware's files as the other entries. Downloaded
// firmwares are kept in <root folder>/plfFolder/<product id as 4 hex digits>/. The downloader asks
// the update server replacement (webstubs.UpdateServer, found through the system property
// freeflight.update.url) for the newest firmware of a product; the uploader copies a downloaded
// firmware to the stand-in device.
package com.renrinix.arsdk.arupdater;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ARUpdaterManager
{
    static final String PLF_FOLDER = "plfFolder";
    static final String PLF_EXTENSION = ".plf";
    static final String VERSION_ENTRY = "version";

    private ARUpdaterDownloader downloader;
    private ARUpdaterUploader uploader;

    public ARUpdaterManager() throws ARUpdaterException
    {
    }

    public synchronized ARUpdaterDownloader getARUpdaterDownloader()
    {
        if (downloader == null)
        {
            downloader = new ARUpdaterDownloader();
        }
        return downloader;
    }

    public synchronized ARUpdaterUploader getARUpdaterUploader()
    {
        if (uploader == null)
        {
            uploader = new ARUpdaterUploader();
        }
        return uploader;
    }

    public synchronized void dispose()
    {
        if (downloader != null)
        {
            downloader.dispose();
        }
        if (uploader != null)
        {
            uploader.dispose();
        }
    }

    /** Compares two dotted versions number by number: negative, zero or positive as a is older, equal or newer. */
    public static int comparePlfVersions(String a, String b)
    {
        if (a == null || b == null)
        {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] partsA = a.trim().split("[^0-9]+");
        String[] partsB = b.trim().split("[^0-9]+");
        int count = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < count; i++)
        {
            long numberA = i < partsA.length && !partsA[i].isEmpty() ? Long.parseLong(partsA[i]) : 0;
            long numberB = i < partsB.length && !partsB[i].isEmpty() ? Long.parseLong(partsB[i]) : 0;
            if (numberA != numberB)
            {
                return numberA < numberB ? -1 : 1;
            }
        }
        return 0;
    }

    /** The version of a firmware file, or null when it is no firmware file. */
    public static String readPlfVersion(String plfPath)
    {
        byte[] version = readEntry(plfPath, VERSION_ENTRY);
        return version == null ? null : new String(version, StandardCharsets.UTF_8).trim();
    }

    /** Writes the firmware file's entry fileName to outputFolder/fileName. */
    public static ARUPDATER_ERROR_ENUM extractUnixFileFromPlf(String plfPath, String outputFolder, String fileName)
    {
        if (plfPath == null || outputFolder == null || fileName == null)
        {
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_BAD_PARAMETER;
        }
        byte[] content = readEntry(plfPath, fileName);
        if (content == null)
        {
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR;
        }
        try
        {
            File out = new File(outputFolder, fileName);
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), content);
            return ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
        }
        catch (IOException e)
        {
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR;
        }
    }

    /**
     * Compares the product's downloaded firmware in rootFolder with version; throws when there is
     * no downloaded firmware for the product.
     */
    public ARUpdaterUploadPlfVersionInfo isPlfVersionUpToDate(ARDISCOVERY_PRODUCT_ENUM product, String version, String rootFolder) throws ARUpdaterException
    {
        File plf = findPlf(rootFolder, product);
        String localVersion = plf == null ? null : readPlfVersion(plf.getAbsolutePath());
        if (localVersion == null)
        {
            throw new ARUpdaterException(ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_BAD_PARAMETER);
        }
        return new ARUpdaterUploadPlfVersionInfo(localVersion, version != null && comparePlfVersions(version, localVersion) >= 0);
    }

    static File productFolder(String rootFolder, ARDISCOVERY_PRODUCT_ENUM product)
    {
        return new File(new File(rootFolder, PLF_FOLDER), String.format(Locale.US, "%04x", ARDiscoveryService.getProductID(product)));
    }

    /** The newest firmware file downloaded for the product, or null. */
    static File findPlf(String rootFolder, ARDISCOVERY_PRODUCT_ENUM product)
    {
        File[] files = rootFolder == null ? null : productFolder(rootFolder, product).listFiles();
        File newest = null;
        String newestVersion = null;
        if (files != null)
        {
            for (File file : files)
            {
                String version = file.getName().endsWith(PLF_EXTENSION) ? readPlfVersion(file.getAbsolutePath()) : null;
                if (version != null && (newest == null || comparePlfVersions(version, newestVersion) > 0))
                {
                    newest = file;
                    newestVersion = version;
                }
            }
        }
        return newest;
    }

    private static byte[] readEntry(String plfPath, String entryName)
    {
        if (plfPath == null || !new File(plfPath).isFile())
        {
            return null;
        }
        try (ZipFile zip = new ZipFile(plfPath))
        {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
            {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry))
            {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            }
        }
        catch (IOException e)
        {
            return null;
        }
    }

    static void move(File from, File to) throws IOException
    {
        Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
