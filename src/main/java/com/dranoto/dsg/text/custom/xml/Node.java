/*
 * Holds one parsed XML element: its name, its attributes as a string map, a link to the enclosing
 * element and its children in document order. The float getters parse the stored text again on
 * each call.
 */
package com.dranoto.dsg.text.custom.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node {
    public String name;
    
    public Map<String,String> attributes = new HashMap<String,String>();
    public Node parent;
    public List<Node> childNodes = new ArrayList<Node>();
    
    @Override
    public String toString() {
        return "Node [name=" + name + ", attributes=" + attributes
                + "]";
    }
    
    /**
     * A missing key gives 0. A value that is present but not a number makes Float.valueOf throw
     * NumberFormatException.
     */
    public float getFloatAttribute(String key){
        if(attributes.get(key)!=null){
            String value = attributes.get(key);
            return Float.valueOf(value);
        }
        return 0.0f;
    }
    
    public float getFloatAttribute(String key,float defaultValue){
        if(attributes.get(key)!=null){
            String value = attributes.get(key);
            return Float.valueOf(value);
        }
        return defaultValue;
    }
    
    public String getStringAttribute(String key){
        return attributes.get(key);
    }
    
    public String getStringAttribute(String key,String defaultValue){
        String attributeValue = attributes.get(key);
        return attributeValue==null?defaultValue:attributeValue;
    }
   
}
