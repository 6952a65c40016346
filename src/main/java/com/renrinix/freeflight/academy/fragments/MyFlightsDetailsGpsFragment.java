package com.renrinix.freeflight.academy.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetailData;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.IOnMapReadyCallback;
import com.renrinix.freeflight.map.MapViewFactory;
import com.renrinix.freeflight.media.MediaSharingHelper;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link android.support.v4.app.Fragment} subclass that displays the details
 * of a {@link com.renrinix.freeflight.core.academy.model.ARAcademyRun} as a flight trajectory
 * drawn on a map.
 */
public class MyFlightsDetailsGpsFragment extends MyFlightsDetailsFragment
{
    /**
     * One private preferences file shared by every instance of this fragment, so the chosen map
     * type carries over from one run to the next.
     */
    private static final String SHARED_PREFERENCES_NAME = "my flights details map preferences";

    /**
     * Key for map type set by user for this fragment.
     * This map type is to be restored each time the map is launched.
     */
    private static final String SAVED_MAP_TYPE = "saved map type";

    /**
     * Level of the map type button drawable for the normal map type
     */
    private static final int MAP_TYPE_NORMAL_LEVEL = 0;

    /**
     * Level of the map type button drawable for the satellite map type
     */
    private static final int MAP_TYPE_SATELLITE_LEVEL = 1;

    /**
     * Level of the map type button drawable for the hybrid map type
     */
    private static final  int MAP_TYPE_HYBRID_LEVEL = 2;

    @Nullable
    private SharedPreferences mSharedPreferences;

    /**
     * Padding for map bounds. Having the camera aligned with the polyline bounds wouldn't be
     * convenient since the "S" and "E" markers would be (partially) offscreen.
     */
    private static final int MAP_BOUNDS_PADDING = 100;

    /**
     * Above this number of points, only one point every few points is displayed on the polyline.
     */
    private static final int MAX_NUMBER_OF_POINTS_DISPLAYED = 200;

    private static final int LINE_WIDTH = 2;

    private static final String START_EXTREMITY = "S";
    private static final String END_EXTREMITY = "E";

    /**
     * Valid latitude/longitude limits, also used as initial values for
     * {@link MyFlightsDetailsGpsFragment#mMinLatLng} and {@link MyFlightsDetailsGpsFragment#mMaxLatLng}.
     */
    private static final int MAX_LATITUDE = 90;
    private static final int MAX_LONGITUDE = 180;

    private static final int MIN_ALTITUDE_COLOR = Color.rgb(51, 189, 60);
    private static final int MAX_ALTITUDE_COLOR = Color.rgb(235, 10, 15);

    /**
     * Used until setMap restores the saved type. Satellite is also the fallback when nothing was
     * saved.
     */
    private int mCurrentMapType = GoogleMap.MAP_TYPE_SATELLITE;

    private ImageButton mMapTypeButton;

    private float mExtremityTextSize;

    private float mLineWidth;

    /**
     * Current minimum altitude among displayed flight data points, used to compute
     * altitude-dependent colors.
     */
    private float mMinAltitude = Integer.MAX_VALUE;

    /**
     * Same as {@link #mMinAltitude} but for maximum altitude.
     */
    private float mMaxAltitude = Integer.MIN_VALUE;
    @Nullable
    private LatLngBounds mBounds;
    /**
     * Set once the root view has been laid out. Moving the camera to bounds with padding needs a
     * map view that already has a size.
     */
    private boolean mIsLayoutRendered;
    /**
     * Min starts at (90, 180) and max at (-90, -180), so the first valid point replaces both
     * corners. They are never reset, so each later filterData call can only widen the box.
     */
    @NonNull
    private final MutableLatLng mMinLatLng = new MutableLatLng(MAX_LATITUDE, MAX_LONGITUDE);
    @NonNull
    private final MutableLatLng mMaxLatLng = new MutableLatLng(-MAX_LATITUDE, -MAX_LONGITUDE);
    @Nullable
    private IMap mMap;

    private View mRootView;

    /**
     * One-shot listener: it unregisters itself on the first layout, then retries the camera move
     * that displayFlight may have skipped.
     */
    @NonNull
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mIsLayoutRendered = true;
            moveCamera();
        }
    };

    @Nullable
    private IMapView mMapView;

    /**
     * Static, with a weak reference, so a pending map callback does not keep a destroyed fragment
     * alive. If the fragment is gone, the map is dropped.
     */
    private static class MapReadyListener implements IOnMapReadyCallback
    {
        @NonNull
        private final WeakReference<MyFlightsDetailsGpsFragment> mFragment;

        public MapReadyListener(@NonNull MyFlightsDetailsGpsFragment fragment)
        {
            mFragment = new WeakReference<>(fragment);
        }

        @WorkerThread
        @Override
        public void onMapReady(@NonNull IMap map)
        {
            final MyFlightsDetailsGpsFragment fragment = mFragment.get();
            if (fragment != null)
            {
                fragment.setMap(map);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mSharedPreferences = getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        mExtremityTextSize = getResources().getDimension(R.dimen.my_flights_details_gps_extremity_text_size);
        // Converts LINE_WIDTH dp to whole pixels; e.g. 2 dp at density 3.0 gives 6 px.
        mLineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH, getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.my_flights_details_gps_fragment, null);

        mMapTypeButton = (ImageButton) mRootView.findViewById(R.id.button_my_flights_details_gps_map_type);
        mMapTypeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cycles normal, then satellite, then hybrid, then normal again. Any other current
                // type makes the click do nothing.
                switch (mCurrentMapType)
                {
                    case GoogleMap.MAP_TYPE_NORMAL:

                        // If map type is currently normal, change it to satellite
                        updateMapType(GoogleMap.MAP_TYPE_SATELLITE, true);

                        break;

                    case GoogleMap.MAP_TYPE_SATELLITE:

                        // If map type is currently satellite, change it to hybrid
                        updateMapType(GoogleMap.MAP_TYPE_HYBRID, true);

                        break;

                    case GoogleMap.MAP_TYPE_HYBRID:

                        // If map type is currently hybrid, change it to normal
                        updateMapType(GoogleMap.MAP_TYPE_NORMAL, true);

                        break;
                }
            }
        });

        mMapView = MapViewFactory.create((ViewGroup) mRootView, 0);
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(new MapReadyListener(this));

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        // Tint the button drawable manually for API < 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mMapTypeButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), mMapTypeButton.getDrawable()));
        }

        return mRootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mMapView != null)
        {
            mMapView.onResume();
        }

        // Runs on every resume but does nothing until the map is ready; setMap calls it again at
        // that point.
        displayFlight();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (mMapView != null)
        {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (mMapView != null)
        {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mMapView != null)
        {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        if (mMapView != null)
        {
            mMapView.onLowMemory();
        }
    }

    /**
     * Display the GPS data points of the current run as a polyline.
     * Each part of the polyline has a slightly different color, depending on the altitude at the time.
     */
    private void displayFlight()
    {
        final ARAcademyRunDetails runDetails = getRunDetails();
        if ((runDetails != null) && (mMap != null))
        {
            final List<ARAcademyRunDetailData> receivedData = runDetails.getDetailsData();
            if ((receivedData != null) && (!receivedData.isEmpty()))
            {
                // Filtering comes first, so thinning, bounds and altitude colors only see valid,
                // non-repeated points.
                final List<ARAcademyRunDetailData> runDetailsData = filterData(receivedData);

                // Only display one point every (increment)
                final int numberOfPointsInRunDetailsData = runDetailsData.size();
                int increment = 1;
                if (numberOfPointsInRunDetailsData > MAX_NUMBER_OF_POINTS_DISPLAYED)
                {
                    // E.g. 450 points gives 1 + 450/200 = 3, so indices 0, 3, …, 447 are kept (150
                    // points). Exactly 200 points keeps increment 1. The last point may be skipped
                    // by the polyline, but the end marker always uses it.
                    increment = 1 + (numberOfPointsInRunDetailsData / MAX_NUMBER_OF_POINTS_DISPLAYED);
                }

                // With a single point, nothing is drawn and the camera is not moved.
                if (runDetailsData.size() > 1)
                {
                    // Add marker that is to be displayed on the map to indicate flight start
                    addExtremityMarker(mMap, runDetailsData.get(0), true);

                    // Compute polyline points and their colors, display them on the map
                    final int polylineSize = runDetailsData.size() / increment;
                    // Capacity hint only. The loop can add one more point; e.g. 451 points with
                    // increment 3 gives 151.
                    List<LatLng> polylinePoints = new ArrayList<>(polylineSize);
                    List<Integer> colors = new ArrayList<>(polylineSize);
                    for (int i = 0; i < numberOfPointsInRunDetailsData; i = i + increment)
                    {
                        ARAcademyRunDetailData runDetailData = runDetailsData.get(i);
                        polylinePoints.add(new LatLng(runDetailData.getProductGpsLatitude(), runDetailData.getProductGpsLongitude()));
                        colors.add(getColorForAltitude(runDetailData.getAltitude(), true));
                    }
                    mMap.addPolyline(true, mLineWidth, polylinePoints, colors);

                    // Add marker that is to be displayed on the map to indicate flight stop
                    addExtremityMarker(mMap, runDetailsData.get(runDetailsData.size() - 1), false);

                    // Bounds come from every filtered point, not only the thinned ones.
                    mBounds = new LatLngBounds(mMinLatLng.getLatLng(), mMaxLatLng.getLatLng());
                    // If layout is not done yet, the global layout listener makes this move later.
                    moveCamera();
                }
            }
        }
    }

    /**
     * Needs the map, the bounds and a rendered layout. It is called from both displayFlight and
     * the layout listener, and only the later of the two actually moves.
     */
    private void moveCamera()
    {
        if ((mMap != null) && (mBounds != null) && (mIsLayoutRendered))
        {
            mMap.moveCamera(mBounds, MAP_BOUNDS_PADDING, false);
        }
    }

    /**
     * Add a marker on the map showing the start or end point of the flight.
     *
     * @param map                {@link IMap} instance where the marker is to be added.
     * @param runData            {@link ARAcademyRunDetailData} item giving the position and
     *                           altitude of the marker.
     * @param startingExtremity  True to add a marker at the starting position of the drone
     *                           for this flight, false for the ending position.
     */
    private void addExtremityMarker(@NonNull IMap map, @NonNull ARAcademyRunDetailData runData, boolean startingExtremity)
    {
        final Bitmap dropPinIcon = BitmapFactory.decodeResource(getResources(), R.drawable.common_icn_default);

        // The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap.
        final Bitmap bitmap = dropPinIcon.copy(Bitmap.Config.ARGB_8888, true);

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mExtremityTextSize);

        // The letter takes the polyline color at that point's altitude.
        paint.setColor(getColorForAltitude(runData.getAltitude(), true));

        final float textHeight = paint.descent() - paint.ascent();
        final float textOffset = paint.descent() - (textHeight / 2);
        final float bitmapYPadding = bitmap.getHeight() / 2;
        // Puts the baseline so the text's vertical center sits at the bitmap's middle; e.g. ascent
        // -15, descent 5 gives height 20, offset -5, so y = height/2 + 5.
        final float y = (bitmapYPadding - textOffset);

        if (startingExtremity)
        {
            canvas.drawText(START_EXTREMITY, bitmap.getWidth() / 2, y, paint);
        }
        else // Ending extremity
        {
            canvas.drawText(END_EXTREMITY, bitmap.getWidth() / 2, y, paint);
        }

        LatLng position = new LatLng(runData.getProductGpsLatitude(), runData.getProductGpsLongitude());
        map.addMarker(position, bitmap, 0.f);
    }

    /**
     * Compute the color between colors for {@link MyFlightsDetailsGpsFragment#MIN_ALTITUDE_COLOR}
     * and {@link MyFlightsDetailsGpsFragment#MAX_ALTITUDE_COLOR} according to input altitude value.
     *
     * @param altitude         Altitude value from which to compute the color.
     * @param counterClockwise True to compute the color on the hue cycle counter-clockwise,
     *                         false to compute it clockwise.
     *
     * @return Color value for the input altitude value.
     */
    private int getColorForAltitude(float altitude, boolean counterClockwise)
    {
        // Position of the altitude between min and max altitudes
        float dependency;

        // When all altitudes are equal, every point gets the max-altitude color. Otherwise
        // dependency runs from 0 at the min altitude to 1 at the max.
        if (mMaxAltitude == mMinAltitude)
        {
            dependency = 1.f;
        }
        else
        {
            dependency = (altitude - mMinAltitude) / (mMaxAltitude - mMinAltitude);

        }

        float[] wantedColorHsv = new float[3];
        float[] minAltitudeColorHsv = new float[3];
        float[] maxAltitudeColorHsv = new float[3];

        Color.colorToHSV(MIN_ALTITUDE_COLOR, minAltitudeColorHsv);
        Color.colorToHSV(MAX_ALTITUDE_COLOR, maxAltitudeColorHsv);

        // Linearly-interpolate saturation and value indices
        for (int i = 1; i < 3; i++)
        {
            wantedColorHsv[i] = minAltitudeColorHsv[i] + (maxAltitudeColorHsv[i] - minAltitudeColorHsv[i]) * dependency;
        }

        // Linearly-interpolate hue index
        float minAltitudeHue = minAltitudeColorHsv[0];
        float maxAltitudeHue = maxAltitudeColorHsv[0];

        // From the constants, the min hue is about 124 (green) and the max hue about 359 (red).
        // Counter-clockwise therefore passes through yellow and orange instead of blue; e.g.
        // dependency 0.5 gives (360 + 124 - 0.5 * 125) % 360 ≈ 61.5.
        if (!counterClockwise)
        {
            if (minAltitudeHue <= maxAltitudeHue)
            {
                float hueDifference = maxAltitudeHue - minAltitudeHue;
                wantedColorHsv[0] = (minAltitudeHue + (dependency * hueDifference));
            }
            // Will "loop" around 360 degrees
            else
            {
                float hueDifference = 360 - (minAltitudeHue - maxAltitudeHue);
                // Wraps hues past 360 back into the 0-360 range that HSVToColor expects.
                wantedColorHsv[0] = (minAltitudeHue + (dependency * hueDifference)) % 360;
            }
        }
        else // Counter-clockwise: "invert" increase/decrease trend
        {
            if (minAltitudeHue <= maxAltitudeHue)
            {
                float hueDifference = 360 - (maxAltitudeHue - minAltitudeHue);
                wantedColorHsv[0] = (360 + minAltitudeHue - (dependency * hueDifference)) % 360;
            }
            else
            {
                float hueDifference = minAltitudeHue - maxAltitudeHue;
                wantedColorHsv[0] = minAltitudeHue - (dependency * hueDifference);
            }
        }

        // Compute the resulting color
        int wantedColor = Color.HSVToColor(wantedColorHsv);

        return wantedColor;
    }

    @NonNull
    private List<ARAcademyRunDetailData> filterData(@NonNull List<ARAcademyRunDetailData> runDetailsData)
    {
        List<ARAcademyRunDetailData> filteredRunDetailsData = new ArrayList<>();

        // Default
        double lastLatitude = Double.MAX_VALUE;
        double lastLongitude = Double.MAX_VALUE;

        for (ARAcademyRunDetailData runData : runDetailsData)
        {
            final double latitude = runData.getProductGpsLatitude();
            final double longitude = runData.getProductGpsLongitude();

            // Only consecutive repeats are dropped; the same position reached again later is kept.
            // The MAX_VALUE start values never match a valid coordinate, so the first valid point
            // is always kept.
            if ((isPositionInvalid(latitude, longitude)) || ((latitude == lastLatitude) && (longitude == lastLongitude)))
            {
                // Invalid position or same as last position: ignore the point to
                // prevent duplicates in the list.
                continue;
            }

            // Update bounds, with all points the polyline will contain
            updateLatLngBounds(latitude, longitude);

            // Update min/max altitudes, with all points
            // the polyline will contain, for coloring
            float altitude = runData.getAltitude();
            updateAltitudeBounds(altitude);

            filteredRunDetailsData.add(runData);

            lastLatitude = latitude;
            lastLongitude = longitude;
        }

        return filteredRunDetailsData;
    }

    private boolean isPositionInvalid(double latitude, double longitude)
    {
        // An exact 0 in either coordinate counts as invalid, so points on the equator or the prime
        // meridian are dropped as well. The ±90 and ±180 limits themselves are accepted.
        return latitude == 0 ||
                latitude < -MAX_LATITUDE ||
                latitude > MAX_LATITUDE ||
                longitude == 0 ||
                longitude < -MAX_LONGITUDE ||
                longitude > MAX_LONGITUDE;
    }

    private void updateLatLngBounds(double latitude, double longitude)
    {
        if (latitude < mMinLatLng.latitude)
        {
            mMinLatLng.latitude = latitude;
        }
        if (latitude > mMaxLatLng.latitude)
        {
            mMaxLatLng.latitude = latitude;
        }
        if (longitude < mMinLatLng.longitude)
        {
            mMinLatLng.longitude = longitude;
        }
        if (longitude > mMaxLatLng.longitude)
        {
            mMaxLatLng.longitude = longitude;
        }
    }

    /**
     * Like the lat/lng box, these persist across calls and set the color scale for every later
     * polyline.
     */
    private void updateAltitudeBounds(float altitude)
    {
        if (altitude < mMinAltitude)
        {
            mMinAltitude = altitude;
        }
        if (altitude > mMaxAltitude)
        {
            mMaxAltitude = altitude;
        }
    }

    /**
     * Only user clicks save the type. The restore in setMap passes false, so it does not write the
     * same value back.
     */
    private void updateMapType(int mapType, boolean isUserAction)
    {
        mCurrentMapType = mapType;

        // Save the map type in shared preferences
        if ((mSharedPreferences != null) && isUserAction)
        {
            mSharedPreferences.edit().putInt(SAVED_MAP_TYPE, mapType).apply();
        }

        // Without a map, only mCurrentMapType changes; setMap applies it once the map arrives. The
        // button icon level is only updated when a map is present.
        if (mMap != null)
        {
            mMap.setMapType(mCurrentMapType);

            if (mMapTypeButton != null)
            {
                Drawable mapTypeButtonDrawable = mMapTypeButton.getDrawable();

                switch (mCurrentMapType)
                {
                    // Update the map type button icon
                    case GoogleMap.MAP_TYPE_NORMAL:
                        mapTypeButtonDrawable.setLevel(MAP_TYPE_NORMAL_LEVEL);
                        break;

                    case GoogleMap.MAP_TYPE_SATELLITE:
                        mapTypeButtonDrawable.setLevel(MAP_TYPE_SATELLITE_LEVEL);
                        break;

                    case GoogleMap.MAP_TYPE_HYBRID:
                        mapTypeButtonDrawable.setLevel(MAP_TYPE_HYBRID_LEVEL);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void setMap(@NonNull IMap map)
    {
        mMap = map;

        int mapType = GoogleMap.MAP_TYPE_SATELLITE;

        if (mSharedPreferences != null)
        {
            // Restore previously-saved map type, if any
            mapType = mSharedPreferences.getInt(SAVED_MAP_TYPE, GoogleMap.MAP_TYPE_SATELLITE);
        }

        updateMapType(mapType, false);

        // Draws now because the onResume call may have run before the map was ready.
        displayFlight();
    }

    /**
     * Take a screenshot of the displayed map and share it.
     */
    public void shareMap()
    {
        if (mMap != null)
        {
            mMap.snapshot(new GoogleMap.SnapshotReadyCallback()
            {
                @Override
                public void onSnapshotReady(Bitmap bitmap)
                {
                    MediaSharingHelper.shareBitmap(getContext(), R.string.share, bitmap);
                }
            });
        }
    }

    /**
     * Mutable pair, so the bounds can be updated in place while points are scanned; getLatLng
     * builds a LatLng from the current values.
     */
    private static class MutableLatLng
    {
        public double latitude;
        public double longitude;

        public MutableLatLng(double latitude, double longitude)
        {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @NonNull
        public LatLng getLatLng()
        {
            return new LatLng(latitude, longitude);
        }
    }
}
