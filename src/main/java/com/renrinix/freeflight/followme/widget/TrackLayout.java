/*
 * A slide switch: it inflates a thumb and two labels, applies styled attributes, and handles its
 * own touch events. On press it records the finger x and the thumb's travel limit. On move it
 * clamps the drag offset, translates the thumb, and once the offset passes 90% of the limit it
 * flips the on/off state, swaps the thumb image and tells the listener which way the slide went.
 * On release it snaps the thumb to the end for its state. In one-way mode the label containers are
 * resized to fill the space on each side of the thumb; in both-ways mode the thumb is centred and
 * moves either way.
 */
package com.renrinix.freeflight.followme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.Limit;
import com.renrinix.freeflight.util.ui.FontUtils;

public class TrackLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Fraction of the travel limit the drag offset must exceed to toggle. With a limit of 200 px,
     * the offset must go past 180 px.
     */
    private static final float DEFAULT_NEUTRAL_RATIO = 0.9f;

    @Nullable
    private Drawable mThumbDrawableOff;
    @Nullable
    private Drawable mThumbDrawableOn;
    @NonNull
    private ImageView mThumbImage;
    @NonNull
    private TextView mLeftTextView;
    @NonNull
    private TextView mRightTextView;
    @NonNull
    private View mLeftTextContainer;
    @NonNull
    private View mRightTextContainer;

    /**
     * Finger x at the press or at the last toggle; each move's offset is measured from it.
     */
    private float mInitialButtonXPosition;
    /**
     * Largest thumb translation in pixels, recomputed on every press. It stays zero until the
     * first touch, so setThumbTranslation skips resizing the labels before then.
     */
    private float mHorizontalLimit;

    private boolean mResetOnRelease;
    /**
     * In one-way mode, true means the thumb rests at the right end, translated by the full limit.
     */
    private boolean mSwitchedOn;
    private boolean mBothWays;
    @Nullable
    private TrackListener mTrackListener;

    public TrackLayout(Context context) {
        this(context, null);
    }

    public TrackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.follow_me_track, this);
        mThumbImage = (ImageView) findViewById(R.id.image_thumb);
        mLeftTextView = (TextView) findViewById(R.id.text_left);
        mRightTextView = (TextView) findViewById(R.id.text_right);
        mLeftTextContainer = findViewById(R.id.layout_text_left);
        mRightTextContainer = findViewById(R.id.layout_text_right);

        // When built from code there are no attributes, so there are no drawables, one-way mode is
        // used and the thumb does not reset on release.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TrackLayout);
            // getIndexCount covers only the attributes that were actually set in XML or style.
            for (int i = 0; i < array.getIndexCount(); i++) {
                int attr = array.getIndex(i);
                switch (attr) {
                    case R.styleable.TrackLayout_trackDrawableBackground:
                        mThumbImage.setBackground(array.getDrawable(attr));
                        break;
                    case R.styleable.TrackLayout_trackDrawableOff:
                        mThumbDrawableOff = array.getDrawable(attr);
                        mThumbImage.setImageDrawable(mThumbDrawableOff);
                        break;
                    case R.styleable.TrackLayout_trackDrawableOn:
                        mThumbDrawableOn = array.getDrawable(attr);
                        break;
                    case R.styleable.TrackLayout_trackRightText:
                        mRightTextView.setText(array.getString(attr));
                        break;
                    case R.styleable.TrackLayout_trackTextLeft:
                        mLeftTextView.setText(array.getString(attr));
                        break;
                    case R.styleable.TrackLayout_trackBothWays:
                        mBothWays = array.getBoolean(attr, false);
                        break;
                    case R.styleable.TrackLayout_trackResetOnRelease:
                        mResetOnRelease = array.getBoolean(attr, false);
                        break;
                }
            }
            // The array is handed back for reuse, so every read must happen before this.
            array.recycle();
        }

        if (mBothWays) {
            RelativeLayout.LayoutParams params = (LayoutParams) this.mThumbImage.getLayoutParams();
            // -1 is RelativeLayout.TRUE. It centres the thumb so it can travel the same distance
            // left or right.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            this.mThumbImage.setLayoutParams(params);
        } else {
            // One-way mode starts with the thumb at translation 0, so the left label container has
            // no width.
            setViewWidth(this.mLeftTextContainer, 0);
        }

        setOnTouchListener(this);

        FontUtils.applyFont(context, mLeftTextView);
        FontUtils.applyFont(context, mRightTextView);
    }

    public void setTrackListener(@NonNull TrackListener trackListener){
        mTrackListener = trackListener;
    }

    public void reset() {
        mSwitchedOn = false;
        // Moves the thumb back to the start. The labels resize only if a press has already set the
        // limit.
        setThumbTranslation(0f);
        mThumbImage.setImageDrawable(mThumbDrawableOff);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialButtonXPosition = event.getX();
                // For example, a 401 px view with a 100 px thumb gives (301)/2 = 150 px each way,
                // using integer division. In one-way mode the same view gives 301 px.
                if (mBothWays) mHorizontalLimit = ((getWidth() - mThumbImage.getWidth()) / 2);
                else mHorizontalLimit = getWidth() - mThumbImage.getWidth();
                break;

            case MotionEvent.ACTION_MOVE:
                float finalPosition = event.getX() - mInitialButtonXPosition;

                // One-way mode allows only rightward drags while off and only leftward drags while
                // on, each at most the limit.
                if (mBothWays) finalPosition = Limit.getLimitedValue(finalPosition, -mHorizontalLimit, mHorizontalLimit);
                else if (mSwitchedOn) finalPosition = Limit.getLimitedValue(finalPosition, -mHorizontalLimit, 0f);
                else finalPosition = Limit.getLimitedValue(finalPosition, 0f, mHorizontalLimit);

                // While on, the thumb's rest point is the limit, so for example a limit of 300 and
                // an offset of -100 place it at 200. In both-ways mode the shifted value is
                // clamped back into ±limit.
                float translation = mSwitchedOn ? finalPosition + mHorizontalLimit : finalPosition;
                if (mBothWays) translation = Limit.getLimitedValue(translation, -mHorizontalLimit, mHorizontalLimit);
                setThumbTranslation(translation);

                // For example, with a limit of 300, an offset of 271 gives 0.903 and toggles,
                // while 270 gives exactly 0.9 and does not.
                if (Math.abs(finalPosition) / mHorizontalLimit > DEFAULT_NEUTRAL_RATIO) {
                    mSwitchedOn = !mSwitchedOn;
                    // Re-bases the offset at the toggle point, so the finger must travel past the
                    // threshold again to toggle back.
                    mInitialButtonXPosition = event.getX();
                    // Without an on drawable the image never changes.
                    if (mThumbDrawableOn != null) mThumbImage.setImageDrawable(mSwitchedOn ? mThumbDrawableOn : mThumbDrawableOff);

                    if(mTrackListener != null){
                        // A positive offset means the finger moved right from the reference x.
                        if(finalPosition > 0){
                            mTrackListener.onRightSlide(this);
                        }else{
                            mTrackListener.onLeftSlide(this);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Forces the off state, so the thumb snaps back to 0 below.
                if (mResetOnRelease) {
                    mSwitchedOn = false;
                    if (mThumbDrawableOn != null) mThumbImage.setImageDrawable(mThumbDrawableOff);
                }
                float finishPosition = mSwitchedOn ? mHorizontalLimit : 0;
                setThumbTranslation(finishPosition);
                break;
        }
        // Consuming every event keeps the move and release events coming to this listener.
        return true;
    }

    private void setThumbTranslation(float translation) {
        mThumbImage.setTranslationX(translation);

        // Skipped in both-ways mode and before the limit is known. For example, a limit of 300 and
        // a translation of 120 give a left width of 120 and a right width of 180, truncated to
        // int.
        if (!mBothWays && mHorizontalLimit > 0) {
            setViewWidth(this.mLeftTextContainer, (int) translation);
            setViewWidth(this.mRightTextContainer, (int) (mHorizontalLimit - translation));
        }
    }

    private void setViewWidth(@NonNull View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public interface TrackListener{
        void onLeftSlide(@NonNull TrackLayout trackLayout);
        void onRightSlide(@NonNull TrackLayout trackLayout);
    }
}
