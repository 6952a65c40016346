/*
 * Holds a time span in whole units, from 0 to MAX_DURATION unless set directly or parsed from a
 * node's start and end attributes.
 */
package com.dranoto.dsg.text.custom.seqment;

import com.dranoto.dsg.text.custom.xml.Node;

public class Interval implements CustomTextConstant {

    private int start = 0;
    private int end = CustomTextConstant.MAX_DURATION;

    public Interval() {}

    public Interval( int start, int end ) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public Interval setStart(int start) {
        this.start = start;
        return this;
    }

    public int getEnd() {
        return end;
    }

    public Interval setEnd(int end) {
        this.end = end;
        return this;
    }

    /**
     * Both ends count, so t equal to end is inside.
     */
    public boolean contains(int t) {
        return (t >= start && t <= end );
    }

    public float getDuration() {
        return (end - start);
    }

    /**
     * Attributes are read as decimal integers and other names are ignored. A missing attribute
     * keeps the current value, and a non-numeric one throws NumberFormatException.
     */
    public Interval parse(Node intervalNode) {

        for (String n : intervalNode.attributes.keySet()) {
            switch (n) {
                case "start" :
                     start  = Integer.valueOf(intervalNode.attributes.get(n));
                     break;
                case "end" :
                end  = Integer.valueOf(intervalNode.attributes.get(n));
                break;

            }
        }


        return this;
    }
}
