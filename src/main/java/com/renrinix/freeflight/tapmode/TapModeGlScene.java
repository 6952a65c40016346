/*
 * Draws a tap-mode overlay above a map with OpenGL ES 2: a waypoint, a POI, the drone and one line
 * from the drone to a target. Callers add, move and remove these objects, and the matching GL
 * resource creation, update and deletion is queued onto the GL thread through mGlThreadInterface.
 * When a context is created, objects that already exist get their bitmaps, shaders and GL
 * resources built in one pass. Map camera changes arrive through onMapCameraChanged, which stores
 * the projection and camera and recomputes every object's screen position through mUnitConverter.
 * render and the methods that swap or drop objects share the scene's monitor.
 */
package com.renrinix.freeflight.tapmode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.maps.model.CameraPosition;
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
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.GLBitmapCache;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.MapConstants;
import com.renrinix.freeflight.flightplan.MapController;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.flightplan.ui.MapCameraAnimation;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.map.gl.GLDrone;

import java.util.ArrayList;
import java.util.List;

public class TapModeGlScene extends Scene implements MapCameraAnimation.CameraChangedListener
{
    @NonNull
    private final Context mContext;
    @NonNull
    private final Resources mResources;
    @NonNull
    private final GLThreadInterface mGlThreadInterface;

    /**
     * Scales on-screen sizes; points use 90 times this and the drone 300 times this, so a factor
     * of 2 gives 180 and 600.
     */
    private final float mDensityFactor;
    private boolean mMinified;

    @NonNull
    private final GLBitmapCache mBitmapCache;


    @NonNull
    private final GlScreenUnitConverter mUnitConverter;

    @Nullable
    private GLTapModePoint mWayPoint;
    @Nullable
    private GLTapModePoint mPoi;
    @Nullable
    private GLTapModeLine mLine;
    @Nullable
    private GLDrone mDrone;
    @Nullable
    private IProjection mMapProjection;
    @Nullable
    private CameraPosition mMapCameraPosition;

    @Nullable
    private GLShader mObjectShader = null;
    @Nullable
    private GLShader mLineShader = null;

    private boolean mGlContextCreated = false;
    /**
     * Compared with MapController.CENTER_ON_DRONE when the drone position is computed; changing it
     * takes effect on the next position computation.
     */
    private int mCenterOn;

    /**
     * Built for mPlanProduct in the constructor and never replaced; it supplies the altitude
     * bounds given to points and the maximum altitude given to the drone.
     */
    @NonNull
    private ProductCharacteristics mPlanProductCharacteristics;
    @NonNull
    private ARDISCOVERY_PRODUCT_ENUM mPlanProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;

    public TapModeGlScene(@NonNull final Context context, @NonNull GLThreadInterface glThreadInterface, final float densityFactor, @NonNull GLExtensionsSupport glExtensionsSupport, boolean minified)
    {
        mContext = context;
        mResources = context.getResources();
        mGlThreadInterface = glThreadInterface;
        mDensityFactor = densityFactor;
        mMinified = minified;
        mBitmapCache = new GLBitmapCache(mResources, glExtensionsSupport);
        mUnitConverter = new GlScreenUnitConverter();
        // Uses the default product value above, so altitude bounds come from that product's
        // characteristics.
        mPlanProductCharacteristics = ProductCharacteristicsFactory.create(context, mPlanProduct);
    }


    @Override
    @WorkerThread
    public void onContextCreated()
    {
        // Transparent black background
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Switch depth buffer
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // With GL_ALWAYS every fragment passes the depth test, so overlap is decided only by draw
        // order in render.
        GLES20.glDepthFunc(GLES20.GL_ALWAYS);
        GLES20.glDepthMask(true);

        // Switch alpha blending
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Create camera
        mCamera = new GLCamera(
                0.0f, 0.0f, 5.0f,
                0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f);
        Matrix.setLookAtM(
                mViewMatrix,
                0,
                mCamera.mPosX,
                mCamera.mPosY,
                mCamera.mPosZ,
                mCamera.mLookAtX,
                mCamera.mLookAtY,
                mCamera.mLookAtZ,
                mCamera.mUpX,
                mCamera.mUpY,
                mCamera.mUpZ);

        // Reloads bitmaps into the cache, which onContextReleased cleared, before any texture is
        // built from them.
        restoreBitmaps();
        // Shaders must exist before objects get them; initObjectsOpenGLResources does nothing if
        // either shader failed to load.
        initShaders();
        initObjectsOpenGLResources();

        // Set last: objects added after this point queue their own GL creation, while those added
        // before are built by the calls above.
        mGlContextCreated = true;
    }

    @WorkerThread
    private void initShaders()
    {
        // Returns null if loading fails; the null checks below and in initObjectsOpenGLResources
        // keep later steps from using a missing shader.
        mObjectShader = GLShaderFactory.load(mResources, R.raw.texture_vertex_shader, R.raw.waypoint_fragment_shader);
        if (mObjectShader != null) {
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
        if (mLineShader != null) {
            mLineShader.enable();
            mLineShader.retrieveAttribute("aPosition");
            mLineShader.retrieveAttribute("aColor");
            mLineShader.retrieveUniform("uMvpMatrix");
            mLineShader.disable();
        }
    }

    @WorkerThread
    private void initObjectsOpenGLResources()
    {
        // Objects are built with whatever shader existed when they were added, possibly null, so
        // they are given the loaded shaders here before their resources are created.
        if (mObjectShader == null || mLineShader == null) {
            return;
        }

        if (mWayPoint != null) {
            mWayPoint.setShader(mObjectShader);
            mWayPoint.createGLResources(mResources);
        }

        if (mPoi != null) {
            mPoi.setShader(mObjectShader);
            mPoi.createGLResources(mResources);
        }

        if (mLine != null) {
            // The line gets both shaders, line and object, unlike the points and drone.
            mLine.setShader(mLineShader, mObjectShader);
            mLine.createGLResources(mResources);
        }

        if (mDrone != null) {
            mDrone.setShader(mObjectShader);
            mDrone.createGLResources(mResources);
        }
    }

    @Override
    @WorkerThread
    public void onContextChanged(int width, int height)
    {
        // The base class fills mWidth2 and mHeight2, which the unit converter reads next, so this
        // call must come first.
        super.onContextChanged(width, height);
        // Update view base on aspect ratio (to keep 1:1)
        mUnitConverter.updateScreenSize(mWidth2, mHeight2);
        GLES20.glViewport(0, 0, width, height);
        // Integer halving drops the odd pixel: a height of 1081 gives rh = 540.
        final float rr = width / (float) height;
        // These are half-extents in pixels, so one ortho unit is one pixel and shapes keep a 1:1
        // ratio. For 1920x1080, rh = 540 and rw = 960. For 1080x1920, rh = 960 and rw = 540. The
        // near and far planes reuse ±rh.
        final int rh = height / 2;
        final int rw = (int) (rr * rh);
        mProjection = new GLProjection(
                -rw,
                rw,
                -rh,
                rh,
                -rh,
                rh);
        Matrix.orthoM(
                mProjectionMatrix,
                0,
                mProjection.mLeft,
                mProjection.mRight,
                mProjection.mBottom,
                mProjection.mTop,
                mProjection.mNear,
                mProjection.mFar);
        // The view-projection product is computed once per size change from the view matrix set in
        // onContextCreated; render only reads it.
        Matrix.setIdentityM(mVpMatrix, 0);
        Matrix.multiplyMM(
                mVpMatrix,
                0,
                mProjectionMatrix,
                0,
                mViewMatrix,
                0);
    }

    @Override
    @WorkerThread
    public synchronized void render()
    {
        if (mLine != null && mDrone != null) {
            // Draw line first (line should be under point).
            if (mWayPoint != null) {
                // One line object serves both targets: its endpoints are repointed to the
                // waypoint, drawn, then repointed to the POI and drawn again.
                mLine.updateWayPoints(mDrone, mWayPoint);
                mLine.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
            }
            if (mPoi != null) {
                mLine.updateWayPoints(mDrone, mPoi);
                mLine.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
            }
        }

        // Draw POI
        if (mPoi != null) {
            mPoi.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }

        // Draw waypoint
        if (mWayPoint != null) {
            // Drawn last so the waypoint appears above the POI and the lines, since depth testing
            // never rejects fragments.
            mWayPoint.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
    }

    @Override
    public void onContextReleased()
    {
        // The context is already gone, so GL objects are not deleted; each resource is only
        // flagged as not created so the next onContextCreated builds it again.
        if (mWayPoint != null || mPoi != null || mLine != null || mDrone != null) {
            final List<IGLResources> resourcesToDelete = objectsToResourcesList();

            // The drone is not part of objectsToResourcesList, so it is appended here.
            if (mDrone != null) {
                resourcesToDelete.add(mDrone);
            }

            final int size = resourcesToDelete.size();
            for (int it = 0; it < size; it++) {
                IGLResources resources = resourcesToDelete.get(it);
                resources.markResourcesCreated(false);
            }
        }

        mBitmapCache.clear();
        mGlContextCreated = false;
    }


    // MANAGE PoI

    public boolean hasPoi()
    {
        return mPoi != null;
    }

    public boolean isPoiDragging()
    {
        // Reads mPoi without a null check, so callers must first see hasPoi() return true.
        return mPoi.isDragging();
    }

    public void addPoi(@NonNull final TapModePoint wayPoint)
    {
        // While the current POI is being dragged, a new POI is ignored instead of replacing it.
        if (mPoi != null && mPoi.isDragging()) {
            return;
        }

        // Any existing POI is removed first, so at most one POI exists.
        removePoi();

        final Bitmap bitmap = mBitmapCache.load(R.drawable.tapmode_poi);
        final float normalizedSize = 90.0f * mDensityFactor;

        mPoi = addTapModePoint(wayPoint, normalizedSize, bitmap, R.color.tapmode_poi_color, GLTapModePoint.POI);

        computePoiPosition();
    }

    public void removePoi()
    {
        if (mPoi != null) {
            // Delete GL resources if needed
            mGlThreadInterface.runOnGLThread(new GLResourcesDeletor(mPoi));
            // Finally remove poi from the scene
            synchronized (this) {
                mPoi = null;
            }
        }
    }

    public void updatePoiAltitude(float value)
    {
        if (mPoi != null) {
            // The altitude is truncated toward zero: 12.7 shows "12" and -0.5 shows "0".
            mPoi.updatePrimaryText(String.valueOf((int) value));

            final GLTexture texture = mPoi.getTexture();
            // Re-uploads only a texture that already exists on the GPU; otherwise nothing is
            // queued here.
            if (texture != null && texture.isCreated()) {
                // Update texture
                mGlThreadInterface.runOnGLThread(new GLResourcesUpdator(mResources, texture));
            }
        }
    }

    public void onPoiMoved()
    {
        computePoiPosition();
    }

// WAYPOINT

    public void addWayPoint(@NonNull final TapModePoint wayPoint)
    {
        removeWayPoint();

        final Bitmap centerTexture = mBitmapCache.load(R.drawable.tapmode_waypoint);
        final float normalizedSize = 90.0f * mDensityFactor;

        mWayPoint = addTapModePoint(wayPoint, normalizedSize, centerTexture, R.color.tapmode_waypoint_color, GLTapModePoint.WAYPOINT);

        computeWayPointPosition();
    }

    /**
     * Builds a point with the product's altitude bounds and the current object shader, which may
     * still be null before the context exists; it connects the drone to the new point when a drone
     * is present. GL creation is queued only when a context exists, since onContextCreated handles
     * the other case.
     */
    private GLTapModePoint addTapModePoint(@NonNull final TapModePoint wayPoint, final float normalizedSize, @Nullable final Bitmap centerTexture, @ColorRes final int frontColor, final int pointTYpe)
    {
        final float wpMinAltitude = mPlanProductCharacteristics.getMinAltitude();
        final float wpMaxAltitude = mPlanProductCharacteristics.getMaxAltitude();

        final GLTapModePoint point = new GLTapModePoint(
                mContext, wayPoint, normalizedSize, mObjectShader, centerTexture, frontColor, pointTYpe, wpMinAltitude, wpMaxAltitude
        );

        // Create line between drone and WP
        if (mDrone != null) {
            // This replaces mLine, so the line always leads to the most recently added point.
            addLine(mDrone, point);
        }

        if (mGlContextCreated) {
            mGlThreadInterface.runOnGLThread(new GLResourcesCreator(mResources, point));
        }

        return point;
    }

    public void onWayPointMoved()
    {
        computeWayPointPosition();
    }

    public void updateWayPointAltitude(float value)
    {
        updateWayPointGraphics(String.valueOf((int) value));
    }

    public void updateWayPointGraphics(@Nullable String text)
    {
        if (mWayPoint != null) {
            // The color is refreshed from altitude before the text, and the texture upload below
            // is queued after both, so the upload carries the new color and text.
            mWayPoint.setColorFromAltitude();

            if (text != null) {
                mWayPoint.updatePrimaryText(text);
            } else {
                // A null text makes the point generate its own label.
                mWayPoint.updatePrimaryText(mWayPoint.generatePrimaryText());
            }

            final GLTexture texture = mWayPoint.getTexture();
            if (texture != null && texture.isCreated()) {
                // Update texture
                mGlThreadInterface.runOnGLThread(new GLResourcesUpdator(mResources, texture));
            }
        }
    }

    public void removeWayPoint()
    {
        if (mWayPoint != null) {
            // Delete GL resources if needed
            mGlThreadInterface.runOnGLThread(new GLResourcesDeletor(mWayPoint));
            // Finally remove waypoint from the scene
            synchronized (this) {
                mWayPoint = null;
            }
        }
    }

    // LINE

    public void addLine(@NonNull GLDrone glDrone, @NonNull final GLTapModePoint glTapModePoint)
    {
        // Only one line is kept; a new one replaces mLine, and its color follows the target
        // point's front color.
        final GLTapModeLine wayPointsLine = new GLTapModeLine(mLineShader, glDrone, glTapModePoint, mDensityFactor, glTapModePoint.getWayPointFrontColor());
        synchronized (this) {
            mLine = wayPointsLine;
        }
        if (mGlContextCreated) {
            mGlThreadInterface.runOnGLThread(new GLResourcesCreator(mResources, wayPointsLine));
        }
    }

    // DRONE

    public void addDrone(@NonNull DroneModel droneModel)
    {
        // A second call is ignored while a drone exists; removeDrone must run first to replace it.
        if (mDrone != null) {
            return;
        }

        final float normalizedSize = 300f * mDensityFactor;

        synchronized (this) {
            // Created under the monitor so render never sees a half-assigned drone field; the
            // drone gets the product's maximum altitude.
            mDrone = new GLDrone(
                    mContext,
                    mObjectShader,
                    droneModel.getPosition(),
                    (float) droneModel.getRelativeAltitude(),
                    droneModel.getType(),
                    mBitmapCache,
                    normalizedSize,
                    mPlanProductCharacteristics.getMaxAltitude(),
                    true
            );
        }
        // Compute drone position in the viewport
        mDrone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, getCameraNormalizedTilt(), getCameraZoomFactor(), mMinified, isCenteredOnDrone());

        // The line goes to the waypoint when both targets exist and falls back to the POI
        // otherwise.
        if (mWayPoint != null) {
            addLine(mDrone, mWayPoint);
        } else if (mPoi != null) {
            addLine(mDrone, mPoi);
        }

        if (mGlContextCreated) {
            mGlThreadInterface.runOnGLThread(new GLResourcesCreator(mResources, mDrone));
        }
    }

    public void removeDrone()
    {
        if (mDrone != null) {
            // Delete GL resources if needed
            mGlThreadInterface.runOnGLThread(new GLResourcesDeletor(mDrone));
            // Finally remove drone from the scene
            synchronized (this) {
                mDrone = null;
            }
        }
    }

    /**
     * Also public, so bitmaps can be reloaded outside context creation; each object pulls its
     * bitmap through mBitmapCache.
     */
    public void restoreBitmaps()
    {
        if (mWayPoint != null) {
            final Bitmap centerTexture = mBitmapCache.load(R.drawable.tapmode_waypoint);
            mWayPoint.updateBitmaps(centerTexture);
        }
        if (mPoi != null) {
            final Bitmap poiBitmap = mBitmapCache.load(R.drawable.tapmode_poi);
            mPoi.updateBitmaps(poiBitmap);
        }

        if (mDrone != null) {
            mDrone.updateTextureBitmap(mBitmapCache.load(mDrone.getTextureResId()));
        }
    }

    @Override
    public void onMapCameraChanged(@NonNull IProjection mapProjection, @NonNull CameraPosition mapCameraPosition)
    {
        mMapProjection = mapProjection;
        mMapCameraPosition = mapCameraPosition;
        computeObjectsPosition();
    }

    // ACCESSORS

    @NonNull
    public GLTapModePoint getPoi()
    {
        return mPoi;
    }

    @Nullable
    public GLTapModePoint getWayPoint()
    {
        return mWayPoint;
    }

    @NonNull
    public GLTapModeLine getLine()
    {
        return mLine;
    }

    // HELPERS

    public void computeWayPointPosition()
    {
        // Unlike computeObjectsPosition, this runs even before any map projection or camera has
        // been received.
        if (mWayPoint != null) {
            mWayPoint.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter);
        }
    }

    private void computePoiPosition()
    {
        if (mPoi != null) {
            mPoi.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter);
        }
    }

    public void computeObjectsPosition()
    {
        // Positions need both the projection and the camera, so nothing moves until
        // onMapCameraChanged has run once.
        if (mMapProjection == null || mMapCameraPosition == null) {
            return;
        }
        computeWayPointPosition();
        computePoiPosition();
        if (mDrone != null) {
            mDrone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, getCameraNormalizedTilt(), getCameraZoomFactor(), mMinified, isCenteredOnDrone());
        }
    }

    public boolean updateDronePosition(@NonNull DroneModel.Position droneModelPosition, double relativeAltitude)
    {
        // Returns true only when a drone exists and its position or relative altitude actually
        // changed.
        if (mDrone == null) { return false; }

        // Both updates run before the check, so the altitude is stored even when the position is
        // unchanged.
        final boolean positionUpdated = mDrone.getPosition().update(droneModelPosition);
        final boolean relativeAltitudeUpdated = mDrone.updateRelativeAltitude((float) relativeAltitude);

        if (!positionUpdated && !relativeAltitudeUpdated) { return false; }

        // Compute drone position in the viewport
        mDrone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, getCameraNormalizedTilt(), getCameraZoomFactor(), mMinified, isCenteredOnDrone());

        return true;
    }

    private float getCameraZoomFactor()
    {
        // Each zoom step doubles the factor: zoom 11 gives twice the value of zoom 10. With no
        // camera yet, ZOOM_DEFAULT is used.
        return (MapConstants.WORLD_SIZE_AT_ZOOM_0 * (float) Math.pow(2, (mMapCameraPosition != null ? mMapCameraPosition.zoom : MapConstants.ZOOM_DEFAULT))) / MapConstants.EARTH_PERIMETER_AT_EQUATOR;
    }

    private float getCameraNormalizedTilt()
    {
        // Tilt is divided by 67.5, so a tilt of 45 gives about 0.667; with no camera the result is
        // 1.0.
        return (mMapCameraPosition != null ? mMapCameraPosition.tilt / 67.5f : 1.0f);
    }

    public void clear()
    {
        // Drops the waypoint, the POI and the line without queueing deletion of their GL
        // resources; the drone is kept.
        if (mWayPoint != null || mPoi != null || mLine != null) {
            synchronized (this) {
                mWayPoint = null;
                mPoi = null;
                mLine = null;
            }
        }
    }

    private List<IGLResources> objectsToResourcesList()
    {
        // A fresh list is returned so onContextReleased can append the drone to it.
        final List<IGLResources> list = new ArrayList<>();

        if (mWayPoint != null) {
            list.add(mWayPoint);
        }
        if (mPoi != null) {
            list.add(mPoi);
        }
        if (mLine != null) {
            list.add(mLine);
        }
        return list;
    }

    // GETTERS

    @NonNull
    public GlScreenUnitConverter getUnitConverter()
    {
        return mUnitConverter;
    }

    // SETTERS

    public void setMinified(boolean minified)
    {
        // Takes effect on the drone's next position computation.
        mMinified = minified;
    }

    public void setCenterOn(final int centerOn)
    {
        mCenterOn = centerOn;
    }

    // 1: centered on the drone
    private boolean isCenteredOnDrone()
    {
        return (mCenterOn == MapController.CENTER_ON_DRONE);
    }

    // 2: centered on the user
    private boolean isCenteredOnUser()
    {
        return (mCenterOn == MapController.CENTER_ON_USER);
    }
}
