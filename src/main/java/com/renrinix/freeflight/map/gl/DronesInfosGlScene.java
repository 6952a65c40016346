/*
 * Keeps up to three markers over the map (home, user and drone) and draws them with one textured
 * shader in an orthographic view where one unit is one pixel. Callers add, update and remove
 * markers from their own thread. Each add replaces the old marker, places the new one from the
 * last map projection and camera position, and queues creation of its GL resources on the GL
 * thread once a context exists. Each remove queues deletion of those resources. Context creation
 * gives markers that already exist the shader and their resources. Context release marks them as
 * having none and empties the bitmap cache.
 */
package com.renrinix.freeflight.map.gl;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.maps.model.CameraPosition;
import com.renrinix.engine3d.GLCamera;
import com.renrinix.engine3d.GLExtensionsSupport;
import com.renrinix.engine3d.GLProjection;
import com.renrinix.engine3d.GLResourcesCreator;
import com.renrinix.engine3d.GLResourcesDeletor;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.GLShaderFactory;
import com.renrinix.engine3d.GLThreadInterface;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.Scene;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.GLBitmapCache;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.ui.MapCameraAnimation;
import com.renrinix.freeflight.map.IProjection;

/**
 * GL scene of the markers drawn over every map: the home, the user and the drone. Markers are made
 * on the caller's thread; their GL resources are made and deleted on the GL thread, or when the
 * context is created.
 */
public class DronesInfosGlScene extends Scene implements MapCameraAnimation.CameraChangedListener
{
    /**
     * Values for mCenterOn. Only the matching marker gets true as the centring flag of
     * computePosition; any other value, including the default 0, centres none.
     */
    private static final int CENTER_ON_DRONE = 1;
    private static final int CENTER_ON_USER = 2;

    @NonNull
    private final Context mContext;
    @NonNull
    private final Resources mResources;
    @NonNull
    private final GLThreadInterface mGlThreadInterface;
    /**
     * Scales marker sizes: 20 times it for home and user, 25 times it for the drone, so a factor
     * of 2 gives 40 and 50.
     */
    private final float mDensityFactor;
    /**
     * Read on every position compute; setMinified only stores it, so markers follow it at their
     * next computePosition.
     */
    private boolean mMinified;
    private int mCenterOn;
    @NonNull
    private final GLBitmapCache mBitmapCache;
    @NonNull
    private final GlScreenUnitConverter mUnitConverter;

    @Nullable
    private GLHome mHome;
    @Nullable
    private GLUser mUser;
    @Nullable
    private GLDrone mDrone;

    /**
     * Null until the first onMapCameraChanged; markers placed before then get null passed through.
     */
    @Nullable
    private IProjection mMapProjection;
    @Nullable
    private CameraPosition mMapCameraPosition;
    /**
     * Null until onContextCreated loads it, or after a failed load. Markers built earlier get null
     * here and receive the shader in onContextCreated.
     */
    @Nullable
    private GLShader mObjectShader;
    /**
     * Gates createResources. While it is false nothing is queued, because onContextCreated makes
     * resources for every marker present at that time.
     */
    private boolean mGlContextCreated;

    public DronesInfosGlScene(@NonNull Context context, @NonNull GLThreadInterface glThreadInterface, float densityFactor,
                              @NonNull GLExtensionsSupport glExtensionsSupport, boolean minified)
    {
        mContext = context;
        mResources = context.getResources();
        mGlThreadInterface = glThreadInterface;
        mDensityFactor = densityFactor;
        mMinified = minified;
        mBitmapCache = new GLBitmapCache(mResources, glExtensionsSupport);
        mUnitConverter = new GlScreenUnitConverter();
    }

    //region Scene

    @Override
    @WorkerThread
    public void onContextCreated()
    {
        // Transparent clear and source-alpha blending, so only the markers cover the map beneath.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Camera at z = 5 looking at the origin with y up. The view matrix is set only here and
        // reused by every later projection change.
        mCamera = new GLCamera(0.0f, 0.0f, 5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setLookAtM(mViewMatrix, 0, mCamera.mPosX, mCamera.mPosY, mCamera.mPosZ,
                mCamera.mLookAtX, mCamera.mLookAtY, mCamera.mLookAtZ, mCamera.mUpX, mCamera.mUpY, mCamera.mUpZ);

        // When the load gives null, no marker gets a shader or resources, yet mGlContextCreated
        // still becomes true below.
        mObjectShader = GLShaderFactory.load(mResources, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader);
        if (mObjectShader != null)
        {
            mObjectShader.enable();
            // Attribute and uniform locations are fetched with the program enabled, then it is
            // disabled again.
            mObjectShader.retrieveAttribute("aPosition");
            mObjectShader.retrieveAttribute("aTexCoord");
            mObjectShader.retrieveUniform("uMvpMatrix");
            mObjectShader.retrieveUniform("uTextureSampler");
            mObjectShader.disable();

            // Uses the same lock as render and the marker swaps, so the fields stay put while
            // their resources are made.
            synchronized (this)
            {
                if (mHome != null)
                {
                    mHome.setShader(mObjectShader);
                    mHome.createGLResources(mResources);
                }
                if (mUser != null)
                {
                    mUser.setShader(mObjectShader);
                    mUser.createGLResources(mResources);
                }
                if (mDrone != null)
                {
                    mDrone.setShader(mObjectShader);
                    mDrone.createGLResources(mResources);
                }
            }
        }
        mGlContextCreated = true;
    }

    @Override
    @WorkerThread
    public void onContextChanged(int width, int height)
    {
        // The converter is given the scene's mWidth2 and mHeight2 after the superclass has handled
        // the new size.
        super.onContextChanged(width, height);
        mUnitConverter.updateScreenSize(mWidth2, mHeight2);
        GLES20.glViewport(0, 0, width, height);
        // One ortho unit is one pixel, as in the other map scenes.
        final float rr = width / (float) height;
        final int rh = height / 2;
        final int rw = (int) (rr * rh);
        mProjection = new GLProjection(-rw, rw, -rh, rh, -rh, rh);
        Matrix.orthoM(mProjectionMatrix, 0, mProjection.mLeft, mProjection.mRight, mProjection.mBottom,
                mProjection.mTop, mProjection.mNear, mProjection.mFar);
        Matrix.setIdentityM(mVpMatrix, 0);
        // VP = projection × view; each marker's draw gets it along with both parts.
        Matrix.multiplyMM(mVpMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        // The new screen size moves every marker, so all positions are recomputed here.
        computeObjectsPosition();
    }

    @Override
    @WorkerThread
    public synchronized void render()
    {
        // Drawn as home, user, then drone, so with blending the drone ends on top where they
        // overlap.
        if (mHome != null)
        {
            mHome.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
        if (mUser != null)
        {
            mUser.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
        if (mDrone != null)
        {
            mDrone.draw(mVpMatrix, mViewMatrix, mProjectionMatrix);
        }
    }

    /**
     * Makes no GL calls. Markers are only flagged as lacking resources and cached bitmaps are
     * dropped, so the next onContextCreated makes them again.
     */
    @Override
    public synchronized void onContextReleased()
    {
        if (mHome != null)
        {
            mHome.markResourcesCreated(false);
        }
        if (mUser != null)
        {
            mUser.markResourcesCreated(false);
        }
        if (mDrone != null)
        {
            mDrone.markResourcesCreated(false);
        }
        mBitmapCache.clear();
        mGlContextCreated = false;
    }

    //endregion Scene

    public void setMinified(boolean minified)
    {
        mMinified = minified;
    }

    /**
     * Takes CENTER_ON_DRONE or CENTER_ON_USER; positions are recomputed at once so the new
     * centring shows without waiting for a camera change.
     */
    public void setCenterOn(int centerOn)
    {
        mCenterOn = centerOn;
        computeObjectsPosition();
    }

    /**
     * Keeps the map's latest projection and camera for all later placements and repositions every
     * marker with them.
     */
    @Override
    public void onMapCameraChanged(@NonNull IProjection projection, @NonNull CameraPosition position)
    {
        mMapProjection = projection;
        mMapCameraPosition = position;
        computeObjectsPosition();
    }

    //region Home

    public boolean hasHome()
    {
        return mHome != null;
    }

    public void addHome(@NonNull DroneModel.Position position)
    {
        // The marker is built before the old one is removed, with the shader as it is now, which
        // may still be null.
        final GLHome home = new GLHome(mContext, mObjectShader, position, mBitmapCache, 20.0f * mDensityFactor);
        // Deletion of the old marker's resources is queued before the new marker is published.
        removeHome();
        synchronized (this)
        {
            mHome = home;
        }
        // Placed outside the lock; resources are queued only if a context exists, otherwise
        // onContextCreated makes them.
        home.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, mMinified);
        createResources(home);
    }

    public void updateHomePosition(@NonNull DroneModel.Position position)
    {
        // update returns whether the position changed; the recompute runs only then.
        if (mHome != null && mHome.getPosition().update(position))
        {
            mHome.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, mMinified);
        }
    }

    public void removeHome()
    {
        final GLHome home = mHome;
        if (home != null)
        {
            synchronized (this)
            {
                mHome = null;
            }
            deleteResources(home);
        }
    }

    //endregion Home

    //region User

    public boolean hasUser()
    {
        return mUser != null;
    }

    public void addUser(@NonNull DroneModel.Position position, boolean isDroneInScope)
    {
        final GLUser user = new GLUser(mContext, mObjectShader, position, mBitmapCache, 20.0f * mDensityFactor, isDroneInScope);
        removeUser();
        synchronized (this)
        {
            mUser = user;
        }
        user.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, mMinified, mCenterOn == CENTER_ON_USER);
        createResources(user);
    }

    public void updateUserPosition(@NonNull DroneModel.Position position)
    {
        if (mUser != null)
        {
            // The yaw stays the one of the compass, given by updateUserRotation.
            final double yaw = mUser.getPosition().getYaw();
            if (mUser.getPosition().update(position))
            {
                mUser.getPosition().updateYaw(yaw);
                mUser.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, mMinified, mCenterOn == CENTER_ON_USER);
            }
        }
    }

    /**
     * The marker's texture tells whether the drone is in the user's scope; it is made again when
     * that changes.
     *
     * @return true if the marker changed
     */
    public boolean updateUserRotation(float userRotation, boolean isDroneInScope)
    {
        if (mUser == null)
        {
            return false;
        }
        boolean changed = false;
        // addUser builds a new marker on the same position object, so the scope texture changes
        // while the place and yaw stay.
        if (mUser.isDroneInScope() != isDroneInScope)
        {
            addUser(mUser.getPosition(), isDroneInScope);
            changed = true;
        }
        // The rotation update comes first in the ||, so it runs on the current mUser even when
        // changed is already true.
        return mUser.updateUserRotation(userRotation) || changed;
    }

    public void removeUser()
    {
        final GLUser user = mUser;
        if (user != null)
        {
            synchronized (this)
            {
                mUser = null;
            }
            deleteResources(user);
        }
    }

    //endregion User

    //region Drone

    public boolean hasDrone()
    {
        return mDrone != null;
    }

    public void addDrone(@Nullable DroneModel droneModel)
    {
        if (droneModel == null)
        {
            return;
        }
        // Connection state is taken once, at creation; a later change needs a new addDrone.
        final GLDrone drone = new GLDrone(mContext, mObjectShader, droneModel.getPosition(), (float) droneModel.getRelativeAltitude(),
                droneModel.getType(), mBitmapCache, 25.0f * mDensityFactor, 0.f,
                droneModel.getConnectionState().isDroneConnected());
        removeDrone();
        synchronized (this)
        {
            mDrone = drone;
        }
        drone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, 0.f, 0.f, mMinified, mCenterOn == CENTER_ON_DRONE);
        createResources(drone);
    }

    public boolean updateDronePosition(@NonNull DroneModel.Position position, double relativeAltitude)
    {
        final GLDrone drone = mDrone;
        if (drone == null)
        {
            return false;
        }
        // Both updates run before the test, so the altitude is stored even when the position also
        // changed. The result is true only when something changed and the marker was placed again.
        final boolean positionUpdated = drone.getPosition().update(position);
        final boolean altitudeUpdated = drone.updateRelativeAltitude((float) relativeAltitude);
        if (!positionUpdated && !altitudeUpdated)
        {
            return false;
        }
        drone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, 0.f, 0.f, mMinified, mCenterOn == CENTER_ON_DRONE);
        return true;
    }

    public void removeDrone()
    {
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

    //endregion Drone

    public void computeObjectsPosition()
    {
        if (mHome != null)
        {
            mHome.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, mMinified);
        }
        if (mUser != null)
        {
            mUser.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, mMinified, mCenterOn == CENTER_ON_USER);
        }
        if (mDrone != null)
        {
            mDrone.computePosition(mMapProjection, mMapCameraPosition, mUnitConverter, 0.f, 0.f, mMinified, mCenterOn == CENTER_ON_DRONE);
        }
    }

    /**
     * Drops the home and user markers; they come back with the next location updates. The drone
     * stays until it is removed.
     */
    public void clear()
    {
        removeHome();
        removeUser();
    }

    /**
     * Queued only once a context exists; earlier markers get their resources in onContextCreated.
     */
    private void createResources(@NonNull IGLResources object)
    {
        if (mGlContextCreated)
        {
            mGlThreadInterface.runOnGLThread(new GLResourcesCreator(mResources, object));
        }
    }

    /**
     * Always queued, with or without a context, and runs on the GL thread.
     */
    private void deleteResources(@NonNull IGLResources object)
    {
        mGlThreadInterface.runOnGLThread(new GLResourcesDeletor(object));
    }
}
