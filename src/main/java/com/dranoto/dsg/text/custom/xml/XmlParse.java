/*
 * Builds a Node tree by walking the pull parser's events once. parse keeps a cursor node. A start
 * tag adds a filled child to the cursor and descends into it. An end tag climbs back to the
 * parent. Other events, such as text, are skipped.
 */
package com.dranoto.dsg.text.custom.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParse {
    /**
     * Placeholder parent of the document element.
     */
    private Node root = new Node();
    
    private XmlPullParser parser ;
    
    public XmlParse(XmlPullParser parser){
        this.parser = parser;
    }
    
    
    public Node parse() throws IOException, XmlPullParserException{
        Node current = root;
        while(true){
            parser.next();
            switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                Node node = new Node();
                fillNode(node);
                node.parent = current;
                current.childNodes.add(node);
                current = node;
                break;
            case XmlPullParser.END_TAG:
                current = current.parent;
                break;
            
            case XmlPullParser.END_DOCUMENT:
                // For <a><b/></a> the cursor moves root, a, b, a, root, and a is returned. A
                // document with no element makes get(0) throw.
                return root.childNodes.get(0);
            }
        }
    }
    
    private void fillNode(Node node){
        node.name = parser.getName();
        int count = parser.getAttributeCount();
        for(int i=0;i<count;i++){
            String key = parser.getAttributeName(i);
            String value =  parser.getAttributeValue(i);
            node.attributes.put(key, value);
        }
    }
}
