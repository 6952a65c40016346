/*
 * Maps an axis value through a quadratic Bézier curve from (0,0) to (1,1) whose control point is
 * (cpX, cpY), applied to the magnitude with the sign put back. The curve is used only when both
 * coordinates lie in [0,1]; otherwise apply returns its input unchanged. It saves as the
 * exponential tag followed by the two coordinates.
 */
package com.renrinix.freeflight.gamepad.preferences.filters;

import android.support.annotation.NonNull;

public class ExponentialFilter extends AxisFilter {

    private static final float DEFAULT_COEFF_X = 0.f;
    private static final float DEFAULT_COEFF_Y = 1.f;

    private boolean mValid;
    private float mCpX;
    private float mCpY;

    /**
     * Expects the three-part form that isAnExpFilter accepts. If either number fails to parse,
     * setCoeffs never runs, so both coordinates stay 0, mValid stays false and apply becomes the
     * identity.
     */
    public ExponentialFilter(@NonNull String source) {
        super(AxisFilter.EXPONENTIAL);
        try {
            String[] src = source.split(FILTER_SEPARATOR, 0);
            setCoeffs(Float.parseFloat(src[1]), Float.parseFloat(src[2]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public ExponentialFilter(float cpx, float cpy) {
        super(AxisFilter.EXPONENTIAL);
        setCoeffs(cpx, cpy);
    }

    /**
     * The defaults (0, 1) give y = 2t − t² with t = √x, so an input of 0.25 maps to 0.75.
     */
    public ExponentialFilter() {
        super(AxisFilter.EXPONENTIAL);
        setCoeffs(DEFAULT_COEFF_X, DEFAULT_COEFF_Y);
    }

    @NonNull
    public static String generateSaveString(float cpx, float cpy){
        return EXPONENTIAL_FILTER_TAG + FILTER_SEPARATOR + cpx + FILTER_SEPARATOR + cpy;
    }

    public float getCpX() {
        return mCpX;
    }

    public float getCpY() {
        return mCpY;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setCoeffs(float initialCPx, float initialCPy) {
        mCpX = initialCPx;
        mCpY = initialCPy;

        mValid = mCpX >= 0 && mCpX <= 1 && mCpY >= 0 && mCpY <= 1;
    }

    @Override
    @NonNull
    public String toSaveString(){
        return generateSaveString(mCpX, mCpY);
    }

    @Override
    public float apply(float initialValue) {
        float ret = initialValue;

        if (mValid) {
            boolean positive = initialValue >= 0;
            float absx = Math.abs(initialValue);

            // Equal coordinates put the control point on the diagonal, which makes the curve the
            // straight line y = x.
            if (mCpX == mCpY) {
                ret = absx;
            } else if (mCpX == 0.5f) {
                ret = 2 * absx * (1 - absx) * mCpY + absx * absx;
            } else {
                // solving order 2 polynomial:
                // (1-2*cpX) * t^2 + (2*cpX)*t - absx = 0
                // delta = 4 * cpX^2 + 4 * absx * (1-2*cpX)
                // solutions:
                // t0 = (-cpX + sqrt(cpX^2 + (1-2*cpX) * absx))/(1-2*cpX) which is between [0,1]
                // ret = 2 t0 (1 - t0) cpY + t0^2
                double t = (Math.sqrt(mCpX * mCpX + (1 - 2 * mCpX) * absx) - mCpX) / (1 - 2 * mCpX);
                // Example: cpX 0.25, cpY 0.75 and input 0.5 give t ≈ 0.618 and an output of ≈
                // 0.736.
                ret = (float) (2 * t * (1 - t) * mCpY + t * t);
            }

            if (!positive) {
                ret = -ret;
            }
        }

        return ret;
    }
}
