package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPSpeed;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPStraight;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPTurn;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the path that the actions of a road plan make the robot follow, seen from above: it
 * starts at the middle going up, drives along the straight moves at the speed last set, and turns
 * on the turns; every other action is a dot where it happens. The user moves the view with one
 * finger and zooms it with two; at the end of each gesture the plan's listener hears of the new
 * zoom and offsets, which are kept with the plan.
 */
public class ARSimulatorFragment extends ARFragment
{
    /** Hears that the user moved or zoomed the view of the plan. */
    public interface OnPlanChangedListener
    {
        void onPlanChanged(float zoom, float xOffset, float yOffset);
    }

    /**
     * Bundle keys. They keep the layout, the ids and the view's place when the fragment is
     * recreated.
     */
    private static final String SIMULATOR_LAYOUT_ID_KEY = "SIMULATOR_LAYOUT_ID_KEY";
    private static final String SIMULATOR_LAYOUT_ELEMENTS_LIST_ID_KEY = "SIMULATOR_LAYOUT_ELEMENTS_LIST_ID_KEY";
    private static final String SIMULATOR_ZOOM_KEY = "SIMULATOR_ZOOM_KEY";
    private static final String SIMULATOR_X_OFFSET_KEY = "SIMULATOR_X_OFFSET_KEY";
    private static final String SIMULATOR_Y_OFFSET_KEY = "SIMULATOR_Y_OFFSET_KEY";

    private ARTimelineViewController parent;
    private int layoutId;
    private ArrayList<Integer> layoutElementListIds = new ArrayList<Integer>();
    private OnPlanChangedListener onPlanChangedListener;

    private List<?> actions = new ArrayList<Object>();
    private float zoom = 1;
    private float xOffset;
    private float yOffset;
    private SimulatorView simulatorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a saved state, the layout id and element ids must already be set through
        // setLayoutId and getLayoutElementListIds before the view is made.
        if (savedInstanceState != null)
        {
            layoutId = savedInstanceState.getInt(SIMULATOR_LAYOUT_ID_KEY);
            layoutElementListIds = savedInstanceState.getIntegerArrayList(SIMULATOR_LAYOUT_ELEMENTS_LIST_ID_KEY);
            // Defaults to 1, so a bundle without a zoom never gives a zero scale.
            zoom = savedInstanceState.getFloat(SIMULATOR_ZOOM_KEY, 1);
            xOffset = savedInstanceState.getFloat(SIMULATOR_X_OFFSET_KEY);
            yOffset = savedInstanceState.getFloat(SIMULATOR_Y_OFFSET_KEY);
        }

        // Inflated unattached; the fragment manager adds it to the container.
        View rootView = inflater.inflate(layoutId, container, false);

        // The plan is drawn in the first of the layout elements that is a simulator view.
        simulatorView = null;
        for (int id : layoutElementListIds)
        {
            View element = rootView.findViewById(id);
            if ((simulatorView == null) && (element instanceof SimulatorView))
            {
                simulatorView = (SimulatorView) element;
                // The view reads the zoom, offsets and actions straight from this fragment and
                // writes the gestures back into it.
                simulatorView.fragment = this;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Once the view is gone, setActions and setView only keep their values and refresh draws
        // nothing.
        simulatorView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(SIMULATOR_LAYOUT_ID_KEY, layoutId);
        outState.putIntegerArrayList(SIMULATOR_LAYOUT_ELEMENTS_LIST_ID_KEY, layoutElementListIds);
        outState.putFloat(SIMULATOR_ZOOM_KEY, zoom);
        outState.putFloat(SIMULATOR_X_OFFSET_KEY, xOffset);
        outState.putFloat(SIMULATOR_Y_OFFSET_KEY, yOffset);
        super.onSaveInstanceState(outState);
    }

    /** Shows the path of these actions; the list is kept, so call again when it changes. */
    public void setActions(List<?> actions)
    {
        // Every item must be an ARTimelineAction, since onDraw casts each one.
        this.actions = actions;
        refresh();
    }

    /** Places the view of the plan, as kept with a plan. */
    public void setView(float zoom, float xOffset, float yOffset)
    {
        // Unlike a pinch, this takes any zoom without limits and tells no listener.
        this.zoom = zoom;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        refresh();
    }

    public float getZoom()
    {
        return zoom;
    }

    public float getXOffset()
    {
        return xOffset;
    }

    public float getYOffset()
    {
        return yOffset;
    }

    public void setParent(ARTimelineViewController parent)
    {
        this.parent = parent;
    }

    public void setLayoutId(int layoutId)
    {
        this.layoutId = layoutId;
    }

    public ArrayList<Integer> getLayoutElementListIds()
    {
        return layoutElementListIds;
    }

    public void setOnPlanChangedListener(OnPlanChangedListener listener)
    {
        this.onPlanChangedListener = listener;
    }

    private void refresh()
    {
        if (simulatorView != null)
        {
            simulatorView.invalidate();
        }
    }

    private void onViewMoved()
    {
        // Called once per gesture, not on setView, so values set by code are not echoed back.
        if (onPlanChangedListener != null)
        {
            onPlanChangedListener.onPlanChanged(zoom, xOffset, yOffset);
        }
    }

    /**
     * The view the path is drawn in, named in the simulator's layout.
     */
    public static class SimulatorView extends View
    {
        /** Length of a one second straight move at full speed, in pixels at zoom 1. */
        private static final float FULL_SPEED_LENGTH = 200;
        /**
         * Speed used until the first speed action. It is on that action's scale, where 100 is full
         * speed.
         */
        private static final float DEFAULT_SPEED = 50;
        private static final float MIN_ZOOM = 0.1f;
        /**
         * A pinch keeps the zoom between these bounds.
         */
        private static final float MAX_ZOOM = 10;

        private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint actionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scaleDetector;
        /**
         * Set by onCreateView; while null, the view draws nothing and ignores touches.
         */
        private ARSimulatorFragment fragment;
        private float lastX;
        private float lastY;

        public SimulatorView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeWidth(4);
            pathPaint.setColor(Color.WHITE);
            actionPaint.setColor(Color.YELLOW);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
            {
                @Override
                public boolean onScale(ScaleGestureDetector detector)
                {
                    // The factor multiplies, then clamps. For example, zoom 8 pinched by 1.5 gives
                    // 12, which is held at 10.
                    fragment.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fragment.zoom * detector.getScaleFactor()));
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            if (fragment == null)
            {
                return;
            }
            canvas.save();
            // The offsets are applied before the scale, so they stay in screen pixels at any zoom.
            canvas.translate(getWidth() / 2f + fragment.xOffset, getHeight() / 2f + fragment.yOffset);
            canvas.scale(fragment.zoom, fragment.zoom);

            // Heading in degrees, clockwise from up.
            float x = 0;
            float y = 0;
            float heading = 0;
            float speed = DEFAULT_SPEED;
            Path path = new Path();
            path.moveTo(x, y);
            ArrayList<float[]> dots = new ArrayList<float[]>();
            for (Object item : fragment.actions)
            {
                ARTimelineAction action = (ARTimelineAction) item;
                if (action instanceof TimelineActionRPStraight)
                {
                    // For example, a value of 2 at speed 50 gives 2 × 50 / 100 × 200 = 200 px at
                    // zoom 1.
                    float length = firstValue(action) * speed / 100 * FULL_SPEED_LENGTH;
                    // Screen y grows downward, so up is minus cos. A heading of 90 moves right
                    // along x.
                    x += length * (float) Math.sin(Math.toRadians(heading));
                    y -= length * (float) Math.cos(Math.toRadians(heading));
                    path.lineTo(x, y);
                }
                else if (action instanceof TimelineActionRPTurn)
                {
                    // Turns add up; a speed action below replaces the speed instead.
                    heading += firstValue(action);
                }
                else if (action instanceof TimelineActionRPSpeed)
                {
                    speed = firstValue(action);
                }
                else
                {
                    // Other actions mark the point reached so far. They are drawn after the path,
                    // so they sit on top of it.
                    dots.add(new float[]{x, y});
                }
            }
            canvas.drawPath(path, pathPaint);
            for (float[] dot : dots)
            {
                // The radius is divided by the zoom, so the dots stay 8 px on screen at any zoom.
                // The start circle stays 12 px.
                canvas.drawCircle(dot[0], dot[1], 8 / fragment.zoom, actionPaint);
            }
            canvas.drawCircle(0, 0, 12 / fragment.zoom, pathPaint);
            canvas.restore();
        }

        private static float firstValue(ARTimelineAction action)
        {
            // A straight, turn or speed action whose first value is missing or not a Float throws
            // here while drawing.
            return (Float) action.getValues().get(0).getValue();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            if (fragment == null)
            {
                return false;
            }
            // Every event goes to the detector first, so isInProgress is current for the move
            // below.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // One finger moves the view; while two zoom it, the move waits.
                    if (!scaleDetector.isInProgress() && (event.getPointerCount() == 1))
                    {
                        fragment.xOffset += event.getX() - lastX;
                        fragment.yOffset += event.getY() - lastY;
                        invalidate();
                    }
                    // The last point follows the finger even while zooming, so the view does not
                    // jump when the move resumes.
                    lastX = event.getX();
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // The finger that stays goes on moving the view from where it is.
                    int stays = (event.getActionIndex() == 0) ? 1 : 0;
                    lastX = event.getX(stays);
                    lastY = event.getY(stays);
                    break;

                case MotionEvent.ACTION_UP:
                    // Only the last finger up reports, with the zoom and offsets together.
                    fragment.onViewMoved();
                    break;
            }
            // Returning true keeps the moves of a gesture coming after its down event.
            return true;
        }
    }
}
