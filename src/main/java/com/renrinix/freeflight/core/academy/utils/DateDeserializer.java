/*
 * Gson deserializer that turns a JSON string into a Date by trying each pattern in DATE_FORMATS in
 * turn and returning the first successful parse. If none matches, it throws JsonParseException
 * naming the text and every pattern.
 */
package com.renrinix.freeflight.core.academy.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date>
{

    /**
     * Order matters: SimpleDateFormat.parse accepts a string whose leading part fits the pattern,
     * so the more detailed patterns are tried before the short date and minutes-seconds ones.
     */
    private final String[] DATE_FORMATS = new String[] {
            "yyyy-MM-dd HH:mm:ss Z",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd:HH'h'mm",
            "yyyy-MM-dd'T'HHmmss",
            "yyyyMMddHHmmss",
            "yyyy-MM-dd",
            "mm:ss"
    };

    @Override
    public Date deserialize(JsonElement jsonElement, Type typeOFT, JsonDeserializationContext context)
            throws JsonParseException
    {
        for (String format : DATE_FORMATS)
        {
            try
            {
                return new SimpleDateFormat(format, Locale.getDefault()).parse(jsonElement.getAsString());
            }
            catch (ParseException e)
            {
                // try the next format
            }
        }
        throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
    }
}
