/*
 * Static file helpers that save JSON, copy streams, and load text, JSON and run models from disk.
 * The read helpers form a chain: fileToString loads the text, fileToJsonObject parses it, and
 * fileToRunSummary or fileToRunDetails build the model. Each step returns null when the step
 * before it failed. IO and JSON errors are printed and swallowed rather than thrown, so callers
 * learn of failure only through a null or short result.
 */
package com.renrinix.freeflight.core.academy.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils
{
    //--------------------------------------------------------------
    //  region Class attributes
    //--------------------------------------------------------------

    private     static      final       String      TAG                 = "FileUtils";

    /**
     * Chunk size, in chars or bytes depending on the helper, for every buffered copy here.
     */
    private     static      final       int         BUFFER_SIZE         = 1024;

    // # endregion Class attributes

    //-------------------------------------------------------------------
    // # region static Methods
    //-------------------------------------------------------------------

    /**
     * save a JSONObject in a file
     * @param  jsonObject json
     * @param  filePath
     */
    public static void jsonObjectToFile(@NonNull JSONObject jsonObject, @NonNull String filePath)
    {
        FileWriter fileWriter = null;
        try
        {
            fileWriter = new FileWriter(filePath);
            // Indents nested values by two spaces per level, so the saved file is human-readable.
            String output = jsonObject.toString(2);

            // Write output in a file
            char[] buffer = new char[BUFFER_SIZE];
            // Copies the text in 1024-char slices with a shorter last slice: a 2500-char output is
            // written as 1024, 1024 and 452 chars, flushed after each.
            for (int i = 0, offset; i < output.length(); i+=BUFFER_SIZE)
            {
                if (i + BUFFER_SIZE > output.length())
                {
                    offset = output.length() - i;
                }
                else
                {
                    offset = BUFFER_SIZE;
                }
                output.getChars(i, i+offset, buffer, 0);
                fileWriter.write(buffer, 0, offset);
                fileWriter.flush();
            }
        }
        catch (IOException | JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The close runs even after a failure, and its own IOException is only printed.
            if (fileWriter != null)
            {
                try
                {
                    fileWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies until read returns -1. The input stream is left open for the caller, and only the
     * destination stream is closed here.
     */
    public static void inputStreamToFile(@NonNull InputStream inputStream, @NonNull File destinationFile)
    {
        OutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the bytes from offset up to but not including end, with end clamped to the file
     * length: for a 100-byte file, offset 90 and end 200 give 10 bytes. Returns null for a missing
     * path, a directory, or an offset not below the clamped end.
     */
    @Nullable
    public static byte[] readFileWithOffset(@NonNull File file, int offset, int end)
    {
        if (file.exists() && file.isFile())
        {
            int size = (int) file.length();
            end = Math.min(size, end);
            if (offset < end)
            {
                byte[] bytes = new byte[end - offset];
                BufferedInputStream in = null;
                try
                {
                    in = new BufferedInputStream(new FileInputStream(file));
                    in.skip(offset);
                    in.read(bytes, 0, end - offset);
                    return bytes;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (in != null)
                    {
                        try
                        {
                            in.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                return bytes;
            }
        }
        return null;
    }

    /**
     * Returns the whole file as text decoded with the platform default charset, or null with a log
     * line when the path is not a regular file. If reading fails midway, the text read so far is
     * returned.
     */
    @Nullable
    public static String fileToString(@NonNull File file)
    {
        if (file.exists() && file.isFile())
        {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = null;
            try
            {
                int len;
                char[] buf = new char[BUFFER_SIZE];
                bufferedReader = new BufferedReader(new FileReader(file));
                while ((len = bufferedReader.read(buf)) != -1)
                {
                    stringBuilder.append(buf, 0, len);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (bufferedReader != null)
                {
                    try
                    {
                        bufferedReader.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return stringBuilder.toString();
        }
        else
        {
            Log.e(TAG, "file not exist : "+file.getAbsolutePath());
            return null;
        }
    }

    /**
     * Counts the characters before the first occurrence of c: for a file "ab=c" and '=' the result
     * is 2. If c never occurs, the result is the file's character count; an empty or missing file
     * gives 0. Characters are decoded with the default charset, so the count equals a byte offset
     * only for single-byte text.
     */
    public static int findCharIndex(@NonNull File file, char c)
    {
        int offset = 0;
        if (file.exists() && file.isFile())
        {
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new FileReader(file));
                int i = reader.read();
                while(i != c && i != -1)
                {
                    i = reader.read();
                    offset++;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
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
            Log.e(TAG, "file not exist : "+file.getAbsolutePath());
        }
        return offset;
    }

    /**
     * Null when the file cannot be read as text or its content is not a JSON object.
     */
    @Nullable
    public static JSONObject fileToJsonObject(@NonNull File file)
    {
        JSONObject jsonObject = null;
        String jsonString = FileUtils.fileToString(file);
        if (jsonString != null)
        {
            try
            {
                jsonObject = new JSONObject(jsonString);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Null when the file yields no JSON object or ARAcademyRun's constructor throws a JSON or
     * parse error.
     */
    @Nullable
    public static ARAcademyRun fileToRunSummary(@NonNull File file)
    {
        ARAcademyRun run = null;
        JSONObject jsonObject = fileToJsonObject(file);
        if (jsonObject != null)
        {
            try
            {
                run = new ARAcademyRun(jsonObject);
            }
            catch (JSONException | ParseException e)
            {
                e.printStackTrace();
            }
        }
        return run;
    }

    /**
     * Same chain as fileToRunSummary but builds ARAcademyRunDetails, catching only JSONException
     * from its constructor.
     */
    @Nullable
    public static ARAcademyRunDetails fileToRunDetails(@NonNull File file)
    {
        ARAcademyRunDetails run = null;
        JSONObject jsonObject = fileToJsonObject(file);
        if (jsonObject != null)
        {
            try
            {
                run = new ARAcademyRunDetails(jsonObject);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return run;
    }

    // # endregion static Methods
}
