/*
 * Drives four animation buttons from the drone model. Each updateView call reads the piloting
 * mode, POI status, availability mask and current animation from the model. updateMode rebinds
 * every button's name, icons, option labels, id and listener, but only when the mode flips between
 * the free-flight set (360, epic, reveal, rise) and the other set (orbit, boomerang, parabola,
 * tornado). enableAnimationButtons then enables each button whose bit is set in the mask. All
 * listeners share mOpenButton, which keeps one option panel open at a time, and an option click
 * starts the animation through the model.
 */
package com.renrinix.freeflight.piloting.ui.bebop;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.util.ui.MetricsServant;
import com.renrinix.freeflight.view.AAnimationButton;

import static com.renrinix.freeflight.piloting.ui.animations.AnimationsConstants.*;

class AnimationViewController {
    /**
     * Binds one button to its animation id and to the two values sent when its left or right
     * option is chosen. A new instance replaces the old one each time updateMode rebinds the
     * buttons.
     */
    private class ButtonListener implements AAnimationButton.AnimationButtonListener {
        private AAnimationButton mButton;
        private int mAnimationId;
        private float mLeftOption;
        private float mRightOption;

        ButtonListener(AAnimationButton button, final int animationId,
                              final float leftOption, final float rightOption) {
            mButton = button;
            mAnimationId = animationId;
            mLeftOption = leftOption;
            mRightOption = rightOption;

        }

        @CallSuper
        @Override
        public void onOpenOptionsClicked(){
            // The previously opened button is closed before this one is recorded, so at most one
            // of the four buttons shows its options.
            if (mOpenButton != null) {
                mOpenButton.closeOptions();
            }
            mOpenButton = mButton;
        }

        @CallSuper
        @Override
        public void onLeftOptionClicked(){
            // Choosing an option ends the open state and starts the animation with that side's
            // value. For example, the top-left button in free flight sends ANIMATION_360 with -2π.
            mOpenButton = null;
            mBebopModel.startAnimation(mAnimationId, mLeftOption);
        }

        @CallSuper
        @Override
        public void onRightOptionClicked() {
            mOpenButton = null;
            mBebopModel.startAnimation(mAnimationId, mRightOption);
        }

        @Override
        public void onCloseOptionsClicked() {
            mOpenButton = null;
        }

        @Override
        public void onStopClicked() {
            // Stopping leaves mOpenButton unchanged and only asks the model to stop animations.
            mBebopModel.stopAnimations();
        }
    }

    @NonNull
    private final ViewGroup mAnimationLayout;
    @NonNull
    private final BebopModel mBebopModel;
    @NonNull
    private final MetricsServant mMetricsServant;
    @NonNull
    private final AAnimationButton mTopLeftLayout;
    @NonNull
    private final AAnimationButton mBottomLeftLayout;
    @NonNull
    private final AAnimationButton mTopRightLayout;
    @NonNull
    private final AAnimationButton mBottomRightLayout;

    private final AAnimationButton[] mButtons;

    /**
     * The button whose options are open, shared by every listener; it is null when no button is
     * open.
     */
    private AAnimationButton mOpenButton;

    /**
     * These are the last values that updateView read. Because mIsFreeFlight starts as null, the
     * first call that gets past the early return in updateMode always binds the buttons.
     */
    private int mPilotingMode = -1;
    private int mPoiState = -1;
    private Boolean mIsFreeFlight = null;
    /**
     * The last availability mask applied to the buttons; it starts at ANIMATION_NONE (0).
     */
    private int mAvailability = ANIMATION_NONE;

    AnimationViewController(@NonNull ViewGroup animationLayout,
                            @NonNull BebopModel bebopModel,
                            @NonNull MetricsServant metricsServant) {
        mAnimationLayout = animationLayout;
        mBebopModel = bebopModel;
        mMetricsServant = metricsServant;

        // The buttons are looked up once, and the array fixes the order in which updateView walks
        // them for progress display.
        mTopLeftLayout = mAnimationLayout.findViewById(R.id.anim_button_top_left);
        mBottomLeftLayout = mAnimationLayout.findViewById(R.id.anim_button_bottom_left);
        mTopRightLayout = mAnimationLayout.findViewById(R.id.anim_button_top_right);
        mBottomRightLayout = mAnimationLayout.findViewById(R.id.anim_button_bottom_right);
        mButtons = new AAnimationButton[]{mTopLeftLayout, mBottomLeftLayout,
                                          mTopRightLayout, mBottomRightLayout};
    }

    public void updateView() {
        int pilotingMode = mBebopModel.getPilotingMode();
        int poiState = mBebopModel.getPilotedPOIStatus();
        int availability = mBebopModel.getAnimationsAvailability();

        // This must be computed before updateMode overwrites the stored mode and POI. After a mode
        // switch the same mask maps to different button ids, so the enabled states are applied
        // again even if the mask itself is unchanged.
        boolean forceAvailabilityUpdate = mPilotingMode != pilotingMode || mPoiState != poiState;
        updateMode(pilotingMode, poiState);
        enableAnimationButtons(availability, forceAvailabilityUpdate);
        for (AAnimationButton button : mButtons) {
            // Only the button whose id equals the model's current animation shows progress; every
            // other button closes its progress display.
            boolean isCurrentAnimation = mBebopModel.getCurrentAnimation() == button.getAnimationId();
            if (isCurrentAnimation) {
                button.openProgress();
                button.setProgress(mBebopModel.getCurrentAnimationProgress());
            } else {
                button.closeProgress();
            }
        }
    }

    public void show() {
        // The visibility check skips a redundant setVisibility on repeated calls.
        if (mAnimationLayout.getVisibility() != View.VISIBLE) {
            mAnimationLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mAnimationLayout.getVisibility() != View.GONE) {
            mAnimationLayout.setVisibility(View.GONE);
        }
    }

    private void updateMode(int mode, final int poiState) {
        // An unchanged mode and POI status means nothing to rebind, which keeps repeated
        // updateView calls cheap.
        if (mPilotingMode == mode && mPoiState == poiState) {
            return;
        }

        mPilotingMode = mode;
        mPoiState = poiState;

        // Free flight means mode 0 with a POI status other than 2 or 3. For example, mode 0 with
        // POI 2 selects the orbit/boomerang/parabola/tornado set.
        final boolean isFreeFlight = mode == 0 &&
                mPoiState != 2 &&
                mPoiState != 3;

        // Mode or POI changes that leave the free-flight flag unchanged stop here, so the buttons
        // are rebuilt only when the set actually flips.
        if (mIsFreeFlight != null && mIsFreeFlight == isFreeFlight) {
            return;
        }

        mIsFreeFlight = isFreeFlight;

        mTopLeftLayout.setAnimationName(isFreeFlight ? R.string.follow_me_anim_panorama : R.string.follow_me_anim_orbit);
        mBottomLeftLayout.setAnimationName(isFreeFlight ? R.string.follow_me_anim_epic : R.string.follow_me_anim_boomerang);
        mTopRightLayout.setAnimationName(isFreeFlight ? R.string.follow_me_anim_reveal : R.string.follow_me_anim_parabola);
        mBottomRightLayout.setAnimationName(isFreeFlight ? R.string.follow_me_anim_rise : R.string.follow_me_anim_tornado);

        mTopLeftLayout.setAnimationIcon(isFreeFlight ? R.drawable.ic_animation_360_right : R.drawable.ic_animation_orbit);
        mBottomLeftLayout.setAnimationIcon(isFreeFlight ?  R.drawable.ic_animation_epic : R.drawable.ic_animation_boomerang);
        mTopRightLayout.setAnimationIcon(isFreeFlight ? R.drawable.ic_animation_reveal: R.drawable.ic_animation_parabola);
        mBottomRightLayout.setAnimationIcon(isFreeFlight ?  R.drawable.ic_animation_rise : R.drawable.ic_animation_tornado);

        // The top-left options use fixed left/right labels in both modes. The other buttons label
        // their options with altitudes formatted by MetricsServant, such as 30 and 60 for epic.
        mTopLeftLayout.setOptionLeftName(R.string.follow_me_anim_option_left);
        mTopLeftLayout.setOptionRightName(R.string.follow_me_anim_option_right);

        mBottomLeftLayout.setOptionLeftName(isFreeFlight ? mMetricsServant.formatAltitudeString(ANIMATION_EPIC_SMALL) : mMetricsServant.formatAltitudeString(ANIMATION_BOOMERANG_SMALL));
        mBottomLeftLayout.setOptionRightName(isFreeFlight ? mMetricsServant.formatAltitudeString(ANIMATION_EPIC_BIG) : mMetricsServant.formatAltitudeString(ANIMATION_BOOMERANG_BIG));

        mTopRightLayout.setOptionLeftName(isFreeFlight ? mMetricsServant.formatAltitudeString(ANIMATION_REVEAL_SMALL) : mMetricsServant.formatAltitudeString(ANIMATION_PARABOLA_SMALL));
        mTopRightLayout.setOptionRightName(isFreeFlight ? mMetricsServant.formatAltitudeString(ANIMATION_REVEAL_BIG) : mMetricsServant.formatAltitudeString(ANIMATION_PARABOLA_BIG));

        mBottomRightLayout.setOptionLeftName(isFreeFlight ? mMetricsServant.formatAltitudeString(ANIMATION_RISE_SMALL) : mMetricsServant.formatAltitudeString(ANIMATION_TORNADO_SMALL));
        mBottomRightLayout.setOptionRightName(isFreeFlight ? mMetricsServant.formatAltitudeString(ANIMATION_RISE_BIG) : mMetricsServant.formatAltitudeString(ANIMATION_TORNADO_BIG));

        mTopLeftLayout.setOptionLeftIcon(isFreeFlight ? R.drawable.ic_animation_360_left : R.drawable.ic_animation_orbit_left);
        mTopLeftLayout.setOptionRightIcon(isFreeFlight ? R.drawable.ic_animation_360_right : R.drawable.ic_animation_orbit_right);

        mBottomLeftLayout.setOptionLeftIcon(isFreeFlight ? R.drawable.ic_animation_epic_small : R.drawable.ic_animation_boomerang_30);
        mBottomLeftLayout.setOptionRightIcon(isFreeFlight ? R.drawable.ic_animation_epic_big : R.drawable.ic_animation_boomerang_60);

        mTopRightLayout.setOptionLeftIcon(isFreeFlight ? R.drawable.ic_animation_reveal_small : R.drawable.ic_animation_parabola_10);
        mTopRightLayout.setOptionRightIcon(isFreeFlight ?  R.drawable.ic_animation_reveal_big : R.drawable.ic_animation_parabola_30);

        mBottomRightLayout.setOptionLeftIcon(isFreeFlight ? R.drawable.ic_animation_rise_small : R.drawable.ic_animation_tornado_10);
        mBottomRightLayout.setOptionRightIcon(isFreeFlight ?  R.drawable.ic_animation_rise_big : R.drawable.ic_animation_tornado_30);

        // These ids are what updateView compares with the model's current animation, and what
        // enableAnimationButtons checks against the mask.
        mTopLeftLayout.setAnimationId(isFreeFlight ? ANIMATION_360 : ANIMATION_ORBIT);
        mBottomLeftLayout.setAnimationId(isFreeFlight ? ANIMATION_EPIC : ANIMATION_BOOMERANG);
        mTopRightLayout.setAnimationId(isFreeFlight ? ANIMATION_REVEAL : ANIMATION_PARABOLA);
        mBottomRightLayout.setAnimationId(isFreeFlight ? ANIMATION_RISE : ANIMATION_TORNADO);

        // Fresh listeners replace the old ones, so option clicks send the ids and values of the
        // set now shown.
        mTopLeftLayout.setListener(new ButtonListener(mTopLeftLayout,
                                                      isFreeFlight ? ANIMATION_360 : ANIMATION_ORBIT,
                                                      isFreeFlight ? ANIMATION_360_LEFT : ANIMATION_ORBIT_LEFT,
                                                      isFreeFlight ? ANIMATION_360_RIGHT : ANIMATION_ORBIT_RIGHT));

        mBottomLeftLayout.setListener(new ButtonListener(mBottomLeftLayout,
                                                         isFreeFlight ? ANIMATION_EPIC : ANIMATION_BOOMERANG,
                                                         ANIMATION_EPIC_SMALL,
                                                         ANIMATION_EPIC_BIG));

        mTopRightLayout.setListener(new ButtonListener(mTopRightLayout,
                                                       isFreeFlight ? ANIMATION_REVEAL : ANIMATION_PARABOLA,
                                                       isFreeFlight ? ANIMATION_REVEAL_SMALL : ANIMATION_PARABOLA_SMALL,
                                                       isFreeFlight ? ANIMATION_REVEAL_BIG : ANIMATION_PARABOLA_BIG));

        mBottomRightLayout.setListener(new ButtonListener(mBottomRightLayout,
                                                          isFreeFlight ? ANIMATION_RISE : ANIMATION_TORNADO,
                                                          isFreeFlight ? ANIMATION_RISE_SMALL : ANIMATION_TORNADO_SMALL,
                                                          isFreeFlight ? ANIMATION_RISE_BIG : ANIMATION_TORNADO_BIG));
    }

    /**
     * The enabled states are applied again only when the mask changed or a mode switch forced it.
     * The free-flight flag is recomputed from the mode and POI that updateMode has just stored.
     * For example, in free flight a mask of 48 (360|epic = 16|32) enables only the top-left and
     * bottom-left buttons.
     */
    private void enableAnimationButtons(int availability, boolean forceAvailabilityUpdate) {
        if (mAvailability != availability || forceAvailabilityUpdate) {
            mAvailability = availability;

            final boolean isFreeFlight = mPilotingMode == 0 &&
                                         mPoiState != 2 &&
                                         mPoiState != 3;

            int topLeftAnim = isFreeFlight ? ANIMATION_360 : ANIMATION_ORBIT;
            int bottomLeftAnim = isFreeFlight ? ANIMATION_EPIC : ANIMATION_BOOMERANG;
            int topRightAnim = isFreeFlight ? ANIMATION_REVEAL : ANIMATION_PARABOLA;
            int bottomRightAnim = isFreeFlight ? ANIMATION_RISE : ANIMATION_TORNADO;

            mTopLeftLayout.setAnimationEnabled((availability & topLeftAnim) == topLeftAnim);
            mBottomLeftLayout.setAnimationEnabled((availability & bottomLeftAnim) == bottomLeftAnim);
            mTopRightLayout.setAnimationEnabled((availability & topRightAnim) == topRightAnim);
            mBottomRightLayout.setAnimationEnabled((availability & bottomRightAnim) == bottomRightAnim);
        }
    }
}
