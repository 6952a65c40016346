/*
 * Draws a flight plan as GL objects over a map and keeps them in step with edits made from other
 * threads. Callers add, move, select and remove way points, points of interest, distance or speed
 * labels and one drone; each edit changes the lists under the scene's monitor, rebuilds the lines
 * joining consecutive way points and re-places the objects from the last map projection and camera
 * position. GL resources are made, updated and deleted by jobs posted through the GL thread
 * interface; objects added before the context exists get their shaders and resources in
 * onContextCreated. render draws the lists under the same monitor. onContextReleased marks
 * everything as needing new resources.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.engine3d.GLCamera;
import com.renrinix.engine3d.GLExtensionsSupport;
import com.renrinix.engine3d.GLProjection;
import com.renrinix.engine3d.GLResourcesCreator;
import com.renrinix.engine3d.GLResourcesDeletor;
import com.renrinix.engine3d.GLResourcesUpdator;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.GLShaderFactory;
import com.renrinix.engine3d.GLThreadInterface;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.Scene;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.objects.GLArc;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.GLBitmapCache;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.MapController;
import com.renrinix.freeflight.flightplan.model.gl.GLDroneWayPoint;
import com.renrinix.freeflight.flightplan.model.gl.GLFixedWingWayPoint;
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.gl.GLInformationObject;
import com.renrinix.freeflight.flightplan.model.gl.GLPoi;
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.flightplan.utils.MathForGoogleMap;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.map.gl.GLDrone;
import com.renrinix.freeflight.util.ui.MetricsServant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GL scene of the flight plan drawn over the map: the way points, the lines between them, the
 * points of interest, the distance or speed labels of the selection and the drone. Line i joins
 * way point i to way point i + 1. Objects are made on the caller's thread; their GL resources are
 * made and deleted on the GL thread, or when the context is created.
 */
public class FlightPlanGlScene extends Scene implements MapCameraAnimation.CameraChangedListener, IFlightPlanObjectsAccessor
{
    @NonNull
    private final Context mContext;
    @NonNull
    private final Resources mResources;
    @NonNull
    private final GLThreadInterface mGlThreadInterface;
    /**
     * Screen density multiplier; marker, label and drone sizes are base sizes times this, e.g. 45
     * times 2.0 gives way point markers a scale of 90.
     */
    private final float mDensityFactor;
    /**
     * Passed to the drone each time its position is computed; changing it has no effect until the
     * next camera change, drone move or context change.
     */
    private boolean mMinified;
    @NonNull
    private final GLBitmapCache mBitmapCache;
    @NonNull
    private final GlScreenUnitConverter mUnitConverter;
    @NonNull
    private final MetricsServant mMetricsServant;

    @NonNull
    private final List<GLFlightPlanWayPoint> mWayPoints = new ArrayList<>();
    @NonNull
    private final List<GLWayPointsLine> mLines = new ArrayList<>();
    @NonNull
    private final List<GLPoi> mPois = new ArrayList<>();
    @NonNull
    private final List<GLInformationObject> mInformationObjects = new ArrayList<>();
    /**
     * Selected way point markers, looked up when a way point's graphics are redrawn so its
     * selected look survives a label change; emptied by clear and kept in step by removeWayPoint.
     */
    @NonNull
    private final Set<GLFlightPlanWayPoint> mSelectedWayPoints = new HashSet<>();
    @Nullable
    private GLDrone mDrone;

    /**
     * True when the last way point is the copy of the first that closes the loop; its marker is
     * not drawn, only the line that leads to it.
     */
    private boolean mBuckled;

    /**
     * Null until the first onMapCameraChanged; while it or the camera position is null, the
     * position passes return without placing anything.
     */
    @Nullable
    private IProjection mMapProjection;
    @Nullable
    private CameraPosition mMapCameraPosition;

    /**
     * Null until onContextCreated loads it, so objects made earlier get a null shader and are
     * given the real one there.
     */
    @Nullable
    private GLShader mObjectShader;
    @Nullable
    private GLShader mLineShader;
    /**
     * Set at the end of onContextCreated and cleared in onContextReleased; createResources posts
     * creation jobs only while it is true.
     */
    private boolean mGlContextCreated;
    /**
     * Compared with MapController.CENTER_ON_DRONE when the drone is placed; like mMinified it is
     * read only at the next drone placement.
     */
    private int mCenterOn;

    /**
     * Default product until setPlanProductInfos is called; it picks the way point kind in
     * createGlWayPoint.
     */
    @NonNull
    private ARDISCOVERY_PRODUCT_ENUM mPlanProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;
    @NonNull
    private ProductCharacteristics mPlanProductCharacteristics;

    public FlightPlanGlScene(@NonNull Context context, @NonNull GLThreadInterface glThreadInterface, float densityFactor,
                             @NonNull GLExtensionsSupport glExtensionsSupport, boolean minified)
    {
        mContext = context;
        mResources = context.getResources();
        mGlThreadInterface = glThreadInterface;
        mDensityFactor = densityFactor;
        mMinified = minified;
        mBitmapCache = new GLBitmapCache(mResources, glExtensionsSupport);
        mUnitConverter = new GlScreenUnitConverter();
        mMetricsServant = new MetricsServant(mResources);
        // Characteristics for the default product, so altitude ranges exist before
        // setPlanProductInfos is called.
        mPlanProductCharacteristics = ProductCharacteristicsFactory.create(context, mPlanProduct);
    }

    //region Scene

    @Override
    @WorkerThread
    public void onContextCreated()
    {
        // Transparent clear colour, so the map under the GL view shows through where nothing is
        // drawn.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Depth test is on but every fragment passes, so draw order alone decides what is on top:
        // lines, then way points, POIs, labels and the drone last.
        GLES20.glDepthFunc(GLES20.GL_ALWAYS);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Camera five units in front of the origin looking down the z axis with y up; with the
        // orthographic projection set in onContextChanged this only fixes the view matrix.
        mCamera = new GLCamera(0.0f, 0.0f, 5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setLookAtM(mViewMatrix, 0, mCamera.mPosX, mCamera.mPosY, mCamera.mPosZ,
                mCamera.mLookAtX, mCamera.mLookAtY, mCamera.mLookAtZ, mCamera.mUpX, mCamera.mUpY, mCamera.mUpZ);

        // Either shader may fail to load and stay null; objects are then not given shaders or
        // resources here.
        mObjectShader = GLShaderFactory.load(mResources, R.raw.texture_vertex_shader, R.raw.waypoint_fragment_shader);
        if (mObjectShader != null)
        {
            // The shader is enabled only while its attribute and uniform locations are looked up,
            // and disabled again before other GL work.
            mObjectShader.enable();
            mObjectShader.retrieveAttribute("aPosition");
            mObjectShader.retrieveAttribute("aTexCoord");
            mObjectShader.retrieveUniform("uMvpMatrix");
            mObjectShader.retrieveUniform("uTextureSampler");
            mObjectShader.retrieveUniform("uFrontColor");
            mObjectShader.retrieveUniform("uBackColor");
            mObjectShader.disable();
        }
        mLineShader = GLShaderFactory.load(mResources, R.raw.line_vertex_shader, R.raw.line_fragment_shader);
        if (mLineShader != null)
        {
            mLineShader.enable();
            mLineShader.retrieveAttribute("aPosition");
            mLineShader.retrieveAttribute("aColor");
            mLineShader.retrieveUniform("uMvpMatrix");
            mLineShader.disable();
        }

        if (mObjectShader != null && mLineShader != null)
        {
            // Lock held so the lists cannot change while objects made before the context existed
            // get their shaders and GL resources.
            synchronized (this)
            {
                for (GLFlightPlanWayPoint wayPoint : mWayPoints)
                {
                    setWayPointShader(wayPoint);
                    wayPoint.createGLResources(mResources);
                }
                for (GLWayPointsLine line : mLines)
                {
                    line.setShader(mLineShader, mObjectShader);
                    line.createGLResources(mResources);
                }
                for (GLPoi poi : mPois)
                {
                    poi.setShader(mObjectShader);
                    poi.createGLResources(mResources);
                }
                for (GLInformationObject info : mInformationObjects)
                {
                    info.setShader(mObjectShader);
                    info.createGLResources(mResources);
                }
                if (mDrone != null)
                {
                    mDrone.setShader(mObjectShader);
                    mDrone.createGLResources(mResources);
                }
            }
        }
        // Set even when a shader failed to load, so later additions still post creation jobs.
        mGlContextCreated = true;
    }

    @Override
    @WorkerThread
    public void onContextChanged(int width, int height)
    {
        super.onContextChanged(width, height);
        // The converter gets the sizes computed by the Scene superclass before any object is
        // placed with it.
        mUnitConverter.updateScreenSize(mWidth2, mHeight2);
        GLES20.glViewport(0, 0, width, height);
        // One ortho unit is one pixel, as in the other map scenes.
        final float rr = width / (float) height;
        final int rh = height / 2;
        final int rw = (int) (rr * rh);
        // Near and far planes reuse the half height, giving a depth range of plus or minus rh.
        mProjection = new GLProjection(-rw, rw, -rh, rh, -rh, rh);
        Matrix.orthoM(mProjectionMatrix, 0, mProjection.mLeft, mProjection.mRight, mProjection.mBottom,
                mProjection.mTop, mProjection.mNear, mProjection.mFar);
        Matrix.setIdentityM(mVpMatrix, 0);
        Matrix.multiplyMM(mVpMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        // Screen size changed, so every object is placed again with the new converter.
        computeObjectsPosition();
    }

    @Override
    @WorkerThread
    public synchronized void render()
    {
        // Lines first so way point markers, POIs, labels and the drone are drawn over them; with
        // GL_ALWAYS depth testing this order decides what is on top.
        for (GLWayPointsLine line : mLines)
        {
            line.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
        // When buckled, the last way point is the copy of the first, so only its line is drawn;
        // e.g. five entries draw four markers.
        final int nbDrawnWayPoints = mBuckled ? mWayPoints.size() - 1 : mWayPoints.size();
        for (int i = 0; i < nbDrawnWayPoints; i++)
        {
            mWayPoints.get(i).draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
        for (GLPoi poi : mPois)
        {
            poi.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
        for (GLInformationObject info : mInformationObjects)
        {
            info.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
        if (mDrone != null)
        {
            mDrone.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
    }

    /**
     * Runs with the scene's lock so no edit interleaves with the reset.
     */
    @Override
    public synchronized void onContextReleased()
    {
        for (IGLResources resources : allObjects())
        {
            // The GL objects went with the context, so every object is marked as having none and
            // gets new ones in the next onContextCreated.
            resources.markResourcesCreated(false);
        }
        mBitmapCache.clear();
        // Creation jobs stop being posted until a new context exists; deletions are still posted
        // by deleteResources.
        mGlContextCreated = false;
    }

    //endregion Scene

    //region Settings

    public void setMinified(boolean minified)
    {
        mMinified = minified;
    }

    public void setCenterOn(int centerOn)
    {
        mCenterOn = centerOn;
    }

    /**
     * Already existing objects keep the values they were built with; the new altitude range and
     * product take effect for objects made later and for the next line and height computations.
     */
    public void setPlanProductInfos(@NonNull ARDISCOVERY_PRODUCT_ENUM planProduct, @NonNull ProductCharacteristics planProductCharacteristics)
    {
        mPlanProduct = planProduct;
        mPlanProductCharacteristics = planProductCharacteristics;
    }

    @NonNull
    public GlScreenUnitConverter getUnitConverter()
    {
        return mUnitConverter;
    }

    @Override
    public void onMapCameraChanged(@NonNull IProjection projection, @NonNull CameraPosition position)
    {
        // Both are kept for later partial updates that place single objects without a camera
        // event.
        mMapProjection = projection;
        mMapCameraPosition = position;
        computeObjectsPosition();
    }

    //endregion Settings

    //region Way points

    /**
     * Inserts the way point's marker at the way point's index and joins it to its neighbours.
     */
    public void addWayPoint(@NonNull FlightPlanWayPoint wayPoint, boolean selected)
    {
        // Built outside the lock; its shaders are null if the context does not exist yet.
        final GLFlightPlanWayPoint glWayPoint = createGlWayPoint(wayPoint, selected);
        synchronized (this)
        {
            if (selected)
            {
                mSelectedWayPoints.add(glWayPoint);
            }
            // The index is clamped into the list, e.g. index 7 with three markers appends at 3 and
            // a negative index inserts at 0.
            final int index = Math.max(0, Math.min(wayPoint.getIndex(), mWayPoints.size()));
            mWayPoints.add(index, glWayPoint);
            // Every line is made again so line i still joins way point i to i + 1 after the
            // insertion.
            rebuildLines();
        }
        // Resources are only posted here while the context exists; otherwise onContextCreated
        // makes them.
        createResources(glWayPoint);
        computeWayPointAndSurroundingObjectsPositions(wayPoint.getIndex());
    }

    /**
     * Out-of-range indices are ignored; the marker leaves the list and the selection, and the
     * lines are made again without it.
     */
    public void removeWayPoint(int index)
    {
        final GLFlightPlanWayPoint removed;
        synchronized (this)
        {
            if (index < 0 || index >= mWayPoints.size())
            {
                return;
            }
            removed = mWayPoints.remove(index);
            mSelectedWayPoints.remove(removed);
            // A loop needs at least two entries, the first point and its copy; with fewer the
            // buckled state is dropped so render draws the remaining marker.
            if (mBuckled && mWayPoints.size() < 2)
            {
                mBuckled = false;
            }
            rebuildLines();
        }
        // Deletion is posted after the lock is released, so the GL thread frees the marker's
        // resources once it is out of every list.
        deleteResources(removed);
    }

    /**
     * Closes the loop with the given copy of the first way point, added last unless it is
     * already there.
     */
    public void buckle(@NonNull FlightPlanWayPoint bucklingWayPoint)
    {
        // The copy is compared by identity with the model of the last marker, so buckling twice
        // with the same copy adds it only once.
        final GLFlightPlanWayPoint last = getWayPoint(mWayPoints.size() - 1);
        if (last == null || last.getWayPoint() != bucklingWayPoint)
        {
            // The copy is always appended, whatever index it carried.
            bucklingWayPoint.setIndex(mWayPoints.size());
            addWayPoint(bucklingWayPoint, false);
        }
        // Set after the copy has been added, so render hides the last marker only from here on.
        mBuckled = true;
    }

    public void unbuckle()
    {
        if (mBuckled)
        {
            // Cleared first so removeWayPoint does not see the buckled state while removing the
            // copy at the end.
            mBuckled = false;
            removeWayPoint(mWayPoints.size() - 1);
        }
    }

    public void onWayPointMoved(int index, @NonNull LatLng position)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            // Changes the shared model first, since the GL marker reads its position from it when
            // placed.
            glWayPoint.getWayPoint().setLatLng(position);
            computeWayPointAndSurroundingObjectsPositions(index);
        }
    }

    public void updateYaw(int index, float yaw)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            // Only the marker's rotation is refreshed; no position or texture update is needed for
            // a yaw change.
            glWayPoint.getWayPoint().setYaw(yaw);
            glWayPoint.updateRotation();
        }
    }

    public void updateWayPointAltitude(int index, float altitude)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            glWayPoint.getWayPoint().setAltitude(altitude);
            // Passing null makes the label come from the way point itself, after its altitude has
            // been changed.
            updateWayPointGraphics(index, null);
        }
    }

    /**
     * The speed is shown on the label of the selected line, which is made again.
     */
    public void updateWayPointSpeed(int index, int speed)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            glWayPoint.getWayPoint().setSpeed(speed);
            // Only acts when a label is shown and the way point has an incoming line: all labels
            // are replaced by one speed label on line index - 1, e.g. index 3 shows the speed
            // between way points 2 and 3.
            if (!mInformationObjects.isEmpty() && index > 0)
            {
                removeInformationObjects();
                addSpeedBetween(index - 1, index, speed);
            }
        }
    }

    /**
     * Redraws the way point's label (its altitude when text is null) and colours.
     */
    public void updateWayPointGraphics(int index, @Nullable String text)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            // The selection state comes from mSelectedWayPoints, so a redrawn label keeps the
            // marker's selected look.
            glWayPoint.updatePrimaryText(text != null ? text : glWayPoint.generatePrimaryText());
            glWayPoint.setSelected(isSelected(glWayPoint), false);
            // The texture upload is only posted if the texture already has GL resources.
            updateTexture(glWayPoint.getTexture());
            synchronized (this)
            {
                // The lines' colours follow the altitudes of their ends.
                if (index > 0 && index - 1 < mLines.size())
                {
                    mLines.get(index - 1).setIntermediatePointsColor(null, null);
                }
                if (index < mLines.size())
                {
                    mLines.get(index).setIntermediatePointsColor(null, null);
                }
            }
        }
    }

    /**
     * Shows the way point's index after an insertion or a removal before it.
     */
    public void updateWayPointIndex(int index)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            // Reads the index kept by the model, which the caller must have updated before this
            // call.
            glWayPoint.updateIndex(glWayPoint.getWayPoint().getIndex());
            updateTexture(glWayPoint.getTexture());
        }
    }

    /**
     * With updateTexture false only the state changes; the texture is not re-uploaded by this
     * call.
     */
    public void selectWayPoint(int index, boolean selected, boolean updateTexture)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            if (selected)
            {
                mSelectedWayPoints.add(glWayPoint);
            }
            else
            {
                mSelectedWayPoints.remove(glWayPoint);
            }
            glWayPoint.setSelected(selected, false);
            if (updateTexture)
            {
                updateTexture(glWayPoint.getTexture());
            }
        }
    }

    public void addWayPointToPoi(int wayPointIndex, int poiIndex)
    {
        // Both the outgoing line (wayPointIndex) and the incoming line (wayPointIndex - 1) are
        // recoloured; getLine returns null out of range, so the first and last way points touch
        // only one line.
        updateLineIntermediatePointsColor(wayPointIndex, null, null);
        updateLineIntermediatePointsColor(wayPointIndex - 1, null, null);
    }

    public void removeWayPointFromPoi(int wayPointIndex, int poiIndex)
    {
        updateLineIntermediatePointsColor(wayPointIndex, null, null);
        updateLineIntermediatePointsColor(wayPointIndex - 1, null, null);
    }

    public void updateLineIntermediatePointsColor(@NonNull GLWayPointsLine line, @Nullable float[] pointsColor, @Nullable float[] arrowsColor)
    {
        line.setIntermediatePointsColor(pointsColor, arrowsColor);
    }

    public void updateLineIntermediatePointsColor(int lineIndex, @Nullable float[] pointsColor, @Nullable float[] arrowsColor)
    {
        final GLWayPointsLine line = getLine(lineIndex);
        if (line != null)
        {
            updateLineIntermediatePointsColor(line, pointsColor, arrowsColor);
        }
    }

    //endregion Way points

    //region Points of interest

    public void addPoi(@NonNull FlightPlanPoi poi, boolean selected)
    {
        // Marker scale is 45 times the density; the shader is null until the context exists and is
        // set in onContextCreated.
        final GLPoi glPoi = new GLPoi(mResources, poi, 45.0f * mDensityFactor, selected, mObjectShader,
                mBitmapCache.load(R.drawable.flightplan_actionpopup_icn_poi), mPlanProductCharacteristics.getMaxAltitude());
        synchronized (this)
        {
            // Clamped like way point indices: beyond the end appends and below zero inserts first.
            final int index = Math.max(0, Math.min(poi.getIndex(), mPois.size()));
            mPois.add(index, glPoi);
        }
        createResources(glPoi);
        // Placed with the unclamped index, so an index past the end places nothing until the next
        // full pass.
        computePoiPosition(poi.getIndex());
    }

    public void removePoi(int index)
    {
        final GLPoi removed;
        synchronized (this)
        {
            if (index < 0 || index >= mPois.size())
            {
                return;
            }
            removed = mPois.remove(index);
        }
        deleteResources(removed);
    }

    public void selectPoi(int index, boolean selected)
    {
        final GLPoi glPoi = getPoi(index);
        if (glPoi != null)
        {
            // Only the state changes; no texture update is posted here.
            glPoi.setSelected(selected);
        }
    }

    public void onPoiMoved(int index, @NonNull LatLng position)
    {
        final GLPoi glPoi = getPoi(index);
        if (glPoi != null)
        {
            // The model is moved first because the marker is placed from it.
            glPoi.getPoi().setLatLng(position);
            computePoiPosition(index);
        }
    }

    public void updatePoiAltitude(int index, float altitude)
    {
        final GLPoi glPoi = getPoi(index);
        if (glPoi != null)
        {
            glPoi.getPoi().setAltitude(altitude);
            // Text slot 0 of the marker holds the altitude, formatted by the metrics servant in
            // the user's units.
            glPoi.updateText(0, mMetricsServant.formatAltitudeString(altitude));
            updateTexture(glPoi.getTexture());
        }
    }

    public void computePoiPosition(int index)
    {
        final GLPoi glPoi = getPoi(index);
        if (glPoi != null)
        {
            // Passes the last camera state, the normalized tilt and the height factor, which is 0
            // before any camera event.
            glPoi.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, getCameraNormalizedTilt(), getHeightFactor());
        }
    }

    @Nullable
    private GLPoi getPoi(int index)
    {
        // Out-of-range indices give null, so callers can pass any index.
        synchronized (this)
        {
            return (index >= 0 && index < mPois.size()) ? mPois.get(index) : null;
        }
    }

    //endregion Points of interest

    //region Information labels

    public void addDistanceBetween(int startIndex, int endIndex)
    {
        // Nothing is added if either index is out of range.
        final GLFlightPlanWayPoint start = getWayPoint(startIndex);
        final GLFlightPlanWayPoint end = getWayPoint(endIndex);
        if (start != null && end != null)
        {
            // Distance between the two models' positions, turned into display text by the metrics
            // servant.
            final float distance = MathForGoogleMap.computeDistanceBetween(start.getWayPoint().getLatLng(), end.getWayPoint().getLatLng());
            addInformation(mMetricsServant.formatDistanceString(distance), start, end);
        }
    }

    public void addSpeedBetween(int startIndex, int endIndex, int speed)
    {
        final GLFlightPlanWayPoint start = getWayPoint(startIndex);
        final GLFlightPlanWayPoint end = getWayPoint(endIndex);
        if (start != null && end != null)
        {
            addInformation(mMetricsServant.formatSpeedString(speed), start, end);
        }
    }

    /**
     * Labels pile up; callers remove old ones with removeInformationObjects before adding new
     * ones.
     */
    private void addInformation(@NonNull String text, @NonNull GLFlightPlanWayPoint start, @NonNull GLFlightPlanWayPoint end)
    {
        final Bitmap bitmap = mBitmapCache.load(R.drawable.flightplan_gl_information);
        // The text is centred in the background bitmap, at half its width and height.
        final BitmapText bitmapText = new BitmapText(text,
                mResources.getDimensionPixelSize(R.dimen.flightplan_waypoint_secondary_text_size),
                Color.WHITE, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        // The label keeps both way point markers and is placed from them whenever lines and labels
        // are recomputed.
        final GLInformationObject info = new GLInformationObject(mObjectShader, 30.0f * mDensityFactor, bitmap, bitmapText, start, end);
        synchronized (this)
        {
            mInformationObjects.add(info);
        }
        createResources(info);
    }

    public void removeInformationObjects()
    {
        final List<GLInformationObject> removed;
        synchronized (this)
        {
            // The list is copied under the lock and deletions are posted outside it, so render
            // never sees a label whose resources are queued for deletion while still listed.
            removed = new ArrayList<>(mInformationObjects);
            mInformationObjects.clear();
        }
        for (GLInformationObject info : removed)
        {
            deleteResources(info);
        }
    }

    //endregion Information labels

    //region Drone

    public void addDrone(@Nullable DroneModel droneModel)
    {
        // Only one drone is kept: further calls are ignored until removeDrone, and a null model
        // does nothing.
        if (mDrone != null || droneModel == null)
        {
            return;
        }
        final GLDrone drone = new GLDrone(mContext, mObjectShader, droneModel.getPosition(), (float) droneModel.getRelativeAltitude(),
                droneModel.getType(), mBitmapCache, 40.0f * mDensityFactor, mPlanProductCharacteristics.getMaxAltitude(),
                droneModel.getConnectionState().isDroneConnected());
        synchronized (this)
        {
            mDrone = drone;
        }
        // Placed before its resources are posted so its first frame is already in place; before
        // the first camera event it gets null projection values and a height factor of 0.
        drone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, getCameraNormalizedTilt(), getHeightFactor(), mMinified, mCenterOn == MapController.CENTER_ON_DRONE);
        createResources(drone);
    }

    public void removeDrone()
    {
        // Read once so the null check and the deletion use the same object even if another thread
        // changes the field.
        final GLDrone drone = mDrone;
        if (drone != null)
        {
            synchronized (this)
            {
                mDrone = null;
            }
            deleteResources(drone);
        }
    }

    public boolean updateDronePosition(@NonNull DroneModel.Position position, double relativeAltitude)
    {
        final GLDrone drone = mDrone;
        if (drone == null)
        {
            return false;
        }
        // Both updates always run, so the altitude is stored even when the position already
        // changed.
        final boolean positionUpdated = drone.getPosition().update(position);
        final boolean altitudeUpdated = drone.updateRelativeAltitude((float) relativeAltitude);
        if (!positionUpdated && !altitudeUpdated)
        {
            // Returns false when nothing changed, skipping the placement; true means the drone was
            // moved.
            return false;
        }
        drone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, getCameraNormalizedTilt(), getHeightFactor(), mMinified, mCenterOn == MapController.CENTER_ON_DRONE);
        return true;
    }

    //endregion Drone

    //region Positions

    public void computeObjectsPosition()
    {
        // Nothing can be placed before the first camera event.
        if (mMapProjection == null || mMapCameraPosition == null)
        {
            return;
        }
        // Way points first because lines and labels are built from their screen positions; the
        // lock keeps indices valid for the whole pass.
        synchronized (this)
        {
            for (int i = 0, size = mWayPoints.size(); i < size; i++)
            {
                computeWayPointPosition(i);
            }
            for (int i = 0, size = mPois.size(); i < size; i++)
            {
                computePoiPosition(i);
            }
            computeLinesAndInformationPositions();
        }
        // The drone is placed outside the lock from a single read of the field.
        final GLDrone drone = mDrone;
        if (drone != null)
        {
            drone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, getCameraNormalizedTilt(), getHeightFactor(), mMinified, mCenterOn == MapController.CENTER_ON_DRONE);
        }
    }

    /**
     * Places the way point and its neighbours (whose drawing depends on it), then the lines.
     */
    public void computeWayPointAndSurroundingObjectsPositions(int index)
    {
        if (mMapProjection == null || mMapCameraPosition == null)
        {
            return;
        }
        synchronized (this)
        {
            // Out-of-range neighbours are skipped by getWayPoint, e.g. index 0 places only way
            // points 0 and 1.
            for (int i = index - 1; i <= index + 1; i++)
            {
                computeWayPointPosition(i);
            }
            // All lines and labels are recomputed, not only those touching this way point.
            computeLinesAndInformationPositions();
        }
    }

    private void computeWayPointPosition(int index)
    {
        final GLFlightPlanWayPoint glWayPoint = getWayPoint(index);
        if (glWayPoint != null)
        {
            // Each marker is placed knowing its previous and next markers, which are null at the
            // ends of the plan.
            glWayPoint.computePosition(getPrevWayPoint(index), getNextWayPoint(index), mMapProjection, mMapCameraPosition,
                    mUnitConverter, getCameraNormalizedTilt(), getHeightFactor());
        }
    }

    /**
     * Called under the scene's lock by both position passes.
     */
    private void computeLinesAndInformationPositions()
    {
        final float minAltitude = mPlanProductCharacteristics.getMinAltitude();
        final float maxAltitude = mPlanProductCharacteristics.getMaxAltitude();
        for (GLWayPointsLine line : mLines)
        {
            // Each line is given its own ends again with the current product altitude range, so it
            // follows moved or re-altituded way points.
            line.updateWayPoints(line.getStartWayPoint(), line.getEndWayPoint(), minAltitude, maxAltitude);
        }
        for (GLInformationObject info : mInformationObjects)
        {
            info.computePosition();
        }
    }

    private float getCameraNormalizedTilt()
    {
        // Tilt divided by 67.5, e.g. 45 degrees gives about 0.67 and 67.5 gives 1; with no camera
        // yet it is 1.
        return mMapCameraPosition != null ? mMapCameraPosition.tilt / 67.5f : 1.0f;
    }

    /**
     * The product's maximum altitude in screen distance at the camera's target: an object that
     * high is lifted by half of it times the tilt factor.
     */
    private float getHeightFactor()
    {
        if (mMapProjection == null || mMapCameraPosition == null)
        {
            return 0.0f;
        }
        return MathForGoogleMap.metersToScreenDistance(mMapProjection, mPlanProductCharacteristics.getMaxAltitude(), mMapCameraPosition.target);
    }

    //endregion Positions

    //region IFlightPlanObjectsAccessor

    @NonNull
    @Override
    public List<GLFlightPlanWayPoint> getWayPoints()
    {
        // The scene's own list is returned, not a copy; the scene changes it while holding its
        // monitor.
        return mWayPoints;
    }

    @NonNull
    @Override
    public List<GLPoi> getPois()
    {
        return mPois;
    }

    @NonNull
    @Override
    public List<GLWayPointsLine> getWayPointsLines()
    {
        return mLines;
    }

    @NonNull
    @Override
    public List<GLInformationObject> getInformationObjects()
    {
        return mInformationObjects;
    }

    @Override
    public int getNbWayPoints()
    {
        // Read without the lock, so the count may change right after it is returned.
        return mWayPoints.size();
    }

    @Override
    public int getNbLines()
    {
        return mLines.size();
    }

    @Nullable
    @Override
    public synchronized GLWayPointsLine getLine(int wayPointIndex)
    {
        // Line i joins way point i to i + 1; out-of-range indices give null.
        return (wayPointIndex >= 0 && wayPointIndex < mLines.size()) ? mLines.get(wayPointIndex) : null;
    }

    @Nullable
    @Override
    public synchronized GLFlightPlanWayPoint getWayPoint(int wayPointIndex)
    {
        return (wayPointIndex >= 0 && wayPointIndex < mWayPoints.size()) ? mWayPoints.get(wayPointIndex) : null;
    }

    @Nullable
    @Override
    public GLFlightPlanWayPoint getNextWayPoint(int wayPointIndex)
    {
        // Null past the last way point, since getWayPoint checks the range.
        return getWayPoint(wayPointIndex + 1);
    }

    @Nullable
    @Override
    public GLFlightPlanWayPoint getPrevWayPoint(int wayPointIndex)
    {
        return getWayPoint(wayPointIndex - 1);
    }

    @Override
    public synchronized int findWayPointIndex(@Nullable GLFlightPlanWayPoint point)
    {
        // Returns -1 when the marker is not in the list or is null.
        return mWayPoints.indexOf(point);
    }

    @Override
    public synchronized int findLineIndex(@Nullable GLWayPointsLine line)
    {
        return mLines.indexOf(line);
    }

    //endregion IFlightPlanObjectsAccessor

    public void clear()
    {
        final List<IGLResources> removed;
        synchronized (this)
        {
            // Everything is gathered under the lock and deletions are posted after it is released.
            removed = new ArrayList<>(mWayPoints);
            removed.addAll(mLines);
            removed.addAll(mPois);
            removed.addAll(mInformationObjects);
            mWayPoints.clear();
            mSelectedWayPoints.clear();
            mLines.clear();
            mPois.clear();
            mInformationObjects.clear();
            mBuckled = false;
        }
        for (IGLResources resources : removed)
        {
            deleteResources(resources);
        }
    }

    //region Helpers

    @NonNull
    private GLFlightPlanWayPoint createGlWayPoint(@NonNull FlightPlanWayPoint wayPoint, boolean selected)
    {
        final float scale = 45.0f * mDensityFactor;
        final Bitmap centerBitmap = mBitmapCache.load(R.drawable.flightplan_icn_waypoint);
        // Fixed-wing plans get markers that also draw with the line shader and an arc, sized 5
        // times the density; other products get arrow markers bounded by the product's altitude
        // range.
        if (ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct))
        {
            return new GLFixedWingWayPoint(mResources, wayPoint, scale, selected, mObjectShader, centerBitmap,
                    mPlanProductCharacteristics, mLineShader, new GLArc.Properties(0.f, 0.f, 0.f), 5.0f * mDensityFactor);
        }
        return new GLDroneWayPoint(mResources, wayPoint, scale, selected, mObjectShader, centerBitmap,
                mBitmapCache.load(R.drawable.flightplan_gl_arrow),
                mPlanProductCharacteristics.getMinAltitude(), mPlanProductCharacteristics.getMaxAltitude());
    }

    private void setWayPointShader(@NonNull GLFlightPlanWayPoint wayPoint)
    {
        // Fixed-wing markers need both shaders, other markers only the object shader.
        if (wayPoint instanceof GLFixedWingWayPoint)
        {
            ((GLFixedWingWayPoint) wayPoint).setShader(mObjectShader, mLineShader);
        }
        else
        {
            wayPoint.setShader(mObjectShader);
        }
    }

    /**
     * Makes the lines again from the way points, line i joining way point i to i + 1.
     */
    private void rebuildLines()
    {
        // Callers hold the scene's lock. The old lines are kept until the new ones exist so their
        // resources can be released afterwards.
        final List<GLWayPointsLine> oldLines = new ArrayList<>(mLines);
        mLines.clear();
        final Bitmap centerBitmap = mBitmapCache.load(R.drawable.flightplan_gl_intermediate_point);
        final Bitmap arrowBitmap = mBitmapCache.load(R.drawable.flightplan_gl_arrow);
        // n way points give n - 1 lines; zero or one way point gives none.
        for (int i = 0; i + 1 < mWayPoints.size(); i++)
        {
            final GLWayPointsLine line = new GLWayPointsLine(mLineShader, mObjectShader, centerBitmap, arrowBitmap,
                    mWayPoints.get(i), mWayPoints.get(i + 1), mDensityFactor,
                    mPlanProductCharacteristics.getMinAltitude(), mPlanProductCharacteristics.getMaxAltitude());
            mLines.add(line);
            createResources(line);
        }
        for (GLWayPointsLine line : oldLines)
        {
            deleteResources(line);
        }
    }

    private boolean isSelected(@NonNull GLFlightPlanWayPoint glWayPoint)
    {
        // Membership in the selection set, filled by addWayPoint and selectWayPoint.
        return mSelectedWayPoints.contains(glWayPoint);
    }

    private void createResources(@NonNull IGLResources object)
    {
        // Skipped while there is no context; onContextCreated makes resources for every listed
        // object instead.
        if (mGlContextCreated)
        {
            mGlThreadInterface.runOnGLThread(new GLResourcesCreator(mResources, object));
        }
    }

    private void deleteResources(@NonNull IGLResources object)
    {
        // Posted even without a context, so deletion always happens on the GL thread.
        mGlThreadInterface.runOnGLThread(new GLResourcesDeletor(object));
    }

    private void updateTexture(@Nullable GLTexture texture)
    {
        // A texture with no GL resources yet is not re-uploaded.
        if (texture != null && texture.isCreated())
        {
            mGlThreadInterface.runOnGLThread(new GLResourcesUpdator(mResources, texture));
        }
    }

    @NonNull
    private synchronized List<IGLResources> allObjects()
    {
        // A snapshot taken under the lock, including the drone, so callers can walk it without
        // holding the monitor.
        final List<IGLResources> list = new ArrayList<>(mWayPoints);
        list.addAll(mLines);
        list.addAll(mPois);
        list.addAll(mInformationObjects);
        if (mDrone != null)
        {
            list.add(mDrone);
        }
        return list;
    }

    //endregion Helpers
}
