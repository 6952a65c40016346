// Stand-in for the drone SDK's mission file reader: reads a plain-text waypoint file as written by
// ARMavlinkFileGenerator back into a mission item list.
package com.renrinix.arsdk.armavlink;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ARMavlinkFileParser
{
    public ARMavlinkFileParser() throws ARMavlinkException
    {
    }

    public ARMavlinkMissionItemList parseFile(String filePath) throws ARMavlinkException
    {
        ARMavlinkMissionItemList list = new ARMavlinkMissionItemList();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8)))
        {
            String header = in.readLine();
            if (header == null || !header.trim().startsWith("QGC WPL"))
            {
                throw new ARMavlinkException("not a mission file: " + filePath);
            }
            String line;
            int lineNumber = 1;
            while ((line = in.readLine()) != null)
            {
                lineNumber++;
                if (line.trim().isEmpty())
                {
                    continue;
                }
                String[] f = line.trim().split("\\s+");
                if (f.length != 12)
                {
                    throw new ARMavlinkException("bad mission item at line " + lineNumber + " of " + filePath);
                }
                try
                {
                    ARMavlinkMissionItem item = new ARMavlinkMissionItem(Integer.parseInt(f[3]), Integer.parseInt(f[2]),
                            Float.parseFloat(f[4]), Float.parseFloat(f[5]), Float.parseFloat(f[6]), Float.parseFloat(f[7]),
                            Float.parseFloat(f[8]), Float.parseFloat(f[9]), Float.parseFloat(f[10]));
                    item.setSeq(Integer.parseInt(f[0]));
                    item.setCurrent(Integer.parseInt(f[1]));
                    item.setAutocontinue(Integer.parseInt(f[11]));
                    list.add(item);
                }
                catch (NumberFormatException e)
                {
                    throw new ARMavlinkException("bad mission item at line " + lineNumber + " of " + filePath, e);
                }
            }
        }
        catch (IOException e)
        {
            throw new ARMavlinkException("cannot read " + filePath, e);
        }
        return list;
    }

    public void dispose()
    {
    }
}
