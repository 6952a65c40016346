/*
 * Renders a line of text into a bitmap and then draws it like an ordinary segment. parse reads the
 * base segment fields, then the text pieces, font, colour, alignment and an optional shadow.
 * onDraw joins the pieces, resolving ids through the BitmapCollection, and picks the largest size,
 * from 90% down to 10% of the box height, that fits on one line. It draws the text into a bitmap
 * the size of the target box, stores it in the collection's text bitmap map and lets the base
 * onDraw place it.
 */
package com.dranoto.dsg.text.custom.seqment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dranoto.dsg.text.custom.xml.Node;

import java.util.ArrayList;
import java.util.List;

public class TextSegment extends Seqment {

    private static final String logTag = TextSegment.class.getSimpleName();
    /**
     * Pieces are joined in order: pieces from attributes first, then pieces from text children.
     */
    private List<Text> texts = new ArrayList<>();
    private String font;
    /**
     * ARGB colour, white unless color or colorHex is given.
     */
    private int color = Color.WHITE;
    /**
     * Upper-cased when parsed; any value other than CENTER or RIGHT aligns the text left.
     */
    private String hAlignment = "LEFT";
    /**
     * Upper-cased when parsed; any value other than TOP or BOTTOM centres the text vertically.
     */
    private String vAlignment = "CENTER";

    private Shadow shadow = null;

    /**
     * Replaces the base paint with a TextPaint before parse runs, so a blendMode attribute sets
     * its xfermode on the same paint that onDraw casts to TextPaint.
     */
    public TextSegment() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public Seqment parse(Node node) {
        // Base attributes and children are read first; names the base class ignores, such as text,
        // font and textShadow, are handled below.
        super.parse(node);
        for (String attributeName : node.attributes.keySet()) {
            switch (attributeName) {
                case "text":
                    texts.add((new Text()).setText(node.attributes.get(attributeName)));
                    break;
                case "textId":
                    texts.add((new Text()).setTextId(node.attributes.get(attributeName)));
                    break;
                case "font":
                    font = node.attributes.get(attributeName);
                    break;
                case "color":
                    // A decimal ARGB value truncated to int, as in Shadow.
                    color = Long.valueOf(node.attributes.get(attributeName)).intValue();
                    break;
                case "colorHex":
                    color = Long.valueOf(node.attributes.get(attributeName), 16).intValue();
                    break;
                case "hAlignment":
                    hAlignment = node.attributes.get(attributeName).toUpperCase();
                    break;
                case "vAlignment":
                    vAlignment = node.attributes.get(attributeName).toUpperCase();
                    break;
            }
        }
        for (Node childNode : node.childNodes) {
            switch (childNode.name) {
                case "text":
                    texts.add((new Text()).parse(childNode));
                    break;
                case "textShadow":
                    shadow = (new Shadow()).parse(childNode);
                    break;

            }
        }
        return this;
    }

    @Override
    public void onDraw(BitmapCollection bitmapCollection, int time, Canvas canvas, float zoom) {
        // Text is rendered only when the collection returns no bitmap for this segment.
        if (bitmapCollection.getBitmap(this) == null) {
            TextPaint textPaint = (TextPaint) paint;
            StringBuilder builder = new StringBuilder();
            for (Text text : texts) {
                String texted = text.getText(bitmapCollection);
                if (texted != null) {
                    builder.append(texted);
                }
            }
            // Bitmap height in pixels: the target box's fractional height times the canvas height,
            // so 0.1 of a 1000 px canvas gives 100.
            int textHeight = (int) (getTarget().getRect().height() * canvas.getHeight());
            textPaint.setColor(color);
            if (font != null) {
                String filePath = bitmapCollection.getFontFilePathMap().get(font);
                if (filePath != null) {
                    // The font name is looked up in the collection's font map; an unknown name
                    // keeps the current typeface.
                    Typeface typeface = Typeface.createFromFile(filePath);
                    if (typeface != null) {
                        textPaint.setTypeface(typeface);
                    }
                }
            }
            if (shadow != null) {
                textPaint.setShadowLayer(shadow.getRadius(), shadow.getDx(), shadow.getDy(), shadow.getShadowColor());
            }

            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            int textLength = builder.length();
            // shrink the text size until it fits on one line
            for (int ratio = 90; ratio >= 10; ratio -= 10) {
                int textWidth = (int) (getTarget().getRect().width() * canvas.getWidth());
                textPaint.setTextSize(1.0f * textHeight * ratio / 100f);
                // The layout width is the box width, so wrapping onto a second line means the size
                // is too big.
                StaticLayout staticLayout = new StaticLayout(builder.toString(), 0, textLength, textPaint, textWidth, alignment, 1.0f, 1.0f, false, null, 0);
                if (staticLayout.getLineCount() == 1 || ratio == 10) {
                    Rect bound = new Rect();
                    staticLayout.getLineBounds(0, bound);
                    // The bitmap is the target box size in pixels; createBitmap throws if either
                    // side rounds to zero.
                    Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
                    Canvas stage = new Canvas(bitmap);
                    stage.save();
                    float hOffset = 0;
                    // Vertical centring by default, with hOffset 0 meaning left alignment.
                    float vOffset = stage.getHeight() / 2 - staticLayout.getHeight() / 2;
                    switch (hAlignment) {
                        case "CENTER":
                            // Offsets are based on the first line's width.
                            hOffset = stage.getWidth() / 2 - staticLayout.getLineWidth(0) / 2;
                            break;
                        case "RIGHT":
                            hOffset = stage.getWidth() - staticLayout.getLineWidth(0);
                            break;
                    }
                    switch (vAlignment) {
                        case "TOP":
                            vOffset = 0;
                            break;
                        case "BOTTOM":
                            vOffset = stage.getHeight() - staticLayout.getHeight();
                            break;
                    }
                    stage.translate(hOffset, vOffset);
                    staticLayout.draw(stage);
                    stage.restore();
                    // The rendered bitmap is stored under this segment in the collection's text
                    // bitmap map.
                    bitmapCollection.getTextBitmapMap().put(this, bitmap);
                    break;
                }
            }

        }
        // Base drawing runs in every case; because canDraw is true, it asks the collection for
        // this segment's bitmap.
        super.onDraw(bitmapCollection, time, canvas, zoom);
    }

    /**
     * Always true, so the base onDraw draws a text segment that has no sourceId or resourceId.
     */
    @Override
    public boolean canDraw() {
        return true;
    }

    /**
     * One piece of text, either literal or looked up by id.
     */
    public static class Text {
        private String text;
        private String textId;

        public String getText() {
            return text;
        }

        public Text setText(String text) {
            this.text = text;
            return this;
        }

        public String getTextId() {
            return textId;
        }

        public Text setTextId(String textId) {
            this.textId = textId;
            return this;
        }

        public Text parse(Node node) {
            for (String attributeName : node.attributes.keySet()) {
                switch (attributeName) {
                    case "text":
                        text = node.attributes.get(attributeName);
                        break;
                    case "textId":
                        textId = node.attributes.get(attributeName);
                        break;

                }
            }
            return this;
        }

        /**
         * textId takes precedence over the literal text when both are set; onDraw skips a null
         * result.
         */
        public String getText(BitmapCollection bitmapCollection) {
            if (textId != null) {
                return bitmapCollection.getTextMap().get(textId);
            }
            return text;
        }
    }
}
