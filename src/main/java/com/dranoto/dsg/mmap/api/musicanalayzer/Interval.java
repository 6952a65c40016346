package com.dranoto.dsg.mmap.api.musicanalayzer;

/**
 * Class for start and end time
 */
public class Interval {
    /**
     * The start time in milliseconds
     */
    public int startTimeMSec;

    /**
     * The end time in milliseconds
     */
    public int endTimeMSec;




    public Interval() {
    }

    /**
     * No check that start is before end; an empty or reversed interval is stored as given.
     */
    public Interval(int startTimeMSec, int endTimeMSec) {
        this.startTimeMSec = startTimeMSec;
        this.endTimeMSec = endTimeMSec;

    }
    /**
     * Setters return this so calls can be chained.
     */
    public Interval  setStartTimeMSec(int msec) {
         this.startTimeMSec = msec;
        return this;
    }
    
    public Interval    setEndTimeMSec( int msec) {
         this.endTimeMSec = msec;
        return this;
    }

}
