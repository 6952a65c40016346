/*
 * Turns a product file into an academy JSON file and sends run files to the academy server.
 * buildAcademyFile converts the product file to a JSON string through PudParser and writes it to
 * disk, and gzipPud compresses text into an archive. uploadPostRun identifies a file by its MD5
 * digest, asks the server how many bytes it already holds and sends the rest with a byte-range
 * string. The constructor prepares the local academy folder and takes the API client from
 * AcademyModule; dispose has nothing to release.
 */
package com.renrinix.freeflight.core.academy.uploader;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.renrinix.arsdk.arsal.ARSALException;
import com.renrinix.arsdk.arsal.ARSALMd5Manager;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.freeflight.core.academy.client.AcademyAPI;
import com.renrinix.freeflight.core.academy.client.AcademyModule;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;
import com.renrinix.freeflight.core.academy.model.ARAcademyOffset;
import com.renrinix.freeflight.core.academy.utils.GzipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

public class AcademyPudManager
{
    //-------------------------------------------------------------------
    // #region Class attributes
    //-------------------------------------------------------------------
    private static final String TAG                             = AcademyPudManager.class.getSimpleName();
    private static final String ACADEMY_UPLOADER_FOLDER         = "academy";

    /**
     * With this size, any file shorter than Integer.MAX_VALUE bytes goes out in a single request.
     * The range arithmetic is done in long, so start + CHUNK_SIZE cannot overflow.
     */
    private static final int CHUNK_SIZE                         = Integer.MAX_VALUE;

    // #endregion Class attributes

    //-------------------------------------------------------------------
    // #region Class members
    //-------------------------------------------------------------------

    private ARSALMd5Manager                  mMd5Manager;

    private String                           mLocalDirectory;

    private AcademyAPI                       academyAPI;

    private String                           credentials;

    // #endregion Class members

    //-------------------------------------------------------------------
    // #region Constructors
    //-------------------------------------------------------------------

    public AcademyPudManager(String localDirectory, ARSALMd5Manager md5Manager)
    {
        // Holds localDirectory/academy/ with a trailing slash; the folder and any missing parents
        // are created here.
        this.mLocalDirectory = localDirectory + "/" + ACADEMY_UPLOADER_FOLDER + "/";
        File directory = new File(this.mLocalDirectory);
        if (! directory.exists())
        {
            directory.mkdirs();
        }

        this.academyAPI = AcademyModule.getAcademyAPI();

        this.mMd5Manager = md5Manager;
    }

    // #endregion Constructors

    //-------------------------------------------------------------------
    // #region Methods
    //-------------------------------------------------------------------


    /**
     *
     * @param productFileName   input .ppd/.pud file name (with extension)
     * @param filename          the output academy file name
     * @return                  ARACADEMY_OK on success, otherwise the error that occurred
     */
    public ARACADEMY_ERROR_ENUM buildAcademyFile(@NonNull String productFileName, @NonNull String filename)
    {
        String fileAsJsonString = null;
        try
        {
            // A product file that cannot be parsed maps to the wrong-JSON-format error, and
            // nothing is written in that case.
            fileAsJsonString = PudParser.parsePudFile(productFileName);
        }
        catch (InvalidPudFileException e)
        {
            return ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_UPLOADER_WRONG_JSON_FORMAT;
        }

        File destinationFile = new File(filename);

        try
        {
            FileOutputStream os = new FileOutputStream(destinationFile);
            // getBytes encodes with the platform default charset, and an existing file at filename
            // is overwritten.
            os.write(fileAsJsonString.getBytes());
            os.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_SYSTEM;
        }
        return ARACADEMY_ERROR_ENUM.ARACADEMY_OK;
    }

    public void gzipPud(String botContent, String botArchive) throws IOException
    {
        // Compresses the string with GzipUtils and writes the bytes to botArchive, replacing any
        // existing file; IO errors propagate to the caller.
        byte [] zipedBots = GzipUtils.compress(botContent);
        FileOutputStream os = new FileOutputStream(botArchive);
        os.write(zipedBots);
        os.close();
    }


    public String uploadPostRun (String filename) throws IOException, ARSALException, ARAcademyException
    {
        // compute md5
        byte[] md5 = this.mMd5Manager.compute(filename);
        // Each digest byte becomes two lowercase hex digits, for example -1 becomes "ff", so the
        // string is twice the digest length.
        StringBuilder sb = new StringBuilder( md5.length*2 );
        for (byte aMd5 : md5)
        {
            sb.append(String.format("%02x", aMd5));
        }
        String runMd5 = sb.toString();

        File file = new File(filename);
        long startRange = 0;
        long endRange = file.length()-1;

        // The server's offset for this digest is where sending resumes. A missing body fails with
        // the request error, and a non-numeric offset throws NumberFormatException from parseInt.
        ARAcademyOffset offsetBody = this.academyAPI.getRunUploadOffset(runMd5).execute().body();
        if (offsetBody == null)
        {
            throw new ARAcademyException(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST);
        }
        String offsetResponse = offsetBody.getOffset();
        int offset = Integer.parseInt(offsetResponse);
        long start = offset;
        // end is the index of the last byte, so each range is inclusive: for a 1000-byte file with
        // offset 0 the header is "bytes 0-999/1000".
        long end = file.length()-1;
        MultipartBody.Part md5Form = MultipartBody.Part.createFormData("md5", runMd5);
        // The form part wraps the whole file on every request; only the range string passed to
        // uploadRun marks which bytes the request covers.
        MultipartBody.Part fileForm = MultipartBody.Part.createFormData("file", file.getName(),
                MultipartBody.create(MediaType.parse("application/gzip"), file));

        Response<JsonElement> response = null;
        // If the offset is already at or past the last byte, no request is made. response then
        // stays null and the method throws the bad-request error below.
        while (start < end)
        {
            if (start + CHUNK_SIZE > end)
            {
                startRange = start;
                endRange = end;
            }
            else
            {
                startRange = start;
                endRange = start+CHUNK_SIZE;
            }

            response = this.academyAPI.uploadRun(computeOffsetHeader(startRange, endRange, file.length()), md5Form, fileForm).execute();
            // After a chunk, the next start is one past its end. If bytes remain, the server's
            // offset must match that start exactly or the upload stops with the request error.
            start = endRange + 1;
            if (start < end)
            {
                String serverContent = this.academyAPI.getRunUploadOffset(runMd5).execute().body().getOffset();
                int serverOffset = Integer.parseInt(serverContent);
                if (start != serverOffset)
                {
                    throw new ARAcademyException(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST);
                }
            }
        }
        // Only the last response is checked, and its body must be present to produce the returned
        // string.
        if (response == null || !response.isSuccessful() || response.body() == null)
        {
            throw new ARAcademyException(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_BAD_REQUEST);
        }

        return response.body().getAsString();
    }

    /**
     * Formats the range as "bytes start-end/total" with both ends inclusive, e.g. "bytes
     * 500-999/1000" for the second half of a 1000-byte file.
     */
    private String computeOffsetHeader(long start, long end, long total)
    {
        StringBuilder result = new StringBuilder();
        result.append("bytes ");
        result.append(start);
        result.append("-");
        result.append(end);
        result.append("/");
        result.append(total);
        return(result.toString());
    }

    // #endregion Methods

    //-------------------------------------------------------------------
    // #region Finalizer
    //-------------------------------------------------------------------

    @Override
    protected void finalize () throws Throwable
    {
        try
        {
            // Reaching the finalizer means the owner never called dispose, so it is called here
            // instead; super.finalize runs even if that throws.
            ARSALPrint.e(TAG, "Object " + this + " was not disposed !");
            ARACADEMY_ERROR_ENUM error = dispose ();
            if (error != ARACADEMY_ERROR_ENUM.ARACADEMY_OK)
            {
                ARSALPrint.e(TAG, "Unable to dispose object " + this + " ... leaking memory !");
            }
        }
        finally
        {
            super.finalize ();
        }
    }

    /**
     * Holds no resources to free and always returns ARACADEMY_OK.
     */
    public ARACADEMY_ERROR_ENUM dispose()
    {
        ARACADEMY_ERROR_ENUM error = ARACADEMY_ERROR_ENUM.ARACADEMY_OK;

        return error;
    }

    // #endregion Finalizer

}
