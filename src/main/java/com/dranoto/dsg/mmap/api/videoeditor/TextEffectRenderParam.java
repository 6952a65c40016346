/*
 * Map of text rendering settings under string keys, filled by typed setters; a text range of -1 to
 * -1 means unset.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

import com.dranoto.dsg.text.TextRendererConstant;

import java.util.HashMap;

public class TextEffectRenderParam extends HashMap<String, Object> implements TextRendererConstant {

    public TextEffectRenderParam() {
        // mark the text range as unset by default.
        put("key.text.start", -1);
        put("key.text.end", -1);
    }
    
    public void setText(final CharSequence text, final int start, final int end) {
        put("key.text", text);
        put("key.text.start", start);
        put("key.text.end", end);
    }
    
    public void setText(final CharSequence text) {
        put("key.text", text);
        put("key.text.start", 0);
        // Covers the whole text, so "Hi" gives a range of 0 to 2; a null text is stored first, and
        // then text.length() throws NullPointerException.
        put("key.text.end", text.length());
    }
    
    public void setTextColor(final int color) {
        put("key.text.color", color);
    }
    
    /**
     * Stores the font object and its type name under separate keys; neither is checked.
     */
    public void setFont(final String fontType, final Object fontObject) {
        put("key.text.font", fontObject);
        put("key.text.font.object.type", fontType);
    }
    
    public void setAlignment(final int alignment) {
        put("key.text.alignment", alignment);
    }

}
