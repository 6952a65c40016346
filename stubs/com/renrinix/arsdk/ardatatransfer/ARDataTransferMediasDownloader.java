// Stand-in for the drone SDK's media downloader. The media of the stand-in device (see
// arutils.ARUtilsManager) are the files in the "media" folders under the mass storage folder it is
// given, e.g. <device>/internal_000/Bebop_2/media/x.jpg (the product folder names the product);
// a media's thumbnail is the same name in the sibling "thumb" folder, else a photo is its own
// thumbnail. It lists them newest first (by the date in their name, else the file's), each with
// the run it was taken in (its uuid): the part of its name after the date, as the stand-in drone
// names them (<product>_<date>_<run id>.jpg), else one made from its name. It deletes them and,
// through a queue, downloads them into the local folder.
package com.renrinix.arsdk.ardatatransfer;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arutils.ARUtilsManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ARDataTransferMediasDownloader
{
    private static final Pattern DATE_IN_NAME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{6}[+-]\\d{4}");
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HHmmssZ";
    private static final Pattern RUN_IN_NAME = Pattern.compile(DATE_IN_NAME.pattern() + "_([^._]+)\\.[^.]+$");

    private static final class QueuedMedia
    {
        final ARDataTransferMedia media;
        final ARDataTransferMediasDownloaderProgressListener progressListener;
        final Object progressArg;
        final ARDataTransferMediasDownloaderCompletionListener completionListener;
        final Object completionArg;

        QueuedMedia(ARDataTransferMedia media, ARDataTransferMediasDownloaderProgressListener progressListener, Object progressArg,
                    ARDataTransferMediasDownloaderCompletionListener completionListener, Object completionArg)
        {
            this.media = media;
            this.progressListener = progressListener;
            this.progressArg = progressArg;
            this.completionListener = completionListener;
            this.completionArg = completionArg;
        }
    }

    private ARUtilsManager listManager;
    private ARUtilsManager queueManager;
    private String remoteDirectory;
    private String localDirectory;
    private final List<ARDataTransferMedia> availableMedias = new ArrayList<ARDataTransferMedia>();
    private final LinkedList<QueuedMedia> queue = new LinkedList<QueuedMedia>();
    private volatile boolean listingCancelled;
    private boolean queueCancelled;
    private Runnable queueRunnable;

    ARDataTransferMediasDownloader()
    {
    }

    public void createMediasDownloader(ARUtilsManager ftpListManager, ARUtilsManager ftpQueueManager,
                                       String remoteDirectory, String localDirectory) throws ARDataTransferException
    {
        if (ftpListManager == null || ftpQueueManager == null || remoteDirectory == null || localDirectory == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER);
        }
        if (ftpListManager.getConnectedFolder() == null || ftpQueueManager.getConnectedFolder() == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP);
        }
        this.listManager = ftpListManager;
        this.queueManager = ftpQueueManager;
        this.remoteDirectory = remoteDirectory;
        this.localDirectory = localDirectory;
        synchronized (queue)
        {
            queueCancelled = false;
        }
        queueRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                runQueue();
            }
        };
    }

    /** Lists the device's media; returns how many there are. */
    public int getAvailableMediasSync(boolean withThumbnail) throws ARDataTransferException
    {
        File mediaRoot = mediaRoot();
        listingCancelled = false;
        List<File> files = new ArrayList<File>();
        collectMediaFiles(mediaRoot, files);
        Collections.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File first, File second)
            {
                int newer = Long.compare(mediaTime(second), mediaTime(first));
                return newer != 0 ? newer : second.getName().compareTo(first.getName());
            }
        });
        List<ARDataTransferMedia> medias = new ArrayList<ARDataTransferMedia>();
        for (File file : files)
        {
            if (listingCancelled)
            {
                throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_CANCELED);
            }
            ARDataTransferMedia media = toMedia(file);
            if (withThumbnail)
            {
                media.setThumbnail(readThumbnail(media));
            }
            medias.add(media);
        }
        synchronized (availableMedias)
        {
            availableMedias.clear();
            availableMedias.addAll(medias);
            return availableMedias.size();
        }
    }

    public ARDataTransferMedia getAvailableMediaAtIndex(int index) throws ARDataTransferException
    {
        synchronized (availableMedias)
        {
            if (index < 0 || index >= availableMedias.size())
            {
                throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER);
            }
            return availableMedias.get(index);
        }
    }

    /** Reads the thumbnail of each listed media and hands it to the listener, one by one. */
    public void getAvailableMediasAsync(ARDataTransferMediasDownloaderAvailableMediaListener listener, Object arg) throws ARDataTransferException
    {
        mediaRoot();
        List<ARDataTransferMedia> medias;
        synchronized (availableMedias)
        {
            medias = new ArrayList<ARDataTransferMedia>(availableMedias);
        }
        listingCancelled = false;
        for (int i = 0; i < medias.size(); i++)
        {
            if (listingCancelled)
            {
                throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_CANCELED);
            }
            ARDataTransferMedia media = medias.get(i);
            media.setThumbnail(readThumbnail(media));
            if (listener != null)
            {
                listener.didMediaAvailable(arg, media, i);
            }
        }
    }

    /** The media's thumbnail, or null when there is none or the downloader is not created. */
    public byte[] getMediaThumbnail(ARDataTransferMedia media)
    {
        if (media == null || listManager == null)
        {
            return null;
        }
        byte[] thumbnail = readThumbnail(media);
        media.setThumbnail(thumbnail);
        return thumbnail;
    }

    public void cancelGetAvailableMedias()
    {
        listingCancelled = true;
    }

    public ARDATATRANSFER_ERROR_ENUM deleteMedia(ARDataTransferMedia media)
    {
        if (media == null)
        {
            return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER;
        }
        if (listManager == null)
        {
            return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED;
        }
        File remote = listManager.getRemoteFile(media.getRemotePath());
        if (remote == null || !remote.isFile() || !remote.delete())
        {
            return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP;
        }
        File thumbnail = listManager.getRemoteFile(media.getRemoteThumbnailPath());
        if (thumbnail != null && thumbnail.isFile())
        {
            thumbnail.delete();
        }
        synchronized (availableMedias)
        {
            availableMedias.remove(media);
        }
        return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    }

    public void addMediaToQueue(ARDataTransferMedia media, ARDataTransferMediasDownloaderProgressListener progressListener,
                                Object progressArg, ARDataTransferMediasDownloaderCompletionListener completionListener,
                                Object completionArg) throws ARDataTransferException
    {
        if (queueRunnable == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED);
        }
        if (media == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER);
        }
        synchronized (queue)
        {
            queue.add(new QueuedMedia(media, progressListener, progressArg, completionListener, completionArg));
            queue.notifyAll();
        }
    }

    /** Downloads the queued media one after the other, waiting for more, until cancelQueueThread. */
    public Runnable getDownloaderQueueRunnable()
    {
        return queueRunnable;
    }

    public ARDATATRANSFER_ERROR_ENUM cancelQueueThread()
    {
        synchronized (queue)
        {
            queueCancelled = true;
            queue.notifyAll();
        }
        return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    }

    public void dispose()
    {
        cancelQueueThread();
        cancelGetAvailableMedias();
        queueRunnable = null;
    }

    private void runQueue()
    {
        while (true)
        {
            final QueuedMedia next;
            synchronized (queue)
            {
                while (queue.isEmpty() && !queueCancelled)
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                if (queueCancelled)
                {
                    queue.clear();
                    return;
                }
                next = queue.removeFirst();
            }
            File remote = queueManager.getRemoteFile(next.media.getRemotePath());
            ARDATATRANSFER_ERROR_ENUM error = FileCopy.copy(remote, new File(next.media.getFilePath()), new FileCopy.Progress()
            {
                @Override
                public void onProgress(float percent)
                {
                    if (next.progressListener != null)
                    {
                        next.progressListener.didMediaProgress(next.progressArg, next.media, percent);
                    }
                }
            }, new FileCopy.Cancel()
            {
                @Override
                public boolean isCancelled()
                {
                    synchronized (queue)
                    {
                        return queueCancelled;
                    }
                }
            });
            if (next.completionListener != null)
            {
                next.completionListener.didMediaComplete(next.completionArg, next.media, error);
            }
        }
    }

    private File mediaRoot() throws ARDataTransferException
    {
        if (listManager == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED);
        }
        File root = listManager.getRemoteFile(remoteDirectory);
        if (root == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP);
        }
        return root;
    }

    private static void collectMediaFiles(File folder, List<File> found)
    {
        File[] children = folder.listFiles();
        if (children == null)
        {
            return;
        }
        Arrays.sort(children);
        for (File child : children)
        {
            if (child.isDirectory())
            {
                collectMediaFiles(child, found);
            }
            else if ("media".equals(folder.getName()) && !child.getName().startsWith(".") && !child.getName().endsWith(".part"))
            {
                found.add(child);
            }
        }
    }

    private ARDataTransferMedia toMedia(File file)
    {
        File root = listManager.getConnectedFolder();
        String remotePath = "/" + root.toURI().relativize(file.toURI()).getPath();
        String name = file.getName();
        File productFolder = file.getParentFile().getParentFile();
        ARDISCOVERY_PRODUCT_ENUM product = productFolder == null ? ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX
                : ARDiscoveryService.getProductFromName(productFolder.getName().replace('_', ' '));
        if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX && listManager.getConnectedProductID() != 0)
        {
            product = ARDiscoveryService.getProductFromProductID(listManager.getConnectedProductID());
        }
        Matcher date = DATE_IN_NAME.matcher(name);
        String mediaDate = date.find() ? date.group()
                : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(file.lastModified()));
        Matcher run = RUN_IN_NAME.matcher(name);
        String uuid = run.find() ? run.group(1) : UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        String thumbnailPath = remotePath.substring(0, remotePath.length() - name.length() - "media/".length()) + "thumb/" + name;
        return new ARDataTransferMedia(product.getValue(), name, new File(localDirectory, name).getPath(), mediaDate,
                uuid, remotePath, null, (float) file.length(), thumbnailPath);
    }

    /** The time a media was taken: the date in its name, else its file's. */
    private static long mediaTime(File file)
    {
        Matcher date = DATE_IN_NAME.matcher(file.getName());
        try
        {
            return date.find() ? new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date.group()).getTime() : file.lastModified();
        }
        catch (ParseException e)
        {
            return file.lastModified();
        }
    }

    private byte[] readThumbnail(ARDataTransferMedia media)
    {
        File thumbnail = listManager.getRemoteFile(media.getRemoteThumbnailPath());
        File source = thumbnail != null && thumbnail.isFile() ? thumbnail : null;
        if (source == null && media.getName().toLowerCase(Locale.US).endsWith(".jpg"))
        {
            source = listManager.getRemoteFile(media.getRemotePath());
        }
        try
        {
            return source == null || !source.isFile() ? null : Files.readAllBytes(source.toPath());
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
