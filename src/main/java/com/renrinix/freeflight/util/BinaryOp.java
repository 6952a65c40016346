package com.renrinix.freeflight.util;

public class BinaryOp {

    /**
     * Return a minimum power of 2 which greater or equal than the given value.
     *
     * @param value the source value
     *
     * @return power of 2 greater than value
     */
    @SuppressWarnings("PointlessBitwiseExpression")
    public static int getUpperPowerOf2(final int value)
    {
        int result;

        // Subtracting first keeps exact powers of two unchanged; the shifts then set every bit
        // below the highest one.
        result = value - 1;
        result |= result >> 1;
        result |= result >> 2;
        result |= result >> 4;
        result |= result >> 8;
        result |= result >> 16;
        result++;

        return result;
    }
}
