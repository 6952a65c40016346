/*
 * Shows a row of six tabs, inflated from a layout, and draws a translucent green arrow-shaped
 * cursor behind the selected tab plus a grey line along the top edge. Every tab click goes through
 * selectTab, which asks the optional listener whether to accept the tab; only an accepted tab
 * updates mSelectedTab and triggers a redraw. onDraw shapes the cursor from the bounds of the
 * selected tab and of the tabs whose ids are one lower and one higher, so it relies on layout
 * having already placed the children. The selected tab is kept across instance-state saves through
 * SavedState, and restoring it goes through selectTab again.
 */
package com.renrinix.freeflight.flightdirector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class DirectorBottomBarView extends LinearLayout {

    /**
     * Tab ids run consecutively from 0 to 5; previousTab and nextTab step by one within this
     * range, and onDraw measures gaps to the neighbouring ids, so the id order is taken as the
     * left-to-right order of the tab views.
     */
    public static final int DIRECTOR_DURATION = 0;
    public static final int DIRECTOR_STYLE = 1;
    public static final int DIRECTOR_MUSIC = 2;
    public static final int DIRECTOR_MOMENTS = 3;
    public static final int DIRECTOR_FLIGHT_DATA = 4;
    public static final int DIRECTOR_PREVIEW = 5;

    /**
     * Pixel width shared by the cursor's stroke and the top border line.
     */
    private static final int STROKE_WIDTH = 3;

    @Nullable
    private OnNavigationItemSelectedListener mSelectedListener;

    @NonNull
    private Paint mCursorPaint;

    @NonNull
    private Paint mTopBorderPaint;

    @NonNull
    private Path mCursorPath;

    @NonNull
    private View mDurationTabView;

    @NonNull
    private View mStyleTabView;

    @NonNull
    private View mMusicTabView;

    @NonNull
    private View mMomentsTabView;

    @NonNull
    private View mDataTabView;

    @NonNull
    private View mPreviewTabView;

    /**
     * Starts on the first tab without consulting the listener; only later changes pass through
     * selectTab.
     */
    @BottomBarTab
    private int mSelectedTab = DIRECTOR_DURATION;

    /**
     * Width taken from the width measure spec, used as the length of the top border line.
     */
    private int mWidth;

    public DirectorBottomBarView(Context context) {
        this(context, null);
    }

    public DirectorBottomBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectorBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view makes the tab layouts children, so init can find them with
        // findViewById; init must therefore run after this call.
        LayoutInflater.from(context).inflate(R.layout.view_director_bottom_bar, this);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the size straight from the width spec rather than the measured width.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path object is reused on every draw, so the previous frame's shape is cleared first.
        mCursorPath.reset();

        View currentLayout = getTabLayout(mSelectedTab);
        int bottom = currentLayout.getBottom();
        int left = currentLayout.getLeft();
        int right = currentLayout.getRight();

        // The cursor spans the selected tab from y 0 to its bottom, and middleY is where the arrow
        // points sit.
        int top = 0;
        float middleY = (float) bottom / 2;

        // leftOffset is the gap between the previous tab's right edge and this tab's left edge;
        // for the first tab previousTab returns the same id, so the offset stays 0. Example:
        // previous right 120, selected left 140 gives 20.
        int leftOffset = 0;
        int previousTab = previousTab();
        if (previousTab != mSelectedTab) {
            leftOffset = left - getTabLayout(previousTab).getRight();
        }

        // Same for the right side: for the last tab nextTab returns the same id and the offset
        // stays 0.
        int rightOffset = 0;
        int nextTab = nextTab();
        if (nextTab != mSelectedTab) {
            rightOffset = getTabLayout(nextTab).getLeft() - right;
        }
        // Traces a right-pointing chevron. Example with left 140, right 260, both offsets 20 and
        // bottom 100: (120,0), (260,0), (280,50), (260,100), (120,100), then the inward notch
        // (140,50), back to (120,0).
        mCursorPath.moveTo(left - leftOffset, top);
        mCursorPath.lineTo(right, top);
        mCursorPath.lineTo(right + rightOffset, middleY);
        mCursorPath.lineTo(right, bottom);
        mCursorPath.lineTo(left - leftOffset, bottom);
        mCursorPath.lineTo(left, middleY);
        mCursorPath.lineTo(left - leftOffset, top);

        // onDraw runs before the children are drawn, so the tab contents appear on top of the
        // cursor.
        canvas.drawPath(mCursorPath, mCursorPaint);
        canvas.drawLine(0, 0, mWidth, 0, mTopBorderPaint);
    }

    @Override
    @Nullable
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Wraps the parent's state and adds the selected tab id.
        SavedState ss = new SavedState(superState);
        ss.mTab = mSelectedTab;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state produced by this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Goes through selectTab, so the listener is called on restore and can refuse, leaving the
        // default tab in place.
        selectTab(ss.mTab);
    }

    @BottomBarTab
    public int getCurrentTab() {
        return mSelectedTab;
    }

    /**
     * Clamps at the first tab by returning the selected id itself; onDraw compares the result with
     * mSelectedTab to tell that there is no previous tab.
     */
    @BottomBarTab
    public int previousTab() {
        int res = mSelectedTab;
        if (res > DIRECTOR_DURATION) {
            res--;
        }
        return res;
    }

    /**
     * Clamps at the last tab the same way.
     */
    @BottomBarTab
    public int nextTab() {
        int res = mSelectedTab;
        if (mSelectedTab < DIRECTOR_PREVIEW) {
            res++;
        }
        return res;
    }

    public void setOnNavigationItemSelectedListener(@NonNull OnNavigationItemSelectedListener listener) {
        mSelectedListener = listener;
    }

    /**
     * A listener returning false vetoes the change; with no listener every tab is accepted.
     * Reselecting the current tab still calls the listener and redraws.
     */
    public void selectTab(@BottomBarTab int tab) {
        boolean selected = true;
        if (mSelectedListener != null) {
            selected = mSelectedListener.onNavigationItemSelected(tab);
        }

        if (selected) {
            mSelectedTab = tab;
            invalidate();
        }
    }

    private void init() {
        mDurationTabView = findViewById(R.id.bottom_bar_duration_layout);
        mStyleTabView = findViewById(R.id.bottom_bar_style_layout);
        mMusicTabView = findViewById(R.id.bottom_bar_music_layout);
        mMomentsTabView = findViewById(R.id.bottom_bar_moments_layout);
        mDataTabView = findViewById(R.id.bottom_bar_data_layout);
        mPreviewTabView = findViewById(R.id.bottom_bar_preview_layout);

        // FILL_AND_STROKE fills the chevron and also strokes its outline, which widens it by half
        // the stroke width on each side.
        mCursorPaint = new Paint();
        mCursorPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent_green));
        mCursorPaint.setStrokeWidth(STROKE_WIDTH);
        mCursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTopBorderPaint = new Paint();
        mTopBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));
        mTopBorderPaint.setStrokeWidth(STROKE_WIDTH);

        mCursorPath = new Path();

        // Each click listener maps its view to a fixed tab id and goes through selectTab.
        mDurationTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(DIRECTOR_DURATION);
            }
        });
        mStyleTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(DIRECTOR_STYLE);
            }
        });
        mMusicTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(DIRECTOR_MUSIC);
            }
        });
        mMomentsTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(DIRECTOR_MOMENTS);
            }
        });
        mDataTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(DIRECTOR_FLIGHT_DATA);
            }
        });
        mPreviewTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(DIRECTOR_PREVIEW);
            }
        });

        FontUtils.applyFont(getContext(), mDurationTabView);
        FontUtils.applyFont(getContext(), mStyleTabView);
        FontUtils.applyFont(getContext(), mMusicTabView);
        FontUtils.applyFont(getContext(), mMomentsTabView);
        FontUtils.applyFont(getContext(), mDataTabView);
        FontUtils.applyFont(getContext(), mPreviewTabView);
    }

    /**
     * Returns null for any value other than the six ids; onDraw dereferences the result without a
     * check, so mSelectedTab must stay within the range.
     */
    private View getTabLayout(@BottomBarTab int tab) {
        View res = null;
        switch (tab) {
            case DIRECTOR_DURATION:
                res = mDurationTabView;
                break;
            case DIRECTOR_STYLE:
                res = mStyleTabView;
                break;
            case DIRECTOR_MUSIC:
                res = mMusicTabView;
                break;
            case DIRECTOR_MOMENTS:
                res = mMomentsTabView;
                break;
            case DIRECTOR_FLIGHT_DATA:
                res = mDataTabView;
                break;
            case DIRECTOR_PREVIEW:
                res = mPreviewTabView;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Lets lint check that only the six tab constants are passed where this annotation appears.
     */
    @IntDef({DIRECTOR_DURATION, DIRECTOR_STYLE, DIRECTOR_MUSIC, DIRECTOR_MOMENTS, DIRECTOR_FLIGHT_DATA, DIRECTOR_PREVIEW})
    public @interface BottomBarTab {
    }

    /**
     * Parcels the selected tab after the parent's state; the Parcel constructor reads in the same
     * order that writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        int mTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mTab = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mTab);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Returning true accepts the tab; false keeps the current selection.
     */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(@BottomBarTab int tab);
    }
}
