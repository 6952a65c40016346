// Stand-in for the drone SDK's video atom helper: reads the JSON metadata a drone video keeps in
// its top-level "pvat" atom, and rewrites the media and run dates in it (in place: the atom keeps
// its size, so the video's offsets stay right; a longer text is not written).
package com.renrinix.arsdk.armedia;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ARMediaVideoAtoms
{
    private static final String PVAT = "pvat";

    /** The pvat atom's text, or null when the video has none. */
    public static String getPvat(String videoPath)
    {
        try (RandomAccessFile file = new RandomAccessFile(videoPath, "r"))
        {
            long[] atom = findAtom(file, PVAT);
            if (atom == null)
            {
                return null;
            }
            byte[] payload = new byte[(int) atom[1]];
            file.seek(atom[0]);
            file.readFully(payload);
            return new String(payload, StandardCharsets.UTF_8).trim();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static void changePvatDate(String videoPath, String date)
    {
        try (RandomAccessFile file = new RandomAccessFile(videoPath, "rw"))
        {
            long[] atom = findAtom(file, PVAT);
            if (atom == null)
            {
                return;
            }
            byte[] payload = new byte[(int) atom[1]];
            file.seek(atom[0]);
            file.readFully(payload);
            JSONObject metadata = new JSONObject(new String(payload, StandardCharsets.UTF_8).trim());
            metadata.put("media_date", date);
            metadata.put("run_date", date);
            byte[] text = metadata.toString().getBytes(StandardCharsets.UTF_8);
            if (text.length > payload.length)
            {
                return;
            }
            byte[] padded = Arrays.copyOf(text, payload.length);
            Arrays.fill(padded, text.length, padded.length, (byte) ' ');
            file.seek(atom[0]);
            file.write(padded);
        }
        catch (IOException | JSONException e)
        {
            // left unchanged
        }
    }

    /** {payload offset, payload size} of the first top-level atom of that type, or null. */
    private static long[] findAtom(RandomAccessFile file, String type) throws IOException
    {
        long position = 0;
        long length = file.length();
        byte[] name = new byte[4];
        while (position + 8 <= length)
        {
            file.seek(position);
            long size = file.readInt() & 0xFFFFFFFFL;
            file.readFully(name);
            long header = 8;
            if (size == 1)
            {
                size = file.readLong();
                header = 16;
            }
            else if (size == 0)
            {
                size = length - position;
            }
            if (size < header)
            {
                return null;
            }
            if (type.equals(new String(name, StandardCharsets.US_ASCII)))
            {
                return new long[]{position + header, size - header};
            }
            position += size;
        }
        return null;
    }
}
