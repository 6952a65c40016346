/*
 * Static helpers for float arrays used as vectors: Euclidean length, in-place normalization, and
 * rotation through an Android OpenGL rotation matrix.
 */
package com.renrinix.freeflight.flightplan.utils;

import android.opengl.Matrix;
import android.support.annotation.NonNull;

import java.security.InvalidParameterException;

public class Vector {

    public static float length(@NonNull float[] vector) {
        float result = 0;
        for (float it : vector)
            result += Math.pow(it, 2);
        return (float)Math.sqrt(result);
    }

    @NonNull
    public static float[] normalize(@NonNull float[] vector) {
        float len = length(vector);
        for (int it = 0; it < vector.length; ++it)
            vector[it] /= len;
        return vector;
    }

    @NonNull
    public static float[] rotate(@NonNull float[] vector, float angle, float x, float y, float z){
        // Four components are required because multiplyMV applies the 4x4 matrix built below.
        if (vector.length != 4)
            throw new InvalidParameterException("Vector has to be a 4-dimensional vector.");

        float[] matrix = new float[16];
        Matrix.setRotateM(matrix, 0, angle, x, y, z);

        float[] result = new float[4];
        Matrix.multiplyMV(result, 0, matrix, 0, vector, 0);
        return result;
    }

}
