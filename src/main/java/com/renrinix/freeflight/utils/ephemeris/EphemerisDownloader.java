package com.renrinix.freeflight.utils.ephemeris;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.arsal.ARSALMd5;
import com.renrinix.arsdk.arsync.ARSYNC_ERROR_ENUM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class is used to download ephemeris from server, save it on disk and then compute md5 of the
 * ephemeris file.
 * The success of the download is based on the return value of #{@link #downloadEphemerisSync()}.
 *
 * Note: The first method called by this class is {@link #prepareDownload()}. This first step ensure
 * that the ephemeris folder of the downloader exist and creates it if it doesn't.
 */
public class EphemerisDownloader
{
    /**
     * Each read pulls at most this many bytes from the HTTP stream before they are written to
     * disk.
     */
    private static final int BYTE_BUFFER_SIZE = 2048;
    /**
     * 10sec for main server.
     * For backup server, it is the last call we will do, so we set it to 60sec
     */
    private static final int MAIN_SERVER_REQUEST_TIMEOUT = 10 * 1000;
    private static final int BACKUP_SERVER_REQUEST_TIMEOUT = 60 * 1000;

    private static final String MAIN_SERVER_URL = "https://offline-live1.services.u-blox.com/GetOfflineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps,glo;period=1;resolution=1";
    private static final String BACKUP_SERVER_URL = "https://offline-live2.services.u-blox.com/GetOfflineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps,glo;period=1;resolution=1";

    /**
     * Expected to end with a path separator, because the file paths below are built by plain
     * concatenation.
     */
    @NonNull
    private final String mEphemerisFolder;
    @NonNull
    private final String mEphemerisFilePath;
    @NonNull
    private final String mEphemerisMD5FilePath;

    /**
     * Set by openConnection and used and disconnected by downloadEphemerisFile, so those two calls
     * must run in that order on the same instance.
     */
    @Nullable
    private HttpURLConnection mConnection;

    /**
     * Main entry point to ask an ephemeris download to a server.
     * See class description for important notes.
     *
     * @param dstFolder Where should the calling class place the download data.
     * @param ephemerisFileName The name of the file to download.
     * @param ephemerisFileMD5Name The name of the file that will contain the md5 file value.
     */
    public EphemerisDownloader(@NonNull String dstFolder, @NonNull String ephemerisFileName,
                               @NonNull String ephemerisFileMD5Name)
    {
        mEphemerisFolder = dstFolder;
        mEphemerisFilePath = mEphemerisFolder + ephemerisFileName;
        mEphemerisMD5FilePath = mEphemerisFolder + ephemerisFileMD5Name;
    }

    /**
     * Download the ephemeris from server and compute md5 of it. This method is synchronous and will
     * block the calling thread.
     * If result is {@link ARSYNC_ERROR_ENUM#ARSYNC_OK}, the ephemeris can be found on disk
     * at #{mEphemerisFilePath} and the corresponding md5 at #{mEphemerisMD5FilePath}
     *
     * @return An enum to state if the download succeeded or not.
     */
    @NonNull
    public ARSYNC_ERROR_ENUM downloadEphemerisSync()
    {
        // The steps run in order and stop at the first failure; the returned value is the error of
        // the step that failed.
        final ARSYNC_ERROR_ENUM prepareResult = prepareDownload();
        ARSYNC_ERROR_ENUM result = prepareResult;
        if (ARSYNC_ERROR_ENUM.ARSYNC_OK == prepareResult)
        {
            result = openConnection(System.getProperty("freeflight.ephemeris.url", MAIN_SERVER_URL), MAIN_SERVER_REQUEST_TIMEOUT);
            if (result != ARSYNC_ERROR_ENUM.ARSYNC_OK)
            {
                // The backup server is tried only when the main server fails to connect, and its
                // error replaces the main server's error.
                result = openConnection(System.getProperty("freeflight.ephemeris.backup.url", BACKUP_SERVER_URL), BACKUP_SERVER_REQUEST_TIMEOUT);
            }
            if (result == ARSYNC_ERROR_ENUM.ARSYNC_OK)
            {
                // The md5 is computed only after the whole file is on disk, so the md5 file never
                // describes a partial download from this call.
                result = downloadEphemerisFile();
                if (result == ARSYNC_ERROR_ENUM.ARSYNC_OK)
                {
                    result = computeEphemerisMd5();
                }
            }
        }

        return result;
    }

    /**
     * Prepare ephemeris. This method ensure that the ephemeris destination folder exists.
     *
     * @return ARSYNC_ERROR_ENUM.ARSYNC_OK in for success.<br>
     *               ARSYNC_ERROR_ENUM.ARSYNC_ERROR in case of a general error.
     */
    @NonNull
    private ARSYNC_ERROR_ENUM prepareDownload()
    {
        final ARSYNC_ERROR_ENUM result;

        // mkdir creates only the last directory level, so the parent of the folder must already
        // exist or the result is ARSYNC_ERROR.
        File ephemerisDirectory = new File(mEphemerisFolder);
        if (!ephemerisDirectory.exists())
        {
            if (ephemerisDirectory.mkdir())
            {
                result = ARSYNC_ERROR_ENUM.ARSYNC_OK;
            }
            else // mkdir has failed
            {
                result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR;
            }
        }
        else // folder already exists
        {
            result = ARSYNC_ERROR_ENUM.ARSYNC_OK;
        }

        return result;
    }

    /**
     * Open connection to the server. If connection failed the error code will be :
     * - ARSYNC_ERROR_ENUM.ARSYNC_ERROR_BAD_PARAMETER in case of a malformed url.
     * - ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_SERVER_ERROR in other error cases.
     *
     * @param url the url of the server.
     * @param timeout the connect timeout in milliseconds.
     *
     * @return ARSYNC_ERROR_ENUM.ARSYNC_OK in for success.<br>
     *         ARSYNC_ERROR_ENUM.ARSYNC_ERROR_BAD_PARAMETER in case of a malformed url.<br>
     *         ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_SERVER_ERROR in other error cases.
     */
    @NonNull
    private ARSYNC_ERROR_ENUM openConnection(@NonNull String url, int timeout)
    {
        ARSYNC_ERROR_ENUM result;
        try
        {
            URL urlObj = new URL(url);
            // The openConnection cast assumes an http or https URL; both server URLs use https.
            mConnection = (HttpURLConnection) urlObj.openConnection();
            mConnection.setConnectTimeout(timeout);
            mConnection.setDoInput(true);
            mConnection.connect();
            result = ARSYNC_ERROR_ENUM.ARSYNC_OK;
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
            result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_BAD_PARAMETER;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_SERVER_ERROR;
        }
        return result;
    }

    /**
     * Download the ephemeris file from server if the connection is well established.
     *
     * @return ARSYNC_ERROR_ENUM.ARSYNC_OK in for success.<br>
     *         ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_DOWNLOADER_CANNOT_OPEN_FILE
     *         if the destination file cannot be opened.<br>
     *         ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_SERVER_RECEIVE_ERROR
     *         in other error cases.
     */
    @NonNull
    private ARSYNC_ERROR_ENUM downloadEphemerisFile()
    {
        FileOutputStream fos = null;
        InputStream is = null;
        ARSYNC_ERROR_ENUM result;
        try
        {
            // Opening the file truncates any previous ephemeris, so a failed download leaves a
            // partial or empty file behind.
            fos = new FileOutputStream(mEphemerisFilePath);
            is = mConnection.getInputStream();

            byte[] byteBuffer = new byte[BYTE_BUFFER_SIZE];
            int receiveByteLength = 0;
            // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
            // loop ends only at end of stream or on an exception.
            while((receiveByteLength = is.read(byteBuffer)) > 0)
            {
                fos.write(byteBuffer, 0, receiveByteLength);
            }
            fos.flush();

            result = ARSYNC_ERROR_ENUM.ARSYNC_OK;
        }
        catch (FileNotFoundException e)
        {
            result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_DOWNLOADER_CANNOT_OPEN_FILE;
            e.printStackTrace();
        }
        catch (IOException e)
        {
            result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_SERVER_RECEIVE_ERROR;
            e.printStackTrace();
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
    
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // The connection is released whether or not the copy succeeded; the streams are closed
            // before this.
            mConnection.disconnect();
        }

        return result;
    }

    /**
     * Compute md5 on the file located at #{mEphemerisFilePath}.
     *
     * @return ARSYNC_ERROR_ENUM.ARSYNC_OK in for success.<br>
     *         ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_DOWNLOADER_CANNOT_OPEN_FILE
     *         if the md5 file cannot be opened.<br>
     *         ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_ARSAL_ERROR
     *         in other error cases.
     */
    @NonNull
    private ARSYNC_ERROR_ENUM computeEphemerisMd5()
    {
        ARSYNC_ERROR_ENUM result;

        FileWriter logFileWriter = null;
        ARSALMd5 arsalMd5 = new ARSALMd5();
        // A null digest means the file could not be hashed, which is reported as an ARSAL error.
        byte[] md5 = arsalMd5.compute(mEphemerisFilePath);
        if (md5 != null)
        {
            String md5Str = arsalMd5.getTextDigest(md5, 0, md5.length);

            try
            {
                // FileWriter overwrites any md5 left from an earlier download.
                logFileWriter = new FileWriter(mEphemerisMD5FilePath);
                logFileWriter.write(md5Str);
                logFileWriter.flush();
                result = ARSYNC_ERROR_ENUM.ARSYNC_OK;
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_DOWNLOADER_CANNOT_OPEN_FILE;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_ARSAL_ERROR;
            }
            finally
            {
                if (logFileWriter != null)
                {
                    try
                    {
                        logFileWriter.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            result = ARSYNC_ERROR_ENUM.ARSYNC_ERROR_EPHEMERIS_ARSAL_ERROR;
        }

        return result;
    }
}
