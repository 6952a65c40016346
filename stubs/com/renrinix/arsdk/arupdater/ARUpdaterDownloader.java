// Stand-in for the drone SDK's firmware downloader: for each product asked, it asks the update
// server replacement (system property freeflight.update.url; see webstubs.UpdateServer) for the
// newest firmware and, when it is newer than the one already downloaded, downloads it into the
// product's firmware folder (see ARUpdaterManager), checking its MD5.
// It speaks the update server's protocol as the app's UpdateSyncable does:
//   GET <url>/Drones/<product id, 4 hex digits>/update.php?product=..&serialNo=..&version=<version
//   held>&platform=Android&appVersion=.. -> one line of '|'-separated fields: "0|..." up to date,
//   "3|..." app too old, "5|<download url>|<md5>|<size>|<newest version>" a newer firmware.
package com.renrinix.arsdk.arupdater;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arsal.ARSALMd5Manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ARUpdaterDownloader
{
    public static final String URL_PROPERTY = "freeflight.update.url";
    private static final String RESULT_OK = "0";
    private static final String RESULT_APP_VERSION_OUT_OF_DATE = "3";
    private static final String RESULT_UPDATE = "5";

    private String rootFolder;
    private ARSALMd5Manager md5Manager;
    private String appVersion;
    private ARUpdaterWillDownloadPlfListener willDownloadListener;
    private Object willDownloadArg;
    private ARUpdaterPlfDownloadProgressListener progressListener;
    private Object progressArg;
    private ARUpdaterPlfDownloadCompletionListener completionListener;
    private Object completionArg;
    private ARDISCOVERY_PRODUCT_ENUM[] products = new ARDISCOVERY_PRODUCT_ENUM[0];
    private volatile boolean cancelled;
    private Runnable runnable;

    ARUpdaterDownloader()
    {
    }

    /** shouldDownloadListener and its argument are not used: every newer firmware is downloaded. */
    public void createUpdaterDownloader(String rootFolder, ARSALMd5Manager md5Manager, String appVersion,
                                        Object shouldDownloadListener, Object shouldDownloadArg,
                                        ARUpdaterWillDownloadPlfListener willDownloadListener, Object willDownloadArg,
                                        ARUpdaterPlfDownloadProgressListener progressListener, Object progressArg,
                                        ARUpdaterPlfDownloadCompletionListener completionListener, Object completionArg) throws ARUpdaterException
    {
        if (rootFolder == null)
        {
            throw new ARUpdaterException(ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_BAD_PARAMETER);
        }
        this.rootFolder = rootFolder;
        this.md5Manager = md5Manager;
        this.appVersion = appVersion == null ? "" : appVersion;
        this.willDownloadListener = willDownloadListener;
        this.willDownloadArg = willDownloadArg;
        this.progressListener = progressListener;
        this.progressArg = progressArg;
        this.completionListener = completionListener;
        this.completionArg = completionArg;
        cancelled = false;
        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                ARUPDATER_ERROR_ENUM error = downloadAll();
                if (ARUpdaterDownloader.this.completionListener != null)
                {
                    ARUpdaterDownloader.this.completionListener.onPlfDownloadComplete(ARUpdaterDownloader.this.completionArg, error);
                }
            }
        };
    }

    public void setUpdatesProductList(ARDISCOVERY_PRODUCT_ENUM[] products) throws ARUpdaterException
    {
        if (runnable == null)
        {
            throw new ARUpdaterException(ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_MANAGER_NOT_INITIALIZED);
        }
        this.products = products == null ? new ARDISCOVERY_PRODUCT_ENUM[0] : products.clone();
    }

    public Runnable getDownloaderRunnable()
    {
        return runnable;
    }

    /** What the update server has for each product of the list (those it has nothing for are left out). */
    public ARUpdaterDownloadInfo[] getUpdatesInfoSync() throws ARUpdaterException
    {
        if (runnable == null)
        {
            throw new ARUpdaterException(ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_MANAGER_NOT_INITIALIZED);
        }
        List<ARUpdaterDownloadInfo> infos = new ArrayList<ARUpdaterDownloadInfo>();
        for (ARDISCOVERY_PRODUCT_ENUM product : products)
        {
            try
            {
                ARUpdaterDownloadInfo info = ask(product);
                if (info != null)
                {
                    infos.add(info);
                }
            }
            catch (IOException e)
            {
                throw new ARUpdaterException(ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_DOWNLOADER);
            }
        }
        return infos.toArray(new ARUpdaterDownloadInfo[0]);
    }

    public void cancel()
    {
        cancelled = true;
    }

    public void dispose()
    {
        cancelled = true;
        runnable = null;
    }

    private ARUPDATER_ERROR_ENUM downloadAll()
    {
        ARUPDATER_ERROR_ENUM result = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
        for (ARDISCOVERY_PRODUCT_ENUM product : products)
        {
            if (cancelled)
            {
                return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_DOWNLOADER_CANCELED;
            }
            try
            {
                ARUpdaterDownloadInfo info = ask(product);
                File current = ARUpdaterManager.findPlf(rootFolder, product);
                String currentVersion = current == null ? null : ARUpdaterManager.readPlfVersion(current.getAbsolutePath());
                if (info == null || (currentVersion != null && ARUpdaterManager.comparePlfVersions(info.plfVersion, currentVersion) <= 0))
                {
                    continue;
                }
                if (willDownloadListener != null)
                {
                    willDownloadListener.onWillDownloadPlf(willDownloadArg, product, info.plfVersion);
                }
                ARUPDATER_ERROR_ENUM error = download(product, info);
                if (error != ARUPDATER_ERROR_ENUM.ARUPDATER_OK)
                {
                    result = error;
                }
            }
            catch (IOException e)
            {
                result = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_DOWNLOADER;
            }
        }
        return result;
    }

    private ARUpdaterDownloadInfo ask(ARDISCOVERY_PRODUCT_ENUM product) throws IOException
    {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.isEmpty())
        {
            throw new IOException("no update server: " + URL_PROPERTY + " is not set");
        }
        String productId = String.format(Locale.US, "%04x", ARDiscoveryService.getProductID(product));
        File current = ARUpdaterManager.findPlf(rootFolder, product);
        String currentVersion = current == null ? null : ARUpdaterManager.readPlfVersion(current.getAbsolutePath());
        URL url = new URL(base.replaceAll("/+$", "") + "/Drones/" + productId + "/update.php?product=" + productId
                + "&serialNo=0000&version=" + URLEncoder.encode(currentVersion == null ? "0.0.0" : currentVersion, "UTF-8")
                + "&platform=Android&appVersion=" + URLEncoder.encode(appVersion, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("update server answered " + connection.getResponseCode());
            }
            String[] fields = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8).trim().split("\\|");
            switch (fields[0])
            {
                case RESULT_UPDATE:
                    if (fields.length < 5)
                    {
                        throw new IOException("bad update answer");
                    }
                    return new ARUpdaterDownloadInfo(product, fields[fields.length - 1], new URL(url, fields[1]).toString(),
                            fields[2], Long.parseLong(fields[3]));
                case RESULT_OK:
                case RESULT_APP_VERSION_OUT_OF_DATE:
                    return null;
                default:
                    throw new IOException("update server error " + fields[0]);
            }
        }
        catch (NumberFormatException e)
        {
            throw new IOException("bad update answer", e);
        }
        finally
        {
            connection.disconnect();
        }
    }

    private ARUPDATER_ERROR_ENUM download(ARDISCOVERY_PRODUCT_ENUM product, ARUpdaterDownloadInfo info) throws IOException
    {
        File folder = ARUpdaterManager.productFolder(rootFolder, product);
        folder.mkdirs();
        String name = info.downloadUrl.substring(info.downloadUrl.lastIndexOf('/') + 1);
        if (!name.endsWith(ARUpdaterManager.PLF_EXTENSION))
        {
            name = name + ARUpdaterManager.PLF_EXTENSION;
        }
        File partial = new File(folder, name + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_DOWNLOADER_DOWNLOAD;
            }
            long total = info.size > 0 ? info.size : connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial))
            {
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    if (cancelled)
                    {
                        out.close();
                        partial.delete();
                        return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_DOWNLOADER_CANCELED;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (progressListener != null && total > 0)
                    {
                        progressListener.onPlfDownloadProgress(progressArg, Math.min(100f, 100f * done / total));
                    }
                }
            }
        }
        finally
        {
            connection.disconnect();
        }
        if (info.md5 != null && !info.md5.isEmpty() && !info.md5.equalsIgnoreCase(md5Of(partial)))
        {
            partial.delete();
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_DOWNLOADER_DOWNLOAD;
        }
        ARUpdaterManager.move(partial, new File(folder, name));
        if (progressListener != null)
        {
            progressListener.onPlfDownloadProgress(progressArg, 100f);
        }
        return ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
    }

    private String md5Of(File file)
    {
        byte[] digest = md5Manager != null ? md5Manager.compute(file.getAbsolutePath()) : null;
        if (digest == null)
        {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
        {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        try (InputStream input = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
