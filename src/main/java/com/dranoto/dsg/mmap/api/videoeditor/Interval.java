/*
 * Holds a start and end time in whole milliseconds as ints; both setters return this, so calls can
 * be chained.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class Interval {
    public int startTimeMSec;
    public int endTimeMSec;

    /**
     * Leaves both times at zero.
     */
    public Interval() {
    }

    public Interval(int startTimeMSec, int endTimeMSec) {
        this.startTimeMSec = startTimeMSec;
        this.endTimeMSec = endTimeMSec;
    }

    public Interval setEndTimeMSec(int endTimeMSec) {
        this.endTimeMSec = endTimeMSec;
        return this;
    }

    public Interval setStartTimeMSec(int startTimeMSec) {
        this.startTimeMSec = startTimeMSec;
        return this;
    }

}
