/*
 * Base class for segment animations: it holds a time interval and a start and end source zoom,
 * turns a play time into a linear progress factor, and builds the subclass named by an XML node's
 * type attribute. Subclasses override onDraw, and some call parse here first so the interval and
 * zoom are read before their own fields.
 */
package com.dranoto.dsg.text.custom.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dranoto.dsg.text.custom.seqment.BitmapCollection;
import com.dranoto.dsg.text.custom.seqment.Interval;
import com.dranoto.dsg.text.custom.seqment.Seqment;
import com.dranoto.dsg.text.custom.xml.Node;

public class Animation {
    protected Interval interval = new Interval();
    protected float[] sourceZoom = {1, 1};

    public Interval getInterval() {
        return interval;
    }

    public Animation setInterval(Interval interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Hook for subclasses; the base class draws nothing.
     */
    public void onDraw(Seqment seqment, BitmapCollection bitmapCollection,
                       int playTime, Canvas canvas, float scale, Paint paint) {
    }

    public float getFactor(int playTime) {
        // Progress through the interval, not clamped: start 1000, duration 500 and playTime 1250
        // give 0.5, and times outside the interval give values below 0 or above 1.
        return 1f * (playTime - interval.getStart()) / interval.getDuration();
    }

    public static Animation create(Node node) {
        Animation result = null;
        String type = node.getStringAttribute("type");
        // A node without a type attribute is read as a DefaultAnimation; an unrecognised type
        // returns null.
        if(type != null) {
            switch (type){
                case "FadeInAnimation":
                    result = new FadeInAnimation().parse(node);
                    break;
                case "FadeOutAnimation":
                    result = new FadeOutAnimation().parse(node);
                    break;
                case "TargetRectAnimation":
                    result = new TargetRectAnimation().parse(node);
                    break;
                case "ColorRectAnimation":
                    result = new ColorRectAnimation().parse(node);
                    break;
            }
        }else{
            result = new DefaultAnimation().parse(node);
        }
        return result;
    }

    public Animation parse(Node node) {
        for (Node n : node.childNodes) {
            switch (n.name) {
                case "interval":
                    interval = new Interval().parse(n);
                    break;
                case "sourceZoom":
                    sourceZoom[0] = n.getFloatAttribute("start");
                    sourceZoom[1] = n.getFloatAttribute("end");
                    break;
            }
        }
        return this;
    }

    public float getSourceZoom(int playTime) {
        // Linear blend of start and end zoom, for example 1 to 2 at factor 0.5 gives 1.5.
        return sourceZoom[0] + (sourceZoom[1] - sourceZoom[0]) * getFactor(playTime);
    }
}
