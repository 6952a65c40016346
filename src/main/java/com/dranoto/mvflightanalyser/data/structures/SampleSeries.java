/*
 * Collects flight samples in insertion order and answers time-ordered queries. Start and end times
 * come from the sorted copy. Altitude, speed and yaw averages are plain arithmetic means over all
 * samples.
 */
package com.dranoto.mvflightanalyser.data.structures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
 * a series of flight data samples
 */
public class SampleSeries {


    private ArrayList<FlightSample> samples = new ArrayList<FlightSample>();
    public String sourceName;
    public FlightSummary summary;
    public int sampleCount;
    public int lastIndex;
    public int currentIndex;



    /**
     * Throws IndexOutOfBoundsException when no sample has been added; getEndTime does the same.
     */
    public double getStartTime() {
        return getSortedSamples().get(0).time;
    }



    public double getEndTime() {
        return getSortedSamples().get(getSortedSamples().size() - 1).time;
    }



    public float getAverageAltitude() {

        ArrayList<Float> values = new ArrayList<>();

        for (FlightSample sample : getSortedSamples()) {

            values.add(sample.altitude);
        }

        return averageOf(values);
    }



    public float getAverageSpeed() {

        ArrayList<Float> values = new ArrayList<>();

        for (FlightSample sample : getSortedSamples()) {

            values.add(sample.speed);
        }

        return averageOf(values);
    }



    public float getAverageHeading() {

        ArrayList<Float> values = new ArrayList<>();

        for (FlightSample sample : getSortedSamples()) {

            values.add(sample.yaw);
        }

        return averageOf(values);
    }



    /**
     * Sorts the backing list in place by ascending time on every call, then returns a shallow
     * copy, so callers can reorder the result without disturbing the series. Collections.sort is
     * stable, so samples with equal times keep their insertion order.
     */
    public ArrayList<FlightSample> getSortedSamples() {
        Collections.sort(samples, new SampleTimeComparator());

        return new ArrayList<>(samples);
    }



    public void addSample(FlightSample flightSample) {

        samples.add(flightSample);
    }



    /**
     * Returns 0 for an empty list; otherwise it returns the sum divided by the count, e.g. 10, 20,
     * 30 gives 60 / 3 = 20.
     */
    private float averageOf(ArrayList<Float> values) {

        Float sum = 0.0f;
        if (!values.isEmpty()) {
            for (Float mark : values) {
                sum += mark;
            }
            return sum / values.size();
        }
        return sum;
    }

    /**
     * Raw Comparator that casts both arguments to FlightSample and orders them by ascending time,
     * returning 0 for equal times.
     */
    class SampleTimeComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            return compareSamples((FlightSample)a, (FlightSample)b);
        }



        public int compareSamples(FlightSample lhs, FlightSample rhs) {
            return lhs.time < rhs.time ? -1 : (lhs.time == rhs.time ? 0 : 1);
        }
    }
}
