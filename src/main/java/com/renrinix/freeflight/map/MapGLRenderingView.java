/*
 * Hosts MapGLRenderer on a non-opaque GL texture view and passes scene setup, snapshot requests
 * and render flags through to it. Each flag setter and each snapshot request also asks for a new
 * frame, so the change is drawn. runOnGLThread queues work from other threads onto the render
 * thread.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.renrinix.engine3d.GLExtensionsSupport;
import com.renrinix.engine3d.GLThreadInterface;
import com.renrinix.engine3d.listener.OnSnapshotReadyListener;
import com.renrinix.freeflight.flightplan.ui.FlightPlanGlScene;
import com.renrinix.freeflight.map.gl.DronesInfosGlScene;
import com.renrinix.freeflight.tapmode.TapModeGlScene;

public class MapGLRenderingView extends GLTextureView implements GLThreadInterface
{
    private static final String TAG = "GLRenderingView";

    private static final int OPENGL_ES_VERSION = 2;

    private final MapGLRenderer mRenderer;


    public MapGLRenderingView( Context context )
    {
        super( context );

        mRenderer = new MapGLRenderer();
        init();
    }

    public MapGLRenderingView( Context context, AttributeSet attrs )
    {
        super( context, attrs );

        mRenderer = new MapGLRenderer();
        init();
    }

    private void init()
    {
        setEGLContextClientVersion( OPENGL_ES_VERSION );
        // Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil. The alpha
        // channel, together with setOpaque(false), lets the map beneath show through areas the
        // scenes leave undrawn.
        setEGLConfigChooser( 8, 8, 8, 8, 16, 0 );

        setOpaque( false );
        setRenderer( mRenderer );
    }

    public void destroy()
    {
        // Calls the renderer directly on the caller's thread rather than queueing the release onto
        // the GL thread.
        mRenderer.release();
    }

    public void setScene( @NonNull DronesInfosGlScene dronesInfosGlScene, @Nullable FlightPlanGlScene flightPlanGlScene, @Nullable TapModeGlScene tapModeGlScene )
    {
        mRenderer.setScene( dronesInfosGlScene, flightPlanGlScene, tapModeGlScene );
    }

    @Override
    public void runOnGLThread( @NonNull Runnable r )
    {
        queueEvent( r );
    }

    public void snapshot( OnSnapshotReadyListener onSnapshotReadyListener )
    {
        // Visibility is forced to VISIBLE around the render request and restored right after.
        // requestRender only schedules a frame, so the capture runs later on the GL thread, in the
        // first frame that draws the flight plan.
        final int visibility = getVisibility();
        if ( visibility != VISIBLE )
        {
            setVisibility( VISIBLE );
        }

        mRenderer.snapshot( onSnapshotReadyListener );
        requestRender();

        if ( visibility != VISIBLE )
        {
            setVisibility( visibility );
        }
    }

    public GLExtensionsSupport getGLExtensionsSupport()
    {
        return mRenderer.getGLExtensionsSupport();
    }

    /**
     * The flag is written from the caller's thread and then a frame is requested, so the scene
     * appears or disappears without waiting for another redraw.
     */
    public void setMustRenderFlightPlan( boolean mustRenderFlightPlan )
    {
        mRenderer.setMustRenderFlightPlan( mustRenderFlightPlan );
        requestRender();
    }

    public void setMustRenderTapMode( boolean mustRenderTapMode )
    {
        mRenderer.setMustRenderTapMode( mustRenderTapMode );
        requestRender();
    }

    public void setMustRender( boolean mustRender )
    {
        mRenderer.setMustRender( mustRender );
        requestRender();
    }
}
