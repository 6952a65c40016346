package com.dranoto.mvdronecomposer.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Location;
import android.util.Log;
import com.dranoto.mvdronecomposer.MVDroneComposerEngine;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class diagonal {

    private static String logTag;
    static {
        logTag = diagonal.class.getName();
    }

    private static int mapLocationLimit = 73;

    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        // Only hours and minutes appear in the result; s is not used, and hours wrap at 24, so
        // 90061 seconds gives "1h1".
        String time = String.format("%dh%d", h,m);
        return time;
    }

    public static String convertKphToMs(float altitudeKph) {
        // The cast to int truncates before rounding, so the integer division does the work: 50 kph
        // gives 50000 / 3600 = 13 m/s.
        String altitudeMs = String.format("%dm/s", Math.round((int) (altitudeKph * 1000)/3600));
        return altitudeMs;
    }

    public static String getMapUrl(int width, int height) {

        Log.i(logTag, "::getMapUrl:: locationArray.size(): " + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.size() + ", startIndex: " + MVDroneComposerEngine.startIndex + ", endIndex: " + MVDroneComposerEngine.endIndex);
        // The bounds start from the start point whether or not its coordinates pass the range
        // checks below.
        double minLatitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude();
        double maxLatitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude();
        double minLongitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude();
        double maxLongitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude();

        double totalLatitude = 0;
        double totalLongitude = 0;
        float usedFlightNum = 0;


        String path = "";
        int divideNum = 1;

        // Sample the track so that only about 40 points end up in the path
        if (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.size() > 40) {
            // Integer division of a float, truncated: 100 points give 2, 79 give 1, so up to about
            // 79 points are all kept before the 39-point cap below stops the loop.
            divideNum = (int) (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.size() / 40.0f);
            Log.i(logTag, "::getMapUrl:: divideNum: " + divideNum);
        }

        // Each get(i) call assumes startIndex and endIndex are valid positions in locationArray.
        for (int i = MVDroneComposerEngine.startIndex; i <= MVDroneComposerEngine.endIndex; i = i + divideNum) {

            // Out-of-range coordinates are skipped for the bounds, the path and the average, but i
            // still moves on by divideNum.
            boolean validLatitude = (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() >= -90.0) && (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() <= 90.0);
            boolean validLongitude = (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude() >= -180) && (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude() <= 180);

            if (validLatitude && validLongitude) {
                Log.i(logTag, "::getMapUrl:: i: " + i + ", Lan: " + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() + ", Long: " + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude());

                minLatitude = Math.min(minLatitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude());
                maxLatitude = Math.max(maxLatitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude());
                minLongitude = Math.min(minLongitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude());
                maxLongitude = Math.max(maxLongitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude());

                path = path + "|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude();
                usedFlightNum++;
                totalLatitude = totalLatitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude();
                totalLongitude = totalLongitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude();
                // Stops at 39 sampled points so that, with the end point appended after the loop,
                // the path holds at most 40 points.
                if (usedFlightNum == 39) {
                    break;
                }
            }
        }
        // The end point is always appended, even if sampling skipped it or it was already added,
        // so the path always reaches the last location and the average counts it once more.
        path = path + "|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLongitude();
        usedFlightNum++;
        totalLatitude = totalLatitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLatitude();
        totalLongitude = totalLongitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLongitude();

        // usedFlightNum is never below 1 here because the end point was just counted, so this
        // never divides by zero.
        double averageLatitude = totalLatitude / usedFlightNum;
        double averageLongitude = totalLongitude / usedFlightNum;

        Log.i(logTag, "::getMapUrl:: minLatitude: " + minLatitude + ", maxLatitude: " + maxLatitude + ", minLongitude: " + minLongitude + ", maxLongitude: " + maxLongitude);
        Log.i(logTag, "::getMapUrl:: usedFlightNum: "+usedFlightNum + ", averageLatitude: "+averageLatitude + ", averageLongitude: "+averageLongitude);

        Location minLatitudeLocation = new Location("minLati");
        minLatitudeLocation.setLatitude(minLatitude);
        minLatitudeLocation.setLongitude(minLongitude);

        Location maxLatitudeLocation = new Location("maxLati");
        maxLatitudeLocation.setLatitude(maxLatitude);
        maxLatitudeLocation.setLongitude(minLongitude);

        // North-south extent in metres, measured along the western edge of the bounding box.
        double distanceLatitude = minLatitudeLocation.distanceTo(maxLatitudeLocation);

        Location minLongitudeLocation = new Location("minLong");
        minLongitudeLocation.setLatitude(minLatitude);
        minLongitudeLocation.setLongitude(minLongitude);

        Location maxLongitudeLocation = new Location("maxLong");
        maxLongitudeLocation.setLatitude(minLatitude);
        maxLongitudeLocation.setLongitude(maxLongitude);

        // East-west extent in metres, measured along the southern edge, so the value depends on
        // the latitude chosen.
        double distanceLongitude = minLongitudeLocation.distanceTo(maxLongitudeLocation);

        double distance = Math.max(distanceLatitude, distanceLongitude);
        // The cast binds before the division, so this is whole metres divided by 400 in integer
        // arithmetic: 1200 m gives 16 - 3 = 13, and anything from 6000 m up gives 1.
        int zoomLevel = Math.max(1, 16 - (int) distance/400);
        Log.i(logTag, "::getMapUrl:: distanceLatitude: " + distanceLatitude + ", distanceLongitude: " + distanceLongitude + ", distance: " + distance + "m, zoomLevel: " + zoomLevel);
        // The map is centred on the mean of the sampled points, not on the middle of the bounding
        // box.
        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?&center=" + averageLatitude + "," + averageLongitude + "&zoom=" + zoomLevel + "&size=" + width + "x" + height + "&markers=color:blue|label:S|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude() + "&markers=color:red|label:E|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLongitude() + "&path=color:0x0000ff|weight:3" + path + "&key=YOUR_API_KEY";
        return mapUrl;
    }

    public static Bitmap getBitmapFromURL(int width, int height, boolean isCircular) {

        Bitmap myBitmap = null;

        // A startIndex of -1 means no usable location range, so no request is made and null is
        // returned.
        if (MVDroneComposerEngine.startIndex == -1) {
            Log.e(logTag, "::getBitmapFromURL:: location data wrong!!");
        }
        else {
            try {
                String mapUrl = getMapUrl(width, height);
                // The key value is masked before logging.
                Log.i(logTag, "::getBitmapFromURL:: mapUrl: " + mapUrl.replaceAll("&key=[^&]*", "&key=***"));
                URL url = new URL(mapUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                myBitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                // Any network or URL failure returns null before the circular crop is tried.
                return null;
            }

            if (isCircular) {
                // decodeStream can return null when the response is not an image, and
                // getCircularBitmap dereferences its argument.
                myBitmap = getCircularBitmap(myBitmap);
            }
        }
        return myBitmap;
    }

    /**
     * Returns a square bitmap whose side is the shorter side of the source. The source is drawn
     * from the top-left corner, so a wider or taller image is cut on the right or bottom, not
     * centred.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        Bitmap output;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float roundPx;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            // Integer division happens before the value is stored as a float, so an odd side loses
            // half a pixel: 201 gives 100.
            roundPx = bitmap.getHeight()/2;
        }
        else {
            roundPx = bitmap.getWidth()/2;
        }

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so that only the circle has alpha for SRC_IN
        // to keep.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The circle's colour is never seen; only its alpha decides which source pixels SRC_IN
        // keeps.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // Keep only the part of the source bitmap that falls inside the circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
