/*
 * Draws up to three GL scenes over the map each frame and forwards surface creation, resize and
 * release to each of them. The drones-info scene must be set through setScene before the surface
 * is created, because every callback calls it without a null check. The flight-plan and tap-mode
 * scenes are optional and skipped when null. Three flags, all true by default, gate what is drawn.
 * A pending snapshot listener is served in the next frame that draws the flight plan.
 */
package com.renrinix.freeflight.map;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.engine3d.GLExtensionsSupport;
import com.renrinix.engine3d.bitmaps.BitmapWriter;
import com.renrinix.engine3d.listener.OnSnapshotReadyListener;
import com.renrinix.freeflight.flightplan.ui.FlightPlanGlScene;
import com.renrinix.freeflight.map.gl.DronesInfosGlScene;
import com.renrinix.freeflight.tapmode.TapModeGlScene;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapGLRenderer implements GLSurfaceView.Renderer
{
    @Nullable
    private DronesInfosGlScene  mDronesInfosGlScene;
    @Nullable
    private FlightPlanGlScene   mFlightPlanGlScene;
    @Nullable
    private TapModeGlScene   mTapModeGlScene;
    @NonNull
    private final GLExtensionsSupport mGlExtensionsSupport;
    /**
     * Listener waiting for a one-shot capture. It is set by snapshot and cleared in onDrawFrame
     * once it has received a bitmap.
     */
    @Nullable
    private OnSnapshotReadyListener mOnSnapshotReadyListener;

    /**
     * Master switch: when false, each frame is only cleared and no scene is drawn.
     */
    private boolean                 mMustRender                  = true;
    private boolean                 mMustRenderFlightPlan        = true;
    private boolean                 mMustRenderTapMode       = true;

    public MapGLRenderer()
    {
        mGlExtensionsSupport = new GLExtensionsSupport();
    }

    public void setScene( @NonNull DronesInfosGlScene dronesInfosGlScene, @Nullable FlightPlanGlScene flightPlanGlScene,  @Nullable TapModeGlScene tapModeGlScene )
    {
        mDronesInfosGlScene = dronesInfosGlScene;
        mFlightPlanGlScene = flightPlanGlScene;
        mTapModeGlScene = tapModeGlScene;
    }

    @Override
    public void onSurfaceCreated( GL10 unused, EGLConfig config )
    {
        // Extension support is initialized on the new context before any scene sets up its own
        // resources.
        mGlExtensionsSupport.initialize();
        mDronesInfosGlScene.onContextCreated();
        if ( mFlightPlanGlScene != null )
        {
            mFlightPlanGlScene.onContextCreated();
        }
        if ( mTapModeGlScene != null )
        {
            mTapModeGlScene.onContextCreated();
        }
    }

    @Override
    public void onSurfaceChanged( GL10 unused, int width, int height )
    {
        mDronesInfosGlScene.onContextChanged( width, height );
        if ( mFlightPlanGlScene != null )
        {
            mFlightPlanGlScene.onContextChanged( width, height );
        }
        if ( mTapModeGlScene != null )
        {
            mTapModeGlScene.onContextChanged( width, height );
        }
    }

    @Override
    public void onDrawFrame( GL10 unused )
    {
        // Both buffers are cleared every frame, even when rendering is off, so content from an
        // earlier frame does not remain.
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );

        if ( mMustRender )
        {
            if ( mFlightPlanGlScene != null && mMustRenderFlightPlan )
            {
                mFlightPlanGlScene.render();
                // The capture reads the framebuffer right after the flight plan is drawn, from 0,0
                // at that scene's width and height, so it holds only the flight plan. While the
                // flight plan is null or hidden, or mMustRender is false, the request stays
                // pending.
                if ( mOnSnapshotReadyListener != null )
                {
                    mOnSnapshotReadyListener.onSnapshotReady( BitmapWriter.createBitmapFromGLSurface( 0, 0, mFlightPlanGlScene.getWidth(), mFlightPlanGlScene.getHeight() ) );
                    // Clearing the listener makes the capture happen once; later frames skip it.
                    mOnSnapshotReadyListener = null;
                }
            }
            if ( mTapModeGlScene != null && mMustRenderTapMode)
            {
                mTapModeGlScene.render();
            }
            // Drones info is drawn last, after the optional scenes.
            mDronesInfosGlScene.render();
        }
    }

    public void release()
    {
        mDronesInfosGlScene.onContextReleased();
        if ( mFlightPlanGlScene != null )
        {
            mFlightPlanGlScene.onContextReleased();
        }

        if ( mTapModeGlScene != null )
        {
            mTapModeGlScene.onContextReleased();
        }
    }

    /**
     * Only stores the listener, and the bitmap arrives from a later onDrawFrame, so a frame must
     * be requested afterwards. A second call before that frame replaces the first listener.
     */
    public void snapshot( @NonNull OnSnapshotReadyListener onSnapshotReadyListener )
    {
        mOnSnapshotReadyListener = onSnapshotReadyListener;
    }

    @NonNull
    public GLExtensionsSupport getGLExtensionsSupport()
    {
        return mGlExtensionsSupport;
    }

    public void setMustRenderFlightPlan( boolean mustRenderFlightPlan )
    {
        mMustRenderFlightPlan = mustRenderFlightPlan;
    }

    public void setMustRenderTapMode( boolean mustRenderTapMode )
    {
        mMustRenderTapMode = mustRenderTapMode;
    }

    public void setMustRender( boolean mustRender )
    {
        mMustRender = mustRender;
    }
}
