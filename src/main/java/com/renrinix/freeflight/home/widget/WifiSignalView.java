/*
 * Draws a Wi-Fi strength icon from a layered drawable: a grey background layer that is never
 * hidden and four white bar layers, of which at most one is opaque at a time. updateRssiLevel
 * turns an RSSI reading into a level index through ARWifiHelper and shows only that layer when the
 * index is 0 to 3. switchToDisconnectedMode hides all four bars and clears the cached level, so
 * the next reading is always redrawn.
 */
package com.renrinix.freeflight.home.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.wifi.ARWifiHelper;

public class WifiSignalView extends ImageView
{
    @Nullable
    private Drawable[] mWifiSignalsDrawable;

    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 0;

    /**
     * Last level applied to the layers; -1 means none applied yet.
     */
    private int mRssiLevel = -1;

    public static final int RSSI_NUMBER_OF_LEVEL = 4;

    public WifiSignalView(Context context)
    {
        this(context, null);
    }

    public WifiSignalView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WifiSignalView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayerDrawable wifiSignalLayerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.wifi_signal_layer_list, null);

        if (wifiSignalLayerDrawable != null)
        {
            // mutate() gives this view its own drawable state, so the alpha and tint changes below
            // do not spread to other users of the same resource.
            wifiSignalLayerDrawable.mutate();
            // Slot k holds layer wifi_signal_(k+1), so level 0 maps to wifi_signal_1 and level 3
            // to wifi_signal_4.
            mWifiSignalsDrawable = new Drawable[4];
            // wifi_signal_0 is the background layer, it is never hidden
            Drawable drawable0 = wifiSignalLayerDrawable.findDrawableByLayerId(R.id.wifi_signal_0);
            mWifiSignalsDrawable[0] = wifiSignalLayerDrawable.findDrawableByLayerId(R.id.wifi_signal_1);
            mWifiSignalsDrawable[1] = wifiSignalLayerDrawable.findDrawableByLayerId(R.id.wifi_signal_2);
            mWifiSignalsDrawable[2] = wifiSignalLayerDrawable.findDrawableByLayerId(R.id.wifi_signal_3);
            mWifiSignalsDrawable[3] = wifiSignalLayerDrawable.findDrawableByLayerId(R.id.wifi_signal_4);

            if (drawable0 != null)
            {
                // The return value is discarded, so the tint takes effect only through the
                // drawable passed in.
                ThemeTintDrawable.getTintedDrawable(drawable0,
                        ContextCompat.getColor(context, R.color.transparent_light_grey));
            }

            for (int layerIndex = 0; layerIndex < RSSI_NUMBER_OF_LEVEL; layerIndex++)
            {
                if (mWifiSignalsDrawable[layerIndex] != null)
                {
                    ThemeTintDrawable.getTintedDrawable(mWifiSignalsDrawable[layerIndex], ContextCompat.getColor(context, R.color.white));
                }
            }

            this.setImageDrawable(wifiSignalLayerDrawable);
        }
    }

    public void updateRssiLevel(short rssi)
    {
        if (mWifiSignalsDrawable != null)
        {
            int rssiLevel = ARWifiHelper.calculateSignalLevel(rssi, RSSI_NUMBER_OF_LEVEL);

            // An unchanged level skips both the alpha changes and the redraw.
            if (mRssiLevel != rssiLevel)
            {
                mRssiLevel = rssiLevel;

                for (int layerIndex = 0; layerIndex < RSSI_NUMBER_OF_LEVEL; layerIndex++)
                {
                    // All bars are cleared and then one is shown. For example, level 2 leaves only
                    // wifi_signal_3 opaque.
                    mWifiSignalsDrawable[layerIndex].setAlpha(MIN_ALPHA);
                }

                // A level outside 0 to 3 leaves every bar hidden, which looks the same as
                // disconnected, but that level is still stored in mRssiLevel.
                if (rssiLevel >= 0 && rssiLevel < RSSI_NUMBER_OF_LEVEL)
                {
                    mWifiSignalsDrawable[rssiLevel].setAlpha(MAX_ALPHA);
                }

                invalidate();
            }
        }
    }

    public void switchToDisconnectedMode()
    {
        if (mWifiSignalsDrawable != null)
        {
            for (int layerIndex = 0; layerIndex < RSSI_NUMBER_OF_LEVEL; layerIndex++)
            {
                mWifiSignalsDrawable[layerIndex].setAlpha(MIN_ALPHA);
            }

            invalidate();

            // Resetting to -1 makes the next updateRssiLevel redraw, even when it computes the
            // same level that was shown before the disconnect.
            mRssiLevel = -1;
        }
    }
}
