package com.calterex.uenergy.ota.model;

import android.os.Environment;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the CS key database: {@code <cskeys>} holds one {@code <build id="n">} per firmware build,
 * each listing its keys as {@code <cskey id="" name="" offset="" length=""/>}.
 */
public class CsKeyXmlParser {

    /**
     * A database placed on the external storage replaces the one packaged with the application.
     */
    public static final String CSKEY_XML_FILE =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "cskey_db.xml";

    /**
     * Returns the keys of the given build, or an empty list when the build is not listed.
     */
    public List<CskeyItem> parse(InputStream in, int buildId) throws XmlPullParserException, IOException {
        ArrayList<CskeyItem> items = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, getName returns the tag as written and attributes are looked up
        // under the null namespace.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser take it from the XML declaration or the stream itself.
        parser.setInput(in, null);
        boolean inBuild = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if ("build".equals(parser.getName())) {
                    // Every build tag sets inBuild again, so only keys inside a build with the
                    // wanted id are collected. Two builds with that id both add their keys. A
                    // missing or non-numeric id throws NumberFormatException.
                    inBuild = Integer.parseInt(parser.getAttributeValue(null, "id")) == buildId;
                } else if (inBuild && "cskey".equals(parser.getName())) {
                    // The constructor takes the name first, then the id, offset and length. A
                    // negative length throws once the value buffer is made.
                    items.add(new CskeyItem(parser.getAttributeValue(null, "name"),
                            Integer.parseInt(parser.getAttributeValue(null, "id")),
                            Integer.parseInt(parser.getAttributeValue(null, "offset")),
                            Integer.parseInt(parser.getAttributeValue(null, "length"))));
                }
            } else if (event == XmlPullParser.END_TAG && "build".equals(parser.getName())) {
                // A key outside any build is skipped, even right after the wanted build.
                inBuild = false;
            }
        }
        return items;
    }
}
