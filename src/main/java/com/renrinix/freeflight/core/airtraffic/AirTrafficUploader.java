/*
 * Uploads a local file to a remote endpoint in resumable chunks and reports the outcome as one of
 * the UploadFileStatusResponse codes. uploadFile first sends a GET, keyed by the UUID in the
 * Session-Id header, to learn whether the server holds the file completely, partly or not at all;
 * a partial answer stores the resume offset in mStartByteIndex. It then hashes the whole file with
 * MD5, skips the bytes the server already has and POSTs the rest in parts of at most BUFFER_SIZE
 * bytes, each with its own Content-Range, until the server stops answering 201. mStartByteIndex is
 * written by getFileStatus and read by both upload methods, so the status check has to run before
 * any part is sent.
 */
package com.renrinix.freeflight.core.airtraffic;

import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AirTrafficUploader {

    private static final String TAG = "AirTrafficUploader";

    /**
     * Results of uploadFile. FILE_PART_UPLOADED only drives the part loop in uploadFileMultiPart,
     * which repeats while it is returned, so uploadFile itself never returns it.
     */
    public static final int FILE_UPLOADED  = 0;
    public static final int FILE_PART_UPLOADED = 1;
    public static final int UPLOAD_ERROR = 2;
    public static final int UPLOAD_ERROR_DISMISS = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            FILE_UPLOADED,
            FILE_PART_UPLOADED,
            UPLOAD_ERROR,
            UPLOAD_ERROR_DISMISS
    }, flag = true)
    public @interface UploadFileStatusResponse {}

    /**
     * 403 counts as success: on the GET it means the whole file is already stored, and on a POST
     * it ends the loop as FILE_UPLOADED. 400 is matched by neither switch, so it ends in the error
     * result like any unlisted code.
     */
    private static final int OK = 200;
    private static final int FORBIDDEN_CREATED = 403;
    private static final int CREATED = 201;
    private static final int BAD_REQUEST = 400;
    private static final int NOT_ACCEPTABLE = 406;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {OK, FORBIDDEN_CREATED, CREATED, BAD_REQUEST, NOT_ACCEPTABLE}, flag = true)
    private @interface ResponseCode {}

    /**
     * Internal outcomes of getFileStatus; uploadFile maps them onto the public status codes.
     */
    private static final int FILE_ALREADY_UPLOADED = 0;
    private static final int FILE_PARTIALLY_UPLOADED = 1;
    private static final int FILE_NOT_UPLOADED = 2;
    private static final int GET_ERROR = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {FILE_ALREADY_UPLOADED, FILE_PARTIALLY_UPLOADED, FILE_NOT_UPLOADED, GET_ERROR})
    private @interface GetStatusResponse {}

    /**
     * Used both as the MD5 read chunk and as the largest part per POST; the Content-Range start
     * offset is also computed as a multiple of it.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final int HEXADECIMAL_BASE = 16;
    /**
     * Applied to the GET and to every part POST; exceeding either timeout throws IOException,
     * which ends that request with an error status.
     */
    private static final int UPLOAD_CONNECTION_TIMEOUT_MS = 4000;
    private static final int UPLOAD_READ_TIMEOUT_MS = 2000;

    private static final String UPLOAD_URL = "https://bbox.uploads.example/";

    // request header fields and values
    private static final String HEADER_SESSION_ID = "Session-Id";
    private static final String HEADER_VALUE_APP_OCTET_STREAM = "application/octet-stream";
    private static final String HEADER_VALUE_ATTACHEMENT = "attachment";
    private static final String HEADER_VALUE_FILENAME = "filename";
    private static final String HEADER_VALUE_PUD = "pud";
    private static final String HEADER_VALUE_BBOX = "bbox";
    private static final String HEADER_VALUE_BYTES = "bytes";
    private static final String HEADER_FIELD_RANGE = "Range";

    // platform dependent headers fields
    private static final String HEADER_X_PARROT_FILE_TYPE = "X-Parrot-File-Type";
    private static final String HEADER_X_PARROT_DEVICE_MODEL = "X-Parrot-Device-Model";
    private static final String HEADER_X_PARROT_DEVICE_OS = "X-Parrot-Device-Os";
    private static final String HEADER_VALUE_ANDROID = "Android ";
    private static final String HEADER_X_PARROT_APP_NAME = "X-Parrot-App-Name";
    private static final String HEADER_X_PARROT_APP_VERSION = "X-Parrot-App-Version";

    // for md5 check
    private static final String DIGEST_MD5 = "MD5";

    public static final int TYPE_BBOX = 0;
    public static final int TYPE_PUD = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TYPE_BBOX, TYPE_PUD})
    private @interface FileType {}

    /**
     * Captured once in the constructor and sent as the total size in every Content-Range, so the
     * size reported is the file length at construction time.
     */
    private final long mFileLength;
    /**
     * Byte offset the server already holds; stays 0 until getFileStatus parses a Range header,
     * then both skips the local stream and shifts every Content-Range.
     */
    private int mStartByteIndex;
    @NonNull
    private final String mUuid;
    @NonNull
    private final File mFileToUpload;
    /**
     * Selects the X-Parrot-File-Type header value via getFileTypeString.
     */
    private int mFileType;

    public AirTrafficUploader(@NonNull File fileToUpload, @NonNull String uuid, @FileType int fileType) {
        mFileToUpload = fileToUpload;
        mUuid = uuid;
        mFileLength = mFileToUpload.length();
        mFileType = fileType;
    }

    /**
     * An empty UUID skips all network work and returns UPLOAD_ERROR. A GET_ERROR status also
     * leaves UPLOAD_ERROR. Partly uploaded and absent files both go to the part loop, which starts
     * at mStartByteIndex (0 when the server has nothing).
     */
    @UploadFileStatusResponse
    public int uploadFile() {
        @UploadFileStatusResponse int statusResponse = UPLOAD_ERROR;
        if(!TextUtils.isEmpty(mUuid)) {
            @GetStatusResponse int status = getFileStatus();
            switch(status) {
                case FILE_ALREADY_UPLOADED:
                    statusResponse = FILE_UPLOADED;
                    break;
                case FILE_PARTIALLY_UPLOADED:
                case FILE_NOT_UPLOADED:
                    statusResponse = uploadFileMultiPart();
                    break;
                case GET_ERROR:
                    break;
            }
            Log.w(TAG, "upload file " + mFileToUpload.getName() + ", UUID " + mUuid + ", statusResponse " + statusResponse);
        }
        return statusResponse;
    }

    /**
     * Upload file in parts.
     * @return FILE_UPLOADED, UPLOAD_ERROR or UPLOAD_ERROR_DISMISS.
     */
    @UploadFileStatusResponse
    private int uploadFileMultiPart(){
        @UploadFileStatusResponse int statusResponse = UPLOAD_ERROR;

        // The digest covers the whole file rather than the resumed remainder, and the same value
        // is sent as Content-MD5 with every part. If hashing fails, nothing is sent and
        // UPLOAD_ERROR is returned.
        String md5 = getMd5FromFile(mFileToUpload);
        if(md5 != null) {
            // partIndex counts the parts sent in this call and starts at 0 even on resume; the
            // resume offset is added separately in uploadFilePart.
            int partIndex = 0;
            BufferedInputStream bufferedInputStream = null;

            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(mFileToUpload));

                // skip already written bytes.
                bufferedInputStream.skip(mStartByteIndex);

                // read and upload the file part by part
                byte buffer[] = new byte[BUFFER_SIZE];
                int length;

                // Each pass reads the next chunk and posts it. A negative length comes only from a
                // read failure in getNextFilePart and ends the upload with UPLOAD_ERROR. Any
                // server answer other than 201 ends the loop with that answer's mapped status.
                do {
                    if((length = getNextFilePart(bufferedInputStream, buffer, buffer.length)) >= 0) {
                        statusResponse = uploadFilePart(md5, buffer, length, partIndex);
                        partIndex++;
                    }else {
                        statusResponse = UPLOAD_ERROR;
                        break;
                    }
                }while(statusResponse == FILE_PART_UPLOADED);
            } catch (IOException e) {
                // Reached only if opening or skipping the file fails, before any part is posted,
                // so the result stays UPLOAD_ERROR.
                e.printStackTrace();
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return statusResponse;
    }

    /**
     *
     * @param md5 : md5 of the file
     * @param buffer : part of the file containing buffer char.
     * @param length : number of char in the buffer
     * @param partIndex : position of the part in the file (multiple of BUFFER_SIZE)
     * @return FILE_UPLOADED, FILE_PART_UPLOADED if more parts are expected, UPLOAD_ERROR_DISMISS or UPLOAD_ERROR.
     */
    @UploadFileStatusResponse
    private int uploadFilePart(@NonNull String md5, @NonNull byte[] buffer,
                               int length, int partIndex) {
        @UploadFileStatusResponse int statusResponse = UPLOAD_ERROR;

        HttpURLConnection httpUrlConnection = null;
        DataOutputStream dataOutputStream = null;
        int serverResponseCode;

        // The endpoint comes from the system property freeflight.blackbox.url when it is set,
        // otherwise UPLOAD_URL; getFileStatus does the same lookup.
        try {
            // open a URL connection to the upload server
            URL url = new URL(System.getProperty("freeflight.blackbox.url", UPLOAD_URL));

            httpUrlConnection = (HttpURLConnection)url.openConnection(); // Open a HTTP connection to the URL
            httpUrlConnection.setConnectTimeout(UPLOAD_CONNECTION_TIMEOUT_MS);
            httpUrlConnection.setReadTimeout(UPLOAD_READ_TIMEOUT_MS);
            httpUrlConnection.setRequestMethod("POST");

            httpUrlConnection.setDoOutput(true); // Allow Outputs
            httpUrlConnection.setUseCaches(false); // Don't use a Cached Copy

            // request properties
            setCommonRequestProperties(httpUrlConnection);
            httpUrlConnection.setRequestProperty("Content-Type",  HEADER_VALUE_APP_OCTET_STREAM);
            httpUrlConnection.setRequestProperty("Content-MD5",  md5);
            httpUrlConnection.setRequestProperty("Content-Disposition", HEADER_VALUE_ATTACHEMENT + "; " + HEADER_VALUE_FILENAME
                    + "=" + "\"" + mUuid + "\"");
            httpUrlConnection.setRequestProperty("Content-Length",  "" + length);
            // The range is inclusive on both ends, hence length - 1. With mStartByteIndex 1000,
            // partIndex 2, length 4096 and a 20000-byte file, this gives bytes=9192-13287/20000.
            // The start offset assumes every earlier part in this call was a full BUFFER_SIZE
            // read.
            httpUrlConnection.setRequestProperty("Content-Range",  String.format(Locale.US, "%s=%d-%d/%d",
                    HEADER_VALUE_BYTES, (mStartByteIndex + partIndex * BUFFER_SIZE),
                    (partIndex * BUFFER_SIZE + mStartByteIndex + length - 1), mFileLength));


            dataOutputStream = new DataOutputStream( httpUrlConnection.getOutputStream() );
            dataOutputStream.write(buffer, 0, length);

            // Closing the stream will throw an I/O Exception if connection is cut.
            dataOutputStream.close();
            // Nulling after the explicit close keeps the finally block from closing the stream
            // again. A close failure goes to the catch, so a cut connection yields UPLOAD_ERROR
            // without reading a response code.
            dataOutputStream = null;

            // connection is not cut, check status.
            // Responses from the server (code and message)
            serverResponseCode = httpUrlConnection.getResponseCode();

            // 200 or 403 means the server has the whole file, 201 asks for the next part, and 406
            // gives UPLOAD_ERROR_DISMISS. Every other code leaves UPLOAD_ERROR.
            switch (serverResponseCode) {
                case OK:
                case FORBIDDEN_CREATED:
                    statusResponse = FILE_UPLOADED;
                    break;
                case CREATED:
                    statusResponse = FILE_PART_UPLOADED;
                    break;
                case NOT_ACCEPTABLE:
                    statusResponse = UPLOAD_ERROR_DISMISS;
                    break;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException e) {
            }

            // Each part opens and drops its own connection, so parts share no connection state.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        return statusResponse;
    }

    /**
     * Do a request on cloud to check the status of the file
     * @return : FILE_ALREADY_UPLOADED if file already exist in bbox
     *         : FILE_PARTIALLY_UPLOADED if file has been partially uploaded
     *         : FILE_NOT_UPLOADED if file to upload does not exist in bbox
     *         : GET_ERROR if an error occurred.
     *
     */
    @GetStatusResponse
    private int getFileStatus() {
        // Stays GET_ERROR for any code other than 200 or 403 and for every exception caught below.
        @GetStatusResponse int statusFileOnCloud = GET_ERROR;

        URL url;
        HttpURLConnection httpUrlConnection = null;

        try {
            url = new URL(System.getProperty("freeflight.blackbox.url", UPLOAD_URL));

            // Open a HTTP connection to the URL
            httpUrlConnection = (HttpURLConnection)url.openConnection();
            httpUrlConnection.setConnectTimeout(UPLOAD_CONNECTION_TIMEOUT_MS);
            httpUrlConnection.setReadTimeout(UPLOAD_READ_TIMEOUT_MS);
            httpUrlConnection.setRequestMethod("GET");

            // The GET carries only the common headers, so the server identifies the file by the
            // Session-Id UUID and the file type.
            setCommonRequestProperties(httpUrlConnection);

            // Responses from the server (code and message)
            int serverResponseCode = httpUrlConnection.getResponseCode();

            switch (serverResponseCode) {
                case OK:
                    String range = httpUrlConnection.getHeaderField(HEADER_FIELD_RANGE);
                    if(!TextUtils.isEmpty(range)) {
                        // Takes the text after the first space, up to the next hyphen, as the
                        // start offset: the header "bytes 1024-4095" yields 1024, so the file
                        // counts as partly uploaded. A header with no space or a non-numeric start
                        // throws into the catch and gives GET_ERROR.
                        String bytes = range.split(" ")[1].
                                split("-")[0];
                        mStartByteIndex = Integer.valueOf(bytes);
                        if(mStartByteIndex > 0) {
                            statusFileOnCloud = FILE_PARTIALLY_UPLOADED;
                        } else {
                            statusFileOnCloud = FILE_NOT_UPLOADED;
                        }
                    } else {
                        // A missing Range header resets the offset so the upload restarts from
                        // byte 0.
                        mStartByteIndex = 0;
                        statusFileOnCloud = FILE_NOT_UPLOADED;
                    }
                    break;
                case FORBIDDEN_CREATED:
                    statusFileOnCloud = FILE_ALREADY_UPLOADED;
                    break;
            }
        }catch (NumberFormatException |
                IndexOutOfBoundsException |
                NullPointerException |
                IOException e){
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        return statusFileOnCloud;
    }

    /**
     * Sets the headers sent with both the GET and every POST. The Session-Id UUID is the same
     * value used as the filename in the POST Content-Disposition; the app name and version are
     * fixed strings.
     */
    private void setCommonRequestProperties(@NonNull HttpURLConnection httpUrlConnection) {
        httpUrlConnection.setRequestProperty(HEADER_SESSION_ID, mUuid);
        httpUrlConnection.setRequestProperty(HEADER_X_PARROT_FILE_TYPE, getFileTypeString());

        httpUrlConnection.setRequestProperty(HEADER_X_PARROT_DEVICE_MODEL,
                Build.MODEL);
        httpUrlConnection.setRequestProperty(HEADER_X_PARROT_DEVICE_OS,
                HEADER_VALUE_ANDROID + Build.VERSION.RELEASE);
        httpUrlConnection.setRequestProperty(HEADER_X_PARROT_APP_NAME,
                "com.renrinix.freeflight3");
        httpUrlConnection.setRequestProperty(HEADER_X_PARROT_APP_VERSION,
                "5.2.7");
    }


    /**
     * Static helper that uses no instance state. It returns uppercase hex, unlike getMd5FromFile,
     * which returns lowercase; the result is null only when the MD5 algorithm is unavailable.
     */
    @Nullable
    public static String getMD5FromString(@NonNull String messageString) {
        String md5= null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(DIGEST_MD5);
            md.update(messageString.getBytes(), 0, messageString.length());
            md5 = new BigInteger(1, md.digest()).toString(HEXADECIMAL_BASE);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if(md5 != null) {
            // BigInteger drops leading zero digits, so a digest starting with byte 0x0F gives 31
            // hex characters; %32s pads the left with a space, which is then replaced by '0'.
            md5 = String.format("%32s", md5).replace(' ', '0').toUpperCase();
        }

        return md5;
    }

    /**
     * An unknown mFileType yields an empty string, which is still sent as the file type header
     * value.
     */
    @Nullable
    private String getFileTypeString() {
        String fileTypeString = "";
        switch (mFileType) {
            case TYPE_BBOX:
                fileTypeString = HEADER_VALUE_BBOX;
                break;
            case TYPE_PUD:
                fileTypeString = HEADER_VALUE_PUD;
                break;
        }

        return fileTypeString;
    }

    /**
     * Reads the whole file from the start in BUFFER_SIZE chunks, whatever the resume offset.
     * Returns null on a missing algorithm or a read error, and uploadFileMultiPart then sends
     * nothing.
     */
    @Nullable
    private String getMd5FromFile(@NonNull File fileToUpload) {
        String md5= null;
        MessageDigest md;
        InputStream inputStream = null;
        try {
            md = MessageDigest.getInstance(DIGEST_MD5);
            inputStream = new FileInputStream(fileToUpload);
            byte[] buffer = new byte[BUFFER_SIZE];
            int numberBytesRead;

            // Read file in buffer of 4ko
            while ((numberBytesRead = inputStream.read(buffer)) > 0)
                md.update(buffer, 0, numberBytesRead);

            md5 = new BigInteger(1, md.digest()).toString(HEXADECIMAL_BASE);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(md5 != null) {
            // Pads to 32 hex digits with leading zeros, as in getMD5FromString, but keeps
            // lowercase.
            md5 = String.format("%32s", md5).replace(' ', '0');
        }

        return md5;
    }

    /**
     * Reads at most the smaller of available() and bufferminLength into the start of buffer. A
     * part can be shorter than the buffer before the end of the file whenever the stream reports
     * fewer bytes available. When available() reports 0, the zero-length read returns 0, not -1;
     * -1 is returned only after an IOException.
     */
    private int getNextFilePart(@NonNull BufferedInputStream bufferedInputStream,
                                 @NonNull byte[] buffer, int bufferminLength) {
        int length;
        try {
            int numberAvailableBytes = bufferedInputStream.available();
            int bufferNextLength = numberAvailableBytes < bufferminLength ?
                    numberAvailableBytes : bufferminLength;
            length = bufferedInputStream.read(buffer, 0, bufferNextLength);
        } catch (IOException e) {
            e.printStackTrace();
            length = -1;
        }
        return length;
    }
}
