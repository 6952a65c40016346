/*
 * Builds and refreshes timeline cells for flight plan actions and points of interest, reusing a
 * passed-in cell when there is one. Action cells take their text, icon and background from the
 * action. Tilt actions get an icon drawn at run time on a 58-pixel square bitmap: a half-circle
 * outline, a filled sector and a short line pointing at the tilt angle. Point-of-interest cells
 * only have their icon tinted with the point's color.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRecordAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakePictureAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTiltAction;
import com.renrinix.freeflight.util.AlphaColorer;

 @SuppressWarnings("WeakerAccess, unused")
 public class TimelineGroupAdapter {

    @NonNull
    public TimelineActionCell getView(@NonNull TimelineAction action, @Nullable TimelineActionCell convertView, @NonNull ViewGroup parent) {
         if (convertView == null) {
             convertView = new TimelineActionCell(parent.getContext());
         }
         if (action instanceof TimelineTiltAction) {
             final TimelineTiltAction tilt = (TimelineTiltAction) action;
             // Set drawable for tilt icon image view
             final Drawable tiltDrawable = getTiltIconDrawable(tilt);
             convertView.getIconImageView().setImageDrawable(tiltDrawable);
             // Set action's name text view with filled values
             convertView.getNameTextView().setText(tilt.getValuesString());
             // Set background layout as action's main color
             convertView.setBackgroundColor(tilt.getMainColor());
         } else if (action instanceof TimelineRecordAction || action instanceof TimelineTakePictureAction) {
             convertView.refresh(action);
             convertView.setBackgroundColor(AlphaColorer.setColorAlpha(action.getMainColor(), 200));
         } else {
             convertView.refresh(action);
         }
         return convertView;
     }

     @NonNull
     public TimelinePoiCell getView(@NonNull FlightPlanPoi poi, @Nullable TimelinePoiCell convertView, @NonNull ViewGroup parent) {
         if (convertView == null) {
            convertView = new TimelinePoiCell(parent.getContext());
        }
         convertView.setIconColor(poi.getColor());
         return convertView;
     }

     /**
      * Side of the square tilt bitmap in pixels. The other tilt sizes are fractions of it: the
      * edge inset is 0.18 × 58 = 10.44 px and the stroke is 0.035 × 58 = 2.03 px.
      */
     @SuppressWarnings("SameParameterValue")
    private static final int TILT_ACTION_SIZE = 58;
     /**
      * Sweep of the filled sector in degrees, centred on the tilt direction.
      */
     private static final float TILT_DRAW_ANGLE = 60;
     private static final float TILT_EDGE_SCALE = 0.18f;
     private static final float TILT_THICKNESS_SCALE = 0.035f;
     /**
      * Length in pixels of the tick drawn inward from the circle's rim.
      */
     private static final float TILT_LINE_LENGTH = 5.0f;

     /**
      * Creates icon representation for {@link TimelineTiltAction} action.
      * @param tilt Action, for which this drawable is created.
      * @return Drawable with action icon.
      */
     @NonNull
     private Drawable getTiltIconDrawable(@NonNull TimelineTiltAction tilt) {
         // Get action's values
         final float angle = tilt.getAngle();
         final float minAngle = tilt.getMinAngle();
         final float maxAngle = tilt.getMaxAngle();
         // Both bounds are inclusive, so an angle equal to the action's min or max is accepted.
         if (angle > maxAngle || angle < minAngle) {
             throw new IllegalArgumentException(" - BAD ANGLE FOR CAMERA : " + angle);
         }
         // Angle within the circle is counter-clockwise so we need to invert it to draw it.
         final float correctAngle = -angle;
         // Create bitmap with needed size
         final float drawableSize = TILT_ACTION_SIZE;
         final Bitmap actionBitmap = Bitmap.createBitmap((int) drawableSize, (int) drawableSize, Bitmap.Config.ARGB_8888);
         // Create canvas for drawing primitives
         final Canvas drawCanvas = new Canvas(actionBitmap);
         // Create paint attr for drawing primitives
         final Paint drawPaint = new Paint();
         // Thickness of the path.
         final float pathThickness = TILT_THICKNESS_SCALE * drawableSize;
         // Draw circle sector on canvas
         drawPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         drawPaint.setColor(AlphaColorer.setColorAlpha(Color.WHITE, 180));
         drawPaint.setStyle(Paint.Style.FILL);
         final float edgeWidth = TILT_EDGE_SCALE * drawableSize;
         final float imageBounds = drawableSize - edgeWidth;
         // Square inset by edgeWidth on each side, from 10.44 to 47.56: a circle 37.12 px across,
         // centred at 29.
         final RectF arcRect = new RectF(edgeWidth, edgeWidth, imageBounds, imageBounds);
         float sweepAngle = TILT_DRAW_ANGLE;
         // drawArc measures degrees clockwise from 3 o'clock, so this start centres the 60° sector
         // on the tilt line. An angle of 30 gives correctAngle -30 and start 0, so the sweep runs
         // from 0 to 60, centred 30° below the horizontal. An angle of 0 gives a sweep from -30 to
         // 30.
         float startAngle = -(sweepAngle / 2 + correctAngle);
         drawCanvas.drawArc(arcRect, startAngle, sweepAngle, true, drawPaint);
         // Draw circle's edges
         drawPaint.setColor(Color.BLACK);
         drawPaint.setStyle(Paint.Style.STROKE);
         drawPaint.setStrokeWidth(pathThickness);
         // The outline is the right half of the circle, from 12 o'clock through 3 o'clock to 6
         // o'clock, with useCenter false so no radii are drawn.
         sweepAngle = 180.0f;
         startAngle = -90.0f;
         drawCanvas.drawArc(arcRect, startAngle, sweepAngle, false, drawPaint);
         // Draw line for current angle
         float radius = (drawableSize - 2 *  edgeWidth) / 2.0f - pathThickness;
         double angleInRad = Math.toRadians( correctAngle );
         float ptX1 = (float) (drawableSize / 2.0f + Math.cos( angleInRad ) * (radius - TILT_LINE_LENGTH));
         // y is subtracted because screen y grows downward. With correctAngle -30 the sine is
         // negative, so the point lands below the centre, on the same side as the sector.
         float ptY1 = (float) (drawableSize / 2.0f - Math.sin( angleInRad ) * (radius - TILT_LINE_LENGTH));
         float ptX2 = (float) (drawableSize / 2.0f + Math.cos( angleInRad ) * radius);
         float ptY2 = (float) (drawableSize / 2.0f - Math.sin( angleInRad ) * radius);
         drawCanvas.drawLine( ptX1, ptY1, ptX2, ptY2, drawPaint );
         // Passing resources lets the drawable take the device's display density.
         return new BitmapDrawable(MainApplication.getAppContext().getResources(), actionBitmap);
     }

 	/**
 	 * Updates custom cell with action.
 	 * @param cellView Updated cell.
 	 * @param action Action, which is used for updating cell.
 	 */
 	@SuppressWarnings("WeakerAccess")
 	public void refreshActionView(@Nullable TimelineActionCell cellView, @NonNull TimelineAction action) {
 		if ( cellView == null ) { return; }
 		switch ( action.getType() ) {
 			case ACTION_PHOTO:
 			case ACTION_ROTATE:
 			{
 				cellView.getNameTextView().setText(action.getValuesString());
 				break;
 			}
 			case ACTION_TILT:
 			{
                 cellView.getNameTextView().setText(action.getValuesString());
 				final TimelineTiltAction tilt = (TimelineTiltAction) action;
 				final Drawable tiltDrawable = getTiltIconDrawable(tilt);
 				cellView.getIconImageView().setImageDrawable(tiltDrawable);
 				break;
 			}
 			case ACTION_WAIT:
 			{
 				cellView.getNameTextView().setText(action.getValuesString());
 				break;
 			}
 		}
 	}

 }
