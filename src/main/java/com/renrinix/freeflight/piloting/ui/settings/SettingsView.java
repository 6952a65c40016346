/*
 * The base class for settings panels, generic over the drone model, local settings model and
 * remote-controller model. It stores the back-button listener and provides the show, hide,
 * initController, update and onDestroy hooks that subclasses fill in. It also implements
 * ICircularRevealable: a shared Path plus a clip flag let the reveal animation limit child drawing
 * to a growing or shrinking circle.
 */
package com.renrinix.freeflight.piloting.ui.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.ICircularRevealable;

public abstract class SettingsView<T extends Model, U extends Model, V extends Model> extends RelativeLayout implements ICircularRevealable {

    @Nullable
    protected OnBackButtonClickListener mOnBackButtonClickListener;

    @Nullable
    protected GamePad mSelectedGamePad;

    /**
     * SettingsAnimation rewrites this path on every animation frame. It affects drawing only while
     * mClipped is true.
     */
    private final Path mPath = new Path();
    private boolean mClipped;

    public SettingsView(Context context) {
        this(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackButtonClickListener(@Nullable OnBackButtonClickListener onBackButtonClickListener) {
        mOnBackButtonClickListener = onBackButtonClickListener;
    }

    /**
     * The base version only makes the view visible. Subclasses override it to also build their
     * controller.
     */
    public void show(@NonNull T model, @NonNull U localSettingsModel, @Nullable V remoteControllerModel, @Nullable RelativePositionController relativePositionController, @NonNull ProductColor productColor, int category) {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public abstract void initController(@NonNull T model, @NonNull U localSettingsModel, @Nullable V remoteControllerModel, @Nullable RelativePositionController relativePositionController, int category);

    public abstract void update();

    @Override
    @NonNull
    public Path getPath() {
        return mPath;
    }

    @Override
    public void clipView(boolean clip) {
        // invalidate runs only when the flag actually changes, so repeated calls with the same
        // value do not trigger a redraw.
        if(mClipped != clip) {
            mClipped = clip;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(mClipped) {
            // This clips before the children draw, so every child is limited to the current
            // circle.
            canvas.clipPath(mPath);
        }
        super.dispatchDraw(canvas);
    }

    public interface OnBackButtonClickListener {

        void onBackButtonClick();
    }

    /**
     * Empty here. Subclasses override it to release their settings controller.
     */
    public void onDestroy() {

    }
}
