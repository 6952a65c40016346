/*
 * Describes one header entry as Gson reads it from JSON: a name, a size and a type given as text.
 * The nested HeaderType enum maps that type text to a constant and back through a lookup table
 * built when the enum class loads.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ARAcademyPudHeader {
    
    private static final String ARACADEMY_PUDHEADER_NULL = "null";
    private static final String ARACADEMY_PUDHEADER_TAG = "ARAcademyPud";
    
    private static final String ARACADEMY_PUDHEADER_NAME = "name"; 
    private static final String ARACADEMY_PUDHEADER_SIZE = "size";
    private static final String ARACADEMY_PUDHEADER_TYPE = "type";
    
    public enum HeaderType {
        TYPE_STRING("string"),
        TYPE_INTEGER("integer"),
        TYPE_BOOLEAN("boolean"),
        TYPE_FLOAT("float"),
        TYPE_DOUBLE("double");
        
        private String value;
        /**
         * The lookup table is filled once, when the enum class initializes. The constants already
         * exist by then, so values() returns all five.
         */
        private static final Map<String, HeaderType> lookup = new HashMap<String, HeaderType>();
        
        static {
            HeaderType[] types = HeaderType.values();
            for (HeaderType d : types) {
                lookup.put(d.getValue(), d);
            }
        }
        
        private HeaderType(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
        
        /**
         * The match is exact and case-sensitive, and returns null for text outside the five
         * values, for example "Integer" or "long".
         */
        public static HeaderType getFromValue(String value) {
            return lookup.get(value);
        }
    }
    
    @SerializedName(ARACADEMY_PUDHEADER_NAME)
    public String name;
    @SerializedName(ARACADEMY_PUDHEADER_SIZE)
    public int size;
    @SerializedName(ARACADEMY_PUDHEADER_TYPE)
    public String type;
}
