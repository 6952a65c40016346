/*
 * Lays out up to four video frames by animating, per frame, a scale and translation for the vertex
 * matrix and a second scale and translation that crops the texture. onAddToOutputListChanged
 * starts animators on fresh Values objects stored in frameValues and secondaryFrameValues.
 * drawFrames reads those objects on every frame through the render callback. onRemoveFromOutput
 * shrinks a leaving frame's primary values to an edge and drops it from frameValues when that
 * animation ends or is cancelled.
 */
package com.dranoto.dsg.mmas.api.advancevideomixer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.opengl.Matrix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VmMediaEditorOld {
    /**
     * Animation length in milliseconds.
     */
    private static int animationDuration = 300;
    /**
     * Vertex scale and translation per frame; a frame without an entry is not drawn.
     */
    Map<VmFrame,Values> frameValues = new HashMap<VmFrame, Values>();
    /**
     * Texture crop per frame; removeFrame leaves these entries in place.
     */
    Map<VmFrame,Values> secondaryFrameValues = new HashMap<VmFrame, Values>();

    /**
     * Gives each frame targets from its index and the list size and animates both value sets
     * toward them, starting from current values or, for a new frame's primary set, from an entry
     * pose. Sizes other than 2 to 4 keep identity targets, full size and uncropped.
     */
    public void onAddToOutputListChanged(List<VmFrame> outputFrames) {
        for (int j=0; j<outputFrames.size(); j++) {
            Values t1 = new Values();
            Values t2 = new Values();
            switch (outputFrames.size()) {
                // Two frames are half-width columns at x offsets -0.5 and 0.5, and t2 (scale 0.5,
                // offset 0.5) samples u from 0.25 to 0.75, the middle half.
                case 2:
                    t1.setScaleX(0.5f);
                    t2.setScaleX(0.5f);
                    t2.setTranslateX(0.5f);
                    switch (j) {
                        case 0:
                            t1.setTranslateX(-0.5f);
                            break;

                        case 1:
                            t1.setTranslateX(0.5f);
                            break;
                    }
                    break;

                // Slots 0 and 2 are left-column quarters at y offsets -0.5 and 0.5; slot 1 is the
                // full-height right column and the only slot that gets the central crop.
                case 3:
                    t1.setScaleX(0.5f);
                    switch (j) {
                        case 0: {
                            t1.setTranslateX(-0.5f);
                            t1.setTranslateY(-0.5f);
                            t1.setScaleY(0.5f);
                        }
                        break;

                        case 1: {
                            t1.setTranslateX(0.5f);
                            t2.setScaleX(0.5f);
                            t2.setTranslateX(0.5f);
                        }
                        break;

                        case 2: {
                            t1.setTranslateX(-0.5f);
                            t1.setTranslateY(0.5f);
                            t1.setScaleY(0.5f);
                        }
                        break;
                    }
                    break;

                // Four frames are quarters at offsets (±0.5, ±0.5) with uncropped textures.
                case 4:
                    t1.setScaleX(0.5f);
                    t1.setScaleY(0.5f);
                    switch (j) {
                        case 0: {
                            t1.setTranslateX(-0.5f);
                            t1.setTranslateY(-0.5f);
                        }
                        break;

                        case 1: {
                            t1.setTranslateX(0.5f);
                            t1.setTranslateY(-0.5f);
                        }
                        break;

                        case 2: {
                            t1.setTranslateX(-0.5f);
                            t1.setTranslateY(0.5f);
                        }
                        break;

                        case 3: {
                            t1.setTranslateX(0.5f);
                            t1.setTranslateY(0.5f);
                        }
                        break;
                    }
                    break;
            }
            final VmFrame frame = outputFrames.get(j);
            Values oldValues = frameValues.get(frame);
            // A new frame's entry pose is collapsed at an edge: scaleX 0 at x=1 for two frames,
            // and scaleY 0 at y=1 in the left or right column for three or four.
            if (null == oldValues) {
                oldValues = new Values();
                switch (outputFrames.size()) {
                    case 2:
                        oldValues.setScaleX(0f);
                        oldValues.setScaleY(1f);
                        oldValues.setTranslateX(1f);
                        break;

                    case 3:
                        oldValues.setScaleX(0.5f);
                        oldValues.setScaleY(0f);
                        oldValues.setTranslateX(-0.5f);
                        oldValues.setTranslateY(1f);
                        break;

                    case 4:
                        oldValues.setScaleX(0.5f);
                        oldValues.setScaleY(0f);
                        oldValues.setTranslateX(0.5f);
                        oldValues.setTranslateY(1f);
                        break;
                }
            }

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", oldValues.scaleX, t1.scaleX);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", oldValues.scaleY, t1.scaleY);
            PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translateX", oldValues.translateX, t1.translateX);
            PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translateY", oldValues.translateY, t1.translateY);

            // Fresh objects go into the maps at once, so drawing follows them immediately and
            // animators on the previous objects no longer affect what is drawn.
            Values values = new Values();
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(values, scaleX, scaleY, translateX, translateY);
            animator.setDuration(animationDuration);
            animator.start();

            frameValues.put(frame, values);

            // A frame without a secondary entry starts its crop from identity, the full texture.
            Values oldSecondaryValues = secondaryFrameValues.get(frame);
            if (null == oldSecondaryValues)
                oldSecondaryValues = new Values();
            scaleX = PropertyValuesHolder.ofFloat("scaleX", oldSecondaryValues.scaleX, t2.scaleX);
            scaleY = PropertyValuesHolder.ofFloat("scaleY", oldSecondaryValues.scaleY, t2.scaleY);
            translateX = PropertyValuesHolder.ofFloat("translateX", oldSecondaryValues.translateX, t2.translateX);
            translateY = PropertyValuesHolder.ofFloat("translateY", oldSecondaryValues.translateY, t2.translateY);

            Values secondaryValues = new Values();
            animator = ObjectAnimator.ofPropertyValuesHolder(secondaryValues, scaleX, scaleY, translateX, translateY);
            animator.setDuration(animationDuration);
            animator.start();

            secondaryFrameValues.put(frame, secondaryValues);
        }
    }

    /**
     * Shrinks a leaving frame's primary values to a collapsed pose, then re-lays out outputFrames.
     * The size switch treats outputFrames as the remaining frames and index as the leaving frame's
     * former slot.
     */
    public void onRemoveFromOutput(int index, final VmFrame frame, List<VmFrame> outputFrames, final AdvanceVideoMixer mixer) {
        Values oldValues = frameValues.get(frame);
        Values newValues = new Values();
        if (null != oldValues) {
            switch (outputFrames.size()) {
                // No frames remain, so the frame is removed at once without animation.
                case 0:
                    removeFrame(frame, mixer);
                    oldValues = null;
                    break;

                // The leaving half-width column shrinks to zero width at x=-1 or x=1, picked by
                // the sign of its translation.
                case 1: {
                    newValues.setScaleX(0);
                    newValues.setScaleY(oldValues.scaleY);
                    newValues.setTranslateX(oldValues.translateX < 0 ? -1 : 1);
                    newValues.setTranslateY(oldValues.translateY);
                }
                break;

                // The leaving frame was one of three: left quarters collapse at y=-1 or y=1, the
                // right column at x=1.
                case 2:
                    switch (index) {
                        case 0: {
                            newValues.setScaleX(oldValues.scaleX);
                            newValues.setScaleY(0);
                            newValues.setTranslateX(oldValues.translateX);
                            newValues.setTranslateY(-1);
                            // [A, B] becomes [B, A], so the former upper-left quarter takes the
                            // left column in the two-frame layout.
                            outputFrames.add(outputFrames.remove(0));
                        }
                        break;

                        case 1: {
                            newValues.setScaleX(0);
                            newValues.setScaleY(oldValues.scaleY);
                            newValues.setTranslateX(1);
                            newValues.setTranslateY(oldValues.translateY);
                        }
                        break;

                        case 2: {
                            newValues.setScaleX(oldValues.scaleX);
                            newValues.setScaleY(0);
                            newValues.setTranslateX(oldValues.translateX);
                            newValues.setTranslateY(1);
                        }
                        break;
                    }
                    break;

                // A quarter leaves: slots 0 and 1 collapse at y=-1 and slots 2 and 3 at y=1,
                // keeping x, and the moves turn [A, B, C] into [B, A, C] for slot 0 or [A, C, B]
                // for slot 1.
                case 3:
                    switch (index) {
                        case 0: {
                            newValues.setScaleX(oldValues.scaleX);
                            newValues.setScaleY(0);
                            newValues.setTranslateX(oldValues.translateX);
                            newValues.setTranslateY(-1);
                            outputFrames.add(0, outputFrames.remove(1));
                        }
                        break;

                        case 1: {
                            newValues.setScaleX(oldValues.scaleX);
                            newValues.setScaleY(0);
                            newValues.setTranslateX(oldValues.translateX);
                            newValues.setTranslateY(-1);
                            outputFrames.add(1, outputFrames.remove(2));
                        }
                        break;

                        case 2: {
                            newValues.setScaleX(oldValues.scaleX);
                            newValues.setScaleY(0);
                            newValues.setTranslateX(oldValues.translateX);
                            newValues.setTranslateY(1);
                        }
                        break;

                        case 3: {
                            newValues.setScaleX(oldValues.scaleX);
                            newValues.setScaleY(0);
                            newValues.setTranslateX(oldValues.translateX);
                            newValues.setTranslateY(1);
                        }
                        break;
                    }
                    break;
            }
        }

        // The animator drives the same object drawFrames reads, so the shrink is visible; an
        // unmatched index leaves newValues at identity, so the frame grows to full size before
        // removal.
        if (null != oldValues) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", oldValues.scaleX, newValues.scaleX);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", oldValues.scaleY, newValues.scaleY);
            PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translateX", oldValues.translateX, newValues.translateX);
            PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translateY", oldValues.translateY, newValues.translateY);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(oldValues, scaleX, scaleY, translateX, translateY);
            animator.setDuration(animationDuration);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both end and cancel remove the frame, so a cancelled removal still
                    // completes.
                    removeFrame(frame, mixer);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeFrame(frame, mixer);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Runs in every case, including an immediate removal, so the remaining frames always get
        // their new layout.
        onAddToOutputListChanged(outputFrames);
    }

    /**
     * Only the primary entry goes, so drawFrames skips the frame; the secondary entry stays, and a
     * later re-add animates the crop from those last values.
     */
    private void removeFrame(VmFrame frame, AdvanceVideoMixer mixer) {
        frameValues.remove(frame);
        mixer.pause(frame);
    }

    /**
     * Scale and translation driven by ObjectAnimator through these getters and setters; a new
     * instance is the identity pose.
     */
    public static class Values {
        public Values() {

        }
        float scaleX = 1;
        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public float getTranslateX() {
            return translateX;
        }

        public void setTranslateX(float translateX) {
            this.translateX = translateX;
        }

        public float getTranslateY() {
            return translateY;
        }

        public void setTranslateY(float translateY) {
            this.translateY = translateY;
        }

        float scaleY = 1;
        float translateX = 0;
        float translateY = 0;
    }

    /**
     * Live key view of frameValues, including frames still animating out.
     */
    public Set<VmFrame> mediaPlayers() {
        return frameValues.keySet();
    }

    public boolean hasMedia() {
        return !frameValues.isEmpty();
    }

    private Values getValues(final VmFrame frame) {
        return frameValues.get(frame);
    }

    private Values getSecondaryValues(final VmFrame frame) {
        return secondaryFrameValues.get(frame);
    }

    /**
     * Draws listed frames in order through the render for their texture type, skipping frames
     * without primary values.
     */
    public void drawFrames(List<? extends VmFrame> outputFrames, VmTextureRender normal, VmTextureRender surfaceTexture) {
        for (int i=0; i<outputFrames.size(); i++) {
            final VmFrame frame = outputFrames.get(i);
            final Values values = getValues(frame);
            final Values secondaryValues = getSecondaryValues(frame);
            if (null == values)
                continue;
            TextureInfo textureInfo = frame.getTextureInfo();
            final TextureInfo info = textureInfo;
            VmTextureRender textureRender = null;
            switch (textureInfo.type) {
                case EXTERNAL:
                    textureRender = surfaceTexture;
                    break;
                case NORMAL:
                    textureRender = normal;
                    break;
                // Types other than EXTERNAL and NORMAL also use the surfaceTexture render.
                default:
                    textureRender = surfaceTexture;
            }
            textureRender.drawFrame(info, new VmTextureRender.DrawFrameHandler() {
                @Override
                public void onBeforeSetVPMatrix(float[] matrix, float[] textureMatrix) {
                    // translateM then scaleM gives v' = t + s*v, so scale 0.5 with offset 0.5 maps
                    // x from -1..1 onto 0..1.
                    Matrix.setIdentityM(matrix, 0);
                    Matrix.translateM(matrix, 0, values.getTranslateX(), values.getTranslateY(), 0);
                    Matrix.scaleM(matrix, 0, values.getScaleX(), values.getScaleY(), 1);

                    // The texture matrix starts as a vertical flip, v' = 1 - v.
                    Matrix.setIdentityM(textureMatrix, 0);
                    textureMatrix[5] = -textureMatrix[5];
                    textureMatrix[13] = 1.0f - textureMatrix[13];
                    // The crop acts on coordinates before the flip, as u' = s*(u + t).
                    if (null != secondaryValues) {
                        Matrix.scaleM(textureMatrix, 0,
                                secondaryValues.getScaleX(),
                                secondaryValues.getScaleY(), 1);
                        Matrix.translateM(textureMatrix,
                                0,
                                secondaryValues.getTranslateX(),
                                secondaryValues.getTranslateY(), 0);
                    } else {
                        Matrix.scaleM(textureMatrix, 0, 1, 1, 1);
                    }
                }
            }, 1.0f);
        }
    }

    public void addTransition(VmFrame frame, VmFrame nextFrame) {

    }

    public void removeTransition(int indexOfFrame1, int indexOfFrame2) {

    }
}
