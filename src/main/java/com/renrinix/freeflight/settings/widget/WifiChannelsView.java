/*
 * Draws a chart of Wi-Fi channels with one column per entry of a channel table, and a filled bell
 * curve for each scanned network: the curve's height follows the network's RSSI and its shade
 * follows how many networks share that channel. The setters store the channel table, the scan
 * results and the current channel, rebuild the derived maps and counts, and request a redraw.
 * onDraw then calls drawBlock for each column or network in a fixed series of passes. Block
 * positions come from getBlockLeft and getBlockRight, which scale an ideal layout to the real
 * width. Touch and D-pad input pick a column, kept in mTouchedColumn or mFocusedColumn, and
 * processClick reports that column to the listener when it is released.
 */
package com.renrinix.freeflight.settings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renrinix.freeflight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiChannelsView extends View {
    // ======== indices of rendering passes ========================================================
    // order of rendering passes is very important!
    /** plain background on pass 0 */
    private static final int BACKGROUND_PASS = 0;
    /** colored Wi-Fi networks curves pass 1 */
    private static final int CURVES_PASS = 1;
    /** Wi-Fi channels labels pass 2 */
    private static final int LABEL_PASS = 2;
    /** label for current channel pass 3 */
    private static final int CURRENT_CHANNEL_PASS = 3;

    /**
     * Stays null until setTypeface is called, so the constructor hands null to the text paint and
     * the paint keeps its default typeface.
     */
    @Nullable
    private Typeface mTypeface;

    @Nullable
    private OnChannelClickListener mListener;

    // column number indexed map
    @NonNull
    private final SparseIntArray mNetworkCountPerChannel;
    // channel to column number map 
    @NonNull
    private final HashMap<WifiChannelInfo, Integer> mChannelsReverseMap = new HashMap<>();

    // the highest network count on a single channel
    // as color intensity is scaled from 1 to this
    private int mHighestCountOnSameChannel;

    // touched column or -1
    private int mTouchedColumn = -1;

    // keyboard input focused column
    private int mFocusedColumn = -1;

    // channel data table
    @NonNull
    private List<WifiChannelInfo> mChannelsList;

    // column of the first 5 GHz channel or -1
    private int mBandSplitPosition;

    // total number of channels
    private int mChannelCount;

    // width of a single channel block in pixels
    private int mChannelBlockWidth;

    /**
     * Curve width as a multiple of the block width, one value per band. A ratio of 3 makes a 2.4
     * GHz curve cover its own block plus one block on each side; a ratio of 1 keeps a 5 GHz curve
     * inside its block.
     */
    private float mCurveWidthRatio2G;
    private float mCurveWidthRatio5G;
    /**
     * Ratio drawBlock uses for the current call. It is set only when a network is passed in, so
     * passes that draw no curve work out their unused curve geometry from the value left by the
     * last curve, or 0 before any curve is drawn.
     */
    private float mCurveWidthRatio;
    // curve slope factor
    private float mCurveSlopeFactor;
    /**
     * Fraction of the shifted RSSI range that gives a curve its full height; see the worked value
     * in CURVES_PASS.
     */
    private float mCurveRssiMax; // maximum rssi to scale curve height

    /**
     * Half of the extra curve width beyond one block. With a 120 px block and ratio 3 this is 120
     * * (3 - 1) / 2 = 120 px. It is added at both ends of the list and at the band split, so the
     * wide curves have room there.
     */
    private int mCurveMargin2G; // extra left/right margin for curves wider than a block
    private int mCurveMargin5G;

    /**
     * Width at which blocks are laid out without scaling. onMeasure asks for this width, and the
     * block position methods scale by getWidth() / mIdealViewWidth whenever the real width
     * differs.
     */
    private int mIdealViewWidth;
    /**
     * Outer margins, each chosen by the band of the first or last channel in the list.
     */
    private int mChannelsListMarginLeft;
    private int mChannelsListMarginRight;

    // top margin  of channels networks
    private int mPathTopMargin;

    // networks curves fill alpha, normal and pressed
    private int mCurveAlphaInside;
    /**
     * Alpha used for the curves of the pressed or focused column, so that column stands out from
     * the translucent default.
     */
    private int mCurveAlphaInsidePressed;

    // networks curves colors - mapping: count=1 / count=n / count=max
    private int mCurveColor1;
    /**
     * Middle and top colors of the shade scale. valueToCurveColor blends from mCurveColor1 to
     * mCurveColor2 over the lower half of the count ratio, and from mCurveColor2 to mCurveColor3
     * over the upper half.
     */
    private int mCurveColor2;
    private int mCurveColor3;

    // channel numbers caption color
    private int mCaptionColor;

    // color of the current channel marker line
    private int mCurrentChannelColor;

    // background and text color of the current channel when it has no caption
    private int mCurrentChannelBackground;
    /**
     * Text color for the current channel's caption or number, drawn over the marker band.
     */
    private int mCurrentChannelTextColor;

    /**
     * Shared by the band labels, the channel numbers and the caption. Passes change its color, so
     * each pass sets the color again before drawing text.
     */
    @NonNull
    private final TextPaint mTextPaint;
    /**
     * mCurveFillPaint draws every curve and takes a new color and alpha for each network.
     * mCaptionPaint's stroke width is replaced for each marker it draws.
     */
    @NonNull
    private final Paint mCurvePaint, mCurveFillPaint, mCaptionPaint, mLineDashedPaint, mLinePaint;

    /**
     * Path for the dashed base line along the bottom edge.
     */
    @NonNull
    private final Path mPath = new Path();

    // drawable for column background
    @NonNull
    private Drawable mChannelDrawable;

    // text caption for network at the current channel to be highlighted
    @Nullable
    private String mCurrentChannelCaption;

    // network data table
    @Nullable
    private List<WifiNetworkStatus> mChannelData;
    // current Wi-Fi network channel
    @Nullable
    private WifiChannelInfo mCurrentChannel;

    // ---------------- constructors ------------------------------------------------------------------
    public WifiChannelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // enable touch and keyboard input
        setClickable(true);
        // Being focusable lets D-pad focus reach onFocusChanged and the key handlers, which drive
        // mFocusedColumn.
        setFocusable(true);

        // Column background that drawBlock shows only behind the pressed or focused column.
        // drawableStateChanged keeps its state in step with the view.
        mChannelDrawable = ContextCompat.getDrawable(getContext(), R.drawable.wifichannelsview_column);

        // Scale factor that turns the dp sizes below into pixels; at density 2 a block is 60 * 2 =
        // 120 px wide.
        float apscale = getResources().getDisplayMetrics().density; // assume isotropic scale!
        // Channel table in use until setChannelsTable is called. It is not filtered here, so any
        // band 1 entries in it stay.
        mChannelsList = WifiChannelUtils.getChannelTable();
        // Fills mChannelsReverseMap, which every later lookup from a channel to its column needs.
        buildChannelsReverseMap();
        mBandSplitPosition = getBandSplitPosition();
        mChannelBlockWidth = (int) (60 * apscale);
        mChannelCount = mChannelsList.size();
        mCurveWidthRatio2G = 3f;
        mCurveWidthRatio5G = 1f;
        mCurveSlopeFactor = 0.25f;
        mCurveRssiMax = 0.7f; // 70%

        mPathTopMargin = (int) (25 * apscale);
        mCurveAlphaInside = 25;        // translucent fill
        mCurveAlphaInsidePressed = 150;// stronger fill for pressed shape
        mCurveColor1 = 0xFFAAAAAA; // #AAAAAA
        mCurveColor2 = 0xFFBBBBBB; // #BBBBBB
        mCurveColor3 = 0xFFDDDDDD; // #DDDDDD
        mCaptionColor = ContextCompat.getColor(getContext(), R.color.tranparent_light_product_main_color);
        mCurrentChannelColor = ContextCompat.getColor(getContext(), R.color.tranparent_product_main_color);
        mCurrentChannelBackground = ContextCompat.getColor(getContext(), R.color.transparent_green);
        mCurrentChannelTextColor = ContextCompat.getColor(getContext(), R.color.green);

        // Starting at 2 keeps the divisor (max - 1) in drawBlock's count ratio from being zero
        // before any scan data arrives.
        mHighestCountOnSameChannel = 2;

        // Both margins must be set before computeIdealViewWidth runs below. At density 2 the 2.4
        // GHz margin is 120 * (3 - 1) / 2 = 120 px, and a 5 GHz ratio of 1 gives 0.
        mCurveMargin2G = (int) (mChannelBlockWidth * (mCurveWidthRatio2G - 1) / 2f);
        mCurveMargin5G = (int) (mChannelBlockWidth * (mCurveWidthRatio5G - 1) / 2f);

        computeIdealViewWidth();

        final float textSize = 10f * apscale;
        mTextPaint = new TextPaint();
        mCurvePaint = new Paint();

        mTextPaint.setColor(mCaptionColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(mTypeface);

        final float curveThickness = 3f * apscale;
        mCurvePaint.setColor(mCurveColor1);
        mCurvePaint.setStrokeWidth(curveThickness);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setAlpha(mCurveAlphaInside);

        // Starts as a copy of the curve paint, keeping its anti-aliasing and other settings, and
        // switches to FILL so the area under each curve is painted.
        mCurveFillPaint = new Paint(mCurvePaint);
        mCurveFillPaint.setStyle(Paint.Style.FILL);
        mCurveFillPaint.setAlpha(mCurveAlphaInside);

        mCaptionPaint = new Paint();
        // Sets a starting stroke width; CURRENT_CHANNEL_PASS replaces it with the caption width or
        // the block width before each marker.
        mCaptionPaint.setStrokeWidth(40f * apscale);
        mCaptionPaint.setStyle(Paint.Style.STROKE);
        mCaptionPaint.setAntiAlias(true);
        mCaptionPaint.setColor(mCurrentChannelColor);

        Paint mBlockFramePaint = new Paint();
        mBlockFramePaint.setStyle(Paint.Style.STROKE);
        mBlockFramePaint.setColor(Color.BLUE);

        mLineDashedPaint = new Paint();
        mLineDashedPaint.setStyle(Paint.Style.STROKE);
        mLineDashedPaint.setStrokeWidth(2);
        // Dash pattern of 2 px drawn, then 4 px skipped, starting at no offset.
        mLineDashedPaint.setPathEffect(new DashPathEffect(new float[]{2, 4}, 0));
        mLineDashedPaint.setColor(0x77FFFFFF);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setColor(0x33AAAAAA);

        // mapping from column number to number of networks on the same channel
        mNetworkCountPerChannel = new SparseIntArray();
    }

    
    public WifiChannelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public WifiChannelsView(Context context) {
        this(context, null);
    }
    // --------------------------------------------------------------------------------
    
    private void buildChannelsReverseMap() {
        // Each channel's index in the list becomes its column. If two entries are equal as map
        // keys, the later index replaces the earlier one.
        for (int i = 0; i < mChannelsList.size(); i++) {
            mChannelsReverseMap.put(mChannelsList.get(i), i);
        }
    }
    
    /**
     * Returns the column of the first band 1 entry, which is labeled with the 5 GHz string, or -1
     * when the table has no such entry. The layout code uses -1 to mean that no gap is added
     * between the bands.
     */
    private int getBandSplitPosition() {
        for (int i = 0; i < mChannelsList.size(); i++) {
            WifiChannelInfo channelInfo = mChannelsList.get(i);
            if (channelInfo.band == 1) {
                return i;
            }
        }
        return -1;
    }
    // count networks per single channel
    // call after mChannels and mChannelData updates
    private void countNetworksPerChannel() {
        // Clearing first removes counts left from earlier data or an earlier table. It also runs
        // when mChannelData is null, which leaves every column with a count of 0.
        mNetworkCountPerChannel.clear();
        if (mChannelData != null) {
            // count networks per single channel
            for (int i = 0; i < mChannelData.size(); i++) {
                WifiNetworkStatus info = mChannelData.get(i);
                if (info != null) {
                    // A network whose channel has no column, for example a band 1 channel filtered
                    // out of the table, is not counted.
                    Integer column = mChannelsReverseMap.get(info.mChannelInfo);
                    if (column != null) {
                        // SparseIntArray.get returns 0 for a key that has no entry, so the first
                        // network on a column is stored as 1.
                        int count = mNetworkCountPerChannel.get(column);
                        mNetworkCountPerChannel.put(column, ++count);
                    }
                }
            }
            // find the maximum number of shapes per one channel
            int max = 1;
            // Example: counts of {3, 1, 4} give a max of 4, so a column with 3 networks gets a
            // ratio of (3 - 1) / (4 - 1) = 2/3 in drawBlock.
            for (int i = 0; i < mNetworkCountPerChannel.size(); i++) {
                int v = mNetworkCountPerChannel.valueAt(i);
                if (v > max)
                    max = v;
            }
            if (max < 2)
                max = 2; // highest count is at least 2

            // With no data this line is not reached, so the highest count keeps its previous
            // value.
            mHighestCountOnSameChannel = max;
        }
    }

    public interface OnChannelClickListener {

        /**
         * column is the index in the current channel table; the other arguments are copied from
         * that table entry.
         */
        void onChannelClick(int column, int band, int channel, boolean indoorAllowed, boolean outdoorAllowed);
    }

    public void setOnChannelClickListener(@Nullable OnChannelClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Rebuilds every table derived from the channel list; the reverse map is cleared and rebuilt,
     * so channels from an earlier table that are not listed again have no column.
     */
    public void setChannelsTable(@NonNull List<WifiChannelInfo> channels, boolean allowIndoor5GHz) {
        mChannelsList = filterChannels(channels, allowIndoor5GHz);
        mChannelsReverseMap.clear();
        // The reverse map has to be rebuilt before the networks are counted, because counting
        // looks up each network's column in it.
        buildChannelsReverseMap();
        countNetworksPerChannel();
        // The split position and channel count must be updated before computeIdealViewWidth, which
        // reads both.
        mBandSplitPosition = getBandSplitPosition();
        mChannelCount = mChannelsList.size();
        computeIdealViewWidth();
        invalidate();
        // A new table changes the ideal width that onMeasure reports, so the view needs a new
        // layout as well as a redraw.
        requestLayout();
    }

    @NonNull
    private List<WifiChannelInfo> filterChannels(@NonNull List<WifiChannelInfo> channels, boolean allowIndoor5GHz) {
        // When indoor 5 GHz is allowed, the caller's list itself is kept without a copy. Otherwise
        // only entries whose band is not 1 are kept.
        if (!allowIndoor5GHz) {
            List<WifiChannelInfo> res = new ArrayList<>();
            for (WifiChannelInfo channel : channels) {
                if (channel.band != 1) {
                    res.add(channel);
                }
            }
            channels = res;
        }
        return channels;
    }

    /**
     * No recount is needed here, because the current channel's column is looked up on each draw.
     */
    public void setCurrentChannel(@Nullable WifiChannelInfo channel, @Nullable String currentChannelCaption) {
        this.mCurrentChannel = channel;
        this.mCurrentChannelCaption = currentChannelCaption;
        invalidate();
    }

    /**
     * Counts are rebuilt before the redraw. Passing null clears them, and onDraw then skips the
     * column backgrounds and the curves.
     */
    public void setWifiData(@Nullable List<WifiNetworkStatus> mWifiData) {
        this.mChannelData = mWifiData;
        countNetworksPerChannel();
        invalidate();
    }

    private void processClick() {
        // A touched column takes priority over the keyboard-focused one. When neither is set, as
        // after a touch that hit no block with no focus, nothing is reported.
        if (mTouchedColumn != -1 || mFocusedColumn != -1) {
            int mTouchedOrFocused;

            if (mTouchedColumn != -1) {
                mTouchedOrFocused = mTouchedColumn;
            } else {
                mTouchedOrFocused = mFocusedColumn;
            }

            // Runs the standard View click handling before the channel callback.
            this.performClick();

            if (mListener != null) {
                // The column comes from getTouchedBlock or the focus bounds, so it is below
                // mChannelCount and indexes the current table.
                WifiChannelInfo info = mChannelsList.get(mTouchedOrFocused);
                mListener.onChannelClick(mTouchedOrFocused, info.band, info.channel, info.indoorAllowed, info.outdoorAllowed);
            }
        }
    }

    /**
     * The new drawable is first used on the next redraw; this method does not request one.
     */
    public void setChannelDrawable(@NonNull Drawable mChannelDrawable) {
        this.mChannelDrawable = mChannelDrawable;
    }

    public void setTypeface(@Nullable Typeface tf) {
        mTypeface = tf;
        mTextPaint.setTypeface(mTypeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw dashed line at base
        mPath.moveTo(0, getHeight());
        mPath.lineTo(getWidth(), getHeight());
        canvas.drawPath(mPath, mLineDashedPaint);

        // draw channels grid background
        for (int i = 0; i < mChannelCount; i++) {
            if (mChannelData != null) {
                drawBlock(canvas, i, BACKGROUND_PASS, null);
            }
        }
        // draw Wi-Fi networks' bells, colored fill, connect from ground to top
        if (mChannelData != null) {
            for (int i = 0; i < mChannelData.size(); i++) {
                WifiNetworkStatus data = mChannelData.get(i);
                // Curves are drawn in list order, so each translucent fill is painted over the
                // ones before it. Networks whose channel has no column get no curve.
                Integer column = mChannelsReverseMap.get(data.mChannelInfo);
                if (column != null) {
                    drawBlock(canvas, column, CURVES_PASS, data);
                }
            }
        }
        // draw current channel marker
        Integer column = null;
        // The column is -1 when there is no current channel or it is not in the table; drawBlock
        // then draws nothing in this pass.
        if (mCurrentChannel != null) {
            column = mChannelsReverseMap.get(mCurrentChannel);
        }
        if (column == null) {
            column = -1;
        }

        // The marker is drawn over the curves, and the band labels are drawn last so they are on
        // top.
        drawBlock(canvas, column, CURRENT_CHANNEL_PASS, null);

        for (int i = 0; i < mChannelCount; i++) {
            drawBlock(canvas, i, LABEL_PASS, null);
        }
    }

    private void drawBlock(@NonNull Canvas canvas, int column, int pass, @Nullable WifiNetworkStatus networkData) {
        // Only a curve call supplies a network, so only a curve updates the width ratio; band 0 is
        // 2.4 GHz.
        if (networkData != null) { 
            int band = networkData.mChannelInfo.band;
            if (band == 0) {
                mCurveWidthRatio = mCurveWidthRatio2G;
            } else {
                mCurveWidthRatio = mCurveWidthRatio5G;
            }
        }
        int left = getBlockLeft(column);
        int width = getBlockRight(column) - left;
        int center = left + width / 2;
        // curveWidth is the half-width of the curve. Example: with width 120 and ratio 3,
        // curveWidth = 180, topSpanSubLocal = 45 and bottomSpanSubLocal = 135, so the Bézier
        // control points sit 45 px from the peak and 135 px in from each foot.
        int curveWidth = (int) (width * mCurveWidthRatio) / 2;
        int topSpanSubLocal = (int) (curveWidth * mCurveSlopeFactor);
        int bottomSpanSubLocal = (int) (curveWidth * (1 - mCurveSlopeFactor));

        int bottom = getHeight();

        // The count is 0 for a column with no networks and for column -1.
        int countOnChannel = mNetworkCountPerChannel.get(column);
        // map network count on this channel to 0..1 relative to the highest count
        float networkCountRatio = (countOnChannel - 1f) / (mHighestCountOnSameChannel - 1f);
        int cKey = valueToCurveColor(networkCountRatio);

        // The touched column counts as pressed only while the view is pressed, but the focused
        // column is always highlighted.
        boolean pressed = (mTouchedColumn == column && isPressed()) || (mFocusedColumn == column);

        if (pass == BACKGROUND_PASS) {

            // A faint divider on the left edge of each block, running from the top margin to the
            // bottom.
            canvas.drawLine(left, mPathTopMargin, left, getHeight(), mLinePaint);

            if (mChannelDrawable != null && pressed) {
                mChannelDrawable.setBounds(left, mPathTopMargin, left + width, getHeight());
                mChannelDrawable.draw(canvas);
            }
            mTextPaint.setColor(mCaptionColor);

            WifiChannelInfo wci = mChannelsList.get(column);

            Integer currentChannelIndex = null;
            if (mCurrentChannel != null) {
                currentChannelIndex = mChannelsReverseMap.get(mCurrentChannel);
            }
            // A channel number is drawn here only while a current channel that is in the table is
            // set, and never on the current column, which CURRENT_CHANNEL_PASS labels instead.
            if (wci != null && currentChannelIndex != null) {
                if (currentChannelIndex != column) {
                    int txt_x = center - (int) (mTextPaint.measureText(wci.channel + "") / 2f);
                    // ascent() is negative, so subtracting half of it lowers the baseline from the
                    // midpoint of the area between the top margin and the bottom, which centers
                    // the text vertically.
                    canvas.drawText(wci.channel + "", txt_x, (mPathTopMargin + getHeight()) / 2 - mTextPaint.ascent() / 2f, mTextPaint);
                }
            }

        } else if (pass == CURVES_PASS) {

            float floor;
            if (networkData != null) {
                // Example: RSSI -44 gives (56 * 0.01) / 0.7 = 0.8; RSSI -30 gives 1.0, which is
                // full height.
                floor = (networkData.mRssi + 100f) * 0.01f / mCurveRssiMax;
            } else {
                floor = 1;
            }
            
            // Example: with bottom 200 and top margin 50, a floor of 0.8 puts the peak at 50 + 150
            // * 0.2 = 80. RSSI -20 gives a floor of about 1.14 and a peak of 28, which the clamp
            // raises to the top margin.
            int oval = (int) (mPathTopMargin + (bottom - mPathTopMargin) * (1 - floor));
            oval = Math.max(oval, mPathTopMargin);

            mCurvePaint.setColor(cKey);
            mCurveFillPaint.setColor(cKey);

            mCurvePaint.setAlpha(pressed ? mCurveAlphaInsidePressed : mCurveAlphaInside);
            mCurveFillPaint.setAlpha(pressed ? mCurveAlphaInsidePressed : mCurveAlphaInside);

            // The curve is built from two cubic halves that rise from the left foot to a flat peak
            // at the center and fall to the right foot; filling closes the shape along the base
            // line.
            Path p = new Path();
            p.moveTo(center - curveWidth, bottom);
            p.cubicTo(center - curveWidth + bottomSpanSubLocal, bottom, center - topSpanSubLocal, oval, center, oval);
            p.cubicTo(center + topSpanSubLocal, oval, center + curveWidth - bottomSpanSubLocal, bottom, center + curveWidth, bottom);
            canvas.drawPath(p, mCurveFillPaint);
            
        } else if (pass == LABEL_PASS) {
            mTextPaint.setColor(mCaptionColor);
            
            // A band caption is shown only on the first column of each band. It is aligned to the
            // block's left edge with its baseline at the top margin, which places it above the
            // columns.
            if (column < mChannelsList.size() && isChannelNumberShown(column)) {
                WifiChannelInfo info = mChannelsList.get(column);
                int band = info.band;
                int textResId;
                if (band == 0) {
                    textResId = R.string.piloting_settings_network_2_4;
                } else {
                    textResId = R.string.piloting_settings_network_5;
                }
                // The caption text is read from resources on every draw.
                String textToDraw = getResources().getString(textResId);
                int x1 = center - width / 2;

                canvas.drawText(textToDraw, x1, mPathTopMargin, mTextPaint);
            }
        } else if (pass == CURRENT_CHANNEL_PASS) {
            // Column -1 means there is no current channel to mark.
            if (column != -1) {
                mCaptionPaint.setColor(mCurrentChannelColor);

                if (mCurrentChannelCaption != null && mCurrentChannelCaption.length() > 0) {
                    // A vertical stroke twice as wide as the caption makes a band wide enough to
                    // hold the caption text centered on it.
                    mCaptionPaint.setStrokeWidth(mTextPaint.measureText(mCurrentChannelCaption) * 2f);
                    canvas.drawLine(center, mPathTopMargin, center, getHeight(), mCaptionPaint);

                    mTextPaint.setColor(mCurrentChannelTextColor);
                    int txt_x = center - (int) (mTextPaint.measureText(mCurrentChannelCaption) / 2f);
                    canvas.drawText(mCurrentChannelCaption, txt_x, (mPathTopMargin + getHeight()) / 2 - mTextPaint.ascent() / 2f, mTextPaint);
                } else {
                    // Without a caption, the marker fills the whole block width and shows the
                    // channel number in its place.
                    mCaptionPaint.setStrokeWidth(width);
                    mCaptionPaint.setColor(mCurrentChannelBackground);
                    canvas.drawLine(center, mPathTopMargin, center, getHeight(), mCaptionPaint);

                    mTextPaint.setColor(mCurrentChannelTextColor);
                    WifiChannelInfo wci = mChannelsList.get(column);
                    int txt_x = center - (int) (mTextPaint.measureText((wci.channel) + "") / 2f);
                    canvas.drawText(wci.channel + "", txt_x, (mPathTopMargin + getHeight()) / 2 - mTextPaint.ascent() / 2f, mTextPaint);
                }
            }
        }
    }
    
    private boolean isChannelNumberShown(int column) {
        // getBandSplitPosition scans the table on each call. When the table has no band 1 entry it
        // returns -1, which no column matches, so only column 0 gets a caption.
        boolean firstChannelInGroup = (column == 0) || (column == getBandSplitPosition());
        return firstChannelInGroup;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passing the view's pressed and focused state to the column drawable lets it show its
        // state-specific look.
        int[] myDrawableState = getDrawableState();

        if (mChannelDrawable != null)
            mChannelDrawable.setState(myDrawableState);

        invalidate();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Ends any state-change animation of the column drawable at once.
        if (mChannelDrawable != null) {
            mChannelDrawable.jumpToCurrentState();
        }
        invalidate();
    }

    private void computeIdealViewWidth() {
        // Example at density 2 with three channels, two in band 0 then one in band 1: 3 * 120 =
        // 360, plus a left margin of 120 and a right margin of 0, plus a split gap of 120 + 0,
        // gives 600.
        mIdealViewWidth = (mChannelCount * mChannelBlockWidth);
        // For an empty table the margins keep their previous values.
        if (mChannelsList.size() != 0) {
            WifiChannelInfo leftInfo = mChannelsList.get(0);
            if (leftInfo != null) {
                mChannelsListMarginLeft = leftInfo.band == 0 ? mCurveMargin2G : mCurveMargin5G;
            } else {
                mChannelsListMarginLeft = 0;
            }
            WifiChannelInfo rightInfo = mChannelsList.get(mChannelsList.size() - 1);
            if (rightInfo != null) {
                mChannelsListMarginRight = rightInfo.band == 0 ? mCurveMargin2G : mCurveMargin5G;
            } else {
                mChannelsListMarginRight = 0;
            }
        }

        mIdealViewWidth += mChannelsListMarginLeft + mChannelsListMarginRight;

        // The gap between the bands equals the 2.4 GHz margin plus the 5 GHz margin, which leaves
        // room for the curves on both sides of the split.
        if (mBandSplitPosition != -1) {
            mIdealViewWidth += mCurveMargin2G + mCurveMargin5G;
        }
    }

    private int getBlockLeft(int column) {
        // Example with the table above: column 2 starts at 2 * 120 + 120 = 360, plus the 120 px
        // split gap, giving 480. In a view 300 px wide this scales to 300 * 480 / 600 = 240.
        float left = column * mChannelBlockWidth + mChannelsListMarginLeft;
        if (mBandSplitPosition != -1 && column >= mBandSplitPosition) {
            left = left + mCurveMargin2G + mCurveMargin5G;
        }
        int w = getWidth();
        if (w != mIdealViewWidth) {
            left = w * left / mIdealViewWidth;
        }
        return (int) left;
    }

    private int getBlockRight(int column) {
        // This mirrors getBlockLeft one column further on, so adjacent blocks share an edge except
        // across the split gap.
        float right = (column + 1) * mChannelBlockWidth + mChannelsListMarginLeft;
        if (mBandSplitPosition != -1 && column >= mBandSplitPosition) {
            right = right + mCurveMargin2G + mCurveMargin5G;
        }
        int w = getWidth();
        if (w != mIdealViewWidth) {
            right = w * right / mIdealViewWidth;
        }
        return (int) right;
    }

    private int getTouchedBlock(MotionEvent event) {
        float x = event.getX();
        for (int i = 0; i < mChannelCount; i++) {
            // Positions in the margins or in the band split gap match no block and give -1.
            if (x >= getBlockLeft(i) && x < getBlockRight(i)) {
                return i;
            }

        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int viewWidth;
        int viewHeight;

        switch (widthMode) {
            case MeasureSpec.EXACTLY: {
                viewWidth = widthSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                // AT_MOST takes the ideal width unless the parent allows less, and UNSPECIFIED
                // takes the ideal width as it is.
                viewWidth = (widthSize > mIdealViewWidth) ? mIdealViewWidth : widthSize;
                break;
            }
            case MeasureSpec.UNSPECIFIED:
            default: {
                viewWidth = mIdealViewWidth;
                break;
            }
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY: {
                viewHeight = heightSize;
                break;
            }
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default: {
                // The view's height comes only from an EXACTLY spec or from the suggested minimum
                // height.
                viewHeight = getSuggestedMinimumHeight();
                break;
            }
        }

        // Neither dimension can go below the suggested minimum set by the background or the
        // minimum size attributes.
        viewWidth = (viewWidth < getSuggestedMinimumWidth()) ? getSuggestedMinimumWidth() : viewWidth;
        viewHeight = (viewHeight < getSuggestedMinimumHeight()) ? getSuggestedMinimumHeight() : viewHeight;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            // Keyboard selection starts at the first column whenever the view gains focus.
            mFocusedColumn = 0;
        } else {
            mFocusedColumn = -1;
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled, touches are still consumed but change nothing.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    // The column is fixed when the finger goes down; move events are ignored, so
                    // releasing over another block still clicks the first one.
                    mTouchedColumn = getTouchedBlock(event);
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL: {
                    setPressed(false);
                    invalidate();
                    mTouchedColumn = -1;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    setPressed(false);
                    invalidate();
                    // processClick has to run before the reset, because it reads mTouchedColumn.
                    processClick();
                    mTouchedColumn = -1;
                    break;
                }
            }
        }
        // Returning true for ACTION_DOWN makes the view the target for the rest of the gesture,
        // including the later ACTION_UP or ACTION_CANCEL.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // The center key only shows the pressed look here; the click is sent when the key
                // is released.
                if (isEnabled()) {
                    setPressed(true);
                }
                handled = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first or last column the key stays unhandled and is passed to
                // super.onKeyDown.
                if (mFocusedColumn > 0) {
                    --mFocusedColumn;
                    invalidate();
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mFocusedColumn < mChannelCount - 1) {
                    ++mFocusedColumn;
                    invalidate();
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            // Up and down are left unhandled and passed to super.onKeyDown.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (isEnabled()) {
                // Releasing the center key ends the press and reports the focused column, or the
                // touched one if a touch is in progress.
                setPressed(false);
                processClick();
            }
            handled = true;
        }

        if (!handled) {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    // interpolates curve color per channel between the three curve colors
    private int valueToCurveColor(float v) {
        int c1, c2;
        float p;
        // The color scale has two straight segments: v from 0 to 0.5 blends mCurveColor1 into
        // mCurveColor2, and v from 0.5 to 1 blends mCurveColor2 into mCurveColor3, with p rescaled
        // to 0..1 inside each segment.
        if (v <= 0.5f) {
            p = v * 2f;
            c1 = mCurveColor1;
            c2 = mCurveColor2;
        } else {
            p = (v - 0.5f) * 2f;
            c1 = mCurveColor2;
            c2 = mCurveColor3;
        }
        // Each 8-bit channel (alpha, red, green, blue) is blended on its own and shifted back to
        // its place.
        int a0 = (0xFF & (c1 >> 24));
        int a1 = (0xFF & (c2 >> 24));
        int a = (ave(a0, a1, p)) << 24;
        int r0 = (0xFF & (c1 >> 16));
        int r1 = (0xFF & (c2 >> 16));
        int r = (ave(r0, r1, p)) << 16;
        int g0 = (0xFF & (c1 >> 8));
        int g1 = (0xFF & (c2 >> 8));
        int g = (ave(g0, g1, p)) << 8;
        int b0 = (0xFF & c1);
        int b1 = (0xFF & c2);
        int b = (ave(b0, b1, p));
        return (a | r | g | b);
    }

    private static int ave(int b, int c, float p) {
        // Linear blend rounded to the nearest integer. Example: from 0xAA (170) to 0xBB (187) at p
        // = 0.5 this gives Math.round(8.5) + 170 = 179.
        return Math.round(p * (c - b)) + b;
    }

}
