/*
 * Lays out up to four video frames as rectangles in a 16:9 frame space of 1.6 by 0.9, animates
 * each rectangle when frames join or leave the output list, and turns the current rectangle into
 * vertex and texture matrices at draw time. onAddToOutputListChanged and onRemoveFromOutput start
 * ObjectAnimators that drive Values objects held in frameValues. drawFrames reads those same
 * objects on every frame, so a rectangle moves while its animator runs. A leaving frame's
 * rectangle is shrunk to a zero-width or zero-height edge, and only then is the frame dropped from
 * the map, the list and the mixer.
 */
package com.dranoto.dsg.mmas.api.advancevideomixer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.RectF;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VmMediaEditor {
    /**
     * Length in milliseconds of every layout and removal animation.
     */
    private static int animationDuration = 300;
    /**
     * Current rectangle per frame, which drawFrames reads; entries are replaced on each layout
     * pass and dropped by removeFrame.
     */
    Map<VmFrame,Values> frameValues = new HashMap<VmFrame, Values>();
    /**
     * Animators started here, guarded by the list's own monitor; finished ones stay listed until
     * cancelAnimations clears the list.
     */
    List<Animator> runningAnimators = new ArrayList<Animator>();

    /**
     * Gives each listed frame a target rectangle from its index and the list size, then animates
     * toward it from the frame's current rectangle, or from an entry rectangle if it has none.
     * With a size of 1 or above 4 the target keeps the Values default, the whole frame.
     */
    public void onAddToOutputListChanged(List<VmFrame> outputFrames2, boolean cancelPreviousAnimation) {
        if (cancelPreviousAnimation)
            cancelAnimations();
        List<VmFrame> outputFrames = outputFrames2;
        for (int j=0; j<outputFrames.size(); j++) {
            Values t1 = new Values();
            switch (outputFrames.size()) {
                // Two frames take the left and right halves, each full height.
                case 2:
                    switch (j) {
                        case 0: {
                            t1.setLeft(0);
                            t1.setTop(0);
                            t1.setRight(frameWidth/2);
                            t1.setBottom(frameHeight);
                        }
                        break;
                        case 1: {
                            t1.setLeft(frameWidth/2);
                            t1.setTop(0);
                            t1.setRight(frameWidth);
                            t1.setBottom(frameHeight);
                        }
                        break;
                    }
                    break;

                // With three frames, slots 0 and 2 are the two quarters of the left half and slot
                // 1 is the whole right half; slot 0 is (0, 0.45, 0.8, 0.9), the half of y nearer
                // frameHeight.
                case 3:
                    switch (j) {
                        case 0: {
                            t1.setLeft(0);
                            t1.setTop(frameHeight/2);
                            t1.setRight(frameWidth/2);
                            t1.setBottom(frameHeight);
                        }
                        break;

                        case 1: {
                            t1.setLeft(frameWidth/2);
                            t1.setTop(0);
                            t1.setRight(frameWidth);
                            t1.setBottom(frameHeight);
                        }
                        break;

                        case 2: {
                            t1.setLeft(0);
                            t1.setTop(0);
                            t1.setRight(frameWidth/2);
                            t1.setBottom(frameHeight/2);
                        }
                        break;
                    }
                    break;

                // With four frames each slot is a quarter: slots 0 and 1 span y from h/2 to h,
                // slots 2 and 3 span y from 0 to h/2.
                case 4:
                    switch (j) {
                        case 0: {
                            t1.setLeft(0);
                            t1.setTop(frameHeight/2);
                            t1.setRight(frameWidth/2);
                            t1.setBottom(frameHeight);
                        }
                        break;

                        case 1: {
                            t1.setLeft(frameWidth/2);
                            t1.setTop(frameHeight/2);
                            t1.setRight(frameWidth);
                            t1.setBottom(frameHeight);
                        }
                        break;

                        case 2: {
                            t1.setLeft(0);
                            t1.setTop(0);
                            t1.setRight(frameWidth/2);
                            t1.setBottom(frameHeight/2);
                        }
                        break;

                        case 3: {
                            t1.setLeft(frameWidth/2);
                            t1.setTop(0);
                            t1.setRight(frameWidth);
                            t1.setBottom(frameHeight/2);
                        }
                        break;
                    }
                    break;
            }
            // A frame already laid out starts from its live rectangle, which may be mid-animation,
            // so a new layout continues from wherever the previous one had reached.
            final VmFrame frame = outputFrames.get(j);
            Values oldValues = frameValues.get(frame);
            // Entry rectangles have zero width or height, so a new frame grows out of an edge: for
            // two frames it opens from x=1.6, and for three or four it unfolds from y=0 in the
            // left or right half. Other sizes start from the full-frame default.
            if (null == oldValues) {
                oldValues = new Values();
                switch (outputFrames.size()) {
                    case 2:
                        oldValues.setLeft(frameWidth);
                        oldValues.setTop(0);
                        oldValues.setRight(frameWidth);
                        oldValues.setBottom(frameHeight);
                        break;

                    case 3:
                        oldValues.setLeft(0);
                        oldValues.setTop(0);
                        oldValues.setRight(frameWidth/2);
                        oldValues.setBottom(0);
                        break;

                    case 4:
                        oldValues.setLeft(frameWidth/2);
                        oldValues.setTop(0);
                        oldValues.setRight(frameWidth);
                        oldValues.setBottom(0);
                        break;
                }
            }

            // These property names make ObjectAnimator call setLeft, setTop, setRight and
            // setBottom on the target on each animation step.
            PropertyValuesHolder left = PropertyValuesHolder.ofFloat("left", oldValues.rectF.left, t1.rectF.left);
            PropertyValuesHolder top = PropertyValuesHolder.ofFloat("top", oldValues.rectF.top, t1.rectF.top);
            PropertyValuesHolder right = PropertyValuesHolder.ofFloat("right", oldValues.rectF.right, t1.rectF.right);
            PropertyValuesHolder bottom = PropertyValuesHolder.ofFloat("bottom", oldValues.rectF.bottom, t1.rectF.bottom);

            // A fresh object is animated and put into the map at once, so drawFrames follows the
            // new rectangle from the first step, and an animator still driving the old object no
            // longer affects what is drawn.
            Values values = new Values();
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(values, left, top, right, bottom);
            // Recorded so a later call with cancelPreviousAnimation set can stop it.
            synchronized (runningAnimators) {
                runningAnimators.add(animator);
            }
            animator.setDuration(animationDuration);
            animator.start();

            frameValues.put(frame, values);
        }
    }

    /**
     * Cancels each listed animator that is still running and forgets all of them; cancelling a
     * removal animation fires its listener, which removes that frame at once.
     */
    private void cancelAnimations() {
        synchronized (runningAnimators) {
            for (Animator a: runningAnimators) {
                if (a.isRunning())
                    a.cancel();
            }
            runningAnimators.clear();
        }
    }

    /**
     * Shrinks a frame leaving the output, re-lays out the others, and then appends the leaving
     * frame so it is still drawn until its animation ends or is cancelled. The size switch treats
     * outputFrames as the remaining frames and index as the leaving frame's former slot.
     */
    public void onRemoveFromOutput(int index,
                                   final VmFrame frame,
                                   final List<VmFrame> outputFrames,
                                   final AdvanceVideoMixer mixer,
                                   boolean cancelPreviousAnimation) {
        if (cancelPreviousAnimation)
            cancelAnimations();
        // A frame with no rectangle was never laid out, so nothing animates and only the re-layout
        // runs.
        Values oldValues = frameValues.get(frame);
        final Values newValues = new Values();
        if (null != oldValues) {
            switch (outputFrames.size()) {
                // No frames remain: the frame is removed at once, and clearing oldValues sends
                // control to the plain re-layout branch.
                case 0:
                    removeFrame(frame, mixer, outputFrames);
                    oldValues = null;
                    break;

                // One remains, so the leaving frame was a half: it shrinks to zero width at x=0
                // from slot 0 or at x=1.6 from slot 1; any other index keeps the full-frame
                // default as its target.
                case 1: {
                    switch (index) {
                        case 0:
                            newValues.setLeft(0);
                            newValues.setTop(0);
                            newValues.setRight(0);
                            newValues.setBottom(frameHeight);
                            break;

                        case 1:
                            newValues.setLeft(frameWidth);
                            newValues.setTop(0);
                            newValues.setRight(frameWidth);
                            newValues.setBottom(frameHeight);
                            break;
                    }
                }
                break;

                case 2:
                    switch (index) {
                        case 0: {
                            // Remaining [right half, upper-left quarter] becomes [quarter, right
                            // half], so each stays on its side when the two-frame layout gives
                            // slot 0 the left half; the leaving slot 0 collapses at y=h, slot 1 at
                            // y=h, slot 2 at y=0.
                            outputFrames.add(outputFrames.remove(0));
                            newValues.setLeft(0);
                            newValues.setTop(frameHeight);
                            newValues.setRight(frameWidth/2);
                            newValues.setBottom(frameHeight);
                        }
                        break;

                        case 1: {
                            newValues.setLeft(frameWidth/2);
                            newValues.setTop(frameHeight);
                            newValues.setRight(frameWidth);
                            newValues.setBottom(frameHeight);
                        }
                        break;

                        case 2: {
                            newValues.setLeft(0);
                            newValues.setTop(0);
                            newValues.setRight(frameWidth/2);
                            newValues.setBottom(0);
                        }
                        break;
                    }
                    break;

                // Three remain, so a quarter leaves: slots 0 and 1 collapse at y=h, slots 2 and 3
                // at y=0, and the moves turn [A, B, C] into [B, A, C] for slot 0 and [A, C, B] for
                // slot 1 before the three-frame layout assigns slots.
                case 3:
                    switch (index) {
                        case 0: {
                            outputFrames.add(0, outputFrames.remove(1));
                            newValues.setLeft(0);
                            newValues.setTop(frameHeight);
                            newValues.setRight(frameWidth/2);
                            newValues.setBottom(frameHeight);
                        }
                        break;

                        case 1: {
                            outputFrames.add(1, outputFrames.remove(2));
                            newValues.setLeft(frameWidth/2);
                            newValues.setTop(frameHeight);
                            newValues.setRight(frameWidth);
                            newValues.setBottom(frameHeight);
                        }
                        break;

                        case 2: {
                            newValues.setLeft(0);
                            newValues.setTop(0);
                            newValues.setRight(frameWidth/2);
                            newValues.setBottom(0);
                        }
                        break;

                        case 3: {
                            newValues.setLeft(frameWidth/2);
                            newValues.setTop(0);
                            newValues.setRight(frameWidth);
                            newValues.setBottom(0);
                        }
                        break;
                    }
                    break;
            }
        }

        // The animator drives the frame's own map entry, so drawFrames shows it shrinking; both
        // end and cancel remove the frame, so a cancelled removal still completes.
        if (null != oldValues) {
            PropertyValuesHolder left = PropertyValuesHolder.ofFloat("left", oldValues.rectF.left, newValues.rectF.left);
            PropertyValuesHolder top = PropertyValuesHolder.ofFloat("top", oldValues.rectF.top, newValues.rectF.top);
            PropertyValuesHolder right = PropertyValuesHolder.ofFloat("right", oldValues.rectF.right, newValues.rectF.right);
            PropertyValuesHolder bottom = PropertyValuesHolder.ofFloat("bottom", oldValues.rectF.bottom, newValues.rectF.bottom);
            ObjectAnimator animator = ObjectAnimator
                    .ofPropertyValuesHolder(oldValues, left, top, right, bottom);
            synchronized (runningAnimators) {
                runningAnimators.add(animator);
            }
            animator.setDuration(animationDuration);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeFrame(frame, mixer, outputFrames);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeFrame(frame, mixer, outputFrames);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
            // Re-layout runs before the frame is appended, so the layout counts only the remaining
            // frames; passing false keeps this removal animator running.
            onAddToOutputListChanged(outputFrames, false);
            // The leaving frame goes back at the end of the list, so it is drawn after the others
            // until removeFrame takes it out.
            outputFrames.add(frame);
        } else {
            onAddToOutputListChanged(outputFrames, false);
        }
    }

    /**
     * Removing the map entry makes drawFrames skip the frame; it also leaves the list and is
     * paused in the mixer.
     */
    private void removeFrame(VmFrame frame, AdvanceVideoMixer mixer, List<VmFrame> outputFrames) {
        frameValues.remove(frame);
        outputFrames.remove(frame);
        mixer.pause(frame);
    }

    /**
     * Animatable rectangle in frame-space units; a new instance covers the whole frame, (0, 0,
     * 1.6, 0.9).
     */
    public static class Values {
        public Values() {

        }
        public RectF rectF = new RectF(0, 0, frameWidth, frameHeight);

        public void setLeft(float left) {
            rectF.left = left;
        }

        public void setTop(float top) {
            rectF.top = top;
        }

        public void setRight(float right) {
            rectF.right = right;
        }

        public void setBottom(float bottom) {
            rectF.bottom = bottom;
        }

        /**
         * Resets both arrays to identity, then fits a full-frame quad onto rectF in the vertex
         * matrix and crops the middle of the texture so its aspect ratio fits the rectangle.
         */
        public void setMatrix(float[] matrix, float[] textureMatrix, TextureInfo textureInfo) {
            Matrix.setIdentityM(matrix, 0);
            Matrix.setIdentityM(textureMatrix, 0);
            //translate vp matrix
            float tx = -(frameWidth / 2 - rectF.centerX()) / frameWidth * 2;
            // tx and ty map the rectangle centre from 0..w and 0..h onto -1..1, and sx and sy are
            // its share of the frame: the right half (0.8, 0, 1.6, 0.9) gives tx=0.5, ty=0,
            // sx=0.5, sy=1.
            float ty = -(frameHeight / 2 - rectF.centerY()) / frameHeight * 2;
            float sx = rectF.width() / frameWidth;
            float sy = rectF.height() / frameHeight;
            // translateM followed by scaleM gives v' = t + s*v: vertices are scaled about the
            // origin and then moved.
            Matrix.translateM(matrix, 0, tx, ty, 0);
            Matrix.scaleM(matrix, 0, sx, sy, 1);

            //scale texture matrix
            float ratio0 = rectF.width() / rectF.height();
            // ratio0 is the rectangle's width over height; for 90 and 270 the comparison flips
            // because the texture axes are swapped.
            float ratio1 = textureInfo.getAspecRatio();
            float scaleX = 1, scaleY = 1;
            switch (textureInfo.rotation) {
                case 90:
                case 270:
                    if (ratio0 >= ratio1) {
                        scaleY = 1;
                        scaleX = ratio1/ratio0;
                    } else {
                        scaleX = 1;
                        scaleY = ratio0/ratio1;
                    }
                    break;

                default:
                    // The relatively narrower axis is scaled below 1 so only a central band is
                    // sampled: a half-frame slot (ratio0 0.889) with ratio1 1.778 gives scaleX 0.5
                    // and scaleY 1.
                    if (ratio0 <= ratio1) {
                        scaleY = 1;
                        scaleX = ratio0/ratio1;
                    } else {
                        scaleX = 1;
                        scaleY = ratio1/ratio0;
                    }
                    break;
            }
            Matrix.scaleM(textureMatrix, 0, scaleX, scaleY, 1);
            // Scaling then translating gives t' = s*t + (1-s)/2, which centres the window: s=0.5
            // samples 0.25 to 0.75.
            Matrix.translateM(textureMatrix, 0, (1/scaleX - 1) * 0.5f, (1/scaleY - 1) * 0.5f, 0);

            // For rotations 0 and 180, negating element 5 and setting element 13 to one minus
            // itself turns v' = a*v + b into 1 - (a*v + b), a vertical flip; other rotations stay
            // unflipped.
            switch (textureInfo.rotation) {
                case 0:
                case 180:
                    textureMatrix[5] = -textureMatrix[5];
                    textureMatrix[13] = 1.0f - textureMatrix[13];
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Live key view of the map, so it includes frames still animating out.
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

    /**
     * Frame space has a 16:9 shape; every rectangle uses these units, and setMatrix divides by
     * them to reach -1..1.
     */
    private static float frameWidth = 16f / 10f;
    private static float frameHeight = 9f / 10f;

    /**
     * Draws the listed frames in list order; a frame with no rectangle is skipped.
     */
    public void drawFrames(List<? extends VmFrame> outputFrames, VmTextureRender normal, VmTextureRender surfaceTexture) {
        for (int i=0; i<outputFrames.size(); i++) {
            final VmFrame frame = outputFrames.get(i);
            final Values values = getValues(frame);
            if (null == values)
                continue;
            TextureInfo textureInfo = frame.getTextureInfo();
            final TextureInfo info = textureInfo;
            VmTextureRender textureRender = null;
            // An EXTERNAL (surface-texture backed) texture uses the surfaceTexture render, a
            // NORMAL one the normal render.
            switch (textureInfo.type) {
                case EXTERNAL:
                    textureRender = surfaceTexture;
                    break;
                case NORMAL:
                    textureRender = normal;
                    break;
                // Any other texture type also uses the surfaceTexture render.
                default:
                    textureRender = surfaceTexture;
            }
            // The callback builds the matrices from the rectangle as it stands at draw time, so
            // running animations show their progress.
            textureRender.drawFrame(info, new VmTextureRender.DrawFrameHandler() {
                @Override
                public void onBeforeSetVPMatrix(float[] matrix, float[] textureMatrix) {
                    values.setMatrix(matrix, textureMatrix, info);
                }
            }, 1.0f);
        }
    }

    public void addTransition(VmFrame frame, VmFrame nextFrame) {

    }

    public void removeTransition(int indexOfFrame1, int indexOfFrame2) {

    }
}
