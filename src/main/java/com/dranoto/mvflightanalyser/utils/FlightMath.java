/*
 * Static geometry helpers for flight samples: timestamp parsing, splitting a ground velocity into
 * parts relative to the aircraft heading, and great-circle distance. rotateVelocity gets a bearing
 * from the north and east velocity with bearingDegrees, subtracts the sample's yaw with
 * angleDifference, and writes speed, velocityX and velocityY back into the sample. Angles passed
 * between these methods are in degrees, and degreesPerRadian converts them for the trigonometric
 * calls.
 */
package com.dranoto.mvflightanalyser.utils;

import com.dranoto.mvflightanalyser.data.structures.FlightSample;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FlightMath {

    private static String utilsTag = "MVFlightAnalyserUtils";
    private static double degreesPerRadian = 180.0/Math.PI;

    /**
     * Expects a date, a literal T, then hours, minutes and seconds with no separators and a
     * numeric zone such as +0100. The ParsePosition overload returns null for text it cannot parse
     * instead of throwing. A new formatter is built on each call.
     */
    public static Date parseTimestamp(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ", Locale.US);
        ParsePosition parsePosition = new ParsePosition(0);
        Date date = simpleDateFormat.parse(timestamp, parsePosition);

        return date;
    }

    // Splits the ground velocity into components relative to the sample's yaw
    public static void rotateVelocity(FlightSample airframe,  float gpsLatVel, float gpsLonVel){

        float magVelocity;
        float bearing;
        float angle;

        magVelocity = (float) Math.sqrt(gpsLatVel * gpsLatVel + gpsLonVel * gpsLonVel);
        airframe.speed = magVelocity;
        bearing = bearingDegrees(gpsLatVel, gpsLonVel);
        angle = angleDifference(airframe.yaw, bearing);

        if ((angle >= 0) && (angle <= 90)){
            airframe.velocityX = (float) (magVelocity * Math.cos(Math.abs(angle)/degreesPerRadian));
            airframe.velocityY = (float) (Math.sin(Math.abs(angle)/degreesPerRadian)*magVelocity);
        }
        else if ((angle > 90) && (angle <= 180) ){
            airframe.velocityX = (float) (-1*magVelocity * Math.cos((180.0-Math.abs(angle))/degreesPerRadian));
            airframe.velocityY = (float) (Math.sin((180.0-Math.abs(angle))/degreesPerRadian)*magVelocity);
        }
        else if ( (angle < 0) && (angle >= -90) ){
            airframe.velocityX = (float) (magVelocity * Math.cos(Math.abs(angle)/degreesPerRadian));
            airframe.velocityY = (float) (Math.sin(Math.abs(angle)/degreesPerRadian)*(-1*magVelocity));
        }
        else if ( (angle < -90) && (angle >= -180) ){
            airframe.velocityX = (float) (-1*magVelocity * Math.cos((180.0-Math.abs(angle))/degreesPerRadian));
            airframe.velocityY = (float) (Math.sin((180.0-Math.abs(angle))/degreesPerRadian)*(-1*magVelocity));
        }

    }

    // Private

    private static float bearingDegrees(float gpslat, float gpslon)
    {

        // Bearing in degrees clockwise from north: north 0, east 90, west -90, due south -180, and
        // results lie from -180 up to below 180. A component under 0.000001 in magnitude counts as
        // zero. In the southern quadrants the atan of north over east is added to 90 or subtracted
        // from -90; for example, north -1 and east 1 give 135.
        float bearing = 0.f;

        // handle corner cases

        if (Math.abs(gpslat) < 0.000001f && Math.abs(gpslon) < 0.000001f)
        {
            bearing = 0;
            return bearing;
        }
        else if (Math.abs(gpslat) < 0.000001f && Math.abs(gpslon) > 0.000001f)
        {

            if (gpslon > 0)
            {
                bearing = 90;
                return bearing;
            }
            else if (gpslon < 0)
            {
                bearing = -90;
                return bearing;
            }
        }
        else if (Math.abs(gpslat) > 0.000001f && Math.abs(gpslon) < 0.000001f)
        {

            if (gpslat > 0)
            {
                bearing = 0;
                return bearing;
            }
            else if (gpslat < 0)
            {
                bearing = 180.f * -1.f;
                return bearing;
            }

        }

        // normal non-zero case

        else if (gpslat > 0 && gpslon > 0)
        {
            bearing = (float) (Math.atan( Math.abs(gpslon) / Math.abs(gpslat))*degreesPerRadian);
        }
        else if ( gpslat > 0 && gpslon < 0)
        {
            bearing = (float) (Math.atan( Math.abs(gpslon) / Math.abs(gpslat))*degreesPerRadian*-1);
        }
        else if ( gpslat < 0 && gpslon > 0)
        {
            bearing = (float) (90 + Math.atan( Math.abs(gpslat) / Math.abs(gpslon))*degreesPerRadian);
        }
        else if ( gpslat < 0 && gpslon < 0)
        {
            bearing = (float) (-90 - Math.atan( Math.abs(gpslat) / Math.abs(gpslon))*degreesPerRadian);
        }

        return bearing;

    }

    /**
     * Returns behind minus ahead, wrapped once by 360 when its magnitude exceeds 180. The
     * corner-case branches end in the same subtraction below. With both inputs in -180..180 the
     * result also lands in -180..180.
     */
    private static float angleDifference(float degreesAhead, float degreesBehind)
    {

        float angle;

        // handle corner cases

        if ( (Math.abs(degreesAhead) < .000001f) && (Math.abs(degreesBehind) < .000001f) ) // both are zero
        {
            angle = 0;
            return angle;
        }
        else if ( (Math.abs(degreesAhead) > .000001f) && (Math.abs(degreesBehind) < 0.000001f) ) // degrees behind is near zero
        {
            angle = degreesBehind - degreesAhead;
        }
        else if ( (Math.abs(degreesAhead) > .000001f) && (Math.abs(degreesBehind) > 0.000001f) ) // both are non-zero
        {
            if ( degreesAhead > 0 )
            {
                angle = degreesBehind - degreesAhead;
            }
            else if ( degreesAhead < 0 )
            {
                angle = degreesBehind - degreesAhead;
            }

        }

        // normal case

        angle = degreesBehind - degreesAhead;


        // Example: ahead 170 and behind -170 give -340, which wraps to 20.
        if (Math.abs(angle) > 180)
        {
            if (angle > 0)
            {
                angle = angle - 360;
            }
            else if (angle < 0)
            {
                angle = angle + 360;
            }

        }

        return angle;

    }


    /**
     * Great-circle distance in metres between two points given in degrees, using a mean Earth
     * radius of 6371 km; one degree of latitude along a meridian comes to about 111,195 m.
     */
    public static double haversineDistance(double lat1, double lon1, double lat2,
                                           double lon2) {
        double R = 6371e3; // metres
        double d2r = 1/degreesPerRadian; // degrees to radians

        double lat1Rad = d2r * lat1;
        double lon1Rad = d2r * lon1;

        double lat2Rad = d2r * lat2;
        double lon2Rad = d2r * lon2;

        double dLat = lat2Rad - lat1Rad;
        double dLon = lon2Rad - lon1Rad;

        // Here a is the haversine of the central angle and c is that angle in radians; atan2 keeps
        // c accurate when a is near 0 or 1.
        double a = Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.pow(Math.sin(dLon/2),2) + Math.pow(Math.sin(dLat/2),2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        double d = R * c;

        return d;
    }
}
