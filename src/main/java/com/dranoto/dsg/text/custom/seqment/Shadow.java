/*
 * Holds text shadow settings (blur radius, offset and colour) that parse reads from attributes and
 * TextSegment passes to TextPaint.setShadowLayer.
 */
package com.dranoto.dsg.text.custom.seqment;

import com.dranoto.dsg.text.custom.xml.Node;

public class Shadow {
    private float radius;
    private float dx;
    private float dy;
    private int shadowColor;

    public float getRadius() {
        return radius;
    }

    public Shadow setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public float getDx() {
        return dx;
    }

    public Shadow setDx(float dx) {
        this.dx = dx;
        return this;
    }

    public float getDy() {
        return dy;
    }

    public Shadow setDy(float dy) {
        this.dy = dy;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public Shadow setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    /**
     * Missing attributes keep their current values, which are zero for a new Shadow.
     */
    public Shadow parse(Node node) {
        for (String attributeName : node.attributes.keySet()) {
            switch (attributeName) {
                case "radius":
                    radius = node.getFloatAttribute("radius");
                    break;
                case "dx":
                    dx = node.getFloatAttribute("dx");
                    break;
                case "dy":
                    dy = node.getFloatAttribute("dy");
                    break;
                case "color":
                    // A decimal colour is parsed as a long and truncated to int, so an ARGB value
                    // above Integer.MAX_VALUE still works: 4278190080 becomes -16777216, which is
                    // 0xFF000000.
                    shadowColor = Long.valueOf(node.attributes.get(attributeName)).intValue();
                    break;
                case "colorHex":
                    // A hex value without a prefix or '#', such as FF000000. If both color and
                    // colorHex are present, the one the map yields last wins.
                    shadowColor = Long.valueOf(node.attributes.get(attributeName), 16).intValue();
                    break;
            }
        }
        return this;
    }
}
