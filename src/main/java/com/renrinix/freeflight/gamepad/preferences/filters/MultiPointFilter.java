/*
 * Maps an axis value by straight-line interpolation between control points sorted by x. Every
 * instance holds the end points (-1,-1) and (1,1), and they are never saved. addPoint rejects any
 * point that repeats an x or makes y fall as x rises, so the mapping never decreases. Points are
 * saved as the multipoint tag followed by x>y pairs, each ended by the separator, and the string
 * constructor reads that form back.
 */
package com.renrinix.freeflight.gamepad.preferences.filters;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiPointFilter extends AxisFilter {
    /**
     * All instances share these two end points, and the point class offers no setters.
     */
    @NonNull
    private final static MultiPointFilterComparator first = new MultiPointFilterComparator(-1, -1);
    @NonNull
    private final static MultiPointFilterComparator last = new MultiPointFilterComparator(1, 1);
    @NonNull
    private final List<MultiPointFilterComparator> mPoints;

    /**
     * Index 0 holds the tag and is skipped. Parsing stops at the first part that is unparsable,
     * out of range or refused by addPoint, so that point and every later one are dropped.
     */
    public MultiPointFilter(@NonNull String source) {
        super(AxisFilter.MULTIPOINT);
        mPoints = new ArrayList<>();
        addPoint(first);
        addPoint(last);
        String[] src = source.split(FILTER_SEPARATOR,0);
        for (int i = 1; i < src.length; i++) {
            MultiPointFilterComparator point = MultiPointFilterComparator.fromString(src[i]);
            if (point != null) {
                if (!addPoint(point)) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    public MultiPointFilter() {
        super(AxisFilter.MULTIPOINT);
        mPoints = new ArrayList<>();
        addPoint(first);
        addPoint(last);
    }

    @NonNull
    public static String generateSaveString(@Nullable PointF[] points){
        StringBuilder sb = new StringBuilder();

        sb.append(MULTIPOINT_FILTER_TAG);
        sb.append(FILTER_SEPARATOR);

        if(points != null && points.length > 0) {
            for (PointF p : points) {
                // skip the end points and the origin
                if ((p.x != first.getX() || p.y != first.getY()) && (p.x != last.getX() || p.y != last.getY()) && (p.x != 0 || p.y != 0)) {
                    sb.append(p.x).append(MultiPointFilterComparator.pointSeparator).append(p.y);
                    sb.append(FILTER_SEPARATOR);
                }
            }
        }

        return sb.toString();
    }

    @NonNull
    public List<MultiPointFilterComparator> getPoints() {
        // Callers get a new list, so they cannot reorder or extend this filter's points, although
        // the point objects themselves are shared.
        return new ArrayList<>(mPoints);
    }

    /**
     * The new point is checked against every stored point, not just its neighbours. For example,
     * with (0.5,0.2) stored, adding (0,0.3) fails because it lies to the left of a lower point. A
     * refused point leaves the list unchanged, and an accepted one is added and the list re-sorted
     * by x.
     */
    public boolean addPoint(MultiPointFilterComparator point) {
        boolean ret = true;
        for (MultiPointFilterComparator p : mPoints) {
            if (p.getX() == point.getX()) {
                ret = false;
                break;
            } else if (p.getX() < point.getX() && p.getY() > point.getY()) {
                ret = false;
                break;
            } else if (p.getX() > point.getX() && p.getY() < point.getY()) {
                ret = false;
                break;
            }
        }
        if(ret) {
            mPoints.add(point);
            Collections.sort(mPoints);
        }

        return ret;
    }

    @Override
    public String toSaveString() {
        StringBuilder sb = new StringBuilder();
        sb.append(MULTIPOINT_FILTER_TAG);
        sb.append(FILTER_SEPARATOR);

        for (MultiPointFilterComparator p : mPoints) {
            if(!p.equals(first) && !p.equals(last)) {
                sb.append(p.toSaveString());
                sb.append(FILTER_SEPARATOR);
            }
        }

        return sb.toString();
    }

    @Override
    public float apply(float initialValue) {
        MultiPointFilterComparator prev = first;
        MultiPointFilterComparator next = last;
        float ret;

        // Narrows prev to the nearest stored point at or left of the input and next to the nearest
        // at or right of it, starting from the end points.
        for (MultiPointFilterComparator p : mPoints) {
            float x = p.getX();
            if (x <= initialValue && x > prev.getX()) {
                prev = p;
            }
            if (x >= initialValue && x < next.getX()) {
                next = p;
            }
        }

        // An input exactly on a point makes prev and next the same point, which avoids a zero
        // divisor. An input beyond ±1 leaves both bounds on one end point, so the output is
        // clamped to −1 or 1.
        if (prev.equals(next)) {
            ret = prev.getY();
        } else {
            // Example: with points (-1,-1), (0.5,0.2) and (1,1), an input of 0.75 gives 0.2 + 0.25
            // / 0.5 × 0.8 = 0.6.
            ret = prev.getY() + (initialValue - prev.getX()) / (next.getX() - prev.getX()) * (next.getY() - prev.getY());
        }

        return ret;
    }

    /**
     * A control point mapping input x to output y. Ordering uses x alone, while equals and
     * hashCode compare both coordinates.
     */
    public static class MultiPointFilterComparator implements Comparable<MultiPointFilterComparator> {
        private static final int LOWER = -1;
        private static final int EQUAL = 0;
        private static final int GREATER = 1;

        @NonNull
        private static final String pointSeparator = ">";

        private float mX;
        private float mY;

        public MultiPointFilterComparator(float in, float out) {
            mX = in;
            mY = out;
        }

        /**
         * Accepts only two numbers split at the first '>', each within [-1,1], and NaN fails that
         * range test. Anything else returns null, which ends the string constructor's loop.
         */
        private static MultiPointFilterComparator fromString(String input){
            MultiPointFilterComparator ret = null;

            String[] xy = input.split(pointSeparator,2);

            if(xy.length == 2){
                try {
                    float inX = Float.parseFloat(xy[0]);
                    float inY = Float.parseFloat(xy[1]);

                    if(Math.abs(inX) <= 1 && Math.abs(inY) <= 1)
                        ret = new MultiPointFilterComparator(inX,inY);
                }catch(NumberFormatException e){
                    // unparsable point, returns null
                }
            }
            return ret;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        private String toSaveString(){
            return mX + pointSeparator + mY;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + toSaveString() + "}";
        }

        @Override
        public boolean equals(Object o) {
            boolean ret = true;

            if(this != o){
                if(o instanceof MultiPointFilterComparator){
                    MultiPointFilterComparator point = (MultiPointFilterComparator) o;
                    if(point.getX() != mX || point.getY() != mY){
                        ret = false;
                    }
                }else {
                    ret = false;
                }
            }
            return ret;
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + Float.floatToIntBits(mX);
            result = 31 * result + Float.floatToIntBits(mY);

            return result;
        }

        @Override
        public int compareTo(MultiPointFilterComparator point) {
            // Sorts ascending by x, and points with equal x compare EQUAL.
            return point.getX() < mX ? GREATER : point.getX() > mX ? LOWER : EQUAL;
        }
    }
}
