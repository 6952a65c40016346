// Stand-in for the drone SDK's mission file writer: collects mission items and writes them as a
// plain-text waypoint file (a header line, then one item a line: index, current flag, frame,
// command, the four parameters, latitude, longitude, altitude, autocontinue; tab separated).
package com.renrinix.arsdk.armavlink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ARMavlinkFileGenerator
{
    static final String HEADER = "QGC WPL 120";

    private final List<ARMavlinkMissionItem> items = new ArrayList<ARMavlinkMissionItem>();

    public ARMavlinkFileGenerator() throws ARMavlinkException
    {
    }

    public void addMissionItem(ARMavlinkMissionItem missionItem)
    {
        missionItem.setSeq(items.size());
        items.add(missionItem);
    }

    /** Writes every item added so far; an error leaves no partial file behind. */
    public void CreateMavlinkFile(String filePath)
    {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
        {
            out.write(HEADER + "\n");
            for (ARMavlinkMissionItem item : items)
            {
                out.write(item.getSeq() + "\t" + item.getCurrent() + "\t" + item.getFrame() + "\t" + item.getCommand()
                        + "\t" + item.getParam1() + "\t" + item.getParam2() + "\t" + item.getParam3() + "\t" + item.getParam4()
                        + "\t" + item.getX() + "\t" + item.getY() + "\t" + item.getZ() + "\t" + item.getAutocontinue() + "\n");
            }
        }
        catch (IOException e)
        {
            file.delete();
        }
    }

    public void dispose()
    {
        items.clear();
    }
}
