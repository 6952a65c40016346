/*
 * Adds a marker at the entry's recommended value to the slider row, and colours the slider and the
 * value text by whether the value is above that recommendation. After the parent binds the entry,
 * update moves or hides the marker only when the recommended value has changed, then recolours
 * from the model's current value. onProgressChanged recolours from the value under the slider
 * while it moves. Both paths read mRecommendedValue, where -9999 means no recommendation.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.BoundedRecommendedStateSettingsEntry;
import com.renrinix.freeflight.util.DoubleBoundedRecommendedState;

/**
 * Controller for the settings seekbar view with a recommended value.
 *
 */

public class ProgressRecommendedLayoutViewHolder<M1 extends Model, M2 extends Model>
        extends AProgressLayoutViewHolder<M1, M2, DoubleBoundedRecommendedState, BoundedRecommendedStateSettingsEntry<M1, M2>> {

    /**
     * -9999 is both the starting value and the value treated as no recommendation. The first
     * update that carries a real recommendation therefore always counts as a change and places the
     * marker.
     */
    private float mRecommendedValue = -9999;
    private final View mRecommendedValueView;
    @ColorInt
    private final int mBelowRecommendedColor;
    @ColorInt
    private final int mAboveRecommendedColor;
    private final Drawable mBelowRecommendedDrawable;
    private final Drawable mAboveRecommendedDrawable;
    /**
     * Pixel insets added to the slider's x position and taken off its width when placing the
     * marker.
     */
    private final int mSliderPaddingLeft;
    private final int mSliderPaddingRight;

    public ProgressRecommendedLayoutViewHolder(@NonNull View v) {
        super(v);
        mRecommendedValueView = v.findViewById(R.id.seekbar_recommended_value_view);

        Context context = itemView.getContext();
        mBelowRecommendedColor = ContextCompat.getColor(context, R.color.green);
        mAboveRecommendedColor = ContextCompat.getColor(context, R.color.orange);
        mBelowRecommendedDrawable = ContextCompat.getDrawable(context, R.drawable.slider_progress_bar);
        mAboveRecommendedDrawable = ContextCompat.getDrawable(context, R.drawable.settings_slider_progress_bar_warning);
        mSliderPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.settings_slider_left_padding);
        mSliderPaddingRight = context.getResources().getDimensionPixelSize(R.dimen.settings_padding_row);
    }

    @Override
    public void update(@NonNull BoundedRecommendedStateSettingsEntry<M1, M2> value) {
        super.update(value);
        final DoubleBoundedRecommendedState state = value.getValue();
        final double min = state.getMinBound();
        final double max = state.getMaxBound();

        float oldRecommendedValue = mRecommendedValue;
        mRecommendedValue = (float) state.getRecommendedValue();
        // Comparing with the old value skips repositioning when the same recommendation arrives
        // again, so repeated updates add no extra layout listeners.
        if (mRecommendedValue != oldRecommendedValue) {
            if (mRecommendedValue != -9999) {
                // The marker position needs the slider's measured x and width, so the work waits
                // for the next global layout pass. The listener removes itself so it runs once.
                ViewTreeObserver vto = mSlider.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver vto = mSlider.getViewTreeObserver();
                        vto.removeOnGlobalLayoutListener(this);

                        // Example: min 0, max 10 and recommended 5 give percent 0.5. With slider x
                        // 0, left padding 20, width 220 and right padding 20, sliderPosition is 20
                        // and sliderWidth is 200, so the marker x is (200 − 20) × 0.5 + 20 = 110.
                        // min and max come from this update, but mRecommendedValue is read when
                        // the layout pass runs.
                        float percent = (float) ((mRecommendedValue - min) / (max - min));
                        float sliderPosition = mSlider.getX() + mSliderPaddingLeft;
                        float sliderWidth = mSlider.getWidth() - mSliderPaddingRight;
                        mRecommendedValueView.setX(((sliderWidth - sliderPosition) * percent + sliderPosition)); // Add padding at the end of the slider
                        mRecommendedValueView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                mRecommendedValueView.setVisibility(View.INVISIBLE);
            }
        }

        // A current value equal to the recommendation counts as below it. With no recommendation,
        // the green style is always used.
        if (mRecommendedValue != -9999 && state.getCurrentValue() > mRecommendedValue) {
            mSlider.setProgressDrawable(mAboveRecommendedDrawable);
            mValueTextView.setTextColor(mAboveRecommendedColor);
        } else {
            mSlider.setProgressDrawable(mBelowRecommendedDrawable);
            mValueTextView.setTextColor(mBelowRecommendedColor);
        }

    }

    @Override
    protected void onProgressChanged(int progress) {
        super.onProgressChanged(progress);
        // Recolours live while the slider moves, turning progress into a setting value through
        // mSettingsValue.getValueFromSlider. Nothing happens while mSettingsValue is null.
        if (mSettingsValue != null) {
            double value = mSettingsValue.getValueFromSlider(progress);
            if (mRecommendedValue != -9999 && value > mRecommendedValue) {
                mSlider.setProgressDrawable(mAboveRecommendedDrawable);
                mValueTextView.setTextColor(mAboveRecommendedColor);
            } else {
                mSlider.setProgressDrawable(mBelowRecommendedDrawable);
                mValueTextView.setTextColor(mBelowRecommendedColor);
            }
        }
    }

}
